/*
 * Round-trips byte arrays, short arrays and 2D short matrices through DataSL files in a per-test
 * temporary folder, and checks that loads fail on a missing file or when more data is asked for
 * than was saved.
 */
package oyyq.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataSLTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void arraysSaveAndLoadBack() {
		String bytes = folder.getRoot() + "/b.dat", shorts = folder.getRoot() + "/s.dat",
				matrix = folder.getRoot() + "/m.dat";
		byte[] b1 = { 1, -2, 3 }, b2 = { 127, -128 };
		short[] s1 = { 1, -2, 30000 }, s2 = { -32768 };
		short[][] m1 = { { 1, 2 }, { -3, 4 } }, m2 = { { 5, 6, 7 } };
		assertTrue(DataSL.saveArrays(bytes, b1, b2));
		assertTrue(DataSL.saveArrays(shorts, s1, s2));
		assertTrue(DataSL.save2DMatrices(matrix, m1, m2));

		// Targets are preallocated with the saved shapes; load fills them in place and returns
		// whether it succeeded.
		byte[] c1 = new byte[3], c2 = new byte[2];
		short[] t1 = new short[3], t2 = new short[1];
		short[][] n1 = new short[2][2], n2 = new short[1][3];
		assertTrue(DataSL.loadArrays(bytes, c1, c2));
		assertTrue(DataSL.loadArrays(shorts, t1, t2));
		assertTrue(DataSL.load2DMatrices(matrix, n1, n2));
		assertArrayEquals(b1, c1);
		assertArrayEquals(b2, c2);
		assertArrayEquals(s1, t1);
		assertArrayEquals(s2, t2);
		assertArrayEquals(m1, n1);
		assertArrayEquals(m2, n2);
	}

	@Test
	public void missingOrShortFilesFail() {
		String missing = folder.getRoot() + "/none.dat", shorts = folder.getRoot() + "/s.dat";
		assertFalse(DataSL.loadArrays(missing, new byte[1]));
		assertTrue(DataSL.saveArrays(shorts, new short[] { 1, 2 }));
		// The file holds two shorts, so asking for three shorts, a 2x2 matrix or five bytes must
		// each return false.
		assertFalse(DataSL.loadArrays(shorts, new short[2], new short[1]));
		assertFalse(DataSL.load2DMatrices(shorts, new short[2][2]));
		assertFalse(DataSL.loadArrays(shorts, new byte[5]));
	}
}
