/*
 * Shows the mini statement as a list and lets the user ask for a reversal on one entry. During
 * setup it reuses a statement cached in the app session, or requests one if none is cached.
 * Downloaded data is stored in the session and then listed. Tapping reversal on a row opens a
 * confirmation dialog whose neutral action sends the reversal request. The server's reply is shown
 * in a dialog whose negative action goes back and passes action 61 to the navigator.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MiniStatementFragment extends BaseFragment {

    MiniStatement statement;
    StatementAdapter adapter;
    ListView listView;
    ArrayList<MiniStatement> statements = new ArrayList<>();

    public static String TAG = MiniStatementFragment.class
            .getSimpleName();


    public MiniStatementFragment() {
        super();
        layoutRes = R.layout.fragment_ministatement;
    }

    @Override
    public void onBundleReady(Bundle bundle) {

        showActivityMessage(getString(R.string.fragment_mini_statement));
        // Tablets and phones pass different indexes to navigator.onSelect.
        if (DeviceUtils.isTablet()) {
            navigator.onSelect(4);
        } else {
            navigator.onSelect(1);
        }


        listView = (ListView) rootView.findViewById(R.id.statementList);

        statement = AppSession.getDefault().getMiniStatementModel();
        // A cached statement hides the empty-list label at once; without one the label stays until
        // a download with entries is shown.
        if (statement != null) {
            rootView.findViewById(R.id.listEmpty).setVisibility(View.GONE);
            // The field list is cleared before the cached items are added, so a rebuilt view
            // shows each entry once.
            statements.clear();
            statements.addAll(statement.getStatements());
            showStatements(statements);
        } else {
            RequestManager.getInstance().getMiniStatement(this);
        }




        if(AppUtils2.isEligibleUser()){
            ((TextView) rootView.findViewById(R.id.listEmpty)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }

    }

    /**
     * Each call builds a new adapter, so the list is replaced, not appended to. The empty label is
     * hidden only when entries exist, and nothing here shows it again.
     */
    public void showStatements(ArrayList<MiniStatement> ministatements) {
        adapter = new StatementAdapter(getActivity(), ministatements, new ReversalClickListener() {
            @Override
            public void onResult(MiniStatement item) {

                DialogUtils.createThemedDialog(getContext(), null, "Are you sure, you want to raise a reversal request?", "OK", "CANCEL", new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNeutralClick() {
                        // Runs only after the user confirms, using the id of the row whose
                        // reversal was tapped, which the anonymous listener captured.
                        RequestManager.getInstance().requestMpesaReversal(MiniStatementFragment.this, item.getId());


                    }
                } , DialogUtils.ThemeStyle.Theme7);
            }
        });
        listView.setAdapter(adapter);
        if (ministatements.size() > 0) {
            rootView.findViewById(R.id.listEmpty).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDataDownloaded(String payload, int requestId) throws Exception {
        // Id 73 payloads become the session's statement model, and id 260 payloads are read as a
        // server response; other ids are ignored.
        switch (requestId) {
            case 73:

                AppSession.getDefault().setMiniStatementModel(payload);

                // The list is filled from the model read back from the session; a null or empty
                // model leaves the list as it was.
                if (AppSession.getDefault().getMiniStatementModel() != null && AppSession.getDefault().getMiniStatementModel().
                        getStatements().size() > 0) {

                    showStatements(AppSession.getDefault().getMiniStatementModel().getStatements());
                }

                break;

            case 260:
                ServerResponse response = new ServerResponse(payload);
                DialogUtils.createStyledDialog(getContext(), "", response.getMessage(), "OK", new DialogUtils.EmptyDialogListener(){

                    @Override
                    public void onNegativeClick() {
                        getActivity().onBackPressed();
                        navigator.onViewAction(61, null, null);
                    }


                },  DialogUtils.DialogStyle.Theme10);
                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(34);
    }


}
