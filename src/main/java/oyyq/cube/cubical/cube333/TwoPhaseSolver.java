/*
 * Solves a 3x3x3 cube position with a two-phase search and returns the moves as text. _solve
 * prepares six variants (three URF conjugations of the cube and of its inverse) and deepens phase
 * 1 length by length. phase1 walks symmetry-reduced coordinates until twist, flip and choose reach
 * their goal, then calls initPhase2, which replays the recorded moves on a cube and deepens
 * phase2. Both phases write into the shared solution array and set phase1Length and
 * solutionLength, and urfIdx records the variant that getSolution maps back. Four static pruning
 * tables hold distances mod 3 in 2-bit entries and are loaded or built once at class load.
 */
package oyyq.cube.cubical.cube333;

import java.util.Arrays;

import oyyq.cube.tool.CubeTool;
import oyyq.util.io.DataSL;

public class TwoPhaseSolver {

    // 数据文件
    static final String PRUN_TABLE_FNAME = "333_prun.dat";

    /**
     * Move numbers allowed in phase 2, written as axis*3+power; phase-2 move tables and SLICE_MOVE
     * columns are indexed by position in this list, not by move number.
     */
    static final byte[] PHASE2_MOVE = {0, 1, 2, 4, 7, 9, 10, 11, 13, 16};
    /**
     * Inverse of PHASE2_MOVE over all 18 moves: the list position of a phase-2 move, or -1 for a
     * move not allowed in phase 2; e.g. move 7 maps to 4.
     */
    static final byte[] PHASE2_MOVE_INV = {0, 1, 2, -1, 3, -1, -1, 4, -1, 5, 6, 7, -1, 8, -1, -1, 9, -1};

    static final int N_UD_EDGE_PERM = 40320;
    static final int N_CHOOSE = 495;
    static final int N_SLICE_PERM = 24;
    static final int MAX_PHASE1_MOVES = 20;
    static final int MAX_PHASE2_MOVES = 18;
    static final int PHASE2_MOVE_COUNT = 10;
    /**
     * PRUNING_LENGTH[d][v] turns a neighbor's stored mod-3 value v into its exact distance, given
     * the exact distance d of the state it was reached from; rows cover distances
     * 0..MAX_PHASE2_MOVES.
     */
    static byte[][] PRUNING_LENGTH = new byte[MAX_PHASE2_MOVES + 1][3];

    /**
     * Each table packs four 2-bit entries per byte; an entry holds the BFS distance mod 3, and 3
     * means not yet reached while building.
     */
    private static byte[] FLIP_SYM_CHOOSE_PRUN = new byte[41580];
    private static byte[] TWIST_SYM_CHOOSE_PRUN = new byte[40095];
    private static byte[] CORNER_SYM_SLICE_PRUN = new byte[16608];
    private static byte[] UD_EDGE_SYM_SLICE_PRUN = new byte[16608];

    /**
     * Output options read by getSolution and addSolutionLength: a ". " between the phases, and the
     * lengths in parentheses.
     */
    public boolean showSeparator = false;
    public boolean showLength = false;
    public boolean showPhase1Length = false;

    private CubieCube cc;
    /**
     * Which of the six URF variants produced the current solution; values 3..5 mean the inverse
     * cube was searched.
     */
    private int urfIdx = 0;
    /**
     * Move buffer shared by both phases: phase1 writes indices 0..phase1Length-1 and phase2
     * continues from there; entries past solutionLength are leftovers from abandoned branches.
     */
    private byte[] solution = new byte[30];
    /**
     * Both stay -1 until a solution is found; solutionLength also serves as a cache that _solve
     * checks first.
     */
    private int phase1Length = -1;
    private int solutionLength = -1;

    static {
        // Runs once when the class loads, so the tables exist before any solver instance searches.
        initPruningTables();
        initPruningLength();
    }

    /**
     * The cube is stored by reference; _solve and initPhase2 derive their working cubes from it
     * each time they run.
     */
    public TwoPhaseSolver(CubieCube c) {
        if (c == null) {
            throw new IllegalArgumentException("Gimme a cube!");
        }
        if (!c.isSolvable()) {
            throw new IllegalArgumentException("Tt's not a solvable cube!");
        }
        this.cc = c;
    }

