package app.ui;

/**
 * An SDK record that writes itself into a report {@link DataBundle}.
 */
public interface JsonWritable {

    /**
     * Writes this record's fields into bundle.
     */
    void writeTo(DataBundle bundle);
}
