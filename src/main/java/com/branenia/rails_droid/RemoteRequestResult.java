package com.branenia.rails_droid;

/**
 * Simple POJO to hold the result of a remote request along with the class
 * type that was requested.
 *
 * @param <T>
 */
public class RemoteRequestResult<T> {
    /**
     * May stay null when built through the class-only constructor until setItem is called.
     */
    private T item;
    /**
     * Fixed at construction; the item can be replaced later, but the requested class never
     * changes.
     */
    private final Class<?> clazz;

    public RemoteRequestResult(final Class<?> clazz, final T item) {
        this.item = item;
        this.clazz = clazz;
    }

    public RemoteRequestResult(final Class<?> clazz) {
        this.clazz = clazz;
    }

    /**
     * Returns the item of the result.  Could be null.
     * @return response item
     */
    public T getItem() {
        return item;
    }

    public void setItem(final T item) {
        this.item = item;
    }

    /**
     * Return the class that was originally used to create the result.
     * @return requested class from the request
     */
    public Class<?> getClazz() {
        return clazz;
    }
}
