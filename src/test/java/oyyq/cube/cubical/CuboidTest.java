/*
 * Checks that the abstract layer turn of Cuboid, called through the base type, matches the
 * face-turn numbering of the 3x3 and 2x2 cubes.
 */
package oyyq.cube.cubical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import oyyq.cube.cubical.cube222.Cube222;
import oyyq.cube.cubical.cube333.CubieCube;

public class CuboidTest {
  @Test
  public void layerTurnsMapToFaceTurns() {
    CubieCube c = new CubieCube(), u = new CubieCube();
    Cuboid cuboid = c;
    cuboid.move(0, 1, 1);
    u.move(0);
    assertTrue(c.equals(u));

    Cube222 d = new Cube222(), r2 = new Cube222();
    cuboid = d;
    // By the 2x2 tests' move encoding (axis × 3 plus 0, 1 or 2 for quarter, half and inverse),
    // move 4 is R2; the nonzero index rules out both cubes staying solved.
    cuboid.move(1, 1, 2);
    r2.move(4);
    assertEquals(r2.getIndex(), d.getIndex());
    assertTrue(d.getIndex() != 0);
  }
}
