/*
 * Shows the prepaid mini statement held by AppSession in a list, with a filter spinner and a
 * horizontal bottom indicator. onBundleReady wires both adapters, reads the session model and
 * builds a de-duplicated filter list with an "ALL" entry at index 0. It then fills the list with
 * every statement. Picking a filter clears the list and requests statements for that filter's
 * name. For result 259 a success is stored in AppSession and re-read into the list, and any other
 * non-null response empties it. View lookups go through a per-instance HashMap cache that
 * onDestroyView clears.
 */
package app.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.ui.app.checkbalance.ministatement.data.MiniStatementTypeModel;
import com.alnoto.selfcare.safaricom.ui.app.checkbalance.ministatement.data.PrepaidMiniStatementModel;
import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PrepaidMiniStatementFragment extends BaseFragment {
    /**
     * Static holder whose only member, getTAG, reads TAG through the static accessor.
     */
    public static final Companion Companion;
    private static String TAG;
    /**
     * Assigned from AppSession in onBundleReady and again in handleSuccess; each read here checks
     * for null and throws UninitializedPropertyAccessException if it is unset.
     */
    public PrepaidMiniStatementModel prepaidMiniStatementModel;
    /**
     * Set in onBundleReady; getStatementAdapter and the other reads throw
     * UninitializedPropertyAccessException if they run before that.
     */
    public PrepaidMiniStatementAdapter statementAdapter;
    /**
     * The order fixes the spinner index: a tap at index i reads the filter name at position i, and
     * after onBundleReady index 0 is "ALL".
     */
    private final List<MiniStatementTypeModel> filterTypes;
    /**
     * Index into filterTypes of the last tapped filter; it starts at 0, the "ALL" entry, and
     * setupFilterSpinner reapplies it only while it is below the adapter count.
     */
    private int selectedFilter;
    /**
     * Collects the first statement seen for each resource type; entries are only ever added, and
     * isExcludedStatement is the only reader.
     */
    private final List<PrepaidMiniStatementModel> excludedStatements;
    /**
     * Maps view id to the view found under getView(); created on first lookup and emptied when the
     * view is destroyed.
     */
    private HashMap _$_findViewCache;

    static {
        TAG = "PrepaidMiniStatementFragment";
        Companion = new Companion(null);
        TAG = "PrepaidMiniStatementFragment";
    }

    /**
     * Both lists are created here and only cleared or appended later, which lets them be final.
     */
    public PrepaidMiniStatementFragment() {
        this.filterTypes = (List) new ArrayList();
        this.excludedStatements = (List) new ArrayList();
        this.layoutRes = R.layout.fragment_prepaid_ministatement;
    }

    public final PrepaidMiniStatementAdapter getStatementAdapter() {
        PrepaidMiniStatementAdapter prepaidMiniStatementAdapter = this.statementAdapter;
        if (prepaidMiniStatementAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statementAdapter");
        }
        return prepaidMiniStatementAdapter;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        setTitle(getString(R.string.ministatements));
        // The click listener puts the tapped statement under "DATA" as a Parcelable and hands it
        // to navigator action 279; the cast throws ClassCastException if the model is not
        // Parcelable.
        PrepaidMiniStatementAdapter prepaidMiniStatementAdapter = new PrepaidMiniStatementAdapter();
        prepaidMiniStatementAdapter.setListener(new PrepaidMiniStatementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PrepaidMiniStatementModel thisItem) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("DATA", (Parcelable) thisItem);
                PrepaidMiniStatementFragment.this.navigator.onViewAction(279, null, bundle);
            }
        });
        statementAdapter = prepaidMiniStatementAdapter;
        // Each cached lookup needs getView() to be non-null, so this method must run after the
        // view exists; otherwise the lookup returns null and checkExpressionValueIsNotNull throws
        // IllegalStateException.
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.ministatementRecycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_ministatement");
        prepaidMiniStatementAdapter = statementAdapter;
        if (prepaidMiniStatementAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statementAdapter");
        }
        recyclerView.setAdapter((RecyclerView.Adapter) prepaidMiniStatementAdapter);
        recyclerView = (RecyclerView) _$_findCachedViewById(R.id.bottomIndicatorRecycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_bottom_indicator");
        // Orientation 0 is horizontal with reverseLayout false, so indicator items are laid out
        // side by side in list order.
        recyclerView.setLayoutManager((RecyclerView.LayoutManager) new LinearLayoutManager((Context) this.activity, 0, false));
        MiniStatementTypeAdapter miniStatementTypeAdapter = new MiniStatementTypeAdapter();
        miniStatementTypeAdapter.setListener(new MiniStatementTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MiniStatementTypeModel thisItem) {
                // Taps on the bottom indicator are not handled here.
            }
        });
        recyclerView = (RecyclerView) _$_findCachedViewById(R.id.bottomIndicatorRecycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_bottom_indicator");
        recyclerView.setAdapter((RecyclerView.Adapter) miniStatementTypeAdapter);
        AppSession defaultSession = AppSession.getDefault();
        Intrinsics.checkExpressionValueIsNotNull(defaultSession, "AppSession.getInstance()");
        // The session model must be present; a null here throws before any list is built.
        PrepaidMiniStatementModel prepaidMiniStatementModel = defaultSession.getPrepaidMiniStatement();
        Intrinsics.checkExpressionValueIsNotNull(prepaidMiniStatementModel, "AppSession.getInstance\u2026prepaidMiniStatementModel");
        this.prepaidMiniStatementModel = prepaidMiniStatementModel;
        if (prepaidMiniStatementModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prepaidMiniStatementModel");
        }
        // Keeps one statement per resource type, compared ignoring case. For types "DATA", "data"
        // and "SMS" in that order, "DATA" is added, "data" matches it and is skipped, and "SMS" is
        // added, leaving two entries. The list is not cleared first, but the same check stops a
        // repeated call from adding a type already present.
        Iterator it = prepaidMiniStatementModel.getPrepaidMiniStatements().iterator();
        while (it.hasNext()) {
            PrepaidMiniStatementModel prepaidMiniStatementModel2 = (PrepaidMiniStatementModel) it.next();
            if (!isExcludedStatement(prepaidMiniStatementModel2.getResourceType())) {
                this.excludedStatements.add(prepaidMiniStatementModel2);
            }
        }
        // Cleared so a repeated onBundleReady rebuilds the filters instead of appending to the old
        // list.
        this.filterTypes.clear();
        prepaidMiniStatementModel = this.prepaidMiniStatementModel;
        if (prepaidMiniStatementModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prepaidMiniStatementModel");
        }
        Iterator it2 = prepaidMiniStatementModel.getStatementFilters().iterator();
        while (it2.hasNext()) {
            MiniStatementTypeModel miniStatementTypeModel = (MiniStatementTypeModel) it2.next();
            // Duplicates are judged by MiniStatementTypeModel.equals, so two filters count as one
            // only when that method reports them equal.
            if (!this.filterTypes.contains(miniStatementTypeModel)) {
                this.filterTypes.add(miniStatementTypeModel);
            }
        }
        // The bottom indicator is handed filterTypes here, before the ALL entry is inserted below.
        miniStatementTypeAdapter.setItems(this.filterTypes);
        boolean hasAllFilter = false;
        for (MiniStatementTypeModel filterType : this.filterTypes) {
            if (Intrinsics.areEqual(filterType.getFilterName(), "ALL")) {
                hasAllFilter = true;
                break;
            }
        }
        // The check matches getFilterName() to "ALL" exactly and is case-sensitive, so an "all"
        // from the server still causes a second entry to be added.
        if (!hasAllFilter) {
            // Inserting at index 0 shifts every server filter up by one, so the default
            // selectedFilter of 0 picks ALL. For server filters DATA and SMS the spinner shows
            // ALL, DATA and SMS at indices 0, 1 and 2.
            this.filterTypes.add(0, new MiniStatementTypeModel("", "ALL"));
        }
        // Runs after the list is complete, so the spinner adapter gets every filter, ALL included.
        setupFilterSpinner();
        PrepaidMiniStatementAdapter prepaidMiniStatementAdapter2 = this.statementAdapter;
        if (prepaidMiniStatementAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statementAdapter");
        }
        PrepaidMiniStatementModel prepaidMiniStatementModel3 = this.prepaidMiniStatementModel;
        if (prepaidMiniStatementModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prepaidMiniStatementModel");
        }
        // The first fill shows every statement from the session model; no filter is applied
        // locally.
        prepaidMiniStatementAdapter2.setItems(prepaidMiniStatementModel3.getPrepaidMiniStatements());
        // The eligibility and tablet checks are independent, so an eligible tablet user gets both
        // the bold labels and the white rounded filter background.
        if (AppUtils2.isEligibleUser()) {
            applyLabelTypeface();
        }
        if (DeviceUtils.isTablet()) {
            applyFilterHighlight();
        }
    }

    /**
     * Linear scan using StringsKt.equals with case ignored, so each call costs one pass over the
     * collected list; Kotlin's equals also counts two null types as a match.
     */
    private final boolean isExcludedStatement(String str) {
        for (PrepaidMiniStatementModel prepaidMiniStatementModel : this.excludedStatements) {
            if (StringsKt.equals(prepaidMiniStatementModel.getResourceType(), str, true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The background is always set; the label colour is set only when a Context is attached, since
     * ContextCompat needs one.
     */
    private final void applyFilterHighlight() {
        ((LinearLayout) _$_findCachedViewById(R.id.filterLayout)).setBackgroundResource(R.drawable.bg_rounded_rectangle_white);
        Context it = getContext();
        if (it != null) {
            ((TextView) _$_findCachedViewById(R.id.filterLabel)).setTextColor(androidx.core.content.ContextCompat.getColor(it, R.color.text_secondary));
        }
    }

    /**
     * Applied only to users who pass AppUtils2.isEligibleUser(); the label colour change needs
     * a Context, but the typefaces are set in any case.
     */
    private final void applyLabelTypeface() {
        Context it = getContext();
        if (it != null) {
            ((TextView) _$_findCachedViewById(R.id.filterLabel)).setTextColor(androidx.core.content.ContextCompat.getColor(it, R.color.text_blue));
        }
        // Each lookup is null-checked under the view's name, so a layout missing one of these
        // labels throws IllegalStateException here.
        TextView textView = (TextView) _$_findCachedViewById(R.id.filterLabel);
        Intrinsics.checkExpressionValueIsNotNull(textView, "filterTV");
        textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        textView = (TextView) _$_findCachedViewById(R.id.balLabel);
        Intrinsics.checkExpressionValueIsNotNull(textView, "bal_label");
        textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        textView = (TextView) _$_findCachedViewById(R.id.decLabel);
        Intrinsics.checkExpressionValueIsNotNull(textView, "dec_label");
        textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        textView = (TextView) _$_findCachedViewById(R.id.chargeLabel);
        Intrinsics.checkExpressionValueIsNotNull(textView, "charge_label");
        textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        textView = (TextView) _$_findCachedViewById(R.id.dateLabel);
        Intrinsics.checkExpressionValueIsNotNull(textView, "date_label");
        textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        textView = (TextView) _$_findCachedViewById(R.id.balLabel);
        Intrinsics.checkExpressionValueIsNotNull(textView, "bal_label");
        textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
    }

    /**
     * Builds a fresh text adapter over filterTypes on each call, so it shows the list as it stands
     * then; eligible users get a different text colour and row layout.
     */
    public final void setupFilterSpinner() {
        MiniStatementTextAdapter textAdapter = new MiniStatementTextAdapter();
        textAdapter.setItems(this.filterTypes);
        final FontSpinner spinner = (FontSpinner) _$_findCachedViewById(R.id.filterSpinner);
        spinner.setAdapter(textAdapter);
        if (AppUtils2.isEligibleUser()) {
            spinner.setTextColor(R.color.background_send_money);
            spinner.setLayoutRes(R.layout.prepaid_mini_statement_fragment_filter_spinner_2);
        } else {
            spinner.setTextColor(R.color.prepaid_mini_statement_text);
            spinner.setLayoutRes(R.layout.prepaid_mini_statement_fragment_filter_spinner);
        }
        spinner.setHintColor(R.color.prepaid_mini_statement_hint);
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AbstractItemAdapter adapter = spinner.getAdapter();
                Intrinsics.checkExpressionValueIsNotNull(adapter, "adapter");
                // Only open the list when there is something to pick.
                if (adapter.getContentCount() > 0) {
                    spinner.showPopup();
                }
            }
        });
        // Restores the last chosen filter only when it exists in the adapter. With 3 filters and
        // selectedFilter 2 the spinner shows index 2; with selectedFilter 3 the call is skipped
        // and the spinner keeps its own default.
        int count = textAdapter.getContentCount();
        int selected = this.selectedFilter;
        if (count > selected) {
            spinner.setSelectedItem(selected);
        }
        spinner.setItemClickListener(new FontSpinner.ItemClickListener() {
            @Override
            public final void onItemClick(int i) {
                // The request map carries the filter name under "resourceId"; for the inserted
                // entry that is the name "ALL".
                HashMap map = new HashMap();
                map.put("resourceId", ((MiniStatementTypeModel) PrepaidMiniStatementFragment.access$getFilterTypes$p(PrepaidMiniStatementFragment.this).get(i)).getFilterName());
                // The index is saved before the request so a later setupFilterSpinner reselects
                // it, and the list is cleared at once so old rows are not shown while the request
                // is pending.
                PrepaidMiniStatementFragment.access$setSelectedFilter$p(PrepaidMiniStatementFragment.this, i);
                PrepaidMiniStatementFragment.this.getStatementAdapter().clearItems();
                RequestManager.getInstance().getPrepaidStatementOptions(PrepaidMiniStatementFragment.this, map);
            }
        });
    }

    @Override
    protected void handleSuccess(String str, int i) {
        // The raw response is written to AppSession and read back as a model, so parsing happens
        // in the session; only the statement list is refreshed, while the filters and spinner stay
        // as they are.
        if (i == 259) {
            AppSession.getDefault().setPrepaidMiniStatement(str);
            AppSession defaultSession = AppSession.getDefault();
            Intrinsics.checkExpressionValueIsNotNull(defaultSession, "AppSession.getInstance()");
            PrepaidMiniStatementModel prepaidMiniStatementModel = defaultSession.getPrepaidMiniStatement();
            Intrinsics.checkExpressionValueIsNotNull(prepaidMiniStatementModel, "AppSession.getInstance\u2026prepaidMiniStatementModel");
            this.prepaidMiniStatementModel = prepaidMiniStatementModel;
            PrepaidMiniStatementAdapter prepaidMiniStatementAdapter = this.statementAdapter;
            if (prepaidMiniStatementAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("statementAdapter");
            }
            prepaidMiniStatementModel = this.prepaidMiniStatementModel;
            if (prepaidMiniStatementModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prepaidMiniStatementModel");
            }
            prepaidMiniStatementAdapter.setItems(prepaidMiniStatementModel.getPrepaidMiniStatements());
        }
    }

    @Override
    protected void handleResponse(int i, String str) {
        // A null response is ignored; any other response for 259 that reaches here replaces the
        // list with an empty one, so the user sees no rows.
        if (str != null && i == 259) {
            List arrayList = new ArrayList();
            PrepaidMiniStatementAdapter prepaidMiniStatementAdapter = this.statementAdapter;
            if (prepaidMiniStatementAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("statementAdapter");
            }
            prepaidMiniStatementAdapter.setItems(arrayList);
        }
    }

    @Override
    public void onDestroyView() {
        // The cache is cleared after the base teardown so a recreated view is looked up afresh
        // instead of reusing views from the destroyed hierarchy.
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    /**
     * Returns null when the fragment has no view. A null from findViewById is stored too, but the
     * null check on the next call treats it as a miss and looks it up again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    /**
     * Static accessors through which the spinner's item listener reads filterTypes and sets
     * selectedFilter.
     */
    public static final List access$getFilterTypes$p(PrepaidMiniStatementFragment $this) {
        return $this.filterTypes;
    }

    public static final void access$setSelectedFilter$p(PrepaidMiniStatementFragment $this, int i) {
        $this.selectedFilter = i;
    }

    /**
     * Lets Companion.getTAG read the private TAG.
     */
    public static final String access$getTAG$cp() {
        return TAG;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTAG() {
            return PrepaidMiniStatementFragment.access$getTAG$cp();
        }
    }
}
