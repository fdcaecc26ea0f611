/*
 * Tests Skewb solving and scramble generation against its index, its constructor's parity and
 * orientation checks, and the colours of the solved facelets.
 */
package oyyq.cube.octedral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class SkewbTest {
    /**
     * Each token maps to its letter's index in "LRUF" × 2, plus 1 when it has a second character;
     * e.g. "U'" gives 2 × 2 + 1 = 5.
     */
    private static void apply(Skewb s, String moves) {
        for (String m : moves.split("\\s+"))
            if (!m.isEmpty())
                s.move("LRUF".indexOf(m.charAt(0)) * 2 + m.length() - 1);
    }

    /**
     * Draws indices below 4320 × 2187 until the constructor accepts one, since some indices in
     * that range are rejected.
     */
    private static Skewb randomSkewb() {
        Random r = new Random();
        while (true) {
            try {
                return new Skewb(r.nextInt(4320 * 2187));
            } catch (IllegalArgumentException e) {
            }
        }
    }

    @Test
    public void solveAndGenerate() {
        Skewb s = randomSkewb();
        String solution = s.solve();
        Skewb t = new Skewb(s.getIndex());
        apply(t, solution);
        assertEquals(0, t.getIndex());

        t = new Skewb();
        String scramble = s.generate();
        apply(t, scramble);
        assertEquals(s.getIndex(), t.getIndex());
        // The WCA-style scramble must have the same number of moves as the plain one.
        assertEquals(scramble.split("\\s+").length, s.generateWCA().split("\\s+").length);
    }

    @Test
    public void constructorsRejectUnreachableStates() {
        // Swapping two centres must be reported as a parity error; twisting corner 4 alone must be
        // reported as a wrong fixed orientation.
        byte[] corners = { 0, 1, 2, 3, 4, 5, 6, 7 };
        byte[] centers = { 0, 1, 2, 3, 4, 5 };
        byte[] twist = new byte[8];
        try {
            new Skewb(corners, new byte[] { 1, 0, 2, 3, 4, 5 }, twist);
            assertTrue(false);
        } catch (IllegalArgumentException e) {
            assertEquals("center permutation parity error!", e.getMessage());
        }
        twist[4] = 1;
        try {
            new Skewb(corners, centers, twist);
            assertTrue(false);
        } catch (IllegalArgumentException e) {
            assertEquals("wrong fixed orientation!", e.getMessage());
        }
    }

    @Test
    public void solvedFaceletsShowEachFaceInItsColour() {
        byte[][] facelets = new Skewb().getFacelets();
        for (int f = 0; f < 6; f++)
            for (byte colour : facelets[f])
                assertEquals(f, colour);
    }
}
