/*
 * Solves the block for a fixed scramble, compares with an expected move string, then checks that
 * corner 5 and edges 4, 7 and 11 are home and unturned, and that solving again gives length zero.
 */
package oyyq.cube.cubical.cube333;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Block222SolverTest {

    @Test
    public void solvesTheBlockOfTheFixedScramble() {
        CubieCube c = new CubieCube();
        c.applyMoveSequence(CubieCubeTest.SCRAMBLE);
        String solution = new Block222Solver(c).solve();
        assertEquals("U F D2 F L' D (6)", solution);
        c.applyMoveSequence(solution.substring(0, solution.indexOf('(')));
        assertEquals(5, c.getCorner(5));
        assertEquals(0, c.getTwist(5));
        for (int edge : new int[] { 4, 7, 11 }) {
            assertEquals(edge, c.getEdge(edge));
            assertEquals(0, c.getFlip(edge));
        }
        assertEquals("(0)", new Block222Solver(c).solve());
    }
}
