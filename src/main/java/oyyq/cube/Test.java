/*
 * Runs command-line benchmarks and self-checks for the cube solvers and helper math. main picks
 * one test by its first argument; with no argument it solves one fixed 3x3x3 scramble with
 * Block222Solver and prints the result. Most benchmark methods build cube states one at a time and
 * time each solve with System.currentTimeMillis. They check the reported length and keep running
 * totals for a progress line that is redrawn in place on standard error, then pass their
 * per-length counts to printDistribution. The other tests check inverse cubes and
 * partial-permutation index round trips, and print CubeTool move mappings.
 */
package oyyq.cube;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import oyyq.cube.cubical.cube222.Cube222;
import oyyq.cube.cubical.cube222.LayerSolver;
import oyyq.cube.cubical.cube333.Block222Solver;
import oyyq.cube.cubical.cube333.CubieCube;
import oyyq.cube.cubical.cube333.TwoPhaseSolver;
import oyyq.cube.math.Util;
import oyyq.cube.octedral.Skewb;
import oyyq.cube.tool.CubeTool;

public class Test {
  /**
   * The leading carriage return moves the cursor back to the line start, so each print overwrites
   * the previous progress line instead of scrolling; the fields are states done, mean
   * milliseconds, longest length and mean length.
   */
  private static final String INFO_FORMAT = "\r%7d " +
        "avgTime: %5.3fms " +
        "maxLen: %2d " +
        "avgLen: %5.3f";
  
  public static void main(String[] args) {
    // With an argument exactly one named test runs and main returns; an unknown name only prints
    // the list of accepted names.
    if (args.length > 0) {
      switch (args[0]) {
        case "testBlock222Solver": testBlock222Solver(); break;
        case "testInvCube": testInvCube(); break;
        case "test222LayerSolver": test222LayerSolver(); break;
        case "testPartialPerm": testPartialPerm(); break;
        case "testCubeTool": testCubeTool(); break;
        case "testSolve333": testSolve333(); break;
        case "testSolveSkewb": testSolveSkewb(); break;
        case "testSolve222": testSolve222(); break;
        default:
          System.out.println("testBlock222Solver testInvCube test222LayerSolver testPartialPerm "
              + "testCubeTool testSolve333 testSolveSkewb testSolve222");
      }
      return;
    }

    // Without arguments, a fixed scramble is applied to a solved CubieCube and the solver's result
    // string is printed.
    CubieCube c = new CubieCube();
    c.applyMoveSequence("U' R2 B2 D' R2 D2 L2 D' L2 D' F' R' B L' D2 U B2 L2 F U' ");
    System.out.println(new Block222Solver(c).solve());
  }
  
  private static void testBlock222Solver() {
    // Indexed directly by solution length, so it covers lengths 0 to 11.
    int[] count = new int[12];
    int N = 1000;
    int maxLen = 0;
    double avgLen = 0;
    int sumLen = 0;
    long sumTime = 0;
    double avgTime = 0;
    for (int i = 0; i < N; i ++) {
      CubieCube c = CubieCube.randomCube();
      Block222Solver bs = new Block222Solver(c);
      long start = System.currentTimeMillis();
      bs.solve();
      sumTime += System.currentTimeMillis() - start;
      int len = bs.getSolutionLength();
      // A length outside 0..11 aborts the whole run before count[len] is touched, which keeps the
      // index inside the array.
      if (len < 0 || len > 11) {
        System.err.println("solution wrong!");
        return;
      }
      count[len] ++;
      sumLen += len;
      if (len > maxLen) maxLen = len;
      // Averages are recomputed over the i + 1 states done so far so the progress line stays
      // current.
      avgLen = (double)sumLen / (i + 1);
      avgTime = (double)sumTime / (i + 1);
      System.err.print(String.format(INFO_FORMAT, 
                       i + 1, avgTime, maxLen, avgLen));
    }
    System.err.println();
    printDistribution(count);
  }
  
  private static void testInvCube() {
    int N = 10000;
    // Both cubes are allocated once and reused for all N samples.
    CubieCube cr = new CubieCube();
    CubieCube identity = new CubieCube();
    for (int i = 1; i <= N; i ++) {
      CubieCube c = CubieCube.randomCube();
      CubieCube ci = CubieCube.invCube(c);
      CubieCube.cubeMult(c, ci, cr);
      // a cube times its inverse must give the solved cube
      if (!cr.equals(identity)) {
        // The first mismatch prints the offending cube and stops, so All good! appears only when
        // every sample passed.
        System.err.println(c);
        return;
      }
    }
    
    System.out.println("All good!");
  }
  
