/*
 * Shows a single-column statement list whose kind is chosen by the integer "EXTRA" argument.
 * onBundleReady sets the title, sends the matching RequestManager request with this fragment and
 * logs a screen id. Replies come back through handleSuccess or handleResponse. handleSuccess
 * stores the raw text in one of four AppSession slots and reads it back as a PrePaidList, then
 * showStatement fills the list. handleResponse shows the server message in a dialog, and its
 * confirm button may leave the screen.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MshwariMkcbStatementFragment extends BaseFragment {
    public static String TAG = "MshwariMKCBMiniStatementFragment";

    /**
     * Set in onBundleReady and given a new adapter on each showStatement call.
     */
    private RecyclerView statementList;
    /**
     * Last statement read back in handleSuccess; it stays set across later replies.
     */
    private PrePaidList statementData;

    /**
     * The layout is chosen once at construction from the prepaid flag, so a later change in user
     * type needs a new fragment.
     */
    public MshwariMkcbStatementFragment() {
        if (AppSession.getDefault().loadPrepaidSummary().isPrepaidUser()) {
            this.layoutRes = R.layout.layout_mini_statement_mobile;
        } else {
            this.layoutRes = R.layout.layout_mini_statement_mshwari_loan;
        }
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.mkcb_statment_title));

        navigator.onSelect(1);

        // Both layouts chosen in the constructor must contain titleText and statementList, or the
        // calls on them below fail.
        TextView titleTextView = (TextView) rootView.findViewById(R.id.titleText);
        statementList = (RecyclerView) rootView.findViewById(R.id.statementList);
        // A span count of 1 makes the grid a single column, so rows stack like a plain list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        statementList.setLayoutManager(layoutManager);

        // Without an "EXTRA" argument, or with an unknown flag, no statement is requested and the
        // title keeps its layout text.
        if (getArguments() != null && getArguments().containsKey("EXTRA")) {

            // Only 128, 129, 170 and 120 are handled; each sets its own title, request and screen
            // id together.
            int flag = getArguments().getInt("EXTRA");
            if (flag == 128) {
                titleTextView.setText(R.string.mshwariloan_statement_title);
                RequestManager.getInstance().getMshwariLoanStatement(this);
                Analytics.trackScreenById(135);
            } else if (flag == 129) {
                titleTextView.setText(R.string.mshwari_html_summit);
                RequestManager.getInstance().getMshwariDepositStatement(this);
                Analytics.trackScreenById(136);
            } else if (flag == 170) {
                titleTextView.setText(R.string.mshwarilsa_statement_title);
                RequestManager.getInstance().getMshwariLsaStatement(this);
                Analytics.trackScreenById(43);
            } else if (flag == 120) {
                titleTextView.setText(R.string.mkcb_statment_title);
                RequestManager.getInstance().getMkcbStatements(this);
                Analytics.trackScreenById(107);
            }
        }

        // Runs whether or not a request was sent, so the title is styled even for a missing or
        // unknown flag.
        if(AppUtils2.isEligibleUser()){
            titleTextView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            titleTextView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    @Override
    protected void handleSuccess(String raw, int responseTag) throws Exception {
        super.handleSuccess(raw, responseTag);

        // Each statement request's data arrives here under tags 175 to 178; the raw text is stored
        // first so the model getter can read it back.
        if (responseTag == 175) {
            // Each tag has its own session slot. For example, tag 176 is written with
            // setPrePaidListAlt and read back with getPrePaidListAlt.
            AppSession.getDefault().setPrePaidList(raw);
            statementData = AppSession.getDefault().getPrePaidList();

        } else if (responseTag == 176) {
            AppSession.getDefault().setPrePaidListAlt(raw);
            statementData = AppSession.getDefault().getPrePaidListAlt();

        } else if (responseTag == 177) {
            AppSession.getDefault().setPrePaidListAlt2(raw);
            statementData = AppSession.getDefault().getPrePaidListAlt2();

        } else if (responseTag == 178) {
            AppSession.getDefault().setPrePaidListAlt3(raw);
            statementData = AppSession.getDefault().getPrePaidListAlt3();
        }

        // statementData is a field, so an unmatched tag reuses any earlier statement and rebuilds
        // the list.
        if (statementData != null) {
            showStatement();
        }
    }

    @Override
    protected void handleResponse(int responseTag, String raw) throws Exception {
        super.handleResponse(responseTag, raw);

        // These tags are treated as failures: their message is shown in a dialog.
        if (responseTag == 175) {
            // All four branches do the same thing; the tag only decides whether this screen shows
            // the reply as a message.
            showMessageAndExit(new ServerResponse(raw));

        } else if (responseTag == 176) {
            showMessageAndExit(new ServerResponse(raw));


        } else if (responseTag == 177) {

            showMessageAndExit(new ServerResponse(raw));

        } else if (responseTag == 178) {
            showMessageAndExit(new ServerResponse(raw));
        }
    }

    /**
     * Shows the server message through onCancelled and returns at once; any exit happens later in
     * onConfirm.
     */
    private void showMessageAndExit(ServerResponse response) {
        onCancelled(response.getMessage(), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                // Only code 9 leaves the screen on confirm; other codes leave the user on it.
                if (response.getCode() == 9) {
                    getFragmentManager().popBackStack();
                }
            }

            // onCancel is empty, so dismissing the dialog this way keeps the user on the screen
            // whatever the code.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Requires statementData to be non-null; it is called only after that check.
     */
    private void showStatement() {
        // A new TwoLineAdapter replaces any earlier one, so each success shows only the latest
        // statement's entries instead of adding to them.
        ArrayList<PrePaidList> instructions = statementData.getEntries();
        TwoLineAdapter adapter = new TwoLineAdapter(instructions, getActivity());
        statementList.setAdapter(adapter);
    }
}
