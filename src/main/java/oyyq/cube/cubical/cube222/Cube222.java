/*
 * Models a 2x2x2 cube as eight corner positions, each holding a piece and a twist of 0 to 2, and
 * solves it by iterative deepening. A static initializer builds the base turns and their powers,
 * then coordinate move tables and packed pruning tables; each table pair is loaded from a file
 * when possible, otherwise computed and saved. Solving works only on the perm and twist indices
 * through those tables, so the cube state is untouched, and solve and generate turn the stored
 * moves into text.
 */
package oyyq.cube.cubical.cube222;

import java.util.Arrays;
import java.util.Random;

import oyyq.cube.cubical.Cube;
import oyyq.cube.math.Util;
import oyyq.cube.tool.CubeTool;
import oyyq.util.io.DataSL;

public class Cube222 extends Cube {
  /**
   * Moves come in groups of three per axis, quarter, double and triple turns, so move = axis * 3 +
   * power - 1 with axis in 0, 3, 6.
   */
  public static final byte N_MOVE = 9;
  public static final byte
      U1 =  0, U2 =  1, U3 =  2, U4 =  3, 
      R1 =  4, R2 =  5, R3 =  6, R4 =  7, 
      F1 =  8, F2 =  9, F3 = 10, F4 = 11, 
      D1 = 12, D2 = 13, D3 = 14, D4 = 15, 
      L1 = 16, L2 = 17, L3 = 18, L4 = 19, 
      B1 = 20, B2 = 21, B3 = 22, B4 = 23;

  private static final String MOVE_TABLE_FNAME = "222_move.dat";
  private static final String PRUN_TABLE_FNAME = "222_prun.dat";

  /**
   * For each corner position, the three sticker numbers on it; a sticker's face is number / 4 and
   * its slot on that face is number % 4.
   */
  private static final byte[][] CORNER_FACELETS = new byte[][]{
    {2, 8, 17},  {3, 4, 9},  {1, 20, 5},  {0, 16, 21},  {12, 19, 10}, 
    {13, 11, 6}, {15, 7, 22}, {14, 23, 18}
  };
  
  private static final byte STICKER_PER_FACE = 4;

  public static final short N_TWIST     = 729;
  public static final short N_PERM      = 5040;
  private static final int MAX_LENGTH = 11;

  private static final Cube222[] MOVE_CUBES         = new Cube222[N_MOVE];
  /**
   * Entry [coordinate][move] is the coordinate after that move.
   */
  static final short[][] TWIST_MOVE = new short[N_TWIST][N_MOVE];
  static final short[][] PERM_MOVE = new short[N_PERM][N_MOVE];
  // two 4-bit pruning entries are packed into each byte
  private static final byte[] TWIST_PRUNING    = new byte[N_TWIST / 2 + 1];
  /**
   * 5040 entries fill exactly 2520 bytes, while the odd count of 729 twist entries needs the one
   * extra byte above.
   */
  private static final byte[] PERM_PRUNING     = new byte[N_PERM / 2];
  
  static {
    // Order matters: the move tables are built from MOVE_CUBES, and the pruning search reads the
    // move tables.
    initMoveCubes();
    initMoveTables();
    initPruningTables();
  }

  public final int size = 2;
  private byte[] perm;
  private byte[] twist;

  private int[] solution;
  private int solutionLength;
  
  public Cube222() {
    perm = new byte[8];
    twist = new byte[8];
    for (int i = 0; i < 8; i ++) perm[i] = (byte)i;
    solution = new int[MAX_LENGTH];
    solutionLength = -1;
  }
  
