/*
 * Holds a 3x3x3 cube as piece arrays: which corner and edge sits in each slot, plus each piece's
 * twist or flip. It converts these arrays to and from integer coordinates through Util. Moves are
 * applied by multiplying with the 18 move cubes built in the static block. cubeMult is the shared
 * composition step, also used for inverses and by symmetry conjugation. Each setter overwrites
 * only the array it encodes, so a full state needs all four, as the int constructor does.
 */
package oyyq.cube.cubical.cube333;

import java.util.Arrays;
import java.util.Random;

import oyyq.cube.cubical.Cube;
import oyyq.cube.math.Util;

/**
 * 用于描述块状魔方的数据<br>
 * 
 * 一共有8个角块 和 12个棱块<br>
 * 
 * 角排列CP, 棱排列EP, 角方向CO, 棱方向EO
 * 
 *
 */
public class CubieCube extends Cube {
	//上下层棱块坐标
	public static final byte UF = 0; public static final byte UL = 1; public static final byte UB = 2; public static final byte UR = 3;
	public static final byte DF = 4; public static final byte DL = 5; public static final byte DB = 6; public static final byte DR = 7;
	
	//中层棱块坐标
	public static final byte FL = 8; public static final byte BL = 9; public static final byte BR = 10; public static final byte FR = 11;
	
	
	/**
	 * 棱的个数
	 */
	public static final byte N_EDGE = 12;
	/**
	 * 角方向(CO)的个数
	 */
	public static final int N_TWIST = 2187;
	/**
	 * 棱方向(EO)的个数
	 */
	public static final int N_FLIP = 2048;
	/**
	 * 棱排列的个数(EP)
	 */
	public static final int N_EDGE_PERM = 479001600;
	/**
	 * 角排列的个数
	 */
	public static final int N_CORNER_PERM = 40320;
	
	/**
	 * 18种旋转
	 */
	static CubieCube[] MOVE_CUBES = new CubieCube[18];
	
	static {
		// The MOVE_CUBES field initializer runs first in textual order, so the array exists when
		// initMoveCubes fills it.
		initMoveCubes();
	}
	
	
	
	/**
	 * 维度
	 */
	public final int size = 3;
	
	// 不可直接修改的参数
	/**
	 * 角部件的排列
	 */
	private byte[] cornerPerm = {0,1,2,3,4,5,6,7};
	/**
	 * 棱部件的排列
	 */
	private byte[] edgePerm = {0,1,2,3,4,5,6,7,8,9,10,11};
	/**
	 * 角部件的扭转(方向)
	 */
	byte[] twist = new byte[8];
	/**
	 * 棱部件的翻转
	 */
	private byte[] flip = new byte[12];

	/**
	 * 构造器<br>
	 * 创建一个已复原的魔方块对象
	 */
	public CubieCube() {}
	
	/**
	 * 构造器<br>
	 * 根据给定参数创建一个魔方块对象
	 * 
	 * @param cornerPerm 角排列
	 * @param edgePerm   棱排列
	 * @param twist      角方向
	 * @param flip       棱方向
	 */
	public CubieCube(byte[] cornerPerm, byte[] edgePerm, byte[] twist, byte[] flip) {
		// Arguments are copied element by element, so the new cube shares no array with the
		// caller, and any failing check throws before the object can be used.
		if(cornerPerm == null || edgePerm == null || twist == null || flip == null ||
				cornerPerm.length != 8 || edgePerm.length != 12 || twist.length != 8 || flip.length != 12)
			throw new IllegalArgumentException("invalid parameters!");
		int twistTotal = 0;
		int flipTotal = 0;
		// Bit k of maskCorner or maskEdge records that piece k has already appeared, which rejects
		// duplicates such as two entries equal to 3.
		int maskCorner = 0;
		int maskEdge = 0;
		for (int i = 0; i < 12; i++) {
			if(edgePerm[i] < 0 || edgePerm[i] > 11 || (maskEdge & (1 << edgePerm[i])) != 0 )
				throw new IllegalArgumentException("invalid edge permutation!");
			else { maskEdge |= (1 << edgePerm[i]); }
			// Only 0 and 1 pass this mask, and XOR-ing them leaves the flip parity in the low bit
			// of flipTotal.
			if((flip[i] & 0b11111110) != 0)
				throw new IllegalArgumentException("invalid flip!");
			else { flipTotal ^= flip[i]; }
			
			if(i < 8) {
				// The mask also rejects negative bytes, because they sign-extend to an int with
				// high bits set.
				if((cornerPerm[i] & 0b11111000) != 0 || (maskCorner & (1 << cornerPerm[i])) != 0)
					throw new IllegalArgumentException("invalid corner permutation!");
				else {  maskCorner |= (1 << cornerPerm[i]);  }
				// Twists 3 to 5 are the mirrored orientations listed at cubeMult; they are summed
				// like 0 to 2, and only the sum modulo 3 is checked.
				if(twist[i] < 0 || twist[i] > 5)
					throw  new IllegalArgumentException("invalid twist!");
				else { twistTotal += twist[i]; }
				
				this.cornerPerm[i] = cornerPerm[i];
				this.twist[i] = twist[i];
			}
			this.edgePerm[i] = edgePerm[i];
			this.flip[i] = flip[i];
		}
		
		// Parity checks need every element, so they run after the loop: an odd count of flipped
		// edges fails here, and a twist sum such as 1+1 = 2 fails below.
		if((flipTotal & 0b00000001) != 0)
			throw new IllegalArgumentException("wrong flip!");
		
		if (twistTotal % 3 != 0)
			throw new IllegalArgumentException("wrong twist!");
	}
	
