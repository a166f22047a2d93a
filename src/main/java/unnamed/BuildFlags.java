package unnamed;

/**
 * Build switches of the search library code: this is a release build, so no debug logging.
 */
final class BuildFlags {
    static final boolean DEBUG = false;
}