  /**
   * Validated values are copied into fresh arrays, so the caller's arrays are not shared.
   */
  public Cube222(byte[] perm, byte[] twist) {
    this.perm = new byte[8];
    this.twist = new byte[8];
    for (int i = 0; i < 8; i ++) this.perm[i] = (byte)i;
    solution = new int[MAX_LENGTH];
    solutionLength = -1;
    if (perm == null || twist == null || perm.length != 8 || twist.length != 8)
      throw new IllegalArgumentException("invalid parameters!");
    int sumTwist = 0, bits = 0;
    for (int i = 0; i < 8; i ++) {
      // The 0xf8 mask rejects values outside 0..7, negative bytes included, and bits records
      // pieces already seen so a repeat is caught.
      if ((perm[i] & 0xf8) != 0 || (bits & (1 << perm[i])) != 0)
        throw new IllegalArgumentException("invalid permutation!");
      bits |= 1 << perm[i];
      if (twist[i] < 0 || twist[i] > 2)
        throw new IllegalArgumentException("invalid orientation!");
      sumTwist += twist[i];
      this.perm[i] = perm[i];
      this.twist[i] = twist[i];
    }
    if (sumTwist % 3 != 0)
      throw new IllegalArgumentException("wrong orientation!");
  }
  
  public Cube222(int perm, int twist) {
    this.perm = new byte[8];
    this.twist = new byte[8];
    for (int i = 0; i < 8; i ++) this.perm[i] = (byte)i;
    solution = new int[MAX_LENGTH];
    solutionLength = -1;
    if (perm < 0 || perm >= N_PERM || twist < 0 || twist >= N_TWIST)
      throw new IllegalArgumentException("invalid parameters!");
    setPerm(perm);
    setTwist(twist);
  }
  
  public Cube222(int idx) {
    // Splits a combined index as getIndex builds it: idx 1000 gives perm 1 and twist 271.
    this(idx / N_TWIST, idx % N_TWIST);
  }
  
  public Cube222(Cube222 c) {
    perm = new byte[8];
    twist = new byte[8];
    for (int i = 0; i < 8; i ++) perm[i] = (byte)i;
    solution = new int[MAX_LENGTH];
    solutionLength = -1;
    System.arraycopy(c.perm, 0, perm, 0, 8);
    System.arraycopy(c.twist, 0, twist, 0, 8);
  }
  
  public int getSolutionLength() { return solutionLength; }
  
  public int getIndex() { return getPerm() * N_TWIST + getTwist(); }
  
  public byte getCorner(int i) { return perm[i]; } 
  
  public short getPerm() { return (short)Util.getNPerm(perm, 7); }
  
  private void setPerm(int idx) { Util.setNPerm(perm, idx, 7); }
  
  public byte getTwist(int i) { return twist[i]; }
  
  public short getTwist() {
    return (short) Util.getNTwist(twist, 7);
  }
  
  private void setTwist(int idx) { Util.setNTwist(twist, idx, 7); }
  
  public void move(int move) {
    // Folds any int into 0..8: -1 becomes 8, -9 becomes 0 and 10 becomes 1.
    if (move < 0) move = N_MOVE - (-move) % N_MOVE;
    move %= N_MOVE;
    cubeMult(this, MOVE_CUBES[move], this);
  }
  
  @Override
  public void move(int axis, int layer, int offset) {
    if (axis < 0 || axis > 2) return;
    if (layer != 1) return;
    // The offset is lowered by one and wrapped into 0..3: offset 1 gives a quarter turn, 3 gives a
    // triple turn, and 0 or 4 wrap to 3, which applies no move.
    if ( --offset < 0) offset = 4 - (-offset) % 4;
    offset %= 4;
    if (offset < 3) move(axis * 3 + offset);
  }
  
  private static void cubeMult(Cube222 one, Cube222 another, Cube222 result) {
    // New arrays are filled before being assigned, so result may be the same object as one or
    // another, as move relies on.
    byte[] perm = new byte[8];
    byte[] twist = new byte[8];
    for (int i = 0; i < 8; i ++) {
      perm[i] = one.perm[another.perm[i]];
      twist[i] = (byte)((one.twist[another.perm[i]] + another.twist[i]) % 3);
    }
    result.perm = perm;
    result.twist = twist;
  }
  
