package unnamed;

/** The events that the network callbacks (NetworkCallbacks) are handed. */
public class NetworkEvent {
    public static class SuccessEvent {
    }

    public static class ErrorEvent {
    }
}
