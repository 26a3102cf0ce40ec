package app.ui;

/**
 * Holds a static token string and version code.
 */
@SuppressWarnings("unused")
public class SessionState {
    /**
     * Empty token and -1 version mean "not set"; both are checked by hasSession.
     */
    private static String token="";
    private static int version=-1;

    /**
     * @return current token string, empty if none is set
     */
    public static String getToken(){return token;}

    /**
     * @return current version code, -1 if none is set
     */
    public static int getVersion(){return version;}

    /**
     * @return true if a token or a version code is set
     */
    public static boolean hasSession() {
        // Either value on its own counts as a session.
        return !token.isEmpty() || version!=-1;
    }
}
