/*
 * Models a skewb as a permutation of corners, a permutation of the six centers and a twist for
 * each corner, and finds optimal move sequences for it. A state is packed into a permutation index
 * (center part × 12 + moving-corner part) and a twist index. The static block builds the four base
 * move cubes first, then per-move transition tables over those indices, then nibble-packed
 * distance tables by breadth-first search; both kinds of table are loaded from files when present.
 * The solver runs an iterative-deepening search over the index tables, pruned by the distance
 * tables, and prints the result as a solution or, inverted, as a scramble.
 */
package oyyq.cube.octedral;

import java.util.Arrays;

import oyyq.cube.math.Util;
import oyyq.util.io.DataSL;

/** 处理skewb的最核心的类 */
public class Skewb{
    // 6个面
    public static final byte U = 0, R = 1, F = 2, D = 3, L = 4, B = 5;
    private static final byte FACE_COUNT = B + 1;

    // 8个角块的编号
    public static final byte UFL = 0, UBR = 1, DFR = 2, DBL = 3, URF = 4, ULB = 5, DLF = 6, DRB = 7;
    /**
     * Slots 0-3 hold the moving corners; slots 4-7 are fixed corners that only twist.
     */
    private static final byte CORNER_COUNT = DRB + 1;

    // 8个基本转动
    public static final byte Lx1 = 0, Lx2 = 1, Rx1 = 2, Rx2 = 3, Ux1 = 4, Ux2 = 5, Fx1 = 6, Fx2 = 7;
    /**
     * Even entries are the base turns and each odd entry is its inverse, so axis = move >> 1 and
     * power = move & 1.
     */
    private static final byte MOVE_COUNT = Fx2 + 1;

    // 30个贴纸的编号
    public static final byte U1 = 0, U2 = 1, U3 = 2, U4 = 3, U5 = 4
                    , R1 = 5, R2 = 6, R3 = 7, R4 = 8, R5 = 9
                    , F1 = 10, F2 = 11, F3 = 12, F4 = 13, F5 = 14
                    , D1 = 15, D2 = 16, D3 = 17, D4 = 18, D5 = 19
                    , L1 = 20, L2 = 21, L3 = 22, L4 = 23, L5 = 24
                    , B1 = 25, B2 = 26, B3 = 27, B4 = 28, B5 = 29;

    private static final String MOVE_TABLE_FNAME = "sk_move.dat";
    private static final String PRUN_TABLE_FNAME = "sk_prun.dat";

    /**
     * Sticker numbers are face * 5 + position; corner stickers use positions 0-3 and the center
     * uses position 4. Each row lists a corner's three stickers in twist order.
     */
    private static final byte[][] CORNER_FACELETS = new byte[][] {// 每个角块的三个贴纸
                        { U * 5 + 2, F * 5 + 0, L * 5 + 1 }, { U * 5 + 1, B * 5 + 0, R * 5 + 1 }, { D * 5 + 1, F * 5 + 3, R * 5 + 2 }, { D * 5 + 2, B * 5 + 3, L * 5 + 2 },
                        { U * 5 + 3, R * 5 + 0, F * 5 + 1 }, { U * 5 + 0, L * 5 + 0, B * 5 + 1 }, { D * 5 + 0, L * 5 + 3, F * 5 + 2 }, { D * 5 + 3, R * 5 + 3, B * 5 + 2 } };

    /**
     * Indexed by perm % CORNER_PERM_TOTAL, the moving-corner part of a permutation index, giving
     * the required fixed-corner twist sum mod 3.
     */
    private static final byte[] ORIENT_TOTAL = { 0, 2, 1, 0, 1, 2, 2, 1, 0, 1, 2, 0 };// 各动角排列对应的固定角扭向之和

    private static final byte[] REVERSE_MOVE = { Lx2, Lx1, Rx2, Rx1, Ux2, Ux1, Fx2, Fx1 };// 逆转动

    private static final String[] MOVE2STR
    = { "L  ", "L' ", "R  ", "R' ", "U  ", "U' ", "F  ", "F' " };

