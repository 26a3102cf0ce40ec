/*
 * Parses a JSON response into a list of favourite tills, each a TillInfo that carries only a name,
 * a number and an account. The constructor reads favouriteResponseData from the base class's maps.
 * It takes the value as an array when one is present with items, and otherwise as a single object.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TillInfo extends JsonModel {

    protected String tillNo;
    protected String tillName;
    protected String accountNo;
    private ArrayList<TillInfo> favourites;
    public String getAccountNo() { return accountNo; }

    public TillInfo(String data) throws JSONException {
        super(data);
        favourites = new ArrayList<TillInfo>();
        JSONArray array = mapJSONArray.get("favouriteResponseData");
        // An empty or absent array falls through to the single-object lookup under the same key.
        if(array!=null && array.length()>0){
            for(int i = 0;i<array.length();i++){
                JSONObject object = array.getJSONObject(i);
                if(object!=null){
                    parseFavourite(object);
                }
            }
        }
        else {
            JSONObject object = mapJSONObject.get("favouriteResponseData");
            if(object!=null){
                parseFavourite(object);
            }
        }
    }

    /**
     * Empty instance used for each parsed favourite; its favourites list stays null.
     */
    public TillInfo(){

    }

    private void parseFavourite(JSONObject object) throws JSONException {
        TillInfo newFavourite = new TillInfo();
        // Missing or JSON-null fields stay null; a non-string value would fail the String cast.
        if(object.has("tillName") && !object.isNull("tillName")){
            newFavourite.tillName = (String)object.get("tillName");
        }
        if(object.has("tillNo") && !object.isNull("tillNo")){
            newFavourite.tillNo = (String)object.get("tillNo");
        }
        if(object.has("accountNo") && !object.isNull("accountNo")){
            newFavourite.accountNo = (String)object.get("accountNo");
        }
        favourites.add(newFavourite);
    }

    public String getTillName() {
        return tillName;
    }

    public String getTillNo() {
        return tillNo;
    }

    public ArrayList<TillInfo> getFavourites() {
        return favourites;
    }

}
