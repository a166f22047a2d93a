/*
 * Linear search over object arrays; contains and indexOf delegate to indexOfFrom, which returns
 * the first matching index or -1.
 */
package unnamed;

public class ArrayUtils {

    public static boolean contains(Object[] array, Object target) {
        return indexOf(array, target) != -1;
    }

    public static int indexOf(Object[] array, Object target) {
        return indexOfFrom(array, target, 0);
    }

    public static int indexOfFrom(Object[] array, Object target, int startIndex) {
        if (array == null) {
            return -1;
        }
        // A negative start scans from 0.
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (target == null) {
            for (int i = startIndex; i < array.length; i++) {
                if (array[i] == null) {
                    return i;
                }
            }
        } else if (array.getClass().getComponentType().isInstance(target)) {
            for (int i = startIndex; i < array.length; i++) {
                if (target.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }
}
