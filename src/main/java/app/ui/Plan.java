package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blaze "create your plan" offers (daily, weekly or monthly plan list). The reply's "offer" entries
 * (an array or a single object) each describe one plan: its id ("code", the product activated),
 * name ("offerName"), price ("price"), display price ("displayPrice"), group key ("group", the
 * spinner choice), data category ("data" value and "dataLabel") and its voice minutes ("voice")
 * and SMS ("sms") counts.
 * The parsed instance maps each group key to a Plan that holds that group's plans and data
 * categories in ascending order; a group Plan built by the fragment also carries the distinct voice
 * and SMS options of one category.
 */
public class Plan extends JsonModel {
    /**
     * Filled only on the parsed reply instance. It maps each group key to its group Plan, in
     * ascending key order.
     */
    private final TreeMap<Double, Plan> planMap = new TreeMap<>();
    /**
     * categories, plans and plansById are filled on group Plans; plans keeps the order of the
     * reply.
     */
    private final ArrayList<RankedItem> categories = new ArrayList<>();
    /**
     * A repeated "code" within one group replaces the earlier entry here, while both entries stay
     * in plans.
     */
    private final HashMap<String, Plan> plansById = new HashMap<>();
    private ArrayList<Plan> plans = new ArrayList<>();
    private ArrayList<Double> voiceOptions = new ArrayList<>();
    private ArrayList<Double> smsOptions = new ArrayList<>();
    private String id = "";
    private String name = "";
    private Double price = 0d;
    private String displayPrice = "";
    private Double voiceCount = 0d;
    private Double smsCount = 0d;
    private RankedItem category;

    public Plan() {
    }

    public Plan(String json) throws JSONException {
        super(json);
        JSONArray array = mapJSONArray.get("offer");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                addOffer(array.getJSONObject(i));
            }
        } else if (mapJSONObject.get("offer") != null) {
            addOffer(mapJSONObject.get("offer"));
        }
    }

    private void addOffer(JSONObject object) {
        Plan plan = new Plan();
        plan.id = object.optString("code", "");
        plan.name = object.optString("offerName", "");
        // Missing numbers become 0 and missing strings become empty.
        plan.price = object.optDouble("price", 0);
        plan.displayPrice = object.optString("displayPrice", "");
        plan.voiceCount = object.optDouble("voice", 0);
        plan.smsCount = object.optDouble("sms", 0);
        plan.category = new RankedItem(object.optDouble("data", 0), object.optString("dataLabel", ""));
        // A missing or non-numeric "group" falls back to key 0, so all such offers share one
        // group.
        Double key = object.optDouble("group", 0);
        Plan group = planMap.get(key);
        if (group == null) {
            group = new Plan();
            planMap.put(key, group);
        }
        group.plans.add(plan);
        group.plansById.put(plan.id, plan);
        // contains relies on RankedItem's equality, so an offer that repeats an existing category
        // adds nothing. The list is sorted again after each add so it stays ascending.
        if (!group.categories.contains(plan.category)) {
            group.categories.add(plan.category);
            Collections.sort(group.categories);
        }
    }

    /**
     * Turns a set of options into an ascending list with no duplicates: {5.0, 1.0} becomes [1.0,
     * 5.0].
     */
    private static ArrayList<Double> sorted(HashSet<Double> values) {
        ArrayList<Double> list = new ArrayList<>(values);
        Collections.sort(list);
        return list;
    }

    public TreeMap<Double, Plan> getPlanMap() {
        return planMap;
    }

    public ArrayList<RankedItem> getCategories() {
        return categories;
    }

    public ArrayList<Plan> getPlans() {
        return plans;
    }

    /**
     * Replaces the list outright; plansById and categories are not updated with it.
     */
    public void setPlans(ArrayList<Plan> plans) {
        this.plans = plans;
    }

    public HashMap<String, Plan> getPlansById() {
        return plansById;
    }

    public ArrayList<Double> getVoiceOptions() {
        return voiceOptions;
    }

    public void setVoiceOptions(HashSet<Double> voiceOptions) {
        this.voiceOptions = sorted(voiceOptions);
    }

    public ArrayList<Double> getSmsOptions() {
        return smsOptions;
    }

    public void setSmsOptions(HashSet<Double> smsOptions) {
        this.smsOptions = sorted(smsOptions);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public Double getVoiceCount() {
        return voiceCount;
    }

    public Double getSmsCount() {
        return smsCount;
    }

    public RankedItem getCategory() {
        return category;
    }
}
