/*
 * Turns a prepaid response into a list of PrePaidInfo entries, each holding balance, validity,
 * unit and related strings. The string constructor relies on the JsonModel base having split the
 * response into its array and object maps, then reads "prePaid" as a non-empty array or, failing
 * that, as a single object, building each entry through the no-argument constructor. Each entry
 * gets its own stamp from createStamp. getPrePaidList creates an empty list on first call when
 * nothing was parsed.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrePaidInfo extends JsonModel {

  /**
   * Fields start as empty strings so a key that is absent or JSON null leaves "" rather than null.
   */
  private String balance = "";
  private String bucketDes = "";
  private String balanceChange = "";
  private String validity = "";
  private String unit = "";
  private String unitPosition = "";
  private String param1 = "";
  /**
   * Stays null until parsing finds data or getPrePaidList is called; the entries inside the list
   * never fill their own copy.
   */
  private ArrayList<PrePaidInfo> prePaidList;

  public PrePaidInfo(){}

  public PrePaidInfo(String response)
          throws JSONException {
    super(response);

    if(mapJSONArray.get("prePaid") != null && mapJSONArray.get("prePaid").length() > 0){
      JSONArray prePaidArray = mapJSONArray.get("prePaid");
      prePaidList = new ArrayList<>();
      for(int i = 0; i < prePaidArray.length(); i++){
        JSONObject object = prePaidArray.getJSONObject(i);
        PrePaidInfo prepaids = new PrePaidInfo();
        // The has and isNull checks skip absent or null keys, but a present value that is not a
        // string makes the cast throw ClassCastException.
        if(object.has("balance") && !object.isNull("balance")) {
          prepaids.balance = (String) object.get("balance");
        }
        if(object.has("balanceChange") && !object.isNull("balanceChange")) {
          prepaids.balanceChange = (String) object.get("balanceChange");
        }
        if(object.has("bucketDes") && !object.isNull("bucketDes")) {
          prepaids.bucketDes = (String) object.get("bucketDes");
        }
        if(object.has("validity") && !object.isNull("validity")) {
          prepaids.validity = (String) object.get("validity");
        }
        if(object.has("unit") && !object.isNull("unit")) {
          prepaids.unit = (String) object.get("unit");
        }
        if(object.has("unitPosition") && !object.isNull("unitPosition")) {
          prepaids.unitPosition = (String) object.get("unitPosition");
        }
        if(object.has("param1") && !object.isNull("param1")) {
          prepaids.param1 = (String) object.get("param1");
        }


        prepaids.stamp = createStamp();
        prePaidList.add(prepaids);
      }
    }
    else if(mapJSONObject.get("prePaid") != null){
      JSONObject object =mapJSONObject.get("prePaid");
      prePaidList = new ArrayList<>();
      PrePaidInfo prepaids = new PrePaidInfo();
      if(object.has("balance") && !object.isNull("balance")) {
        prepaids.balance = (String) object.get("balance");
      }
      if(object.has("balanceChange") && !object.isNull("balanceChange")) {
        prepaids.balanceChange = (String) object.get("balanceChange");
      }
      if(object.has("bucketDes") && !object.isNull("bucketDes")) {
        prepaids.bucketDes = (String) object.get("bucketDes");
      }
      if(object.has("validity") && !object.isNull("validity")) {
        prepaids.validity = (String) object.get("validity");
      }
      if(object.has("unit") && !object.isNull("unit")) {
        prepaids.unit = (String) object.get("unit");
      }
      if(object.has("unitPosition") && !object.isNull("unitPosition")) {
        prepaids.unitPosition = (String) object.get("unitPosition");
      }
      if(object.has("param1") && !object.isNull("param1")) {
        prepaids.param1 = (String) object.get("param1");
      }
      prepaids.stamp = createStamp();
      prePaidList.add(prepaids);
    }
  }


  public ArrayList<PrePaidInfo> getPrePaidList(){
    if(prePaidList == null){
      prePaidList = new ArrayList<>();
    }

    return prePaidList;
  }

  /**
   * @return the balance
   */
  public String getBalance() {
    return balance;
  }


  public String getUnit() {
    return unit;
  }

  /**
   * @return the validity
   */
  public String getValidity() {
    return validity;
  }

  /**
   * @return the param1
   */
  public String getParam1() {
    return param1;
  }


}
