/*
 * Passes a failed request to its callback when posted to a Handler. Because onFailure takes no
 * arguments, the stored exception never reaches the callback, and a null callback makes the run a
 * no-op.
 */
package unnamed;

final class FailureRunnable implements Runnable {
    private Exception error;
    private HttpClient.Callback callback;

    FailureRunnable(HttpClient httpClient, HttpClient.Callback callback, Exception error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }
}
