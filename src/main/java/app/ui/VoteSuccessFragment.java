/*
 * Shows a vote confirmation screen: once the bundle is ready it sets the activity title, reads the
 * "DATA" and "EXTRA" arguments, shows DATA with its middle segment in bold and EXTRA as the
 * message, and sends action 186 to the navigator when OK is tapped.
 */
package app.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

public class VoteSuccessFragment extends BaseFragment {

  private TextView contestantsView;
  private TextView messageView;
  private View okButton;
  private String dataNames;
  private String extraText;

  public VoteSuccessFragment() {
    super.layoutRes = R.layout.fragment_blaze_vote_success_screen;
  }

  @Override public void onBundleReady(Bundle bundle) {
    showActivityMessageWithFlag(getString(R.string.ml_blaze_shake_to_vote_success_title), true);
    if (getArguments() != null) {
      Bundle args = getArguments();
      if (args.containsKey("DATA")) {
        dataNames = args.getString("DATA");
      }
      if (args.containsKey("EXTRA")) {
        extraText = args.getString("EXTRA");
      }
    }
    okButton = rootView.findViewById(R.id.fragment_blaze_shake_to_vote_ok_button);
    contestantsView = (TextView) rootView.findViewById(R.id.fragment_blaze_contestants);
    messageView = (TextView) rootView.findViewById(R.id.fragment_blaze_message);
    // When DATA is absent dataNames is null, and toBoldNames falls back to empty text.
    contestantsView.setText(toBoldNames(dataNames));
    messageView.setText(extraText);
    okButton.setOnClickListener(this);
  }

  private Spanned toBoldNames(final String bothContestants) {
    try {
      // Expects three parts split by "%", e.g. "A%B%C" shows A, then B in bold, then C; fewer
      // parts throw and are caught below, and since split drops trailing empty parts, "A%B%" also
      // falls back.
      final String[] splited = bothContestants.split("%");
      return Html.fromHtml(splited[0] + "<b>" + splited[1] + "</b>" + splited[2]);
    } catch (final Exception exp) {
      Logger.error("BlazeShakeToVoteSuccessFragment",
          "BlazeVoting Exception while converting contestant names to bold ", exp);
      // This fallback renders the raw text with its '%' marks still in it. If the argument was
      // null, an empty string is rendered instead.
      return Html.fromHtml(bothContestants == null ? "" : bothContestants);
    }
  }

  @Override public void onClick(final View v) {
    if (v.getId() == R.id.fragment_blaze_shake_to_vote_ok_button) {
      navigator.onViewAction(186, null, null);
    }
  }

  @Override protected void handleSuccess(String errorMessage, int errorCode) throws Exception {

  }
}
