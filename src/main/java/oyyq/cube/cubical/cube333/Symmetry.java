/*
 * Builds the cube symmetries as CubieCube objects and tabulates how they compose and how they
 * relabel the 18 moves. It then groups the flip, twist, corner-permutation and up/down
 * edge-permutation coordinates into classes under these symmetries. The static block fills every
 * table in a needed order: the symmetry cubes and their inverses come first, because conjugate and
 * the move table rely on them. The class tables are loaded from a data file, or are computed and
 * then saved.
 */
package oyyq.cube.cubical.cube333;

import oyyq.util.io.DataSL;

/**
 * 对称操作
 * 
 *
 */
public class Symmetry {
	//对称旋转的数量
	public static final int N_TWIST_SYM = 324;
	public static final int N_FLIP_SYM = 336;
	public static final int N_CORNER_SYM = 2768;
	public static final int N_UD_EDGE_SYM = 2768;
	
	/**
	 * Symmetry的数量
	 */
	public static final int N_SYM = 16;
	
	private static CubieCube[] SYM_CUBES = new CubieCube[N_SYM];
	static byte[] SYM_INV = new byte[N_SYM];
	/**
	 * 关于对称操作的乘法<br>
	 * 对称操作乘以对称操作 输出为一个对称操作
	 */
	static byte[][] SYM_MULT = new byte[N_SYM][N_SYM];
	/**
	 * 应用在魔方块上的对称变换的乘法<br>
	 * 对称操作乘以转动 输出为一个转动
	 */
	static byte[][] SYM_MOVE = new byte[N_SYM][18];
	
	private static CubieCube[] URF_CUBES = new CubieCube[3];
	/**
	 * Row 0 leaves every index unchanged; rows 1 and 2 permute the 18 indices in groups of three,
	 * keeping each face's three turns together.
	 */
	static byte[][] URF_MOVES = {
			{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17},
			{6,7,8,0,1,2,3,4,5,15,16,17,9,10,11,12,13,14},
			{3,4,5,6,7,8,0,1,2,12,13,14,15,16,17,9,10,11}
	};
	
	/**
	 * S2R holds each class's representative coordinate, R2S packs a class index with a symmetry
	 * that reaches each coordinate, and SYMSTATE holds a bitmask of the symmetries that fix the
	 * representative.
	 */
	static short[] FLIP_S2R = new short[N_FLIP_SYM];
	static short[] FLIP_R2S = new short[CubieCube.N_FLIP];
	static short[] FLIP_SYMSTATE = new short[N_FLIP_SYM];
	
	static short[] TWIST_S2R = new short[N_TWIST_SYM];
	static short[] TWIST_R2S = new short[CubieCube.N_TWIST];
	static short[] TWIST_SYMSTATE = new short[N_TWIST_SYM];
	
	static short[] CORNER_S2R = new short[N_CORNER_SYM];
	static short[] CORNER_R2S = new short[CubieCube.N_CORNER_PERM];
	static short[] CORNER_SYMSTATE = new short[N_CORNER_SYM];
	
	static short[] UD_EDGE_S2R = new short[N_UD_EDGE_SYM];
	// 上下层8个棱块的排列数 8!
	static short[] UD_EDGE_R2S = new short[TwoPhaseSolver.N_UD_EDGE_PERM];
	static short[] UD_EDGE_SYMSTATE = new short[N_UD_EDGE_SYM];
	
	static {
		initSymCubes();
		initSymMove();
		initURFCubes();
		initSyms();
	}
	
	private static void initSymCubes() {
		CubieCube c = new CubieCube();
		CubieCube f2 = new CubieCube(28783, 183417263, 0, 0);
		CubieCube u4 = new CubieCube(5889, 119765538, 0, 7);
		CubieCube lr2 = new CubieCube(5167, 7622063, 0, 0);
		// Every twist of 3 marks all corners mirrored, so a product with lr2 toggles the mirror
		// state in cubeMult.
		lr2.twist = new byte[] {3,3,3,3,3,3,3,3};
		
		// Entry i stores the product before it is extended: each step multiplies by u4, every
		// fourth also by f2 and every eighth also by lr2, so entry 0 is the solved cube.
		for (int i = 0; i < N_SYM; i++) {
			SYM_CUBES[i] = new CubieCube(c);
			CubieCube.cubeMult(c, u4, c);
			if((i & 0b11) == 3) CubieCube.cubeMult(c, f2, c);
			if((i & 0b111) == 7) CubieCube.cubeMult(c, lr2, c);
		}
		
		for (int i = 0; i < N_SYM; i++) {
			for (byte j = 0; j < N_SYM; j++) {
				CubieCube.cubeMult(SYM_CUBES[i], SYM_CUBES[j], c);
				for (byte k = 0; k < N_SYM; k++) {
					if(c.equals(SYM_CUBES[k])) {
						SYM_MULT[i][j] = k;
						// SYM_CUBES[0] is the solved cube, so a product equal to it makes j the
						// inverse of i.
						if(k==0) {SYM_INV[i] = j;}
					}
				}
			}
		}
	}
	
