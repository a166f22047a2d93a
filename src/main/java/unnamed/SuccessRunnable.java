/*
 * Passes a response body to its callback's onSuccess when run from the main-thread Handler; a null
 * callback makes the run a no-op.
 */
package unnamed;

final class SuccessRunnable implements Runnable {
    private String response;
    private HttpClient.Callback callback;

    SuccessRunnable(HttpClient httpClient, HttpClient.Callback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onSuccess(this.response);
        }
    }
}
