package app.ui;

/**
 * ArrayUtils contains some methods that you can call to find out
 * the most efficient increments by which to grow arrays.
 */
class ArrayUtils {
    /**
     * Shared zero-length arrays so callers can avoid allocating a new empty array each time.
     */
    static final int[] EMPTY_INTS = new int[0];
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Returns an ideal int array size for at least the given number of elements.
     */
    public static int idealIntArraySize(int need) {
        // Sizes in bytes, then back to elements; need * 4 overflows int for need above about 536
        // million.
        return idealByteArraySize(need * 4) / 4;
    }

    /**
     * Returns an ideal long array size for at least the given number of elements.
     */
    public static int idealLongArraySize(int need) {
        return idealByteArraySize(need * 8) / 8;
    }

    /**
     * Checks if two objects are equal. The objects may be null.
     *
     * @param a first object to compare
     * @param b second object to compare
     * @return true if the parameters are equal
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Binary search comparison of array values
     *
     * @param array int[] values to search
     * @param size int number of records in values to search
     * @param value int searching for
     *
     * @return returns index where the value is, or the complement of where it should be placed
     */
    static int binarySearchInts(int[] array, int size, int value) {
        // Only the first size entries are searched, and they must be sorted ascending.
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // Unsigned shift keeps the midpoint correct even when lo + hi overflows int.
            final int mid = (lo + hi) >>> 1;
            final int midVal = array[mid];

            if      (midVal < value) lo  = mid + 1;
            else if (midVal > value) hi  = mid - 1;
            else return mid;  // value found
        }
        // Not found returns ~insertionPoint, always negative; e.g. searching 5 in {1,3,7} gives ~2
        // = -3.
        return ~lo;  // value not present
    }

    /**
     * Binary search comparison of longs values
     *
     * @param array long[] values to search
     * @param size int number of records in values to search
     * @param value long searching for
     *
     * @return returns index where the value is, or the complement of where it should be placed
     */
    static int binarySearchLongs(long[] array, int size, long value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final long midVal = array[mid];

            if      (midVal < value) lo  = mid + 1;
            else if (midVal > value) hi  = mid - 1;
            else return mid;  // value found
        }
        return ~lo;  // value not present
    }

    /**
     * Returns an ideal byte array size of at least the given need.
     */
    public static int idealByteArraySize(int need) {
        // Picks the smallest power of two minus 12 that fits, from 4 up to 1 << 31 minus 12; e.g.
        // need 20 gives 32 - 12 = 20, need 21 gives 52.
        for (int i = 4; i < 32; i++)
            if (need <= (1 << i) - 12) return (1 << i) - 12;
        return need;
    }
}