  private static void test222LayerSolver() {
    int[] count = new int[12];
    int N = 10000;
    int maxLen = 0;
    double avgLen = 0;
    int sumLen = 0;
    long sumTime = 0;
    double avgTime = 0;
    List<Cube222> hardestCubes = new ArrayList<Cube222>();
    for (int i = 0; i < N; i ++) {
      // Cube222(int) takes perm = i / 729 and twist = i % 729, so indices 0 to 9999 reach only
      // permutation indices 0 to 13 (9999 / 729 = 13).
      Cube222 c = new Cube222(i);
      LayerSolver ls = new LayerSolver(c);
      long start = System.currentTimeMillis();
      ls.solve();
      sumTime += System.currentTimeMillis() - start;
      int len = ls.getSolutionLength();
      if (len < 0 || len > 11) {
        System.err.println("solution wrong!");
        return;
      }
      count[len] ++;
      sumLen += len;
      // A new maximum empties hardestCubes, so the list only holds cubes whose length equals the
      // current maxLen.
      if (len > maxLen) {
        maxLen = len;
        hardestCubes.clear();
      }
      if (len == maxLen) {
        hardestCubes.add(c);
      }
      avgLen = (double)sumLen / (i + 1);
      avgTime = (double)sumTime / (i + 1);
      System.err.print(String.format(INFO_FORMAT, 
                       i + 1, avgTime, maxLen, avgLen));
    }
    System.err.println();
    printDistribution(count);
  }
  
  private static void testPartialPerm() {
    Random rnd = new Random();
    // n lies in 2..10 and r in 1..n, so total = n! / (n - r)! fits in an int; for example n = 4, r
    // = 2 gives 24 / 2 = 12 indices.
    int n = rnd.nextInt(9) + 2;
    int r = rnd.nextInt(n) + 1;
    System.out.println("(" + n + "," + r + ")");
    byte[] arr = new byte[r];
    int total = Util.factorial(n) / Util.factorial(n - r);
    for (int i = 0; i < total; i ++) {
      // Round trip: writing index i into arr and reading it back must give i; a failure prints
      // Error! but the loop continues.
      Util.setNPartialPerm(arr, i, n, r);
      if (Util.getNPartialPerm(arr, n, r) != i) {
        System.err.println("Error!");
      }
    }
  }
  
  private static void testCubeTool() {
    // Prints each move number beside its reverse for 0..17, then beside its text form for 0..40.
    for (int move = 0; move <= 17; move ++)
      System.out.println(move + ", " + CubeTool.reverseMove(move));
    for (int move = 0; move <= 40; move ++)
      System.out.println(move + ", " + CubeTool.move2Str(move));
  }
  
