/*
 * Shows a three-column grid of text menu items and hands the tapped item's action id to the
 * navigator. onBundleReady does the setup: it sets the title, selects navigator entry 1, and binds
 * a TextItemAdapter filled from MpesaGlobalNavigation's destination methods. Views come from an
 * id-keyed cache that onDestroyView empties.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import com.alnoto.selfcare.safaricom.R;

public final class CostEstimatorFragment extends BaseFragment {

    /**
     * Maps view id to found View; created lazily on first lookup.
     */
    private HashMap viewCache;

    {
        // Instance initializer run at construction, setting the inherited layout id and ready
        // flag.
        this.layoutRes = R.layout.cost_estimator_fragment;
        this.isReady = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("GA-MPESAGlobal-CostEstimator");
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // String resource fetched by raw numeric id rather than an R constant.
        String title = getString(2131820911);
        showActivityMessage(title);
        int selection = 1;
        this.navigator.onSelect(selection);
        GridLayoutManager gridLayoutManager = new GridLayoutManager((Context) getActivity(), 3);
        RecyclerView recyclerMenu = (RecyclerView) findViewCached(R.id.recyclerMenu);
        String recyclerMenuName = "recyclerMenu";
        // Throws if the view lookup returned null, e.g. when getView() is null.
        Intrinsics.checkExpressionValueIsNotNull(recyclerMenu, recyclerMenuName);
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) gridLayoutManager;
        recyclerMenu.setLayoutManager(layoutManager);
        RecyclerView adapterRecyclerMenu = (RecyclerView) findViewCached(R.id.recyclerMenu);
        Intrinsics.checkExpressionValueIsNotNull(adapterRecyclerMenu, recyclerMenuName);
        TextItemAdapter.ItemClickListener itemClickListener = new TextItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MpesaGlobalNewItem thisItem) {
                Intrinsics.checkParameterIsNotNull(thisItem, "thisItem");
                // Each click passes the item's action id with no view and an empty Bundle.
                CostEstimatorFragment.this.navigator.onViewAction(thisItem.getAction(), null, new Bundle());
            }
        };
        List items = MpesaGlobalNavigation.Companion.getDestinationMethods();
        TextItemAdapter itemAdapter = new TextItemAdapter();
        itemAdapter.setListener(itemClickListener);
        itemAdapter.updateItems(items);
        adapterRecyclerMenu.setAdapter((RecyclerView.Adapter) (TextItemAdapter) itemAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so the next view tree is searched afresh instead of returning stale
        // Views.
        clearViewCache();
    }

    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null lookup result is stored too; get then returns null again, so the search just
        // repeats.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View rootView = this.getView();
            // Before onCreateView or after onDestroyView there is no view tree; returns null
            // without caching.
            if (rootView == null) {
                return (View) null;
            }

            view = rootView.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
}