  /**
   * Succeeds only on reaching index 0 for both coordinates with no moves left; solution[depth] is
   * overwritten on each try, so only the path that succeeds remains.
   */
  private boolean search(
      int perm, int twist, int moveCount, int lastAxis, int depth) {
    if (moveCount == 0 && perm == 0 && twist == 0) {
      solutionLength = depth;
      return true;
    }
    // Pruning entries are lower bounds on moves needed, so either one above the remaining budget
    // rules out this branch.
    if (getPruning(perm, false) > moveCount || getPruning(twist, true) > moveCount)
      return false;
    for (int axis = 0; axis < N_MOVE; axis += 3) {
      // Turning the same axis twice in a row is skipped, since one move of that axis already
      // covers it.
      if (axis == lastAxis) continue;
      for (int power = 1; power <= 3; power ++) {
        solution[depth] = axis + power - 1;
        int newPerm = PERM_MOVE[perm][axis + power - 1];
        int newTwist = TWIST_MOVE[twist][axis + power - 1];
        if (search(newPerm, newTwist, moveCount - 1, axis, depth + 1))
          return true;
      }
    }
    return false;
  }
  
  private void _solve(int minLength) {
    // Out-of-range minLength falls back to 0; the first depth that succeeds is kept, and if none
    // does solutionLength keeps its old value, -1 for a new cube.
    if (minLength < 0 || minLength > MAX_LENGTH) minLength = 0;
    Arrays.fill(solution, -1);
    int permIdx = getPerm();
    int twistIdx = getTwist();
    for (int depth = minLength; depth <= MAX_LENGTH; depth ++)
      if (search(permIdx, twistIdx, depth, -1, 0)) return;
  }
  
  public String solve() { return solve(0); }
  
