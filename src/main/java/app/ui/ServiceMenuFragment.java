/*
 * Shows a three-column grid of service shortcuts, built from the prepaid profile stored in
 * AppSession. The constructor and onBundleReady both use AppUtils2.isEligibleUser: the constructor
 * uses it to pick the layout, and onBundleReady uses it to pick between the full and basic item
 * lists. Each ChoiceItem carries a label, an icon and an action code. A tap reads that code from
 * the tapped view's tag and passes it to the navigator.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

public class ServiceMenuFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Returns an empty list when there is no profile or none of the seven listed access flags is
     * set. Otherwise the sacco item is always included. Example: Okoa access alone gives [sacco,
     * Okoa].
     */
    ArrayList<ChoiceItem> buildBasicServiceList() {

        ProfileInfo currentUser = AppSession.getDefault().loadPrepaidSummary();
        ArrayList<ChoiceItem> items = new ArrayList<>();
        if(currentUser != null &&
                (currentUser.hasAirtimeAccess() || currentUser.hasBlazeAccess() || currentUser.hasMpesaAccess()
                        || currentUser.hasSkizaAccess() || currentUser.hasOkoaAccess()
                        || currentUser.hasHakikishaAccess() || currentUser.hasMkcbAccess())) {

            if(currentUser.hasAirtimeAccess())
                items.add(new ChoiceItem(getString(R.string.buy_air_time), R.drawable.ic_buy_air_time, 11, false));
            
            items.add(new ChoiceItem(getString(R.string.msg_sacco_menu), R.drawable.ic_sacco_menu, 109, false));
            
            if(currentUser.hasBlazeAccess())
                items.add(new ChoiceItem(getString(R.string.blaze_down), R.drawable.ic_blaze_down, 17, true));

            if(currentUser.hasMpesaAccess())
                items.add(new ChoiceItem(getString(R.string.menu_title_mpesa), R.drawable.ic_mpesa, 18, false));

            if(currentUser.hasSkizaAccess())
                items.add(new ChoiceItem(getString(R.string.menu_title_skiza), R.drawable.ic_skiza, 19, false));

            if(currentUser.hasOkoaAccess())
                items.add(new ChoiceItem(getString(R.string.menu_title_okoa), R.drawable.ic_okoa, 20, false));
            
            if(currentUser.hasHakikishaAccess())
                items.add(new ChoiceItem(getString(R.string.menu_title_hakikisha), R.drawable.ic_hakikisha, 23, false));
            
            if(currentUser.hasMkcbAccess())
                items.add(new ChoiceItem(getString(R.string.mkcb_revenue_barcode), R.drawable.ic_mkcb_revenue_barcode, 26, false));
        }

        return items;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.msg_service_menu));

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.mainMenu);

        ArrayList<ChoiceItem> items;
        // This is the same check the constructor used, so the item list matches the layout chosen
        // there.
        if (AppUtils2.isEligibleUser()) {
            items = buildFullServiceList();
        } else {
            items = buildBasicServiceList();
        }

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ChoiceItem is taken from the tapped view's tag, and getCount supplies the
                // action code; for example, airtime is 11 in the basic list and 91 in the full
                // list.
                int flag = ((ChoiceItem) v.getTag()).getCount();
                navigator.onViewAction(flag, null, null);
            }
        };

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // The adapter receives the click listener together with the items, so every cell uses the
        // same navigation handler.
        BillItemAdapter billItemAdapter = new BillItemAdapter(getActivity(), items, itemClickListener);

        recyclerView.setAdapter(billItemAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The rate calculator is always first, even without a profile. The group check covers six
     * flags; roaming and Hakikisha are not among them. So a user whose only access is roaming gets
     * just [rate calculator], while any one listed flag also adds business services and KCC.
     */
    private ArrayList<ChoiceItem> buildFullServiceList() {

        ProfileInfo currentUser = AppSession.getDefault().loadPrepaidSummary();
        ArrayList<ChoiceItem> items = new ArrayList<>();

        items.add(new ChoiceItem(getString(R.string.rate_calculator_pop), R.drawable.rate_calculator_, 70, false));

        if(currentUser != null &&
                (currentUser.hasAirtimeAccess() || currentUser.hasBlazeAccess() || currentUser.hasMpesaAccess()
                        || currentUser.hasSkizaAccess() || currentUser.hasOkoaAccess()
                        || currentUser.hasMkcbAccess())) {

            if(currentUser.hasAirtimeAccess())
                items.add(new ChoiceItem(getString(R.string.buy_air_time), R.drawable.buy_air_time_ic, 91, false));

            items.add(new ChoiceItem(getString(R.string.biz_services_title_new), R.drawable.msg_btn_send_ic, 102, false));

            if(currentUser.hasBlazeAccess())
                items.add(new ChoiceItem(getString(R.string.blaze_down), R.drawable.blaze_down_ic_launcher, 17, true));

            if(currentUser.hasMkcbAccess())
                items.add(new ChoiceItem(getString(R.string.mkcb_revenue_barcode), R.drawable.mkcb_logo_ic, 26, false));

            if(currentUser.hasOkoaAccess())
                items.add(new ChoiceItem(getString(R.string.menu_title_okoa), R.drawable.okoa_logo_ic, 20, false));

            if(currentUser.hasSkizaAccess())
                items.add(new ChoiceItem(getString(R.string.menu_title_skiza), R.drawable.skiza_logo_ic_, 19, false));

            // Roaming is checked only inside the group, so roaming access on its own never shows
            // this item.
            if(currentUser.hasRoamingAccess())
                items.add(new ChoiceItem(getString(R.string.menu_title_passes), R.drawable.roaming_logo_ic, 29, false));

            items.add(new ChoiceItem(getString(R.string.kcc), R.drawable.kcc_ic, 41, false));

        }


        return items;
    }


    public ServiceMenuFragment() {
        // The layout is fixed when the fragment is constructed, before any view exists.
        if (AppUtils2.isEligibleUser()) {
            this.layoutRes = R.layout.layout_grid_menu_compact2;
        } else {
            this.layoutRes = R.layout.layout_home_main_block;
        }
        this.isReady = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports screen 67 on every resume.
        Analytics.trackScreenById(67);
    }
}
