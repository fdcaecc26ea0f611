/*
 * Tests Cube222: building states from indices or arrays, rejecting impossible arrays, and that
 * solve and generate produce move strings that reach the expected index.
 */
package oyyq.cube.cubical.cube222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Cube222Test {
  /**
   * Parses "U R2 F'" style text: face letter index × 3, plus 0 for a bare letter, 1 for "2" and 2
   * for "'"; e.g. "F'" gives 2 × 3 + 2 = 8. Empty tokens from repeated spaces are skipped.
   */
  static void apply(Cube222 c, String moves) {
    for (String m : moves.split(" "))
      if (!m.isEmpty())
        c.move("URF".indexOf(m.charAt(0)) * 3 + (m.length() == 1 ? 0 : " 2'".indexOf(m.charAt(1))));
  }

  @Test
  public void baseTurnsComeFromTheirIndices() {
    Cube222 u = new Cube222(864, 0);
    for (int i = 0; i < 7; i++)
      assertEquals(new byte[] {1, 2, 3, 0, 4, 5, 6}[i], u.getCorner(i));
    Cube222 r = new Cube222(489, 137);
    for (int i = 0; i < 7; i++)
      assertEquals(new byte[] {0, 1, 2, 0, 0, 2, 1}[i], r.getTwist(i));
  }

  @Test
  public void solveAndGenerate() {
    // The solution string's move count must equal getSolutionLength, and an empty solution counts
    // as zero moves.
    Cube222 c = Cube222.randomCube();
    String solution = c.solve();
    assertEquals(solution.isEmpty() ? 0 : solution.split(" ").length, c.getSolutionLength());
    Cube222 d = new Cube222(c);
    apply(d, solution);
    assertEquals(0, d.getIndex());

    d = new Cube222();
    apply(d, c.generate());
    assertEquals(c.getIndex(), d.getIndex());
  }

  @Test
  public void generateEGKeepsTheBottomFace() {
    Cube222 c = new Cube222();
    apply(c, Cube222.generateEG());
    byte[] d = c.getFacelets()[3];
    assertTrue(d[0] == d[1] && d[1] == d[2] && d[2] == d[3]);
  }

  @Test
  public void constructorsRejectImpossibleCubes() {
    byte[][][] bad = {
        {{0, 0, 2, 3, 4, 5, 6, 7}, {0, 0, 0, 0, 0, 0, 0, 0}},
        {{0, 1, 2, 3, 4, 5, 6, 7}, {1, 0, 0, 0, 0, 0, 0, 0}}};
    for (byte[][] b : bad) {
      try {
        new Cube222(b[0], b[1]);
        assertTrue(false);
      } catch (IllegalArgumentException e) {
      }
    }
    try {
      new Cube222(5040, 0);
      assertTrue(false);
    } catch (IllegalArgumentException e) {
    }
  }
}
