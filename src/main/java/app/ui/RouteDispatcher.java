/*
 * Dispatches a labelled value by the type of its inner value: JAVA goes to the Java handler and
 * NATIVE to the native handler, and either reports a match; any other type reports none.
 */
package app.ui;

class RouteDispatcher implements ItemMatcher {

    private final JavaHandler javaHandler;
    private final NativeHandler nativeHandler;

    public RouteDispatcher(JavaHandler javaHandler, NativeHandler nativeHandler) {
        this.javaHandler = javaHandler;
        this.nativeHandler = nativeHandler;
    }

    @Override
    public boolean matches(LabelledValue value) {
        switch (value.value.getType()) {
            case JAVA:
                javaHandler.handle(value);
                return true;
            case NATIVE:
                nativeHandler.handle(value);
                return true;
            default:
                return false;
        }
    }
}
