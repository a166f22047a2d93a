package unnamed;

/**
 * Why a mediated ad request failed: a code and a readable message.
 */
public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
