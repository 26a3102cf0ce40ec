package app.ui;

/**
 * Outcome of one HTTP exchange: the reply body, or the exception that ended the exchange.
 */
public class CommunicationResult<T> {

    private T data;
    private Exception error;

    /**
     * Each constructor sets one field and leaves the other null; test getError, since data may be
     * null too.
     */
    public CommunicationResult(T data) {
        this.data = data;
    }

    public CommunicationResult(Exception error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public Exception getError() {
        return error;
    }
}
