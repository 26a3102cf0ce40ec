/*
 * Turns a configuration reply into typed settings for the app's screens. The constructor passes
 * the text to JsonModel, then reads the appLaunchData object from the inherited map into string,
 * number and flag fields, reads the capability object into transport and encryption flags, and
 * takes the msisdn from the inherited string map. Most getters return those stored fields; a few
 * parse numbers when called and fall back to fixed defaults; the launchValue getters read straight
 * from the kept launch object. Building one also writes the currency sign into the static
 * BaseFragment.sPendingUrl, which other code shares.
 */
package app.ui;

import android.graphics.Bitmap;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wrapper for current configuration response and default start up data
 *
 */
public class ConfigResponse extends JsonModel {

    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * These values are the JSON field names looked up in appLaunchData, so changing a constant's
     * text changes which field is read.
     */
    final String appLaunchKey = "appLaunchData";
    final String termsUrlKey = "termsNConditionUrl";
    final String helpUrlKey = "helpUrl";
    final String liveUrlKey = "liveUrl";
    final String msisdnLengthKey = "msisdnLength";
    final String currencySignKey = "currencySign";
    final String capabilityKey = "capability";
    final String communicationChannelKey = "communicationChannel";
    /**
     * Keys read from the capability object, which is handled after the launch section.
     */
    final String encryptionKey = "encryption";
    final String algorithmKey = "algorithm";
    final String encryptionMethodKey = "encryptionMethod";
    final String clientUpdateAvailableKey = "clientUpdateAvailable";
    final String forceUpdateKey = "isForceUpdate";
    final String billPayUrlKey = "billPayURL";
    final String rechargeUrlKey = "rechargeURL";
    final String highlightColorKey = "highlightColor";
    final String fontSizeKey = "fontSize";
    final String rechargePinLengthKey = "rechargePinLength";
    final String latestClientVersionKey = "latestClientVersion";
    final String clientUpdateTextKey = "clientUpdateText";
    final String clientDownloadUrlKey = "clientDownloadURL";
    final String clientUiControlUrlKey = "clientUIControlUrl";
    final String aboutMobileAssistKey = "aboutMobileAssist";
    final String imageBaseUrlKey = "imageBaseUrl";
    final String languageListKey = "languageList";
    final String imageLinkKey = "imageLink";
    final String screensKey = "screens";
    final String referFriendTextKey = "referFriendText";
    final String fontNameKey = "fontName";
    final String textColorKey = "textColor";
    final String bgColorKey = "bgcolor";
    /**
     * Each numbered key mostly feeds the paramN field of the same number; param8 is split into two
     * fields, param11 and param14 are parsed to ints, and param27 goes to param27Value2.
     */
    final String param1Key = "param1";
    final String param2Key = "param2";
    final String param3Key = "param3";
    final String param4Key = "param4";
    final String param5Key = "param5";
    final String param6Key = "param6";
    final String param7Key = "param7";
    final String param8Key = "param8";
    final String param9Key = "param9";
    final String param10Key = "param10";
    final String param11Key = "param11";
    final String param12Key = "param12";
    final String param13Key = "param13";
    final String param14Key = "param14";
    final String param15Key = "param15";
    final String param16Key = "param16";
    final String param17Key = "param17";
    final String param20Key = "param20";
    final String param23Key = "param23";
    final String param24Key = "param24";
    final String param25Key = "param25";
    final String param26Key = "param26";
    final String param27Key = "param27";
    final String param28Key = "param28";
    final String param29Key = "param29";
    final String param30Key = "param30";
    final String param31Key = "param31";
    final String param32Key = "param32";
    final String param33Key = "param33";
    final String param34Key = "param34";
    final String param35Key = "param35";
    final String param36Key = "param36";
    final String param37Key = "param37";
    final String param38Key = "param38";
    final String param39Key = "param39";
    final String param40Key = "param40";
    final String param41Key = "param41";
    final String param42Key = "param42";
    final String param43Key = "param43";
    final String param44Key = "param44";
    final String param45Key = "param45";
    final String param46Key = "param46";
    final String param47Key = "param47";
    final String param48Key = "param48";

    final String param49Key = "param49";
    final String param50Key = "param50";
    final String param51Key = "param51";
    final String param52Key = "param52";
    final String param53Key = "param53";

