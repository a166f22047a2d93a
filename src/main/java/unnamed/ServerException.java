/*
 * Unchecked exception that carries a numeric code and a message and is handed to onError
 * callbacks. The message is kept in its own field rather than passed to RuntimeException, so
 * getMessage is overridden to return it.
 */
package unnamed;

public class ServerException extends RuntimeException {
    private int code;
    private String message;

    public ServerException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ServerException{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
