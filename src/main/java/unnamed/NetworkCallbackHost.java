package unnamed;

/** The side that hands a request's callbacks their results (HeaderDispatchTask). */
public interface NetworkCallbackHost {
}