    final String paramGroup1Key = "paramGroup1";
    final String paramGroup2Key = "paramGroup2";
    final String paramGroup3Key = "paramGroup3";
    final String paramGroup4Key = "paramGroup4";
    // values from config parameters
    final String msisdnKey = "msisdn";

    /**
     * These three have no initializer and are assigned only for a non-empty value, so they stay
     * null, not "", when the reply lacks them.
     */
    private String latestClientVersion;
    private String clientUpdateText;
    private String clientDownloadUrl;
    /**
     * The "" defaults remain when the launch section is absent or when an exception stops the
     * constructor before the field's read is reached.
     */
    String param44Value = "";
    private String param1Value = "";
    private String param2Value = "";
    private String param3Value = "";
    private String param4Value = "";
    private String param5Value = "";
    private String param6Value = "";
    private String param7Value = "";
    /**
     * The two parts of param8, split on ",,,".
     */
    private String param8First = "";
    private String param8Second = "";
    private String param9Value = "";
    private String param10Value = "";
    private String param12Value = "";
    private String param13Value = "";
    private String param15Value = "";
    private String param16Value = "";
    private String param17Value = "";
    private String param20Value = "";
    private String param23Value = "";
    private String param24Value = "";
    private String param25Value = "";
    private String param26Value = "";
    private String param28Value = "";
    private String param29Value = "";
    private String param30Value = "";
    private String param31Value = "";
    private String param32Value = "";
    private String param33Value = "";
    private String param34Value = "";
    private String param35Value = "";
    private String param36Value = "";
    private String param37Value = "";
    private String param38Value = "";
    private String param39Value = "";
    private String param40Value = "";
    private String param41Value = "";
    private String param42Value = "";
    private String param43Value = "";
    private String param45Value = "";
    private String param46Value = "";
    private String param47Value = "";
    private String param48Value = "";
    private String param49Value = "";
    private String param50Value = "";
    private String param51Value = "";
    private String param52Value = "";
    private String param53Value = "";
    private String spareValueA = "";
    private String spareValueB = "";
    /**
     * Fallbacks for parseIntOrDefault when param14 or param11 is blank or not a number; param14
     * also extends getMsisdnMaxLength, so with the defaults the max is 10 + 5 = 15.
     */
    private int param14Int = 5;
    private int param11Int = 4;
    private String param27Value2 = "";
    /**
     * Set by the second pass over the update keys: true only for "true" ignoring case, otherwise
     * false.
     */
    private boolean clientUpdateAvailableFlag = false;
    private boolean isForceUpdateFlag = false;
    private String helpUrl = "";
    private String termsUrl = "";
    private String liveUrl = "";
    private String currencySign = "";
    private String rechargeUrl = "";
    private String billPayUrl = "";
    private String imageBaseUrlValue = "";
    private String rechargePinLengthValue = "";
    /**
     * Parsed by getMinCount and getMaxCount each time they are called; while blank, both give -1.
     */
    private String minCountText = "";
    private String maxCountText = "";
    String imageLinkValue = "";
    /**
     * Kept at 10 when msisdnLength is blank or not a number.
     */
    private int msisdnLength = 10;
    private String referFriendText = "";
    String bgColorValue = "";
    String textColorValue = "";
    String fontNameValue = "";
    String aboutMobileAssistValue = "";
    private String clientUiControlUrlValue = "";
    String languageListValue = "";
    /**
     * These start false and only the capability section switches them on.
     */
    boolean httpsEnabled = false;
    boolean encryptionEnabled = false;
    String algorithmValue = "";
    String encryptionMethodValue = "";
    /**
     * Boxed, but never null: it starts false and is only ever set to true or false.
     */
    private Boolean clientUpdateAvailable = false;
    /**
     * Changed through setForceUpdate; the constructor calls it only when isForceUpdate is present
     * and non-empty.
     */
    private boolean forceUpdate = false;
    private boolean param45Enabled = false;
    /**
     * Filled from the inherited string map rather than from appLaunchData.
     */
    private String msisdnValue = "";