    /**
     * Returns -1 until solve or generate has found a solution.
     */
    public int getPhase1Length() {
        return phase1Length;
    }

    public int getSolutionLength() {
        return solutionLength;
    }

    /**
     * 阶段1搜索
     *
     * @param twistSym    旋转对称坐标，[8*twistClass + twistSymIdx]
     * @param flipSym     翻转对称坐标，[8*flipClass + flipSymIdx]
     * @param choose      C(12,4)=495
     * @param moveCount   剩余移动次数
     * @param lastAxis    上一次的轴号
     * @param depth       当前解法长度
     * @param pruningMask 两个剪枝值，高位为旋转剪枝值，低5位为翻转剪枝值
     * @param maxLength   解法最大长度
     * @return true-找到解法
     */
    private boolean phase1(int twistSym, int flipSym, int choose, int moveCount, int lastAxis, int depth,
                           int pruningMask, int maxLength) {
        // With no moves left the state counts only if twist and flip are in class 0 and choose is
        // 0; the low three symmetry bits are not checked.
        if (moveCount == 0) {
            if (twistSym >>> 3 == 0 && flipSym >>> 3 == 0 && choose == 0) { //完成阶段I
                phase1Length = depth; //获得解长度
                return initPhase2(lastAxis, depth, maxLength);
            }
            return false;
        }
        for (byte axis = 0; axis < 6; axis++) { //搜索移动次数为 moveCount 的所有结果
            // lastAxis is -1 at the root, so nothing is skipped; after axis 4, axes 4 and 1 are
            // skipped, so opposite axes only appear with the lower number first.
            if (axis == lastAxis || axis == lastAxis - 3) { //跳过同轴，以及对面轴紧随其后的情况
                continue;
            }
            for (byte power = 0; power < 3; power++) { //所有动作
                byte move = (byte) (axis * 3 + power); //获得动作值，范围为0..17

                //旋转对称坐标构造 ====================================================================================================
                //获得旋转对称坐标值
                int twistI = (twistSym & 7) << 1;
                // The sym coordinate keeps its symmetry in the low 3 bits while Symmetry tables
                // are indexed by twice that, hence the doubling here and halving when rebuilding;
                // the move is conjugated by the current symmetry, applied to the class
                // representative, and the result's symmetry is combined with the old one through
                // SYM_MULT.
                int newTwistCoord = CoordCube.TWIST_SYM_MOVE[twistSym >>> 3][Symmetry.SYM_MOVE[twistI][move]]; //对称(具体)->移动->获得新的(主)对称旋转坐标值
                int newTwistClass = newTwistCoord >>> 3; // 得到对称旋转值
                int newTwistI = Symmetry.SYM_MULT[(newTwistCoord & 7) << 1][twistI]; //获得新的对称旋转动作值
                int newTwistSym = (newTwistClass << 3) + (newTwistI >> 1); //组装新坐标

                //翻转对称坐标构造 ====================================================================================================
                int flipI = (flipSym & 7) << 1;
                int newFlipCoord = CoordCube.FLIP_SYM_MOVE[flipSym >>> 3][Symmetry.SYM_MOVE[flipI][move]]; //对称(具体)-移动->获得新的(主)对称翻转坐标值
                int newFlipClass = newFlipCoord >>> 3; //得到对称翻转值
                int newFlipI = Symmetry.SYM_MULT[(newFlipCoord & 7) << 1][flipI]; //得到新的对称翻转动作值
                int newFlipSym = (newFlipClass << 3) + (newFlipI >> 1);//组装新坐标

                //新的选择坐标
                int newChoose = CoordCube.CHOOSE_MOVE[choose][move];

                // The table index is the class times N_CHOOSE plus the choose coordinate
                // conjugated into the representative's frame; the 2-bit value is decoded against
                // the parent's exact distance from pruningMask, e.g. parent 5 and stored 0 give 6.
                int newTwistSymChoosePrun = PRUNING_LENGTH[pruningMask >> 5 & 31]
                        [getPruning(TWIST_SYM_CHOOSE_PRUN, newTwistClass * N_CHOOSE + CoordCube.CHOOSE_CONJ[newChoose][newTwistI >> 1])]; //prun1

                int newFlipSymChoosePrun = PRUNING_LENGTH[pruningMask & 31]
                        [getPruning(FLIP_SYM_CHOOSE_PRUN, newFlipClass * N_CHOOSE + CoordCube.CHOOSE_CONJ[newChoose][newFlipI >> 1])]; //prun2

                // After this move only moveCount-1 moves remain; a distance above moveCount drops
                // the remaining powers of this axis via break, while a distance equal to moveCount
                // skips only this move.
                if (newTwistSymChoosePrun > moveCount || newFlipSymChoosePrun > moveCount) { //剪枝
                    break;
                }
                if (newTwistSymChoosePrun == moveCount || newFlipSymChoosePrun == moveCount) { //强剪枝
                    continue;
                }

                // depth is also the write position, so sibling moves overwrite the same slot.
                solution[depth] = move; //记录动作
                // The child's exact distances are packed back, twist above bit 5 and flip in the
                // low 5 bits, so the next level can decode its own children.
                if (phase1(newTwistSym, newFlipSym, newChoose, moveCount - 1, axis, depth + 1, (newTwistSymChoosePrun << 5 | newFlipSymChoosePrun), maxLength)) {
                    return true;
                }
            }
        }
        // true only comes from a phase-2 success, so a phase-1 path that reaches the goal but has
        // no phase-2 completion within maxLength lets the search continue.
        return false;
    }

