/*
 * Holds static move and conjugation tables for the cube coordinates, indexed as
 * table[coordinate][move] or table[coordinate][symmetry]. On class load the static block tries to
 * read all eight tables from one data file; when the load returns false, each table is built by
 * setting a coordinate on a CubieCube, multiplying by a move cube or conjugating by a symmetry,
 * and reading the new coordinate back, after which all tables are saved. Flip, twist, corner and
 * UD-edge rows are indexed by symmetry coordinates through the Symmetry S2R and R2S arrays, and
 * the phase-2 tables cover only the moves in TwoPhaseSolver.PHASE2_MOVE.
 */
package oyyq.cube.cubical.cube333;

import oyyq.cube.tool.CubeTool;
import oyyq.util.io.DataSL;

public class CoordCube {

    // 选择座标的移动表
    static short[][]    CHOOSE_MOVE = new short[TwoPhaseSolver.N_CHOOSE][CubeTool.N_MOVE_PER_SHIFT];

    // 选择座标的共轭表
    static short[][]    CHOOSE_CONJ = new short[TwoPhaseSolver.N_CHOOSE][8];

    // 扭转对称座标的移动表
    static short[][]    TWIST_SYM_MOVE = new short[Symmetry.N_TWIST_SYM][CubeTool.N_MOVE_PER_SHIFT];

    // 翻转对称座标的移动表
    static short[][]    FLIP_SYM_MOVE = new short[Symmetry.N_FLIP_SYM][CubeTool.N_MOVE_PER_SHIFT];

    // 角块对称座标的移动表
    static short[][]    CORNER_SYM_MOVE = new short[Symmetry.N_CORNER_SYM][TwoPhaseSolver.PHASE2_MOVE_COUNT];

    // 上下棱块对称座标的移动表
    static short[][]    UD_EDGE_SYM_MOVE = new short[Symmetry.N_UD_EDGE_SYM][TwoPhaseSolver.PHASE2_MOVE_COUNT];

    // 中层块排序座标的移动表
    static short[][]    SLICE_MOVE = new short[TwoPhaseSolver.N_SLICE_PERM][TwoPhaseSolver.PHASE2_MOVE_COUNT];

    // 中层块排序座标的共轭表
    static short[][]    SLICE_CONJ = new short[TwoPhaseSolver.N_SLICE_PERM][Symmetry.N_SYM];

    // 移动表文件名
    private static final String MOVE_TABLE_FNAME = "333_move.dat";

    //初始化
    static {
        // The table arrays are declared above this block, so they are allocated before it runs;
        // loading and the builders fill them in place.
        initMoveConjTables();
    }

    /*************************************************************************************************/

    // 构建选择座标的共轭表
    private static void initChooseConjugate() {

        // Both cubes are reused for every row: c is reset through setChoose and d receives each
        // conjugate.
        CubieCube c = new CubieCube();
        CubieCube d = new CubieCube();

        // 选块
        for (int i = 0; i < TwoPhaseSolver.N_CHOOSE; i++) {

            // 获取座标
            c.setChoose(i);

            // 8种对称
            for (int s = 0; s < Symmetry.N_SYM; s+=2) {
                // Only even symmetries are used, and symmetry s goes into column s>>1, e.g. s = 6
                // lands in column 3; the entry is the coordinate of c conjugated by the inverse of
                // s.
                Symmetry.conjugate(c, Symmetry.SYM_INV[s], d);
                CHOOSE_CONJ[i][s >> 1] = (short) d.getChoose();
            }

        }
    }

    // 读取(生成)座标的魔方移动表和共轭表
    private static void initMoveConjTables() {

        // 读取座标的魔方移动表和共轭表
        if(DataSL.load2DMatrices(MOVE_TABLE_FNAME, FLIP_SYM_MOVE, TWIST_SYM_MOVE, CHOOSE_MOVE, CORNER_SYM_MOVE, UD_EDGE_SYM_MOVE, SLICE_MOVE, CHOOSE_CONJ, SLICE_CONJ)){
            // Load and save list the eight tables in the same order; keep both lists in step when
            // adding or reordering a table.
            return;
        }

        // 生成各座标的移动表
        initFlipSymMove();
        initTwistSymMove();
        initChooseMove();
        initCornerSymMove();
        initUDEdgeSymMove();
        initSliceMove();
        initChooseConjugate();
        initSliceConjugate();

        // 保存座标的魔方移动表和共轭表
        DataSL.save2DMatrices(MOVE_TABLE_FNAME, FLIP_SYM_MOVE, TWIST_SYM_MOVE, CHOOSE_MOVE, CORNER_SYM_MOVE, UD_EDGE_SYM_MOVE, SLICE_MOVE, CHOOSE_CONJ, SLICE_CONJ);
    }

    // 生成翻转座标的魔方移动表
    private static void initFlipSymMove() {

        CubieCube c = new CubieCube();
        CubieCube d = new CubieCube();

        // 翻转(对称)
        for (int i = 0; i < Symmetry.N_FLIP_SYM; i++) {

            // 获取座标
            int n = Symmetry.FLIP_S2R[i];
            // One representative raw flip per symmetry class is set from FLIP_S2R, so row i is
            // indexed by the symmetry coordinate, not the raw flip.
            c.setFlip(n);

            // 18种移动
            for (int m = 0; m < CubeTool.N_MOVE_PER_SHIFT; m++) {
                CubieCube.cubeMult(c, CubieCube.MOVE_CUBES[m], d);
                // The raw flip after the move is mapped back through FLIP_R2S, so each entry is
                // what FLIP_R2S gives for the resulting raw flip.
                FLIP_SYM_MOVE[i][m] = Symmetry.FLIP_R2S[d.getFlip()];
            }

        }
    }

