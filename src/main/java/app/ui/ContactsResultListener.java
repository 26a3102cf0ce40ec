/*
 * Callback that receives loaded contacts as a list of string-to-string maps.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

public abstract interface ContactsResultListener {
  void onContactsLoaded(ArrayList<HashMap<String, String>> paramArrayList);
}