    private boolean initPhase2(int lastAxis, int depth, int maxLength) {
        CubieCube c;

        // Rebuilds the variant urfIdx selects, inverse for 3..5 then conjugation urfIdx % 3, so
        // the recorded moves act on the same cube the phase-1 coordinates came from.
        if (urfIdx >= 3) {
            c = CubieCube.invCube(cc);
        } else {
            c = new CubieCube(cc);
        }
        Symmetry.URFConjugate(c, urfIdx % 3, c);
        for (int i = 0; i < phase1Length; i++) { //执行phase1中记录的动作
            CubieCube.cubeMult(c, CubieCube.MOVE_CUBES[solution[i]], c);
        }
        // & 0xFFFF reads the short entries as unsigned; these sym coordinates keep a 4-bit
        // symmetry in the low bits, unlike phase 1's 3 bits.
        int cornerSym = Symmetry.CORNER_R2S[c.getCornerPerm()] & 0xFFFF;//角块排列对称坐标
        int ud8EdgeSym = Symmetry.UD_EDGE_R2S[c.getUD8Edge()] & 0xFFFF;//上下棱块排列对称坐标
        int udSlicePerm = c.getUDSliceSorted();//计算中层棱块的排列

        // If the last phase-1 move is itself a phase-2 move, the state before it already met the
        // phase-1 goal, so this split was reachable with a phase 1 one move shorter; a cube
        // already solved here is still accepted.
        if (((cornerSym | ud8EdgeSym | udSlicePerm) != 0)//求解未完成(总有一项非0)
                && depth > 0 && PHASE2_MOVE_INV[solution[depth - 1]] >= 0) //阶段1最后一步是阶段2动作，跳过
        {
            return false;
        }

        int cornerSymSlicePrun = getSymRawPruningValue(CORNER_SYM_SLICE_PRUN, cornerSym, udSlicePerm, CoordCube.CORNER_SYM_MOVE, CoordCube.SLICE_MOVE, CoordCube.SLICE_CONJ, true, 4);
        int ud8EdgeSlicePrun = getSymRawPruningValue(UD_EDGE_SYM_SLICE_PRUN, ud8EdgeSym, udSlicePerm, CoordCube.UD_EDGE_SYM_MOVE, CoordCube.SLICE_MOVE, CoordCube.SLICE_CONJ, true, 4);

        int initialPruning = cornerSymSlicePrun << 5 | ud8EdgeSlicePrun;

        // Phase-2 lengths start at the larger exact distance and stop at the budget left after
        // phase 1, capped at MAX_PHASE2_MOVES, so depth plus phase-2 length never exceeds
        // maxLength.
        int minLength = Math.max(cornerSymSlicePrun, ud8EdgeSlicePrun);
        int upperBound = Math.min(maxLength - depth, MAX_PHASE2_MOVES);
        for (int i = minLength; i <= upperBound; i++) { //长度由小到大逐层搜索
            // lastAxis carries over, so the axis rule also applies across the boundary between
            // phases.
            if (phase2(cornerSym, ud8EdgeSym, udSlicePerm, i, lastAxis, depth, initialPruning)) {
                return true;
            }//成功-返回
        }
        return false;
    }

