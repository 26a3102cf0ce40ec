/*
 * Parses a plan list from JSON text into a tree two levels deep. The JSON constructor passes the
 * text to JsonModel, then reads the dataPlan entry from the array map or, failing that, the object
 * map, and turns each plan object into a child through parsePlan. Children are built with the
 * empty constructor and filled through setters, so they carry only id, name, description and type.
 * The getters and the visible and selected flags serve adapters that show the children.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plan list: the parsed root holds child plans in subPlans, and each child is a flat SkizaTune
 * with no subPlans of its own.
 */
public class SkizaTune extends JsonModel {

	String planCategory = "";
	String planName = "";
	String planId = "";
	String planType = "";
	/**
	 * Null on objects made with the empty constructor, including every child from parsePlan; only
	 * the JSON constructor fills it.
	 */
	ArrayList<SkizaTune> subPlans;
	String planDescription = "";
	/**
	 * The one key looked up in both the array map and the object map of the parsed JSON.
	 */
	String dataPlanKey="dataPlan";
	String planNote = "";
	String planTitle = "";
	Boolean active = false;
	boolean selected = false;
	boolean visible = true;
	
	/**
	 * Used by parsePlan for children; it leaves subPlans null and every string field empty.
	 */
	public SkizaTune(){
		super();
	}
	
	/**
	 * If any plan object lacks a key that parsePlan reads, the JSONException escapes and no object
	 * is returned, even if earlier plans were parsed.
	 */
	public SkizaTune(String plansJSON) throws JSONException {
		super(plansJSON);
		
		try {			
			// "dataPlan" may be an array or a single object; when the array is missing or empty,
			// the single-object form is read instead.
			JSONArray jsonArray = mapJSONArray.get(dataPlanKey);
            // Set before any parsing, so subPlans is non-null after a successful parse even if
            // nothing is found.
            subPlans = new ArrayList<SkizaTune>();
			if(jsonArray != null && jsonArray.length() > 0) {
				// Children keep the array order; an element that is not an object makes
				// getJSONObject throw.
				for(int i=0;i<jsonArray.length();i++) {
					JSONObject planJSON = jsonArray.getJSONObject(i);
					SkizaTune subPlan = parsePlan(planJSON);
					if( subPlan != null ) subPlans.add(subPlan);
				}
			} else {
				// If the object map has no entry either and gives null, parsePlan returns null and
				// subPlans stays empty.
				JSONObject planJSON = mapJSONObject.get(dataPlanKey);				
				SkizaTune subPlan = parsePlan(planJSON);

				if( subPlan != null ) subPlans.add(subPlan);
			}
		} catch (JSONException e) {
			throw e;
		} 
	}
		
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public ArrayList<SkizaTune> getSubPlans() {
		return subPlans;
	}

	/**
	 * Returns null for a null object. A missing key makes getString throw JSONException, which
	 * stops the whole parse.
	 */
	private SkizaTune parsePlan(JSONObject planJSON) throws JSONException {
		SkizaTune plan = null;
		if( planJSON != null ) {
			plan = new SkizaTune();
			// The id, description and type come from generically named keys; only planName matches
			// its field.
			plan.setPlanId(planJSON.getString("param1"));
			plan.setPlanName(planJSON.getString("planName"));
			plan.setPlanDescription(planJSON.getString("param11"));
			plan.setPlanType(planJSON.getString("param10"));					
			plan.selected = false;
			plan.visible = true;
		}
		return plan;
	}
	
	public String getPlanDescription() {
		return planDescription;
	}

	public String getPlanType() {
		return planType;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}

	public void setPlanDescription(String planDescription) {
		this.planDescription = planDescription;
	}

	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}

}