    /**
     * super parses responseString first, and any exception it throws propagates; exceptions inside
     * the try below are swallowed, so fields read before a failing read keep their values and
     * later ones keep their defaults.
     */
    public ConfigResponse(final String responseString) throws Exception {
        super(responseString);
        try {
            // launchData keeps this object, possibly null, so the launchValue getters can read
            // keys that no field stores.
            JSONObject appLaunchData = JsonHelper.getJsonObjectFromMap(mapJSONObject, appLaunchKey);
            launchData = appLaunchData;
            if (appLaunchData != null) {

                // Only a non-empty value changes the flag: "TRUE" gives true, "no" gives false,
                // and an absent, null or empty value leaves the default false.
                if (!appLaunchData.isNull(clientUpdateAvailableKey) && appLaunchData.has(clientUpdateAvailableKey) && appLaunchData.getString(clientUpdateAvailableKey).length() > 0) {
                    if (appLaunchData.getString(clientUpdateAvailableKey).equalsIgnoreCase("true")) {
                        this.clientUpdateAvailable = true;
                    } else
                        this.clientUpdateAvailable = false;
                }

                // Goes through setForceUpdate so isForceUpdate reflects it, with the same rules as
                // the update check above.
                if (!appLaunchData.isNull(forceUpdateKey) && appLaunchData.has(forceUpdateKey) && appLaunchData.getString(forceUpdateKey).length() > 0) {
                    if (appLaunchData.getString(forceUpdateKey).equalsIgnoreCase("true")) {
                        setForceUpdate(true);
                    } else
                        setForceUpdate(false);
                }

                if (!appLaunchData.isNull(latestClientVersionKey) && appLaunchData.has(latestClientVersionKey) && appLaunchData.getString(latestClientVersionKey).length() > 0) {
                    this.latestClientVersion = appLaunchData.getString(latestClientVersionKey);
                }

                if (!appLaunchData.isNull(clientUpdateTextKey) && appLaunchData.has(clientUpdateTextKey) && appLaunchData.getString(clientUpdateTextKey).length() > 0) {
                    this.clientUpdateText = (String) appLaunchData.get(clientUpdateTextKey);
                }

                if (!appLaunchData.isNull(clientDownloadUrlKey) && appLaunchData.has(clientDownloadUrlKey) && appLaunchData.getString(clientDownloadUrlKey).length() > 0) {
                    this.clientDownloadUrl = (String) appLaunchData.get(clientDownloadUrlKey);
                }

                // The flag is true only for "true" ignoring case; the raw text is also stored in
                // param45Value further down.
                if (!appLaunchData.isNull(param45Key) && appLaunchData.has(param45Key) && appLaunchData.getString(param45Key).length() > 0) {
                    setParam45Enabled(appLaunchData.getString(param45Key).equalsIgnoreCase("true"));
                }

                helpUrl = JsonHelper.getStringOrEmpty(appLaunchData, helpUrlKey);
                termsUrl = JsonHelper.getStringOrEmpty(appLaunchData, termsUrlKey);
                liveUrl = JsonHelper.getStringOrEmpty(appLaunchData, liveUrlKey);
                // Example: "9" gives 9, while "" or "nine" keeps the earlier value, 10 by default.
                msisdnLength = parseIntOrDefault(JsonHelper.getStringOrEmpty(appLaunchData, msisdnLengthKey), msisdnLength);
                currencySign = JsonHelper.getStringOrEmpty(appLaunchData, currencySignKey);
                // Every constructed response overwrites this static BaseFragment field, so the
                // last reply parsed wins for all readers.
                if (currencySign != null) {
                    BaseFragment.sPendingUrl = currencySign;
                }

                clientUiControlUrlValue = JsonHelper.getStringOrEmpty(appLaunchData, clientUiControlUrlKey);
                aboutMobileAssistValue = JsonHelper.getStringOrEmpty(appLaunchData, aboutMobileAssistKey);
                imageBaseUrlValue = JsonHelper.getStringOrEmpty(appLaunchData, imageBaseUrlKey);
                languageListValue = JsonHelper.getStringOrEmpty(appLaunchData, languageListKey);
                imageLinkValue = JsonHelper.getStringOrEmpty(appLaunchData, imageLinkKey);
                referFriendText = JsonHelper.getStringOrEmpty(appLaunchData, referFriendTextKey);
                fontNameValue = JsonHelper.getStringOrEmpty(appLaunchData, fontNameKey);
                textColorValue = JsonHelper.getStringOrEmpty(appLaunchData, textColorKey);
                bgColorValue = JsonHelper.getStringOrEmpty(appLaunchData, bgColorKey);
                JSONArray screensObj = JsonHelper.getJsonArray(appLaunchData, screensKey);
                if (screensObj != null) {
                    int screenCount = screensObj.length();
                }
                rechargeUrl = JsonHelper.getStringOrEmpty(appLaunchData, rechargeUrlKey);
                billPayUrl = JsonHelper.getStringOrEmpty(appLaunchData, billPayUrlKey);
                // A second reading of isForceUpdate into isForceUpdateFlag; unlike forceUpdate
                // above, any result other than "true" ignoring case sets it false.
                String forceUpdate = JsonHelper.getStringOrEmpty(appLaunchData, forceUpdateKey);
                if (forceUpdate != null && forceUpdate.equalsIgnoreCase("true")) {
                    isForceUpdateFlag = true;
                } else {
                    isForceUpdateFlag = false;
                }
                // The same second reading for clientUpdateAvailableFlag: only "true" ignoring case
                // sets it.
                String clientUpdatedAvailable = JsonHelper.getStringOrEmpty(appLaunchData, clientUpdateAvailableKey);
                if (clientUpdatedAvailable != null && clientUpdatedAvailable.equalsIgnoreCase("true")) {
                    clientUpdateAvailableFlag = true;
                } else {
                    clientUpdateAvailableFlag = false;
                }

                param1Value = JsonHelper.getStringOrEmpty(appLaunchData, param1Key);
                param2Value = JsonHelper.getStringOrEmpty(appLaunchData, param2Key);
                param3Value = JsonHelper.getStringOrEmpty(appLaunchData, param3Key);
                param4Value = JsonHelper.getStringOrEmpty(appLaunchData, param4Key);
                param5Value = JsonHelper.getStringOrEmpty(appLaunchData, param5Key);
                param6Value = JsonHelper.getStringOrEmpty(appLaunchData, param6Key);
                param28Value = JsonHelper.getStringOrEmpty(appLaunchData, param28Key);
                param7Value = JsonHelper.getStringOrEmpty(appLaunchData, param7Key);
                // Example: "web,,,app" gives first "web" and second "app"; "web" fills only the
                // first and the second stays ""; parts after the second are ignored. split takes a
                // regex, but commas match themselves.
                String param8Concated = JsonHelper.getStringOrEmpty(appLaunchData, param8Key);
                if (AppUtils2.isNotBlank(param8Concated)) {
                    String[] splitArray = param8Concated.split(",,,");
                    if (splitArray.length > 0) {
                        param8First = splitArray[0];
                        if (splitArray.length > 1) {
                            param8Second = splitArray[1];
                        }
                    }
                }
                param9Value = JsonHelper.getStringOrEmpty(appLaunchData, param9Key);
                param10Value = JsonHelper.getStringOrEmpty(appLaunchData, param10Key);
                // Kept at 4 unless param11 holds a parsable integer.
                param11Int = parseIntOrDefault(JsonHelper.getStringOrEmpty(appLaunchData, param11Key), param11Int);
                param12Value = JsonHelper.getStringOrEmpty(appLaunchData, param12Key);
                param13Value = JsonHelper.getStringOrEmpty(appLaunchData, param13Key);
                // Kept at 5 unless param14 holds a parsable integer; this also shifts
                // getMsisdnMaxLength.
                param14Int = parseIntOrDefault(JsonHelper.getStringOrEmpty(appLaunchData, param14Key), param14Int);
                param15Value = JsonHelper.getStringOrEmpty(appLaunchData, param15Key);
                param16Value = JsonHelper.getStringOrEmpty(appLaunchData, param16Key);
                param17Value = JsonHelper.getStringOrEmpty(appLaunchData, param17Key);
                param20Value = JsonHelper.getStringOrEmpty(appLaunchData, param20Key);
                param23Value = JsonHelper.getStringOrEmpty(appLaunchData, param23Key);
                param24Value = JsonHelper.getStringOrEmpty(appLaunchData, param24Key);
                param25Value = JsonHelper.getStringOrEmpty(appLaunchData, param25Key);
                param26Value = JsonHelper.getStringOrEmpty(appLaunchData, param26Key);
                // param27 is stored in param27Value2, which getParam27Value returns.
                param27Value2 = JsonHelper.getStringOrEmpty(appLaunchData, param27Key);
                rechargePinLengthValue = JsonHelper.getStringOrEmpty(appLaunchData, rechargePinLengthKey);

                // The raw param45 text, kept apart from the param45Enabled flag set earlier.
                param45Value = JsonHelper.getStringOrEmpty(appLaunchData, param45Key);
                param48Value = JsonHelper.getStringOrEmpty(appLaunchData, param48Key);

                param49Value = JsonHelper.getStringOrEmpty(appLaunchData, param49Key);
                param50Value = JsonHelper.getStringOrEmpty(appLaunchData, param50Key);
                param51Value = JsonHelper.getStringOrEmpty(appLaunchData, param51Key);
                param52Value = JsonHelper.getStringOrEmpty(appLaunchData, param52Key);
                param53Value = JsonHelper.getStringOrEmpty(appLaunchData, param53Key);

                param29Value = JsonHelper.getStringOrEmpty(appLaunchData, param29Key);
                param30Value = JsonHelper.getStringOrEmpty(appLaunchData, param30Key);
                param31Value = JsonHelper.getStringOrEmpty(appLaunchData, param31Key);
                param32Value = JsonHelper.getStringOrEmpty(appLaunchData, param32Key);
                param33Value = JsonHelper.getStringOrEmpty(appLaunchData, param33Key);
                param34Value = JsonHelper.getStringOrEmpty(appLaunchData, param34Key);
                param35Value = JsonHelper.getStringOrEmpty(appLaunchData, param35Key);
                param36Value = JsonHelper.getStringOrEmpty(appLaunchData, param36Key);
                param37Value = JsonHelper.getStringOrEmpty(appLaunchData, param37Key);
                param38Value = JsonHelper.getStringOrEmpty(appLaunchData, param38Key);
                param39Value = JsonHelper.getStringOrEmpty(appLaunchData, param39Key);
                param40Value = JsonHelper.getStringOrEmpty(appLaunchData, param40Key);
                param41Value = JsonHelper.getStringOrEmpty(appLaunchData, param41Key);
                param42Value = JsonHelper.getStringOrEmpty(appLaunchData, param42Key);
                param43Value = JsonHelper.getStringOrEmpty(appLaunchData, param43Key);
                param44Value = JsonHelper.getStringOrEmpty(appLaunchData, param44Key);
                param46Value = JsonHelper.getStringOrEmpty(appLaunchData, param46Key);
                param47Value = JsonHelper.getStringOrEmpty(appLaunchData, param47Key);
            }
            // Read even when appLaunchData was missing, since this lookup is outside that block.
            JSONObject capabilityObj = JsonHelper.getJsonObjectFromMap(mapJSONObject, capabilityKey);
            if (capabilityObj != null) {
                String protocol = JsonHelper.getStringOrEmpty(capabilityObj, communicationChannelKey);
                // Only "https" ignoring case turns it on; "http" or a missing value leaves it
                // false.
                if (protocol != null && protocol.equalsIgnoreCase("https")) {
                    httpsEnabled = true;
                }

                String encryptionEnabledStr = JsonHelper.getStringOrEmpty(capabilityObj, encryptionKey);
                // This key is tested against "yes", not "true", so "true" leaves encryption off.
                if (encryptionEnabledStr != null && encryptionEnabledStr.equalsIgnoreCase("yes")) {
                    encryptionEnabled = true;
                }
                algorithmValue = JsonHelper.getStringOrEmpty(capabilityObj, algorithmKey);
                encryptionMethodValue = JsonHelper.getStringOrEmpty(capabilityObj, encryptionMethodKey);
            }
            // Guarded because the inherited string map may be null; when it is, msisdnValue stays
            // "".
            if (mapJSONString != null) {
                msisdnValue = mapJSONString.get(msisdnKey);

            }

        } catch (Exception e) {
            // missing or malformed fields keep their defaults
        }
    }

