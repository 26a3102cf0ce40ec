package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.webkit.URLUtil;

import com.solsafen.xiphce.HceAppClass;
import com.solsafen.xiphce.NfcCard;
import com.solsafen.xiphce.support.XipCard;
import com.solsafen.xiphce.support.XipHCEHostApduService;
import com.solsafen.xiphce.support.XipSecurity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This class provides utility functions for supporting XIP card features.
 *
 *
 */
public class XipCardManager extends RequestKeys {

    private static SessionManager instance = SessionManager.getInstance();

    private static Activity activity = null;
    private final String defaultTag = "XIPHCE-" + this.getClass().getSimpleName();
    private String logTag = defaultTag;
    private boolean networkConnected = false;
    private boolean wifiEnabled = false;
    private boolean mobileEnabled = false;

    private static String cellStrings[] = null;
    private static int retryCount = 0;
    /**
     * Logs a fixed text instead of the given message, so the details passed by callers never reach
     * the log.
     */
    public static void logInfo(String tag, String text) {
        Log.i(tag, "Release Version");
    }

    private String generateImei(String apiKey) {
        final Context context = HceAppClass.getAppContext();
        XipSecurity secure = new XipSecurity(context);
        String str = secure.getImei(apiKey);
        logInfo(logTag, "Generated IMEI = [" + str + "]");
        return str;
    }

    /**
     * Only the first character is changed. Null or empty input gives "" and never null.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Status is stored as the text "true" or "false", the only values isHceEnabled recognises.
     */
    static void setHceStatus (boolean status) {
        final Context context = HceAppClass.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
        String statusStr = status ? "true" : "false";
        store.putString("XIP-HCESTATUS", statusStr);
    }

    /**
     * Returns a four-slot array ordered cid, lac, abs(psc) and a slot left null for the caller to
     * fill. On non-GSM locations every slot stays null.
     */
    private String[] readCellLocation(Context context) {
        String strArr[] = new String[4];

        int conffg_mcc = context.getResources().getConfiguration().mcc;
        int conffg_mnc = context.getResources().getConfiguration().mnc;
        logInfo(logTag, "MCC = " + conffg_mcc + "MNC = " + conffg_mnc);

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation cellLocation = tm.getCellLocation();

        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation loc = (GsmCellLocation) cellLocation;
            strArr[0] = Integer.toString(loc.getCid());
            strArr[1] = Integer.toString(loc.getLac());
            // PSC is stored as an absolute value, so a negative value such as -1 is written as
            // "1".
            strArr[2] = Integer.toString(Math.abs(loc.getPsc()));
        }

        String tmpStr = strArr[1] + "|"
                        + strArr[0] + "|"
                        + strArr[2] + "|"
                        + strArr[3] + "|";

