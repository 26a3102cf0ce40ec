/*
 * Holds one notification read from JSON, plus any notifications nested under its
 * "notificationList" key. The JSONObject constructor first gives every field an empty default. It
 * then lets ModelParser sort the object's values into the inherited object, array and string maps,
 * reads the scalar fields, and builds the nested list from those maps. Each nested entry goes
 * through the same constructor, so nesting of any depth is parsed recursively. allViewed and
 * countUnviewed summarize the viewed flag of direct children only.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alnoto.selfcare.safaricom.R;

public final class NotificationItem extends JsonModel {
    /**
     * Starts as Flag.empty and stays empty when the JSON flag text names no constant.
     */
    private Flag flag;
    private List<NotificationItem> notificationList;

    private String notifyFor;

    private String offerId;

    private String amount;

    private String description;

    private String pushId;

    private String title;

    private String imageUrl;

    private String buttonText;

    /**
     * Always Normal, because nothing in this class assigns another layout.
     */
    private NotificationAdapter.ItemLayout type;
    private boolean viewed;

    /**
     * Maps a flag name from JSON to its drawable resource; constant names must match the JSON text
     * exactly, including case.
     */
    public enum Flag {
        empty(R.drawable.ic_notification_empty),
        /**
         * Reuses the drawable of empty, so action and empty show the same icon.
         */
        action(empty.getResId()),
        info(R.drawable.ic_notification_info),
        expire(R.drawable.ic_notification_expire),
        update(R.drawable.ic_notification_update);
        
        private final int resId;

        Flag(int i) {
            this.resId = i;
        }

        public final int getResId() {
            return this.resId;
        }
    }

    public final String getNotifyFor() {
        return this.notifyFor;
    }

    public final String getOfferId() {
        return this.offerId;
    }

    public final String getAmount() {
        return this.amount;
    }

    public final boolean getViewed() {
        return this.viewed;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getPushId() {
        return this.pushId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getButtonText() {
        return this.buttonText;
    }

    public final Flag getFlag() {
        return this.flag;
    }

    public final List<NotificationItem> getNotificationList() {
        return this.notificationList;
    }

    public final NotificationAdapter.ItemLayout getType() {
        return this.type;
    }

    public NotificationItem(JSONObject jsonObject) throws JSONException {
        super();
        this.notifyFor = "";
        this.offerId = "";
        this.amount = "";
        this.description = "";
        this.pushId = "";
        this.title = "";
        this.imageUrl = "";
        this.buttonText = "";
        this.flag = Flag.empty;
        // Keeps the list non-null until loadNotificationList below replaces it.
        this.notificationList = (List) new ArrayList();
        this.type = NotificationAdapter.ItemLayout.Normal;
        ModelParser.Companion companion = ModelParser.Companion;
        Hashtable<String, JSONObject> hashtable = this.mapJSONObject;
        Hashtable<String, JSONArray> hashtable2 = this.mapJSONArray;
        Hashtable<String, String> hashtable3 = this.mapJSONString;
        // Must run before loadNotificationList, which reads the nested array or object from the
        // maps filled here.
        companion.distributeJsonValues(jsonObject, hashtable, hashtable2, hashtable3);
        parseFields(jsonObject);
        loadNotificationList();
    }

    /**
     * Skips parseFields, so every scalar field keeps its empty default and viewed stays false;
     * only the nested list is read from the inherited maps.
     */
    public NotificationItem(String data) throws JSONException {
        super(data);
        this.notifyFor = "";
        this.offerId = "";
        this.amount = "";
        this.description = "";
        this.pushId = "";
        this.title = "";
        this.imageUrl = "";
        this.buttonText = "";
        this.flag = Flag.empty;
        this.notificationList = (List) new ArrayList();
        this.type = NotificationAdapter.ItemLayout.Normal;
        loadNotificationList();
    }

    private final void parseFields(JSONObject jsonObject) throws JSONException {
        ModelParser.Companion companion = ModelParser.Companion;
        String string = companion.optString(jsonObject, "description");
        this.description = string;
        ModelParser.Companion companion2 = ModelParser.Companion;
        // The key must be spelled exactly "isViewd" to be found.
        this.viewed = companion2.optBoolean(jsonObject, "isViewd");
        ModelParser.Companion companion3 = ModelParser.Companion;
        String string2 = companion3.optString(jsonObject, "notifyFor");
        this.notifyFor = string2;
        ModelParser.Companion companion4 = ModelParser.Companion;
        String string3 = companion4.optString(jsonObject, "offerId");
        this.offerId = string3;
        ModelParser.Companion companion5 = ModelParser.Companion;
        String string4 = companion5.optString(jsonObject, "amount");
        this.amount = string4;
        ModelParser.Companion companion6 = ModelParser.Companion;
        String string5 = companion6.optString(jsonObject, "pushId");
        this.pushId = string5;
        ModelParser.Companion companion7 = ModelParser.Companion;
        String string6 = companion7.optString(jsonObject, "title");
        this.title = string6;
        ModelParser.Companion companion8 = ModelParser.Companion;
        String string7 = companion8.optString(jsonObject, "imageUrl");
        this.imageUrl = string7;
        ModelParser.Companion companion9 = ModelParser.Companion;
        String string8 = companion9.optString(jsonObject, "buttonText");
        this.buttonText = string8;
        // Flag.valueOf throws IllegalArgumentException for text that names no constant, such as
        // "Info". That case falls back to empty instead of failing the whole parse.
        try {
            ModelParser.Companion companion10 = ModelParser.Companion;
            this.flag = Flag.valueOf(companion10.optString(jsonObject, "flag"));
        } catch (IllegalArgumentException e) {
            this.flag = Flag.empty;
        }
    }

    /**
     * Returns a new list and prefers the array stored under key. For example, an array of three
     * objects yields three items. Only when isEmptyArray reports the array empty does a single
     * object under the same key give a one-item list; with neither, the list is empty. A malformed
     * element raises JSONException out of the calling constructor.
     */
    private final List<NotificationItem> parseNotifications(String key, Hashtable<String, JSONArray> fromArrays, Hashtable<String, JSONObject> fromObjects) throws JSONException {
        ArrayList list = new ArrayList();
        JSONArray array = fromArrays.get(key);
        JSONObject jsonObject = fromObjects.get(key);
        if (!isEmptyArray(array) || jsonObject != null) {
            if (!isEmptyArray(array)) {
                // Walks indices 0 to length minus one; getJSONObject throws if an element is not
                // an object.
                Iterable fromIndex = kotlin.ranges.RangesKt.until(0, array.length());
                Iterator it = fromIndex.iterator();
                while (it.hasNext()) {
                    int item = ((kotlin.collections.IntIterator) it).nextInt();
                    JSONObject itemJson = array.getJSONObject(item);
                    list.add(new NotificationItem(itemJson));
                }
            } else if (jsonObject != null) {
                list.add(new NotificationItem(jsonObject));
            }
        }
        return list;
    }

    private final void loadNotificationList() throws JSONException {
        Hashtable<String, JSONArray> hashtable = this.mapJSONArray;
        Hashtable<String, JSONObject> hashtable2 = this.mapJSONObject;
        this.notificationList = parseNotifications("notificationList", hashtable, hashtable2);
    }

    /**
     * Stops at the first unviewed child; an empty list yields true.
     */
    public final boolean allViewed() {
        boolean all = true;
        Iterator<NotificationItem> it = this.notificationList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            NotificationItem it2 = it.next();
            if (!it2.viewed) {
                all = false;
                break;
            }
        }
        return all;
    }

    /**
     * Counts direct children only, so three children with one viewed gives 2, and grandchildren
     * are ignored.
     */
    public final int countUnviewed() {
        int count = 0;
        for (NotificationItem item : this.notificationList) {
            if (!item.viewed) {
                count++;
            }
        }
        return count;
    }
}
