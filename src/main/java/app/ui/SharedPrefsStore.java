/*
 * Wraps one private SharedPreferences file, named at construction, with string read/write and a
 * merge into a string set. Each method re-opens the file by name and writes with a synchronous
 * commit.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SharedPrefsStore
{
    Context context = null;
    /**
     * Log tag built from the runtime class name, so subclasses get their own tag.
     */
    private final String tag = "XIPHCE-" + getClass().getSimpleName();
    public String prefsName  = null;
    private List<Pair<String, String>> pendingPairs = null;

    SharedPreferences prefs = null;

    public SharedPrefsStore(Context ctx, String prefsName)
    {
        context = ctx;
        this.prefsName = prefsName;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getString(String key)
    {
        SharedPreferences prefs2 = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns null when the key is absent.
        String s = prefs2.getString(key, null);

        return (s);
    }

    public void putString(String key, String value)
    {
        SharedPreferences prefs2 = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs2.edit();

        editor.putString(key, value);

        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public void addToStringSet(String key, List<String> values)
    {
        SharedPreferences prefs2 = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // The set returned by getStringSet must not be modified, so values are merged into a fresh
        // copy before storing.
        Set<String> head = prefs2.getStringSet(key, new HashSet<String>());
        Set<String> newSet = new HashSet<String>();

        head.size();

        for (String h : head)
        {
            newSet.add(h);
        }

        for (int i = 0; i < values.size(); i++)
        {
            newSet.add(values.get(i));
        }

        SharedPreferences.Editor editor = prefs2.edit();

        editor.putStringSet(key, newSet);
        editor.commit();
    }

}
