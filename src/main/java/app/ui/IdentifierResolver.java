package app.ui;

/**
 * The SDK's view of the app-ops manager: checks an operation's mode for a uid and package.
 */
public interface IdentifierResolver {
    /**
     * Returns the mode the op has for this uid and package.
     */
    int resolveIdentifier(String op, int uid, String packageName);
}
