/*
 * Shows deals in a recycler view, fills it from a deals request and opens a quantity dialog when a
 * deal card is tapped. The adapter is created and attached before the request goes out, because
 * the success handler writes into it.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.model.platinum.DPDealsShellsModel;

public class ShellDealsFragment extends BaseFragment {
RecyclerView recyclerView;
    DealsAdapter adapter;
    public ShellDealsFragment(){
        super();
        layoutRes = R.layout.fragment_recyclerview;
    }
    @Override
    public void onBundleReady(Bundle bundle) {
        rootView.findViewById(R.id.deals).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.closeButton).setOnClickListener(ShellDealsFragment.this);
        ((TextView) rootView.findViewById(R.id.title)).setText("SHELL DEALS");
        showActivityMessage("SHELL DEALS");
        navigator.onEnabledChanged(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new DealsAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        recyclerView.setAdapter(adapter);
        subscribe();
    }


    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.closeButton:
                // Pops the top entry off the fragment back stack.
                getFragmentManager().popBackStack();
                break;
            case R.id.div_card:
                // The card's tag must hold its DPDealsShellsModel; any exception here, a failed
                // cast included, is logged and the tap does nothing more.
                try {
                    DialogBase.showDealsQuantityDialog( this, (DPDealsShellsModel) view.getTag());
                } catch (Exception e) {
                    Logger.error("DPDealsShellFragment", "onClick", e);
                }
                break;

        }
    }

    private void subscribe(){
RequestManager.getInstance().getBlazeDeals(this);
    }



    @Override
    protected void handleSuccess(String payload, int requestId) throws Exception {
        // Only request id 199 is handled; its payload is parsed and the deals list is passed to
        // the adapter's setItems.
        if (requestId == 199) {
            DPDealsShellsModel shellModel = new DPDealsShellsModel(payload);
            adapter.setItems(shellModel.getDpDeals());
        }
    }
}
