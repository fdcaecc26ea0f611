package oyyq.cube.math;

import java.util.Random;

/**
 * 魔方坐标(排列、方向、组合)的编码工具方法集.
 *
 */
public final class Util {
	private Util() {
		throw new UnsupportedOperationException(
				"This class can not be instantialized!");
	}

	/**
	 * 共用的随机数源.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * 返回共用的随机数源.
	 *
	 * @return 随机数源.
	 */
	public static Random getRandomSource() {
		return RANDOM;
	}

	/**
	 * 计算n的阶乘.
	 *
	 * @param n
	 *            非负整数(不大于12).
	 * @return n!.
	 */
	public static int factorial(int n) {
		int f = 1;
		for (int i = 2; i <= n; i++)
			f *= i;
		return f;
	}

	/**
	 * 计算组合数C(n, k).
	 */
	private static int choose(int n, int k) {
		if (k < 0 || k > n)
			return 0;
		int c = 1;
		for (int i = 0; i < k; i++)
			c = c * (n - i) / (i + 1);
		return c;
	}

	/**
	 * 返回arr[0..n-1]中0..n-1的排列的字典序编号.
	 *
	 * @param arr
	 *            排列.
	 * @param n
	 *            元素个数.
	 * @return 编号, 0..n!-1.
	 */
	public static int getNPerm(byte[] arr, int n) {
		return getNPartialPerm(arr, n, n);
	}

	/**
	 * 按字典序编号设置arr[0..n-1]为0..n-1的排列, 其余元素不变.
	 *
	 * @param arr
	 *            排列.
	 * @param idx
	 *            编号, 0..n!-1.
	 * @param n
	 *            元素个数.
	 */
	public static void setNPerm(byte[] arr, int idx, int n) {
		setNPartialPerm(arr, idx, n, n);
	}

	/**
	 * 返回排列的编号; even为true时只在偶排列中编号(字典序编号除以2).
	 *
	 * @param arr
	 *            排列.
	 * @param n
	 *            元素个数.
	 * @param even
	 *            是否只计偶排列.
	 * @return 编号.
	 */
	public static int getNPerm(byte[] arr, int n, boolean even) {
		int idx = getNPerm(arr, n);
		return even ? idx >> 1 : idx;
	}

	/**
	 * 按编号设置排列; even为true时编号只计偶排列.
	 *
	 * @param arr
	 *            排列.
	 * @param idx
	 *            编号.
	 * @param n
	 *            元素个数.
	 * @param even
	 *            是否只计偶排列.
	 */
	public static void setNPerm(byte[] arr, int idx, int n, boolean even) {
		if (!even) {
			setNPerm(arr, idx, n);
			return;
		}
		idx <<= 1;
		setNPerm(arr, idx, n);
		// 字典序相邻的两个排列只差最后两个元素的交换, 奇偶相反
		if (getNParity(idx, n) != 0) {
			byte t = arr[n - 1];
			arr[n - 1] = arr[n - 2];
			arr[n - 2] = t;
		}
	}

	/**
	 * 返回字典序编号为idx的n元排列的奇偶性.
	 *
	 * @param idx
	 *            排列编号.
	 * @param n
	 *            元素个数.
	 * @return 0为偶排列, 1为奇排列.
	 */
	public static int getNParity(int idx, int n) {
		int parity = 0;
		// 各位(变进制)数字之和即逆序数
		for (int i = 2; i <= n; i++) {
			parity += idx % i;
			idx /= i;
		}
		return parity & 1;
	}

	/**
	 * 返回方向编号: arr[0..n-2]作为三进制数, 首位最高.
	 *
	 * @param arr
	 *            方向.
	 * @param n
	 *            块数.
	 * @return 编号, 0..3^(n-1)-1.
	 */
	public static int getNTwist(byte[] arr, int n) {
		int idx = 0;
		for (int i = 0; i < n - 1; i++)
			idx = idx * 3 + arr[i];
		return idx;
	}

	/**
	 * 按编号设置方向, arr[n-1]使总和为3的倍数.
	 *
	 * @param arr
	 *            方向.
	 * @param idx
	 *            编号.
	 * @param n
	 *            块数.
	 */
	public static void setNTwist(byte[] arr, int idx, int n) {
		int sum = 0;
		for (int i = n - 2; i >= 0; i--) {
			arr[i] = (byte) (idx % 3);
			sum += arr[i];
			idx /= 3;
		}
		arr[n - 1] = (byte) ((3 - sum % 3) % 3);
	}

