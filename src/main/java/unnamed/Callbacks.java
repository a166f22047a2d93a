/*
 * Declares a nested callback type that delivers one int result.
 */
package unnamed;

public interface Callbacks {

    interface IntCallback {
        void onResult(int result);
    }
}
