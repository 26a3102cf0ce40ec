/*
 * Parses an offers response into OfferModel entries and into all-in-one bundle models with their
 * sub-plans. The parsing constructor reads the "offer" key from the JsonModel maps, as an array or
 * failing that as a single object, and turns each entry into a child OfferModel through
 * parseOffer. The "allInOneBundles" array goes through parseBundles, then parseBundle and
 * parseSubPlans. Children use the no-argument constructor, so their subOffers and bundles start as
 * null until getSubOffers creates an empty list on demand. Sorting compares param1 strings.
 */
package app.ui;

import com.alnoto.selfcare.safaricom.model.AllInOneBundleModel;
import com.alnoto.selfcare.safaricom.model.SubPlan;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferModel extends JsonModel implements Serializable, Comparable {
    /**
     * Fields default to empty strings, so an absent JSON key leaves "" and compareByParam1 meets
     * null only if a setter passes one.
     */
    private String code = "";
    private String offerId = "";
    private String offerDesc = "";
    private String offerName = "";
    private String status = "";
    private String param1 = "";
    private ArrayList<OfferModel> subOffers;
    private ArrayList<AllInOneBundleModel> bundles;

    @Override
    public int compareTo(Object o) {
        OfferModel otherOffer = (OfferModel)o;

        // Comparing with anything other than an OfferModel throws ClassCastException. The order is
        // lexicographic on param1, so "10" sorts before "9".
        return compareByParam1(otherOffer);
    }

    public OfferModel() {
    }

    public OfferModel(String p_Data) throws JSONException {
        super(p_Data);

        // Any failure while reading offers is swallowed, keeping the entries added before it. If
        // the object lookup yields null, parseOffer catches the resulting exception and still
        // returns a blank OfferModel, which is added.
        try {
            JSONArray offerList = mapJSONArray.get("offer");

            subOffers = new ArrayList<>();

            if (offerList != null) {
                for (int i = 0; i < offerList.length(); ++i) {
                    subOffers.add(parseOffer(offerList.getJSONObject(i)));
                }
            } else {
                JSONObject offer = mapJSONObject.get("offer");
                subOffers.add(parseOffer(offer));
            }
        } catch (Exception ignored) {}

        try {
            JSONArray bundleList = mapJSONArray.get("allInOneBundles");
            // bundles is created before the lookup, so it is an empty list when the key is absent,
            // but it stays null if the lookup itself throws.
            bundles = new ArrayList<>();

            if (bundleList != null) {
                bundles = parseBundles(bundleList);
            }
        } catch (Exception ignored) {}

    }

    /**
     * A JSONException stops the loop but keeps the bundles already parsed; null results from
     * parseBundle are skipped.
     */
    private ArrayList<AllInOneBundleModel> parseBundles(JSONArray bundleList) {
        ArrayList<AllInOneBundleModel> models = new ArrayList<>();

        try {
            for (int i = 0; i < bundleList.length(); ++i) {
                AllInOneBundleModel model = parseBundle(bundleList.getJSONObject(i));

                if (model != null) {
                    models.add(model);
                }
            }
        } catch (JSONException ignored) {}

        return models;
    }

    private ArrayList<SubPlan> parseSubPlans(JSONArray subPlanList) {
        ArrayList<SubPlan> models = new ArrayList<>();

        try {
            for (int i = 0; i < subPlanList.length(); ++i) {
                SubPlan model = parseSubPlan(subPlanList.getJSONObject(i));

                if (model != null) {
                    models.add(model);
                }
            }
        } catch (JSONException ignored) {}

        return models;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each key is read only when present. A failing getString ends the whole sequence through the
     * catch, leaving that field and the ones after it at "".
     */
    private OfferModel parseOffer(JSONObject offer) {
        OfferModel offerModel = new OfferModel();

        try {
            if (offer.has("code"))
                offerModel.code = offer.getString("code");

            if (offer.has("offerName"))
                offerModel.offerName = offer.getString("offerName");

            if (offer.has("offerId"))
                offerModel.offerId = offer.getString("offerId");

            if (offer.has("offerDesc"))
                offerModel.offerDesc = offer.getString("offerDesc");

            if (offer.has("status"))
                offerModel.status = offer.getString("status");

            if (offer.has("param1"))
                offerModel.param1 = offer.getString("param1");
        } catch (Exception ignored) {}

        return offerModel;
    }

    private AllInOneBundleModel parseBundle(JSONObject bundle) {
        ArrayList<SubPlan> subPlanList = new ArrayList<>();

        try {
            String planDesc = bundle.has("planDesc")? bundle.getString("planDesc") : "";
            String planName = bundle.has("planName")? bundle.getString("planName") : "";
            String planPrice = bundle.has("planPrice")?bundle.getString("planPrice"):"";
            String validity = bundle.has("validity")? bundle.getString("validity") : "";

            JSONArray subPlanArray;

            // get throws when "subPlans" is missing, and the cast fails when the value is not an
            // array. Either way parseBundle returns null and parseBundles drops the bundle, even
            // if its other fields were valid.
            subPlanArray = (JSONArray) bundle.get("subPlans");

            if (subPlanArray != null) {
                subPlanList = parseSubPlans(subPlanArray);
            }

            return new AllInOneBundleModel(planName, planPrice, planDesc, validity, subPlanList);
        } catch (Exception e) {
        }

        return null;
    }

    private SubPlan parseSubPlan(JSONObject offer) {
        try {
            // Any failure here returns null, and parseSubPlans drops that plan.
            String autoRenew = offer.has("autoRenew")? offer.getString("autoRenew") : "";
            String planId = offer.has("planId")? offer.getString("planId") : "";
            String planName = offer.has("planName")? offer.getString("planName") : "";
            String planPrice = offer.has("planPrice")? offer.getString("planPrice") : "";

            return new SubPlan(autoRenew, planName, planPrice, planId);
        } catch (Exception e) {
        }

        return null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferDesc() {
        return offerDesc;
    }

    public String getOfferName() {
        return offerName;
    }

    public boolean isActive() {
        try {
            // "A" in any case counts as active, as does "1"; a null status throws and the catch
            // reports it as inactive.
            return (AppUtils2.isNotBlank(status) && (status.equalsIgnoreCase("A"))) || status.equalsIgnoreCase("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public ArrayList<OfferModel> getSubOffers() {
        if (subOffers == null) {
            subOffers = new ArrayList<>();
        }

        return subOffers;
    }

    /**
     * Unlike getSubOffers, this can return null, on an instance built with the no-argument
     * constructor or when the bundle lookup threw.
     */
    public ArrayList<AllInOneBundleModel> getBundles() {
        return bundles;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public int compareByParam1(OfferModel offer) {
        // A null param1 on either side throws NullPointerException.
        return this.param1.compareTo(offer.param1);
    }


}
