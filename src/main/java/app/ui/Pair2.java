/*
 * Holds two final values and compares pairs by both values, with a hash that XORs the two element
 * hashes and counts a null element as 0.
 */
package app.ui;

/**
 * Immutable pair of two values.
 */
class Pair2<F, S> {

    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair2)) {
            return false;
        }
        Pair2 pair = (Pair2) o;
        // Type arguments are not compared: two pairs with equal values are equal whatever their
        // declared types.
        return pair.first.equals(first) && pair.second.equals(second);
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }

    public static <A, B> Pair2 <A, B> of(A first, B second) {
        return new Pair2<A, B>(first, second);
    }
}
