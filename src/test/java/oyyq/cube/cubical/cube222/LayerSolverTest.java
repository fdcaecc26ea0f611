/*
 * Checks LayerSolver against an independent test that some face is one colour and its ring of
 * neighbouring stickers matches. A table of which stickers border each face is derived from the
 * cube itself by quarter-turning faces 0 to 2 and seeing which side stickers change. Faces f and f
 * + 3 are treated as opposites throughout.
 */
package oyyq.cube.cubical.cube222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LayerSolverTest {

    // 面f与其对面之外的四个侧面上, 紧挨面f的贴纸
    private static boolean[][][] adjacent() {
        boolean[][][] adj = new boolean[6][6][4];
        Cube222 solved = new Cube222();
        // For each turned face f, stickers on the four side faces that change are those bordering
        // f; the remaining side stickers border face f + 3. Faces g with g % 3 == f stay all
        // false.
        for (int f = 0; f < 3; f++) {
            Cube222 c = new Cube222();
            c.move(f * 3);
            for (int g = 0; g < 6; g++)
                for (int p = 0; p < 4; p++)
                    if (g % 3 != f) {
                        adj[f][g][p] = c.getFacelets()[g][p] != solved.getFacelets()[g][p];
                        adj[f + 3][g][p] = !adj[f][g][p];
                    }
        }
        return adj;
    }

    private static final boolean[][][] ADJACENT = adjacent();

    private static boolean layerSolved(Cube222 c) {
        byte[][] facelets = c.getFacelets();
        // A face passes only if its four stickers agree and, on every other face, all stickers
        // marked as bordering it share one colour; the labelled continue moves on to the next face
        // at the first mismatch.
        faces:
        for (int f = 0; f < 6; f++) {
            for (int p = 1; p < 4; p++)
                if (facelets[f][p] != facelets[f][0])
                    continue faces;
            for (int g = 0; g < 6; g++) {
                int colour = -1;
                for (int p = 0; p < 4; p++)
                    if (ADJACENT[f][g][p]) {
                        if (colour >= 0 && facelets[g][p] != colour)
                            continue faces;
                        colour = facelets[g][p];
                    }
            }
            return true;
        }
        return false;
    }

    @Test
    public void eachFaceCountsAsASolvedLayer() {
        for (int f = 0; f < 6; f++) {
            // 面f之外的角块(固定的7号除外)轮换并扭转, 面f的层再相对固定角转动
            Cube222 turned = new Cube222();
            turned.move(f % 3 * 3);
            int[] others = new int[4];
            int n = 0;
            // For f < 3 this picks the corners the turn leaves in place, and for f >= 3 the ones
            // it moves. Corner 7 is skipped, so n is 3 or 4.
            for (int i = 0; i < 7; i++)
                if ((turned.getCorner(i) == i) == (f < 3))
                    others[n++] = i;
            byte[] perm = { 0, 1, 2, 3, 4, 5, 6, 7 }, twist = new byte[8];
            // Cycles the chosen corners and twists two of them by 1 and 2, keeping the twist sum a
            // multiple of three, so the cube is scrambled everywhere except face f.
            for (int k = 0; k < n; k++)
                perm[others[k]] = (byte) others[(k + 1) % n];
            twist[others[0]] = 1;
            twist[others[1]] = 2;
            Cube222 c = new Cube222(perm, twist);
            // Turning face f by move f × 3 + 2 knocks its layer out of line with the rest, so a
            // solved layer need not be aligned.
            if (f < 3)
                c.move(f * 3 + 2);
            assertTrue(layerSolved(c));
            // A cube that already has a solved layer must get an empty solution, printed only as
            // its length "(0)".
            assertEquals("(0)", new LayerSolver(c).solve());
        }
    }

    @Test
    public void solutionLeavesALayerSolved() {
        for (int i = 0; i < 300; i++) {
            Cube222 c = Cube222.randomCube();
            LayerSolver solver = new LayerSolver(c);
            String solution = solver.solve();
            assertTrue(solution, layerSolved(c) == (solver.getSolutionLength() == 0));
            Cube222Test.apply(c, solution.substring(0, solution.indexOf('(')));
            assertTrue(solution, layerSolved(c));
        }
    }
}
