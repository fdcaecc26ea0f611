/*
 * Checks CubeTool's move reversal and move naming on sample move numbers, and that a negative move
 * is refused with "Unsupported move!".
 */
package oyyq.cube.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CubeToolTest {
	@Test
	public void reverseAndNameMoves() {
		// Expected pairs: quarter turns 0 and 2 swap under reversal, half turn 1 is its own
		// reverse, and 21 and 36 reverse to 23 and 38, named "Rw" and "3Uw".
		int[] moves = { 0, 1, 2, 21, 36 };
		int[] reverse = { 2, 1, 0, 23, 38 };
		String[] names = { "U", "U2", "U'", "Rw", "3Uw" };
		for (int i = 0; i < moves.length; i++) {
			assertEquals(reverse[i], CubeTool.reverseMove(moves[i]));
			assertEquals(names[i], CubeTool.move2Str(moves[i]));
		}
	}

	@Test
	public void negativeMovesThrow() {
		for (int i = 0; i < 2; i++) {
			try {
				if (i == 0)
					CubeTool.reverseMove(-1);
				else
					CubeTool.move2Str(-1);
				assertTrue(false);
			} catch (IllegalArgumentException e) {
				assertEquals("Unsupported move!", e.getMessage());
			}
		}
	}
}
