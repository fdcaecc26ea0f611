/*
 * Tests TwoPhaseSolver on random cubes: solutions stay within the requested length and solve the
 * cube, generated scrambles rebuild it, optional output marks appear, and null or unsolvable cubes
 * are refused.
 */
package oyyq.cube.cubical.cube333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TwoPhaseSolverTest {

    @Test
    public void solveAndGenerateRandomCubes() {
        for (int i = 0; i < 10; i++) {
            CubieCube c = CubieCube.randomCube();
            TwoPhaseSolver solver = new TwoPhaseSolver(c);
            // The limit 21 is passed as a maximum; the move count must be within it and equal
            // getSolutionLength.
            String solution = solver.solve(21);
            assertTrue(solution.split(" ").length <= 21);
            assertEquals(solution.split(" ").length, solver.getSolutionLength());
            CubieCube d = new CubieCube(c);
            d.applyMoveSequence(solution);
            assertTrue(d.equals(new CubieCube()));

            d = new CubieCube();
            // generate returns a sequence that takes the solved cube to c.
            d.applyMoveSequence(new TwoPhaseSolver(c).generate(21));
            assertTrue(d.equals(c));
        }
    }

    @Test
    public void showsPhasesAndLengths() {
        TwoPhaseSolver solver = new TwoPhaseSolver(CubieCube.randomCube());
        // With all three display flags on, the text must contain the ". " separator and end with
        // "(phase-1 length, total length)".
        solver.showLength = true;
        solver.showPhase1Length = true;
        solver.showSeparator = true;
        String text = solver.solve(21);
        assertTrue(text, text.contains(". "));
        assertTrue(text, text.endsWith("(" + solver.getPhase1Length() + ", " + solver.getSolutionLength() + ")"));
    }

    @Test
    public void rejectsMissingAndUnsolvableCubes() {
        // One edge swap with all else solved passes CubieCube's orientation checks, but the solver
        // must still reject it as unsolvable, as it rejects null.
        byte[] edges = { 1, 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
        CubieCube swapped = new CubieCube(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 }, edges, new byte[8], new byte[12]);
        for (CubieCube c : new CubieCube[] { null, swapped }) {
            try {
                new TwoPhaseSolver(c);
                assertTrue(false);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
