/*
 * Asks CrossSolver for two crosses through a face bit mask and checks that each output line,
 * applied to a copy of the cube, fixes that cross's four edges.
 */
package oyyq.cube.cubical.cube333;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CrossSolverTest {

    @Test
    public void solvesOnlyTheAskedCrosses() {
        CubieCube c = new CubieCube();
        c.applyMoveSequence("R U F' L2 D B");
        // Mask 0b1001 has bits 0 and 3 set; one line comes back per set bit, each labelled "U: "
        // or "D: ", with its moves running from offset 3 up to '('.
        String[] lines = new CrossSolver(c).solve(0b1001).split("\n");
        assertEquals(2, lines.length);
        int[][] crossEdges = { { 0, 1, 2, 3 }, { 4, 5, 6, 7 } };
        for (int i = 0; i < 2; i++) {
            assertEquals("UD".charAt(i) + ": ", lines[i].substring(0, 3));
            CubieCube d = new CubieCube(c);
            d.applyMoveSequence(lines[i].substring(3, lines[i].indexOf('(')));
            for (int edge : crossEdges[i]) {
                assertEquals(edge, d.getEdge(edge));
                assertEquals(0, d.getFlip(edge));
            }
        }
    }
}