    // parses the given text, falling back to the default when it is blank or not a number
    private int parseIntOrDefault(String str, int defaultValue) {
        // The parameter doubles as the result, so it is replaced only after a successful parse.
        // Example: "12" gives 12, while " 12", "abc" or "2147483648" throw NumberFormatException
        // and return the default.
        try {
            if (AppUtils2.isNotBlank(str)) {
                defaultValue = Integer.parseInt(str);
            }
        } catch (NumberFormatException e) {
        }
        return defaultValue;
    }

    public String getParam44Value() {
        return param44Value;
    }


    /**
     * Reflects only the first reading of clientUpdateAvailable, not clientUpdateAvailableFlag.
     */
    public Boolean getClientUpdateAvailable() {
        return clientUpdateAvailable;
    }

    public String getClientUpdateText() {
        return clientUpdateText;
    }

    public String getClientDownloadUrl() {
        return clientDownloadUrl;
    }

    /**
     * Returns the value set through setForceUpdate, not isForceUpdateFlag.
     */
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Gives -1 whenever minCountText is blank or not a number; getMaxCount follows the same rule
     * for maxCountText.
     */
    public int getMinCount() {
        return parseIntOrDefault(minCountText, -1);
    }

    public int getMaxCount() {
        return parseIntOrDefault(maxCountText, -1);
    }