    private static final byte STICKER_PER_FACE = 5;// 每个面的贴纸数
    /**
     * 3^8 corner twists divided by 3 gives 2187; setTwist splits this range into 27 moving-corner
     * values times 81 fixed-corner values.
     */
    private static final short TWIST_TOTAL = 6561 / 3;// 扭向状态数
    private static final byte CORNER_PERM_TOTAL = 4 * 3;// 动角排列数
    private static final short CENTER_PERM_TOTAL = 720 / 2;// 转体排列数(偶排列)
    /**
     * 360 * 12 = 4320 permutation indices; index 0 is the solved permutation.
     */
    private static final short PERM_TOTAL = CENTER_PERM_TOTAL * CORNER_PERM_TOTAL;// 总排列数[角*转体]
    /**
     * Bounds the iterative deepening in _solve and sizes the solution array.
     */
    private static final int MAX_LENGTH = 11;// 最优解最长的长度

    private static final Skewb[] MOVE_CUBES;// 基本移动
    private static final short[][] TWIST_MOVE, PERM_MOVE;// 基本移动的编号形式 分别为转向和排列
    /**
     * Each byte packs two 4-bit distances, and 0xF marks a state not yet reached while building,
     * so distances must stay below 15.
     */
    private static final byte[] TWIST_PRUNING, PERM_PRUNING;// 剪枝表 每项占4位 未访问的状态为15
    static { // 预计算
        MOVE_CUBES = new Skewb[MOVE_COUNT];
        TWIST_MOVE = new short[TWIST_TOTAL][MOVE_COUNT];
        PERM_MOVE = new short[PERM_TOTAL][MOVE_COUNT];
        // Two entries per byte; rounding up gives the odd-sized twist table room for its last
        // entry.
        TWIST_PRUNING = new byte[(TWIST_TOTAL + 1) / 2];
        PERM_PRUNING = new byte[(PERM_TOTAL + 1) / 2];
        // 初始化基本移动
        initMoveCubes();
        // 初始化基本移动表
        initMoveTables();
        // 初始化剪枝表
        initPruningTables();
    }

    /**
     * cornerPerm[i] is the piece sitting in slot i, and twist[i] is that slot's twist.
     */
    private byte cornerPerm[], centerPerm[], twist[];

    private int[] solution; // 记录解法步骤
    private int solutionLength; // 解法步数

    public Skewb() { // 复原状态
        cornerPerm = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
        centerPerm = new byte[] { 0, 1, 2, 3, 4, 5 };
        twist = new byte[CORNER_COUNT];
        solution = new int[MAX_LENGTH];
        solutionLength = -1;
    }

