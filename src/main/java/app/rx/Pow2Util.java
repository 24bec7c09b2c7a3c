/*
 * Rounds up to a power of two: 16 gives 16, and 17 gives 32.
 */
package app.rx;

public abstract class Pow2Util {
   public static int tableSizeFor(int value) {
      return 1 << 32 - Integer.numberOfLeadingZeros(value - 1);
   }
}
