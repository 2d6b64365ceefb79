package app.base;

/**
 * Represents an operation that accepts an input argument together with an item
 * position and returns no result.
 */
public interface IndexedConsumer<T> {
    /**
     * Performs this operation on the given argument.
     *
     * @param t the input argument
     */
    void accept(T t, int itemPosition);
}
