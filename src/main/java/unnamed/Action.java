package unnamed;

/**
 * A step of the update flow (install, open the store, open a URL, a dialog button) run against a
 * subject, usually a Context. Returns whether it succeeded.
 */
public interface Action<T> {
    boolean run(T subject);
}
