/*
 * Finds a shortest move sequence, up to MAX_BLOCK_LENGTH moves, that completes a 2x2x2 block on a
 * CubieCube: a corner in its own slot with twist 0 plus its three edges from BLOCK_EDGES in their
 * own slots with flip 0. solve() calls _solve(), which raises the search level from 0 and runs
 * solveBlock on a new CubieCube built from cc. solveBlock turns that cube in place, undoes each
 * move whose branch fails, stores moves as the recursion unwinds, and solutionLength caches the
 * result.
 */
package oyyq.cube.cubical.cube333;

import java.util.Arrays;

import oyyq.cube.tool.CubeTool;

public class Block222Solver {

    // 最大块解长
    public static final int        MAX_BLOCK_LENGTH = 8;

    // 各角块对应的待拼好棱块
    private static final byte[][]  BLOCK_EDGES = new byte[][]{
            {1, 0, 8},
            {3, 0, 11},
            {2, 3, 10},
            {2, 1, 9},
            {5, 4, 8},
            {4, 7, 11},
            {7, 6, 10},
            {6, 5, 9}
    };

    // 魔方
    private CubieCube              cc;

    // 最终解
    private byte[]                 solution;

    // 最终解长度
    private int                    solutionLength;

    /*************************************************************************************************/
    // 构建块求解器
    public Block222Solver(CubieCube c) {
        // 初始化解为空
        solution = new byte[MAX_BLOCK_LENGTH];
        // -1 means not yet found; if no block appears within MAX_BLOCK_LENGTH moves it stays -1,
        // solve() searches again on each call and prints "(-1)".
        solutionLength = -1;
        // 检测输入
        if (c == null) {
            throw new IllegalArgumentException("Gimme a cube!");
        }
        this.cc = c;
    }

    // 获取最终解长
    public int getSolutionLength() {
        return solutionLength;
    }

    /*************************************************************************************************/

    // 判断是否有2x2x2块拼好
    private static boolean blockSolved(CubieCube cc) {

        // The first corner i that sits in slot i untwisted and whose three BLOCK_EDGES[i] edges
        // are home and unflipped returns true; an edge mismatch moves on to the next corner.
        corners:
        for(byte i=0; i<=7; i++){
            if(cc.getCorner(i) == i && cc.getTwist(i) == 0){
                for(int j=0; j<3; j++){
                    if(cc.getEdge(BLOCK_EDGES[i][j]) != BLOCK_EDGES[i][j] || cc.getFlip(BLOCK_EDGES[i][j]) != 0){
                        continue corners;
                    }
                }
                return true;
            }
        }
        return false;
    }

    // 接近解
    private boolean solveBlock(CubieCube cc, int moveCount, int lastAxis, int depth) {

        // 搜索到底，检查是否解出
        if (moveCount == 0) {
            if (blockSolved(cc)) {
                solutionLength = depth;
                return true;
            }
            return false;
        }
        else {
            byte axis, pow;
            for (axis = 0; axis < 6; axis++) {
                // Skips the previous axis and the axis three below it, e.g. after axis 4 both 4
                // and 1 are skipped; at the root lastAxis is -1, nothing is skipped and all 18
                // moves are tried.
                if (axis != lastAxis && axis != lastAxis-3) {

                    // 3种方向
                    for (pow = 0; pow < 3; pow++) {

                        // 移动块
                        byte move = (byte) (axis * 3 + pow);
                        // The cube is turned in place, so a failed branch must be undone with the
                        // reverse move for the next sibling to start from the same state; a
                        // successful branch leaves it turned.
                        cc.move(move);

                        // 求解
                        if (solveBlock(cc, moveCount-1, axis, depth+1)) {
                            solution[depth] = move;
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
    private void _solve() {

        // check if already solved
        if (solutionLength >= 0) {
            return;
        }

        // initialize
        Arrays.fill(solution, (byte) -1);

        // 逐层接近
        int level;
        for (level = 0; level <= MAX_BLOCK_LENGTH; level++) {
            // Each level starts from a new CubieCube built from cc because a successful branch
            // leaves its cube turned; level 0 tests the cube as given.
            if (solveBlock(new CubieCube(cc), level, -1, 0)) {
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
        // Output is the move names separated by spaces, then the length in brackets; trim removes
        // the last newline.
        for (s = 0; s < solutionLength; s++) {
            m = solution[s];
            sb.append(CubeTool.move2Str(m)).append(" ");
        }
        sb.append("(").append(solutionLength).append(")\n");
        return sb.toString().trim();
    }

}