    private boolean phase2(int cornerSym, int ud8EdgeSym, int udSlicePerm, int moveCount, int lastAxis, int depth, int pruningMask) {
        if (moveCount == 0) {
            // Solved when both classes are 0 and the slice permutation is 0; the low 4 symmetry
            // bits are not checked.
            if (cornerSym >>> 4 == 0 && ud8EdgeSym >>> 4 == 0 && udSlicePerm == 0) {
                solutionLength = depth;
                return true;
            }//完成阶段2
            return false;
        }

        for (int i = 0; i < PHASE2_MOVE_COUNT; i++) {
            byte move = PHASE2_MOVE[i];
            int axis = move / 3;
            if (axis == lastAxis || axis == lastAxis - 3) {
                continue;
            }

            int cornerI = cornerSym & 15;
            // The conjugated move is a move number; PHASE2_MOVE_INV turns it into the column index
            // of the phase-2 table, so the conjugated move must be a phase-2 move for this lookup
            // to hold.
            int newCornerCoord = CoordCube.CORNER_SYM_MOVE[cornerSym >>> 4][PHASE2_MOVE_INV[Symmetry.SYM_MOVE[cornerI][move]]] & 0xFFFF;
            int newCornerClass = newCornerCoord >>> 4;
            int newCornerI = Symmetry.SYM_MULT[newCornerCoord & 15][cornerI];
            int newCornerSym = newCornerClass << 4 | newCornerI;

            int edgeI = ud8EdgeSym & 15;
            int newEdgeCoord = CoordCube.UD_EDGE_SYM_MOVE[ud8EdgeSym >>> 4][PHASE2_MOVE_INV[Symmetry.SYM_MOVE[edgeI][move]]] & 0xFFFF;
            int newEdgeClass = newEdgeCoord >>> 4;
            int newEdgeI = Symmetry.SYM_MULT[newEdgeCoord & 15][edgeI];
            int newUD8EdgeSym = newEdgeClass << 4 | newEdgeI;

            // The slice coordinate is raw, not symmetry-reduced, so it moves by list index i
            // directly and is conjugated only to index the pruning tables.
            int newUDSlicePerm = CoordCube.SLICE_MOVE[udSlicePerm][i];

            int newCornerSymSlicePrun = PRUNING_LENGTH[pruningMask >> 5 & 31]
                    [getPruning(CORNER_SYM_SLICE_PRUN, newCornerClass * N_SLICE_PERM + CoordCube.SLICE_CONJ[newUDSlicePerm][newCornerI])];
            int newUD8EdgeSymSlicePrun = PRUNING_LENGTH[pruningMask & 31]
                    [getPruning(UD_EDGE_SYM_SLICE_PRUN, newEdgeClass * N_SLICE_PERM + CoordCube.SLICE_CONJ[newUDSlicePerm][newEdgeI])];

            // Unlike phase 1 this uses continue, so every remaining phase-2 move is still tried.
            if (newCornerSymSlicePrun > moveCount - 1 || newUD8EdgeSymSlicePrun > moveCount - 1) {//剪枝
                continue;
            }
            solution[depth] = move;
            if (phase2(newCornerSym, newUD8EdgeSym, newUDSlicePerm, moveCount - 1, axis, depth + 1, newCornerSymSlicePrun << 5 | newUD8EdgeSymSlicePrun)) {
                return true;
            }
        }
        return false;
    }

