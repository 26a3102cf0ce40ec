/*
 * Parses a JSON reply into a list of mentors and carries either the list holder or a single mentor
 * across Android Parcels. The String constructor hands the reply to JsonModel, then builds
 * mentorList through parseMentors. parseMentors turns each JSON object into a new BlazeMentor
 * through parseMentor, copying only imgurl, mentorId and mentorName. The Parcel constructor and
 * writeToParcel mirror each other field for field, and the list is written as a typed list of this
 * same class, so a list holder and its mentors travel together.
 */
package com.alnoto.selfcare.safaricom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Hashtable;

import app.ui.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class plays two roles. The instance built from JSON holds the parsed mentors in mentorList.
 * Each entry in that list is a plain mentor with only the string fields set.
 */
public class BlazeMentor extends JsonModel implements Parcelable {


    /**
     * Only parseMentor sets these, so they stay null on the instance built from a String.
     */
    protected String imgUrl, mentorId, mentorName;

    /**
     * Null on mentors built by parseMentor and on the no-argument instance. writeTypedList and
     * createTypedArrayList carry that null through a Parcel as null.
     */
    private ArrayList<BlazeMentor> mentorList;

    /**
     * Used by parseMentor, which then sets the three strings directly.
     */
    public BlazeMentor() {}

    /**
     * Fields must be read in the same order writeToParcel writes them: imgUrl, then mentorId, then
     * mentorName, then the typed list. Any other order shifts every later value.
     */
    protected BlazeMentor(Parcel in) {
        imgUrl = in.readString();
        mentorId = in.readString();
        mentorName = in.readString();
        // Each element is rebuilt through CREATOR, which runs this same constructor, so a nested
        // list is read the same way it was written.
        mentorList = in.createTypedArrayList(BlazeMentor.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(mentorId);
        dest.writeString(mentorName);
        dest.writeTypedList(mentorList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlazeMentor> CREATOR = new Creator<BlazeMentor>() {
        @Override
        public BlazeMentor createFromParcel(Parcel in) {
            return new BlazeMentor(in);
        }

        @Override
        public BlazeMentor[] newArray(int size) {
            return new BlazeMentor[size];
        }
    };

    /**
     * When isNullOrEmpty reports a key, its field becomes "" rather than null. A present value
     * that is not a String throws ClassCastException at the cast.
     */
    private BlazeMentor parseMentor(JSONObject object) throws JSONException {
        BlazeMentor mentorModel = new BlazeMentor();
        // The key is spelled "imgurl" in lower case while the other two keys are camel case; the
        // lookup depends on that exact spelling.
        mentorModel.imgUrl = isNullOrEmpty(object, "imgurl") ? "" : (String) object.get("imgurl");
        mentorModel.mentorId = isNullOrEmpty(object, "mentorId") ? "" : (String) object.get("mentorId");
        mentorModel.mentorName= isNullOrEmpty(object, "mentorName") ? "" : (String) object.get("mentorName");

        return mentorModel;
    }

    /**
     * An array under the table name takes priority over an object under the same name. A lone
     * object becomes a one-element list. If neither is present, the result is an empty list, never
     * null.
     */
    private ArrayList<BlazeMentor> parseMentors(String table, Hashtable<String, JSONArray> arrays, Hashtable<String, JSONObject> objects) throws JSONException {
        ArrayList<BlazeMentor> modelList = new ArrayList<>();
        JSONArray mentorArray = arrays.get(table);
        JSONObject mentorObject = objects.get(table);
        // When isEmptyArray reports the array, the loop is skipped and the object under the same
        // key is parsed instead.
        if (!isEmptyArray(mentorArray) || mentorObject!=null) {
            modelList = new ArrayList<>();
            if (!isEmptyArray(mentorArray)) {
                for (int i=0; i<mentorArray.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object, and
                    // that exception ends the whole parse in the String constructor.
                    JSONObject arrayObject = mentorArray.getJSONObject(i);
                    modelList.add(parseMentor(arrayObject));
                }
            } else {
                modelList.add(parseMentor(mentorObject));
            }
        }

        return modelList;
    }


    public BlazeMentor(String jsonString) throws JSONException {
        super(jsonString);

        // Mentors are read from the "mtresponse" entry of the tables inherited from JsonModel.
        this.mentorList = parseMentors("mtresponse", mapJSONArray, mapJSONObject);

    }


    /**
     * Never null on an instance built from a String; null on a mentor returned by parseMentor.
     */
    public ArrayList<BlazeMentor> getMentors() {
        return mentorList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMentorId() {
        return mentorId;
    }


    public String getMentorName() {
        return mentorName;
    }
}
