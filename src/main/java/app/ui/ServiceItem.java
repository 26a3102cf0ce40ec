package app.ui;

public class ServiceItem {
	public  enum LinkType{
		Empty, 
		InApp, 
		OutsideApp,
		Navigation,
		
		
		}
	/**
	 * Strings default to empty rather than null; type stays null until setType is called.
	 */
	String url = "";
	String title = "";
	LinkType type;
	String label = "";
	String code = "";
	String id="";
	String subtitle = "";
	String value = "";
	/** The rows of a list reply (the submitted service requests), read from "offer". */
	java.util.ArrayList<ServiceItem> items = new java.util.ArrayList<>();
	public LinkType getType() {
		return type;
	}
	public ServiceItem(){}

	/**
	 * Reads the item from a JSON object text (url, title, label, code, id); absent keys stay "".
	 */
	public ServiceItem(String json) throws org.json.JSONException {
		org.json.JSONObject item = new org.json.JSONObject(json);
		// a reply carries its fields under businessOutput, as JsonModel reads them
		item = item.optJSONObject("businessOutput") != null ? item.optJSONObject("businessOutput") : item;
		url = item.optString("url", "");
		title = item.optString("title", "");
		label = item.optString("label", "");
		code = item.optString("code", "");
		id = item.optString("id", "");
		subtitle = item.optString("subtitle", "");
		value = item.optString("value", "");
		// "offer" may come as an array or as a single object
		org.json.JSONArray list = item.optJSONArray("offer");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				items.add(new ServiceItem(list.getJSONObject(i).toString()));
			}
		} else if (item.optJSONObject("offer") != null) {
			items.add(new ServiceItem(item.optJSONObject("offer").toString()));
		}
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getValue() {
		return value;
	}
	public java.util.ArrayList<ServiceItem> getItems() {
		return items;
	}
	public void setType(LinkType type) {
		this.type = type;
	}
}
