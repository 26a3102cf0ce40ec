/*
 * Lets the user pick one reason from a single-choice list, or type one when position 2 is chosen,
 * and sends it with RequestManager.imtOptOut when the continue button is tapped. onBundleReady
 * wires three handlers, the selection listener, the text watcher and the button click, and all
 * three read the same state: the selected position and the trimmed text of the field. The adapter
 * field is set partway through that setup, and getAdapter throws until then, so the order of steps
 * there matters. Views are reached through findView, whose per-id cache onDestroyView clears, and
 * replies tagged 255 arrive in handleResponse and handleSuccess.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.alnoto.selfcare.safaricom.R;

/**
 * Source of funds capture.
 * Shows preset source options; the option at position 2 uses a free-text field.
 */
public final class MpesaGlobalOptOutFragment extends BaseFragment {

    /**
     * Null until onBundleReady assigns it. Every read goes through getAdapter, which throws while
     * the field is null.
     */
    private SingleChoiceAdapter<StringBuilder> adapter;

    public static final Companion Companion = new Companion(null);

    /**
     * Maps a view id, boxed as an Integer, to the View found for it in the current view hierarchy.
     */
    private HashMap viewCache;

    public MpesaGlobalOptOutFragment() {
        this.layoutRes = R.layout.fragment_mpesa_global_source_purpose;
        this.usesBinding = true;
        setSkipValidation(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("MPESA Global OptOut");
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.source_of_funds_message));
        navigator.onSelect(1);
        // Each option is wrapped in a StringBuilder because the adapter holds that type. Its
        // toString gives the text that is sent.
        List<StringBuilder> options = new ArrayList();
        // The options come from MpesaGlobalNavigation in list order, so the entry at index 2 is
        // the one that opens the free-text field.
        for (String option : MpesaGlobalNavigation.Companion.getNotInterestedReasons()) {
            options.add(new StringBuilder(option));
        }