    /**
     * Unlike getCurrencySign, this passes the stored text through valueOrEmpty.
     */
    public final String getFormattedCurrencySign() {
        return valueOrEmpty(currencySign);
    }

    public final int getMsisdnLength() {
        return msisdnLength;
    }

    /**
     * Adds the prefix allowance to the base length: msisdnLength 9 and param14 3 give 12.
     */
    public final int getMsisdnMaxLength() {
        return msisdnLength + param14Int;
    }

    /** The launch section of the reply, kept for the values read by name below. */
    private JSONObject launchData;

    // Launch values the screens read by name; "" when the launch data does not carry them.

    private String launchValue(String key) {
        // Reads the launch object on each call instead of a cached field, and gives "" when there
        // was no launch section or the key is missing.
        return launchData == null ? "" : launchData.optString(key, "");
    }

    /** "min,default,max" amounts that the amount checks split on ",". */
    public String getAmountLimits() {
        return launchValue("amountLimits");
    }

    /** Facebook page links, web and app, joined by ",,,". */
    public String getFacebookUrls() {
        return launchValue("facebookUrl");
    }

    /**
     * An alias that returns the whole ",,,"-joined string from getFacebookUrls, not only the first
     * link.
     */
    public String getFacebookUrl() {
        return getFacebookUrls();
    }

