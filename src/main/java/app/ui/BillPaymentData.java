/*
 * Turns a JSON response into three lists of bill entries plus banner image and redirect URLs for
 * the bill payment view. The JSON constructor hands the text to JsonModel, then reads that
 * superclass's mapJSONArray, mapJSONObject and mapJSONString tables. parseBills looks each list
 * key up in those tables and builds one entry per JSON object through parseBill. Each entry is
 * itself a BillPaymentData made with the no-argument constructor, so only its per-bill fields are
 * filled, while its own lists stay empty and its URLs null.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillPaymentData extends JsonModel implements Serializable {



	/**
		Data members , getters and setters for Payment data used in the view
	**/
	 protected String accountName;
	 protected String accountNumber;
	 protected String alias;
	 protected String amount;
	 protected String billDate;
	 protected String billName;
	 protected String dueDate;

	 protected String queryDate;
	 protected String shortCode;
	 protected String payBillImageUrl;
	 protected String billId;
	 protected String reminderDate;
	 protected String reminderFrequency;
	 protected String reminderMessage;
	 protected String reminderTime;


	private ArrayList<BillPaymentData> frequentBills;
   	private ArrayList<BillPaymentData> popularBills;
	private ArrayList<BillPaymentData> savedBills;

	/**
		Banner image URL and redirect URL
	**/
	 protected String redirectUrl;
	 protected String bannerImageUrl;

	/**
	 * Filled only by parseBill from the "doRefresh" text; the JSON constructor leaves it false on
	 * the outer object.
	 */
	private  boolean doRefresh;


	/**
	 * Starts with empty lists so the list getters return empty lists, not null, on entries made by
	 * parseBill; the per-bill strings stay null until set.
	 */
	public BillPaymentData() {
		frequentBills = new ArrayList<>();
		popularBills = new ArrayList<>();
		savedBills = new ArrayList<>();
	}

    /**
     * Order matters: super(testString) must fill the lookup tables before parseBills and getValue
     * read them. The frequent list is looked up under the key "frquentBills" exactly as written,
     * so the JSON must use that spelling for the list to be found.
     */
    public BillPaymentData(String testString) throws JSONException {
        super(testString);
		frequentBills= parseBills("frquentBills",mapJSONArray, mapJSONObject);
		popularBills= parseBills("popularBills",mapJSONArray, mapJSONObject);
		savedBills= parseBills("savedBills",mapJSONArray, mapJSONObject);
		redirectUrl= getValue("redirectUrl",mapJSONString);
		bannerImageUrl= getValue("bannerImageUrl",mapJSONString);

    }


	/**
	 * Copies each known key into a new entry, using an empty string when isMissing reports the key
	 * absent. Every present value is cast to String, so a number or boolean in the JSON throws
	 * ClassCastException, which propagates out of the constructor.
	 */
	private BillPaymentData parseBill(JSONObject jsonObject)throws  JSONException{
		BillPaymentData billPaymentData = new BillPaymentData();
		billPaymentData.accountName = ( isMissing(jsonObject, "accountName") ? "" : (String) jsonObject.get("accountName"));
		billPaymentData.accountNumber = ( isMissing(jsonObject, "accountNumber") ? "" : (String) jsonObject.get("accountNumber"));
		billPaymentData.alias = ( isMissing(jsonObject, "alias") ? "" : (String) jsonObject.get("alias"));
		billPaymentData.amount = ( isMissing(jsonObject, "amount") ? "" : (String) jsonObject.get("amount"));
		billPaymentData.billDate = ( isMissing(jsonObject, "billDate") ? "" : (String) jsonObject.get("billDate"));
		billPaymentData.billName = ( isMissing(jsonObject, "billName") ? "" : (String) jsonObject.get("billName"));
		billPaymentData.dueDate = ( isMissing(jsonObject, "dueDate") ? "" : (String) jsonObject.get("dueDate"));
		billPaymentData.queryDate = ( isMissing(jsonObject, "queryDate") ? "" : (String) jsonObject.get("queryDate"));
		billPaymentData.shortCode = ( isMissing(jsonObject, "shortCode") ? "" : (String) jsonObject.get("shortCode"));
		billPaymentData.payBillImageUrl = ( isMissing(jsonObject, "payBillImageUrl") ? "" : (String) jsonObject.get("payBillImageUrl"));
		billPaymentData.billId = ( isMissing(jsonObject, "billId") ? "" : (String) jsonObject.get("billId"));
		billPaymentData.reminderDate = ( isMissing(jsonObject, "reminderDate") ? "" : (String) jsonObject.get("reminderDate"));
		billPaymentData.reminderFrequency = ( isMissing(jsonObject, "reminderFrequency") ? "" : (String) jsonObject.get("reminderFrequency"));
		billPaymentData.reminderMessage = ( isMissing(jsonObject, "reminderMessage") ? "" : (String) jsonObject.get("reminderMessage"));
		billPaymentData.reminderTime = ( isMissing(jsonObject, "reminderTime") ? "" : (String) jsonObject.get("reminderTime"));
		// doRefresh also arrives as text: "true" in any letter case gives true, any other string
		// gives false, and a missing key gives false.
		billPaymentData.doRefresh = ( isMissing(jsonObject, "doRefresh") ? false : ((String) jsonObject.get("doRefresh")).equalsIgnoreCase("true"));
		return billPaymentData;
	}


	/**
	 * A non-empty array wins: each element becomes one entry, in array order, and an object under
	 * the same key is ignored. Otherwise a lone object becomes a one-entry list, and with neither
	 * the result is an empty list, never null; an array of three objects yields three entries.
	 */
	private ArrayList<BillPaymentData> parseBills(String tag, Hashtable<String, JSONArray> array, Hashtable<String, JSONObject> objectTable)throws  JSONException{
		ArrayList<BillPaymentData> transactionList = new ArrayList<>();

		JSONArray jsonArray = (array.get(tag) == null) ? null :array.get(tag);
		JSONObject jsonObject = objectTable.get(tag);

		if((!isEmptyArray(jsonArray) || jsonObject != null)){
			transactionList =new ArrayList<>();
			if(!isEmptyArray(jsonArray))
			{
				for (int i = 0; i < jsonArray.length(); i++) {
					transactionList.add(parseBill(jsonArray.getJSONObject(i)));
				}
			}else {
				transactionList.add((parseBill(jsonObject)));
			}
		}
		return transactionList;

	}



	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}


	public String getAccountNumber() {
		return accountNumber;
	}


	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}


	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}


	public String getBillName() {
		return billName;
	}


	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}


	public String getQueryDate() {
		return queryDate;
	}

	public void setQueryDate(String queryDate) {
		this.queryDate = queryDate;
	}


	public String getShortCode() {
		return shortCode;
	}


	public String getPayBillImageUrl() {
		return payBillImageUrl;
	}


	public String getBillId() {
		return billId;
	}


	public String getReminderDate() {
		return reminderDate;
	}


	public String getReminderFrequency() {
		return reminderFrequency;
	}


	public String getReminderMessage() {
		return reminderMessage;
	}


	public String getReminderTime() {
		return reminderTime;
	}


	public boolean isDoRefresh() {
		return doRefresh;
	}

	/**
	 * The getters hand back the stored lists themselves, so changes a caller makes to them show up
	 * in this object.
	 */
	public ArrayList<BillPaymentData> getFrequentBills() {
		return frequentBills;
	}

	public ArrayList<BillPaymentData> getPopularBills() {
		return popularBills;
	}

	public ArrayList<BillPaymentData> getSavedBills() {
		return savedBills;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getBannerImageUrl() {
		return bannerImageUrl;
	}
}