	/**
	 * 构造器
	 * 
	 * @param cornerPerm 角排列
	 * @param edgePerm   棱排列
	 * @param twist      角方向
	 * @param flip       棱方向
	 */
	public CubieCube(int cornerPerm, int edgePerm, int twist, int flip) {
		// Each coordinate must lie in its index range, for example 0 to 12!-1 for edgePerm; the
		// setters fill separate arrays, so their order does not matter.
		if(cornerPerm < 0 || cornerPerm >= N_CORNER_PERM || 
				edgePerm < 0 || edgePerm >= N_EDGE_PERM || 
				twist < 0 || twist >= N_TWIST ||
				flip < 0 || flip >= N_FLIP)
		throw new IllegalArgumentException("invalid parameters");
		setCornerPerm(cornerPerm);
		setEdgePerm(edgePerm);
		setTwist(twist);
		setFlip(flip);
	}
	
	/**
	 * 复制(clone)
	 * 
	 * @param c 另一个魔方块对象
	 */
	public CubieCube(CubieCube c) {
		// Copies into this object's own arrays, so writing one cube's arrays leaves the other
		// unchanged.
		System.arraycopy(c.cornerPerm, 0, cornerPerm, 0, 8);
		System.arraycopy(c.edgePerm, 0, edgePerm, 0, 12);
		System.arraycopy(c.twist, 0, twist, 0, 8);
		System.arraycopy(c.flip, 0, flip, 0, 12);
	}
	
	/**
	 * 获得相应位置的角部件
	 * 
	 * @param i 位置
	 * 
	 * @return 该位置的角部件
	 */
	public byte getCorner(int i) {
		// Out-of-range positions yield -1 instead of throwing, as in getEdge, getTwist(int) and
		// getFlip(int).
		return (i < 0 || i >= 8) ? -1 : cornerPerm[i];
	}
	
	/**
	 * 获得角排列
	 * 
	 * @return 角排列
	 */
	public int getCornerPerm() {
		return Util.getNPerm(cornerPerm, 8);
	}
	
	/**
	 * 设置角排列
	 * 
	 * @param idx 角排列
	 */
	public void setCornerPerm(int idx) {
		Util.setNPerm(cornerPerm, idx, 8);
	}
	
	/**
	 * 获得相应位置的棱部件
	 * 
	 * @param i 位置
	 * 
	 * @return 该位置的棱部件
	 */
	public byte getEdge(int i) {
		return (i < 0 || i >= 12) ? -1 : edgePerm[i];
	}
	
	/**
	 * 获得棱排列
	 * 
	 * @return 棱排列
	 */
	public int getEdgePerm() {
		return Util.getNPerm(edgePerm, 12);
	}
	
	/**
	 * 设置棱排列
	 * 
	 * @param idx 棱排列
	 */
	public void setEdgePerm(int idx) {
		Util.setNPerm(edgePerm, idx, 12);
	}
	
