package unnamed;

/** Marks a loader whose decoded buffer is a T. */
public interface BinaryParser<T> {
}
