/*
 * Supplies fixed key strings, one getter per key, covering device, network, authentication,
 * configuration and payload fields. Each getter returns its string literal directly rather than
 * reading the matching private field. The fields and getters must therefore be kept identical by
 * hand, since renaming a key in one place leaves the other unchanged.
 */
package app.ui;

class RequestKeys {
    /**
     * Every field here is private and is never read by the getters below, so editing a field alone
     * changes no returned key.
     */
    private final String locKey = "loc";
    private final String getAppVer = "app_ver";
    private final String getApi = "api";
    private final String getApiKey = "api_key";
    private final String getAuth = "auth";
    private final String getDevInfo = "dev_info";
    private final String getDevManufacturer = "dev_manufacturer";
    private final String getDevSrno = "dev_srno";
    private final String getDt = "dt";
    private final String getEncBlob = "enc_blob";
    private final String getGshce = "GSHCE";
    private final String getHceLibVer = "hcelibver";
    private final String getRequestData = "requestData";
    private final String getResponseData = "responseData";
    private final String getHeader = "header";
    private final String getHwVer = "hw_ver";
    private final String getImei = "imei";
    private final String getMcc = "mcc";
    private final String getMnc = "mnc";
    private final String getModel = "model";
    private final String getMs = "ms";
    private final String getNetCtype = "net_ctype";
    private final String getOsVer = "os_ver";
    private final String getOtp = "otp";
    private final String getProvHce = "PROVHCE";
    private final String getRno = "rno";
    private final String getSc = "sc";
    private final String getTxt = "txt";
    private final String getValHce = "VALHCE";
    private final String getXid = "xid";
    /**
     * Unlike the other fields, this value is not a plain lowercase key name.
     */
    private final String encodedValue = "nOXUze7U0MjR3MnSz+MB0WlTjnhJ5dTtzfLO/8mx";
    private final String getCfgParamValKey = "cfgparamval";
    private final String getCfgParamKey = "cfgparam";
    /**
     * These two tags share the XIPDBG prefix and, with the two cfgparam keys above, have no getter
     * in this class.
     */
    private final String getCfgTag = "XIPDBG_GETCFG";
    private final String xipdbgTag = "XIPDBG";
    private final String getDeviceName = "device_name";
    private final String getDevVersion = "dev_version";

    /**
     * GSHCE, PROVHCE and VALHCE are the only uppercase keys, and string-keyed lookups are
     * case-sensitive, so they must be sent exactly as written.
     */
    public String getGshceParam() {
        return "GSHCE";
    }

    public String getDevInfoParam() {
        return "dev_info";
    }

    public String getOtpParam() {
        return "otp";
    }

    public String getOsVerParam() {
        return "os_ver";
    }

    public String getAuthParam() {
        return "auth";
    }

    public String getImeiParam() {
        return "imei";
    }

    public String getRnoParam() {
        return "rno";
    }

    public String getAppVerParam() {
        return "app_ver";
    }

    public String getDtParam() {
        return "dt";
    }

    public String getApiKeyParam() {
        return "api_key";
    }

    public String getMncParam() {
        return "mnc";
    }

    public String getTxtParam() {
        return "txt";
    }

    public String getHeaderParam() {
        return "header";
    }

    public String getXidParam() {
        return "xid";
    }

    /**
     * requestData and responseData use camel case, unlike the snake_case keys around them, so
     * their spelling must not be normalised.
     */
    public String getRequestDataParam() {
        return "requestData";
    }

    public String getMccParam() {
        return "mcc";
    }

    public String getLocParam() {
        return "loc";
    }

    public String getResponseDataParam() {
        return "responseData";
    }

    public String getHwVerParam() {
        return "hw_ver";
    }

    public String getMsParam() {
        return "ms";
    }

    public String getEncBlobParam() {
        return "enc_blob";
    }

    public String getScParam() {
        return "sc";
    }

    public String getHceLibVerParam() {
        return "hcelibver";
    }

    /**
     * Keys such as dev_srno and net_ctype are abbreviated; callers must use these exact spellings
     * to match the keys returned here.
     */
    public String getDevSrnoParam() {
        return "dev_srno";
    }

    public String getNetCtypeParam() {
        return "net_ctype";
    }

    public String getModelParam() {
        return "model";
    }

    public String getProvHceParam() {
        return "PROVHCE";
    }

    public String getDevManufacturerParam() {
        return "dev_manufacturer";
    }

    public String getValHceParam() {
        return "VALHCE";
    }

    public String getDeviceNameParam() {
        return "device_name";
    }
}
