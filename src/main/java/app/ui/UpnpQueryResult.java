/*
 * Parses a UPnP response by plain string search. It extracts the SERVER header, the text after
 * "UPnP/1.0", and the contents of the errorCode, errorDescription, access type, upstream and
 * downstream maximum bitrate, and physical link status elements. A value is taken only when its
 * start marker is found and an end marker follows it. Some results go into inherited fields
 * (deviceModel, uplinkBitrate, downlinkBitrate). parseResponse returns true if any start marker
 * was found, and false for null or empty input or when a number fails to parse.
 */
package app.ui;

import android.net.wifi.WifiInfo;

public class UpnpQueryResult extends StiadQueryResult {
    private String accessType = "";
    private String linkStatus = "";
    private String serverHeader = "";

    private int errorCode = -1;
    private String errorDescription = "";

    /**
     * Computed from errorCode's initial -1, so it starts as false; parseResponse updates it after
     * reading a code.
     */
    private boolean hasErrorCode = errorCode != -1;

    public UpnpQueryResult(WifiInfo wifiInfo) {
        super(wifiInfo, StiadQueryResult.QueryType.UPNP_QUERY);
    }

    @Override
    public boolean parseResponse(String response) {
        this.response = response;
        boolean success = false;

        // The response is stored in the inherited field before this check, even when it is null or
        // empty.
        if( this.response == null || this.response.length() <= 0 )
            return success;

        try {
            int serverIdx = this.response.indexOf("SERVER:");
            // If SERVER: is missing, serverIdx is -1, which indexOf treats as 0; the guard below
            // then rejects the match.
            int connectionIdx = this.response.indexOf("CONNECTION", serverIdx);

            if( connectionIdx > serverIdx && serverIdx >= 0 ) {
                // For example, "SERVER: Linux UPnP/1.0 X\r\nCONNECTION: close" gives "Linux
                // UPnP/1.0 X" after trimming.
                this.serverHeader = this.response.substring(serverIdx + "SERVER:".length(), connectionIdx).trim();
            }

            // Results are OR-ed together, so one found marker makes the parse count as successful,
            // even when the marker has no matching end.
            success |= (serverIdx >= 0);
            int upnpVersionIdx = this.response.indexOf("UPnP/1.0");
            connectionIdx = this.response.indexOf("CONNECTION", upnpVersionIdx);

            if( connectionIdx > upnpVersionIdx && upnpVersionIdx >= 0 ) {
                this.deviceModel = this.response.substring(upnpVersionIdx + "UPnP/1.0".length(), connectionIdx).trim();
            }

            success |= (upnpVersionIdx >= 0);
            String errorCodeTag = "<errorCode>";
            String errorCodeCloseTag = "</errorCode>";

            int errorCodeIdx = this.response.indexOf(errorCodeTag);
            int errorCodeCloseIdx = this.response.indexOf(errorCodeCloseTag, errorCodeIdx);

            if( errorCodeCloseIdx > errorCodeIdx && errorCodeIdx >= 0 ) {
                // Non-numeric content makes parseInt throw. The catch then returns false, but
                // fields set earlier keep their values.
                this.errorCode = Integer.parseInt(this.response.substring(errorCodeIdx + errorCodeTag.length(), errorCodeCloseIdx).trim());
                // A negative parsed code leaves hasErrorCode false.
                this.hasErrorCode = (this.errorCode >= 0);
            }

            success |= (errorCodeIdx >= 0);
            // The same tag variables are reused for each following element.
            errorCodeTag = "<errorDescription>";
            errorCodeCloseTag = "</errorDescription>";
            errorCodeIdx = this.response.indexOf(errorCodeTag);
            errorCodeCloseIdx = this.response.indexOf(errorCodeCloseTag, errorCodeIdx);

            if( errorCodeCloseIdx > errorCodeIdx && errorCodeIdx >= 0 ) {
                this.errorDescription = this.response.substring(errorCodeIdx + errorCodeTag.length(), errorCodeCloseIdx).trim();
            }

            success |= (errorCodeIdx >= 0);
            errorCodeTag = "<NewWANAccessType>";
            errorCodeCloseTag = "</NewWANAccessType>";

            errorCodeIdx = this.response.indexOf(errorCodeTag);
            errorCodeCloseIdx = this.response.indexOf(errorCodeCloseTag, errorCodeIdx);

            if( errorCodeCloseIdx > errorCodeIdx && errorCodeIdx >= 0 ) {
                this.accessType = this.response.substring(errorCodeIdx + errorCodeTag.length(), errorCodeCloseIdx).trim();
            }

            success |= (errorCodeIdx >= 0);
            errorCodeTag = "<NewLayer1UpstreamMaxBitRate>";
            errorCodeCloseTag = "</NewLayer1UpstreamMaxBitRate>";

            errorCodeIdx = this.response.indexOf(errorCodeTag);
            errorCodeCloseIdx = this.response.indexOf(errorCodeCloseTag, errorCodeIdx);

            if( errorCodeCloseIdx > errorCodeIdx && errorCodeIdx >= 0 ) {
                // For example, <NewLayer1UpstreamMaxBitRate>1048576</NewLayer1UpstreamMaxBitRate>
                // stores 1048576; any non-integer text throws.
                this.uplinkBitrate = Long.parseLong(this.response.substring(errorCodeIdx + errorCodeTag.length(), errorCodeCloseIdx).trim());
            }

            success |= (errorCodeIdx >= 0);
            errorCodeTag = "<NewLayer1DownstreamMaxBitRate>";
            errorCodeCloseTag = "</NewLayer1DownstreamMaxBitRate>";

            errorCodeIdx = this.response.indexOf(errorCodeTag);
            errorCodeCloseIdx = this.response.indexOf(errorCodeCloseTag, errorCodeIdx);

            if( errorCodeCloseIdx > errorCodeIdx && errorCodeIdx >= 0 ) {
                this.downlinkBitrate = Long.parseLong(this.response.substring(errorCodeIdx + errorCodeTag.length(), errorCodeCloseIdx).trim());
            }

            success |= (errorCodeIdx >= 0);
            errorCodeTag = "<NewPhysicalLinkStatus>";
            errorCodeCloseTag = "</NewPhysicalLinkStatus>";

            errorCodeIdx = this.response.indexOf(errorCodeTag);
            errorCodeCloseIdx = this.response.indexOf(errorCodeCloseTag, errorCodeIdx);

            if( errorCodeCloseIdx > errorCodeIdx && errorCodeIdx >= 0 ) {
                this.linkStatus = this.response.substring(errorCodeIdx + errorCodeTag.length(), errorCodeCloseIdx).trim();
            }

            // The last element's result is OR-ed straight into the return value instead of into
            // success.
            return success | (errorCodeIdx >= 0);
        } catch( Exception e ) {
            SdkMonitor.reportException(e);
        }

        return false;
    }
}
