/*
 * Shows the mini-statement menu as a vertical list of three cards and forwards a tapped card's
 * index to the navigator. The constructor picks the layout once, from whether the session's
 * summary is prepaid. The list is built in onBundleReady, where rootView is already available.
 * onClick reads the ServiceCard stored as the view's tag and passes its index both as the action
 * id and under the "EXTRA" key.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MiniStatementHomeFragment extends BaseFragment {

    public MiniStatementHomeFragment() {

        this.layoutRes = AppSession.getInstance().loadPrepaidSummary().isPrepaid() ? R.layout.include_prepaid_ministatement_home : R.layout.include_ministatement_home;
        isReady = true;
    }



    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.mini_statement));
        navigator.onSelect(1);


        RecyclerView recyclerView = rootView.findViewById(R.id.horizontal_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        LoanAdapter deviceAdapter = new LoanAdapter(getActivity(), buildMenuItems(), this);
        recyclerView.setAdapter(deviceAdapter);

    }


    /**
     * Index values and order here fix both the row order and the action id each row sends.
     */
    private ArrayList<ServiceCard> buildMenuItems() {
        ArrayList<ServiceCard> serviceCards = new ArrayList<>();
        serviceCards.add(new ServiceCard(129, getString(R.string.menu)));
        serviceCards.add(new ServiceCard(128, getString(R.string.mpesa_transactions)));
        serviceCards.add(new ServiceCard(170, getString(R.string.ministatement_kopesha)));
        return serviceCards;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // A failure such as a tag that is not a ServiceCard is logged and swallowed, so a tap
        // cannot crash the fragment.
        try {
            if (v.getId() == R.id.unlock_dialog_button) {
                ServiceCard serviceCard = (ServiceCard) v.getTag();
                Bundle requestBundle = new Bundle();
                requestBundle.putSerializable("EXTRA", serviceCard.getIndex());
                navigator.onViewAction(serviceCard.getIndex(), null, requestBundle);

            }
        } catch (Exception e) {
            Logger.error("MiniStatementHomeFragment", "onClick", e);
        }
    }
}
