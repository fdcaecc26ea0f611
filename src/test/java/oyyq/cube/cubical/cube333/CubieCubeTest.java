/*
 * Tests CubieCube face turns, parsing move text, inverse and random cubes, and the orientation
 * checks of the array constructor. Move numbers are face index in "URFDLB" × 3 plus 0, 1 or 2 for
 * quarter, half and inverse turns.
 */
package oyyq.cube.cubical.cube333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import oyyq.cube.tool.CubeTool;

public class CubieCubeTest {
	/**
	 * The trailing space is kept; applyMoveSequence accepts it, and the inverse is built from
	 * trimmed tokens.
	 */
	static final String SCRAMBLE = "U' R2 B2 D' R2 D2 L2 D' L2 D' F' R' B L' D2 U B2 L2 F U' ";

	@Test
	public void moveCubesAreTheFaceTurns() {
		// m steps through 0, 3, …, 15, the quarter turn of each face; the cube must differ from
		// solved after one to three turns and return to solved after four.
		for (int m = 0; m < 18; m += 3) {
			CubieCube c = new CubieCube();
			for (int i = 0; i < 4; i++) {
				assertEquals(i == 0, c.equals(new CubieCube()));
				c.move(m);
			}
			assertTrue(c.equals(new CubieCube()));
		}
		CubieCube u = CubieCube.MOVE_CUBES[0];
		// A U quarter turn cycles edges 0 to 3 and leaves the other eight in place; an F turn
		// flips exactly edges 0, 4, 8 and 11.
		byte[] uEdges = { 3, 0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11 };
		for (int i = 0; i < 12; i++)
			assertEquals(uEdges[i], u.getEdge(i));
		CubieCube f = CubieCube.MOVE_CUBES[6];
		for (int i = 0; i < 12; i++)
			assertEquals(i == 0 || i == 4 || i == 8 || i == 11 ? 1 : 0, f.getFlip(i));
	}

	@Test
	public void applyMoveSequenceReadsFaceTurns() {
		CubieCube c = new CubieCube();
		for (int i = 0; i < 6; i++)
			c.applyMoveSequence("R U R' U'");
		assertTrue(c.equals(new CubieCube()));

		String[] moves = SCRAMBLE.trim().split(" ");
		StringBuilder inverse = new StringBuilder();
		// Builds the undo sequence: the scramble's moves in reverse order, each replaced by
		// CubeTool's reverse move; e.g. "U'" (2) becomes "U" (0).
		for (int i = moves.length - 1; i >= 0; i--) {
			int move = "URFDLB".indexOf(moves[i].charAt(0)) * 3
					+ (moves[i].length() == 1 ? 0 : " 2'".indexOf(moves[i].charAt(1)));
			inverse.append(CubeTool.move2Str(CubeTool.reverseMove(move))).append(' ');
		}
		c.applyMoveSequence(SCRAMBLE);
		assertTrue(!c.equals(new CubieCube()));
		c.applyMoveSequence(inverse.toString());
		assertTrue(c.equals(new CubieCube()));

		try {
			c.applyMoveSequence("U X");
			assertTrue(false);
		} catch (IllegalArgumentException e) {
			assertEquals("Unsupported move!", e.getMessage());
		}
	}

	@Test
	public void inverseAndRandomCubes() {
		CubieCube c = CubieCube.randomCube();
		assertTrue(c.isSolvable());
		CubieCube r = new CubieCube();
		CubieCube.cubeMult(c, CubieCube.invCube(c), r);
		assertTrue(r.equals(new CubieCube()));
	}

	@Test
	public void arrayConstructorChecksOrientation() {
		byte[] corners = { 0, 1, 2, 3, 4, 5, 6, 7 };
		byte[] edges = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
		byte[] flip = new byte[12], twist = new byte[8];
		flip[3] = 1;
		try {
			new CubieCube(corners, edges, new byte[8], flip);
			assertTrue(false);
		} catch (IllegalArgumentException e) {
			assertEquals("wrong flip!", e.getMessage());
		}
		twist[2] = 1;
		try {
			new CubieCube(corners, edges, twist, new byte[12]);
			assertTrue(false);
		} catch (IllegalArgumentException e) {
			assertEquals("wrong twist!", e.getMessage());
		}
	}
}
