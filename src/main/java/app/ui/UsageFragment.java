/*
 * Shows a two-column grid of mentors loaded from the server. Each time the fragment becomes
 * visible, it requests the list after a 500 ms delay. A successful response with code 0 is stored
 * in the app session, read back as mentor objects and bound to a new adapter. Tapping a card
 * passes the mentor held in its tag to the navigator under the "TITLE" key.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.model.BlazeMentor;

import java.util.ArrayList;

public class UsageFragment extends BaseContentFragment {

    ArrayList<BlazeMentor> mentors = new ArrayList<>();
    private RecyclerView mentorList;

    public UsageFragment() {
        isReady = true;
        layoutRes = R.layout.fragment_mentors;
    }

    @Override
    public void onBundleReady(Bundle args) {
        showActivityMessageWithFlag(getString(R.string.show_json), false);
        // Pan mode keeps the window from resizing when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mentorList = rootView.findViewById(R.id.mentorList);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mentorList.setLayoutManager(layoutManager);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        try {
            switch (v.getId()) {
                // A card without a tag is ignored; a tag of another type throws on the cast and is
                // only logged.
                case R.id.card:
                    Bundle args = new Bundle();
                    BlazeMentor mentor = (BlazeMentor) v.getTag();
                    if (mentor != null) {
                        args.putParcelable("TITLE", mentor);
                        navigator.onViewAction(95, null, args);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Logger.error("MentorProfilesFragment", "onClick", ex);
        }
    }

    @Override
    protected void handleSuccess(String json, int reqCode) throws Exception {
        super.handleSuccess(json, reqCode);

        // The list is read back from the session after the JSON is stored. An empty list leaves
        // any earlier adapter in place, and parse errors are silently dropped.
        if (reqCode == 116) {
            try {
                ServerResponse response = new ServerResponse(json);
                if (response.getCode() == 0) {
                    AppSession.getDefault().setMentorModel(json);
                    mentors = AppSession.getDefault().getMentorModel().getMentors();
                    if (mentors.size() > 0) {
                        MentorGridAdapter adapter = new MentorGridAdapter(mentors, this);
                        mentorList.setAdapter(adapter);
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onBecameVisible() {

        // The Handler is bound to the calling thread's looper and runs the request 500 ms later;
        // each visibility change schedules another request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().requestMentorList(UsageFragment.this);
            }
        }, 500);
    }

    @Override
    public void onResume() {
        // Records the screen view for analytics on every resume.
        super.onResume();

        Analytics.trackScreenById(87);
    }
}
