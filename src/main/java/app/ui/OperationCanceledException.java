/*
 * Unchecked cancellation error; a null or absent message is replaced by a fixed default text.
 */
package app.ui;

public class OperationCanceledException extends RuntimeException {

    public OperationCanceledException() {
        this(null);
    }
    public OperationCanceledException(String message) {
        super(message == null?"The operation has been canceled." : message);

    }
}