  public String solve(int minLength) {
    _solve(minLength);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < solutionLength; i ++)
      sb.append(CubeTool.move2Str(solution[i])).append(" ");
    return sb.toString().trim();
  }
  
  public String generate() { return generate(0); }
  
  public String generate(int minLength) {
    _solve(minLength);
    StringBuilder sb = new StringBuilder();
    // Walking backwards with each move reversed gives the inverse sequence, which takes a solved
    // cube to this state.
    for (int i = solutionLength - 1; i >= 0; i --)
      sb.append(CubeTool.move2Str(CubeTool.reverseMove(solution[i]))).append(" ");
    return sb.toString().trim();
  }
  
  public byte[][] getFacelets() {
    byte[][] facelets = new byte[6][STICKER_PER_FACE];
    
    for (int i = 0; i < 8; i ++) {
      byte piece = perm[i];
      byte orient = twist[i];
      for (int j = 0; j < 3; j ++) {
        // Slot j at position i shows the face of the piece's sticker (orient + j) % 3.
        facelets[CORNER_FACELETS[i][j]/ STICKER_PER_FACE]
                [CORNER_FACELETS[i][j] % STICKER_PER_FACE] = 
            (byte) (CORNER_FACELETS[piece][(orient + j) % 3] / STICKER_PER_FACE);
      }
    }
    return facelets;
  }

  private static void initPruningTables() {
    if (DataSL.loadArrays(PRUN_TABLE_FNAME, PERM_PRUNING, TWIST_PRUNING)) return;
    Arrays.fill(PERM_PRUNING, (byte)-1);
    Arrays.fill(TWIST_PRUNING, (byte)-1);
    int permCnt = 0, twistCnt = 0;
    // Breadth-first layers starting from index 0: each depth expands the entries marked depth - 1,
    // and entries still at 0xf count as unvisited until every perm and twist entry is set.
    for (byte depth = 0; permCnt < N_PERM || twistCnt < N_TWIST; depth ++) {
      if (depth != 0) {
        for (int i = 0; i < N_PERM; i ++) {
          if (getPruning(i, false) == depth - 1) {
            for (int j = 0; j < N_MOVE; j ++) {
              int newPerm = PERM_MOVE[i][j];
              if (getPruning(newPerm, false) == 0xf) {
                setPruning(newPerm, depth, false);
                permCnt ++;
              }
            }
          }
          if (i < N_TWIST && getPruning(i, true) == depth - 1) {
            for (int j = 0; j < N_MOVE; j ++) {
              int newTwist = TWIST_MOVE[i][j];
              if (getPruning(newTwist, true) == 0xf) {
                setPruning(newTwist, depth, true);
                twistCnt ++;
              }
            }
          }
        }
      } else {
        setPruning(0, 0, false);
        setPruning(0, 0, true);
        permCnt ++;
        twistCnt ++;
      }
    }
    DataSL.saveArrays(PRUN_TABLE_FNAME, PERM_PRUNING, TWIST_PRUNING);
  }
  
  private static void initMoveTables() {
    if (DataSL.load2DMatrices(MOVE_TABLE_FNAME, PERM_MOVE, TWIST_MOVE)) return;
    
    Cube222 c = new Cube222();
    Cube222 d = new Cube222();
    for (int i = 0; i < N_PERM; i ++) {
      c.setPerm(i);
      // For i >= 729 c keeps twist 728, but only the permutation result is stored, and cubeMult
      // computes that from the permutations alone.
      if (i < N_TWIST) c.setTwist(i);
      for (int j = 0; j < N_MOVE; j ++) {
        cubeMult(c, MOVE_CUBES[j], d);
        PERM_MOVE[i][j] = d.getPerm();
        if (i < N_TWIST) TWIST_MOVE[i][j] = d.getTwist();
      }
    }
    
    
    DataSL.save2DMatrices(MOVE_TABLE_FNAME,PERM_MOVE, TWIST_MOVE);
  }
    
  private static void initMoveCubes() {
    // The three base quarter turns are given as fixed coordinates; entry i + j is then entry i + j
    // - 1 times entry i.
    MOVE_CUBES[U1] = new Cube222(864, 0);
    MOVE_CUBES[3] = new Cube222(489, 137);
    MOVE_CUBES[6] = new Cube222(2912, 412);
    for (int i = 0; i < N_MOVE; i += 3) {
      for (int j = 1; j < 3; j ++) {
        MOVE_CUBES[i + j] = new Cube222();
        cubeMult(MOVE_CUBES[i + j - 1], MOVE_CUBES[i], MOVE_CUBES[i + j]);
      }
    }
  }
  
  private static void setPruning(int idx, int v, boolean isTwist) {
    byte[] arr = isTwist ? TWIST_PRUNING : PERM_PRUNING;
    // Even indices use the low nibble and odd indices the high one: idx 5 goes to byte 2 with
    // shift 4.
    int i = idx >> 1;
    int shift = (idx & 1) << 2;
    int mask = ~(0xf << shift);
    v &= 0xf;
    arr[i] = (byte) ((arr[i] & mask) | (v << shift));
  }
  
  private static byte getPruning(int idx, boolean isTwist) {
    byte[] arr = isTwist ? TWIST_PRUNING : PERM_PRUNING;
    int i = idx >> 1;
    int shift = (idx & 1) << 2;
    // The byte is sign-extended before the shift, but & 0xf keeps only the wanted four bits.
    return (byte)((arr[i] >>> shift) & 0xf);
  }
  
  public static String generateEG() {
    Random r = Util.getRandomSource();
    byte[] permU = new byte[4], permD = new byte[3];
    // Positions 0-3 get pieces 0-3 in random order, positions 4-6 get pieces 4-6, and piece 7
    // stays at position 7.
    Util.setNPerm(permU, r.nextInt(Util.factorial(4)), 4);
    Util.setNPerm(permD, r.nextInt(Util.factorial(3)), 3);
    byte[] perm = new byte[8];
    for (int i = 0; i < 3; i ++) {
      perm[i] = permU[i];
      perm[i + 4] = (byte)(permD[i] + 4);
    }
    perm[3] = permU[3];perm[7] = 7;
    byte[] twist = new byte[8];
    // Only positions 0-3 are twisted, redrawn until the sum is a multiple of 3 so the constructor
    // accepts them.
    do {
      twist[0] = (byte) r.nextInt(3);
      twist[1] = (byte) r.nextInt(3);
      twist[2] = (byte) r.nextInt(3);
      twist[3] = (byte) r.nextInt(3);
    } while ((twist[0] + twist[1] + twist[2] + twist[3]) % 3 != 0);
    return new Cube222(perm, twist).generate();
  }
  
  public static Cube222 randomCube() {
    Random r = Util.getRandomSource();
    // Every pair of indices in range is accepted, so both are drawn independently.
    int twist = r.nextInt(N_TWIST);
    int perm = r.nextInt(N_PERM);
    
    return new Cube222(perm, twist);
  }
}