        // The listener runs on every selection, including the programmatic one below. Each branch
        // also sets the continue button's background, so the background always matches the new
        // selection.
        SingleChoiceAdapter radioAdapter = new SingleChoiceAdapter<>(new SingleChoiceAdapter.OnSelectListener() {
            @Override
            public final void onItemSelected(int position) {
                // Any option other than position 2 hides the free-text container.
                // Position 2 shows it.
                if (position != 2) {
                    LinearLayout linearLayout = (LinearLayout) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId017);
                    Intrinsics.checkNotNullExpressionValue(linearLayout, "containerSource");
                    linearLayout.setVisibility(View.GONE);
                    ((LinearLayout) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId175)).setBackgroundResource(R.color.source_of_funds_background);
                } else {
                    LinearLayout linearLayout = (LinearLayout) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId017);
                    Intrinsics.checkNotNullExpressionValue(linearLayout, "containerSource");
                    linearLayout.setVisibility(View.VISIBLE);
                    EditText inputSource = (EditText) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId161);
                    Intrinsics.checkNotNullExpressionValue(inputSource, "inputSource");
                    // While the free-text option is selected, the button background shows whether
                    // the field holds any non-blank text.
                    boolean isNotEmpty = StringsKt.trim(inputSource.getText()).length() > 0;
                    if (isNotEmpty) {
                        ((LinearLayout) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId175)).setBackgroundResource(R.color.source_of_funds_background);
                    } else {
                        ((LinearLayout) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId175)).setBackgroundResource(R.color.source_of_funds_background_2);
                    }
                }
            }
        });
        radioAdapter.setItemLayout(R.layout.source_of_funds_fragment2_on_bundle_ready);
        radioAdapter.setItems(options);
        // Lookups like this one need the fragment's view to exist. Without it findView returns
        // null, and the null check then throws.
        RecyclerView recyclerView = (RecyclerView) findView(ResourceIds2.Ids.resId077);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerSources");
        recyclerView.setAdapter((RecyclerView.Adapter) radioAdapter);
        // Selecting position 0 runs the listener, which hides the free-text container. The
        // listener never reads the adapter field, so it is safe to call before the field is set.
        radioAdapter.selectPosition(0);
        // Until this assignment, getAdapter throws. The watcher and the click handler both depend
        // on it.
        adapter = radioAdapter;
        final EditText inputSource = (EditText) findView(ResourceIds2.Ids.resId161);
        // The field accepts at most 160 characters, so the count shown in the label never goes
        // below 0.
        inputSource.setFilters(ImtUtils.Companion.maxLengthFilter(160));
        // The watcher runs after every edit, including programmatic ones such as the setText call
        // further down.
        inputSource.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The free-text content affects the button background only while position 2 is
                // selected. Any other selection always gets the first background.
                if (MpesaGlobalOptOutFragment.getAdapter(MpesaGlobalOptOutFragment.this).getSelectedPosition() == 2) {
                    EditText editText = (EditText) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId161);
                    Intrinsics.checkNotNullExpressionValue(editText, "inputSource");
                    boolean isFilled = StringsKt.trim(editText.getText()).length() > 0;
                    if (isFilled) {
                        ((LinearLayout) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId175)).setBackgroundResource(R.color.source_of_funds_background);
                    } else {
                        ((LinearLayout) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId175)).setBackgroundResource(R.color.source_of_funds_background_2);
                    }
                } else {
                    ((LinearLayout) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId175)).setBackgroundResource(R.color.source_of_funds_background);
                }
                // The label is updated on every edit, whatever the selection, so it is already
                // correct when the field is shown.
                TextView textView = (TextView) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId191);
                Intrinsics.checkNotNullExpressionValue(textView, "labelSourceRemainingCharacters");
                // The count is 160 minus the current length, matching the limit passed to the
                // input filter. For example, 40 characters shows "Characters Remaining: 120/160".
                textView.setText((CharSequence) ("Characters Remaining: " + (160 - inputSource.length()) + "/160"));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Setting empty text fires afterTextChanged, which fills the remaining-characters label
        // and sets the button background. It must stay after the adapter field is assigned,
        // because the watcher calls getAdapter, and that throws while the field is null.
        inputSource.setText((CharSequence) "");
        ((LinearLayout) findView(ResourceIds2.Ids.resId175)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The keyboard is hidden before the checks, so it closes even when the tap sends
                // nothing.
                MpesaGlobalOptOutFragment.refreshState(MpesaGlobalOptOutFragment.this);
                // The trimmed-text check below runs only for the free-text option; a preset option
                // always goes on to send.
                int selectedPosition = MpesaGlobalOptOutFragment.getAdapter(MpesaGlobalOptOutFragment.this).getSelectedPosition();
                boolean orWork = selectedPosition == 2;
                if (orWork) {
                    EditText editText = (EditText) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId161);
                    Intrinsics.checkNotNullExpressionValue(editText, "inputSource");
                    // The text is trimmed first, so whitespace-only input counts as empty.
                    boolean isEmpty = StringsKt.trim(editText.getText()).length() == 0;
                    // With the free-text option selected and no text, no request is sent.
                    if (isEmpty) return;
                }

                // The fragment is passed as the callback, so the reply comes back through
                // handleResponse or handleSuccess.
                RequestManager bus = RequestManager.getInstance();
                PaymentCallback callback = MpesaGlobalOptOutFragment.this;
                // 1 when the free-text option is selected, 0 otherwise
                int position = MpesaGlobalOptOutFragment.getAdapter(MpesaGlobalOptOutFragment.this).getSelectedPosition() == 2 ? 1 : 0;

                String source;
                if (position == 1) {
                    EditText editText2 = (EditText) MpesaGlobalOptOutFragment.this.findView(ResourceIds2.Ids.resId161);
                    
                    Intrinsics.checkNotNullExpressionValue(editText2, "inputSource");
                    // The trimmed text is sent, not the raw field content.
                    source = StringsKt.trim(editText2.getText()).toString();
                } else {
                    // Position is only ever 0 or 1 here, so this throw cannot be reached from the
                    // line above.
                    if (position!= 0) {
                        throw new NoWhenBranchMatchedException();
                    }
                    // For preset options, the chosen list entry itself is sent as the source.
                    StringBuilder selectedItem = MpesaGlobalOptOutFragment.getAdapter(MpesaGlobalOptOutFragment.this).getSelectedItem();
                    // getSelectedItem returns the StringBuilder made for that option, so toString
                    // yields the option's text unchanged.
                    source = selectedItem.toString();
                    Intrinsics.checkNotNullExpressionValue(source, "dpRadioAdapter.selectedItem.toString()");
                }
                bus.imtOptOut(callback, source);
            }
        });
        // Custom typefaces and the continue-button background are applied only for eligible users.
        if (AppUtils2.isEligibleUser()) {
            applyTypefaces();
        }
    }

    /**
     * Every lookup here must find its view, since checkNotNullExpressionValue throws on null. That
     * is why this runs only from onBundleReady, once the views exist.
     */
    private final void applyTypefaces() {
        TextView textView = (TextView) findView(ResourceIds2.Ids.resId186);
        Intrinsics.checkNotNullExpressionValue(textView, "labelSourceOfFunds");
        textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        EditText editText = (EditText) findView(ResourceIds2.Ids.resId161);
        Intrinsics.checkNotNullExpressionValue(editText, "inputSource");
        editText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        TextView textView2 = (TextView) findView(ResourceIds2.Ids.resId191);
        Intrinsics.checkNotNullExpressionValue(textView2, "labelSourceRemainingCharacters");
        textView2.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        TextView textView3 = (TextView) findView(ResourceIds2.Ids.resId034);
        Intrinsics.checkNotNullExpressionValue(textView3, "buttonContinue");
        textView3.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        ((TextView) findView(ResourceIds2.Ids.resId034)).setBackgroundResource(2131231706);
    }

    @Override
    protected void handleResponse(int tag, String responseBody) throws Exception {
        // Only responses tagged 255 open a dialog. All other tags are ignored.
        if (tag != 255) return;
        // The title is empty and the body is the message parsed from the response. The listener's
        // negative-click handler is empty, so pressing OK triggers nothing more here.
        DialogUtils.createStyledDialog(
                getContext(),
                "",
                new ServerResponse(responseBody).getMessage(),
                "OK",
                new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNegativeClick() {
                    }
                },
                DialogUtils.DialogStyle.Theme5
        );
    }

    @Override
    protected void handleSuccess(String errorBody, int tag) throws Exception {
        // Only errors tagged 255 show the retry prompt. All other tags are ignored.
        if (tag != 255) return;
        // The body passed as errorBody is parsed with ServerResponse, and its message is shown in
        // a retry prompt with an OK button.
        showRetryPromptWithText(new ServerResponse(errorBody).getMessage(), 47, "OK", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared when the view is destroyed, so a recreated view never gets views
        // from the old hierarchy.
        clearViewCache();
    }

    public static final void refreshState(MpesaGlobalOptOutFragment fragment) {
        // Only hides the keyboard; the click handler calls it before any check.
        fragment.hideKeyboard();
    }

    /**
     * This throws if it is called before onBundleReady has stored the adapter.
     */
    public static final SingleChoiceAdapter<StringBuilder> getAdapter(MpesaGlobalOptOutFragment fragment) {
        SingleChoiceAdapter<StringBuilder> current = fragment.adapter;
        // The Kotlin intrinsic always throws, so null is never returned. Its message names
        // dpRadioAdapter rather than the field.
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dpRadioAdapter");
        }
        return current;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored and only selects this overload; the static Companion
         * field is built by passing null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Views are looked up once per id and then served from the cache.
     */
    public View findView(int targetId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // targetId is boxed to an Integer key, and a view found earlier comes straight from the
        // map without a new lookup.
        View existing = (View) viewCache.get(targetId);
        // A cached null counts as a miss and is looked up again on the next call.
        if (existing == null) {
            View root = getView();
            // With no root view, this returns null and caches nothing.
            if (root == null) return null;
            // The search starts at the fragment's root view, so any id in the fragment's current
            // layout can be found.
            existing = root.findViewById(targetId);
            viewCache.put(targetId, existing);
        }
        return existing;
    }

    public void clearViewCache() {
        // The map is emptied rather than dropped, so findView refills it for the next view.
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
