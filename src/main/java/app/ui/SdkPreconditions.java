/*
 * Argument checks that throw PreconditionException with a Locale.US message naming the parameter,
 * and otherwise return the checked value so it can be used inline.
 */
package app.ui;

import java.util.Locale;

public class SdkPreconditions {

  /**
   * Ensure that an object reference passed as a parameter to the calling
   * method is not null.
   *
   * @param reference an object reference
   * @return the non-null reference that was validated
   * @throws PreconditionException if {@code reference} is null
   */
  public static <T> T checkNotNull(T reference, String name) {
    if (reference == null) {
      // Locale.US keeps the message format independent of the device locale.
      throw new PreconditionException(String.format(
        Locale.US, "%s must not be null!", name));
    }
    // Returns the reference so callers can check and assign in one expression.
    return reference;
  }

  /**
   * Ensures that the specified value is in the defined
   * inclusive range and returns it.
   *
   * @throws PreconditionException when the given value is out of the given range
   */
  public static int checkInRange(int value, int min, int max, String name) {
    // Both bounds are inclusive. checkInRange(5, 0, 5, "n") returns 5, while 6 throws "too high".
    if (value < min) {
      // For example, checkInRange(-1, 0, 5, "n") throws "n:-1 is out of range of [0..5] (too
      // low)".
      throw new PreconditionException(String.format(Locale.US,
        "%s:%s is out of range of [%d..%d] (too low)", name, value, min, max));
    }

    // The low bound is tested first, so when min is greater than max every value throws from one
    // of the two branches. With min 5 and max 0, a value of 3 is too low and 6 is too high.
    if (value > max) {
      throw new PreconditionException(String.format(Locale.US,
        "%s:%s is out of range of [%d..%d] (too high)", name, value, min, max));
    }

    return value;
  }

}
