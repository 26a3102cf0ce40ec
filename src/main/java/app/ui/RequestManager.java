/*
 * Turns each app action into one network call through a single pipeline. Builders add the profile
 * fields from addCommonParams to a map or RequestElement, sendRequest or sendXmlRequest serialise
 * that into a Vector of URL, body and request id, and sendPostRequest or sendGetRequest pass the
 * Vector to executeRequest. executeRequest logs the call and then answers from a stored value or
 * an asset, or shows a dialog and hands the call to CommunicationManager with headers from
 * buildHeaders. Replies come back through onResponseSuccess, which closes the dialog stored under
 * the same id and calls validateResponse. getInstance must run first, because only it creates the
 * shared dialogs map.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.R;
import com.alnoto.selfcare.safaricom.MyApplication;
import com.alnoto.selfcare.safaricom.base.BaseActivity;
import com.alnoto.selfcare.safaricom.model.MpesaSendToManyModel;
import com.alnoto.selfcare.safaricom.model.MyBanksModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Singleton front for all app service calls. Each public method fills a parameter map or XML
 * element, picks a numeric request id, and that id selects both the URL path in buildUrl and the
 * headers in buildHeaders.
 */
public class RequestManager  extends BlazeOfferRequester{
    /**
     * Start time and URL of the latest call for each request id. executeRequest writes the entry
     * before it picks a branch, so there is an entry even for calls answered from a stored value,
     * answered from an asset, or dropped while offline.
     */
    public Map<Integer,TimedLabel> requestLogs = new HashMap<>();
    public String lastMessage = null;
    /**
     * These identity fields are static, so every RequestManager shares them. They are empty
     * strings until their setters run.
     */
    private static String msisdn = "";
    private static String imei = "";
    private static String imsi = "";
    private static String deviceClientId = "";
    private static  String appResolution = "";
    /**
     * The dialog most recently shown or looked up. showLoadingDialog, onResponseSuccess and
     * dismissDialog each overwrite it, so it reflects only the last of those calls and does not
     * track any particular request.
     */
    Dialog currentDialog;
    /**
     * Open progress dialogs keyed by request id. The map is created only with the first instance
     * from getInstance.
     */
    static HashMap<Integer,Dialog> dialogs;
   /**
    * Assigned by getInstance the first time it runs and not replaced anywhere in this class.
    */
   static RequestManager instance;

    /**
     * This cached number is sent as the X-MobileCare-MSISDN header and is also passed to
     * CommunicationManager with each network call. buildHeaders may refresh it from EventTracker
     * when it is null or empty and a profile is loaded.
     */
    public static String getMsisdn() {
        return msisdn;
    }

    /**
     * Setting this to null or "" makes the next buildHeaders call that has a loaded profile reload
     * both this value and deviceClientId from EventTracker.
     */
    public static void setMsisdn(String _msisdn) {
        msisdn = _msisdn;
    }

    /**
     * buildHeaders sends this as X-MobileCare-DeviceClientID for every id except 0 and 12, as long
     * as it is non-null.
     */
    public static String getDeviceClientId() {
        return deviceClientId;
    }

    public static void setDeviceClientId(String _deviceClientId) {
        deviceClientId = _deviceClientId;
    }

    /**
     * Read only by buildHeaders, and only for ids other than 0. Id 0 sends an empty IMEI header
     * instead.
     */
    public static void setImei(String selectedAccountIMEI) {
        imei=selectedAccountIMEI;

    }

    /**
     * Like setImei, this value is read only by buildHeaders and only for ids other than 0.
     */
    public static void setImsi(String selectedAccountIMSI) {
        imsi=selectedAccountIMSI;
    }
   /**
    * Unlike the IMEI and IMSI values, this is sent for every id, id 0 included.
    */
   public static void setAppResolution(String resolution) {
        appResolution=resolution;

    }