    /**
     * An alias that returns the whole ",,,"-joined string from getTwitterUrls, not only the first
     * link.
     */
    public String getTwitterUrl() {
        return getTwitterUrls();
    }

    public String getInstagramUrl() {
        return launchValue("instagramUrl");
    }

    /** Twitter links, web and app, joined by ",,,". */
    public String getTwitterUrls() {
        return launchValue("twitterUrl");
    }

    public String getCustomerName() {
        return launchValue("customerName");
    }

    /** Web page of the charged SMS services (ServiceListFragment). */
    public String getChargedSmsUrl() {
        return launchValue("chargedSmsUrl");
    }

    /** Web page of the feedback form (RatingFragment). */
    public String getFeedbackUrl() {
        return launchValue("feedbackUrl");
    }

    /** Text shared for a plan; #dd, #ss, #vv and #tt are replaced by the plan's values. */
    public String getShareTemplate() {
        return launchValue("shareTemplate");
    }

    /** The summary line shown on every bill reminder row (OfferListAdapter). */
    public String getSummaryText() {
        return launchValue("summaryText");
    }

    /** Withdrawal amount thresholds joined by "," (MpesaWithdrawCashFragment). */
    public String getWithdrawLimits() {
        return launchValue("withdrawLimits");
    }

    /** The account label of the KCB M-PESA confirmation (MkcbOpenAccountFragment). */
    public String getAccountLabel() {
        return launchValue("accountLabel");
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getImageLink() {
        return imageLinkValue;
    }

    /** How many prefix digits a number may carry beyond msisdnLength (param14). */
    public final int getMsisdnPrefixLength() {
        // Same value as getParam14Int, 5 unless the reply set param14.
        return param14Int;
    }

    /**
     * The country code put in front of a 9-digit number (param52, as the PIN payload
     * "&lt;param52&gt;&lt;msisdn&gt;" uses it).
     */
    public String getCountryCode() {
        // Same field as getParam52Value.
        return param52Value;
    }

    public String getImageBaseUrl() {
        return valueOrEmpty(imageBaseUrlValue);
    }

    public String getMsisdnValue() {
        return valueOrEmpty(msisdnValue);
    }

    public String getReferFriendText() {
        return referFriendText;
    }

    public String getParam1Value() {
        return param1Value;
    }

    /**
     * Parsed on each call: "" or any exception from parsing gives 4. Example: "6" gives 6 and "x"
     * gives 4.
     */
    public int getParam4Int() {
        String str = valueOrEmpty(param4Value);
        int i = 4;
        try {
            if (!str.equalsIgnoreCase("")) {

                i = Integer.parseInt(str);
            }
        } catch (Exception e) {
        }
        return i;

    }

    public String getParam5Value() {
        return param5Value;
    }

    public String getParam16Value() {
        // Replaces null with "" in the field itself, so later calls see "" as well.
        if (param16Value == null) param16Value = "";
        return param16Value;
    }

    /**
     * Parsed on each call, giving 9 when param17 is blank or not a number.
     */
    public int getParam17Int() {
        int i = 9;
        try {
            if (AppUtils2.isNotBlank(param17Value)) {

                i = Integer.parseInt(param17Value);
            }
        } catch (Exception e) {
        }
        return i;
    }

    public String getParam28Value() {
        return param28Value;
    }

    /**
     * Returns param27Value2, the field the constructor fills from param27.
     */
    public String getParam27Value() {
        return param27Value2;
    }

    public String getParam20Value() {
        return param20Value;
    }

    /**
     * Empty unless param8 contained ",,," followed by a second part.
     */
    public String getParam8Second() {
        return param8Second;
    }

    public String getParam8First() {
        return param8First;
    }

    public String getParam9Value() {
        return param9Value;
    }

    /**
     * Returned as text; callers must parse it.
     */
    public String getRechargePinLength() {
        return rechargePinLengthValue;
    }

    /**
     * Returns the stored field as is, without the valueOrEmpty step that getFormattedCurrencySign
     * applies.
     */
    public String getCurrencySign() {
        return currencySign;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getParam13Value() {
        return param13Value;
    }

    public int getParam11Int() {
        return param11Int;
    }

    public int getParam14Int() {
        return param14Int;
    }

    public String getParam23Value() {
        return param23Value;
    }

    public String getParam25Value() {
        return param25Value;
    }

    public String getParam24Value() {
        return param24Value;
    }

    public String getParam26Value() {
        return param26Value;
    }

    /**
     * These getters return the launch values exactly as the constructor stored them.
     */
    public String getParam29Value() {
        return param29Value;
    }

    public String getParam30Value() {
        return param30Value;
    }

    public String getParam31Value() {
        return param31Value;
    }

    public String getParam32Value() {
        return param32Value;
    }

    public String getParam33Value() {
        return param33Value;
    }

    public String getParam34Value() {
        return param34Value;
    }

    public String getParam35Value() {
        return param35Value;
    }

    public String getParam36Value() {
        return param36Value;
    }

    public String getParam37Value() {
        return param37Value;
    }

    public String getParam38Value() {
        return param38Value;
    }

    public String getParam39Value() {
        return param39Value;
    }

    public String getParam40Value() {
        return param40Value;
    }

    public String getParam41Value() {
        return param41Value;
    }

    public String getParam42Value() {
        return param42Value;
    }

    public String getParam43Value() {
        return param43Value;
    }

    public String getParam46Value() {
        return param46Value;
    }

    public String getParam47Value() {
        return param47Value;
    }

    /**
     * Set from param45 during construction; the public setter below can change it later, and the
     * raw param45Value is left as it was.
     */
    public boolean getParam45Enabled() {
        return param45Enabled;
    }

    public void setParam45Enabled(boolean param45Enabled) {
        this.param45Enabled = param45Enabled;
    }

    /**
     * Same field that getCountryCode returns.
     */
    public String getParam52Value() {
        return param52Value;
    }

}