    public Skewb(byte[] cornerPerm, byte[] centerPerm, byte[] twist) {// 分别为角块和转体的排列和扭向的数组
        this.cornerPerm = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
        this.centerPerm = new byte[] { 0, 1, 2, 3, 4, 5 };
        this.twist = new byte[CORNER_COUNT];
        this.solution = new int[MAX_LENGTH];
        this.solutionLength = -1;

        if(cornerPerm == null || centerPerm == null || twist == null)
            throw new IllegalArgumentException("invalid parameters!");
        if(cornerPerm.length != CORNER_COUNT || centerPerm.length != FACE_COUNT || twist.length != CORNER_COUNT)
            throw new IllegalArgumentException("invalid parameters!");
        // Moving-corner twists must sum to 0 mod 3, and fixed-corner twists must match
        // ORIENT_TOTAL for the resulting permutation; both sums are gathered in one pass.
        int fixedCornerTwist = 0, movingCornerTwist = 0;
        int maskCorner = 0, maskCenter = 0;
        for(int i = 0; i < CORNER_COUNT; i++) {
            // The 0xF8 test rejects anything outside 0-7, negatives included, before the value is
            // used as a shift; the bit mask catches duplicates.
            if((cornerPerm[i] & 0xF8) != 0 || (maskCorner & (1 << cornerPerm[i])) != 0)
                throw new IllegalArgumentException("invalid corner permutation!");
            maskCorner = maskCorner | (1 << cornerPerm[i]);
            if(i >= 4 && cornerPerm[i] != i)// 固定角必须在原位
                throw new IllegalArgumentException("fixed corners not fixed!");
            // One loop serves both arrays, so the six center checks run during the first six
            // corner iterations.
            if(i < FACE_COUNT) {
                if(centerPerm[i] < 0 || centerPerm[i] > 5 || (maskCenter & (1 << centerPerm[i])) != 0)// 有无重复
                    throw new IllegalArgumentException("invalid center permutation!");// 排列错误
                maskCenter |= (1 << centerPerm[i]);
            }
            if(twist[i] < 0 || twist[i] > 2)
                throw new IllegalArgumentException("invalid orientation!");
            if(i < 4)
                movingCornerTwist += twist[i];
            else
                fixedCornerTwist += twist[i];
            // Fields are filled while validation goes on; if a later check throws, the partly
            // built object is discarded.
            this.cornerPerm[i] = cornerPerm[i];
            if(i < FACE_COUNT)
                this.centerPerm[i] = centerPerm[i];
            this.twist[i] = twist[i];
        }
        // Only the four moving corners count toward corner parity.
        int idx = Util.getNPerm(cornerPerm, 4, false);
        if(Util.getNParity(idx, CORNER_COUNT / 2) != 0)// 检验角块和转体的排列和扭向是否可达
            throw new IllegalArgumentException("corner permutation parity error!");
        idx = Util.getNPerm(centerPerm, FACE_COUNT, false);
        if(Util.getNParity(idx, FACE_COUNT) != 0)
            throw new IllegalArgumentException("center permutation parity error!");
        if(movingCornerTwist % 3 != 0)
            throw new IllegalArgumentException("wrong moving orientation!");
        // getPerm reads the fields copied in the loop, so this check must come after it.
        if(ORIENT_TOTAL[getPerm() % CORNER_PERM_TOTAL] != fixedCornerTwist % 3)
            throw new IllegalArgumentException("wrong fixed orientation!");
    }

    public Skewb(int perm, int twist) {
        this.cornerPerm = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
        this.centerPerm = new byte[] { 0, 1, 2, 3, 4, 5 };
        this.twist = new byte[CORNER_COUNT];
        this.solution = new int[MAX_LENGTH];
        this.solutionLength = -1;

        if(perm < 0 || perm >= PERM_TOTAL || twist < 0 || twist >= TWIST_TOTAL)
            throw new IllegalArgumentException("invalid parameters");
        // Rejects a twist index whose fixed-corner twist sum disagrees with the moving-corner
        // permutation.
        if(!isSolvable(perm, twist))
            throw new IllegalArgumentException("unsolvable skewb!");
        setPerm(perm);
        setTwist(twist);
    }

    public Skewb(int idx) {
        // The inverse of getIndex: for example, idx 4375 gives perm 2 and twist 1, since 2 * 2187
        // = 4374.
        this(idx / TWIST_TOTAL, idx % TWIST_TOTAL);
    }

    public int getSolutionLength() {
        return solutionLength;
    }

    public int getIndex() {
        return getPerm() * TWIST_TOTAL + getTwist();
    }

    public short getPerm() {
        // The center index times 12 plus the moving-corner index; setPerm splits it back apart
        // with % and /.
        return (short) (Util.getNPerm(centerPerm, FACE_COUNT, true) * CORNER_PERM_TOTAL + Util.getNPerm(cornerPerm, CORNER_COUNT / 2, true));// 分别为转体和角块的排列(只考虑动角)
    }

    private void setPerm(int idx) {
        // For example, idx 349 gives corner part 1 and center part 29.
        int cornerPerm = idx % CORNER_PERM_TOTAL;
        int centerPerm = idx / CORNER_PERM_TOTAL;
        Util.setNPerm(this.cornerPerm, cornerPerm, CORNER_COUNT / 2, true);
        Util.setNPerm(this.centerPerm, centerPerm, FACE_COUNT, true);
    }

    public short getTwist() {
        int idx = Util.getNTwist(twist, CORNER_COUNT / 2);// 动角的扭向编号
        // 再依次拼接固定角的扭向(三进制)
        for(int i = CORNER_COUNT / 2; i < CORNER_COUNT; i++)
            idx = idx * 3 + twist[i];
        return (short) idx;
    }

