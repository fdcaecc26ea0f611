/*
 * Static helpers over integer move codes, laid out as three turn amounts per axis and six axes per
 * layer count, that give a move's inverse or its text symbol.
 */
package oyyq.cube.tool;

/**
 * 魔方的工具方法集.
 *
 */
public final class CubeTool {
	private CubeTool() {
		throw new UnsupportedOperationException(
				"This class can not be instantialized!");
	}

	/**
	 * 每个轴的转动数量.
	 */
	public static final int N_MOVE_PER_AXIS = 3;
	/**
	 * 每个转动层数的所有转动数量之和.
	 */
	public static final int N_MOVE_PER_SHIFT = 18;

	/**
	 * 返回给定转动的逆向转动编号.
	 *
	 * @param move
	 *            转动编号.
	 * @return 逆向转动编号.
	 * @throws IllegalArgumentException
	 *             异常转动编号.
	 */
	public static int reverseMove(int move) {
		if (move < 0)
			throw new IllegalArgumentException("Unsupported move!");
		// Amounts 0 and 2 swap while 1 maps to itself: move 5 has amount 2 and base 3, giving 3,
		// while move 4 stays 4.
		int amount = move % N_MOVE_PER_AXIS;
		move /= N_MOVE_PER_AXIS;
		move *= N_MOVE_PER_AXIS;
		return move + (2 - amount) % N_MOVE_PER_AXIS;
	}

	/**
	 * 将转动编号变成字面符号表示.
	 *
	 * @param move
	 *            转动编号.
	 * @return 转动符号.
	 * @throws IllegalArgumentException
	 *             异常转动编号.
	 */
	public static String move2Str(int move) {
		if (move < 0)
			throw new IllegalArgumentException("Unsupported move!");
		int shift = move / N_MOVE_PER_SHIFT;
		shift++;
		move %= N_MOVE_PER_SHIFT;
		int axis = move / N_MOVE_PER_AXIS;
		int amount = move % N_MOVE_PER_AXIS;
		StringBuilder sb = new StringBuilder();
		// The layer count is printed only from 3 up and "w" from 2 up; the axis is move % 18 / 3,
		// so it stays in 0..5. For example, move 40 gives shift 3, axis 1 and amount 1, producing
		// "3Rw2".
		if (shift > 2)
			sb.append(shift);
		sb.append("URFDLB".charAt(axis));
		if (shift >= 2)
			sb.append("w");
		sb.append(" 2'".charAt(amount));
		return sb.toString().trim();
	}
}
