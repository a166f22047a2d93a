/*
 * Clamps input to the inclusive range low to high, returning the nearer bound when it lies
 * outside.
 */
package unnamed;

public class IntClamper {

  public static int clamp(int input, int low, int high) {
    if (input < low) {
      input = low;
    } else if (input > high) {
      input = high;
    }
    return input;
  }
}