    private void setTwist(int idx) {
        int fixedTwist = idx % 81;// 固定角扭向编号
        int movingTwist = idx / 81;// 动角扭向编号
        Util.setNTwist(twist, movingTwist, CORNER_COUNT / 2);
        // Digits are taken from the low end, so slot 7 gets the last digit, matching the order
        // used in getTwist.
        for(int i = CORNER_COUNT - 1; i >= CORNER_COUNT / 2; i--) {
            twist[i] = (byte) (fixedTwist % 3);
            fixedTwist /= 3;
        }
    }

    public void move(int move) {
        // Negative values count back from MOVE_COUNT: -3 becomes 8 - 3 = 5, and -8 becomes 8,
        // which the next line wraps to 0.
        if(move < 0)
            move = MOVE_COUNT - (-move) % MOVE_COUNT;
        move = move % MOVE_COUNT;
        // Passing this as both source and result works because cubeMult reads everything before it
        // replaces the arrays.
        cubeMult(this, MOVE_CUBES[move], this);
    }

    /**
     * Slot i ends up holding whatever one had in the slot that another pulls from. Its twist adds
     * one's twist there to the twist another applies, mod 3. Results go into fresh arrays, so
     * result may be the same object as one or another.
     */
    private static void cubeMult(Skewb one, Skewb another, Skewb result) {// 先one后another的复合
        byte[] cornerPerm = new byte[CORNER_COUNT];
        byte[] centerPerm = new byte[FACE_COUNT];
        byte[] twist = new byte[CORNER_COUNT];
        for(int i = 0; i < CORNER_COUNT; i++) {
            cornerPerm[i] = one.cornerPerm[another.cornerPerm[i]];
            twist[i] = (byte) ((one.twist[another.cornerPerm[i]] + another.twist[i]) % 3);// 扭向也有先后之分
            if(i < FACE_COUNT)
                centerPerm[i] = one.centerPerm[another.centerPerm[i]];
        }
        result.cornerPerm = cornerPerm;
        result.centerPerm = centerPerm;
        result.twist = twist;
    }

    // =================================solver===============================================
    private boolean search(int perm, int twist, int moveCount, int lastAxis, int depth) {
        // This succeeds only when the budget is used up exactly, so each top-level call finds
        // solutions of exactly that length.
        if(moveCount == 0 && perm == 0 && twist == 0) {
            solutionLength = depth;
            return true;
        }
        // If either table's lower bound exceeds the moves left, this branch cannot reach the
        // solved state in time.
        if(getPruning(perm, false) > moveCount || getPruning(twist, true) > moveCount)
            return false;

        // Stepping by 2 visits each axis once. The last axis is skipped, since two turns on one
        // axis merge into one turn or none.
        for(int axis = 0; axis < MOVE_COUNT; axis += 2) {
            if(axis == lastAxis)
                continue;
            for(int power = 1; power <= 2; power++) {
                // The move is recorded before recursing and deeper levels overwrite later slots,
                // so after success solution[0..depth-1] holds the path.
                solution[depth] = axis + (power - 1);
                int newPerm = PERM_MOVE[perm][axis + (power - 1)];
                int newTwist = TWIST_MOVE[twist][axis + (power - 1)];
                if(search(newPerm, newTwist, moveCount - 1, axis, depth + 1))
                    return true;
            }
        }
        return false;
    }

    private void _solve(int minLength) {
        // Out-of-range lengths fall back to 0, so the search then starts from the shortest length.
        if(minLength < 0 || minLength > MAX_LENGTH)
            minLength = 0;
        Arrays.fill(solution, -1);
        int perm = getPerm();
        int twist = getTwist();
        // The first length that succeeds is the shortest solution at or above minLength.
        for(int i = minLength; i <= MAX_LENGTH; i++) {
            if(search(perm, twist, i, -1, 0))
                break;
        }
    }

    /* ------Reconstruct------- */
    public String solve() {
        return solve(0);
    }