	/**
	 * 获得角方向
	 * 
	 * @return 角方向
	 */
	public int getTwist() {
		return Util.getNTwist(twist, 8);
	}
	
	/**
	 * 获得相应位置的角部件的方向
	 * 
	 * @param i 位置
	 * 
	 * @return 该位置的角部件的方向
	 */
	public byte getTwist(int i) {
		return (i < 0 || i >= 8) ? -1 : twist[i];
	}
	
	/**
	 * 设置角部件方向
	 * 
	 * @param idx 角部件方向
	 */
	public void setTwist(int idx) {
		Util.setNTwist(twist, idx, 8);
	}
	
	/**
	 * 获得棱方向
	 * 
	 * @return 棱方向
	 */
	public int getFlip() {
		return Util.getNFlip(flip, 12);
	}
	
	/**
	 * 获得相应位置的棱部件的方向
	 * 
	 * @param i 位置
	 * 
	 * @return 该位置的棱部件的方向
	 */
	public byte getFlip(int i) {
		return (i < 0 || i >= 12) ? -1 : flip[i];
	}
	
	/**
	 * 设置棱部件方向
	 * 
	 * @param idx 棱部件方向
	 */
	public void setFlip(int idx) {
		Util.setNFlip(flip, idx, 12);
	}
	
	/**
	 * 获得中层棱块所在位置的组合(不计其排列)
	 * 
	 * @return 组合索引
	 */
	public int getChoose() {
		// Divides the sorted slice index by 24, the number of orders of four edges, matching
		// setChoose, which multiplies by 24; each block of 24 sorted indices thus counts as one
		// set of positions.
		return Util.get4Comb(edgePerm, 12, 8) / 24;
	}
	
	/**
	 * 设置中层棱块所在位置的组合
	 * 
	 * @param idx 组合索引
	 */
	public void setChoose(int idx) {
		Util.set4Comb(edgePerm, idx * 24, 12, 8);
	}
	
	/**
	 * 高位为中层棱组合, 低11位为棱方向
	 * 
	 * @return 合并后的索引
	 */
	public int getFlipUDSlice() {
		// The flip index fits in 11 bits because N_FLIP is 2048 = 2^11. Example: choose 3 and flip
		// 5 give 3*2048 + 5 = 6149, and setFlipUDSlice(6149) recovers 6149 & 2047 = 5 and 6149 >>
		// 11 = 3.
		return (getChoose() << 11) | getFlip();
	}
	
	/**
	 * 高位为中层棱组合, 低11位为棱方向
	 * 
	 * @param idx 合并后的索引
	 */
	public void setFlipUDSlice(int idx) {
		setFlip(idx & 0b11111111111);
		setChoose(idx >> 11);
	}
	
	/**
	 * 获得上下层8个棱块的排列
	 * 
	 * @return 排列索引
	 */
	public int getUD8Edge() {
		return Util.getNPerm(edgePerm, 8);
	}
	
	/**
	 * 设置上下层8个棱块的排列, 中层棱块复位
	 * 
	 * @param idx 排列索引
	 */
	public void setUD8Edge(int idx) {
		Util.setNPerm(edgePerm, idx, 8);
		// Slots 8 to 11 are reset to their own pieces, so the result depends only on idx and not
		// on the edges that were there before.
		for (int i = 8; i < 12; i++) {edgePerm[i] = (byte)i;}
	}
	
	/**
	 * 获得中层棱块的位置及排列
	 * 
	 * @return 索引
	 */
	public int getUDSliceSorted() {
		return Util.get4Comb(edgePerm, 12, 8);
	}
	
	/**
	 * 设置中层棱块的位置及排列
	 * 
	 * @param i 索引
	 */
	public void setUDSliceSorted(int i) {
		Util.set4Comb(edgePerm, i, 12, 8);
	}
	
	public void move(int move) {
		// Negative indices wrap around: -1 gives 18 - 1 = 17, and -18 gives 18, which the next
		// line turns into 0.
		if (move < 0){ move = 18 - (-move)%18; } 
		move %= 18;
		// Passing this as both factor and result works because cubeMult builds new arrays before
		// assigning them.
		cubeMult(this, MOVE_CUBES[move], this);
	}
	