    private boolean _solve(int maxLength) {
        // A stored solution within the limit is returned as is, so solve and generate called in
        // turn reuse the same moves; a tighter limit starts a new search.
        if (solutionLength >= 0 && solutionLength <= maxLength) {
            return true;
        }//已有满足长度的解，直接返回

        int N_PARALLEL = 6;//URF共轭数量(3个方向×正/逆)

        // Resetting first means a failed search leaves phase1Length and solutionLength at -1.
        Arrays.fill(solution, (byte) -1);
        phase1Length = -1;
        solutionLength = -1;

        int[] URFTwist = new int[N_PARALLEL];
        int[] URFFlip = new int[N_PARALLEL];
        int[] URFChoose = new int[N_PARALLEL];
        int[] URFTwistSymChoosePrun = new int[N_PARALLEL];
        int[] URFFlipSymChoosePrun = new int[N_PARALLEL];
        int[] initialPrunings = new int[N_PARALLEL];
        int lowerBound = Integer.MAX_VALUE;

        CubieCube c;
        for (int i = 0; i < N_PARALLEL; i++) {
            if (i >= 3) {
                c = CubieCube.invCube(cc);
            } else {
                c = new CubieCube(cc);
            }
            Symmetry.URFConjugate(c, i % 3, c);//整体旋转
            URFTwist[i] = Symmetry.TWIST_R2S[c.getTwist()];//角块旋转对称坐标
            URFFlip[i] = Symmetry.FLIP_R2S[c.getFlip()];//棱块翻转对称坐标
            URFChoose[i] = c.getChoose();//C(12,m).m=4
            // The last two arguments select the full move set and a 3-bit symmetry field, matching
            // how the phase-1 tables were built.
            URFTwistSymChoosePrun[i] = getSymRawPruningValue(TWIST_SYM_CHOOSE_PRUN, URFTwist[i], URFChoose[i], CoordCube.TWIST_SYM_MOVE, CoordCube.CHOOSE_MOVE, CoordCube.CHOOSE_CONJ, false, 3);//启发式剪枝值
            URFFlipSymChoosePrun[i] = getSymRawPruningValue(FLIP_SYM_CHOOSE_PRUN, URFFlip[i], URFChoose[i], CoordCube.FLIP_SYM_MOVE, CoordCube.CHOOSE_MOVE, CoordCube.CHOOSE_CONJ, false, 3);//启发式剪枝值
            initialPrunings[i] = URFTwistSymChoosePrun[i] << 5 | URFFlipSymChoosePrun[i];
            // Each variant needs at least the larger of its two estimates, and deepening starts at
            // the smallest such bound; e.g. max(3,5)=5 and max(6,4)=6 give 5.
            lowerBound = Math.min(lowerBound, Math.max(URFTwistSymChoosePrun[i], URFFlipSymChoosePrun[i]));
        }
        int upperBound = Math.min(MAX_PHASE1_MOVES, maxLength);
        // Outer loop is phase-1 length, inner loop the variant, so all six variants are tried at
        // length i before any at i+1; the first success ends the search, which keeps the total
        // within maxLength but does not make it the shortest.
        for (int i = lowerBound; i <= upperBound; i++) { //阶段1长度从低到高
            for (urfIdx = 0; urfIdx < N_PARALLEL; urfIdx++) {
                // A variant whose three phase-1 coordinates equal variant 0's is skipped, since
                // its phase-1 search tree would be identical.
                if (urfIdx != 0) { //与第0个坐标相同的共轭跳过
                    if (URFTwist[urfIdx] == URFTwist[0] && URFFlip[urfIdx] == URFFlip[0] && URFChoose[urfIdx] == URFChoose[0]) {
                        continue;
                    }
                }
                // urfIdx is the loop variable and a field at once, because initPhase2 and
                // getSolution read it to rebuild and translate the variant.
                if (phase1(URFTwist[urfIdx], URFFlip[urfIdx], URFChoose[urfIdx], i, -1, 0, initialPrunings[urfIdx], maxLength)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取解法
     *
     * @param maxLength 长度限制
     * @param invert    取反后输出
     * @return 解法字符串
     */
    private String getSolution(int maxLength, boolean invert) {
        if (!_solve(maxLength)) { //获得解法
            throw new IllegalArgumentException("No solution within " + maxLength + " moves!");
        }
        // A solution of the inverse cube solves the original when reversed with each move
        // inverted, and generate also wants the inverse, so XOR decides whether to reverse; both
        // together cancel out.
        boolean inv = invert ^ (urfIdx >= 3);
        // URF_MOVES[urf] maps each move from the conjugated frame back to the cube's own
        // orientation.
        int urf = urfIdx % 3;
        StringBuilder sb = new StringBuilder();
        if (inv) //取反后，反向输出
        {
            for (int i = solutionLength - 1; i >= 0; i--) {
                sb.append(CubeTool.move2Str(CubeTool.reverseMove(Symmetry.URF_MOVES[urf][solution[i]]))).append(" ");
                // In reverse order the separator follows the move at index phase1Length, so it
                // still falls between the phase-2 and phase-1 parts.
                if (i == phase1Length && showSeparator) {
                    sb.append(". ");
                }//阶段分隔符
            }
        } else {
            for (int i = 0; i < solutionLength; i++) {
                if (i == phase1Length && showSeparator) {
                    sb.append(". ");
                }//阶段分隔符
                sb.append(CubeTool.move2Str(Symmetry.URF_MOVES[urf][solution[i]])).append(" ");
            }
        }
        addSolutionLength(sb);
        // trim drops the space after the last token.
        return sb.toString().trim();
    }

    /**
     * 得到解法
     *
     * @param maxLength 最大长度
     * @return 解法字符串
     * @throws IllegalArgumentException 长度限制内无解
     */
    public String solve(int maxLength) {
        // The IllegalArgumentException comes from getSolution when _solve fails within maxLength.
        return getSolution(maxLength, false);
    }

    /**
     * 生成打乱序列
     *
     * @param maxLength 最大长度
     * @return 解法的逆向序列
     * @throws IllegalArgumentException 长度限制内无解
     */
    public String generate(int maxLength) {
        // Returns the solution reversed with each move inverted, a sequence that takes a solved
        // cube to this one.
        return getSolution(maxLength, true);
    }

    /**
     * With both flags set this appends e.g. "(10, 21)", with only showLength "(21)", and nothing
     * otherwise.
     */
    private void addSolutionLength(StringBuilder sb) {
        if (showLength) {
            sb.append("(");
            if (showPhase1Length) {
                sb.append(phase1Length + ", ");
            }
            sb.append(solutionLength + ")");
        }
    }

    //----------------------------------------------------功能函数----------------------------------------------------

    static void initUDEdgeSymSlicePruning() {
        // The last two arguments are the depth after which building switches to backward passes
        // and the width of the symmetry field; phase-2 tables use 4 bits and the 10 phase-2 moves.
        initSymRawPruning(UD_EDGE_SYM_SLICE_PRUN, CoordCube.UD_EDGE_SYM_MOVE,
                CoordCube.SLICE_MOVE, CoordCube.SLICE_CONJ, Symmetry.UD_EDGE_SYMSTATE, true, 8, 4);
    }

    static void initCornerSymSlicePruning() {
        initSymRawPruning(CORNER_SYM_SLICE_PRUN, CoordCube.CORNER_SYM_MOVE,
                CoordCube.SLICE_MOVE, CoordCube.SLICE_CONJ, Symmetry.CORNER_SYMSTATE, true, 11, 4);
    }

    /**
     * Same pattern as the flip table: full move set, 3-bit symmetry field, backward passes after
     * depth 6.
     */
    static void initTwistSymChoosePruning() {
        initSymRawPruning(TWIST_SYM_CHOOSE_PRUN, CoordCube.TWIST_SYM_MOVE,
                CoordCube.CHOOSE_MOVE, CoordCube.CHOOSE_CONJ, Symmetry.TWIST_SYMSTATE, false, 6, 3);
    }

    //----------------------------------------------------功能函数----------------------------------------------------

    // 由上一步剪枝值 i 与表中的模3值 j 还原实际剪枝值
    static void initPruningLength() {
        // diff is (j - i) mod 3, with 21 added to keep it non-negative; a neighbor's distance
        // differs by at most one, so 0, 1, 2 mean equal, one more, one less, e.g. i=5 gives 5 for
        // j=2, 6 for j=0, 4 for j=1.
        int pruningMax = PRUNING_LENGTH.length - 1;
        for (int i = 0; i <= pruningMax; i++) {
            for (int j = 0; j < 3; j++) {
                int diff = (j + 21 - i) % 3;
                switch (diff) {
                    case 0:
                        PRUNING_LENGTH[i][j] = (byte) i;
                        break;
                    case 1:
                        PRUNING_LENGTH[i][j] = (byte) (i + 1);
                        break;
                    case 2:
                        PRUNING_LENGTH[i][j] = (byte) (i - 1);
                        break;
                }
            }
        }
    }

    //----------------------------------------------------剪枝表初始化----------------------------------------------------

    static void initSymRawPruning(byte[] table, short[][] symMove, short[][] rawMove, short[][] rawConj, short[] symState, boolean phase2, int backwardDepth, int symShift) {
        // Entries are indexed class*RAW_TOTAL+raw, with raw taken in the class representative's
        // frame.
        int SYM_TOTAL = symMove.length;
        int RAW_TOTAL = rawMove.length;
        int TOTAL = SYM_TOTAL * RAW_TOTAL;
        int SYM_MASK = (1 << symShift) - 1;

        // Filling with -1 sets every 2-bit entry to 3, meaning unreached; entry 0, the goal, gets
        // distance 0.
        Arrays.fill(table, (byte) -1);
        setPruning(table, 0, 0);

        // Phase-2 tables expand by the 10 phase-2 moves, the others by CubeTool.N_MOVE_PER_SHIFT
        // moves.
        int moveCount = phase2 ? PHASE2_MOVE_COUNT : CubeTool.N_MOVE_PER_SHIFT;
        int count = 1;
        byte depth = 0;
        // Runs until all TOTAL entries are set, so it only ends if every entry is reachable from
        // entry 0.
        while (count < TOTAL) { //广度优先，逐层扩展
            // Forward passes scan entries on the current layer (value depth%3) and mark unreached
            // neighbors; past backwardDepth, passes scan unreached entries (value 3) and mark one
            // as soon as any neighbor is on the current layer, then break.
            boolean backward = depth > backwardDepth;//深度超过 backwardDepth 后改为反向搜索
            int select = backward ? 3 : (depth % 3);
            int check = backward ? (depth % 3) : 3;
            depth++;
            for (int i = 0; i < TOTAL; i++) {
                if (getPruning(table, i) == select) {
                    int symClass = i / RAW_TOTAL;
                    int raw = i % RAW_TOTAL;
                    for (int m = 0; m < moveCount; m++) {
                        int newSym = symMove[symClass][m] & 0xFFFF;
                        int newSymClass = newSym >>> symShift;
                        // The raw result is conjugated by the symmetry that maps the new state
                        // onto its class representative, keeping the index in that
                        // representative's frame.
                        int newRaw = rawConj[rawMove[raw][m] & 0xFFFF][newSym & SYM_MASK] & 0xFFFF;
                        int newIdx = newSymClass * RAW_TOTAL + newRaw;
                        if (getPruning(table, newIdx) == check) {
                            if (backward) {
                                setPruning(table, i, depth % 3);
                                count++;
                                break;
                            } else {
                                setPruning(table, newIdx, depth % 3);
                                count++;
                                // 同一对称类在自对称下的其他等价状态
                                for (int s = 1, state = symState[newSymClass] & 0xFFFF; (state >>= 1) != 0; s++) {
                                    if ((state & 1) != 0) {
                                        int anotherRaw = rawConj[newRaw][s] & 0xFFFF;
                                        newIdx = newSymClass * RAW_TOTAL + anotherRaw;
                                        if (getPruning(table, newIdx) == check) {
                                            setPruning(table, newIdx, depth % 3);
                                            count++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    static void initFlipSymChoosePruning() {
        initSymRawPruning(FLIP_SYM_CHOOSE_PRUN, CoordCube.FLIP_SYM_MOVE, CoordCube.CHOOSE_MOVE, CoordCube.CHOOSE_CONJ, Symmetry.FLIP_SYMSTATE, false, 6, 3);
    }

    /**
     * 初始化剪枝表
     * 先从数据文件读取，读取失败则重新生成并保存
     */
    static void initPruningTables() {
        // When loadArrays reports success the tables are used as loaded; otherwise all four are
        // rebuilt and then saved.
        if (DataSL.loadArrays(PRUN_TABLE_FNAME, FLIP_SYM_CHOOSE_PRUN, TWIST_SYM_CHOOSE_PRUN, CORNER_SYM_SLICE_PRUN, UD_EDGE_SYM_SLICE_PRUN)) {
            return;
        }
        initFlipSymChoosePruning(); //翻转-棱块选择
        initTwistSymChoosePruning(); //旋转-棱块选择
        initCornerSymSlicePruning(); //角块排列-中层棱块排列
        initUDEdgeSymSlicePruning(); //上下棱块排列-中层棱块排列
        DataSL.saveArrays(PRUN_TABLE_FNAME, FLIP_SYM_CHOOSE_PRUN, TWIST_SYM_CHOOSE_PRUN, CORNER_SYM_SLICE_PRUN, UD_EDGE_SYM_SLICE_PRUN);
    }

    // 沿剪枝值(模3)递减的路径走到原点，步数即实际剪枝值
    private static int getSymRawPruningValue(byte[] prunTable, int symCoord, int raw, short[][] symMove, short[][] rawMove, short[][] rawConj, boolean phase2, int symShift) {
        int rawTotal = rawMove.length;
        int symMask = (1 << symShift) - 1;
        int count = 0;
        int symIdx = symCoord & symMask;
        // raw is conjugated by the symmetry part of symCoord so it matches the representative
        // frame the table uses.
        raw = rawConj[raw][symIdx] & 0xFFFF;
        int symClass = symCoord >>> symShift;
        int idx = symClass * rawTotal + raw;
        // Walks downhill from the start, moving each time to the first neighbor whose stored value
        // is one less mod 3 and counting steps until index 0, the goal; the count is the exact
        // distance.
        while (idx != 0) {
            byte prun = getPruning(prunTable, idx);
            for (byte m = 0; m < (phase2 ? PHASE2_MOVE_COUNT : CubeTool.N_MOVE_PER_SHIFT); m++) {
                int newSym = symMove[symClass][m] & 0xFFFF;
                int newSymClass = newSym >> symShift;
                int newRaw = rawConj[rawMove[raw][m] & 0xFFFF][newSym & symMask] & 0xFFFF;
                int newIdx = newSymClass * rawTotal + newRaw;
                // (n + 3 - p) % 3 == 2 means n equals p - 1 mod 3; e.g. p=1 accepts n=0, since
                // (0+2)%3=2, and rejects n=2.
                if ((getPruning(prunTable, newIdx) + 3 - prun) % 3 == 2) {
                    count++;
                    symClass = newSymClass;
                    raw = newRaw;
                    idx = newIdx;
                    break;
                }
            }
        }
        return count;
    }

    //----------------------------------------------------基本读写----------------------------------------------------

    private static void setPruning(byte[] arr, int idx, int v) {
        // Entry idx lives in byte idx/4 at bit offset 2*(idx%4), e.g. idx 6 is byte 1, bits 4-5;
        // the mask keeps the other three entries' bits.
        int i = idx >> 2;
        int shift = (idx & 3) << 1;
        int mask = ~(3 << shift);
        v &= 3;
        arr[i] = (byte) (arr[i] & mask | v << shift);
    }

    private static byte getPruning(byte[] arr, int idx) {
        int i = idx >> 2;
        int shift = (idx & 3) << 1;
        // The byte is sign-extended to int, but & 3 keeps only the two wanted bits.
        return (byte) (arr[i] >>> shift & 3);
    }
}
