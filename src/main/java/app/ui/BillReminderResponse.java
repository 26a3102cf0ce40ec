/*
 * Parses a bill reminder response into a list of reminder beans of this same class. The instance
 * built from JSON acts as the container. Each entry of its reminderList becomes a bean made with
 * the no-argument constructor and filled field by field. reminderList is accepted either as an
 * array or as a single object. Only the container's reminders list is created; each bean's own
 * list stays null.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillReminderResponse extends JsonModel
{

	protected String billName;
	protected String billDate;
	protected String amount;
	protected String accountName;
	protected String accountNumber;
	protected String alias;
	protected String billId;
	protected String queryDate;
	protected String payBillImageUrl;
	protected String shortCode;
	protected String dueDate;

	private ArrayList<BillReminderResponse> reminders;

	private boolean doRefresh;

	public BillReminderResponse()
	{
		
	}
	/**
	 * An absent or empty array falls back to reading reminderList as one object. If neither is
	 * present, the list stays empty but non-null.
	 */
	public BillReminderResponse(String jsonIn) throws JSONException
	{
		super(jsonIn);
		this.reminders = new ArrayList<BillReminderResponse>();
		JSONArray _reminders =  this.mapJSONArray.get("reminderList");
		if(_reminders!= null && _reminders.length() > 0)
		{
			for(int i=0;i<_reminders.length();i++)
			{
				// getJSONObject throws JSONException when an element is not an object, and that
				// aborts the whole constructor.
				JSONObject reminder = _reminders.getJSONObject(i);
				if(reminder!=null)
				{
					parseReminder(reminder);
				}
			}
		}
		else
		{
			JSONObject _reminder = this.mapJSONObject.get("reminderList");
			if(_reminder!=null)
			{
				parseReminder(_reminder);
			}
		}
	}
	
	/**
	 * Each field is copied only when its key exists and is not JSON null; otherwise it stays null.
	 * Values are cast to String, so a number or boolean in the JSON throws ClassCastException
	 * instead of being converted.
	 */
	private void parseReminder(JSONObject reminder) throws JSONException
	{
		BillReminderResponse reminderBean = new BillReminderResponse();
		if(reminder.has("accountName") && !reminder.isNull("accountName"))
		{
			reminderBean.accountName = (String) reminder.get("accountName");
		}
		if(reminder.has("accountNumber") && !reminder.isNull("accountNumber"))
		{
			reminderBean.accountNumber =  (String) reminder.get("accountNumber");
		}
		if(reminder.has("alias") && !reminder.isNull("alias"))
		{
			reminderBean.alias =  (String) reminder.get("alias");
		}
		if(reminder.has("amount") && !reminder.isNull("amount"))
		{
			reminderBean.amount =  (String) reminder.get("amount");
		}
		if(reminder.has("billName") && !reminder.isNull("billName"))
		{
			reminderBean.billName =  (String) reminder.get("billName");
		}
		if(reminder.has("billId") && !reminder.isNull("billId"))
		{
			reminderBean.billId =  (String) reminder.get("billId");
		}
		if(reminder.has("dueDate") && !reminder.isNull("dueDate"))
		{
			reminderBean.dueDate =  (String) reminder.get("dueDate");
		}
		if(reminder.has("payBillImageUrl") && !reminder.isNull("payBillImageUrl"))
		{
			reminderBean.payBillImageUrl =  (String) reminder.get("payBillImageUrl");
		}
		if(reminder.has("shortCode") && !reminder.isNull("shortCode"))
		{
			reminderBean.shortCode =  (String) reminder.get("shortCode");
		}
		if(reminder.has("billDate") && !reminder.isNull("billDate"))
		{
			reminderBean.billDate =  (String) reminder.get("billDate");
		}
		if(reminder.has("queryDate") && !reminder.isNull("queryDate"))
		{
			reminderBean.queryDate =  (String) reminder.get("queryDate");
		}
		if(reminder.has("doRefresh") && !reminder.isNull("doRefresh"))
		{
			// doRefresh becomes true only for the string true in any letter case; any other string
			// leaves it false.
			reminderBean.doRefresh = ((String)reminder.get("doRefresh")).equalsIgnoreCase("true")? true:false;
		}
		
		// Beans are appended in array order, so getReminders follows the order of the JSON.
		this.reminders.add(reminderBean);
	}

	public ArrayList<BillReminderResponse> getReminders() {
		return reminders;
	}
	public String getAccountName()
	{
		return this.accountName;
	}

	public void setAccountName(String accountName)
	{
		this.accountName = accountName;
	}

	public String getAccountNumber()
	{
		return this.accountNumber;
	}

	public String getAlias() {
		return this.alias;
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

	public String getShortCode() {
		return shortCode;
	}

	public String getPayBillImageUrl() {
		return payBillImageUrl;
	}

	public String getBillId() {
		return this.billId;
	}

	public boolean isDoRefresh() {
		return doRefresh;
	}

	public void setQueryDate(String newQueryDate) {
		this.queryDate = newQueryDate;
		
	}
}
