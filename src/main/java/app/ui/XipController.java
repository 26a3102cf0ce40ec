/*
 * Runs request and response exchanges for the auth, validate and exid request types named by
 * XipRequest, and reports each outcome to a Handler. buildRequest loads the config, sets
 * requestType and builds the body. startRequest then sends a request over a ConnectionController
 * whose listener routes each reply. Results arrive as Messages with what 100, 200 or 300 for auth,
 * validate and exid, carrying status fields in a Bundle. setHandler and buildRequest must run
 * before startRequest, because the reply path reads handler, requestType and config. A successful
 * auth saves xid and exid to SessionManager, and validation later reads them back.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;

import com.solsafen.xiphce.HceAppClass;
import com.solsafen.xiphce.support.XipSecurity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class XipController {
    private final String logTag = "XIPHCE-" + getClass().getSimpleName();
    public final int stageDefault = 1000;
    public final int stageAlt = 1001;
    /**
     * stageRetry has the same value as stageDefault, so handleAuthResponse treats both alike.
     */
    public final int stageRetry = stageDefault;
    private String xid = null;
    private String exid = null;
    private String cardMs = null;

    private XipRequest request;
    private String requestType = null;
    private ConnectionController connection = null;
    private Handler handler = null;
    ConnectionListener listener = null;
    private int stage = 0;
    private FileBundle config = null;
    private XipCardManager cardManager = null;
    private RequestKeys keys = null;
    private SessionManager session = null;
    private String lastResponse = null;
    private Context context = null;

    /**
     * mas is passed to XipRequest and also kept as cardMs, which goes into the request header and
     * into the validate result.
     */
    public XipController(String mas) {
        request = null;
        cardManager = null;
        session = SessionManager.getInstance();

        context = HceAppClass.getAppContext();
        request = new XipRequest(context, mas);
        cardManager = new XipCardManager();
        cardMs = mas;
    }

    public int getIdStatus() {
        return session.getErrorCode();
    }

    /**
     * Copies the session's last URL into the response map under the xid key. Without one, it only
     * logs.
     */
    public void sendXid() {
        String url = session.getLastUrl();
        if (url != null) {
            addParam(request.getXidKey(), url);
        } else {
            cardManager.logInfo(logTag, "Could not add xid to the request packet ");

        }
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * requestType must already be set by buildRequest, or equals throws. When requestType matches
     * none of the three types, msg.what stays 0.
     */
    public void dispatchResult(int statusCode, String statusStr) {
        Bundle bundle = new Bundle();
        bundle.putString("sc", Integer.toString(statusCode));
        bundle.putString("statusStr", statusStr);

        Message msg = new Message();
        if (requestType.equals(request.getAuthType())) {
            msg.what = 100;
        }else if (requestType.equals(request.getValidateType())) {
            msg.what = 200;
        }else if (requestType.equals(request.getExidType())) {
            msg.what = 300;
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void setHandler(Handler mHandler) {
        this.handler = mHandler;
    }

    public int startRequest(final String socketStr, final String url) {
        ConnectionListener resultListener = new ConnectionListener() {
            @Override
            public void onStatus(String statusStr) {
            }
            @Override
            public void onResponse(String responseStr) {
                // The reply is split on '|', and the first part becomes the status only when it is
                // all digits and at least one more part follows. For example, "12|text" gives 12,
                // "0000|OK" gives 0, and a bare "5" gives 0.
                cardManager.logInfo(logTag, "response String = [" + responseStr + "]");
                String strArray[] = responseStr.split("\\|");
                if(strArray.length > 1 && strArray[0].matches("\\d+")) {
                    dispatchResult(Integer.parseInt(strArray[0]), responseStr);
                }else {
                    dispatchResult(0, responseStr);
                }

            }

            @Override
            public void onError(String errorStr) {
                cardManager.logInfo(logTag, "response String = [" + errorStr + "]");
                // The connection's error callback carries the response here; a response that
                // processResponse cannot read is sent on with status -1.
                if (request.processResponse(errorStr) == 0) {
                    // An auth reply is handled only while stage equals stageDefault; in any other
                    // stage no message is sent.
                    if (requestType.equals(request.getAuthType())) {
                        if (stage == stageDefault) {
                            handleAuthResponse();
                        }
                    } else if(requestType.equals(request.getValidateType())) {
                        handleValidateResponse();
                    } else if (requestType.equals(request.getExidType())) {
                        dispatchCardResult();
                    }
                } else {
                    dispatchResult(-1, errorStr);
                }
            }
        };
        connection = new ConnectionController(context, resultListener);
        // config is set only by buildRequest, so calling this first fails here.
        connection.setStatusText(config.path);
        boolean isHttpUrl = false, isHttpsUrl = false;
        isHttpUrl = URLUtil.isHttpUrl(url);
        isHttpsUrl = URLUtil.isHttpsUrl(url);
        // connect gets a flag saying whether url is https, plus the given socket string.
        connection.connect(url, 1, socketStr, null, isHttpsUrl);
        // Returns 0 whatever the outcome; results arrive later through the handler.
        return 0;
    }

    public String getLastResponse() {
        return lastResponse;
    }

    public void setIdState(int status) {
        session.setErrorCode(status);
    }

    public String getRequestBody() {
        String str = request.requestBody.toString();
        // Strips every backslash from the body text. For example, an escaped "a\/b" becomes "a/b".
        return str.replaceAll("\\\\", "");
    }

    public String buildRequest(final String type, String cardMs) {
        // This local cardManager hides the field for loading the config and for logging, but the
        // URL check uses the field's instance.
        XipCardManager cardManager = null;
        cardManager = new XipCardManager();
        // requestType is set before validation, so it stays changed even when null is returned.
        requestType = type;
        config = cardManager.loadConfig();
        if(config == null) {
            cardManager.logInfo(logTag, "Invalid configuration for Xip ");
            return null;
        }else if((config.url == null) || (config.path == null) || !this.cardManager.isValidUrl(config.url)) {
            cardManager.logInfo(logTag, "Invalid URL or Content Type configuration for Xip ");
            return null;
        }

        String jsonStr = request.buildRequest(type, cardMs);
        // The header takes the field cardMs, not the cardMs parameter.
        request.addHeader("header", request.getHeaderKey(), this.cardMs);

        cardManager.logInfo(logTag, "request String = [" + jsonStr + "]");

        String reqStr = request.getFinalRequest();
        cardManager.logInfo(logTag, "Final request String = [" + reqStr + "]");

        return reqStr;
    }

    public void sendExid() {
        String pendingUrl = session.getPendingUrl();
        if (pendingUrl != null) {
            addParam(request.getExidKey(), pendingUrl);
        } else {
            cardManager.logInfo(logTag, "Could not add Exid to the request packet ");
        }

    }

    /**
     * Formats today plus the given number of days as MM/dd/yyyy in the default time zone. 365 days
     * gives the same month and day a year later, unless a 29 February falls in between.
     */
    public String expiryDateAfter(int days) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        String currDate = c.get(Calendar.YEAR) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.DATE, days);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String afterNinetyDaysDate = simpleDateFormat.format(new Date(c.getTimeInMillis()));
        cardManager.logInfo(logTag, "Expiry Date = " + afterNinetyDaysDate);
        return afterNinetyDaysDate;
    }

    /**
     * Sends what 300. A missing status value gives a fixed error text and no xipsc entry.
     */
    public void dispatchCardResult() {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        msg.what = 300;

        bundle = new Bundle();
        String sc = request.getValue(request.getResponseMap(), request.getScKey());
        String cardStatus = request.getValue(request.getResponseMap(), "xipsc");

        if(sc == null){
            bundle.putString("statusStr", "XXXX|Error in response");
        } else {
            bundle.putString("statusStr", sc);
            bundle.putString("xipsc", cardStatus);
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void setCardMs(String cardms) {
        this.cardMs = cardms;
    }

    public void addParam(String key, String value) {
        request.putValue(request.getResponseMap(), key, value);
    }

    /**
     * The status value must look like "code|message" with at least one '|'. On "0000", xid and
     * exid are saved to the session as the last and pending URLs, and the auth mode decides the
     * extra fields. An unknown mode returns without sending anything. Any other code sends just
     * the code and message.
     */
    public void handleAuthResponse() {
        Bundle bundle = new Bundle();

        if (requestType.equals(request.getAuthType())) {

            if (stage == stageDefault) {
                lastResponse = request.getValue(request.getResponseMap(), request.getScKey());
                String strArray[] = lastResponse.split("\\|");
                String sc = strArray[0];
                String msg = strArray[1];

                bundle.putString("sc", sc);
                bundle.putString("statusStr", msg);

                if (strArray[0].equals("0000")) {

                    xid = request.getValue(request.getResponseMap(), request.getXidKey());
                    exid = request.getValue(request.getResponseMap(), request.getExidKey());

                    session.setLastUrl(xid);
                    session.setPendingUrl(exid);

                    String authRequestStr = request.getAuthMode();

                    cardManager.logInfo(logTag, "Auth Request Str = [" + authRequestStr + "]");

                    Message msgdata = new Message();
                    msgdata.what = 100;

                    if (authRequestStr.equals("M")) {
                        bundle.putString("authtype", "M");
                    } else if(authRequestStr.equals("O")) {
                        bundle.putString("authtype", "O");
                        String otp = request.getOtpValue();
                        String key = request.getOtpKey();
                        // Modes O and B both carry the OTP under the key that XipRequest names.
                        bundle.putString(key, otp);
                    } else if(authRequestStr.equals("B")) {
                        bundle.putString("authtype", "B");
                        String otp = request.getOtpValue();
                        String key = request.getOtpKey();
                        bundle.putString(key, otp);
                    } else if(authRequestStr.equals("N")) {
                        bundle.putString("authtype", "N");
                        // Mode N adds provms only when the secondary response holds a value under
                        // the header key.
                        String provTxnId = request.getValue(request.getSecondaryResponse(), request.getHeaderKey());
                        if(provTxnId != null) {
                            bundle.putString("provms", provTxnId);
                        }
                    } else {
                        return;
                    }
                    msgdata.setData(bundle);
                    handler.sendMessage(msgdata);
                } else {
                    Message msgdata = new Message();
                    msgdata.what = 100;
                    bundle.putString("sc", sc);
                    bundle.putString("statusStr", msg);
                    msgdata.setData(bundle);
                    handler.sendMessage(msgdata);
                }
            }
        }
    }

    /**
     * On status "0000", the card is stored through XipSecurity.addCard with an expiry 365 days
     * ahead and the app files directory. Results -1 and -2 send an error and stop. Any other
     * result falls through to the normal reply.
     */
    public void handleValidateResponse() {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        msg.what = 200;

        bundle = new Bundle();
        lastResponse = request.getValue(request.getResponseMap(), request.getScKey());
        String strArray[] = lastResponse.split("\\|");
        String sc = strArray[0];
        String msgStr = strArray[1];

        cardManager.logInfo(logTag, "HandleVal Resp : sc = " + sc);

        if(sc.equals("0000")){
            XipSecurity security = new XipSecurity(context);
            String expDate = "";
            String seCardMs = cardMs;
            expDate = expiryDateAfter(365);

            File dataFile  = context.getFilesDir();

            String csXid = session.getLastUrl();
            String csExid = session.getPendingUrl();
            // csExid is read before this line, so addCard gets the earlier pending URL. The
            // session then takes the exid saved by handleAuthResponse on this instance, which is
            // null if none ran.
            session.setPendingUrl(exid);

            int result = security.addCard(seCardMs, csXid, expDate, csExid, dataFile.getPath());

            if(result == -1) {
                bundle.putString(request.getScKey(), Integer.toString(result));
                bundle.putString("statusStr", "Error adding card, some card already exist");
                msg.setData(bundle);
                handler.sendMessage(msg);
                return;
            }else if(result == -2) {
                bundle.putString(request.getScKey(), Integer.toString(result));
                bundle.putString("statusStr", "Error adding card, corrupted card");
                msg.setData(bundle);
                handler.sendMessage(msg);
                return;
            }
        }

        cardManager.logInfo(logTag, "HandleVal Resp : adding xid data " + session.getLastUrl());

        // The status goes under XipRequest's status key here, whereas dispatchResult uses "sc".
        bundle.putString(request.getScKey(), sc);
        bundle.putString("statusStr", msgStr);

        bundle.putString("cardId", session.getLastUrl());
        bundle.putString("cardMS", cardMs);

        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