    // 生成扭转座标的移动表
    private static void initTwistSymMove() {

        CubieCube c = new CubieCube();
        CubieCube d = new CubieCube();

        // 扭转(对称)
        for (int i = 0; i < Symmetry.N_TWIST_SYM; i++) {

            // 获取座标
            int n = Symmetry.TWIST_S2R[i];
            c.setTwist(n);

            // 18种移动
            for (int m = 0; m < CubeTool.N_MOVE_PER_SHIFT; m++) {
                CubieCube.cubeMult(c, CubieCube.MOVE_CUBES[m], d);
                // Same scheme as the flip table: representative in through TWIST_S2R, result out
                // through TWIST_R2S.
                TWIST_SYM_MOVE[i][m] = Symmetry.TWIST_R2S[d.getTwist()];
            }

        }
    }

    // 生成选择座标的魔方移动表
    private static void initChooseMove() {

        CubieCube c = new CubieCube();
        CubieCube d = new CubieCube();

        // 选块
        for (int i = 0; i < TwoPhaseSolver.N_CHOOSE; i++) {

            // 获取座标
            c.setChoose(i);

            // 18种移动
            for (int m = 0; m < CubeTool.N_MOVE_PER_SHIFT; m++) {
                CubieCube.cubeMult(c, CubieCube.MOVE_CUBES[m], d);
                // The choose coordinate is stored raw, not symmetry-reduced, so each of the
                // N_CHOOSE values gets its own row and the result must fit in a short.
                CHOOSE_MOVE[i][m] = (short) d.getChoose();
            }

        }
    }

    // 生成角块对称座标的魔方移动表
    private static void initCornerSymMove() {

        CubieCube c = new CubieCube();
        CubieCube d = new CubieCube();

        // 角块(对称)
        for (int i = 0; i < Symmetry.N_CORNER_SYM; i++) {

            // The mask keeps the low 16 bits, so a value stored as a negative short reads as its
            // unsigned number, e.g. -1 becomes 65535.
            int n = Symmetry.CORNER_S2R[i] & 0xffff;
            c.setCornerPerm(n);

            // 10种移动
            for (int m = 0; m < TwoPhaseSolver.PHASE2_MOVE_COUNT; m++) {
                // Column m stands for move PHASE2_MOVE[m], not move m, so readers of this table
                // must index it by position in PHASE2_MOVE.
                CubieCube.cubeMult(c, CubieCube.MOVE_CUBES[TwoPhaseSolver.PHASE2_MOVE[m]], d);
                CORNER_SYM_MOVE[i][m] = Symmetry.CORNER_R2S[d.getCornerPerm()];
            }

        }
    }

    // 生成上下棱块座标的魔方移动表
    private static void initUDEdgeSymMove() {

        CubieCube c = new CubieCube();
        CubieCube d = new CubieCube();

        // 上下棱块(对称)
        for (int i = 0; i < Symmetry.N_UD_EDGE_SYM; i++) {

            int n = Symmetry.UD_EDGE_S2R[i] & 0xffff;
            // Same 16-bit mask and phase-2 column order as the corner table.
            c.setUD8Edge(n);

            // 10种移动
            for (int m = 0; m < TwoPhaseSolver.PHASE2_MOVE_COUNT; m++) {
                CubieCube.cubeMult(c, CubieCube.MOVE_CUBES[TwoPhaseSolver.PHASE2_MOVE[m]], d);
                UD_EDGE_SYM_MOVE[i][m] = Symmetry.UD_EDGE_R2S[d.getUD8Edge()];
            }

        }
    }

    // 生成中层棱块座标的魔方移动表
    private static void initSliceMove() {

        CubieCube c = new CubieCube();
        CubieCube d = new CubieCube();

        // 中层棱块
        for (int i = 0; i < TwoPhaseSolver.N_SLICE_PERM; i++) {

            // 获取排序座标
            c.setUDSliceSorted(i);

            // 10种移动
            for (int m = 0; m < TwoPhaseSolver.PHASE2_MOVE_COUNT; m++) {
                CubieCube.cubeMult(c, CubieCube.MOVE_CUBES[TwoPhaseSolver.PHASE2_MOVE[m]], d);
                // Raw sorted-slice coordinate, again with columns in PHASE2_MOVE order.
                SLICE_MOVE[i][m] = (short) d.getUDSliceSorted();
            }

        }
    }

    // 构建中层棱块座标的共轭表
    private static void initSliceConjugate() {

        CubieCube c = new CubieCube();
        CubieCube d = new CubieCube();

        // 中层棱块
        for (int i = 0; i < TwoPhaseSolver.N_SLICE_PERM; i++) {

            // 获取座标
            c.setUDSliceSorted(i);

            // 16种对称
            for (int s = 0; s < Symmetry.N_SYM; s++) {
                // Unlike the choose table, every symmetry from 0 to N_SYM-1 gets its own column
                // here.
                Symmetry.conjugate(c, Symmetry.SYM_INV[s], d);
                SLICE_CONJ[i][s] = (short) d.getUDSliceSorted();
            }

        }
    }

}
