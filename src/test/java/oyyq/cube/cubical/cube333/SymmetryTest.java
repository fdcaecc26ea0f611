/*
 * Checks that conjugating each of the 18 face turns by every symmetry, and by each of the three
 * URF rotations, gives another face turn, and that all 18 are hit.
 */
package oyyq.cube.cubical.cube333;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SymmetryTest {
	/**
	 * Linear search for the face turn equal to c, or -1 if none matches.
	 */
	private static int whichMove(CubieCube c) {
		for (int k = 0; k < 18; k++)
			if (c.equals(CubieCube.MOVE_CUBES[k]))
				return k;
		return -1;
	}

	@Test
	public void symmetriesAndURFRotationsMapMovesOntoMoves() {
		CubieCube c = new CubieCube();
		for (int s = 0; s < Symmetry.N_SYM + 3; s++) {
			int hit = 0;
			for (int m = 0; m < 18; m++) {
				if (s < Symmetry.N_SYM)
					Symmetry.conjugate(CubieCube.MOVE_CUBES[m], s, c);
				else
					Symmetry.URFConjugate(CubieCube.MOVE_CUBES[m], s - Symmetry.N_SYM, c);
				int k = whichMove(c);
				assertEquals(true, k >= 0);
				// Each found move sets its bit; a full 18-bit mask means the 18 moves map
				// one-to-one onto the 18 moves.
				hit |= 1 << k;
			}
			assertEquals((1 << 18) - 1, hit);
		}
	}
}
