/*
 * Round-trip tests for Util's index codings: full, even and partial permutations, corner twists,
 * edge flips and the four-element slice combination.
 */
package oyyq.cube.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {
	/**
	 * Counts pairs i < j with arr[i] > arr[j]; the count's low bit is the permutation's parity, a
	 * check independent of getNParity.
	 */
	private static int inversions(byte[] arr, int n) {
		int inv = 0;
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				if (arr[i] > arr[j])
					inv++;
		return inv;
	}

	@Test
	public void permutationsRoundTripInLexicographicOrderWithTheirParity() {
		for (int n = 1; n <= 8; n++) {
			// The extra slot holds 42 to check that setNPerm writes only arr[0..n-1].
			byte[] arr = new byte[n + 1];
			arr[n] = 42;
			byte[] last = null;
			for (int idx = 0; idx < Util.factorial(n); idx++) {
				Util.setNPerm(arr, idx, n);
				assertEquals(idx, Util.getNPerm(arr, n));
				assertEquals(inversions(arr, n) & 1, Util.getNParity(idx, n));
				// Successive indices must give strictly increasing sequences, proving the
				// numbering is lexicographic.
				if (last != null)
					assertTrue(new String(last, 0, n).compareTo(new String(arr, 0, n)) < 0);
				last = arr.clone();
			}
			assertEquals(42, arr[n]);
		}
	}

	@Test
	public void evenPermutationsAreNumberedAmongThemselves() {
		for (int n : new int[] { 4, 6 }) {
			byte[] arr = new byte[n];
			// Even index idx is decoded as lexicographic index 2 × idx, then its last two entries
			// are swapped if that index is odd. For n = 4, idx = 1: index 2 is 0 2 1 3 (odd),
			// swapped to 0 2 3 1, which encodes back as 3 >> 1 = 1.
			for (int idx = 0; idx < Util.factorial(n) / 2; idx++) {
				Util.setNPerm(arr, idx, n, true);
				assertEquals(0, inversions(arr, n) & 1);
				assertEquals(idx, Util.getNPerm(arr, n, true));
			}
			Util.setNPerm(arr, 5, n, false);
			assertEquals(5, Util.getNPerm(arr, n, false));
		}
	}

	@Test
	public void twistAndFlipKeepTheirSums() {
		byte[] twist = new byte[8], flip = new byte[12];
		// 2187 = 3^7 twist indices for 8 corners and 2048 = 2^11 flip indices for 12 edges; the
		// last piece is always set so the total stays a multiple of three, or even.
		for (int idx = 0; idx < 2187; idx++) {
			Util.setNTwist(twist, idx, 8);
			assertEquals(idx, Util.getNTwist(twist, 8));
			int sum = 0;
			for (byte t : twist)
				sum += t;
			assertEquals(0, sum % 3);
		}
		for (int idx = 0; idx < 2048; idx++) {
			Util.setNFlip(flip, idx, 12);
			assertEquals(idx, Util.getNFlip(flip, 12));
			int sum = 0;
			for (byte f : flip)
				sum += f;
			assertEquals(0, sum & 1);
		}
	}

	@Test
	public void sliceCombinationsRoundTripAndStartAtTheSolvedSlice() {
		byte[] arr = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
		// The slice pieces 8 to 11 in their home positions give combination 0; reordered among
		// themselves they keep combination 0 and change only the order part below 24.
		assertEquals(0, Util.get4Comb(arr, 12, 8));
		arr = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 11, 8, 10, 9 };
		assertTrue(Util.get4Comb(arr, 12, 8) < 24);
		// 495 × 24 is C(12,4) position sets times 4! orders. Every index must round-trip, with
		// values 0 to 7 filled in ascending order and all twelve values present once (mask 0xfff).
		for (int idx = 0; idx < 495 * 24; idx++) {
			Util.set4Comb(arr, idx, 12, 8);
			assertEquals(idx, Util.get4Comb(arr, 12, 8));
			int other = 0, mask = 0;
			for (byte e : arr) {
				if (e < 8)
					assertEquals(other++, e);
				mask |= 1 << e;
			}
			assertEquals(0xfff, mask);
		}
	}

	@Test
	public void partialPermutationsRoundTrip() {
		for (int n = 2; n <= 7; n++) {
			for (int r = 1; r <= n; r++) {
				byte[] arr = new byte[r];
				// The index range is n!/(n - r)!; each decoded array must hold r distinct values
				// below n and encode back to its index.
				for (int idx = 0; idx < Util.factorial(n) / Util.factorial(n - r); idx++) {
					Util.setNPartialPerm(arr, idx, n, r);
					int mask = 0;
					for (byte v : arr)
						mask |= 1 << v;
					assertEquals(r, Integer.bitCount(mask));
					assertTrue(mask < 1 << n);
					assertEquals(idx, Util.getNPartialPerm(arr, n, r));
				}
			}
		}
	}
}
