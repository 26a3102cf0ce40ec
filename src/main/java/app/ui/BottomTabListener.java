/*
 * Callback interface whose single method receives a BottomTab destination.
 */
package app.ui;

import com.alnoto.selfcare.safaricom.custom.BottomTab;

public interface BottomTabListener {

    void onItemSelected(BottomTab.Destination destination);

}
