/*
 * Lets the user pick one contestant from radio buttons and submit that choice as a vote. Each
 * button carries its contestant's mentorId as its tag, so the vote button only needs the checked
 * button to build the request. Replies are told apart by their tag: the contestant list fills the
 * radio group, a successful vote moves on to the success screen, and a failed vote shows its
 * message as an error.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alnoto.selfcare.safaricom.base.BaseActivityHome;
import com.alnoto.selfcare.safaricom.model.BlazeMentor;

import java.util.HashMap;

/**
 * Blaze "shake to vote" screen (action 184, opened when the shake configuration carries the VOTE
 * tag). The contestants are the mentor list (request 116); its button sends the chosen one's
 * mentorId (request 189); the reply opens VoteSuccessFragment with the voted names ("DATA", the
 * reply's data) and the reply's message ("EXTRA"). Failures of 189 are shown here.
 */
public class BlazeShakeToVoteFragment extends BaseFragment {

    public BlazeShakeToVoteFragment() {
        // Layout and ready flag are BaseFragment fields, filled here in the constructor.
        layoutRes = R.layout.fragment_blaze_shake_to_vote;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessageWithFlag(getString(R.string.blaze_vote_title), true);
        rootView.findViewById(R.id.voteButton).setOnClickListener(this);
        // The reply comes back later through handleSuccess with tag 116.
        RequestManager.getInstance().requestMentorList(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voteButton) {
            RadioGroup choices = (RadioGroup) rootView.findViewById(R.id.voteChoices);
            // With nothing checked, the id is -1 and findViewById returns null, so no vote is sent
            // without a choice.
            View choice = choices.findViewById(choices.getCheckedRadioButtonId());
            if (choice != null) {
                HashMap<String, String> params = new HashMap<>();
                // The tag is the mentorId string that handleSuccess stored on the button.
                params.put("mentorId", (String) choice.getTag());
                RequestManager.getInstance().requestOffersWithParams(this, params);
            }
        }
    }

    /** Successful replies: the contestants (116) become the choices; the vote (189) is shown done. */
    @Override
    protected void handleSuccess(String response, int tag) throws Exception {
        if (tag == 116) {
            RadioGroup choices = (RadioGroup) rootView.findViewById(R.id.voteChoices);
            for (BlazeMentor mentor : new BlazeMentor(response).getMentors()) {
                RadioButton button = new RadioButton(getActivity());
                // Each button needs a unique id so the RadioGroup can keep only one checked and
                // report which one it is.
                button.setId(View.generateViewId());
                button.setText(mentor.getMentorName());
                button.setTag(mentor.getMentorId());
                // Buttons are appended, so a second 116 reply adds another set beside the first.
                choices.addView(button);
            }
        }
        // A 116 reply also ends here; only 189 goes on to open the success screen.
        if (tag != 189) {
            return;
        }
        ServerResponse serverResponse = new ServerResponse(response);
        Bundle result = new Bundle();
        result.putString("DATA", serverResponse.getData());
        result.putString("EXTRA", serverResponse.getMessage());
        ((BaseActivityHome) getActivity()).openFragment(VoteSuccessFragment.class, result);
    }

    @Override
    protected void handleResponse(int tag, String response) throws Exception {
        if (tag == 189) {
            ServerResponse serverResponse = new ServerResponse(response);
            showError(TextUtils.isEmpty(serverResponse.getMessage())
                    ? serverResponse.getMessage() : serverResponse.getMessage());
        }
    }
}