	@Override
	public void move(int axis, int layer, int offset) {
		if (axis < 0 || axis > 5) {
			return;
		}
		
		switch (layer) {
		default:
			break;
		case 1:
			// offset counts quarter turns. It is shifted to a 0-based amount and wrapped into
			// 0..3: offset 1 gives move axis*3, offset -1 gives axis*3+2, and offsets 0 or 4 give
			// 3, which performs no move. Layers other than 1 are ignored.
			if (--offset < 0){ offset = 4 - (-offset)%4; } 
			offset %= 4;
			if (offset < 3) move(axis*3 + offset);
			break;
		}
	}
	
	/**
	 * 依次执行一串以空白分隔的转动, 如 "R U2 F'"
	 * 
	 * @param moves 转动序列
	 * @throws IllegalArgumentException 无法识别的转动
	 */
	public void applyMoveSequence(String moves) {
		// After trim, splitting on runs of whitespace yields an empty token only for a blank
		// string, which is skipped.
		for (String token : moves.trim().split("\\s+")) {
			if (token.isEmpty()) continue;
			// Face letters map in the order U R F D L B, and the suffix maps to 0 (none), 1 ('2')
			// or 2 (apostrophe), so "R2" becomes move 1*3 + 1 = 4. Longer tokens get -1 and throw.
			int axis = "URFDLB".indexOf(token.charAt(0));
			int amount = token.length() == 1 ? 0
					: token.length() == 2 ? " 2'".indexOf(token.charAt(1)) : -1;
			if (axis < 0 || amount < 0)
				throw new IllegalArgumentException("Unsupported move!");
			move(axis * 3 + amount);
		}
	}
	
	/**
	 * 取一个魔方块的逆
	 * 
	 * @param c 需要求逆的魔方块
	 * 
	 * @return 逆魔方块
	 */
	public static CubieCube invCube(CubieCube c) {
		// Each index is written at the slot where c holds it, which inverts the permutation. Flip
		// and twist are then read through the inverse, so the permutations must be filled first.
		CubieCube newCube = new CubieCube();
		for (byte edge = 0; edge < N_EDGE; edge++)
			newCube.edgePerm[c.edgePerm[edge]] = edge;
		for (byte edge = 0; edge < N_EDGE; edge++)
			newCube.flip[edge] = c.flip[newCube.edgePerm[edge]];
		for (byte corner = 0; corner < 8; corner++)
			newCube.cornerPerm[c.cornerPerm[corner]] = corner;
		for (byte corner = 0; corner < 8; corner++) {
			// (4 >> t) & 3 maps twist 0 to 0, 1 to 2 and 2 to 1, undoing a 120-degree turn.
			newCube.twist[corner] = (byte)(4>>c.twist[newCube.cornerPerm[corner]]&3);
		}
		return newCube;
	}
	
	/**
	 * CORNER TWIST: 0 正面 1 右旋120 2 左旋120 3反面 4右旋60 5左旋60<br>
	 * EDGE FACE: 0 正面 1反面<br>
	 * 
	 * 输出为结果
	 * 
	 * @param one     乘数
	 * @param another 被乘数
	 * @param result  结果
	 */
	public static void cubeMult(CubieCube one, CubieCube another, CubieCube result) {
		// Fresh arrays replace result's arrays only at the end, so result may be the same object
		// as one or another without corrupting the inputs mid-loop.
		byte[] cornerPerm = new byte[8];
		byte[] edgePerm = new byte[12];
		byte[] twist = new byte[8];
		byte[] flip = new byte[12];
		
		for (int i = 0; i < 8; i++) {
			// Slot i takes the piece that one holds at the slot another draws from, so another
			// acts after one.
			cornerPerm[i] = one.cornerPerm[another.cornerPerm[i]];
			//方向
			byte oriA = one.twist[another.cornerPerm[i]];
			byte oriB = another.twist[i];
			// Twists add modulo 3, with oriB negated (6 - oriB) when oriA is mirrored, and the
			// product is mirrored when exactly one factor is. Example: oriA 4, oriB 1 gives (4+5)
			// % 3 = 0, then +3 = 3; oriA 1, oriB 2 gives 0.
			byte ori = oriA; ori += (oriA < 3) ? oriB : (6 - oriB); ori %= 3;
			if((oriA>=3)^(oriB>=3)){ ori += 3; }
			twist[i] = ori;
		}
		for (int i = 0; i < 12; i++) {
			edgePerm[i] = one.edgePerm[another.edgePerm[i]];
			// Edge flips add modulo 2.
			flip[i] = (byte) (one.flip[another.edgePerm[i]] ^ another.flip[i]);
		}
		result.cornerPerm = cornerPerm;
		result.edgePerm   = edgePerm;
		result.twist = twist;
		result.flip  = flip;
	}
	
