package app.ui;

import android.net.wifi.WifiInfo;

/**
 * Parses the response of an HTTP query.
 */
public class HttpQueryResult extends StiadQueryResult
{
  public HttpQueryResult(WifiInfo wifiInfo)
  {
    super(wifiInfo, QueryType.HTTP_QUERY);
  }
  
  /**
   * @param response Raw response body.
   * @return true if any of the known keys was found and parsing succeeded.
   */
  @Override
  public boolean parseResponse(String response)
  {
    this.response = response;
    // Success only needs one key to be present, even when its value is not extracted.
    boolean done = false; // any is sufficient to classify as success
    try
    {
      if (response == null || response.length() == 0)
      {
        return false;
      }
      int idxS;
      int idxE;
      /*
       * Hardwareversion von EasyBox
        <p>IAD.1.EasyBox.1.HardwareVersion:A</p> 
      */
      idxS = response.indexOf("IAD.1.EasyBox.1.HardwareVersion:");
      // indexOf with a negative start searches from 0, so idxS >= 0 must also be checked.
      idxE = response.indexOf("</p>", idxS);
      done |= idxS >= 0;
      if (idxE > idxS && idxS >= 0)
      {
        deviceModel = response.substring(idxS + "IAD.1.EasyBox.1.HardwareVersion:".length(), idxE).trim();
      }
      
      /*
       * Uplink Bandbreite
       *  <p>IAD.1.DSLBandwidth.1.UpStream:268000</p>
       */
      idxS = response.indexOf("IAD.1.DSLBandwidth.1.UpStream:");
      idxE = response.indexOf("</p>", idxS);
      done |= idxS >= 0;
      if (idxE > idxS && idxS >= 0)
      {
        // The value is multiplied by 1000; e.g. 268000 becomes 268000000.
        uplinkBitrate = Long.parseLong(response.substring(idxS + "IAD.1.DSLBandwidth.1.UpStream:".length(), idxE).trim()) * 1000;
      }
      
      /*
       * Downlink Bandbreite
       * <p>IAD.1.DSLBandwidth.1.DownStream:918000</p>
       */
      idxS = response.indexOf("IAD.1.DSLBandwidth.1.DownStream:");
      idxE = response.indexOf("</p>", idxS);
      done |= idxS >= 0;
      if (idxE > idxS && idxS >= 0)
      {
        downlinkBitrate = Long.parseLong(response.substring(idxS + "IAD.1.DSLBandwidth.1.DownStream:".length(), idxE).trim()) * 1000;
      }
      return done;
    }
    catch (Exception e)
    {
      // A NumberFormatException lands here and the method returns false. Fields that were assigned
      // before the exception keep their values.
      SdkMonitor.reportException(e);
    }
    return false;
  }
}
