/*
 * Holds one non-null value for ValueHolder2, reports a size of 1 and has nothing to release. The
 * value class it reports is the value's runtime class, which may be a subclass of T.
 */
package app.ui;

import com.bumptech.glide.util.Preconditions;

/**
 * Simple implementation that wraps a value.
 */
public class ValueWrapper<T> implements ValueHolder2<T> {

    protected final T value;

    public ValueWrapper(T value) {
        // checkNotNull rejects null at construction, so getValueClass never meets a null value.
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public Class<T> getValueClass() {
        return (Class<T>) value.getClass();
    }

    @Override
    public final T getValue() {
        return this.value;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void release() {
        //nothing to do
    }

}
