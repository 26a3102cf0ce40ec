/*
 * Shows a help message with a single action button that tells the parent fragment it is done. The
 * view is inflated once and cached in rootView, with the layout chosen by whether the prepaid
 * summary is active; later calls return the same view. The parent fragment must implement
 * DoneListener, or the cast throws ClassCastException. With no parent, the listener is null and
 * button taps do nothing.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoto.selfcare.safaricom.MyApplication;

public class HelpPromptFragment extends Fragment {
    MyApplication app;
    DoneListener listener;
    CardSession tracker;
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            if (AppSession.getDefault().loadPrepaidSummary().isActive()) {
                rootView = inflater.inflate(R.layout.help_prompt_fragment, null);
            } else {
                rootView = inflater.inflate(R.layout.help_prompt_fragment_ep, null);
            }
            messageView = (TextView) rootView.findViewById(R.id.message);
            actionButton = rootView.findViewById(R.id.action_button);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyListener();
                }
            });
            app = (MyApplication) getActivity().getApplication();

            listener = (DoneListener) getParentFragment();
            tracker = new CardSession(getActivity());
        }

        return rootView;
    }

    TextView messageView;
    View actionButton;
    View rootView;
    private void notifyListener() {

        if (listener != null) {
            listener.onDone();
        }
    }
}
