/*
 * Finds, for each face chosen by a bit mask, a shortest move sequence up to MAX_CROSS_LENGTH moves
 * that puts that face's four CROSS_PIECES edges in their own slots with flip 0. solve(faceMask)
 * runs _solve, which for each selected face without a result raises the level from 0 and calls
 * solveFace on a new CubieCube built from cc. solveFace turns that cube in place, undoes failed
 * moves, and stores moves as the recursion unwinds; solution and solutionLength keep one row per
 * face, so results are cached face by face.
 */
package oyyq.cube.cubical.cube333;

import java.util.Arrays;

import oyyq.cube.tool.CubeTool;

public class CrossSolver {

    // 最大十字解长
    public static final int        MAX_CROSS_LENGTH = 8;

    // 待拼好块
    private static final byte[][]  CROSS_PIECES = new byte[][]{
            {0, 1, 2, 3},
            {3, 10, 7, 11},
            {0, 11, 4, 8},
            {4, 5, 6, 7},
            {1, 8, 5, 9},
            {2, 9, 6, 10}
    };

    // 魔方
    private CubieCube              cc;

    // 最终解
    private byte[][]               solution;

    // 最终解长度
    private int[]                  solutionLength;

    /*************************************************************************************************/
    // 构建十字求解器
    public CrossSolver(CubieCube c) {
        // 初始化解为空
        solution = new byte[6][MAX_CROSS_LENGTH];
        // One length per face, -1 meaning not found yet; a face with no cross within
        // MAX_CROSS_LENGTH moves stays -1 and is searched again on the next solve call.
        solutionLength = new int[]{-1, -1, -1, -1, -1, -1};
        // 检测输入
        if (c == null) {
            throw new IllegalArgumentException("Gimme a cube!");
        }
        this.cc = c;
    }

    /*************************************************************************************************/

    // 判断某面十字是否拼好
    private static boolean crossSolved(CubieCube cc, int face) {

        // All four edges must be in their own slot with flip 0; the first mismatch returns false.
        for(int i=0; i<4; i++){
            if(cc.getEdge(CROSS_PIECES[face][i]) != CROSS_PIECES[face][i] || cc.getFlip(CROSS_PIECES[face][i]) != 0){
                return false;
            }
        }
        return true;
    }

    // 接近解
    private boolean solveFace(CubieCube cc, int face, int moveCount, int lastAxis, int depth) {

        // 搜索到底，检查是否解出
        if (moveCount == 0) {
            if (crossSolved(cc, face)) {
                solutionLength[face] = depth;
                return true;
            }
            return false;
        }
        else {
            byte axis, pow;
            for (axis = 0; axis < 6; axis++) {
                // Skips the previous axis and the axis three below it, e.g. after axis 5 both 5
                // and 2; lastAxis -1 at the root skips none.
                if (axis != lastAxis && axis != lastAxis-3) {

                    // 3种方向
                    for (pow = 0; pow < 3; pow++) {

                        // 移动块
                        byte move = (byte) (axis * 3 + pow);
                        // The cube is turned in place and restored with the reverse move after a
                        // failed branch; a successful branch leaves it turned, which is why each
                        // level gets a new cube.
                        cc.move(move);

                        // 求解
                        if (solveFace(cc, face, moveCount-1, axis, depth+1)) {
                            solution[face][depth] = move;
                            return true;
                        }
                        cc.move(CubeTool.reverseMove(move));
                    }
                }
            }
        }
        return false;
    }

    // 接近解
    private void _solve(int faceMask) {
        // Bit face of faceMask selects a face, e.g. faceMask 9 (binary 1001) selects faces 0 and
        // 3; faces that already hold a length are skipped.
        for(int face=0; face<=5; face++){
            // check if already solved
            if ((faceMask >>> face & 1) == 1 && solutionLength[face] < 0) {

                // initialize
                Arrays.fill(solution[face], (byte) -1);

                // 逐层接近
                int level;
                for (level = 0; level <= MAX_CROSS_LENGTH; level++) {
                    if (solveFace(new CubieCube(cc), face, level, -1, 0)) {
                        break;
                    }
                }
            }
        }
    }

    //求解
    public String solve(int faceMask) {

        // 求解
        _solve(faceMask);

        // 输出
        StringBuilder sb = new StringBuilder();
        byte m;
        int s, face;
        for (face = 0; face <= 5; face++) {
            // Selected faces print in index order, one line each, labelled with the letter at that
            // index of "URFDLB", e.g. face 3 gives "D: … (n)"; trim removes only the last newline.
            if ((faceMask >>> face & 1) == 1) {
                sb.append("URFDLB".charAt(face)).append(": ");
                for (s = 0; s < solutionLength[face]; s++) {
                    m = solution[face][s];
                    sb.append(CubeTool.move2Str(m)).append(" ");
                }
                sb.append("(").append(solutionLength[face]).append(")\n");
            }
        }
        return sb.toString().trim();
    }

}
