/*
 * Contract for receiving the outcome of an initialization: onSuccess gets the result of type T and
 * onFailure gets the exception. EMPTY is one shared instance whose methods ignore both.
 */
package app.ui;

public abstract interface InitializationCallback<T>
{
    /**
     * Shared no-op callback for callers that ignore the outcome. The raw type lets it stand in for
     * any T.
     */
    public static final InitializationCallback EMPTY = new EmptyCallback();

    public abstract void onSuccess(T result);

    public abstract void onFailure(Exception exception);

    static class EmptyCallback implements InitializationCallback<Object> {
        private EmptyCallback() {
        }

        @Override
        public void onSuccess(Object returnVal) {

        }
        @Override
        public void onFailure(Exception exception) {

        }
    }
}
