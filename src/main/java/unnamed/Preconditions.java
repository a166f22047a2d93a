/*
 * Null-check helper: checkNotNull throws a NullPointerException with a fixed message when given
 * null and otherwise returns quietly.
 */
package unnamed;

import java.util.IllegalFormatException;

public final class Preconditions {

    public static void checkNotNull(Object reference) {
        check(reference, true, "Object can not be null.", "");
    }

    /**
     * Returns true for a non-null value. For null it builds the message, then throws or returns
     * false depending on throwOnFail. checkNotNull always passes true.
     */
    private static boolean check(
            Object condition, boolean throwOnFail, String errorMessageTemplate,
            Object... errorMessageArgs) {
        if (condition == null) {
            String message = format(errorMessageTemplate, errorMessageArgs);
            if (throwOnFail) {
                throw new NullPointerException(message);
            }
            return false;
        }

        return true;
    }

    /**
     * Formats {@code pattern} with {@code args}; returns the pattern unchanged if formatting fails.
     */
    private static String format(String pattern, Object... args) {
        // String.valueOf turns a null pattern into the text null, so String.format never receives
        // null; a pattern with no specifiers comes back unchanged.
        pattern = String.valueOf(pattern);

        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
