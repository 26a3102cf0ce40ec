/*
 * Shows the current account's offers in a list, using a layout chosen by user type. The
 * constructor picks layoutRes from AppUtils2.isEligibleUser, then DeviceUtils.isPlatinumUser, and
 * sets isReady only for eligible users. onBundleReady copies the offers of AppSession's account
 * info into tickets, binds them through TicketListAdapter, and hides the list when there are none.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class ItemListFragment extends BaseFragment {
    public ItemListFragment(){
        if(AppUtils2.isEligibleUser()){
            layoutRes = R.layout.fragment_lise_new;
            isReady = true;
        }else{
            if(DeviceUtils.isPlatinumUser()){
                layoutRes = R.layout.fragment_platinum_list;
            }else{
                layoutRes = R.layout.fragment_listtt;
            }
        }

    }

    private ListView ticketList;
    ArrayList<Offer3> tickets = new ArrayList<Offer3>();
    @Override
    public void onBundleReady(Bundle savedInstanceState){
        if(AppUtils2.isEligibleUser()) {
            showActivityMessageWithFlag(getString(R.string.loading), false);
        }
      boolean featureEnabled = isFeatureEnabled();
      if(featureEnabled){
          navigator.onSelect(1);
      }
        tickets = new ArrayList<Offer3>();
        Offer3 offer2 = AppSession.getDefault().getAccountInfo();

        // When there is no account info, tickets stays empty, so the list is hidden below instead
        // of failing.
        if(offer2 != null){
          tickets.addAll(offer2.getOffers());
        }
        TicketListAdapter adapter = new TicketListAdapter(getActivity(),
                tickets);

        ticketList = (ListView)rootView.findViewById(R.id.listV);
        ticketList.setAdapter(adapter);

        if(tickets.size() > 0){
            ticketList.setVisibility(View.VISIBLE);
        }else{
            ticketList.setVisibility(View.GONE);
        }
    }

}
