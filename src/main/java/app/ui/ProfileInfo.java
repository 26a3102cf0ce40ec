/*
 * Builds a subscriber profile from a JSON reply: the JsonModel superclass parses the text, and the
 * constructor copies the "myProfile" object's entries into string fields, keeping "" for any key
 * that is missing or JSON null. Entries under the paramN keys are stored as raw strings and
 * exposed either raw or through isTrueString, which accepts only "true" in any case. The whole
 * "myProfile" object is also kept, so the later flag getters look up further keys by name on each
 * call instead of reading fields. Reply-level values such as opStatus and the messages come from
 * the superclass's string map, not from that object. getInstance hands out one shared profile
 * built empty by the no-argument constructor.
 */
package app.ui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfo extends JsonModel {

    /**
     * Shared profile returned by getInstance; the only assignment shown creates it with the
     * no-argument constructor, so it holds empty strings, sync off and a null profileData, and
     * every profileFlag check on it is false.
     */
    private static ProfileInfo instance = null;

    /**
     * Keys read from the "myProfile" object into the matching flagN fields; param22 and param23
     * are read here as flags and, when flag25 is true, also supply userType and status.
     */
    final String keyParam5 = "param5";
    final String keyParam6 = "param6";
    final String keyParam7 = "param7";
    final String keyParam8 = "param8";
    final String keyParam9 = "param9";
    final String keyParam10 = "param10";
    final String keyParam45 = "param45";
    final String keyParam29 = "param29";
    final String keyParam11 = "param11";
    final String keyParam12 = "param12";
    final String keyParam13 = "param13";
    final String keyParam14 = "param14";
    final String keyParam15 = "param15";
    final String keyParam16 = "param16";
    final String keyParam17 = "param17";
    final String keyParam18 = "param18";
    final String keyParam19 = "param19";
    final String keyParam20 = "param20";
    final String keyParam21 = "param21";
    final String keyParam24 = "param24";
    final String keyParam25 = "param25";
    final String keyParam22 = "param22";
    final String keyParam23 = "param23";
    final String keyParam30 = "param30";
    final String keyParam31 = "param31";


    /**
     * Every string field starts as "" and is replaced only when its key is present and not JSON
     * null, so the getters return "" rather than null for absent data.
     */
    private String circleName = "";
    private String deviceClientId = "";
    private String pin = "";
    private String param2 = "";
    private String param3 = "";
    private String param4 = "";
    private String param1 = "";
    private String preferredLanguage = "";
    private String alternateContactNumber = "";
    private String dateOfActivation = "";
    private String currentPlan = "";
    private String puk = "";
    private String address = "";
    private String name = "";
    private String title = "";
    private String firstName = "";
    private String lastName = "";
    private String gender = "";
    private String dateOfBirth = "";
    private String msisdn = "";
    private String customerId = "";
    private String contractId = "";
    private String partyId = "";
    private String accountId = "";
    private String customerSegment = "";
    private String serviceFlag = "";
    private String billLanguage = "";
    private String billMode = "";
    private String billTypeItemized = "";
    private String otherLanguages = "";
    private String passwordFlag = "";
    private String greetingMsg = "";
    private String segmentImgUrl = "";
    private String status = "";
    private String msisdnCopy = "";
    private String hubId = "";
    private String secureToken = "";
    private String imageLink = "";
    private String userType = "";
    private String circleId = "";
    private boolean syncEnabled;

    /**
     * Leaves every field at its default and profileData null; getInstance builds its shared
     * profile this way.
     */
    public ProfileInfo() {
    }

    /**
     * Throws JSONException when the superclass fails to parse. Each value below is fetched with
     * get and cast to String, so a number or boolean under one of these keys raises
     * ClassCastException out of the constructor instead of being skipped.
     */
    public ProfileInfo(String json) throws JSONException {
        super(json);

        // profileData is assigned even when "myProfile" is missing, so it stays null and every
        // profileFlag call returns false, while all fields keep their defaults.
        JSONObject profileJson = mapJSONObject.get("myProfile");
        profileData = profileJson;
        if (profileJson != null) {
            // Each block checks has and isNull first: get throws for a missing key and returns the
            // JSON null sentinel rather than a string for a null value, so both cases must be
            // ruled out before the cast.
            if (profileJson.has("address") && !profileJson.isNull("address")) {
                address = (String) profileJson.get("address");
            }
            if (profileJson.has("billMode") && !profileJson.isNull("billMode")) {
                billMode = (String) profileJson.get("billMode");
            }
            if (profileJson.has("billLanguage") && !profileJson.isNull("billLanguage")) {
                billLanguage = (String) profileJson.get("billLanguage");
            }
            if (profileJson.has("currentPlan") && !profileJson.isNull("currentPlan")) {
                currentPlan = (String) profileJson.get("currentPlan");
            }
            if (profileJson.has("puk") && !profileJson.isNull("puk")) {
                puk = (String) profileJson.get("puk");
            }
            if (profileJson.has("param1") && !profileJson.isNull("param1")) {
                param1 = (String) profileJson.get("param1");
            }
            if (profileJson.has("param2") && !profileJson.isNull("param2")) {
                param2 = (String) profileJson.get("param2");
            }
            if (profileJson.has("param3") && !profileJson.isNull("param3")) {
                param3 = (String) profileJson.get("param3");
            }
            if (profileJson.has("param4") && !profileJson.isNull("param4")) {
                param4 = (String) profileJson.get("param4");
            }
            // The flags are read before the flag25 branch below, which relies on flag25 already
            // holding the reply's value.
            flag17 = JsonHelper.getStringOrEmpty(profileJson, keyParam17);
            flag18 = JsonHelper.getStringOrEmpty(profileJson, keyParam18);
            flag5 = JsonHelper.getStringOrEmpty(profileJson, keyParam5);
            flag6 = JsonHelper.getStringOrEmpty(profileJson, keyParam6);
            flag7 = JsonHelper.getStringOrEmpty(profileJson, keyParam7);
            flag8 = JsonHelper.getStringOrEmpty(profileJson, keyParam8);
            flag9 = JsonHelper.getStringOrEmpty(profileJson, keyParam9);
            flag10 = JsonHelper.getStringOrEmpty(profileJson, keyParam10);
            flag45 = JsonHelper.getStringOrEmpty(profileJson, keyParam45);
            flag29 = JsonHelper.getStringOrEmpty(profileJson, keyParam29);
            flag11 = JsonHelper.getStringOrEmpty(profileJson, keyParam11);
            flag12 = JsonHelper.getStringOrEmpty(profileJson, keyParam12);
            flag13 = JsonHelper.getStringOrEmpty(profileJson, keyParam13);
            flag14 = JsonHelper.getStringOrEmpty(profileJson, keyParam14);
            flag15 = JsonHelper.getStringOrEmpty(profileJson, keyParam15);
            flag16 = JsonHelper.getStringOrEmpty(profileJson, keyParam16);
            flag19 = JsonHelper.getStringOrEmpty(profileJson, keyParam19);
            flag20 = JsonHelper.getStringOrEmpty(profileJson, keyParam20);
            flag21 = JsonHelper.getStringOrEmpty(profileJson, keyParam21);
            flag24 = JsonHelper.getStringOrEmpty(profileJson, keyParam24);
            flag25 = JsonHelper.getStringOrEmpty(profileJson, keyParam25);
            flag22 = JsonHelper.getStringOrEmpty(profileJson, keyParam22);
            flag23 = JsonHelper.getStringOrEmpty(profileJson, keyParam23);
            flag30 = JsonHelper.getStringOrEmpty(profileJson, keyParam30);
            flag31 = JsonHelper.getStringOrEmpty(profileJson, keyParam31);
            // flag25 chooses where userType and status come from. Example: "param25" holding
            // "True" makes isTrueString true, so userType takes "param22" and status takes
            // "param23"; any other value, or none, uses the "userType" and "status" keys. The
            // unchosen pair is ignored even when present.
            if (isTrueString(flag25)) {
                if (profileJson.has("param22") && !profileJson.isNull("param22")) {
                    userType = (String) profileJson.get("param22");
                }
                if (profileJson.has("param23") && !profileJson.isNull("param23")) {
                    status = (String) profileJson.get("param23");
                }
            } else {
                if (profileJson.has("userType") && !profileJson.isNull("userType")) {
                    userType = (String) profileJson.get("userType");
                }
                if (profileJson.has("status") && !profileJson.isNull("status")) {
                    status = (String) profileJson.get("status");
                }
            }
            // The key is matched exactly as written, so a reply must use this spelling for
            // preferredLanguage to be filled.
            if (profileJson.has("prefferedLanguage") && !profileJson.isNull("prefferedLanguage")) {
                preferredLanguage = (String) profileJson.get("prefferedLanguage");
            }
            if (profileJson.has("dateofActivation") && !profileJson.isNull("dateofActivation")) {
                dateOfActivation = (String) profileJson.get("dateofActivation");
            }
            if (profileJson.has("title") && !profileJson.isNull("title")) {
                title = (String) profileJson.get("title");
            }
            if (profileJson.has("firstName") && !profileJson.isNull("firstName")) {
                // Only firstName is trimmed; lastName keeps its surrounding spaces, and
                // getFullName's outer trim removes them only at the ends of the joined string.
                firstName = (String) profileJson.get("firstName");
                firstName = firstName.trim();
            }
            if (profileJson.has("lastName") && !profileJson.isNull("lastName")) {
                lastName = (String) profileJson.get("lastName");
            }
            if (profileJson.has("gender") && !profileJson.isNull("gender")) {
                gender = (String) profileJson.get("gender");
            }
            if (profileJson.has("dateOfBirth") && !profileJson.isNull("dateOfBirth")) {
                dateOfBirth = (String) profileJson.get("dateOfBirth");
            }
            // This key is checked with has() and isNull(). When present, msisdnCopy always
            // receives the same value as msisdn.
            if (profileJson.has("MSISDN") && !profileJson.isNull("MSISDN")) {
                msisdn = (String) profileJson.get("MSISDN");
                msisdnCopy = msisdn;
            }
            if (profileJson.has("contractID") && !profileJson.isNull("contractID")) {
                contractId = (String) profileJson.get("contractID");
            }
            if (profileJson.has("partyID") && !profileJson.isNull("partyID")) {
                partyId = (String) profileJson.get("partyID");
            }
            if (profileJson.has("accountID") && !profileJson.isNull("accountID")) {
                accountId = (String) profileJson.get("accountID");
            }
            if (profileJson.has("serviceFlag") && !profileJson.isNull("serviceFlag")) {
                serviceFlag = (String) profileJson.get("serviceFlag");
            }
            if (profileJson.has("customerID") && !profileJson.isNull("customerID")) {
                customerId = (String) profileJson.get("customerID");
            }
            if (profileJson.has("imageLink") && !profileJson.isNull("imageLink")) {
                imageLink = (String) profileJson.get("imageLink");
            }
            if (profileJson.has("name") && !profileJson.isNull("name")) {
                name = (String) profileJson.get("name");
            }
            if (profileJson.has("customerSegment") && !profileJson.isNull("customerSegment")) {
                customerSegment = (String) profileJson.get("customerSegment");
            }
            if (profileJson.has("billTypeItemized") && !profileJson.isNull("billTypeItemized")) {
                billTypeItemized = (String) profileJson.get("billTypeItemized");
            }
            if (profileJson.has("otherLanguages") && !profileJson.isNull("otherLanguages")) {
                otherLanguages = (String) profileJson.get("otherLanguages");
            }

            if (profileJson.has("passwordFlag") && !profileJson.isNull("passwordFlag")) {
                passwordFlag = (String) profileJson.get("passwordFlag");
            }
            if (profileJson.has("greetingMsg") && !profileJson.isNull("greetingMsg")) {
                greetingMsg = (String) profileJson.get("greetingMsg");
            }
            if (profileJson.has("segmentImgURL") && !profileJson.isNull("segmentImgURL")) {
                segmentImgUrl = (String) profileJson.get("segmentImgURL");
            }
            if (profileJson.has("hubID") && !profileJson.isNull("hubID")) {
                hubId = (String) profileJson.get("hubID");
            }

            if (profileJson.has("alternateContactNumber") && !profileJson.isNull("alternateContactNumber")) {
                // Filled with getString, the one key in this constructor not read through get and
                // a cast; getSecondaryMsisdn returns it.
                alternateContactNumber = profileJson.getString("alternateContactNumber");
            }

            if (profileJson.has("secureToken") && !profileJson.isNull("secureToken")) {
                secureToken = (String) profileJson.get("secureToken");
            }


            if (profileJson.has("circleName") && !profileJson.isNull("circleName")) {
                circleName = (String) profileJson.get("circleName");
            }

            // circleId is read from both "circleId" and the later "circleID"; since the second
            // block runs last, "circleID" wins when a reply carries both.
            if (profileJson.has("circleId") && !profileJson.isNull("circleId")) {
                circleId = (String) profileJson.get("circleId");
            }

            if (profileJson.has("deviceClientId") && !profileJson.isNull("deviceClientId")) {
                deviceClientId = (String) profileJson.get("deviceClientId");
            }

            if (profileJson.has("pin") && !profileJson.isNull("pin")) {
                pin = (String) profileJson.get("pin");
            }

            // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case; any
            // other value throws JSONException, which is swallowed so syncEnabled stays false and
            // parsing continues.
            if (profileJson.has("sync") && !profileJson.isNull("sync")) {
                try {
                    syncEnabled = profileJson.getBoolean("sync");
                } catch (JSONException e) {
                }

            }

            if (profileJson.has("circleID") && !profileJson.isNull("circleID")) {
                circleId = (String) profileJson.get("circleID");
            }
        }
    }

    public boolean isPlanEligible() {
        // Both plan checks hand this profile to DeviceUtils and return its answer unchanged;
        // isPlatinum below makes the same call as isPlanActive.
        return DeviceUtils.isExplorePlatinum(ProfileInfo.this);
    }

    public boolean isPlanActive() {
        return DeviceUtils.isPlatinum(ProfileInfo.this);
    }

    /**
     * Creates the shared profile on the first call and returns that same object afterwards; it is
     * built without any JSON, so its getters return their defaults.
     */
    public static ProfileInfo getInstance() {
        if (instance == null) {
            instance = new ProfileInfo();
        }
        return instance;
    }

    public String getRoleCode() {
        // Returns the raw param22 string, not a boolean; when flag25 is true the same key also
        // fills userType.
        return flag22;
    }

    public String getFlag23Value() {
        return flag23;
    }

    public String getParam2() {
        return param2;
    }

    /**
     * True only for exactly "0": " 0", "00" or a blank value all give false. The catch turns any
     * exception from the check into false.
     */
    public boolean isParam3Zero() {
        boolean z = false;
        try {
            if (AppUtils2.isNotBlank(param3) && param3.equals("0")) {
                z = true;
            }
        } catch (Exception e) {

        }
        return z;
    }

    /**
     * Same rule as isParam3Zero, applied to param4.
     */
    public boolean isParam4Zero() {
        boolean z = false;
        try {
            if (AppUtils2.isNotBlank(param4) && param4.equals("0")) {
                z = true;
            }
        } catch (Exception e) {

        }
        return z;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isBlazeUser() {

        // When DeviceUtils.debugMode is set this returns true whatever userType holds, as does
        // isBlazeOptinUser, so both can be true at once. userType is never null here: it starts as
        // "" and is only assigned values that passed the has and isNull checks.
        if (DeviceUtils.debugMode)
            return true;

        if (userType.equalsIgnoreCase("Blaze"))
            return true;
        else
            return false;
    }

    public boolean isBlazeOptinUser() {


        if (DeviceUtils.debugMode)
            return true;

        if (userType.equalsIgnoreCase("BlazeOPTIN"))
            return true;
        else
            return false;
    }

    public String getParam1() {
        return param1;
    }

    public String getPuk() {
        return puk;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getServiceFlag() {
        return serviceFlag;
    }

    public String getStatus() {
        return status;
    }

    public boolean isPostpaid(String param) {
        // Tests the argument, not serviceFlag; a blank argument gives false because
        // AppUtils2.isNotBlank is checked before the comparison.
        if (AppUtils2.isNotBlank(param)) {
            return param.equalsIgnoreCase("postpaid");
        } else
            return false;

    }

    public boolean isPostpaidService() {
        // serviceFlag must equal "postpaid" ignoring case; a blank flag or any other value gives
        // false, so this and isPrepaidService can both be false.
        if (AppUtils2.isNotBlank(serviceFlag)) {
            return serviceFlag.equalsIgnoreCase("postpaid");
        } else
            return false;
    }

    /** The "myProfile" section, kept for the flags read by name below. */
    private JSONObject profileData;

    // Profile flags the screens read by name: "true" (any case) is true, absent is false.

    private boolean profileFlag(String key) {
        // optString(key, "") yields "" for a missing key, so absent keys read as false; a JSON
        // boolean true is turned into the string "true" and counts, while "1" or "yes" do not.
        // Each call looks the key up in the stored object again.
        return profileData != null && isTrueString(profileData.optString(key, ""));
    }

    /** Whether the subscriber gets the eligible-user look (AppUtils2.isEligibleUser). */
    public boolean isEligible() {
        return profileFlag("eligible");
    }

    public boolean isMpesaRegistered() {
        return profileFlag("mpesaRegistered");
    }

    public boolean isPrepaidEnabled() {
        return profileFlag("prepaidEnabled");
    }

    /** Whether the subscriber may use Fuliza (M-PESA overdraft); the home asks its balance then. */
    public boolean isOverdraftEligible() {
        return profileFlag("overdraftEligible");
    }

    /** Whether the M-Shwari / KCB M-PESA screens use their newer layouts. */
    public boolean isNewLayout() {
        return profileFlag("newLayout");
    }

    /** Whether an app PIN is on record ("pin" of the profile is "true"). */
    public boolean isPinSet() {
        // Unlike profileFlag, this uses the pin field filled by the constructor, so it works
        // without profileData and still matches "true" in any case.
        return isTrueString(pin);
    }

    /** Whether the subscriber's status is active (ignoring case). */
    public boolean isActive() {
        // Calling equalsIgnoreCase on the constant keeps this false for an empty status; when
        // flag25 is true the status came from "param23", so that key decides the result.
        return "active".equalsIgnoreCase(status);
    }

    // More profile flags the screens read by name (a plain key of the "myProfile" section).

    /** Service menu entries the subscriber may use (ServiceMenuFragment). */
    public boolean hasAirtimeAccess() {
        // Each access check reads its key from profileData at call time, so a profile built
        // without "myProfile" reports no access to anything.
        return profileFlag("airtimeAccess");
    }

    public boolean hasBlazeAccess() {
        return profileFlag("blazeAccess");
    }

    public boolean hasMpesaAccess() {
        return profileFlag("mpesaAccess");
    }

    public boolean hasSkizaAccess() {
        return profileFlag("skizaAccess");
    }

    public boolean hasOkoaAccess() {
        return profileFlag("okoaAccess");
    }

    public boolean hasHakikishaAccess() {
        return profileFlag("hakikishaAccess");
    }

    public boolean hasMkcbAccess() {
        return profileFlag("mkcbAccess");
    }

    public boolean hasRoamingAccess() {
        return profileFlag("roamingAccess");
    }

    /** Sections of the options menu shown to the subscriber (OptionsFragment). */
    public boolean isDeviceVisible() {
        // Visibility checks default to hidden: a missing key, or any value other than "true",
        // reads as false.
        return profileFlag("deviceVisible");
    }

    public boolean isBillingVisible() {
        return profileFlag("billingVisible");
    }

    public boolean isDataVisible() {
        return profileFlag("dataVisible");
    }

    public boolean isVoiceVisible() {
        return profileFlag("voiceVisible");
    }

    public boolean isRoamingVisible() {
        return profileFlag("roamingVisible");
    }

    public boolean isSimVisible() {
        return profileFlag("simVisible");
    }

    public boolean isLegalVisible() {
        return profileFlag("legalVisible");
    }

    /** Whether M-PESA on demand is offered in the options menu. */
    public boolean isOnDemandEnabled() {
        return profileFlag("onDemandEnabled");
    }

    /** Whether the subscriber is in Bonga points (points are asked for, the Bonga entry shows). */
    public boolean isBongaEnabled() {
        return profileFlag("bongaEnabled");
    }

    /** Whether the bill screen already has the account summary and account info (MyBillFragment). */
    public boolean hasBalance() {
        return profileFlag("hasBalance");
    }

    public boolean hasAccountInfo() {
        return profileFlag("hasAccountInfo");
    }

    /** Whether the recharge-for-friends button shows on the voucher screen. */
    public boolean isButtonEnabled() {
        // The key read is "rechargeFriendsEnabled", which does not follow the method's name.
        return profileFlag("rechargeFriendsEnabled");
    }

    /** Advantage Plus subscription steps (AdvantagePlusFragment). */
    public boolean isInputRequired() {
        return profileFlag("inputRequired");
    }

    public boolean isVerificationRequired() {
        return profileFlag("verificationRequired");
    }

    /** Whether the home screen asks the subscriber to complete KYC. */
    public boolean isKycRequired() {
        return profileFlag("kycRequired");
    }

    /** Whether the subscriber may pay by QR (QrPayAmountFragment). */
    public boolean isLoaded() {
        return profileFlag("loaded");
    }

    /** Whether the plan is locked (CheckBalanceFragment shows the locked plan status). */
    public boolean isLocked() {
        return profileFlag("locked");
    }

    /** Whether the Bonga screen opens on its menu. */
    public boolean isMenuSelectionRequired() {
        return profileFlag("menuSelectionRequired");
    }

    /** Whether a chosen platinum plan is bought at once, without the limit check. */
    public boolean isPrepaidEligible() {
        return profileFlag("prepaidEligible");
    }

    /** Whether this is the primary account (its points are asked for). */
    public boolean isPrimaryAccount() {
        return profileFlag("primaryAccount");
    }

    /** Whether list rows show the two-line summary. */
    public boolean isSummaryVisible() {
        return profileFlag("summaryVisible");
    }

    /** Whether the shops screen shows the vendor view. */
    public boolean isVendor() {
        return profileFlag("vendor");
    }

    /** Whether a successful top-up is confirmed in a dialog. */
    public boolean shouldShowSuccessDialog() {
        return profileFlag("showSuccessDialog");
    }

    /** Whether a bundle bought mid-period is charged pro rata (BundlePurchaseFragment). */
    public boolean isProrateEnabled() {
        return profileFlag("prorateEnabled");
    }

    public boolean isShowAutoRenew() {
        return profileFlag("showAutoRenew");
    }

    /** The alternate contact number of the profile. */
    public String getSecondaryMsisdn() {
        // Filled from "alternateContactNumber"; "" when the reply lacks it.
        return alternateContactNumber;
    }

    /** The profile's greeting message. */
    public String getWelcomeText() {
        return greetingMsg;
    }

    /** The app version shown beside the profile (the installed version name). */
    public String getVersion() {
        // Not taken from the reply: AppUtils2 is asked on each call, so every profile returns the
        // same value.
        return AppUtils2.getAppVersionName();
    }

    // The about-the-account values (AboutUsFragment), read from the reply's own strings.

    public String getLastLogin() {
        // These read the superclass's top-level string map, not the "myProfile" object, passing
        // the value through valueOrEmpty.
        return valueOrEmpty(mapJSONString.get("lastLogin"));
    }

    public String getLastUsed() {
        return valueOrEmpty(mapJSONString.get("lastUsed"));
    }

    public String getPrimaryLinkUrl() {
        return valueOrEmpty(mapJSONString.get("primaryLinkUrl"));
    }

    public String getSecondaryLinkUrl() {
        return valueOrEmpty(mapJSONString.get("secondaryLinkUrl"));
    }

    public String getTertiaryLinkUrl() {
        return valueOrEmpty(mapJSONString.get("tertiaryLinkUrl"));
    }

    // The reply's own status, as ServerResponse reads it: opStatus (0 is success) and messages.

    public int getCode() {
        // Parses opStatus after trimming. Examples: " 0 " gives 0; a missing key or "OK" gives -1,
        // the same value a reply sending "-1" yields, so -1 alone does not tell a parse failure
        // from that reply.
        String opStatus = mapJSONString.get("opStatus");
        try {
            return opStatus == null ? -1 : Integer.parseInt(opStatus.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getStatusCode() {
        // Alias of getCode with the same -1 fallback.
        return getCode();
    }

    public String getErrorMessage() {
        return valueOrEmpty(mapJSONString.get("errorMessage"));
    }

    /** The reply's "message", else its error message. */
    public String getMessage() {
        // An empty "message" falls through to getErrorMessage, which may itself return "".
        String message = valueOrEmpty(mapJSONString.get("message"));
        return !message.isEmpty() ? message : getErrorMessage();
    }

    // The same checks under the names the screens call them by.

    public boolean isPostpaid() {
        // Four aliases: both postpaid names call isPostpaidService and both prepaid names call
        // isPrepaidService, so a rule change belongs in those two methods.
        return isPostpaidService();
    }

    public boolean isPostPaid() {
        return isPostpaidService();
    }

    public boolean isPrepaid() {
        return isPrepaidService();
    }

    public boolean isPrepaidUser() {
        return isPrepaidService();
    }

    public boolean isPlatinum() {
        // Same DeviceUtils call as isPlanActive.
        return DeviceUtils.isPlatinum(this);
    }

    public String getPhoneNumber() {
        // Returns msisdn, the same value getMsisdn gives.
        return msisdn;
    }

    /** First and last name joined by a space, blank parts left out. */
    public String getFullName() {
        // Example: firstName "A" and lastName "" give "A " trimmed to "A"; both empty give "".
        // Spaces inside the joined string are kept.
        return (firstName + " " + lastName).trim();
    }

    /** The profile's name, else its full name. */
    public String getDisplayName() {
        // name wins when not blank; otherwise the joined first and last names are used, which may
        // be "" when neither was sent.
        return AppUtils2.isNotBlank(name) ? name : getFullName();
    }

    public boolean isPrepaidService() {
        // Mirror of isPostpaidService for "prepaid"; a blank or different serviceFlag gives false.
        if (AppUtils2.isNotBlank(serviceFlag)) {
            return serviceFlag.equalsIgnoreCase("prepaid");
        } else
            return false;
    }

    public String getMsisdnCopy() {
        return msisdnCopy;
    }

    public String getDeviceClientId() {
        return deviceClientId;
    }

    public String getCircleId() {
        return circleId;
    }


    /**
     * These "" initializers run right after super(json) returns and before the rest of the
     * constructor body, so the constructor's assignments are what remain; with the no-argument
     * constructor they stay "".
     */
    private String flag17 = "";
    private String flag18 = "";
    private String flag5 = "";
    private String flag6 = "";
    private String flag7 = "";
    private String flag8 = "";
    private String flag9 = "";
    private String flag10 = "";
    private String flag45 = "";
    private String flag29 = "";
    private String flag11 = "";
    private String flag12 = "";
    private String flag13 = "";
    private String flag14 = "";
    private String flag15 = "";
    private String flag16 = "";
    private String flag19 = "";
    private String flag20 = "";
    private String flag21 = "";
    private String flag24 = "";
    private String flag25 = "";
    private String flag22 = "";
    private String flag23 = "";
    private String flag30 = "";
    private String flag31 = "";

    private boolean isTrueString(String str) {
        // TextUtils.isEmpty covers null and "", so both give false; "TRUE" gives true, while "yes"
        // or " true" with a leading space give false.
        return (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("true"));
    }

    public boolean isFlag17() {
        // The isFlagN getters apply isTrueString to the stored string on each call; unlike
        // profileFlag they read fields captured at construction.
        return isTrueString(this.flag17);
    }

    public boolean isFlag5() {
        return isTrueString(this.flag5);
    }

    public boolean isFlag6() {
        return isTrueString(this.flag6);
    }

    public boolean isFlag7() {
        return isTrueString(this.flag7);
    }

    public boolean isFlag8() {
        return isTrueString(this.flag8);
    }

    public boolean isFlag9() {
        return isTrueString(this.flag9);
    }

    public boolean isFlag10() {
        return isTrueString(this.flag10);
    }

    public boolean isFlag11() {
        return isTrueString(this.flag11);
    }

    public boolean isFlag12() {
        return isTrueString(this.flag12);
    }

    public boolean isFlag13() {
        return isTrueString(this.flag13);
    }

    public boolean isFlag14() {
        return isTrueString(this.flag14);
    }

    public boolean isFlag15() {
        return isTrueString(this.flag15);
    }

    public boolean isFlag29() {
        return isTrueString(this.flag29);
    }

    public boolean isFlag45() {
        return isTrueString(this.flag45);
    }

    public boolean isFlag16() {
        return isTrueString(this.flag16);
    }

    public boolean isFlag19() {
        return isTrueString(this.flag19);
    }

    public boolean isFlag21() {
        return isTrueString(this.flag21);
    }

    public String getParam24Value() {
        // Returned raw, not through isTrueString, so callers see the exact stored string or "".
        return flag24;
    }

    public boolean isFlag25() {
        // The same flag25 that chose the userType and status keys in the constructor.
        return isTrueString(this.flag25);
    }
}
