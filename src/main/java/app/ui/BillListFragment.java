/*
 * Shows a status message and binds the fragment's list view to an ItemAdapter over bills, which
 * starts empty and gains no entries in this code. The constructor sets layoutRes, and
 * onBundleReady expects rootView to contain list_view.
 */
package app.ui;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

public class BillListFragment extends BaseFragment {

    ArrayList<LabelSet> bills = new ArrayList<>();
    
    @Override
    public void onBundleReady(Bundle b) {

        showActivityMessage(getString(R.string.change_email_message_2));
        onStop2();
        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(new ItemAdapter(getActivity(), bills));
    }

    private void onStop2() {
    }

    public BillListFragment() {
        layoutRes = R.layout.bill_list_fragment;
    }

}
