/*
 * Shows the mpesa_global_opted_message text and a three-column grid of send methods, where each
 * item triggers its own navigator action. It also wires an opt-out control that asks for
 * confirmation through ConfirmDialog before sending action 276. Views are looked up through a
 * per-fragment id cache, which is emptied when the view is destroyed.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import com.alnoto.selfcare.safaricom.R;

public final class MpesaGlobalOptedFragment extends BaseFragment implements ConfirmDialog.MessageListener {

    public static final Companion companion = new Companion(null);

    private HashMap viewCache;

    public MpesaGlobalOptedFragment() {
        this.layoutRes = R.layout.mpesa_global_opted_fragment;
        this.isReady = true;
    }

    public void onResume() {
        super.onResume();
        Analytics.trackScreen("MPESA Global Opted");
    }

    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.mpesa_global_opted_message));
        this.navigator.onSelect(1);
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) new GridLayoutManager((Context) getActivity(), 3);
        // The same cached RecyclerView is fetched twice. Each null check throws at once if the
        // layout lacks recyclerMenu, instead of failing later.
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerMenu);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerMenu");
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView menuRecycler = (RecyclerView) findCachedView(R.id.recyclerMenu);
        Intrinsics.checkExpressionValueIsNotNull(menuRecycler, "recyclerMenu");
        TextItemAdapter itemAdapter = new TextItemAdapter();
        // A tapped item forwards its own action code with no source view and an empty Bundle.
        itemAdapter.setListener((TextItemAdapter.ItemClickListener) new TextItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MpesaGlobalNewItem thisItem) {
                Intrinsics.checkParameterIsNotNull(thisItem, "thisItem");
                MpesaGlobalOptedFragment.this.navigator.onViewAction(thisItem.getAction(), null, new Bundle());
            }
        });
        itemAdapter.updateItems(MpesaGlobalNavigation.Companion.getSendMethods());
        menuRecycler.setAdapter((RecyclerView.Adapter) itemAdapter);
        ((TextView) findCachedView(R.id.txtAction)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // getActivity() is null once the fragment is detached, and in that case the tap
                // shows no dialog.
                FragmentActivity activity = MpesaGlobalOptedFragment.this.getActivity();
                if (activity != null) {
                    Intrinsics.checkExpressionValueIsNotNull(activity, "it1");
                    Context context = (Context) activity;
                    ConfirmDialog.MessageListener listener = (ConfirmDialog.MessageListener) MpesaGlobalOptedFragment.this;
                    // This fragment is passed as the dialog's listener, so a confirmation reaches
                    // onConfirm.
                    new ConfirmDialog(context, getString(R.string.confirm_opt_out), getString(R.string.mpesa_global_opted_message), listener).show();
                }
            }
        });
    }

    /**
     * ConfirmDialog calls this on confirmation; it sends navigator action 276 with an empty
     * Bundle.
     */
    public void onConfirm() {
        this.navigator.onViewAction(276, null, new Bundle());
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache stops views from the destroyed hierarchy being returned after the
        // view is recreated.
        clearViewCache();
    }

    /**
     * Companion holds no state, and the constructor taking a DefaultConstructorMarker only
     * delegates to the private one.
     */
    public final static class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Returns the view with id i, finding it under getView() on first use and caching it by id.
     * When the fragment has no view, it returns null without caching. A failed lookup stores null,
     * so the next call searches again.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
