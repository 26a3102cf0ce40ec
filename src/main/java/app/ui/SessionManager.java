/*
 * Holds session state in one eagerly created instance reached through getInstance; the private
 * constructor blocks any other instance. Callers read and write the login flag, the last and
 * pending URLs, the session id and the error code through plain accessors with no locking.
 */
package app.ui;

import android.app.Activity;

class SessionManager {
    /**
     * Created when the class initializes, so getInstance never returns null.
     */
    private static final SessionManager instance = new SessionManager();
    private SessionManager(){}
    static SessionManager getInstance(){ return instance; }
    private final String tag = "XIPHCE-"+this.getClass().getSimpleName();
    private String sessionId;
    private String lastUrl = null;
    private String pendingUrl = null;
    private boolean loggedIn = false;
    private String[] history = new String[10];
    private int retryCount = 0;
    private Activity currentActivity = null;

    public boolean isLoggedIn(){
        return loggedIn;
    }

    public String getPendingUrl(){
        return pendingUrl;
    }

    /**
     * Stays -1 until setErrorCode is called.
     */
    private int errorCode = -1;

    public void setLastUrl(String url){ lastUrl = url; }
    public void setLoggedIn(boolean b){ loggedIn = b; }
    public int getErrorCode(){ return errorCode; }
    public void setSessionId(String sessionId){ this.sessionId = sessionId; }
    public String getLastUrl(){ return lastUrl; }
    public void setErrorCode(int code){ errorCode = code; }
    public void setPendingUrl(String url){
        pendingUrl = url;
    }
}