        logInfo(logTag, "Final Loc = " + tmpStr);
        return strArr;
    }

    /**
     * Get a card current status - is it in activation process or it is active
     * @param msisdn
     * @return the stored status, or -1 if none is stored
     */
    public int getCardStatus(String msisdn) {
        final Context context = HceAppClass.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
        String str = store.getString(msisdn + "_status");
        if (str != null) {
            return Integer.parseInt(str);
        }
        return -1;
    }

    /**
     * Gets the MNC from the device configuration
     *
     * @return java.lang.String the MNC or "" on error.
     */
    public String getMnc(Context context) {
        if (context==null) {
            return "";
        }
        int mnc = context.getResources().getConfiguration().mnc;
        // A configuration MNC of 0 is treated as unset and gives "". This differs from
        // getCellLocation, which accepts 0 as a valid MNC.
        String retMnc = mnc != 0 ? "" + mnc : "";
        return retMnc;
    }


    /**
     * Sets tap preference online, offline or clear
     *
     * @param pref
     */
    public void setTapPreference(int pref) {
        FileBundle bnd = new FileBundle();
        final Context context = HceAppClass.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
        store.putString("TAP-PREF", Integer.toString(pref));
    }

    /**
     * Deletes the XIP card from device
     */
    public void deleteXipCard(NfcCard card) {
        logInfo(logTag, "deleteXipCard: Entry");
        final Context appContext = HceAppClass.getAppContext();
        XipSecurity xipSecurity  = new XipSecurity(appContext);
        String privateRoot = appContext.getFilesDir().getPath();
        // Card files are removed before the status update. If removal throws, the status stays
        // unchanged.
        xipSecurity.removeCards(privateRoot);
        setCardStatus(card.GetMsisdn(), 0);
        logInfo(logTag, "deleteXipCard: Exit");
    }

    /**
     * This method sets the flag to indicate if HCE is enabled
     * 
     * @param hceEnabled flag
     */
    public void setHceEnabled(boolean hceEnabled) {
        // Stored as the SessionManager's logged-in flag, the same flag that selectXipCard sets to
        // true.
        instance.setLoggedIn(hceEnabled);
    }

    /**
     * Gets the MCC from the device configuration
     *
     * @return java.lang.String the MCC or "" on error.
     */
    public String getMcc(Context context) {
        if (context==null) {
            return "";
        }
        int mcc = context.getResources().getConfiguration().mcc;
        // A configuration MCC of 0 means the value is unavailable and gives "".
        String retMnc = mcc != 0 ? "" + mcc : "";
        return retMnc;
    }

    /**
     * Selects the XIP card to be used for NFC transaction
     */
    public void selectXipCard(NfcCard card) {
        logInfo(logTag, "selectXipCard: Entry");
        instance.setSessionId(card.GetCardID());
        instance.setLoggedIn(true);
        logInfo(logTag, "selectXipCard: Exit");
    }

    /**
     * Store the last selected card id - used later to use the same card as
     * default after reboot
     *
     * @param cardId
     */
    public void setDefaultCard(String cardId, String msisdn) {
        if ((cardId != null) && (msisdn != null)) {
            FileBundle bnd = new FileBundle();
            Context context = HceAppClass.getAppContext();
            SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
            store.putString("DefaultCardID", cardId);
            store.putString("DefaultCardMS", msisdn);
        }
    }

    /**
     * Gets default card id
     *
     * @return the stored default card id
     */
    public String getDefaultCardId() {
        FileBundle bnd = new FileBundle();
        Context context = HceAppClass.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
        String defstr = store.getString("DefaultCardID");
        return defstr;

    }

    public boolean isMobileEnabled() {
        return mobileEnabled;
    }


    /**
     * Get the current date and time stamp in easy format
     *
     * @return the concatenated date and time fields
     */
    public String getDateTimeStamp() {
        Calendar calendar = Calendar.getInstance();
        String final_str = "";

        // Because fields are not padded, different moments can give the same string. Month 1 and
        // day 11 give "111", as do month 11 and day 1.
        final_str += "" + calendar.get(Calendar.YEAR);
        final_str += "" + calendar.get(Calendar.MONTH);
        final_str += "" + calendar.get(Calendar.DAY_OF_MONTH);

        final_str += "" + calendar.get(Calendar.HOUR);
        final_str += "" + calendar.get(Calendar.MINUTE);
        final_str += "" + calendar.get(Calendar.SECOND);
        return final_str;
    }

    /**
     * Returns all the cards from the device
     *
     * @return array of card objects
     */
    public NfcCard[] getCards() {
        XipCard xc = new XipCard();
        return xc.GetCards();
    }


    /**
     * Sets or unsets the XIP HCE service as the preferred payment service
     * for the given AID.
     *
     * @param appContext  appContext Activity used to set the preferred service
     * @param bEnable bEnable boolean True to enable, False to disable
     * @param HCEAid HCEAid String O hce AID  This is a string
     *
     * Set type1 as default card for NFC operations
     */
    public int setAsDefaultCard(Activity appContext, boolean bEnable, String HCEAid) {
        logInfo(logTag, "SetXipAsDefaultCard - Entry"
                        + ",HCEAID = " + HCEAid
                        + ", bEnable = " + bEnable);
        boolean IsDefaultCategorySelected = false;

        try {
            ComponentName cn = new ComponentName(HceAppClass.getAppContext(),
                    XipHCEHostApduService.class);

            CardEmulation cardEmulation = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //Min API Level 19
                cardEmulation = CardEmulation
                        .getInstance(NfcAdapter.getDefaultAdapter(HceAppClass.getAppContext()));
            }

            // Below API level 19 cardEmulation stays null, and this guard keeps it from being
            // used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //Min API Level 19
                // This function takes 2 inputs, the service component & AID
                // returns true or false depending on AID is the default card or not.
                IsDefaultCategorySelected = cardEmulation.isDefaultServiceForAid(cn, HCEAid);
                logInfo(logTag, "SetXipAsDefaultCard - isDefaultCategorySelected = "
                        + IsDefaultCategorySelected);
                List<String> aidsList = null;
                // Enabling is attempted only when the service is not the default for the AID.
                // Disabling is always attempted.
                if (!IsDefaultCategorySelected || !bEnable) {
                    if (bEnable == true) {
                        // The AID is written to the "aidList" set before it is registered. A
                        // failure during registration therefore leaves it recorded, and the method
                        // returns -1.
                        if (Build.VERSION.SDK_INT >= 21) {

                            aidsList = new ArrayList<String>();
                            aidsList.add(HCEAid);
                            SharedPrefsStore store = new SharedPrefsStore(HceAppClass.getAppContext(), "XHSCFG");
                            store.addToStringSet("aidList", aidsList);
                            // Register the AID for the payment category.
                            cardEmulation.registerAidsForService(cn, CardEmulation.CATEGORY_PAYMENT, aidsList);
                            // This is for setting the our service as default NFC card.
                            cardEmulation.setPreferredService(appContext, cn);
                        }
                    } else {
                        // UnSet Default card
                        if (!bEnable) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                cardEmulation.unsetPreferredService(appContext);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            logInfo(logTag, "Error in setting the card as default card !!");
            logInfo(logTag, ex.getMessage());
            return -1;
        }
        logInfo(logTag, "SetXipAsDefaultCard - Exit ");
        return 0;
    }

    /**
     * Updates the stored status of a card
     *
     * @param msisdn
     * @param status the new status
     */
    public void setCardStatus(String msisdn, int status) {
        logInfo(logTag, "setCardStatus: updating status of " + msisdn + " to " + status);
        if (msisdn == null) {
            return;
        }
        final Context context = HceAppClass.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
        store.putString(msisdn + "_status", Integer.toString(status));
    }



    /**
     * Check the status of the network connection
     * @param ctx
     * @return true if a network is connected
     */
    public boolean checkNetwork(Context ctx) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = null;

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            networkConnected = activeNetwork != null &&
                    activeNetwork.isAvailable() && activeNetwork.isConnected();

            logInfo(logTag, "Network Connected = " + networkConnected);
            wifiEnabled = false;
            mobileEnabled = false;

            // Per-type flags are checked only when some network is active.
            if (activeNetwork != null) {

                netInfo = connectivityManager.getAllNetworkInfo();

                for (NetworkInfo ni : netInfo) {
                    logInfo(logTag, "Network Type Name = " + ni.getTypeName());
                    if ((ni.getTypeName().equalsIgnoreCase("WIFI")) && (ni.isConnected())) {
                        logInfo(logTag, " WIFI IS ENABLED");
                        wifiEnabled = true;
                    }

                    if ((ni.getTypeName().equalsIgnoreCase("MOBILE")) && (ni.isConnected())) {
                        logInfo(logTag, " MOBILE IS ENABLED");
                        mobileEnabled = true;
                    }
                }
            }

            return networkConnected;
        }catch(Exception e){
            logInfo(logTag, e.getMessage());
        }
        return networkConnected;
    }

    /**
     * Check whether the URL provide is valid or not
     *
     * @param url
     * @return true if the URL is valid
     */
    public boolean isValidUrl(String url) {
        boolean valid = URLUtil.isValidUrl(url);
        logInfo(logTag, "URL Validation - " + valid);
        return valid;
    }

    /**
     * Check whether the WiFi is Enabled on the device
     * @return true if a connected WiFi network was seen
     */
    public boolean isWifiEnabled() {
        return wifiEnabled;
    }


    /**
     * Returns the current device timestamp in "yyyy-MM-dd HH:mm:ss" format
     * @return the formatted timestamp
     */
    public String getCurrentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                System.currentTimeMillis()).toString();
    }

    /**
     * Stores the configuration provided by SDK client app
     *
     * @param apiKey the API key
     * @param fileBundle structure of provided config
     * @return 0 on success, or -1 on error
     */
    public int saveConfig(String apiKey, FileBundle fileBundle) {

        final Context context = HceAppClass.getAppContext();
        XipSecurity security = new XipSecurity(context);
        String packageName;
        if (fileBundle.title==null) {
            FileBundle bnd = new FileBundle();
            SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
            packageName = store.getString("APP-PKG-NAME");
            if (packageName==null) {
                logInfo(logTag, "Invalid input in store Config....");
                return -1;
            }
        } else {
            packageName = fileBundle.title;
        }

        // A return value of 0 from validateApiKey means the key is accepted. Any other value
        // rejects the whole configuration.
        int i = security.validateApiKey(apiKey,packageName);
        if (i==0) {
            SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");

            // FileBundle fields are reused as carriers: path holds the content type, checksum the
            // activity name, title the package name and mimeType the app version. Null fields keep
            // their earlier stored values.
            if (fileBundle.url != null) {
                store.putString("XHS-URL", fileBundle.url);
            }
            if (fileBundle.path != null) {
                store.putString("XHS-CTYPE", fileBundle.path);
            }
            if (fileBundle.checksum != null) {
                store.putString("APP-ACTV-NAME", fileBundle.checksum);
            }

            if (fileBundle.title != null) {
                store.putString("APP-PKG-NAME", fileBundle.title);
            }

            if (fileBundle.mimeType != null) {
                store.putString("APP-VERSION", fileBundle.mimeType);
            }

            logInfo(logTag, "Saving API KEY" + apiKey);

            store.putString("APP-KEY", apiKey);

            CertificateConfig cfg = CertificateConfig.getInstance();

            if (fileBundle.stream != null) {
                cfg.setStream(fileBundle.stream);
            }

            // A non-empty keystore password is required. The other values are already stored at
            // this point, so a missing password returns -1 but leaves them in place.
            if ( (fileBundle.label != null) && (!fileBundle.label.equals("")) ) {
                if (fileBundle.label != null) {
                    logInfo(logTag, "KS Password - " + fileBundle.label);
                    cfg.setPassword(fileBundle.label);
                }
            } else {
                return -1;
            }
        } else {
            logInfo(logTag, "Invalid API KEY -- Returning !!");
            return -1;
        }
        return 0;
    }

    /**
     * Provides current location information
     *
     * @param context Application or Activity Context
     * @return String MCC + MNC + Location Param
     */
    @SuppressLint("MissingPermission")
    public String getCellLocation(Context context) {

        String mcc = null;
        String mnc = null;
        // Holds at most three formatted cell entries. Each has the form
        // "first|second|PSC|strength|", so a full entry carries exactly four separators.
        String cellLocArray[] = new String[3]; // Max 3 cell objects in result
        int numLoc = 0;
        // Bounds the scan of the cell info list. It is lowered to the list size when fewer than
        // three entries are reported.
        int numIterations = 3;

        // A null context, or no usable operator, yields the literal "NoLocation" rather than null.
        if (context == null) {
            return "NoLocation";
        }

        int conffg_mcc = context.getResources().getConfiguration().mcc;
        int conffg_mnc = context.getResources().getConfiguration().mnc;
        logInfo(logTag, "Config MCC - " + conffg_mcc + ", Confnig MNC - " + conffg_mnc);

        // The array is indexed as cid, lac, psc, strength. Only the first three are filled from
        // the GSM cell location, and all four stay null when the device reports no GSM location.
        String strArr[] = readCellLocation(context);
        if (strArr == null) {
            return "NoLocation";
        }

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        List<CellInfo> cellInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cellInfo = tm.getAllCellInfo();
        }

        if ((cellInfo != null) && (!cellInfo.isEmpty())) {

            if(cellInfo.size() > 2) {
                numIterations = 3; // We will show only three cell entries
            } else {
                numIterations = cellInfo.size();
            }

            // Only the first numIterations entries of the list are examined, so at most three
            // cells can be emitted.
            for (int i = 0; i < numIterations; i++) {
                try {
                    // An entry is formatted only when match ends up true. The MCC/MNC equality
                    // test needs mcc and mnc to have been set by an earlier entry, because both
                    // start as null.
                    boolean match = false;

                    String psc = null;
                    String lac = null;
                    String cid = null;
                    String strength = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        CellInfo info = cellInfo.get(i);

                        if (!info.isRegistered()) {
                            logInfo(logTag, "Not Register Cell - can be neighbor");
                        }

                        if (info instanceof CellInfoGsm) {
                            CellIdentityGsm identityGsm = ((CellInfoGsm) info)
                                    .getCellIdentity();

                            int currentMcc = identityGsm.getMcc();

                            int currentMnc = identityGsm.getMnc();

                            if  ( (Integer.toString(currentMcc).equals(mcc)) &&
                                    (Integer.toString(currentMnc).equals(mnc))){
                                match = true;
                            }

                            // Integer.MAX_VALUE is the platform's "unavailable" value. An entry
                            // with an unknown MCC and MNC is still accepted once an operator has
                            // been taken from an earlier entry.
                            if ( (currentMcc == Integer.MAX_VALUE) &&
                                 (currentMnc == Integer.MAX_VALUE) &&
                                 (mcc != null) && (mnc != null)) {
                                match = true;
                            }

                            // Any field reported as Integer.MAX_VALUE becomes "NA", and "NA" is
                            // later written as an empty field.
                            lac = identityGsm.getLac() == Integer.MAX_VALUE ? "NA"
                                    : Integer.toString(identityGsm
                                            .getLac());

                            cid = identityGsm.getCid() == Integer.MAX_VALUE ? "NA"
                                    : Integer.toString(identityGsm
                                            .getCid());

                            // Signal strength is stored without its sign, so -85 dBm is written as
                            // "85".
                            strength = ((CellInfoGsm) info).getCellSignalStrength()
                                    .getDbm() == Integer.MAX_VALUE ? "NA"
                                    : Integer.toString(Math.abs(((CellInfoGsm) info)
                                            .getCellSignalStrength().getDbm()));

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                psc = identityGsm.getBsic() == Integer.MAX_VALUE ? "NA" : Integer
                                        .toString(identityGsm.getBsic());
                            }

                            // When this entry matches the cell read in readCellLocation, its MCC
                            // and MNC become the result's operator and its strength fills slot 3
                            // of strArr.
                            if (strArr[0].equals(cid) && strArr[1].equals(lac)) {
                                mcc = Integer.toString(identityGsm.getMcc());
                                mnc = Integer.toString(identityGsm.getMnc());
                                strArr[3] = strength;
                            }

                        } else if (info instanceof CellInfoLte) {
                            CellIdentityLte identityLte = ((CellInfoLte) info).getCellIdentity();

                            int currentMcc = identityLte.getMcc();
                            int currentMnc = identityLte.getMnc();

                            if  ( (Integer.toString(currentMcc).equals(mcc)) &&
                                    (Integer.toString(currentMnc).equals(mnc))){
                                match = true;
                            }

                            if ( (currentMcc == Integer.MAX_VALUE) &&
                                    (currentMnc == Integer.MAX_VALUE) &&
                                    (mcc != null) && (mnc != null)) {
                                match = true;
                            }

                            // For LTE the first field carries the CI and the second the TAC
                            lac = identityLte.getCi() == Integer.MAX_VALUE ? "NA"
                                    : Integer.toString(identityLte
                                            .getCi());

                            cid = identityLte.getTac() == Integer.MAX_VALUE ? "NA"
                                    : Integer.toString(identityLte
                                            .getTac());

                            strength = ((CellInfoLte) info).getCellSignalStrength()
                                    .getDbm() == Integer.MAX_VALUE ? "NA"
                                    : Integer.toString(Math.abs(((CellInfoLte) info)
                                            .getCellSignalStrength().getDbm()));

                            psc = identityLte.getPci() == Integer.MAX_VALUE ? "NA" : Integer
                                    .toString(identityLte.getPci());

                            if (strArr[0].equals(lac) && strArr[1].equals(cid)) {
                                mcc = Integer.toString(identityLte.getMcc());
                                mnc = Integer.toString(identityLte.getMnc());
                                strArr[3] = strength;
                                match = true;
                            }

                        } else if (info instanceof CellInfoWcdma) {
                            CellIdentityWcdma identityWcdma = null;
                            // CellInfoWcdma.getCellIdentity needs API level 18. Below that, every
                            // field stays null and the entry is dropped.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                identityWcdma = ((CellInfoWcdma) info)
                                        .getCellIdentity();
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                int currentMcc = identityWcdma.getMcc();
                                int currentMnc = identityWcdma.getMnc();

                                if  ( (Integer.toString(currentMcc).equals(mcc)) &&
                                        (Integer.toString(currentMnc).equals(mnc))){
                                    match = true;
                                }

                                if ( (currentMcc == Integer.MAX_VALUE) &&
                                        (currentMnc == Integer.MAX_VALUE) &&
                                        (mcc != null) && (mnc != null)) {
                                    match = true;
                                }

                                lac = identityWcdma.getLac() == Integer.MAX_VALUE ? "NA"
                                        : Integer.toString(identityWcdma
                                                .getLac());

                                cid = identityWcdma.getCid() == Integer.MAX_VALUE ? "NA"
                                        : Integer.toString(identityWcdma
                                                .getCid());

                                strength = ((CellInfoWcdma) info).getCellSignalStrength()
                                        .getDbm() == Integer.MAX_VALUE ? "NA"
                                        : Integer.toString(Math.abs(((CellInfoWcdma) info)
                                                .getCellSignalStrength().getDbm()));

                                psc = identityWcdma.getPsc() == Integer.MAX_VALUE ? "NA" : Integer
                                        .toString(identityWcdma.getPsc());

                                if (strArr[0].equals(cid) && strArr[1].equals(lac)) {
                                    mcc = Integer.toString(identityWcdma.getMcc());
                                    mnc = Integer.toString(identityWcdma.getMnc());
                                    strArr[3] = strength;
                                }
                            }
                        }

                        // Entries that did not match leave their slot unused, so numLoc counts
                        // only the cells actually written.
                        if (!match) {
                            continue; // Do not process further
                        }

                        // Format Cell string - first|second|PSC|RSSI, written straight into the result slot
                        if (lac.equals("NA")) {
                            cellLocArray[numLoc] = "|";
                        } else {
                            cellLocArray[numLoc] = lac + "|";
                        }

                        if (cid.equals("NA")) {
                            cellLocArray[numLoc] += "|";
                        } else {
                            cellLocArray[numLoc] += cid + "|";
                        }

                        if (psc == null || psc.equals("NA")) {
                            cellLocArray[numLoc] += "|";
                        } else {
                            cellLocArray[numLoc] += psc + "|";
                        }

                        if (strength.equals("NA")) {
                            cellLocArray[numLoc] += "|";
                        } else {
                            cellLocArray[numLoc] += strength + "|";
                        }

                        // numLoc advances only after a full entry is written, so it never exceeds
                        // the three slots while numIterations is at most 3.
                        numLoc++;
                        logInfo(logTag, "TmpLocStr = " + cellLocArray[numLoc]);
                    }

                } catch (Exception ex) {
                    // An exception for one entry is logged and the loop goes on with the next
                    // entry, so a single bad cell does not end the scan.
                    logInfo(logTag, "Exception: " + ex.getMessage());
                }
            }
        }

        String finalLocStr = null;

        // Always emits exactly three entries, giving twelve separators after the MCC and MNC.
        // Slots that are empty are filled in.
        for (int i = 0; i < 3; i++) {
            if (cellLocArray[i] != null) {
                if (finalLocStr == null) {
                    finalLocStr = cellLocArray[i];
                } else {
                    finalLocStr += cellLocArray[i];
                }
            } else {
                // Need to fill with proxy real cell data from GSMLocation
                // For this, copy it from strArr
                if (i == 0) {
                    if (finalLocStr == null) {
                        finalLocStr = ((strArr[0]==null) ? "|" : strArr[0] + "|")
                                + ((strArr[1]==null) ? "|" : strArr[1] + "|")
                                + ((strArr[2]==null) ? "|" : strArr[2] + "|")
                                + ((strArr[3]==null) ? "|" : strArr[3] + "|");
                    } else {
                        finalLocStr += ((strArr[0]==null) ? "|" : strArr[0] + "|")
                                + ((strArr[1]==null) ? "|" : strArr[1] + "|")
                                + ((strArr[2]==null) ? "|" : strArr[2] + "|")
                                + ((strArr[3]==null) ? "|" : strArr[3] + "|");
                    }
                } else {
                    // Empty second and third slots become "||||", which keeps the field count
                    // fixed for the reader.
                    if (finalLocStr == null) {
                        finalLocStr = "||||";
                    } else {
                        finalLocStr += "||||";
                    }
                }
            }
        }

        // With no operator taken from a matching cell, the device configuration is used instead.
        // MCC must be positive, while an MNC of 0 is accepted.
        if ( ((mcc == null) || (mnc == null))) {
            if ((conffg_mcc <= 0) || (conffg_mnc < 0)) { // 0 is valid mnc value
                return "NoLocation";
            } else {
                mcc = Integer.toString(conffg_mcc);
                mnc = Integer.toString(conffg_mnc);
            }
        }

        // Final form is "mcc|mnc|" followed by the three four-field entries. For example MCC 1 and
        // MNC 2 with only the fallback entry give "1|2|7|9|||||||||||".
        final String result = mcc + "|" + mnc + "|" + finalLocStr;
        logInfo(logTag, "Final Location String - " + result);
        return result;
    }


    /**
     * getDeviceId method is used to read the device's IMEI
     * <p>
     * <br>
     * <b>Public: </b>This method is intended for application to determine device capabilities
     *
     * @param context android activity context. In case of an application, it
     *                should be base context, else other context
     * @param defaultDeviceId value used to generate an id when reading the
     * device id is not permitted.
     *
     * @return String The IMEI string
     *
     */
    public String getDeviceId(Context context,String defaultDeviceId) {
        if (context == null) {
            return "";
        }

        String Imei;

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Imei = tm.getDeviceId();
        } catch (java.lang.SecurityException e) {
            logInfo(logTag, "Security Exception - " + e.getClass().getSimpleName());
            e.printStackTrace();
            Imei = generateImei(defaultDeviceId);
            return Imei;
        } catch (java.lang.Exception e) {
            logInfo(logTag, "Exception - " + e.getClass().getSimpleName());
            e.printStackTrace();
            Imei = null;
            return Imei;
        }

        if (Imei == null) {
            return null;
        } else {
            return Imei;
        }
    }

    /**
     * Get Default card MSISDN
     * @return the stored default card MSISDN
     */
    public String getDefaultCardMsisdn() {
        FileBundle bnd = new FileBundle();
        Context context = HceAppClass.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
        String defstr = store.getString("DefaultCardMS");
        return defstr;

    }



    /**
    * Provide Manufacturer name of this device<br>
    * <br>
    * <b>NOTE: </b>It will provide display-friendly presentation of string (First
    * character of String will be capitalised)
    * 
    * @return the manufacturer name in string, OR <code>null</code> on error
    */
    public String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            return capitalize(manufacturer);
        }
        return null;
    }

    /**
     * 
     * Provide the actual name and version of hardware platform in this device,
     * not the product SKU name <br>
     * <br>
     * <b>NOTE: </b>It will provide the most nearest information to actual reality
     * on hardware platforms, since there are limited APIs which provides this
     * information
     * 
     * @return the actual name and version of hardware platform, or
     *         <code>null</code> on error
     */
    public String getHardware() {
        String hardwareVer = Build.HARDWARE;
        if (hardwareVer != null) {
            return capitalize(hardwareVer);
        }
        return null;

    }
    
    /**
     * This method returns if HCE is enabled.
     * 
     * @return HCE enabled flag
     */
    public boolean isHceEnabled() {
        final Context context = HceAppClass.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
        String str = store.getString("XIP-HCESTATUS");
        boolean hceStatus = false;
        if (str == null) {
            //XHS is allowed to run by default
            setHceStatus(true);
            hceStatus = true;
        }
        else if (str.equals("true")) {
            hceStatus = true;
        }
        else if (str.equals("false")) {
            hceStatus = false;
        }
        return hceStatus;
    }


    /**
     * 
     * Provide client's Application verions
     * 
     * @return the client's Application verions, or <code>null</code> on error
     */
    public String getAppVersion() {
        FileBundle bnd = new FileBundle();
        Context context = HceAppClass.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
        bnd.mimeType = store.getString("APP-VERSION");
        return bnd.mimeType;
    }

    /**
     * 
     * Provide the Operating System Build Serial of this device (if available).
     *
     * @return the Android Operating System Build Serial, or <code>null</code> on error
     */
    public String getSerial() {
        String sno;
        sno = Build.SERIAL;
        if (sno != null) {
            return capitalize(sno);
        }
        return null;
    }


    /**
     * This method loads the config.
     * @return The config as FileBundle
     */
    public FileBundle loadConfig() {
        FileBundle bnd = new FileBundle();
        final Context context = HceAppClass.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
        bnd.url = store.getString("XHS-URL");
        bnd.path = store.getString("XHS-CTYPE");
        bnd.checksum = store.getString("APP-ACTV-NAME");
        bnd.title = store.getString("APP-PKG-NAME");
        bnd.mimeType = store.getString("APP-VERSION");
        return bnd;
    }

    /**
     * 
     * Provide the Android Operating System version of this device<br>
     * <br>
     * <b>NOTE: </b>It will provide display-friendly presentation of string (First
     * character of String will be capitalised)
     * 
     * @return the Android Operating System version, or <code>null</code> on error
     */
    public String getOsVersion() {
        String osVer = android.os.Build.VERSION.RELEASE;
        if (osVer != null) {
            return capitalize(osVer);
        }
        return null;
    }
    
    /**
     * 
     * Provide a friendly device model name of this device - for example Motorola Nexus 6<br>
     * <br>
     * 
     * @return the device model name
     */
    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * 
     * Provides the version of the library.
     * 
     * @return a String representing the library version
     */
    public String getLibraryVersion() {
        String lib_version = "1.0.5";
        logInfo(logTag, "Ver = " + lib_version);
        return lib_version;
    }

    /**
     * Gets tap preference online, offline or clear
     *
     * @return the stored preference, or -1 if none is stored
     */
    public int getTapPreference() {
        FileBundle bnd = new FileBundle();
        Context context = HceAppClass.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
        String pref = store.getString("TAP-PREF");
        if (pref != null) {
            return Integer.parseInt(pref);
        }
        return -1;
    }

    /**
     *
     * Provides the client application's API key from the stored configuration.
     * <br>
     *
     * @return a String representing API key
     */
    public String getApiKey() {
        Context context = HceAppClass.getAppContext();
        SharedPrefsStore store = new SharedPrefsStore(context, "XHSCFG");
        String apiKey = store.getString("API-KEY");
        return apiKey;
    }
}
