/*
 * Finds a shortest move sequence, up to MAX_LAYER_LENGTH moves, that leaves some layer of a
 * Cube222 solved, working only on its permutation and twist coordinates. solve() calls _solve(),
 * which tries search depths 0, 1, 2 … in turn with solveLayer; each leaf rebuilds a Cube222 from
 * the coordinates and tests it with layerSolved. Moves are written into solution as the recursion
 * unwinds, and solutionLength caches the result so later calls reuse it.
 */
package oyyq.cube.cubical.cube222;

import java.util.Arrays;

import oyyq.cube.tool.CubeTool;

public class LayerSolver {

    // 最大层解长
    public static final int        MAX_LAYER_LENGTH = 7;

    // 各面对应层的侧面贴纸对(面号<<2 | 位置)
    private static final byte[][]  LAYER_SIDES = new byte[][]{
            {8, 9, 16, 17, 20, 21, 4, 5},
            {1, 3, 9, 11, 20, 22, 13, 15},
            {2, 3, 4, 6, 12, 13, 17, 19},
            {10, 11, 6, 7, 22, 23, 18, 19},
            {0, 2, 8, 10, 21, 23, 12, 14},
            {0, 1, 5, 7, 16, 18, 14, 15}
    };

    // 魔方
    private Cube222                c;

    // 最终解
    private byte[]                 solution;

    // 最终解长度
    private int                    solutionLength;

    /*************************************************************************************************/
    // 构建求解器
    public LayerSolver(Cube222 c) {
        // 初始化解为空
        solution = new byte[MAX_LAYER_LENGTH];
        // -1 means no solution yet; it stays -1 when nothing within MAX_LAYER_LENGTH moves is
        // found, so solve() then searches again on every call and prints "(-1)".
        solutionLength = -1;
        // 检测输入
        if (c == null) {
            throw new IllegalArgumentException("Gimme a cube!");
        }
        this.c = c;
    }

    // 获取最终解长
    public int getSolutionLength() {
        return solutionLength;
    }

    /*************************************************************************************************/

    // 判断是否有某层拼好
    private static boolean layerSolved(Cube222 c) {

        byte[][] facelets = c.getFacelets();
        // Face i passes when its four facelets match and, per LAYER_SIDES row i, the two stickers
        // of each of four side pairs match; any mismatch jumps to the next face.
        faces:
        for (byte i = 0; i <= 5; i++) {
            byte center = facelets[i][0];

            // 判断该面同色
            for (int j = 1; j < 4; j++) {
                if (facelets[i][j] != center) {
                    continue faces;
                }
            }

            // 判断侧面相邻两格同色
            for (int j = 0; j < 4; j++) {
                // 获取贴纸所在面
                int side = LAYER_SIDES[i][j << 1] >>> 2;
                // Each row holds four pairs, and an entry packs face<<2 | position, so entry 21
                // gives face 21>>>2 = 5 and position 21&3 = 1; the face is taken from the first
                // entry of a pair only, so both entries of a pair must name the same face.
                int pos1 = LAYER_SIDES[i][j << 1] & 3;
                int pos2 = LAYER_SIDES[i][(j << 1) + 1] & 3;
                if (facelets[side][pos1] != facelets[side][pos2]) {
                    continue faces;
                }
            }

            return true;
        }
        return false;
    }

    // 接近解
    private boolean solveLayer(int perm, int twist, int moveCount, int lastAxis, int depth) {

        // 搜索到底，检查是否解出
        if (moveCount == 0) {
            // Leaf: moveCount counts down from the level set in _solve, so depth here equals that
            // level.
            Cube222 cube = new Cube222(perm, twist);
            if (layerSolved(cube)) {
                solutionLength = depth;
                return true;
            }
            return false;
        }
        else {
            byte axis, pow;
            for (axis = 0; axis < 3; axis++) {
                // Skipping the previous axis avoids two turns of one axis in a row; lastAxis -1 at
                // the root lets all three axes through, giving 9 moves numbered axis*3+pow, 0 to
                // 8.
                if (axis != lastAxis) {
                    // 3种方向
                    for (pow = 0; pow < 3; pow++) {

                        // 移动块
                        byte move = (byte) (axis * 3 + pow);
                        // The tables map a coordinate and a move number to the new coordinate, so
                        // no cube object is built until the leaf.
                        int newPerm = Cube222.PERM_MOVE[perm][move];
                        int newTwist = Cube222.TWIST_MOVE[twist][move];

                        // 求解
                        if (solveLayer(newPerm, newTwist, moveCount - 1, axis, depth + 1)) {
                            // A move is stored only after the deeper call succeeds, so solution
                            // fills from the leaf back to index 0; depth stays below
                            // MAX_LAYER_LENGTH, the array length.
                            solution[depth] = move;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // 接近解
    private void _solve() {

        // check if already solved
        if (solutionLength >= 0) {
            // A found solution is reused; c is read only after this check, so changes to the cube
            // after the first successful solve are not seen.
            return;
        }

        // initialize
        Arrays.fill(solution, (byte) -1);

        // 获取座标
        int perm = c.getPerm();
        int twist = c.getTwist();

        // 逐层接近
        int level;
        // Depth 0 tests the cube as given, and the first level that succeeds is the shortest, e.g.
        // no layer within 2 moves but one with 3 gives solutionLength 3.
        for (level = 0; level <= MAX_LAYER_LENGTH; level++) {
            if (solveLayer(perm, twist, level, -1, 0)) {
                break;
            }
        }
    }

    //求解
    public String solve() {

        // 求解
        _solve();

        // 输出
        StringBuilder sb = new StringBuilder();
        byte m;
        int s;
        // With solutionLength -1 the loop runs zero times and the output is just "(-1)"; otherwise
        // it reads e.g. "move move (2)", since trim drops the final newline.
        for (s = 0; s < solutionLength; s++) {
            m = solution[s];
            sb.append(CubeTool.move2Str(m)).append(" ");
        }
        sb.append("(").append(solutionLength).append(")\n");
        return sb.toString().trim();
    }

}
