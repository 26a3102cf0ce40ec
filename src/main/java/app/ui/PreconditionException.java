/*
 * Unchecked exception that carries only a message and adds no fields of its own.
 */
package app.ui;

/**
 * Thrown by SdkPreconditions when an argument of an SDK call is missing or out of range.
 */
public class PreconditionException extends RuntimeException {

    public PreconditionException(String message) {
        super(message);
    }
}