  private static void testSolve333() {
    Random r = new Random();
    int N = 10000;
    int lengthLimit = 21;
    int minP1Length = Integer.MAX_VALUE;
    int maxP1Length = 0;
    int accP1Length = 0;
    int minLength = Integer.MAX_VALUE;
    int maxLength = 0;
    int accLength = 0;
    // Indexed directly by solution length, so it holds lengths 0 to 30.
    int[] count = new int[31];
    long sumTime = 0;
    long maxTime = 0;
    double avgTime = 0;
    CubieCube c = new CubieCube();
    // One CubieCube is reused; the four setters overwrite every coordinate before each solve.
    for (int i = 1; i <= N; i ++) {
      int flip = r.nextInt(CubieCube.N_FLIP);
      int twist = r.nextInt(CubieCube.N_TWIST);
      int edgePerm = r.nextInt(CubieCube.N_EDGE_PERM);
      int cornerPerm = r.nextInt(CubieCube.N_CORNER_PERM);
      // The corner permutation is redrawn until isSolvable accepts it together with the chosen
      // edge permutation; flip and twist are drawn freely.
      while (!CubieCube.isSolvable(cornerPerm, edgePerm))
        cornerPerm = r.nextInt(CubieCube.N_CORNER_PERM);
      c.setFlip(flip);
      c.setTwist(twist);
      c.setEdgePerm(edgePerm);
      c.setCornerPerm(cornerPerm);
      TwoPhaseSolver solver = new TwoPhaseSolver(c);
      solver.showLength = true;
      solver.showSeparator = true;
      solver.showPhase1Length = true;
      // Only the generate call is timed; building the solver falls outside the measured span.
      long start = System.currentTimeMillis();
      solver.generate(lengthLimit);
      long time = System.currentTimeMillis() - start;
      sumTime += time;
      if (time > maxTime) maxTime = time;
      avgTime = (double)sumTime / i;
      maxP1Length = Math.max(maxP1Length, solver.getPhase1Length());
      minP1Length = Math.min(minP1Length, solver.getPhase1Length());
      accP1Length += solver.getPhase1Length();
      maxLength = Math.max(maxLength, solver.getSolutionLength());
      minLength = Math.min(minLength, solver.getSolutionLength());
      accLength += solver.getSolutionLength();
      count[solver.getSolutionLength()] ++;
      System.out.print(String.format(
                "\r%5d " +
                "avgTime: %7.3fms " +
                "maxTime: %5dms " + 
                "maxP1Len: %2d " +
                "minP1Len: %2d " +
                "avgP1Len: %6.3f " +
                "maxLen: %2d " +
                "minLen: %2d " +
                "avgLen: %6.3f"
                ,
                i, avgTime, maxTime, 
                maxP1Length, minP1Length, (double)accP1Length / i,
                maxLength, minLength, (double)accLength / i
                ));
    }
    System.out.println();
    printDistribution(count);
  }

  private static void testSolveSkewb() {
    int[] count = new int[12];
    final int NPERM = 4320;
    final int NTWIST = 2187;
    // The scan over permutation and twist indices stops once N states have been solved, even if
    // pairs remain.
    final int N = 3149280;
    int total = 0;
    int maxLen = 0;
    double avgLen = 0;
    int sumLen = 0;
    long sumTime = 0;
    double avgTime = 0;
    outer:
    for (int i = 0; i < NPERM; i ++)
      for (int j = 0; j < NTWIST; j ++) {
        if (total >= N) break outer;
        // Pairs the Skewb constructor rejects with IllegalArgumentException are skipped and not
        // counted, so total and the averages cover accepted states only.
        try {
          Skewb c = new Skewb(i, j);
          long start = System.currentTimeMillis();
          c.solve();
          sumTime += System.currentTimeMillis() - start;
          int len = c.getSolutionLength();
          if (len < 0 || len > 11) {
            System.err.println("solution wrong!");
            return;
          }
          count[len] ++;
          total ++;
          sumLen += len;
          if (len > maxLen) maxLen = len;
          avgLen = (double)sumLen / total;
          avgTime = (double)sumTime / total;
          System.err.print(String.format(INFO_FORMAT, 
                           total, avgTime, maxLen, avgLen));
        } catch (IllegalArgumentException e) {}
      }
    System.err.println();
    printDistribution(count);
  }
  
  private static void testSolve222() {
    int[] count = new int[12];
    // 5040 permutations times 729 twists: every index accepted by Cube222(int) is solved exactly
    // once.
    int N = 3674160;
    int maxLen = 0;
    double avgLen = 0;
    int sumLen = 0;
    long sumTime = 0;
    double avgTime = 0;
    for (int i = 0; i < N; i ++) {
      Cube222 c = new Cube222(i);
      long start = System.currentTimeMillis();
      c.solve();
      sumTime += System.currentTimeMillis() - start;
      int len = c.getSolutionLength();
      if (len < 0 || len > 11) {
        System.err.println("solution wrong!");
        return;
      }
      count[len] ++;
      sumLen += len;
      if (len > maxLen) maxLen = len;
      avgLen = (double)sumLen / (i + 1);
      avgTime = (double)sumTime / (i + 1);
      System.err.print(String.format(INFO_FORMAT, 
                       i + 1, avgTime, maxLen, avgLen));
    }
    System.err.println();
    printDistribution(count);
  }
  
  private static void printDistribution(int[] count) {
    System.out.println("Distribution: ");
    int len = count.length;
    for (int i = 0; i < len; i ++) {
      // Only lengths that occurred are printed.
      if (count[i] > 0) System.out.println(i + ": " + count[i]); 
    }
  }
}