	/**
	 * 判断魔方块是否相等
	 * 
	 * @param c 魔方块对象
	 * @return 是否相等
	 */
	public boolean equals(CubieCube c) {
		// Takes a CubieCube parameter, so it overloads rather than overrides Object.equals, and
		// compares all four arrays slot by slot.
		for (int i = 0; i < N_EDGE; i++) {
			if (edgePerm[i] != c.edgePerm[i] || flip[i] != c.flip[i])
				return false;
			if (i < 8)
				if (cornerPerm[i] != c.cornerPerm[i] || twist[i] != c.twist[i])
					return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append(Arrays.toString(cornerPerm)).append("\n")
			.append(Arrays.toString(edgePerm)).append("\n")
			.append(Arrays.toString(twist)).append("\n")
			.append(Arrays.toString(flip)).toString();
	}
	
	
	/**
	 * 判断该对象是否可还原
	 * 
	 * @return 是否可还原
	 */
	public boolean isSolvable() {
		return CubieCube.isSolvable(getCornerPerm(), getEdgePerm());
	}
	
	/**
	 * 判断给定角排列对象和棱排列对象是否可还原
	 * 
	 * @param cornerPerm 角排列
	 * @param edgePerm   棱排列
	 * 
	 * @return 是否可还原
	 */
	public static boolean isSolvable(int cornerPerm, int edgePerm) {
		int parity = 0;
		// The corner and edge parities must agree, so their XOR is 0; twist and flip are not
		// examined.
		parity ^= Util.getNParity(cornerPerm, 8);
		parity ^= Util.getNParity(edgePerm, 12);
		return parity == 0;
	}
	
	/**
	 * 获得一个随机产生的魔方块(乱序)
	 * 
	 * @return 魔方块
	 */
	public static CubieCube randomCube() {
		Random r = Util.getRandomSource();
		
		// Flip, twist and corner permutation are any index in range, while the edge permutation is
		// redrawn until its parity matches the corner permutation.
		int flip = r.nextInt(N_FLIP);
		int twist = r.nextInt(N_TWIST);
		int cornerPerm = r.nextInt(N_CORNER_PERM), edgePerm;
		do	 edgePerm = r.nextInt(N_EDGE_PERM);
		while(!isSolvable(cornerPerm, edgePerm));
		return new CubieCube(cornerPerm, edgePerm, twist, flip);
	}
	
	/**
	 * 初始化旋转魔方块
	 */
	private static void initMoveCubes(){
		// 六个面各自的基本转动, 其余转动由其叠加得到
		MOVE_CUBES[0] = new CubieCube(5880 , 119750400, 0, 0);
		MOVE_CUBES[3] = new CubieCube(2912 , 328552  , 412, 0);
		MOVE_CUBES[6] = new CubieCube(20310, 323403417,1236, 1092);
		
		MOVE_CUBES[9] = new CubieCube(18   , 5880, 0, 0);
		MOVE_CUBES[12] = new CubieCube(16059, 29441808 , 1494, 0);
		MOVE_CUBES[15] = new CubieCube(489  , 2949660 , 137, 275);
		
		// Each face's base entry i is multiplied on: entry i+1 = i*i and entry i+2 = (i+1)*i,
		// giving one, two and three repeats of the base move.
		for (int i = 0; i < 18; i+=3) {
			for (int j = 1; j < 3; j++) {
				// Each slot needs a non-null cube before cubeMult assigns its arrays.
				MOVE_CUBES[i+j] = new CubieCube();
				cubeMult(MOVE_CUBES[i+j-1], MOVE_CUBES[i], MOVE_CUBES[i+j]);
			}
		}
	}
}
