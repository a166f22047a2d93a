package unnamed;

/**
 * The outcome of a cloud fetch: code 0 on success, else an error code.
 */
public class FetchResult {
    public final int code;

    public FetchResult(int code) {
        this.code = code;
    }
}
