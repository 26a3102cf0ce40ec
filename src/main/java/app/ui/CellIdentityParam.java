/*
 * Wraps a cell identity record as a grouping key whose equality and hash come from the wrapped
 * record, with null allowed and equal only to another null. The hash is computed once in the
 * constructor, so the wrapped record's hash must not change afterwards or lookups in hashed
 * collections will miss.
 */
package app.ui;

public class CellIdentityParam implements GroupKey {

    private final CellIdentityRecord cellIdentity;

    private final int hash;


    public CellIdentityParam(CellIdentityRecord cellIdentity) {
        this.cellIdentity = cellIdentity;
        this.hash = computeHash();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CellIdentityParam that = (CellIdentityParam) o;

        return cellIdentity != null ? cellIdentity.equals(that.cellIdentity) : that.cellIdentity == null;
    }


    @Override
    public int hashCode() {
        return hash;
    }


    private int computeHash() {
        int result = cellIdentity != null ? cellIdentity.hashCode() : 0;
        return result;
    }


    @Override
    public void writeTo(DataBundle dataBundle) {
        // The record is written as one nested writable under a single key instead of being
        // flattened into this bundle.
        dataBundle.putWritable("cellIdentity", cellIdentity);
    }
}
