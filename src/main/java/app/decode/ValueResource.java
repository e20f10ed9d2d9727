/*
 * Glide Resource that holds a single non-null value with nothing to release.
 */
package app.decode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ValueResource<T> implements Resource<T> {

    protected final T value;

    public ValueResource(T value) {
        // A null value fails here at construction, so get never returns null.
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    /**
     * Reports the runtime class of the stored value, which may be a subclass of T.
     */
    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }

    /**
     * The size is a constant 1, not a byte count.
     */
    @Override
    public final int getSize() {
        return 1;
    }
}