	private static void initSymMove() {
		CubieCube c = new CubieCube();
		for (int i = 0; i < 18; i++) {
			for (int j = 0; j < N_SYM; j++) {
				// SYM_MOVE[j][i] becomes the first move equal to move i conjugated by the inverse
				// of symmetry j.
				conjugate(CubieCube.MOVE_CUBES[i], SYM_INV[j], c);
				for (byte k = 0; k < 18; k++) {
					if(c.equals(CubieCube.MOVE_CUBES[k])) {
						SYM_MOVE[j][i] = k;
						break;
					}
				}
			}
		}
	}
	
	private static void initURFCubes() {
		URF_CUBES[0] = new CubieCube();
		URF_CUBES[1] = new CubieCube(25980, 456178966, 1373, 687);
		URF_CUBES[2] = new CubieCube(11238, 154919267, 1906, 2040);
	}
	
	private static void initSyms() {
		// The four init methods and the save run only when DataSL.loadArrays returns false.
		if(!DataSL.loadArrays(SYMS_FNAME, FLIP_S2R, FLIP_R2S, FLIP_SYMSTATE,
				TWIST_S2R, TWIST_R2S, TWIST_SYMSTATE,
				CORNER_S2R, CORNER_R2S, CORNER_SYMSTATE,
				UD_EDGE_S2R, UD_EDGE_R2S, UD_EDGE_SYMSTATE)) {
			initFlipSym();
			initTwistSym();
			initCornerSym();
			initUDEdgeSym();
			DataSL.saveArrays(SYMS_FNAME, FLIP_S2R, FLIP_R2S, FLIP_SYMSTATE,
					TWIST_S2R, TWIST_R2S, TWIST_SYMSTATE,
					CORNER_S2R, CORNER_R2S, CORNER_SYMSTATE,
					UD_EDGE_S2R, UD_EDGE_R2S, UD_EDGE_SYMSTATE);
		}
	}
	
	/**
	 * 应用对称变换到魔方块上
	 * 
	 * @param one     输入
	 * @param i       对称变换的索引
	 * @param result  输出
	 */
	static void conjugate(CubieCube one, int i, CubieCube result) {
		// Computes inverse(i) * one * i; the second call may reuse result as an input because
		// cubeMult writes into fresh arrays.
		CubieCube.cubeMult(SYM_CUBES[SYM_INV[i]], one, result);
		CubieCube.cubeMult(result, SYM_CUBES[i], result);
	}
	
	/**
	 * 将魔方绕URF三轴其中之一旋转
	 * 
	 * @param one    魔方
	 * @param i      旋转索引
	 * @param result 返回魔方
	 */
	static void URFConjugate(CubieCube one, int i, CubieCube result) {
		// (4 >> i) & 3 selects the left factor: index 0 for i = 0, 2 for i = 1 and 1 for i = 2.
		CubieCube.cubeMult(URF_CUBES[(4 >> i)&0b11], one, result);
		CubieCube.cubeMult(result, URF_CUBES[i], result);
	}
	