    public String solve(int minLength) {
        _solve(minLength);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < solutionLength; i++)
            sb.append(MOVE2STR[solution[i]]);
        return sb.toString().trim();
    }
    /* -------Generate-------- */

    public String generate() {
        return generate(0);
    }

    public String generate(int minLength) {
        _solve(minLength);
        StringBuilder sb = new StringBuilder();
        // Reversing the order and replacing each move with its inverse gives a sequence that takes
        // the solved state to this one.
        for(int i = solutionLength - 1; i >= 0; i--)
            sb.append(MOVE2STR[REVERSE_MOVE[solution[i]]]);
        return sb.toString().trim();
    }

    public String generateWCA() {
        _solve(0);
        StringBuilder sb = new StringBuilder();
        String[] axis2str = { "L", "R", "U", "B" };
        for(int i = solutionLength - 1; i >= 0; i--) {
            // Walks the inverted moves in reverse order, as generate does; the axis and power come
            // from the move number's bits.
            int axis = REVERSE_MOVE[solution[i]] >> 1;
            int pow = REVERSE_MOVE[solution[i]] & 1;
            if(axis == 3) {// B转动后其余三个轴的记号轮换
                // Clockwise turns rotate the labels once and inverse turns rotate them twice;
                // moves already printed are unaffected.
                for(int p = 0; p <= pow; p++) {
                    String t = axis2str[0];
                    axis2str[0] = axis2str[1];
                    axis2str[1] = axis2str[2];
                    axis2str[2] = t;
                }
            }
            sb.append(axis2str[axis] + (pow == 1 ? "' " : "  "));
        }
        return sb.toString().trim();
    }

    // =================================静态构造块、移动、剪枝表===============================================
    private static void initPruningTables() {
        // When both tables load from the file, the build is skipped.
        if(DataSL.loadArrays(PRUN_TABLE_FNAME, PERM_PRUNING, TWIST_PRUNING))
            return;
        // Filling with -1 sets every nibble to 0xF, the unvisited marker.
        Arrays.fill(PERM_PRUNING, (byte) -1);
        Arrays.fill(TWIST_PRUNING, (byte) -1);
        int permCount = 0, twistCount = 0;
        byte depth = 0;
        // Breadth-first by layers: each pass marks the states one move away from depth - 1
        // entries, until every index of both tables is reached.
        while(permCount < PERM_TOTAL || twistCount < TWIST_TOTAL) {
            if(depth != 0) {
                for(int i = 0; i < PERM_TOTAL; i++) {
                    if(getPruning(i, false) == depth - 1) {
                        for(int j = 0; j < MOVE_COUNT; j++) {
                            int newPerm = PERM_MOVE[i][j];
                            if(getPruning(newPerm, false) == 0xF) {
                                setPruning(newPerm, depth, false);
                                permCount++;
                            }
                        }
                    }
                    // The twist table is smaller, so it shares the loop and is skipped once i
                    // passes TWIST_TOTAL.
                    if(i < TWIST_TOTAL && getPruning(i, true) == depth - 1) {
                        for(int j = 0; j < MOVE_COUNT; j++) {
                            int newTwist = TWIST_MOVE[i][j];
                            if(getPruning(newTwist, true) == 0xF) {
                                setPruning(newTwist, depth, true);
                                twistCount++;
                            }
                        }
                    }

                }
            } else {
                // Layer 0 holds only the solved index 0 in both tables.
                setPruning(0, 0, false);
                setPruning(0, 0, true);
                permCount++;
                twistCount++;
            }
            depth++;
        }
        DataSL.saveArrays(PRUN_TABLE_FNAME, PERM_PRUNING, TWIST_PRUNING);
    }

    private static void initMoveTables() {
        if(DataSL.load2DMatrices(MOVE_TABLE_FNAME, PERM_MOVE, TWIST_MOVE))
            return;
        Skewb cube = new Skewb();
        Skewb product = new Skewb();
        for(int i = 0; i < PERM_TOTAL; i++) {
            cube.setPerm(i);
            // For j < 3 the isSolvable test reduces to j == ORIENT_TOTAL[i % 12], so exactly one
            // of 0, 1 or 2 is set as a matching twist.
            for(int j = 0; j < 3; j++) {
                if(isSolvable(i, j))
                    cube.setTwist(j);
            }
            for(int j = 0; j < MOVE_COUNT; j++) {
                cubeMult(cube, MOVE_CUBES[j], product);
                PERM_MOVE[i][j] = product.getPerm();
            }
        }
        for(int i = 0; i < TWIST_TOTAL; i++) {
            cube.setTwist(i);
            // Likewise, j < 3 gives j % 12 = j, so the permutation chosen is the one whose corner
            // part matches twist i.
            for(int j = 0; j < 3; j++) {
                if(isSolvable(j, i))
                    cube.setPerm(j);
            }
            for(int j = 0; j < MOVE_COUNT; j++) {
                cubeMult(cube, MOVE_CUBES[j], product);
                TWIST_MOVE[i][j] = product.getTwist();
            }
        }
        DataSL.save2DMatrices(MOVE_TABLE_FNAME, PERM_MOVE, TWIST_MOVE);
    }

    private static void initMoveCubes() {
        // Only the four base turns are built from indices, and they use constructors that rely
        // solely on tables initialised above.
        MOVE_CUBES[Lx1] = new Skewb(82, 816);
        MOVE_CUBES[Rx1] = new Skewb(349, 326);
        MOVE_CUBES[Ux1] = new Skewb(3797, 990);
        MOVE_CUBES[Fx1] = new Skewb(1446, 1107);
        // Each odd entry is the base turn applied twice, which REVERSE_MOVE and the search treat
        // as its inverse.
        for(int i = 0; i < MOVE_COUNT; i += 2) {
            MOVE_CUBES[i + 1] = new Skewb();
            cubeMult(MOVE_CUBES[i], MOVE_CUBES[i], MOVE_CUBES[i + 1]);
        }
    }

    private static void setPruning(int idx, int v, boolean isTwist) {
        byte[] arr = isTwist ? TWIST_PRUNING : PERM_PRUNING;
        // Entry idx lives in byte idx >> 1, in the low nibble for even idx and the high nibble for
        // odd: idx 5 uses byte 2 with shift 4.
        int i = idx >> 1;// 所在index
        int shift = (idx & 1) << 2;// 左移位数
        int mask = ~(0xF << shift);
        // Only 4 bits are kept, and the mask clears the old nibble before the new one is ORed in.
        v = v & 0xF;
        arr[i] = (byte) ((arr[i] & mask | (v << shift)));
    }

    private static byte getPruning(int idx, boolean isTwist) {
        byte[] arr = isTwist ? TWIST_PRUNING : PERM_PRUNING;
        int i = idx >> 1;
        int shift = (idx & 1) << 2;
        // The byte is sign-extended when promoted, but & 0xF keeps just the wanted nibble.
        return (byte) ((arr[i] >>> shift) & 0xF);
    }

    private static boolean isSolvable(int perm, int twist) {
        // 固定角的扭向之和须与动角排列相符
        return ORIENT_TOTAL[perm % CORNER_PERM_TOTAL] == (twist + twist / 3 + twist / 9 + twist / 27) % 3;
    }

    /* -------Facelets------- */
    public byte[][] getFacelets() {
        byte[][] facelets = new byte[FACE_COUNT][STICKER_PER_FACE];
        for(int i = 0; i < CORNER_COUNT; i++) {
            byte piece = cornerPerm[i];
            byte orient = twist[i];
            for(int j = 0; j < 3; j++) {
                // Slot i's sticker j shows the face of the piece's sticker (orient + j) % 3; for
                // example, with twist 1, slot sticker 0 shows the piece's sticker 1.
                facelets[CORNER_FACELETS[i][j] / STICKER_PER_FACE][CORNER_FACELETS[i][j] % STICKER_PER_FACE]
                                = (byte) (CORNER_FACELETS[piece][(orient + j) % 3] / STICKER_PER_FACE);// 角块第j个贴纸的颜色
            }
        }
        for(int i = 0; i < FACE_COUNT; i++) {
            // Index 4 is the center; it shows the color of the center piece now on face i.
            facelets[i][STICKER_PER_FACE - 1] = centerPerm[i];
        }
        return facelets;
    }
}
