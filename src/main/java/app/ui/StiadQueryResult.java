/*
 * Base holder for a router query's values. A subclass's parseResponse fills the package-private
 * fields from a raw response, while create builds a result directly from stored values without
 * parsing. QueryType maps each kind to a numeric code and back.
 */
package app.ui;

import android.net.wifi.WifiInfo;

/**
 * Result of a STIAD query: device model, raw response and
 * uplink/downlink bitrates.
 */
public abstract class StiadQueryResult
{
  StiadQueryResult(WifiInfo wifiInfo, QueryType queryType)
  {
    super();
    this.wifiInfo = wifiInfo;
    this.queryType = queryType;
  }
  
  /**
   * Package-private, so subclass parsers and create can set them directly; the "" and 0 defaults
   * stay until a value is found.
   */
  String deviceModel = "";
  String response = "";
  long uplinkBitrate = 0;
  long downlinkBitrate = 0;
  private final QueryType queryType;
  private WifiInfo wifiInfo;
  
  public String getDeviceModel()
  {
    return deviceModel;
  }
  public long getUplinkBitrate()
  {
    return uplinkBitrate;
  }
  public long getDownlinkBitrate()
  {
    return downlinkBitrate;
  }
  public QueryType getQueryType()
  {
    return queryType;
  }
  
  public abstract boolean parseResponse(String b);
  
  public enum QueryType
  {
    UPNP_QUERY(0),
    HTTP_QUERY(1);
    
    int code;
    private QueryType(int c)
    {
      code = c;
    }
    public int getCode()
    {
      return code;
    }
    public static QueryType fromCode(int code)
    {
      for (QueryType v : QueryType.values())
      {
        if (v.code == code)
        {
          return v;
        }
      }
      
      // An unknown code falls back to UPNP_QUERY instead of returning null.
      return QueryType.UPNP_QUERY;
    }
  }
  
  /**
   * 
   * @param method One of {@link QueryType#HTTP_QUERY} or {@link QueryType#UPNP_QUERY}
   * @return A new {@link StiadQueryResult} instance holding the given values.
   */
  public static StiadQueryResult create(QueryType method, String deviceModel, long downlinkBitrate, long uplinkBitrate)
  {
    StiadQueryResult result = null;
    switch (method)
    {
      case UPNP_QUERY:
      {
        // Both branches pass a null WifiInfo, so a result built by create shows wifiInfo=null in
        // toString and keeps an empty response.
        result = new UpnpQueryResult(null);
        break;
      }
      
      case HTTP_QUERY:
      {
        result = new HttpQueryResult(null);
        break;
      }
      
      default:
      {
        break;
      }
    }
    
    result.deviceModel = deviceModel;
    result.downlinkBitrate = downlinkBitrate;
    result.uplinkBitrate = uplinkBitrate;
    return result;
  }
  
  @Override
  public String toString()
  {
    return "STIADQueryResult{" +
        "deviceModel='" + deviceModel + '\'' +
        ", response='" + response + '\'' +
        ", uplinkBitrate=" + uplinkBitrate +
        ", downlinkBitrate=" + downlinkBitrate +
        ", queryType=" + queryType +
        ", wifiInfo=" + wifiInfo +
        '}';
  }
}
