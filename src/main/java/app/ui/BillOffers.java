/*
 * Parses an "offer" JSON payload into two lists of offers, one for the PayBill category and one
 * for TillNo. The same class serves as the container that holds the lists and as each offer, which
 * carries an id, category and name. The parsing constructor reads "offer" as an array through the
 * maps inherited from JsonModel. When there is no non-empty array, it falls back to reading a
 * single object. Offers whose category matches neither name are dropped.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillOffers extends JsonModel implements Serializable {


    /**
     * Empty-string defaults mean a missing or JSON-null field never leaves category null, so the
     * equalsIgnoreCase checks below cannot hit a null.
     */
    private String category = "";
    private String id = "";
    private String name = "";
    /**
     * Both lists start empty, so the getters return a list even for an offer built with the no-arg
     * constructor.
     */
    private ArrayList<BillOffers> tillNoOffers = new ArrayList<>();
    private ArrayList<BillOffers> payBillOffers = new ArrayList<>();

    public BillOffers() {
    }

    public BillOffers(String rawJson) throws JSONException {
        super(rawJson);
        // A null or empty result sends parsing to the single-object branch further down.
        JSONArray offers = mapJSONArray.get("offer");
        if (offers != null && offers.length() > 0) {
            tillNoOffers = new ArrayList<>();
            payBillOffers = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                BillOffers billOffer = new BillOffers();
                // Each key is copied only when present and not JSON null; otherwise the default ""
                // stays. The (String) cast throws ClassCastException if the value is, for example,
                // a number.
                if (offer.has("offerId") &&
                        !offer.isNull("offerId"))
                    billOffer.id = (String) offer.get("offerId");
                if (offer.has("offerCategory") &&
                        !offer.isNull("offerCategory"))
                    billOffer.category = (String) offer.get("offerCategory");
                if (offer.has("offerName") &&
                        !offer.isNull("offerName"))
                    billOffer.name = (String) offer.get("offerName");

                // The match ignores case, so "paybill" and "PAYBILL" both land in payBillOffers.
                if (billOffer.category.equalsIgnoreCase("PayBill"))
                    payBillOffers.add(billOffer);
                else if (billOffer.category.equalsIgnoreCase("TillNo"))
                    tillNoOffers.add(billOffer);
            }
        } else {

            // Single-object form of "offer"; it is sorted by the same category rule as the array
            // items.
            JSONObject offer = mapJSONObject.get("offer");
            if (offer != null) {
                // Only tillNoOffers is recreated here; payBillOffers keeps the empty list from its
                // initializer.
                tillNoOffers = new ArrayList<>();
                BillOffers billOffer = new BillOffers();
                if (offer.has("offerId") &&
                        !offer.isNull("offerId"))
                    billOffer.id = (String) offer.get("offerId");
                if (offer.has("offerCategory") &&
                        !offer.isNull("offerCategory"))
                    billOffer.category = (String) offer.get("offerCategory");
                if (offer.has("offerName") &&
                        !offer.isNull("offerName"))
                    billOffer.name = (String) offer.get("offerName");

                if (billOffer.category.equalsIgnoreCase("PayBill"))
                    payBillOffers.add(billOffer);
                else if (billOffer.category.equalsIgnoreCase("TillNo"))
                    tillNoOffers.add(billOffer);
            }
        }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<BillOffers> getTillNoOffers() {
        return tillNoOffers;
    }

    public ArrayList<BillOffers> getPayBillOffers() {
        return payBillOffers;
    }
}