    /**
     * Session id and auth / refresh tokens of the signed-in user. Like the identity fields above
     * they are shared by every RequestManager and empty until set; log-out hands them to
     * SessionStore / SessionManager and clears them.
     */
    private static String sessionId = "";
    private static String authToken = "";
    private static String refreshToken = "";

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String _sessionId) {
        sessionId = _sessionId;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static void setAuthToken(String _authToken) {
        authToken = _authToken;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }

    public static void setRefreshToken(String _refreshToken) {
        refreshToken = _refreshToken;
    }

    /**
     * A callback that also wants to know when the reply to its request has been handled.
     */
    public interface ResponseListener {
        /**
         * onResponseSuccess calls this after validateResponse returns, and also after the error
         * retry when the first validateResponse call threw. If that retry throws too, this is not
         * reached. A callback that does not implement the interface is not notified.
         */
        void onRequestFinished();
    }

    /**
     * Lazily creates the shared instance and its dialog map together. There is no synchronisation,
     * so the first call should come from a single thread.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
            // The map is created together with the instance. Before this runs, showLoadingDialog
            // would throw at dialogs.put, and onResponseSuccess would fail its lookup and skip
            // closing any dialog.
            dialogs = new HashMap<>();
        }
        return instance;
    }

    /**
     * Converts any exception into the same envelope a server error would use, so callbacks can
     * parse both the same way. The detail is taken from the stack trace before the user message is
     * read.
     */
    public String buildErrorResponse(Exception exception) {
        // The wrapper, not the raw exception, supplies both the text and the number put in the
        // envelope.
        XipException e = new XipException(exception);
        e.setDetail(e.getStackTraceText());
        // The message is resolved against the application context rather than the caller's, so it
        // does not depend on which screen made the request.
        String errorMessage = e.getUserMessage(MyApplication.getContextWrapper());

        int errorCode = e.getErrorCode();
        return formatErrorResponse(ResponseFormat.DEFAULT, errorMessage, errorCode);
    }

    /**
     * Builds the error envelope in XML or JSON. The message is inserted as given, with no
     * escaping.
     */
    private String formatErrorResponse(ResponseFormat format, String errorMessage, int errorCode) {
        String json = "";
        // Formats are compared by getCode(). Any format whose code matches XML's gets the XML
        // envelope, and every other code gets the JSON one.
        if (format.getCode() == ResponseFormat.XML.getCode()) {
            // The variable is named json but holds the XML form here. opStatus and errorMessage
            // sit inside businessOutput under mAppData, the same nesting the JSON form uses.
            json = "<?xml version='1.0' encoding='UTF-8' standalone='yes'?>" +
                    "<mAppData>" +
                    "<businessOutput>" +
                    "<opStatus>" + errorCode + "</opStatus>" +
                    "<errorMessage>" + errorMessage + "</errorMessage>" +
                    "</businessOutput>" +
                    "</mAppData>";
        } else {// default is json
            // opStatus is a quoted string padded with spaces. Error code 500, for example, gives "
            // 500 ", so readers must trim before parsing it as a number.
            json = "{" +
                    "  \"mAppData\": {" +
                    "    \"businessOutput\": {" +
                    "      \"opStatus\": \"   " + errorCode + " \"," +
                    "      \"errorMessage\": \"" + errorMessage + "\"" +
                    "    }" +
                    "  }" +
                    "}";
        }

        return json;
    }

    /**
     * Copies lob, accountId, customerId and circleId from the loaded profile. Any values already
     * under those keys are overwritten, so callers that need their own value for one of these keys
     * must put it after this call. Without a loaded profile, nothing is added.
     */
    @Override
    public void addCommonParams(HashMap<String, String> params) {
        // A map created here is local and is not seen by the caller.
        if (params == null)
            params = new HashMap<>();
        // The profile is loaded again on every call, so each request carries whatever summary
        // AppSession holds at that moment.
        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
        if (profileInfo != null) {
            // lob is the profile's service flag. buildHeaders sends the same flag as
            // X-MobileCare-Lob, so body and header agree unless a builder later overwrites lob.
            params.put("lob", profileInfo.getServiceFlag());
            params.put("accountId", profileInfo.getAccountId());
            params.put("customerId", profileInfo.getCustomerId());
            params.put("circleId", profileInfo.getCircleId());
        }
    }

    /**
     * Same four fields as addCommonParams, for XML request bodies. Nothing is added without a
     * loaded profile.
     */
    public void addCommonRequestParams(RequestElement<String> params) {
        // params is touched only after a profile is found. Its one caller in this class,
        // sendRequestWithParams, replaces a null element before calling.
        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
        if (profileInfo == null)
            return;
        params.key("lob").value(profileInfo.getServiceFlag());
        params.key("accountId").value(profileInfo.getAccountId());
        params.key("customerId").value(profileInfo.getCustomerId());
        params.key("circleId").value(profileInfo.getCircleId());
    }

    /**
     * GET helper. b becomes executeRequest's isProgress and b2 its withDismiss. getDeals, for
     * example, passes false for both, so a stored value for 169 can answer without any network
     * call.
     */
    private void sendRequestById(int requestId, PaymentCallback activity, boolean b, boolean b2) {
        Vector<Object> extras = new Vector<>();
        // The scheme is read at call time, so changing ImageUrlBuilder.isSecure() between calls
        // affects only later requests.
        boolean secure = ImageUrlBuilder.isSecure();
        String url = buildUrl(requestId, secure);
        extras.add(url);
        // Slot 1 stays null. executeRequest reads a body only for POST, so this GET needs none.
        extras.add(null);
        // Slot 2 must be the boxed request id, because executeRequest casts it back to int.
        extras.add(requestId);
        sendGetRequest(extras, activity, b, b2);
    }

    /**
     * Appends params as an unencoded query string in HashMap iteration order. For example,
     * {enrolledtype=true} gives url?enrolledtype=true. An empty map adds no "?", and a null value
     * is appended as the text "null".
     */
    private void sendRequestWithQuery(int requestId, HashMap<String, String> params, PaymentCallback activity, boolean b, boolean b2) {
        Vector<Object> extras = new Vector<>();
        boolean secure = ImageUrlBuilder.isSecure();
        String url = buildUrl(requestId, secure);
        StringBuilder builder = new StringBuilder(url);
        // A null params sends the bare URL, the same as an empty map.
        if (params != null) {
            int index = 0;
            int size = params.keySet().size();
            if (size > 0)
                builder.append("?");
            for (String name : params.keySet()) {
                builder.append(name);
                builder.append("=");
                builder.append(params.get(name));
                index++;
                // The "&" goes only between pairs, never after the last one.
                if (index < size)
                    builder.append("&");
            }
        }
        url = builder.toString();
        extras.add(url);
        extras.add(null);
        extras.add(requestId);
        sendGetRequest(extras, activity, b, b2);
    }

    /**
     * A null map is replaced by a new one, so the call still goes out carrying only the common
     * profile fields.
     */
    private void sendMapRequestByCode(int requestId, PaymentCallback activity, HashMap<String, String> map, boolean b, boolean b2) {
        if (map == null)
            map = new HashMap<>();
        // When the caller gave a map, that map is filled in place, so the four profile keys are
        // still in it after the call.
        addCommonParams(map);
        sendRequest(activity, map, requestId, b, b2);
    }

    /**
     * A null params is replaced by an empty element, and the common fields are added before
     * serialising.
     */
    private void sendRequestWithParams(int requestId, PaymentCallback activity, RequestElement<String> params, boolean b, boolean b2) {
        if (params == null)
            params = new RequestElement<>();
        // XML counterpart of sendMapRequestByCode. sendXmlRequestDefault serialises the element
        // and reads the current scheme.
        addCommonRequestParams(params);
        sendXmlRequestDefault(activity, params, requestId, b, b2);
    }

    /**
     * Same Vector layout and flags as sendRequestById, with the flags placed before the callback.
     * getBlazeDeals and getBlazeOffers use it.
     */
    private void sendRequestForCode(int code, boolean b, boolean b2, PaymentCallback callback) {
        Vector<Object> extras = new Vector<>();
        String url = buildUrl(code, ImageUrlBuilder.isSecure());
        extras.add(url);
        extras.add(null);
        extras.add(code);
        sendGetRequest(extras, callback, b, b2);
    }

    /**
     * Plain alias of sendRequest with the same argument order. It adds no profile fields, so
     * callers such as getMpesaStatus add them first.
     */
    private void sendRequestWithMap(PaymentCallback activity, HashMap<String, String> map, int requestId, boolean b, boolean b2) {
        sendRequest(activity, map, requestId, b, b2);
    }

    /**
     * POST entry point (type 1). Exceptions are logged, not rethrown, so the caller gets no
     * callback for a request that failed to start.
     */
    public void sendPostRequest(Vector<Object> requestData, PaymentCallback callback, boolean dialog, boolean showError) {
        try {
            // Type 1 marks POST, which makes executeRequest read slot 1 as the body.
            executeRequest(requestData, callback, 1, dialog, showError);
        } catch (Exception e) {
            Logger.error("SafaricomCommunicationManager", "error", e);
        }
    }

    /**
     * GET entry point (type 0), with the same swallow-and-log behaviour as sendPostRequest.
     */
    public void sendGetRequest(Vector<Object> requestData, PaymentCallback callback, boolean dialog, boolean showError) {
        try {
            // Type 0 marks GET. Failures are logged under the same tag as POST failures, with the
            // message sendGetRequest instead of error.
            executeRequest(requestData, callback, 0, dialog, showError);
        } catch (Exception e) {
            Logger.error("SafaricomCommunicationManager", "sendGetRequest", e);
        }
    }

    /**
     * useDialog becomes executeRequest's isProgress, and dialogCancelable becomes its withDismiss.
     * Passing true therefore also turns off the stored-value shortcut.
     */
    public void sendXmlRequest(PaymentCallback activity, RequestElement<String> params, int requestId, boolean useDialog, boolean dialogCancelable, boolean ssl) {
        Vector<Object> requestData = new Vector<>();
        // ssl goes straight to buildUrl and affects only the URL base. The stored-value lookup in
        // executeRequest gets the network state instead.
        String url = buildUrl(requestId, ssl);
        requestData.add(url);
        // The body string is built now, so later changes to params do not reach this request.
        String data = XmlParamsSerializer.serialize(params);
        requestData.add(data);
        requestData.add(requestId);
        sendPostRequest(requestData, activity, useDialog, dialogCancelable);
    }

    public void sendXmlRequestDefault(PaymentCallback activity, RequestElement<String> params, int requestId, boolean useDialog, boolean dialogCancelable) {
        sendXmlRequest(activity, params, requestId, useDialog, dialogCancelable, ImageUrlBuilder.isSecure());
    }

    /**
     * The map is serialised into the POST body. The URL depends only on requestId and ssl.
     */
    public void sendMapRequest(PaymentCallback activity, HashMap<String, String> params, int requestId, boolean useDialog, boolean dialogCancelable, boolean ssl) {
        Vector<Object> requestData = new Vector<>();
        String url = buildUrl(requestId, ssl);
        requestData.add(url);
        // The map is serialised now, so entries added to it after this call are not sent with this
        // request.
        String data = MapSerializer.serialize(params);
        requestData.add(data);
        requestData.add(requestId);
        sendPostRequest(requestData, activity, useDialog, dialogCancelable);
    }

    /**
     * The scheme for every map request comes from ImageUrlBuilder.isSecure() at call time.
     */
    @Override
    public void sendRequest(PaymentCallback activity, HashMap<String, String> params, int requestId, boolean useDialog, boolean dialogCancelable) {
        sendMapRequest(activity, params, requestId, useDialog, dialogCancelable, ImageUrlBuilder.isSecure());
    }

    /**
     * Resolves a stored value for this request. A non-empty result makes executeRequest skip the
     * network. With an empty msisdn the key-less lookup is used, and otherwise the lookup is keyed
     * by msisdn.
     */
    private String getServiceUrl(int requestId, boolean ssl) {
        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
        // This local msisdn comes from the profile and hides the static field. The cached value
        // that buildHeaders sends plays no part in the lookup.
        String msisdn = "";
        if (profileInfo != null && !TextUtils.isEmpty(profileInfo.getMsisdn()))
            msisdn = profileInfo.getMsisdn();
        // Ids 0 and 1 always take the key-less lookup, whatever the profile holds.
        if (requestId == 0 || requestId == 1)
            msisdn = "";
        // With a profile whose msisdn is set, request 8 calls readValueWithDescription(8, msisdn,
        // online). Request 1 with the same profile calls readValueRaw(1, online) instead.
        if (TextUtils.isEmpty(msisdn)) {
            return EventTracker.getInstance().readValueRaw(requestId, ssl);
        } else {
            return EventTracker.getInstance().readValueWithDescription(requestId, msisdn, ssl);
        }
    }

    /**
     * Fragments give their own getContext(), which is null while detached, so such calls behave as
     * if there were no network.
     */
    private Context getContextFrom(Object activity) {
        if (activity instanceof BaseActivity) {
            // BaseActivity is itself a Context, so it is returned as is.
            return (BaseActivity) activity;
        } else if (activity instanceof BaseFragment) {
            return ((BaseFragment) activity).getContext();
        } else if (activity instanceof View) {
            return ((View) activity).getContext();
        }
        return null;
    }

    /**
     * Only BaseFragment and BaseActivity callbacks get a dialog. For a View or anything else,
     * nothing is shown or registered.
     */
    private void showLoadingDialog(int requestId, Object activity) {
        if (activity instanceof BaseFragment) {
            // The context comes from getContextFrom, so a detached fragment passes a null context
            // to createProgressDialog.
            currentDialog = ((BaseFragment) activity).createProgressDialog(getContextFrom(activity), requestId);
        } else if (activity instanceof BaseActivity) {
            currentDialog = ((BaseActivity) activity).createProgressDialog(getContextFrom(activity), requestId);
        } else
            return;
        // createProgressDialog may return null. In that case nothing is shown or stored.
        if (currentDialog != null) {
            currentDialog.show();
            // A second request with the same id replaces the entry. The earlier dialog can then no
            // longer be found through dialogs.
            dialogs.put(requestId, currentDialog);
        }

    }

    /**
     * Runs one request described by data: slot 0 is the URL, slot 1 the body (or null), slot 2 the
     * Integer request id, and an optional slot 3 an asset name. type is 0 for GET and 1 for POST.
     * Exactly one of three paths is taken: a stored value short-circuits, an asset replaces the
     * call, or the network call goes out. If none applies, the method returns without showing a
     * dialog and without calling the callback.
     */
    private void executeRequest(Vector<Object> data, Object callback, int type, boolean isProgress, boolean withDismiss) throws Exception {
       // Computed once and reused for the asset read and for CommunicationManager. Network
       // availability below is checked through a second getContextFrom call on the same callback.
       Context context= getContextFrom(callback);
        // Slot 2 must hold an Integer. Any other type throws ClassCastException before anything is
        // logged, and sendGetRequest or sendPostRequest only logs it.
        int requestId = (int) data.get(2);
        try{
            // requestLogs is reassigned as a Hashtable here, which rejects null keys and values.
            // The unboxed request id and a new TimedLabel never are null.
            if (requestLogs == null)
                requestLogs = new Hashtable<>();
            if(!requestLogs.containsKey(requestId))
                requestLogs.remove(requestId);
            // put replaces any earlier entry for the same id, so the log keeps only the latest
            // start time and URL per request id. Failures here are caught below so logging can
            // never stop the request.
            requestLogs.put(requestId, new TimedLabel(ButtonStyler.nowMillis(), (String) data.get(0)));
        }catch(Exception e){
            Logger.error("SafaricomCommunicationManager", "error", e);
        }
        // With a callback that is not a BaseActivity, BaseFragment or View, the context is null,
        // this is false, and the network branch below is skipped.
        boolean isNetworkAvailable = isNetworkAvailable(getContextFrom(callback));
        // The network flag is passed as the lookup's second argument. Request ids 0 and 1 always
        // use the lookup without a subscriber key.
        String url = getServiceUrl(requestId, isNetworkAvailable);
        // A non-empty stored value is delivered as a successful response, and no request is sent.
        // This happens only when withDismiss is false. Callers that pass true always skip this
        // shortcut.
        if (!TextUtils.isEmpty(url) && !withDismiss) {
            // The stored value goes in as responseData with success true, so the callback cannot
            // tell it from a live reply. No dialog was opened on this path, but onResponseSuccess
            // still closes one already stored under this id if it is showing.
            onResponseSuccess(callback, url, requestId, true);
        }else if(data.size()>3){
            // Reached only when no stored value was used and the Vector has a fourth slot. The
            // asset text is returned as a successful reply whether or not the network is up.
            onResponseSuccess(callback, AppUtils2.readAsset((String) data.get(3), false, context), requestId, true);
        } else if (isNetworkAvailable) {
                // isProgress matters only on this branch. Stored-value and asset replies never
                // open a dialog.
                if (isProgress)
                    showLoadingDialog(requestId, callback);
                // url2 is the real endpoint from slot 0. url above holds the stored value looked
                // up for this id, and this branch does not send it.
                String url2 = (String) data.elementAt(0);
                String requestData = "";
                // Only POST requests read a body from slot 1. GET requests send an empty
                // requestData even when slot 1 is set.
                if(type == 1){
                    switch(requestId){
                        case 27:
                        case 28:
                        case 29:
                        case 38:
                        case 39:
                        case 40:
                            // For these ids slot 1 holds a list of keys rather than a String.
                            // Casting it to String would throw, so requestData stays empty for
                            // them.
                            ArrayList<String> keys = (ArrayList<String>) data.elementAt(1);
                            break;
                        default:
                            // Every other POST id needs a String in slot 1, which is what
                            // sendMapRequest and sendXmlRequest put there. Any other type throws
                            // ClassCastException, which sendPostRequest logs.
                            requestData = (String) data.elementAt(1);
                    }
                }
                // Ids 27-29, 38-40, 48 and 49 never reach CommunicationManager. Any loading dialog
                // shown above for them stays open until something dismisses it by id.
                switch(requestId){
                    case 27:
                    case 28:
                    case 29:
                    case 38:
                    case 39:
                    case 40:
                    case 48:
                    case 49:
                        break;
                    default:
                        try {
                            // The callback must be a PaymentCallback here. Any failure, including
                            // that cast or a null header value rejected by the Hashtable in
                            // buildHeaders, is logged and swallowed, so the callback is not told.
                            CommunicationManager.getInstance().sendRequest(context, getMsisdn(),requestId, url2, requestData,
                                    buildHeaders(requestId), (PaymentCallback) callback, type, false, ResponseFormat.DEFAULT,-1, ImageUrlBuilder.isProduction());
                        } catch (Exception e) {
                            Logger.error("SafaricomCommunicationManager", "error", e);
                        }
                }
        }
    }

    /**
     * Id 12 resolves to PATH_SERVICE_INSTANCE, and buildHeaders leaves out MSISDN and
     * DeviceClientID for it. No profile fields are added, so the body holds only serviceInstance
     * and emailId, and withDismiss true means no stored value is used.
     */
    public void requestEmailUpdate(PaymentCallback activity, String serviceInstance, String email) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceInstance", serviceInstance);
        map.put("emailId", email);
        sendRequest(activity, map, 12, true, true);
    }

    /**
     * Id 24 also uses PATH_SERVICE_INSTANCE and, like requestEmailUpdate, sends no profile fields.
     * A dialog is shown and a stored value is never used.
     */
    public void requestOtpVerify(PaymentCallback activity, String serviceInstance, String otp) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceInstance", serviceInstance);
        map.put("otp", otp);
        sendRequest(activity, map, 24, true, true);
    }

    /**
     * Id 85 resolves to PATH_OFFERS. withDismiss false lets a stored value for 85 stand in for the
     * call.
     */
    public void getServiceRequests(PaymentCallback activity) {
        HashMap<String, String> map = new HashMap<>();
        map.put("offerCategory", "GETSR");
        addCommonParams(map);
        sendRequest(activity, map, 85, true, false);
    }

    /**
     * Same body as requestOtpVerify but with id 69. That id shares the PATH_SERVICE_INSTANCE path
     * and, unlike id 12, still carries the MSISDN and DeviceClientID headers.
     */
    public void verifyOtpInstance(PaymentCallback activity, String serviceInstance, String otp) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceInstance", serviceInstance);
        map.put("otp", otp);
        sendRequest(activity, map, 69, true, true);
    }

    /**
     * The current PIN goes in "data" only when it is non-empty, and the profile fields are added
     * last.
     */
    public void changePin(PaymentCallback activity, String currentPin, String pinConfirm, String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "CHANGEPIN");
        if (currentPin != null && currentPin.length() > 0)
            map.put("data", currentPin);
        map.put("action", pinConfirm);
        map.put("charges", action);
        addCommonParams(map);
        // The parameters go out under other keys than their names: pinConfirm under action and
        // action under charges. Id 70 resolves to PATH_SERVICE.
        sendRequest(activity, map, 70, true, true);
    }

    /**
     * Field names are reused: problemStatement is sent as end, problemType as type and
     * problemDetail as start. Id 86 resolves to PATH_OFFERS, the same path as the read at 85.
     */
    public void createServiceRequest(PaymentCallback activity, String problemStatement, String problemType, String problemDetail) {
        HashMap<String, String> map = new HashMap<>();
        map.put("offerCategory", "CREATESR");
        map.put("end", problemStatement);
        map.put("type", problemType);
        map.put("start", problemDetail);
        addCommonParams(map);
        sendRequest(activity, map, 86, true, true);
    }

    /**
     * remove switches the serviceId between DISABLESECUREPIN and SECUREPIN. The code goes in
     * "data" either way.
     */
    public void setSecurePin(PaymentCallback activity, String authenticationCode, boolean remove) {
        HashMap<String, String> map = new HashMap<>();
        if (remove)
            map.put("serviceId", "DISABLESECUREPIN");
        else
            map.put("serviceId", "SECUREPIN");
        map.put("data", authenticationCode);
        addCommonParams(map);
        // Both serviceId values use id 71 and PATH_SERVICE, so only the serviceId text tells
        // enabling from disabling.
        sendRequest(activity, map, 71, true, true);
    }

    /**
     * Id 87 shares PATH_OFFERS with 85 and 86 and is told apart by its offerCategory. withDismiss
     * false allows a stored reply.
     */
    public void getPackServiceRequests(PaymentCallback activity) {
        HashMap<String, String> map = new HashMap<>();
        map.put("offerCategory", "PACKSR");
        addCommonParams(map);
        sendRequest(activity, map, 87, true, false);
    }

    /**
     * Id 14 is shared by many builders in this class, among them deactivateChargeService,
     * updatePlan and sendMoney. Their replies, log entries and dialogs are all filed under 14 and
     * cannot be told apart by id.
     */
    public void chargeService(PaymentCallback activity, String serviceName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "CHARGESERVICE");
        map.put("code", serviceName);
        addCommonParams(map);
        sendRequest(activity, map, 14, true, true);
    }

    /**
     * Identical to chargeService except for the serviceId text.
     */
    public void deactivateChargeService(PaymentCallback activity, String serviceName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "CHARGESERVICEDEACTIVATE");
        map.put("code", serviceName);
        addCommonParams(map);
        sendRequest(activity, map, 14, true, true);
    }

    /**
     * The plan type picks the serviceId, and an empty value leaves "action" out.
     */
    public void updatePlan(PaymentCallback activity, String planName, String value, boolean isSms) {
        HashMap<String, String> map = new HashMap<>();
        if (isSms) {
            map.put("serviceId", "UPDATESMSPLAN");
        } else {
            map.put("serviceId", "UPDATEDATAPLAN");
        }
        if (!TextUtils.isEmpty(value)) {
            map.put("action", value);
        }
        map.put("code", planName);
        addCommonParams(map);
        sendRequest(activity, map, 14, true, true);
    }

    /**
     * The flag is sent inverted: true gives extra "0" and false gives "1". showSuccess only
     * controls the progress dialog.
     */
    public void requestProductOffer(PaymentCallback callback, String productOfferId, boolean b, boolean showSuccess) {
        HashMap<String, String> map = new HashMap<>();
        // The profile fields go in first, so productId and extra are never overwritten by them. Id
        // 217 resolves to PATH_PRODUCT_OFFER, and withDismiss is fixed at true.
        addCommonParams(map);
        map.put("productId", productOfferId);
        map.put("extra", b ? "0" : "1");
        sendRequestWithMap(callback, map, 217, showSuccess, true);
    }

    /**
     * Id 218 resolves to PATH_OFFERS. The two-argument overload below uses the same offerCategory
     * but sends id 130 without extra.
     */
    public void getShakeOffers(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("extra", "TUNUKIWAOFFER");
        map.put("offerCategory", "SHAKEOFFERS");
        sendRequestWithMap(callback, map, 218, true, true);
    }

    public void fetchOffersBatchA(PaymentCallback callback) {
        addCommonParams(new HashMap<String, String>());
        // Bodiless GET to PATH_SPECIAL_OFFERS with no dialog. withDismiss false lets a stored
        // value for 219 answer instead.
        sendRequestById(219, callback, false, false);
    }

    public void fetchOffersBatchB(PaymentCallback callback) {
        addCommonParams(new HashMap<String, String>());
        // Same as fetchOffersBatchA but with id 220, which resolves to PATH_EXCLUSIVE_OFFERS.
        sendRequestById(220, callback, false, false);
    }

    /**
     * Id 224 resolves to the path ending in od/status. This overload fixes the dialog on and
     * withDismiss off, so a stored value for 224 wins when present. The three-argument overload
     * lets the caller choose both flags.
     */
    public void getMpesaStatus(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequestWithMap(callback, map, 224, true, false);
    }

    public void getMpesaStatus(PaymentCallback callback, boolean showDialog, boolean withDismiss) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequestWithMap(callback, map, 224, showDialog, withDismiss);
    }

    /**
     * Ids 237, 250, 251 and 252 all resolve to the same imtdetail path with the same body of
     * profile fields. Only the id differs, and each id has its own stored value, log entry and
     * dialog key.
     */
    public void getImtDetail(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequestWithMap(callback, map, 237, true, false);
    }

    /**
     * Id 250, otherwise the same as getImtDetail.
     */
    public void getImtDetailAlt(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequestWithMap(callback, map, 250, true, false);
    }

    /**
     * Id 251, otherwise the same as getImtDetail.
     */
    public void getImtDetailSecond(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequestWithMap(callback, map, 251, true, false);
    }

    /**
     * country is added after the profile fields. Id 238 resolves to the exchangerate path and may
     * be answered from a stored value.
     */
    public void getExchangeRate(PaymentCallback callback, String country) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("country", country);
        sendRequestWithMap(callback, map, 238, true, false);
    }

    public void prevalidate(PaymentCallback callback, String amount, String type, String shortCode, String accountNumber) {
        // Passes null as secondary, which the full overload treats as empty and leaves out.
        prevalidate(callback, amount, type, shortCode, accountNumber, null);
    }

    /**
     * secondary is sent only when non-empty.
     */
    public void prevalidate(PaymentCallback callback, String amount, String type, String shortCode, String accountNumber, String secondary) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("amount", amount);
        map.put("type", type);
        map.put("shortCode", shortCode);
        map.put("accountNumber", accountNumber);
        if (!TextUtils.isEmpty(secondary)) {
            map.put("secondary", secondary);
        }
        // Id 228 resolves to the path ending in od/prevalidate. withDismiss true means it is never
        // answered from a stored value.
        sendRequestWithMap(callback, map, 228, true, true);
    }

    /**
     * Id 226 resolves to the path ending in od/optout. Because withDismiss is false, a stored
     * value for 226, if present, is returned and nothing is sent.
     */
    public void overdraftOptOut(PaymentCallback callback, String code) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", code);
        sendRequestWithMap(callback, map, 226, true, false);
    }

    /**
     * Id 227 resolves to the path ending in od/optin and carries only the profile fields. Like the
     * opt-out, it may be answered from a stored value.
     */
    public void overdraftOptIn(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequestWithMap(callback, map, 227, true, false);
    }

    /**
     * Id 236 keeps the initial path that buildUrl assigns before its switch. No dialog is shown
     * and a stored value is allowed, so a cached statement can come back with no network call.
     */
    public void getOverdraftStatement(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequestWithMap(callback, map, 236, false, false);
    }

    public void unsubscribeDataSms(PaymentCallback callback, String action, boolean isSms, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        if (isSms) {
            map.put("serviceId", "UNSUBDATASMS");
        } else {
            map.put("serviceId", "UNSUBDATASMS");
        }
        map.put("action", action);
        addCommonParams(map);
        // Id 14 resolves to PATH_SERVICE. showDialog controls only the dialog, and withDismiss
        // stays true.
        sendRequest(callback, map, 14, showDialog, true);
    }

    /**
     * charges and action are caller text sent as given, under id 14 with a dialog and no
     * stored-value shortcut.
     */
    public void registerMpesa(PaymentCallback callback, String charges, String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MPESAREG");
        map.put("charges", charges);
        map.put("action", action);
        addCommonParams(map);
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * Id 14 with one caller-supplied action and the profile fields.
     */
    public void setMpesaFull(PaymentCallback callback, String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MPESAFULL");
        map.put("action", action);
        addCommonParams(map);
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * Unlike requestEmailUpdate at id 12, this goes through id 14 with the profile fields and puts
     * the address under code.
     */
    public void updateEmailId(PaymentCallback callback, String email) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "EMAILID");
        map.put("code", email);
        addCommonParams(map);
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * serviceInstance is left out when null, while code is always sent.
     */
    public void buyAirtime(PaymentCallback callback, String code, String serviceInstance) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", code);
        if (serviceInstance != null) {
            map.put("serviceInstance", serviceInstance);
        }
        map.put("serviceId", "BUYAIRTIME");
        // Id 62 resolves to PATH_SERVICE. serviceId is put last, after the profile fields.
        sendRequest(callback, map, 62, true, true);
    }

    /**
     * Same body layout as buyAirtime, with a different serviceId and id 61.
     */
    public void topUp(PaymentCallback callback, String code, String serviceInstance) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", code);
        if (serviceInstance != null) {
            map.put("serviceInstance", serviceInstance);
        }
        map.put("serviceId", "TOPUP");
        sendRequest(callback, map, 61, true, true);
    }

    /**
     * Concatenating with "" turns a null code or charges into the text "null" rather than leaving
     * the key out. Id 19 resolves to PATH_LOCATION, and no dialog is shown.
     */
    public void getLocationByLatLong(PaymentCallback callback, String code, String charges) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", "" + code);
        map.put("charges", "" + charges);
        map.put("action", "BYLATLONG");
        sendRequest(callback, map, 19, false, true);
    }

    /**
     * Same id and action as getLocationByLatLong, but with every coordinate field empty and extra
     * added. This one shows a dialog.
     */
    public void getNearbyLocations(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", "");
        map.put("charges", "");
        map.put("action", "BYLATLONG");
        map.put("extra", "");
        sendRequest(callback, map, 19, true, true);
    }

    /**
     * end and start keep their parameter names as keys. Id 60 resolves to PATH_OFFERS.
     */
    public void getRedeemHistory(PaymentCallback callback, String end, String start) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "REDEEMHISTORY");
        map.put("end", end);
        map.put("start", start);
        sendRequest(callback, map, 60, true, true);
    }

    /**
     * lob is put after addCommonParams, so the caller's lob replaces the profile's service flag in
     * the body, while the X-MobileCare-Lob header still carries the profile value. Id 140 resolves
     * to PATH_OFFERS.
     */
    public void getBlazePlanHistory(PaymentCallback callback, String lob, String end, String start) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "BLAZEPLANHISTORY");
        map.put("end", end);
        map.put("lob", lob);
        map.put("start", start);
        sendRequest(callback, map, 140, true, true);
    }

    /**
     * Id 187 resolves to PATH_OFFERS. withDismiss false lets a stored rate table answer.
     */
    public void getMpesaRates(PaymentCallback callback, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "GETMPESARATES");
        sendRequest(callback, map, 187, showDialog, false);
    }

    /**
     * Id 200 resolves to the checklimit path, the same path as checkLimitForService's 203. The ids
     * differ, so replies, log entries and dialogs are filed separately.
     */
    public void checkLimit(PaymentCallback callback, String serviceId, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", serviceId);
        sendRequest(callback, map, 200, showDialog, true);
    }

    public void checkLimit(PaymentCallback callback, String serviceId) {
        // Defaults showDialog to true.
        checkLimit(callback, serviceId, true);
    }

    /**
     * Always shows a dialog and always goes to the network. See checkLimit for the shared path.
     */
    public void checkLimitForService(PaymentCallback callback, String serviceId) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", serviceId);
        sendRequest(callback, map, 203, true, true);
    }

    /**
     * email is sent under emailId. Id 202 resolves to the pre2hybrid path.
     */
    public void migratePrepaidToHybrid(PaymentCallback callback, String serviceId, String amount, String email, String productId, String deposit, String prepayment) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", serviceId);
        map.put("amount", amount);
        map.put("emailId", email);
        map.put("productId", productId);
        map.put("deposit", deposit);
        map.put("prepayment", prepayment);
        sendRequest(callback, map, 202, true, true);
    }

    /**
     * Adds oldproductId, with a lower-case p, to the prepaid body. Id 201 resolves to the
     * hybrid2hybrid path.
     */
    public void migrateHybridToHybrid(PaymentCallback callback, String serviceId, String amount, String email, String productId, String deposit, String prepayment, String oldProductId) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", serviceId);
        map.put("amount", amount);
        map.put("emailId", email);
        map.put("productId", productId);
        map.put("deposit", deposit);
        map.put("prepayment", prepayment);
        map.put("oldproductId", oldProductId);
        sendRequest(callback, map, 201, true, true);
    }

    /**
     * Defaults extra to "" and continues with the other overload.
     */
    public void lipaNaMpesa(PaymentCallback callback, String code, String charges, String action, String circleId, String customerId, String source) {
        lipaNaMpesa(callback, code, charges, action, circleId, customerId, "", source);
    }

    /**
     * Defaults the flag to false (p7 "0") and leaves p8 out.
     */
    public void lipaNaMpesa(PaymentCallback callback, String code, String charges, String action, String circleId, String customerId, String extra, String source) {
        lipaNaMpesa(callback, code, charges, action, circleId, customerId, extra, false, "", source);
    }

    /**
     * circleId is put after the common params, so the argument always wins, even when it is null.
     * customerId replaces the profile value only when non-null.
     */
    public void lipaNaMpesa(PaymentCallback callback, String code, String charges, String action, String circleId, String customerId, String extra, boolean flag,
            String p8, String source) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("charges", charges);
        map.put("serviceId", "LIPANAMPESA");
        map.put("action", action);
        map.put("code", code);
        map.put("circleId", circleId);
        // extra is normalised, so a null becomes "" and the key is always present.
        map.put("extra", TextUtils.isEmpty(extra) ? "" : extra);
        if (customerId != null) {
            map.put("customerId", customerId);
        }
        map.put("p7", flag ? "1" : "0");
        if (!TextUtils.isEmpty(p8)) {
            map.put("p8", p8);
        }
        if (!TextUtils.isEmpty(source)) {
            map.put("source", source);
        }
        // Id 95 resolves to PATH_SERVICE and is shared with buyAirtimeWithMpesa.
        sendRequest(callback, map, 95, true, true);
    }

    /**
     * Shares id 95 with lipaNaMpesa, so the two are told apart only by the serviceId text.
     */
    public void buyAirtimeWithMpesa(PaymentCallback callback, String charges, String action) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("charges", charges);
        map.put("serviceId", "MPESABUYAIRTIME");
        map.put("action", action);
        sendRequest(callback, map, 95, true, true);
    }

    /**
     * Id 90 resolves to PATH_OFFERS, and a stored value is allowed.
     */
    public void getBongaAccumulation(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "BONGAACCUMULATION");
        sendRequest(callback, map, 90, true, false);
    }

    /**
     * Id 44 resolves to PATH_SERVICE. action and data are sent as given.
     */
    public void payBill(PaymentCallback callback, String action, String data) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "BILL");
        map.put("action", action);
        map.put("data", data);
        sendRequest(callback, map, 44, true, true);
    }

    /**
     * Only the profile fields and a fixed serviceId are sent. Id 63 resolves to PATH_SERVICE.
     */
    public void enroll(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "ENROLL");
        sendRequest(callback, map, 63, true, true);
    }

    /**
     * A null data is sent as the text "null". Id 59 resolves to PATH_SERVICE.
     */
    public void redeemPoints(PaymentCallback callback, String data) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("data", "" + data);
        map.put("serviceId", "REDEEM");
        sendRequest(callback, map, 59, true, true);
    }

    /**
     * Each of data, secondary and action is concatenated with "", so a null arrives as "null". Id
     * 58 resolves to PATH_SERVICE.
     */
    public void transferPoints(PaymentCallback callback, String data, String secondary, String action) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("data", "" + data);
        map.put("secondary", "" + secondary);
        map.put("action", "" + action);
        map.put("serviceId", "TRANSFERPOINTS");
        sendRequest(callback, map, 58, true, true);
    }

    /**
     * No dialog. withDismiss decides whether a stored value may replace the call.
     */
    public void getDataPlanStatus(PaymentCallback callback, boolean withDismiss) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", "STATUSDATAPLAN");
        // Id 2 resolves to PATH_BALANCE.
        sendRequest(callback, map, 2, false, withDismiss);
    }

    /**
     * Id 64 shares PATH_BALANCE with id 2 and is told apart by its code value.
     */
    public void getVoiceUsage(PaymentCallback callback, boolean withDismiss) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", "VOICEUSAGE");
        sendRequest(callback, map, 64, false, withDismiss);
    }

    /**
     * Id 65 resolves to PATH_OFFERS, and a stored value may answer.
     */
    public void getBongaCategories(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "BONGACATEGORIES");
        sendRequest(callback, map, 65, true, false);
    }

    /**
     * Id 56 also resolves to PATH_BALANCE, with no dialog.
     */
    public void getSmsBalance(PaymentCallback callback, boolean withDismiss) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", "STATUSSMSBAlANCE");
        sendRequest(callback, map, 56, false, withDismiss);
    }

    /**
     * The body holds only the common profile fields.
     */
    public void getAccountSummary(PaymentCallback callback, boolean withDismiss) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        // Id 8 resolves to PATH_SUMMARY.
        sendRequest(callback, map, 8, false, withDismiss);
    }

    /**
     * No dialog, like the balance lookups it is sent with.
     */
    public void checkPoints(PaymentCallback callback, boolean withDismiss) {
        checkPoints(callback, false, withDismiss);
    }

    /**
     * Id 57 resolves to PATH_ACCOUNT_BALANCES.
     */
    public void checkPoints(PaymentCallback callback, boolean showDialog, boolean withDismiss) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("action", "CHECKPOINTS");
        sendRequest(callback, map, 57, showDialog, withDismiss);
    }

    /**
     * Id 14 with a fixed serviceId. The caller chooses only the dialog.
     */
    public void getBanner(PaymentCallback callback, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "BANNER");
        sendRequest(callback, map, 14, showDialog, true);
    }

    /**
     * All three overloads use the same serviceId and id 96, which resolves to PATH_SERVICE. They
     * differ in which of action, data, secondary, code, charges and extra they fill.
     */
    public void mpesaHakikisha(PaymentCallback callback, String action, boolean showDialog, String data, String secondary, String planId) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MPESAHAKIKISHANEW");
        map.put("action", action);
        map.put("data", data);
        map.put("secondary", secondary);
        map.put("planId", planId);
        map.put("extra", "");
        sendRequest(callback, map, 96, showDialog, true);
    }

    /**
     * action is forced empty here, and the sentinel check below decides whether circleId is sent.
     */
    public void mpesaHakikisha(PaymentCallback callback, String circleId, String code, String planId, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MPESAHAKIKISHANEW");
        map.put("action", "");
        map.put("code", code);
        map.put("planId", planId);
        // "none" marks that no circleId should be sent, which leaves the profile's circleId from
        // addCommonParams in place. A null circleId throws here.
        if (!circleId.equals("none")) {
            map.put("circleId", circleId);
        }
        sendRequest(callback, map, 96, showDialog, true);
    }

    /**
     * Charges-only form, with action empty and no extra.
     */
    public void mpesaHakikisha(PaymentCallback callback, String charges, String planId, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MPESAHAKIKISHANEW");
        map.put("action", "");
        map.put("charges", charges);
        map.put("planId", planId);
        sendRequest(callback, map, 96, showDialog, true);
    }

    /**
     * Shares id 96 with the mpesaHakikisha overloads. Only the serviceId text sets it apart.
     */
    public void buyAirtimeForOther(PaymentCallback callback, String action, String data, String secondary, String planId) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "CustomerBuyAirtimeForOtherKYCNEW");
        map.put("action", action);
        map.put("data", data);
        map.put("secondary", secondary);
        map.put("planId", planId);
        map.put("extra", "");
        sendRequest(callback, map, 96, true, true);
    }

    /**
     * Id 97 resolves to PATH_SERVICE. No dialog is shown, and withDismiss true rules out a stored
     * reply.
     */
    public void blockHakikisha(PaymentCallback callback, String action) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MPESAHAKIKISHABLOCK");
        map.put("action", action);
        sendRequest(callback, map, 97, false, true);
    }

    /**
     * circleId is always forced to BANKACCOUNT after the common params. Customer and account ids
     * replace the profile values only when non-empty.
     */
    public void imtGlobalOperation(PaymentCallback callback, String operationName, String countryIso, String customerId, String accountId, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("operationName", operationName);
        map.put("circleId", "BANKACCOUNT");
        map.put("countryIso", countryIso);
        if (!TextUtils.isEmpty(customerId)) {
            map.put("customerId", customerId);
        }
        if (!TextUtils.isEmpty(accountId)) {
            map.put("accountId", accountId);
        }
        // Id 268 resolves to the imtglobal path, which is shared with 266 and 267.
        sendRequest(callback, map, 268, showDialog, true);
    }

    /**
     * Id 261 resolves to the buyBundle path. The caller picks only the dialog.
     */
    public void buyBundle(PaymentCallback callback, String secondaryMsisdn, String amount, String productId, String paymentGateway, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("secondaryMsisdn", secondaryMsisdn);
        map.put("amount", amount);
        map.put("productId", productId);
        map.put("paymentGateway", paymentGateway);
        sendRequest(callback, map, 261, showDialog, true);
    }

    /**
     * Id 263 resolves to viewOffers/getCustomPlans and sends only the profile fields.
     */
    public void getCustomPlans(PaymentCallback callback, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequest(callback, map, 263, showDialog, true);
    }

    /**
     * The other number is sent under othermsisdn, all in lower case. Id 264 resolves to
     * viewOffers/neo.
     */
    public void buyNeoOffer(PaymentCallback callback, String otherMsisdn, String payment, String amount, String productId, String offerCategory, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("othermsisdn", otherMsisdn);
        map.put("payment", payment);
        map.put("productId", productId);
        map.put("amount", amount);
        map.put("offerCategory", offerCategory);
        sendRequest(callback, map, 264, showDialog, true);
    }

    /**
     * Id 3 resolves to PATH_OFFERS, and this form always goes to the network. getChargeServices
     * and getDataAndSmsOffers use the same id with withDismiss false, and the stored-value lookup
     * is keyed by id and profile number only, not by offerCategory.
     */
    public void getMpesaPacks(PaymentCallback callback, boolean showDialog, String type) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "MPESAPACKS");
        map.put("type", type);
        sendRequest(callback, map, 3, showDialog, true);
    }

    /**
     * Uses id 3 like getMpesaPacks. Because the lookup key leaves out offerCategory, any stored
     * value for 3 answers this call.
     */
    public void getChargeServices(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "CHARGESERVICES");
        sendRequest(callback, map, 3, true, false);
    }

    /**
     * Same id 3 and the same lookup key as getChargeServices. showDialog controls only the dialog.
     */
    public void getDataAndSmsOffers(PaymentCallback callback, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "DATAANDSMS");
        sendRequest(callback, map, 3, showDialog, false);
    }

    /**
     * Id 5 resolves to PATH_ACCOUNT_BALANCES and never shows a dialog.
     */
    public void getAccountBalances(PaymentCallback callback, boolean withDismiss) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequest(callback, map, 5, false, withDismiss);
    }

    public void getMyAccount(PaymentCallback callback, boolean showDialog, boolean withDismiss) {
        HashMap<String, String> map = new HashMap<>();
        // action is put before the profile fields. The order does not matter, because action is
        // not one of the four keys addCommonParams writes. Id 88 resolves to
        // PATH_ACCOUNT_BALANCES.
        map.put("action", "MYACCOUNT");
        addCommonParams(map);
        sendRequest(callback, map, 88, showDialog, withDismiss);
    }

    /**
     * Id 67 resolves to PATH_BALANCE, and a stored value is allowed.
     */
    public void getOkoaBalance(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", "OKOABALANCE");
        sendRequest(callback, map, 67, true, false);
    }

    /**
     * Id 76 resolves to PATH_BALANCE, and a stored value is allowed.
     */
    public void getRoamingBalance(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", "ROAMINGBALANCE");
        sendRequest(callback, map, 76, true, false);
    }

    /**
     * Id 84 resolves to PATH_SERVICE.
     */
    public void updateRoamingPlan(PaymentCallback callback, String code) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "UPDATEROAMINGPLAN");
        map.put("code", code);
        sendRequest(callback, map, 84, true, true);
    }

    /**
     * Id 77 resolves to PATH_OFFERS.
     */
    public void getRoamingPacks(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "ROAMINGPACKS");
        sendRequest(callback, map, 77, true, false);
    }

    /**
     * Id 14 with caller-supplied charges and action.
     */
    public void setMpesaEmail(PaymentCallback callback, String charges, String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MPESAEMAIL");
        map.put("charges", charges);
        map.put("action", action);
        addCommonParams(map);
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * Id 73 resolves to PATH_OFFERS, and a stored statement may answer.
     */
    public void getMiniStatement(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("offerCategory", "MINISTMT");
        addCommonParams(map);
        sendRequest(callback, map, 73, true, false);
    }

    /**
     * Id 260 resolves to the mpesareversal path. With withDismiss false, a stored value for 260 is
     * returned instead of sending the reversal.
     */
    public void requestMpesaReversal(PaymentCallback callback, String offerId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("offerCategory", "MPESAREVERSAL");
        map.put("offerId", offerId);
        addCommonParams(map);
        sendRequest(callback, map, 260, true, false);
    }

    /**
     * Id 14 with the email and both problem texts added after the profile fields.
     */
    public void submitServiceRequest(PaymentCallback callback, String email, String problemStatement, String problemDesc) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "SERVICEREQUEST");
        map.put("emailID", email);
        map.put("problemStatement", problemStatement);
        map.put("problemDesc", problemDesc);
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * Id 14 with caller-supplied charges and action.
     */
    public void sendFeedbackSms(PaymentCallback callback, String charges, String action) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "SENDFEEDBACKSMS");
        map.put("action", action);
        map.put("charges", charges);
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * Id 14 carrying offerId and code.
     */
    public void sendRating(PaymentCallback callback, String code, String offerId) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "RATING");
        map.put("offerId", offerId);
        map.put("code", code);
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * Id 91 resolves to PATH_OFFERS, and a stored value is allowed.
     */
    public void getRoamingTariff(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "ROAMINGTARIFF");
        sendRequest(callback, map, 91, true, false);
    }

    /**
     * Id 92 resolves to PATH_ACCOUNT_BALANCES and is selected by action.
     */
    public void getAdvantagePlusBalances(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("action", "ADVPLUSBALANCES");
        sendRequest(callback, map, 92, true, false);
    }

    /**
     * Id 93 resolves to PATH_OFFERS.
     */
    public void getAdvantagePlusPacks(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "ADVANTAGEPLUSPACKS");
        sendRequest(callback, map, 93, true, false);
    }

    /**
     * Every argument is sent as given under its own key, under id 14.
     */
    public void subscribeAdvantagePlus(PaymentCallback callback, String charges, String action, String data, String secondary, String code, String extra, String email) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "ADVPLUSSUBSCRIPTION");
        map.put("charges", charges);
        map.put("action", action);
        map.put("data", data);
        map.put("secondary", secondary);
        map.put("code", code);
        map.put("extra", extra);
        map.put("emailID", email);
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * Defaults p7 to "0" and leaves out p8.
     */
    public void sendMoney(PaymentCallback callback, String action, String charges, String customerId, String circleId) {
        sendMoney(callback, action, charges, customerId, circleId, false, "");
    }

    /**
     * customerId and circleId replace the profile values only when non-empty. p7 is always sent as
     * "1" or "0".
     */
    public void sendMoney(PaymentCallback callback, String action, String charges, String customerId, String circleId, boolean flag, String p8) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "CUSTOMERSENDMONEY");
        map.put("charges", charges);
        map.put("action", action);
        if (!TextUtils.isEmpty(customerId)) {
            map.put("customerId", customerId);
        }
        if (!TextUtils.isEmpty(circleId)) {
            map.put("circleId", circleId);
        }
        map.put("p7", flag ? "1" : "0");
        if (!TextUtils.isEmpty(p8)) {
            map.put("p8", p8);
        }
        // Id 14, like most service actions.
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * 51 selects agent withdrawal and is the only type that sends circleId. 52 selects ATM
     * withdrawal. Any other value sends no serviceId at all.
     */
    public void withdrawCash(PaymentCallback callback, int withdrawType, String action, String charges, String circleId, String customerId) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        if (withdrawType == 51) {
            map.put("serviceId", "WITHDRAWAGENT");
            // For agent withdrawals circleId is put even when null, replacing the profile value.
            map.put("circleId", circleId);
        } else if (withdrawType == 52) {
            map.put("serviceId", "WITHDRAWATATM");
        }
        if (!TextUtils.isEmpty(customerId)) {
            map.put("customerId", customerId);
        }
        map.put("charges", charges);
        map.put("action", action);
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * Id 94 resolves to PATH_SERVICE. No dialog is shown, and the call is never answered from a
     * stored value.
     */
    public void getMpesaBalance(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MPESABALANCE");
        sendRequest(callback, map, 94, false, true);
    }

    /**
     * Id 98 also resolves to PATH_SERVICE, and action comes from the caller.
     */
    public void fetchMpesaBalance(PaymentCallback callback, String action) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MPESABALANCEFATCH");
        map.put("action", action);
        sendRequest(callback, map, 98, false, true);
    }

    /**
     * Id 111 resolves to PATH_ACCOUNT_BALANCES.
     */
    public void getMshwariBalance(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("action", "MSHWARIBALANCE");
        sendRequest(callback, map, 111, false, true);
    }

    /**
     * The overload without flags uses no dialog and withDismiss true, so it never takes a stored
     * response.
     */
    public void getMshwariBalance(PaymentCallback callback, boolean showDialog, boolean withDismiss) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("action", "MSHWARIBALANCE");
        sendRequest(callback, map, 111, showDialog, withDismiss);
    }

    /**
     * Id 113 resolves to PATH_SERVICE.
     */
    public void checkMshwari(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MSHAWARICHECK");
        sendRequest(callback, map, 113, true, true);
    }

    /**
     * Id 100 resolves to PATH_SERVICE.
     */
    public void activateMshwari(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MSHAWARIACTIVATE");
        sendRequest(callback, map, 100, true, true);
    }

    /**
     * Id 103 resolves to PATH_SERVICE.
     */
    public void lockMshwariAccount(PaymentCallback callback, String charges, String secondary, String data, String code) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MSHAWARILOCKACCOUNT");
        map.put("code", code);
        map.put("charges", charges);
        map.put("secondary", secondary);
        map.put("data", data);
        sendRequest(callback, map, 103, true, true);
    }

    /**
     * Id 107 resolves to PATH_SERVICE.
     */
    public void payMshwariLoan(PaymentCallback callback, String charges, String code) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MSHWARIPAYLOAN");
        map.put("code", code);
        map.put("charges", charges);
        sendRequest(callback, map, 107, true, true);
    }

    /**
     * Ids 175 to 178 all resolve to PATH_ACCOUNT_BALANCES and differ only in action. Each may be
     * answered from its own stored value.
     */
    public void getMshwariLoanStatement(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "MSHWARILOANACCOUNTSTATEMENT");
        addCommonParams(map);
        sendRequest(callback, map, 175, true, false);
    }

    public void getMshwariDepositStatement(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "MSHWARIDEPOSITACCOUNTSTATEMENT");
        addCommonParams(map);
        sendRequest(callback, map, 176, true, false);
    }

    public void getMshwariLsaStatement(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "MSHWARILSASTATEMENT");
        addCommonParams(map);
        sendRequest(callback, map, 177, true, false);
    }

    public void getMkcbStatements(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "MKCBStatements");
        addCommonParams(map);
        sendRequest(callback, map, 178, true, false);
    }

    /**
     * circleId is overwritten after the profile fields with a fixed literal. Id 206 resolves to
     * PATH_PUK, and withDismiss false allows a stored reply.
     */
    public void getPuk(PaymentCallback callback, String serviceId, String id) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", serviceId);
        map.put("id", id);
        map.put("circleId", "puk");
        sendRequest(callback, map, 206, true, false);
    }

    /**
     * addCommonParams runs last here, but none of its four keys is set before it, so nothing is
     * overwritten. Id 104 resolves to PATH_SERVICE.
     */
    public void depositMshwariLsa(PaymentCallback callback, String charges, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MSHAWARILSADEPOSIT");
        map.put("code", code);
        map.put("charges", charges);
        addCommonParams(map);
        sendRequest(callback, map, 104, true, true);
    }

    /**
     * Id 105 resolves to PATH_SERVICE.
     */
    public void withdrawMshwariLsa(PaymentCallback callback, String charges) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MSHWARILSAWITHRAW");
        map.put("charges", charges);
        addCommonParams(map);
        sendRequest(callback, map, 105, true, true);
    }

    /**
     * Id 101 resolves to PATH_SERVICE.
     */
    public void depositMshwariSavings(PaymentCallback callback, String charges) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MSHAWARISAVINGDEPOSIT");
        map.put("charges", charges);
        addCommonParams(map);
        sendRequest(callback, map, 101, true, true);
    }

    /**
     * Id 102 resolves to PATH_SERVICE.
     */
    public void withdrawMshwari(PaymentCallback callback, String charges) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MSHAWARIWITHDRAW");
        map.put("charges", charges);
        addCommonParams(map);
        sendRequest(callback, map, 102, true, true);
    }

    /**
     * Id 108 resolves to PATH_SERVICE.
     */
    public void requestMshwariLoan(PaymentCallback callback, String charges) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MSHWARILOANREQUEST");
        map.put("charges", charges);
        addCommonParams(map);
        sendRequest(callback, map, 108, true, true);
    }

    /**
     * Id 89 resolves to PATH_INBOX. No dialog is shown, and a stored value is allowed.
     */
    public void getInbox(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequest(callback, map, 89, false, false);
    }

    /**
     * Id 14 with no dialog.
     */
    public void checkNetworkPerformance(PaymentCallback callback, String code) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "NETPERFORM");
        map.put("code", code);
        sendRequest(callback, map, 14, false, true);
    }

    public void sendFBTwitterClicks(PaymentCallback callback, String code) {
        // The code is written to the debug log before the request is built. Id 99 resolves to
        // PATH_SERVICE.
        Logger.debug("sendFBTwitterClicks", "sendFBTwitterClicks+" + code);
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "CLICK");
        map.put("code", code);
        addCommonParams(map);
        sendRequest(callback, map, 99, false, true);
    }

    /**
     * The caller's map is filled in place. A null map throws NullPointerException at the serviceId
     * put, because addCommonParams only fills its own local replacement. Id 184 resolves to
     * PATH_SERVICE.
     */
    public void sendQrCode(PaymentCallback callback, HashMap<String, String> map) {
        addCommonParams(map);
        map.put("serviceId", "QRCODE");
        sendRequest(callback, map, 184, false, true);
    }

    /**
     * Id 185 resolves to PATH_SERVICE, with no dialog.
     */
    public void getDataUsage(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "DATAUSAGE");
        addCommonParams(map);
        sendRequest(callback, map, 185, false, true);
    }

    /**
     * Id 186 resolves to PATH_SERVICE, with no dialog.
     */
    public void getMpesaTap(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MPESATAP");
        addCommonParams(map);
        sendRequest(callback, map, 186, false, true);
    }

    /**
     * Ids 141 to 151, 154 and 155 all resolve to PATH_SERVICE. The serviceId text, not the path,
     * selects the operation, while the id keys the dialog and the log entry.
     */
    public void checkMkcbStatus(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MKCBCHECKSTATUS");
        sendRequest(callback, map, 141, true, true);
    }

    public void activateMkcb(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MKCBACTIVATE");
        sendRequest(callback, map, 142, true, true);
    }

    /**
     * Id 144. charges is added before the profile fields, which do not touch it.
     */
    public void depositToMkcb(PaymentCallback callback, String charges) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MKCBTOBANKDEPOSIT");
        map.put("charges", charges);
        addCommonParams(map);
        sendRequest(callback, map, 144, true, true);
    }

    public void withdrawFromMkcb(PaymentCallback callback, String charges) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MKCBTOWITHDRAW");
        map.put("charges", charges);
        addCommonParams(map);
        sendRequest(callback, map, 145, true, true);
    }

    /**
     * Id 146, carrying code, charges and data.
     */
    public void openMkcbFixedDeposit(PaymentCallback callback, String charges, String data, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MKCBOPENFIXEDDEPOSIT");
        map.put("code", code);
        map.put("charges", charges);
        map.put("data", data);
        addCommonParams(map);
        sendRequest(callback, map, 146, true, true);
    }

    public void unlockMkcbFixedDeposit(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MKCBUNLOCKFIXEDDEPOSIT");
        sendRequest(callback, map, 148, true, true);
    }

    public void unlockMkcbTargetDeposit(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MKCBUNLOCKTARGETDEPOSIT");
        sendRequest(callback, map, 149, true, true);
    }

    /**
     * Id 147, carrying code, charges, data and secondary.
     */
    public void openMkcbTargetAccount(PaymentCallback callback, String charges, String data, String code, String secondary) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MKCBTARGETOPENACCOUNT");
        map.put("code", code);
        map.put("charges", charges);
        map.put("data", data);
        map.put("secondary", secondary);
        addCommonParams(map);
        sendRequest(callback, map, 147, true, true);
    }

    public void saveToMkcbTarget(PaymentCallback callback, String charges, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MKCBTARGETSAVING");
        map.put("code", code);
        map.put("charges", charges);
        addCommonParams(map);
        sendRequest(callback, map, 150, true, true);
    }

    public void setMkcbStandingOrder(PaymentCallback callback, String charges, String data, String secondary, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MKCBTARGETSAVINGSTANDINGORDER");
        map.put("data", data);
        map.put("code", code);
        map.put("charges", charges);
        map.put("secondary", secondary);
        addCommonParams(map);
        sendRequest(callback, map, 151, true, true);
    }

    /**
     * Id 153 resolves to PATH_ACCOUNT_BALANCES, unlike the other ids in this group.
     */
    public void getMkcbBalances(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("action", "MKCBBALANCES");
        sendRequest(callback, map, 153, false, true);
    }

    /**
     * Same id and body as the one-argument form, with both flags chosen by the caller.
     */
    public void getMkcbBalances(PaymentCallback callback, boolean showDialog, boolean withDismiss) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("action", "MKCBBALANCES");
        sendRequest(callback, map, 153, showDialog, withDismiss);
    }

    /**
     * Id 154 resolves to PATH_SERVICE.
     */
    public void requestMkcbLoan(PaymentCallback callback, String charges, String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceId", "MKCBREQUESTLOAN");
        map.put("charges", charges);
        map.put("data", data);
        addCommonParams(map);
        sendRequest(callback, map, 154, true, true);
    }

    /**
     * Id 155 resolves to PATH_SERVICE.
     */
    public void payMkcbLoan(PaymentCallback callback, String charges, String code) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "MKCBPAYLOAN");
        map.put("code", code);
        map.put("charges", charges);
        sendRequest(callback, map, 155, true, true);
    }

    /**
     * Id 72 resolves to PATH_OFFERS, and a stored value is allowed.
     */
    public void getOkoaList(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "OKOALIST");
        sendRequest(callback, map, 72, true, false);
    }

    /**
     * Id 14 with caller-supplied charges and action.
     */
    public void okoaTopUp(PaymentCallback callback, String charges, String action) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "OKOATOPUP");
        map.put("charges", charges);
        map.put("action", action);
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * Id 74 resolves to PATH_BALANCE. serviceId comes from the caller rather than being a fixed
     * value.
     */
    public void updateSkiza(PaymentCallback callback, String action, String serviceId) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", "SKIZA");
        map.put("action", action);
        map.put("serviceId", serviceId);
        sendRequest(callback, map, 74, true, true);
    }

    /**
     * Id 79 resolves to PATH_SERVICE.
     */
    public void orderTone(PaymentCallback callback, String action) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "ORDERTONE");
        map.put("action", action);
        // Goes through the shared instance, which is the same object whenever this instance came
        // from getInstance.
        getInstance().sendRequest(callback, map, 79, true, true);
    }

    /**
     * Id 75 resolves to PATH_OFFERS, and a stored value is allowed.
     */
    public void getSkizaCategories(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "SKIZACATEGORIES");
        sendRequest(callback, map, 75, true, false);
    }

    /**
     * Id 78 resolves to PATH_OFFERS. withDismiss true means every query goes to the network.
     */
    public void queryToneCategories(PaymentCallback callback, String extra) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "QUERYTONECATEGORIES");
        map.put("extra", extra);
        sendRequest(callback, map, 78, true, true);
    }

    /**
     * Id 81 resolves to PATH_OFFERS.
     */
    public void getHottestCategories(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "HOTTESTCATEGORIES");
        sendRequest(callback, map, 81, true, false);
    }

    /**
     * Id 83 resolves to PATH_OFFERS.
     */
    public void getMyTunes(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "MYTUNES");
        sendRequest(callback, map, 83, true, false);
    }

    /**
     * Id 14 carrying the tone action.
     */
    public void deleteSkizaTone(PaymentCallback callback, String action) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "DELETESKIZATONE");
        map.put("action", action);
        sendRequest(callback, map, 14, true, true);
    }

    /**
     * Id 82 resolves to PATH_OFFERS.
     */
    public void getRegionalCategories(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "REGIONALCATEGORIES");
        sendRequest(callback, map, 82, true, false);
    }

    /**
     * Id 130 resolves to PATH_OFFERS. withDismiss comes from the caller.
     */
    public void getShakeOffers(PaymentCallback callback, boolean withDismiss) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "SHAKEOFFERS");
        sendRequest(callback, map, 130, true, withDismiss);
    }

    /**
     * A null map is replaced so the call can still go out with only the profile fields and
     * serviceId.
     */
    public void buyShakeOffer(PaymentCallback callback, HashMap<String, String> map) {
        if (map == null)
            map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "BUYSHAKEOFFERS");
        // Id 132 resolves to PATH_SERVICE.
        sendRequest(callback, map, 132, true, true);
    }

    /**
     * Id 131 resolves to PATH_OFFERS and sends the value under offerCategory. getDataUsage sends
     * the same text as a serviceId at id 185 on PATH_SERVICE.
     */
    public void getDataUsageOffers(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "DATAUSAGE");
        sendRequest(callback, map, 131, true, true);
    }

    /**
     * Id 135 resolves to PATH_BALANCE.
     */
    public void getFlexBalance(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("code", "FLEXBALANCE");
        sendRequest(callback, map, 135, true, false);
    }

    /**
     * Id 136 resolves to PATH_OFFERS.
     */
    public void getFlexBundles(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "FLEXBUNDLE");
        sendRequest(callback, map, 136, true, false);
    }

    /**
     * Id 137 resolves to PATH_SERVICE.
     */
    public void buyFlexBundle(PaymentCallback callback, String charges, String data, String code, String action) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "BUYFLEXBUNDLE");
        map.put("charges", charges);
        map.put("data", data);
        map.put("code", code);
        map.put("action", action);
        sendRequest(callback, map, 137, true, true);
    }

    /**
     * getPullOffers and getHeroBundles both use id 138 with withDismiss false. The stored-value
     * lookup is keyed by id and profile number only, so any stored value for 138 answers both.
     */
    public void getPullOffers(PaymentCallback callback, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "PULLOFFERS");
        sendRequest(callback, map, 138, showDialog, false);
    }

    /**
     * subscribePullOffer, subscribePushOffer and subscribeHeroBundle all send id 139, so their
     * dialogs and log entries share that key.
     */
    public void subscribePullOffer(PaymentCallback callback, String planId, String action, String code, String charges) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "SUBSCRIBEPULLOFFER");
        map.put("planId", planId);
        map.put("action", action);
        map.put("code", code);
        map.put("charges", charges);
        sendRequest(callback, map, 139, true, true);
    }

    public void subscribePushOffer(PaymentCallback callback, String planId, String code, String charges, String circleId) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "SUBSCRIBEPUSHOFFER");
        // The caller's circleId replaces the profile's, even when it is null.
        map.put("circleId", circleId);
        map.put("planId", planId);
        map.put("code", code);
        map.put("charges", charges);
        sendRequest(callback, map, 139, true, true);
    }

    public void getHeroBundles(PaymentCallback callback, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("offerCategory", "HEROBUNDLES");
        sendRequest(callback, map, 138, showDialog, false);
    }

    public void subscribeHeroBundle(PaymentCallback callback, String planId, String code, String action, String charges) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "SUBSCRIBEHEROBUNDLE");
        map.put("planId", planId);
        map.put("code", code);
        map.put("action", action);
        map.put("charges", charges);
        sendRequest(callback, map, 139, true, true);
    }

    /**
     * Id 164 resolves to PATH_ACCOUNT_LOOKUP. withDismiss false lets a stored reply answer, and
     * the lookup key does not include the account number.
     */
    public void validateAccountNumber(PaymentCallback callback, String accountNumber, String shortCode) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("accountNumber", accountNumber);
        map.put("shortCode", shortCode);
        sendRequest(callback, map, 164, true, false);
    }

    /**
     * GET with no body. withDismiss is false, so a stored value for 165 is returned without a
     * network call.
     */
    public void getFavourites(PaymentCallback callback, boolean showDialog) {
        Vector<Object> extras = new Vector<>();
        // Id 165 resolves to PATH_FAVOURITES.
        extras.add(buildUrl(165, ImageUrlBuilder.isSecure()));
        extras.add(null);
        extras.add(165);
        sendGetRequest(extras, callback, showDialog, false);
    }

    public void getFavouritePaybills(PaymentCallback callback, boolean showDialog, boolean withDismiss) {
        Vector<Object> extras = new Vector<>();
        extras.add(buildUrl(170, ImageUrlBuilder.isSecure()));
        extras.add(null);
        extras.add(170);
        // The debug line prints the whole Vector: the URL, the null body and 170.
        Logger.debug("APICALL", "API_APP_GET_FAVOURITE_PAYBILL  " + extras);
        sendGetRequest(extras, callback, showDialog, withDismiss);
    }

    public void getFavouriteGoods(PaymentCallback callback, boolean showDialog, boolean withDismiss) {
        Vector<Object> extras = new Vector<>();
        extras.add(buildUrl(171, ImageUrlBuilder.isSecure()));
        extras.add(null);
        extras.add(171);
        // Id 171 resolves to PATH_FAVOURITE_GOODS. The debug line prints the URL, the null body
        // and the id.
        Logger.debug("APICALL", "API_APP_GET_FAVOURITE_GOODS  " + extras);
        sendGetRequest(extras, callback, showDialog, withDismiss);
    }

    public void getFavouriteContacts(PaymentCallback callback) {
        Vector<Object> extras = new Vector<>();
        // Id 172 resolves to PATH_FAVOURITE_CONTACTS.
        extras.add(buildUrl(172, ImageUrlBuilder.isSecure()));
        extras.add(null);
        extras.add(172);
        // withDismiss true, so this always goes to the network when it is available.
        sendGetRequest(extras, callback, true, true);
    }

    /**
     * Id 179 resolves to PATH_INTERESTS, and action is a fixed literal.
     */
    public void getInterests(PaymentCallback callback, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("action", "Safaricom");
        sendRequest(callback, map, 179, showDialog, true);
    }

    /**
     * Id 207 resolves to PATH_BLAZE.
     */
    public void getBlazeInfo(PaymentCallback callback) {
        // No dialog and withDismiss false, so a stored value for 207 is delivered directly when
        // present.
        sendRequestById(207, callback, false, false);
    }

    /**
     * Sent as an XML body under "requestData", with the common profile fields added by
     * sendRequestWithParams.
     */
    public void validateMsisdn(PaymentCallback callback, String msisdn, String count) {
        RequestElement<String> params = new RequestElement<>("requestData");
        params.put("msisdn", msisdn);
        params.put("count", count);
        // Id 229 resolves to the msisdnvalidation path. withDismiss false allows a stored reply,
        // and the lookup key does not include the msisdn being validated.
        sendRequestWithParams(229, callback, params, true, false);
    }

    /**
     * Each recipient becomes one "reqData" child. An empty list sends only totalAmount, and a null
     * model throws.
     */
    public void hakikishaSendToMany(PaymentCallback callback, String totalAmount, MpesaSendToManyModel model) {
        RequestElement<String> params = new RequestElement<>("sendMoneyRequest");
        params.put("totalAmount", totalAmount);
        for (MpesaSendToManyModel recipient : model.getItems()) {
            RequestElement<String> item = new RequestElement<>("reqData");
            item.put("msisdn", recipient.getMsisdn());
            item.put("amount", recipient.getAmount());
            params.addChild(item);
        }
        // Id 230 resolves to the hakikisha path. With withDismiss false, a stored value for 230 is
        // delivered instead of sending the transfer.
        sendRequestWithParams(230, callback, params, true, false);
    }

    /**
     * Same layout as hakikishaSendToMany, with a per-recipient txnCost in addition.
     */
    public void sendMoneyToMany(PaymentCallback callback, String totalAmount, MpesaSendToManyModel model) {
        RequestElement<String> params = new RequestElement<>("sendMoneyRequest");
        params.put("totalAmount", totalAmount);
        for (MpesaSendToManyModel recipient : model.getItems()) {
            RequestElement<String> item = new RequestElement<>("reqData");
            item.put("msisdn", recipient.getMsisdn());
            item.put("amount", recipient.getAmount());
            item.put("txnCost", recipient.getTxnCost());
            params.addChild(item);
        }
        // Id 231 resolves to the sendmoney path, which is shared with sendMoneyOtherNetwork's 232.
        sendRequestWithParams(231, callback, params, true, false);
    }

    /**
     * A single "reqData" child is built from the model itself rather than from its recipients.
     */
    public void sendMoneyOtherNetwork(PaymentCallback callback, MpesaSendToManyModel model) {
        RequestElement<String> params = new RequestElement<>("sendMoneyOtherNetwork");
        RequestElement<String> item = new RequestElement<>("reqData");
        // A null model throws here, before anything is sent.
        item.put("msisdn", model.getMsisdn());
        item.put("amount", model.getAmount());
        params.addChild(item);
        // Id 232, with the same stored-value rule as the other XML senders.
        sendRequestWithParams(232, callback, params, true, false);
    }

    /**
     * Id 256 resolves to the poasfcapp path, with a dialog and no stored-value shortcut.
     */
    public void getPoaConfig(PaymentCallback callback) {
        // Sends an empty map with no profile fields.
        sendRequest(callback, new HashMap<String, String>(), 256, true, true);
    }

    /**
     * Optional fields are sent only when non-empty. The encrypted payload is always sent, even if
     * null.
     */
    public void sendMoneyViaPoa(PaymentCallback callback, String finalEncryptedString, String extra, String p7, String p8) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("finalEncryptedString", finalEncryptedString);
        if (extra != null && !TextUtils.isEmpty(extra)) {
            map.put("extra", extra);
        }
        if (p7 != null && !TextUtils.isEmpty(p7)) {
            map.put("p7", p7);
        }
        if (p8 != null && !TextUtils.isEmpty(p8)) {
            map.put("p8", p8);
        }
        // Id 257 resolves to the sendMoneyViaPOA path.
        sendRequest(callback, map, 257, true, true);
    }

    /**
     * Ids 180 and 181 share PATH_INTEREST_OFFERS. Here flag false with an offerId removes one
     * offer, while addInterestOffers sends flag true with no offerId.
     */
    public void removeInterestOffer(PaymentCallback callback, String offerId) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("action", "Safaricom");
        map.put("flag", "false");
        map.put("offerId", offerId);
        sendRequest(callback, map, 180, true, true);
    }

    /**
     * Id 181, flag true, with no offerId.
     */
    public void addInterestOffers(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("action", "Safaricom");
        map.put("flag", "true");
        sendRequest(callback, map, 181, true, true);
    }

    /**
     * Ids 182 and 183 share PATH_OFFER_FLAGS and follow the same pattern as the interest calls:
     * false with an offerId, true without one.
     */
    public void removeOfferFlag(PaymentCallback callback, String offerId, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("flag", "false");
        map.put("offerId", offerId);
        sendRequest(callback, map, 182, showDialog, true);
    }

    public void getFlaggedOffers(PaymentCallback callback, boolean showDialog) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("flag", "true");
        sendRequest(callback, map, 183, showDialog, true);
    }

    /**
     * Bodiless GET to PATH_DEALS. No dialog is shown, and a stored value may answer.
     */
    public void getDeals(PaymentCallback callback) {
        sendRequestById(169, callback, false, false);
    }

    /**
     * Id 191 resolves to PATH_DASHBOARD. No dialog is shown, and a stored value is allowed.
     */
    public void getDashboard(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequest(callback, map, 191, false, false);
    }

    /**
     * Id 243 shares the imtBankCountryList path with getImtCountries253's 253.
     */
    public void getImtBankCountries(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequest(callback, map, 243, true, true);
    }

    /**
     * Id 266 shares the imtglobal path with imtGlobalOperation, and its fixed operationName sets
     * it apart.
     */
    public void getImtBankConfig(PaymentCallback callback, String countryIso) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("circleId", "BANKACCOUNT");
        map.put("countryIso", countryIso);
        map.put("operationName", "IMTBANKCONFIG");
        sendRequest(callback, map, 266, true, true);
    }

    /**
     * Id 255 resolves to the imtoptout path.
     */
    public void imtOptOut(PaymentCallback callback, String reason) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("reason", reason);
        sendRequest(callback, map, 255, true, true);
    }

    /**
     * Id 252, one of the four ids that resolve to the imtdetail path. A stored value is allowed.
     */
    public void getImtDetailSub(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequestWithMap(callback, map, 252, true, false);
    }

    /**
     * Id 253 resolves to the imtBankCountryList path.
     */
    public void getImtCountries253(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        sendRequest(callback, map, 253, true, true);
    }

    /**
     * Id 254 shares the imtcountrylist path with getWesternUnionList's 244.
     */
    public void getWesternUnionCountries(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("circleId", "WESTERNUNION");
        sendRequest(callback, map, 254, true, true);
    }

    /**
     * circleId is forced after the common params. The caller's map is changed in place.
     */
    public void getBankAccountTransfer(PaymentCallback callback, HashMap<String, String> map) {
        addCommonParams(map);
        map.put("circleId", "BANKACCOUNT");
        // Id 270 resolves to the imtsendtobank path. A null map throws NullPointerException at the
        // circleId put above.
        sendRequest(callback, map, 270, true, true);
    }

    /**
     * Same in-place pattern with a different forced circleId. Id 247 resolves to the imtsendmoney
     * path.
     */
    public void getWesternUnionTransfer(PaymentCallback callback, HashMap<String, String> map) {
        addCommonParams(map);
        map.put("circleId", "WESTERNUNION");
        sendRequest(callback, map, 247, true, true);
    }


    /**
     * Ids 248 and 249 share the imttxcost path and differ only in the forced circleId.
     */
    public void getBankAccountTxCost(PaymentCallback callback, HashMap<String, String> map) {
        addCommonParams(map);
        map.put("circleId", "BANKACCOUNT");
        sendRequest(callback, map, 248, true, true);
    }

    public void getWesternUnionTxCost(PaymentCallback callback, HashMap<String, String> map) {
        addCommonParams(map);
        map.put("circleId", "WESTERNUNION");
        sendRequest(callback, map, 249, true, true);
    }

    /**
     * Id 269 resolves to the interswitchname path, with no dialog.
     */
    public void getBankAccountCharges(PaymentCallback callback, HashMap<String, String> map) {
        addCommonParams(map);
        map.put("circleId", "BANKACCOUNT");
        sendRequest(callback, map, 269, false, true);
    }
    public void getPrepaidStatementOptions(PaymentCallback callback,HashMap<String, String> map ) {
        // The caller's map gets the common profile fields added before it is sent.
        sendMapRequestByCode(259, callback, map, true, true);
    }
    /**
     * Id 244 resolves to the imtcountrylist path.
     */
    public void getWesternUnionList(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("circleId", "WESTERNUNION");
        sendRequest(callback, map, 244, true, true);
    }

    /**
     * Favourite changes go through sendMapRequestByCode, so a null map is allowed, and a given map
     * keeps the added profile fields. Id 167 resolves to PATH_FAVOURITE_ADD.
     */
    public void addFavourite(PaymentCallback callback, HashMap<String, String> map) {
        sendMapRequestByCode(167, callback, map, true, true);
    }

    /**
     * Id 174 resolves to PATH_FAVOURITE_EDIT.
     */
    public void editFavourite(PaymentCallback callback, HashMap<String, String> map) {
        sendMapRequestByCode(174, callback, map, true, true);
    }

    /**
     * Id 173 resolves to PATH_FAVOURITE_SAVE.
     */
    public void saveFavourite(PaymentCallback callback, HashMap<String, String> map) {
        sendMapRequestByCode(173, callback, map, true, true);
    }

   /**
    * Id 168 resolves to PATH_FAVOURITE_UPDATE.
    */
   public void updateFavourite(PaymentCallback callback, HashMap<String, String> map) {
        sendMapRequestByCode(168, callback, map, true, true);
    }

    /**
     * Id 208 resolves to PATH_TRANSACTION_LIMITS.
     */
    public void getTransactionLimits(PaymentCallback callback, HashMap<String, String> map) {
        sendMapRequestByCode(208, callback, map, true, true);
    }

    /**
     * Id 209 resolves to PATH_TRANSACTION_HISTORY.
     */
    public void getTransactionHistory(PaymentCallback callback, HashMap<String, String> map) {
        sendMapRequestByCode(209, callback, map, true, true);
    }

    /**
     * Id 239 resolves to the generateTransactionOTP path.
     */
    public void generateTransactionOtp(PaymentCallback callback, HashMap<String, String> map) {
        sendMapRequestByCode(239, callback, map, true, true);
    }

    /**
     * The given id replaces the profile customerId, even when it is null. Id 258 resolves to the
     * mpesaunlock path.
     */
    public void updateCustomerId(PaymentCallback callback, String id) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("customerId", id);
        sendRequest(callback, map, 258, true, true);
    }

    /**
     * Id 240 resolves to the prepaidfullstatement path.
     */
    public void getPrepaidFullStatement(PaymentCallback callback, HashMap<String, String> map) {
        sendMapRequestByCode(240, callback, map, true, true);
    }

    /**
     * Id 241 resolves to the imtcustinfo path.
     */
    public void getImtCustomerInfo(PaymentCallback callback, HashMap<String, String> map) {
        sendMapRequestByCode(241, callback, map, true, true);
    }

    /**
     * Id 242 resolves to the imtoptin path.
     */
    public void imtOptIn(PaymentCallback callback, HashMap<String, String> map) {
        sendMapRequestByCode(242, callback, map, true, true);
    }

    /**
     * Id 222 resolves to PATH_OFFERS. Both extra and offerCategory are fixed literals.
     */
    public void getFifaOffers(PaymentCallback activity) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("extra", "RUSSIA2018");
        map.put("offerCategory", "FIFAWORLDCUP");
        sendRequestWithMap(activity, map, 222, true, true);
    }
    /**
     * A null map is replaced, and the common fields are added before sending.
     */
    public void getCampaignOffers(PaymentCallback callback, HashMap<String, String> map) {
        if (map == null)
            map = new HashMap<>();
        addCommonParams(map);
        // Id 223 resolves to PATH_CAMPAIGN_OFFERS.
        sendRequestWithMap(callback, map, 223, true, true);
    }

    /**
     * The bank fields come from the model, so a null model throws before anything is sent. Id 216
     * resolves to PATH_BANK_LINK, and withDismiss false allows a stored reply.
     */
    public void requestBankTransfer(PaymentCallback callback, MyBanksModel bankModel) {
        RequestElement<String> params = new RequestElement<String>("requestData");
        params.put("bankId", bankModel.getBankId());
        params.put("authType", bankModel.getAuthType());
        params.put("bankAlias", bankModel.getBankAlias());
        params.put("bankName", bankModel.getBankName());
        sendRequestWithParams(216, callback, params, true, false);
    }
    /**
     * Both ids resolve to the enrolment path. true goes to 221 and false to 210, and the flag is
     * also sent as a query parameter.
     */
    public void requestActivateBlazePlans(PaymentCallback callback, boolean enrolledtype) {
        HashMap<String, String> map = new HashMap<>();
        map.put("enrolledtype", Boolean.toString(enrolledtype));
        // With false, for example, this sends a GET to the URL for 210 followed by
        // ?enrolledtype=false, with a dialog and a possible stored reply.
        sendRequestWithQuery(enrolledtype ? 221 : 210, map, callback, true, false);
    }

    /**
     * serviceId is the numeric request id, not the serviceId text put below, so the path is
     * whatever buildUrl maps that number to. For example, 95 gives PATH_SERVICE.
     */
    public void lipanaByCode(int serviceId, PaymentCallback callback, String code, String charge) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("charges", charge);
        map.put("code", code);
        map.put("serviceId", "LIPANAMPESA");
        map.put("action", "");
        // The profile must be loaded. Otherwise getLob() on null throws before the request is
        // built.
        map.put("lob", AppSession.getDefault().loadPrepaidSummary().getServiceFlag());
        sendRequestWithMap(callback, map, serviceId, true, true);
    }

    /**
     * The type is appended unencoded after "&". The URL for 193 is otherwise the same as for any
     * other GET.
     */
    public void getMpesaLipanaByType(PaymentCallback callback, String type) {
        Vector<Object> extras = new Vector<>();
        boolean secure = ImageUrlBuilder.isSecure();
        StringBuilder builder = new StringBuilder(buildUrl(193, secure));
        builder.append("&type=");
        builder.append(type);
        extras.add(builder.toString());
        extras.add(null);
        extras.add(193);
        // Dialog on, withDismiss false. The stored-value lookup uses id 193 alone, so the type
        // appended to the URL does not change which stored value can answer.
        sendGetRequest(extras, callback, true, false);
    }

    /**
     * Id 199 gives the path dp/deals?type=shell. A dialog is shown and the network is always used.
     */
    public void getBlazeDeals(PaymentCallback callback) {
        sendRequestForCode(199, true, true, callback);
    }
    /**
     * The caller picks the request id directly, so it must be one buildUrl knows. Otherwise the
     * bare base URL is requested.
     */
    public void getBlazeOffers(PaymentCallback callback, int feta) {
        sendRequestForCode(feta, true, false, callback);
    }
    /**
     * benefitAmount is sent as amount. Id 194 resolves to PATH_PAYMENT_GATEWAY, and showSuccess
     * controls only the dialog.
     */
    public void payGatewayBundle(PaymentCallback callback, String paymentGateway, String benefitAmount, String productId, boolean showSuccess) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("paymentGateway", paymentGateway);
        map.put("amount", benefitAmount);
        map.put("productId", productId);
        sendRequest(callback, map, 194, showSuccess, true);
    }

    /**
     * Ids 195, 196, 197 and 205 all resolve to PATH_SERVICE and differ in serviceId. Each shows a
     * dialog and always goes to the network.
     */
    public void backToPlatinum(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "BACKTOSAFARICOMPLATINUM");
        sendRequest(callback, map, 195, true, true);
    }

    public void backToExplore(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "BACKTOSAFARICOMEXPLORE");
        sendRequest(callback, map, 196, true, true);
    }

    public void continueToPlatinum(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "CONTINUETOPLATINUM");
        sendRequest(callback, map, 197, true, true);
    }

    public void explorePlatinum(PaymentCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "EXPLOREPLATINUM");
        sendRequest(callback, map, 205, true, true);
    }


    /**
     * ssl only controls the progress dialog. The URL scheme always comes from
     * ImageUrlBuilder.isSecure(), and withDismiss is always true, so stored values are never used.
     */
    public void getBlazeRoamingOffers(PaymentCallback callback, boolean ssl) {
        Vector<Object> extras = new Vector<>();
        // Id 198 resolves to PATH_ROAMING_OFFERS.
        String url = buildUrl(198, ImageUrlBuilder.isSecure());
        extras.add(url);
        extras.add(null);
        extras.add(198);
        sendGetRequest(extras, callback, ssl, true);
    }

    /**
     * showError becomes the dialog flag, and withDismiss is fixed at true. dataPlan is sent as
     * secondary and smsPlan as charges, under id 14.
     */
    public void sambazaTransfer(PaymentCallback callback,boolean showError,boolean dismissError, String dataPlan, String smsPlan, String action){
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        map.put("serviceId", "SAMBAZATRANSFER");
        map.put("secondary",dataPlan);
        map.put("charges",smsPlan);
        map.put("action",action);
        sendRequest(callback, map, 14, showError, true);
    }

    /**
     * addCommonParams is not called, so lob and customerId are exactly the values passed in, and
     * no accountId or circleId is sent.
     */
    public void getNotificationOffers(PaymentCallback callback, String noticeBoard, String customerId ,boolean dialog, boolean showError) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "view");
        map.put("lob",noticeBoard);
        map.put("customerId",customerId);
        map.put("code", "NOTIFICATION");
        // Id 127 resolves to PATH_OFFERS. dialog and showError become the dialog flag and
        // withDismiss, so showError false allows a stored reply.
        sendRequest(callback,map,127,dialog, showError);
    }

    /**
     * Builds the header table for one request. Hashtable throws NullPointerException on a null
     * value, so every value put here must be non-null. A null lob or user type in the profile, for
     * example, stops the request inside executeRequest.
     */
    private Hashtable<String, String> buildHeaders(int serviceId) {
        // The cached deviceClientId and msisdn are reloaded from EventTracker when they are null
        // and a profile is loaded.
        if ((deviceClientId == null || msisdn == null) && AppSession.getDefault().loadPrepaidSummary() != null) {
            deviceClientId = EventTracker.getInstance().readValue(AppSession.CODE_12002);
            msisdn = EventTracker.getInstance().readValue(AppSession.CODE_12001);
        }

        // The same reload is done when either value is present but empty. Without a loaded
        // profile, the cached values are used as they are.
        if (deviceClientId != null && msisdn != null && (deviceClientId.length() == 0 || msisdn.length() == 0)  && AppSession.getDefault().loadPrepaidSummary() != null) {
            deviceClientId = EventTracker.getInstance().readValue(AppSession.CODE_12002);
            msisdn = EventTracker.getInstance().readValue(AppSession.CODE_12001);
        }

        Hashtable<String, String> headers = new Hashtable<String, String>();

        // The body is declared as XML here, while the Accept header further down asks for JSON.
        headers.put("Content-Type", "application/xml");
        // The profile is loaded once more for the user type and lob headers. With no profile,
        // neither header is sent.
        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();

        if (profileInfo != null) {
            // Both platinum checks map to the single user type "Platinum". All other users send
            // the profile's own user type.
            if(DeviceUtils.isPlatinum(profileInfo) || DeviceUtils.isExplorePlatinum(profileInfo)){
                headers.put("X-MobileCare-UserType", "Platinum");
            }else{
                headers.put("X-MobileCare-UserType", profileInfo.getUserType());
            }
            // The lob header uses the same service flag that addCommonParams puts in the body.
            headers.put("X-MobileCare-Lob", profileInfo.getServiceFlag());
        }
        // Ids 12 and 0 never carry the subscriber number or, further down, the device client id.
        if (msisdn != null && serviceId != 12 && serviceId != 0) {
            headers.put("X-MobileCare-MSISDN", msisdn);
            // This APIKey value is always overwritten below. Both branches of the serviceId check
            // put the key again, and a later put wins in a Hashtable.
            headers.put("X-MobileCare-APIKey", msisdn);
        }
        // appResolution starts as "" until setAppResolution runs. A null passed to that setter
        // would make this put throw.
        headers.put("X-MobileCare-AppResolution", appResolution);
        // Fixed value that does not follow the device language.
        headers.put("X-MobileCare-PreferredLocale", "English");
        headers.put("X-MobileCare-AppClientVersion", AppUtils2.getAppVersionName());
        headers.put("X-MobileCare-AppPlatformName", "android");
        // The OS version is sent as the numeric API level. On API 30, for example, this sends
        // "30", while AppPlatformVersion below carries the release string.
        headers.put("x-mobilecare-OSVersion", Build.VERSION.SDK_INT+"");

        // Wi-Fi is checked through the application context, not the requesting screen, at the
        // moment the headers are built.
        if(AppUtils2.isWifiConnected(MyApplication.getContextWrapper())){
            headers.put("X-MobileCare-ConnectionMode", "Wifi");
        }else{
            headers.put("X-MobileCare-ConnectionMode", "MobileData");
        }

        // Concatenating with "" sends the instance's toString().
        headers.put("X-MobileCare-DeviceType", "" + DeviceInfo.getInstance());
        // valueOf throws IllegalArgumentException if the Environment2 enum has no constant with exactly
        // this name.
        headers.put("X-MobileCare-BuildFlavour", "" + BuildConfig.Environment2.valueOf("production_store").toString());

        try {
            // Ids 0 and 12 skip this header just as they skip MSISDN.
            if (deviceClientId != null && serviceId != 12 && serviceId != 0) {
                headers.put("X-MobileCare-DeviceClientID", deviceClientId);

            }
        } catch (Exception e) {
            // ignore
        }
        new ConstantUtils();
        headers.put("Accept", "application/json");
        headers.put("x-mobilecare-NEW_AUTH", "OTP");

        // Id 0 sends every device-identifying header as an empty string and also blanks
        // User-Agent. All other ids send the model, maker, release, IMEI and IMSI.
        if (serviceId != 0) {
            // MODEL and MANUFACTURER are guarded against null because the Hashtable would reject a
            // null value.
            headers.put("X-MobileCare-Model", Build.MODEL != null ? Build.MODEL : "");
            headers.put("X-MobileCare-Make", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
            headers.put("X-MobileCare-apisecretkey", "YOUR_API_SECRET_KEY");
            headers.put("X-MobileCare-APIKey", "YOUR_API_SECRET_KEY");
            headers.put("X-MobileCare-AppPlatformVersion", Build.VERSION.RELEASE);
            // imei and imsi default to "" until setImei and setImsi run. Passing null to either
            // setter makes this put throw.
            headers.put("x-mobilecare-IMEI", imei);
            headers.put("x-mobilecare-IMSI", imsi);
        } else {
            headers.put("X-MobileCare-Model", "");
            headers.put("X-MobileCare-Make", "");
            headers.put("X-MobileCare-apisecretkey", "");
            headers.put("X-MobileCare-APIKey", "");
            headers.put("X-MobileCare-AppPlatformVersion", "");
            headers.put("x-mobilecare-IMEI", "");
            headers.put("x-mobilecare-IMSI", "");
            headers.put("User-Agent", "");
        }
        return headers;
    }

    /**
     * A null context counts as offline. Connectivity requires an active network that is both
     * available and connected.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

    /**
     * Fragments are resolved through getActivity() here, unlike getContextFrom, which uses
     * getContext(). Views and other objects always give false.
     */
    public boolean isNetworkAvailableFor(Object activity) {
        Context context = null;
        if (activity instanceof BaseActivity) {
            context = (BaseActivity) activity;
        } else if (activity instanceof BaseFragment) {
            // getActivity() is null while the fragment is detached, which gives false.
            context = ((BaseFragment) activity).getActivity();
        }
        if (context != null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * Closes the dialog registered for serviceId, then hands the response to the callback. Dialog
     * errors are swallowed so they can never keep the response from the callback.
     */
    public void onResponseSuccess(Object callback, String responseData, int serviceId, boolean success) {
        try {
            // The lookup replaces currentDialog, with null when no dialog was stored for the id.
            currentDialog = dialogs.get(serviceId);
            // A dialog is closed only if the tag on its message view is an Integer equal to
            // serviceId. A missing view, a missing tag or a non-Integer tag throws and is silently
            // ignored, which leaves the dialog showing. dialogs must exist, so getInstance has to
            // have run first.
            if (currentDialog != null && ((Integer)(((TextView) currentDialog.findViewById(R.id.message)).getTag())).intValue() == serviceId  && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }

        } catch (Exception e) {
        }
        // If the callback throws while handling the response, it is called a second time with an
        // error JSON built from that exception, using the same serviceId and success flag. An
        // exception from that second call propagates to the caller.
        try {
            ((PaymentCallback) callback).validateResponse(responseData, serviceId, success);
        } catch (Exception e) {
            // The retry wraps the callback's own exception, so the error envelope describes the
            // failure inside validateResponse, not a network error.
            XipException e2 = new XipException(e);
            String errorMessage = e2.getUserMessage(MyApplication.getContextWrapper());
            int errorCode = e2.getErrorCode();
            ((PaymentCallback) callback).validateResponse(formatErrorResponse(ResponseFormat.DEFAULT, errorMessage, errorCode), serviceId, success);
        }
        // Reached after either the first validateResponse call or its error retry has returned.
        if (callback instanceof ResponseListener)
            ((ResponseListener) callback).onRequestFinished();
    }

    /**
     * Dismisses without removing the map entry, so a later lookup of the same id finds the old,
     * already closed dialog. isShowing then keeps it from being dismissed twice.
     */
    public void dismissDialog(int dialogId) {
        try {
            // Callers must pass the request id the dialog was shown for. An id with no entry does
            // nothing.
            currentDialog = dialogs.get(dialogId);
            if (currentDialog != null && currentDialog.isShowing()){
                    currentDialog.dismiss();
            }
            } catch (Exception e) {
        }

    }

    /**
     * Maps a request id to a path appended to the base URL for the chosen scheme. Ids not listed
     * get an empty path, so they resolve to the bare base URL.
     */
    private String buildUrl(int serviceId, boolean secure) {
        // 225 and 236 keep this initial path
        String path = "mpesa/od/statement";

        // Several ids share a path and are told apart only by their body parameters. For example,
        // 14 and many others go to PATH_SERVICE with different serviceId values.
        switch (serviceId) {
            // Id 0 is also the id for which buildHeaders blanks the device headers and
            // getServiceUrl ignores the profile number.
            case 0:
                path = ImageUrlBuilder.PATH_DEFAULT;
                break;
            // Ids 1 and 128 share the login path, but only 1 is also forced to the key-less
            // stored-value lookup.
            case 1:
            case 128:
                path = ImageUrlBuilder.PATH_LOGIN;
                break;
            // Every builder in this class that uses these ids sets a code value, for example
            // STATUSDATAPLAN for 2 and VOICEUSAGE for 64, and that value tells them apart on the
            // shared path.
            case 2:
            case 56:
            case 64:
            case 67:
            case 74:
            case 76:
            case 135:
                path = ImageUrlBuilder.PATH_BALANCE;
                break;
            // Most builders of these ids set offerCategory, and three different categories share
            // id 3 alone.
            case 3:
            case 52:
            case 53:
            case 60:
            case 65:
            case 66:
            case 72:
            case 73:
            case 75:
            case 77:
            case 78:
            case 81:
            case 82:
            case 83:
            case 85:
            case 86:
            case 87:
            case 90:
            case 91:
            case 93:
            case 116:
            case 117:
            case 118:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 126:
            case 127:
            case 130:
            case 131:
            case 133:
            case 136:
            case 138:
            case 140:
            case 160:
            case 162:
            case 163:
            case 187:
            case 218:
            case 222:
                path = ImageUrlBuilder.PATH_OFFERS;
                break;
            case 4:
                path = ImageUrlBuilder.PATH_PROFILE;
                break;
            // Builders for these ids mostly choose by action, for example CHECKPOINTS for 57 and
            // MYACCOUNT for 88. Id 5 sends only the profile fields.
            case 5:
            case 57:
            case 68:
            case 88:
            case 92:
            case 111:
            case 153:
            case 175:
            case 176:
            case 177:
            case 178:
                path = ImageUrlBuilder.PATH_ACCOUNT_BALANCES;
                break;
            case 6:
                path = ImageUrlBuilder.PATH_SETTINGS;
                break;
            case 7:
                path = ImageUrlBuilder.PATH_PREFERENCES;
                break;
            case 8:
                path = ImageUrlBuilder.PATH_SUMMARY;
                break;
            case 9:
                path = ImageUrlBuilder.PATH_CONTENT;
                break;
            case 10:
                path = ImageUrlBuilder.PATH_CONFIG;
                break;
            case 11:
                path = ImageUrlBuilder.PATH_MENU;
                break;
            // Id 12 shares this path with 24 and 69, but only 12 loses the MSISDN and
            // DeviceClientID headers.
            case 12:
            case 24:
            case 69:
                path = ImageUrlBuilder.PATH_SERVICE_INSTANCE;
                break;
            case 13:
                path = ImageUrlBuilder.PATH_DEVICE;
                break;
            // The general service path. Builders for these ids choose the operation through the
            // serviceId value they put.
            case 14:
            case 16:
            case 23:
            case 34:
            case 37:
            case 42:
            case 44:
            case 45:
            case 46:
            case 54:
            case 55:
            case 58:
            case 59:
            case 61:
            case 62:
            case 63:
            case 70:
            case 71:
            case 79:
            case 80:
            case 84:
            case 94:
            case 95:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 113:
            case 114:
            case 115:
            case 119:
            case 125:
            case 129:
            case 132:
            case 134:
            case 137:
            case 139:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 154:
            case 155:
            case 156:
            case 157:
            case 161:
            case 184:
            case 185:
            case 186:
                path = ImageUrlBuilder.PATH_SERVICE;
                break;
            case 15:
                path = ImageUrlBuilder.PATH_SUPPORT;
                break;
            case 17:
                path = ImageUrlBuilder.PATH_PREFERENCES;
                break;
            case 18:
                path = ImageUrlBuilder.PATH_DEVICE;
                break;
            case 19:
                path = ImageUrlBuilder.PATH_LOCATION;
                break;
            case 20:
                path = ImageUrlBuilder.PATH_DEVICE;
                break;
            case 21:
                path = ImageUrlBuilder.PATH_DEVICE;
                break;
            case 26:
                path = ImageUrlBuilder.PATH_PROFILE;
                break;
            case 30:
                path = ImageUrlBuilder.PATH_NEWS;
                break;
            case 31:
                path = ImageUrlBuilder.PATH_PROMOTIONS;
                break;
            case 32:
                path = ImageUrlBuilder.PATH_FEEDBACK;
                break;
            case 33:
                path = ImageUrlBuilder.PATH_HELP;
                break;
            case 35:
                path = ImageUrlBuilder.PATH_STORES;
                break;
            case 36:
                path = ImageUrlBuilder.PATH_TERMS;
                break;
            case 43:
                // A literal path beginning with "/", appended to the base as it stands.
                path ="/mc/filedownload/downloadFile.html";
                break;
            case 47:
                path = ImageUrlBuilder.PATH_AGENTS;
                break;
            case 50:
                path = ImageUrlBuilder.PATH_AGENTS;
                break;
            case 51:
                path = ImageUrlBuilder.PATH_AGENTS;
                break;
            case 89:
                path = ImageUrlBuilder.PATH_INBOX;
                break;
            case 164:
                path = ImageUrlBuilder.PATH_ACCOUNT_LOOKUP;
                break;
            case 165:
                path = ImageUrlBuilder.PATH_FAVOURITES;
                break;
            case 166:
                path = ImageUrlBuilder.PATH_FAVOURITE_REMOVE;
                break;
            case 167:
                path = ImageUrlBuilder.PATH_FAVOURITE_ADD;
                break;
            case 168:
                path = ImageUrlBuilder.PATH_FAVOURITE_UPDATE;
                break;
            case 169:
                path = ImageUrlBuilder.PATH_DEALS;
                break;
            case 170:
                path = ImageUrlBuilder.PATH_FAVOURITE_PAYBILL;
                break;
            case 171:
                path = ImageUrlBuilder.PATH_FAVOURITE_GOODS;
                break;
            case 172:
                path = ImageUrlBuilder.PATH_FAVOURITE_CONTACTS;
                break;
            case 173:
                path = ImageUrlBuilder.PATH_FAVOURITE_SAVE;
                break;
            case 174:
                path = ImageUrlBuilder.PATH_FAVOURITE_EDIT;
                break;
            case 179:
                path = ImageUrlBuilder.PATH_INTERESTS;
                break;
            case 180:
            case 181:
                path = ImageUrlBuilder.PATH_INTEREST_OFFERS;
                break;
            case 182:
            case 183:
                path = ImageUrlBuilder.PATH_OFFER_FLAGS;
                break;
            case 188:
                path = ImageUrlBuilder.PATH_WALLET;
                break;
            case 189:
                path = ImageUrlBuilder.PATH_LOYALTY;
                break;
            case 190:
                path = ImageUrlBuilder.PATH_REWARDS;
                break;
            case 191:
                path = ImageUrlBuilder.PATH_DASHBOARD;
                break;
            case 192:
                path = ImageUrlBuilder.PATH_BILLS;
                break;
            case 193:
                path = ImageUrlBuilder.PATH_PAYBILL_TILL;
                break;
            case 194:
                path = ImageUrlBuilder.PATH_PAYMENT_GATEWAY;
                break;
            case 195:
            case 196:
            case 197:
            case 205:
                path = ImageUrlBuilder.PATH_SERVICE;
                break;
            case 198:
                path = ImageUrlBuilder.PATH_ROAMING_OFFERS;
                break;
            // This path already carries a query string, so anything appended to the URL of id 199
            // must start with "&".
            case 199:
                path = "dp/deals?type=shell";
                break;
            case 200:
            case 203:
                // checkLimit and checkLimitForService reach the same path. Only the id differs,
                // and with it the log entry and dialog key.
                path = "dp/prepostops/checklimit";
                break;
            case 201:
                path = "dp/prepostops/hybrid2hybrid";
                break;
            case 202:
                path = "dp/prepostops/pre2hybrid";
                break;
            case 204:
            case 233:
            case 235:
                // Ids 204, 233 and 235 share dp/home.
                path = "dp/home";
                break;
            case 206:
                path = ImageUrlBuilder.PATH_PUK;
                break;
            case 207:
                path = ImageUrlBuilder.PATH_BLAZE;
                break;
            case 208:
                path = ImageUrlBuilder.PATH_TRANSACTION_LIMITS;
                break;
            case 209:
                path = ImageUrlBuilder.PATH_TRANSACTION_HISTORY;
                break;
            case 210:
            case 215:
            case 221:
                path = ImageUrlBuilder.PATH_ENROLLMENT;
                break;
            case 211:
                path = ImageUrlBuilder.PATH_BIOMETRICS;
                break;
            case 212:
                path = ImageUrlBuilder.PATH_SECURITY;
                break;
            case 213:
            case 214:
                path = ImageUrlBuilder.PATH_VERIFICATION;
                break;
            case 216:
                path = ImageUrlBuilder.PATH_BANK_LINK;
                break;
            case 217:
                path = ImageUrlBuilder.PATH_PRODUCT_OFFER;
                break;
            case 219:
                path = ImageUrlBuilder.PATH_SPECIAL_OFFERS;
                break;
            case 220:
                path = ImageUrlBuilder.PATH_EXCLUSIVE_OFFERS;
                break;
            case 223:
                path = ImageUrlBuilder.PATH_CAMPAIGN_OFFERS;
                break;
            case 224:
                // A literal path. The overdraft ids 226 to 228 below share its prefix.
                path = "mpesa/od/status";
                break;
            // 225 and 236 keep the initial path assigned above the switch.
            case 225:
            case 236:
                break;
            case 226:
                path = "mpesa/od/optout";
                break;
            case 227:
                path = "mpesa/od/optin";
                break;
            case 228:
                path = "mpesa/od/prevalidate";
                break;
            case 229:
                path = "Mpesa/msisdnvalidation";
                break;
            case 230:
                path = "Mpesa/hakikisha";
                break;
            case 231:
            case 232:
                path = "Mpesa/sendmoney";
                break;
            case 237:
            case 250:
            case 251:
            case 252:
                path = "mpesa/imtdetail";
                break;
            case 238:
                path = "mpesa/exchangerate";
                break;
            case 239:
                path = "generateTransactionOTP";
                break;
            case 240:
                path = "prepaidfullstatement";
                break;
            case 241:
                path = "mpesa/imtcustinfo";
                break;
            case 242:
                path = "mpesa/imtoptin";
                break;
            case 243:
            case 253:
                path = "mpesa/imtBankCountryList";
                break;
            case 244:
            case 254:
                path = "mpesa/imtcountrylist";
                break;
            case 245:
            case 246:
                path = "mpesa/imtbanklist";
                break;
            case 247:
                path = "mpesa/imtsendmoney";
                break;
            case 248:
            case 249:
                path = "mpesa/imttxcost";
                break;
            case 255:
                path = "mpesa/imtoptout";
                break;
            case 256:
                path = "poasfcapp";
                break;
            case 257:
                path = "sendMoneyViaPOA";
                break;
            case 258:
                path = "mpesaunlock";
                break;
            case 259:
                path = "prepaidministatement";
                break;
            case 260:
                path = "mpesareversal";
                break;
            case 261:
                path = "buyBundle";
                break;
            case 263:
                path = "viewOffers/getCustomPlans";
                break;
            case 264:
                path = "viewOffers/neo";
                break;
            case 266:
            case 267:
            case 268:
                path = "mpesa/imtglobal";
                break;
            case 269:
                path = "mpesa/interswitchname";
                break;
            case 270:
                path = "mpesa/imtsendtobank";
                break;
            default:
                path = "";
                break;
        }

        // For example, buildUrl(224, true) returns getUrlBase(true) followed by the od/status
        // path, and an id not listed, such as 999, returns getUrlBase(true) alone.
        return ImageUrlBuilder.getUrlBase(secure) + path;
    }

}
