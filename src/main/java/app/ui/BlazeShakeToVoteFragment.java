package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

/**
 * Blaze "shake to vote" screen (action 184, opened when the shake configuration carries the VOTE
 * tag). Its button sends the vote (request 189); the reply opens VoteSuccessFragment with the
 * voted names ("DATA") and the reply's message ("EXTRA"). Failures of 189 are shown here.
 */
public class BlazeShakeToVoteFragment extends BaseFragment {

    public BlazeShakeToVoteFragment() {
        layoutRes = R.layout.fragment_blaze_shake_to_vote;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessageWithFlag(getString(R.string.blaze_vote_title), true);
        rootView.findViewById(R.id.voteButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voteButton) {
            RequestManager.getInstance().requestOffersWithParams(this, null);
        }
    }

    @Override
    protected void handleResponse(int tag, String response) throws Exception {
        if (tag != 189) {
            return;
        }
        ServerResponse serverResponse = new ServerResponse(response);
        Bundle result = new Bundle();
        result.putString("DATA", serverResponse.getMessage());
        result.putString("EXTRA", serverResponse.getMessage());
        ((BaseActivityHome) getActivity()).openFragment(VoteSuccessFragment.class, result);
    }

    @Override
    protected void handleError(String response, int tag) throws Exception {
        if (tag == 189) {
            ServerResponse serverResponse = new ServerResponse(response);
            showError(TextUtils.isEmpty(serverResponse.getMessage())
                    ? serverResponse.getMessage() : serverResponse.getMessage());
        }
    }
}
