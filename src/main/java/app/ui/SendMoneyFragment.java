/*
 * Shows a single-choice list of send methods with a confirm and a back button. onBundleReady sets
 * the title, selects navigator entry 1, fills a RadioListAdapter from MpesaGlobalNavigation's
 * receive methods and stores it in adapter; the confirm button later reads the adapter's selected
 * item and passes its action id to the navigator. Eligible users also get Gothic typefaces and a
 * different confirm-button background. Views come from an id-keyed cache emptied in onDestroyView.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import com.alnoto.selfcare.safaricom.R;

public final class SendMoneyFragment extends BaseFragment {

    private HashMap viewCache;
    /**
     * Set at the end of adapter setup in onBundleReady; read through getAdapter, which throws if
     * it is still null.
     */
    private RadioListAdapter adapter;

    {
        // Instance initializer setting the inherited layout id and ready flag at construction.
        this.layoutRes = R.layout.send_money_fragment;
        this.isReady = true;
    }

    /**
     * Static accessor used by the click handler; throws UninitializedPropertyAccessException when
     * called before onBundleReady has stored the adapter.
     */
    public static final RadioListAdapter getAdapter(SendMoneyFragment fragment) {
        RadioListAdapter sendMenuItemAdapter = fragment.adapter;
        if (sendMenuItemAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sendMenuItemAdapter");
        }

        return sendMenuItemAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("GA-MPESAGlobal-send");
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // Title string fetched by raw numeric resource id.
        String title = getString(2131821700);
        showActivityMessage(title);
        int selection = 1;
        this.navigator.onSelect(selection);
        // Selection state lives in the adapter, queried through getSelectedItem.
        RadioListAdapter sendMenuItemAdapter = new RadioListAdapter((RadioListAdapter.OnItemSelectedListener) (new RadioListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The selection is read when the positive button is clicked.
            }
        }));
        List items = MpesaGlobalNavigation.Companion.getReceiveMethods();
        sendMenuItemAdapter.setItems(items);
        RecyclerView recyclerMenu = (RecyclerView) this.findViewCached(R.id.recyclerMenu);
        Intrinsics.checkExpressionValueIsNotNull(recyclerMenu, "recyclerMenu");
        RecyclerView.Adapter recyclerAdapter = (RecyclerView.Adapter) sendMenuItemAdapter;
        recyclerMenu.setAdapter(recyclerAdapter);
        // Stored before the buttons get click listeners, so getAdapter succeeds in their handlers.
        this.adapter = sendMenuItemAdapter;
        // buttonPositive is looked up again for the listener but the cache returns the same View.
        TextView buttonPositive = (TextView) this.findViewCached(R.id.buttonPositive);
        Intrinsics.checkExpressionValueIsNotNull(buttonPositive, "buttonPositive");
        String positiveText = this.getString(R.string.send_money_positive_text);
        buttonPositive.setText((CharSequence) positiveText);
        ((TextView) this.findViewCached(R.id.buttonPositive)).setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // Read at click time, not at setup.
                ActionListener navigator = SendMoneyFragment.this.navigator;
                // With nothing selected, itemId stays null and the click is ignored instead of
                // navigating.
                MpesaGlobalNewItem selectedItem = SendMoneyFragment.getAdapter(SendMoneyFragment.this).getSelectedItem();
                Integer itemId;
                if (selectedItem != null) {
                    itemId = selectedItem.getAction();
                } else {
                    itemId = null;
                }
                if (itemId == null) {
                    return;
                }

                // Auto-unboxing is reached only with a non-null id, so it cannot throw here.
                int actionId = itemId;
                Bundle arguments = new Bundle();
                // Navigates with no source view and an empty argument Bundle.
                navigator.onViewAction(actionId, (View) null, arguments);
            }
        }));
        TextView buttonNegative = (TextView) this.findViewCached(R.id.buttonNegative);
        Intrinsics.checkExpressionValueIsNotNull(buttonNegative, "buttonNegative");
        String negativeText = this.getString(R.string.send_money_negative_text);
        buttonNegative.setText((CharSequence) negativeText);
        ((TextView) this.findViewCached(R.id.buttonNegative)).setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // Null when the fragment is detached, in which case the tap does nothing.
                FragmentActivity activity = SendMoneyFragment.this.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }

            }
        }));
        // Typefaces are applied only after the texts and listeners are in place, and only for
        // eligible users.
        if (AppUtils2.isEligibleUser()) {
            this.applyTypefaces();
        }

    }

    private final void applyTypefaces() {
        TextView okoaMessage = (TextView) this.findViewCached(R.id.okoa_message);
        Intrinsics.checkExpressionValueIsNotNull(okoaMessage, "okoa_message");
        FontStyle regularStyle = FontStyle.GothicRegular;
        Typeface regularTypeface = FontLoader.getTypeface(regularStyle);
        okoaMessage.setTypeface(regularTypeface);
        TextView buttonPositive = (TextView) this.findViewCached(R.id.buttonPositive);
        Intrinsics.checkExpressionValueIsNotNull(buttonPositive, "buttonPositive");
        FontStyle boldStyle = FontStyle.GothicBold;
        Typeface positiveTypeface = FontLoader.getTypeface(boldStyle);
        buttonPositive.setTypeface(positiveTypeface);
        ((TextView) this.findViewCached(R.id.buttonPositive)).setBackgroundResource(2131231706);
        TextView buttonNegative = (TextView) this.findViewCached(R.id.buttonNegative);
        Intrinsics.checkExpressionValueIsNotNull(buttonNegative, "buttonNegative");
        // Reuses the bold style from the positive button.
        Typeface negativeTypeface = FontLoader.getTypeface(boldStyle);
        buttonNegative.setTypeface(negativeTypeface);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * A null root view returns null without caching; a missing id caches null, so the search
     * repeats next time.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return (View) null;
            }

            view = rootView.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public void clearViewCache() {
        // The map stays allocated; only its entries are dropped.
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
