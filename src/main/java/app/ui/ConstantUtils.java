package app.ui;

/**
 * Holder of the request constants; RequestManager creates one while it builds the headers and
 * uses no member of it.
 */
public class ConstantUtils {
}
