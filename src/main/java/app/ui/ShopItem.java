/*
 * Turns a JSON document into a two-level offer tree. The item built from the string holds the
 * entries under "offer". Each of those holds the entries under its "data" member as children, and
 * each child carries an offer id, name, category and description. Nested items are made with the
 * no-argument constructor and filled by the private parsers, which replace any missing string
 * member with an empty string. A member present with a non-string value fails the String cast.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopItem extends JsonModel implements Serializable, OfferPurchaseAdapter.OfferRow
{
    protected String iconUrl;
    protected String name;
    protected String desc;
    protected String offerId;
    protected String offerCategory;
    protected String offerName;
    protected String offerDesc;
    /**
     * Set only on the item built from a JSON string; null when "offer" is absent or yields nothing
     * to parse.
     */
    private ArrayList<ShopItem> offers;
    /**
     * Set only on items made by parseItem; null when that item has no "data" member.
     */
    private ArrayList<ShopItem> children;

    private ShopItem parseItem(JSONObject jsonObject) throws JSONException
    {
        ShopItem item = new ShopItem();

        item.name = isMissing(jsonObject, "name") ? "" : (String) jsonObject.get("name");
        item.desc = isMissing(jsonObject, "desc") ? "" : (String) jsonObject.get("desc");
        item.iconUrl = isMissing(jsonObject, "iconUrl") ? "" : (String) jsonObject.get("iconUrl");

        // A present "data" member becomes the children list, with each child read through
        // parseOffer rather than parseItem.
        item.children = isMissing(jsonObject, "data") ? null : parseChildren(jsonObject.get("data"));

        return item;
    }


    private ArrayList<ShopItem> parseChildren(Object obj) throws JSONException
    {
        if (obj == null)
        {
            return null;
        }

        ArrayList<ShopItem> childs = new ArrayList<>();

        // An array yields one child per element, a lone object yields a single child, and any
        // other value type yields an empty list.
        if (obj instanceof JSONArray)
        {
            for (int i = 0; i < ((JSONArray) obj).length(); i++)
            {
                JSONObject jsonObject = ((JSONArray) obj).getJSONObject(i);

                ShopItem item = parseOffer(jsonObject);

                childs.add(item);
            }
        }

        if (obj instanceof JSONObject)
        {
            childs.add(parseOffer((JSONObject) obj));

        }

        return childs;
    }


    private ShopItem parseOffer(JSONObject jsonObject) throws JSONException
    {
        ShopItem item = new ShopItem();

        item.offerCategory = isMissing(jsonObject, "offerCategory") ? "" : (String) jsonObject.get("offerCategory");
        item.offerDesc = isMissing(jsonObject, "offerDesc") ? "" : (String) jsonObject.get("offerDesc");
        item.offerId = isMissing(jsonObject, "offerId") ? "" : (String) jsonObject.get("offerId");
        item.offerName = isMissing(jsonObject, "offerName") ? "" : (String) jsonObject.get("offerName");

        return item;
    }

    private ArrayList<ShopItem> parseOffers(String memberName, Hashtable<String, JSONArray> arrays, Hashtable<String, JSONObject> objects) throws JSONException
    {
        JSONArray collection = arrays.get(memberName);
        JSONObject singleton = objects.get(memberName);

        // Example: "offer": [] with no object form gives null rather than an empty list.
        if (isEmptyArray(collection) && singleton == null)
        {
            return null;
        }

        ArrayList<ShopItem> lst = new ArrayList<>();
        // A non-empty array wins over the object form; the singleton is parsed only when the array
        // is missing or empty.
        if (!isEmptyArray(collection))
        {
            for (int i = 0; i < collection.length(); i++)
            {
                JSONObject offer = collection.getJSONObject(i);

                ShopItem so = parseItem(offer);
                lst.add(so);
            }
        }
        else
        {
            lst.add(parseItem(singleton));
        }

        return lst;
    }

    public ArrayList<ShopItem> getOffers()
    {
        return offers;
    }

    /**
     * Offers are parsed when "offer" came in as an array or as a lone object; otherwise
     * getOffers returns null.
     */
    public ShopItem(String json) throws JSONException
    {
        super(json);

        if (mapJSONArray.containsKey("offer") || mapJSONObject.containsKey("offer"))
        {
            offers = parseOffers("offer", mapJSONArray, mapJSONObject);
        }
    }

    /**
     * Used by the parsers to build nested items without any JSON.
     */
    public ShopItem()
    {
    }

    public String getName()
    {
        return name;
    }

    public String getDesc()
    {
        return desc;
    }

    public ArrayList<ShopItem> getChildren()
    {
        return children;
    }

    public String getOfferCategory()
    {
        return offerCategory;
    }

    public String getOfferDesc()
    {
        return offerDesc;
    }

    public String getOfferId()
    {
        return offerId;
    }

    public String getOfferName()
    {
        return offerName;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }
}