	/**
	 * 初始化棱方向的 state2rep
	 * 
	 * FLIP_S2R
	 * FLIP_R2S
	 * FLIP_SYMSTATE
	 */
	private static void initFlipSym() {
		int count = 0;
		// One bit per flip coordinate marks those already reached from an earlier representative;
		// i >> 3 picks the byte and i & 7 the bit.
		byte[] occupied = new byte[(CubieCube.N_FLIP+7)>>3];
		CubieCube c = new CubieCube();
		CubieCube d = new CubieCube();
		for (short i = 0; i < CubieCube.N_FLIP; i++) {
			if((occupied[i>>3] & (1<<(i&0b111))) != 0) continue;
			c.setFlip(i);
			// Only the eight even symmetries are tried, so j >> 1 fits in three bits. Example:
			// class 5 reached by j = 6 stores 5 << 3 | 3 = 43 in R2S.
			for (int j = 0, idx; j < N_SYM; j+=2) {
				conjugate(c, j, d);
				idx = d.getFlip();
				occupied[idx>>3] |= (1<<(idx&0b111));
				//i 作为一个 symmetry或 antisymmetry状态
				if(idx == i) FLIP_SYMSTATE[count] |= (1 << (j>>1));
				FLIP_R2S[idx] = (short) ((count<<3)|(j>>1));
			}
			// The first unmarked coordinate of each class becomes its representative, so S2R is
			// ascending.
			FLIP_S2R[count++] = i;
		}
	}
	
	/**
	 * 初始化角方向的 state2rep
	 * 
	 * TWIST_S2R
	 * TWIST_R2S
	 * TWIST_SYMSTATE
	 */
	private static void initTwistSym() {
		int count = 0;
		byte[] occupied = new byte[(CubieCube.N_TWIST+7)>>3];
		CubieCube c = new CubieCube(), d = new CubieCube();
		for (short i = 0; i < CubieCube.N_TWIST; i++) {
			if((occupied[i>>3] & (1<<(i&0b111))) != 0) continue;
			c.setTwist(i);
			for (int j = 0, idx; j < N_SYM; j+=2) {
				conjugate(c, j, d);
				idx = d.getTwist();
				occupied[idx>>3] |= (1<<(idx&0b111));
				//i 作为一个 symmetry或 antisymmetry状态
				if(idx == i) TWIST_SYMSTATE[count] |= (1 << (j>>1));
				TWIST_R2S[idx] = (short) ((count<<3)|(j>>1));
			}
			TWIST_S2R[count++] = i;
		}
	}
	
	/**
	 * 初始化角排列的 state2rep
	 * 
	 * CORNER_S2R
	 * CORNER_R2S
	 * CORNER_SYMSTATE
	 */
	private static void initCornerSym() {
		int count = 0, i, idx, s;
		byte[] occupied = new byte[(CubieCube.N_CORNER_PERM+7)>>3];
		CubieCube c = new CubieCube();
		CubieCube d = new CubieCube();
		for (i = 0; i < CubieCube.N_CORNER_PERM; i++) {
			if((occupied[i>>3] & (1<<(i&0b111))) != 0) continue;
			c.setCornerPerm(i);
			// All 16 symmetries are used here, so R2S keeps s in the low four bits and the class
			// index above them.
			for (s = 0; s < N_SYM; s++) {
				conjugate(c, s, d);
				idx = d.getCornerPerm();
				occupied[idx>>3] |= (1<<(idx&0b111));
				if(idx == i) CORNER_SYMSTATE[count] |= (1<<s);
				CORNER_R2S[idx] = (short) ((count<<4)|s);
			}
			CORNER_S2R[count++] = (short) i;
		}
	}
	
	/**
	 * 初始化上下面的棱块排列的 state2rep 
	 * 
	 * UD_EDGE_S2R
	 * UD_EDGE_R2S
	 * UD_EDGE_SYMSTATE
	 */
	private static void initUDEdgeSym() {
		int count = 0, i, idx, j;
		byte[] occupied = new byte[(TwoPhaseSolver.N_UD_EDGE_PERM+7)>>3];
		CubieCube c = new CubieCube();
		CubieCube d = new CubieCube();
		for (i = 0; i < TwoPhaseSolver.N_UD_EDGE_PERM; i++) {
			if((occupied[i>>3] & (1<<(i&0b111))) != 0) continue;
			// setUD8Edge also resets the slice edges, so each conjugation sees only the eight
			// up/down edges set by i.
			c.setUD8Edge(i);
			for (j = 0; j < N_SYM; j++) {
				conjugate(c, j, d);
				idx = d.getUD8Edge();
				occupied[idx>>3] |= (1<<(idx&0b111));
				if(idx == i) UD_EDGE_SYMSTATE[count] |= (1<<j);
				UD_EDGE_R2S[idx] = (short) ((count<<4)|j);
			}
			UD_EDGE_S2R[count++] = (short) i;
		}
	}
	
	/**
	 * A static final String with a constant initializer is a compile-time constant, so initSyms
	 * sees its value although the static block comes earlier.
	 */
	private static final String SYMS_FNAME = "333_syms.dat";
}