	/**
	 * 返回翻转编号: arr[0..n-2]作为二进制数, 首位最高.
	 *
	 * @param arr
	 *            翻转.
	 * @param n
	 *            块数.
	 * @return 编号, 0..2^(n-1)-1.
	 */
	public static int getNFlip(byte[] arr, int n) {
		int idx = 0;
		for (int i = 0; i < n - 1; i++)
			idx = idx << 1 | arr[i];
		return idx;
	}

	/**
	 * 按编号设置翻转, arr[n-1]使总和为偶数.
	 *
	 * @param arr
	 *            翻转.
	 * @param idx
	 *            编号.
	 * @param n
	 *            块数.
	 */
	public static void setNFlip(byte[] arr, int idx, int n) {
		int sum = 0;
		for (int i = n - 2; i >= 0; i--) {
			arr[i] = (byte) (idx & 1);
			sum ^= arr[i];
			idx >>= 1;
		}
		arr[n - 1] = (byte) sum;
	}

	/**
	 * 返回值不小于k的4个元素的位置组合与次序:
	 * 组合编号(位置8..11为0) * 24 + 次序编号.
	 *
	 * @param arr
	 *            排列.
	 * @param n
	 *            元素个数.
	 * @param k
	 *            4个元素中的最小值.
	 * @return 编号.
	 */
	public static int get4Comb(byte[] arr, int n, int k) {
		int comb = 0, x = 0;
		byte[] order = new byte[4];
		for (int i = n - 1; i >= 0; i--) {
			if (arr[i] >= k) {
				comb += choose(n - 1 - i, x + 1);
				order[3 - x++] = (byte) (arr[i] - k);
			}
		}
		return comb * 24 + getNPerm(order, 4);
	}

	/**
	 * 按编号放置值不小于k的4个元素, 其余位置依次放0..k-1.
	 *
	 * @param arr
	 *            排列.
	 * @param idx
	 *            编号.
	 * @param n
	 *            元素个数.
	 * @param k
	 *            4个元素中的最小值.
	 */
	public static void set4Comb(byte[] arr, int idx, int n, int k) {
		byte[] order = new byte[4];
		setNPerm(order, idx % 24, 4);
		int comb = idx / 24, x = 3, other = 0;
		for (int i = 0; i < n; i++) {
			int c = choose(n - 1 - i, x + 1);
			if (x >= 0 && c <= comb) {
				comb -= c;
				arr[i] = (byte) (order[3 - x--] + k);
			} else {
				arr[i] = (byte) other++;
			}
		}
	}

	/**
	 * 返回arr[0..r-1]中r个互不相同的0..n-1之值的字典序编号.
	 *
	 * @param arr
	 *            部分排列.
	 * @param n
	 *            可选值个数.
	 * @param r
	 *            元素个数.
	 * @return 编号, 0..n!/(n-r)!-1.
	 */
	public static int getNPartialPerm(byte[] arr, int n, int r) {
		int idx = 0;
		for (int i = 0; i < r; i++) {
			// 比arr[i]小且未在前面出现过的值的个数
			int digit = arr[i];
			for (int j = 0; j < i; j++)
				if (arr[j] < arr[i])
					digit--;
			idx = idx * (n - i) + digit;
		}
		return idx;
	}

	/**
	 * 按字典序编号设置arr[0..r-1]为r个互不相同的0..n-1之值.
	 *
	 * @param arr
	 *            部分排列.
	 * @param idx
	 *            编号.
	 * @param n
	 *            可选值个数.
	 * @param r
	 *            元素个数.
	 */
	public static void setNPartialPerm(byte[] arr, int idx, int n, int r) {
		for (int i = r - 1; i >= 0; i--) {
			arr[i] = (byte) (idx % (n - i));
			idx /= n - i;
		}
		// 第i位取尚未用过的值中第arr[i]小的
		int used = 0;
		for (int i = 0; i < r; i++) {
			int v = 0;
			for (int d = arr[i]; d > 0 || (used >> v & 1) != 0; v++)
				if ((used >> v & 1) == 0)
					d--;
			used |= 1 << v;
			arr[i] = (byte) v;
		}
	}
}
