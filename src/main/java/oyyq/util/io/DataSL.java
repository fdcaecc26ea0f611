/*
 * Writes several primitive arrays back to back into one file and reads them back into
 * caller-supplied arrays of the same sizes, in the same order. Shorts are stored little-endian and
 * a matrix is stored row by row with no header, so a loader relies entirely on the lengths of the
 * arrays it is given. Each method returns false on an IOException instead of throwing, and the
 * loaders also return false when too few bytes are read.
 */
package oyyq.util.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;

/**
 * 使用ByteBuffer读写数据文件的工具方法.
 * 
 */
public abstract class DataSL {
	public static boolean saveArrays(String fileName, byte[]... arrs) {
		try (FileOutputStream fos = new FileOutputStream(fileName); FileChannel fc = fos.getChannel()) {
			for (byte[] arr : arrs) {
				int size = arr.length;
				ByteBuffer bbf = ByteBuffer.allocateDirect(size);
				bbf.put(arr);
				// put moved the position to size; flip rewinds it so that write sends all size
				// bytes.
				bbf.flip();
				fc.write(bbf);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean loadArrays(String fileName, byte[]... arrs) {
		try (FileInputStream fis = new FileInputStream(fileName); FileChannel fc = fis.getChannel()) {
			boolean success = true;
			for (byte[] arr : arrs) {
				int size = arr.length;
				ByteBuffer bbf = ByteBuffer.allocateDirect(size);
				// There is one read per array. Getting fewer bytes than needed, including -1 at
				// end of file, stops loading with false, leaving earlier arrays filled and later
				// ones untouched.
				if (fc.read(bbf) < size) {
					success = false;
					break;
				} else {
					bbf.flip();
					bbf.get(arr);
				}
			}
			return success;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean saveArrays(String fileName, short[]... arrs) {
		try (FileOutputStream fos = new FileOutputStream(fileName); FileChannel fc = fos.getChannel()) {
			for (short[] arr : arrs) {
				int size = arr.length << 1;
				ByteBuffer bbf = ByteBuffer.allocateDirect(size);
				// The order must be set before asShortBuffer, since the view takes the buffer's
				// byte order when it is created.
				bbf.order(ByteOrder.LITTLE_ENDIAN);
				// 写入视图不会移动bbf的位置, 因此无需flip
				ShortBuffer sbf = bbf.asShortBuffer();
				sbf.put(arr);
				fc.write(bbf);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean loadArrays(String fileName, short[]... arrs) {
		try (FileInputStream fis = new FileInputStream(fileName); FileChannel fc = fis.getChannel()) {
			boolean success = true;
			for (short[] arr : arrs) {
				int size = arr.length << 1;
				ByteBuffer bbf = ByteBuffer.allocateDirect(size);
				bbf.order(ByteOrder.LITTLE_ENDIAN);
				// 视图有独立的位置, 读取后直接从头取数据
				ShortBuffer sbf = bbf.asShortBuffer();
				if (fc.read(bbf) < size) {
					success = false;
					break;
				}
				sbf.get(arr);
			}
			return success;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean save2DMatrices(String fileName, short[][]... arrs) {
		try (FileOutputStream fos = new FileOutputStream(fileName); FileChannel fc = fos.getChannel()) {
			for (short[][] arr : arrs) {
				// arr must be non-empty and every row as long as the first, because the size comes
				// from row 0: 3 rows of 4 need 24 bytes.
				int rows = arr.length, cols = arr[0].length;
				int size = (rows * cols) << 1;
				ByteBuffer bbf = ByteBuffer.allocateDirect(size);
				bbf.order(ByteOrder.LITTLE_ENDIAN);
				ShortBuffer sbf = bbf.asShortBuffer();
				for (short[] row : arr) {
					sbf.put(row);
				}
				// Rows are put through the view only, so bbf still covers all of its bytes for
				// write.
				fc.write(bbf);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean load2DMatrices(String fileName, short[][]... arrs) {
		try (FileInputStream fis = new FileInputStream(fileName); FileChannel fc = fis.getChannel()) {
			boolean success = true;
			for (short[][] arr : arrs) {
				int rows = arr.length, cols = arr[0].length;
				int size = (rows * cols) << 1;
				ByteBuffer bbf = ByteBuffer.allocateDirect(size);
				bbf.order(ByteOrder.LITTLE_ENDIAN);
				ShortBuffer sbf = bbf.asShortBuffer();
				if (fc.read(bbf) < size) {
					success = false;
					break;
				}
				for (short[] row : arr)
					sbf.get(row);
			}
			return success;
		} catch (IOException e) {
			return false;
		}
	}
}
