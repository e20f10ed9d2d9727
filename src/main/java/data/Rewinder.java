package data;

/**
 * Puts a data source back at its start so that it can be read again, and releases it when done.
 */
public interface Rewinder<T> {

    T rewind();

    void cleanup();

    /**
     * Makes rewinders for one data class.
     */
    interface Factory<T> {
        Rewinder<T> build(T data);

        Class<T> getDataClass();
    }
}
