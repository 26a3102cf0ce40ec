package app.ui;

/**
 * Adapts int arrays to ArrayAdapterInterface. indexOf returns the length of an int[] argument, and
 * any other type throws ClassCastException. getItem allocates a zeroed array, and getCount is
 * fixed at 4.
 */
public final class IntArrayPool implements ArrayAdapterInterface {
    public int getArrayLength(int[] array) {
        return array.length;
    }

    public int[] newArray(int length) {
        return new int[length];
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public String getLabel() {
        return "IntegerArrayPool";
    }

    @Override
    public int indexOf(Object obj) {
        return getArrayLength((int[]) obj);
    }

    @Override
    public Object getItem(int length) {
        return newArray(length);
    }
}
