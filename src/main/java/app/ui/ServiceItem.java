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
	public LinkType getType() {
		return type;
	}
	public ServiceItem(){}

	/**
	 * Reads the item from a JSON object text (url, title, label, code, id); absent keys stay "".
	 */
	public ServiceItem(String json) throws org.json.JSONException {
		org.json.JSONObject item = new org.json.JSONObject(json);
		url = item.optString("url", "");
		title = item.optString("title", "");
		label = item.optString("label", "");
		code = item.optString("code", "");
		id = item.optString("id", "");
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
	public void setType(LinkType type) {
		this.type = type;
	}
}
