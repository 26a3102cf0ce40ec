package app.ui;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Blaze "chat with customer care" page (action 159, from the Blaze common dialogue and deep link
 * chatblazecustcare): the customer-care chat opened in the in-app web page, at argument "URL" or,
 * when none is given, at the chat address of the app configuration (the one SupportFragment's chat
 * button uses).
 */
public class ChatFragment extends WebFragment {

    public ChatFragment() {
        screenId = 98;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // Arguments may be absent; an empty bundle is set so the defaults below have somewhere to
        // go.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        Bundle args = getArguments();
        // Only a missing or empty URL or TITLE is filled in; a value the caller passed is kept.
        if (TextUtils.isEmpty(args.getString("URL"))) {
            args.putString("URL", AppSession.getDefault().loadPrepaidModel().getParam41Value());
        }
        if (TextUtils.isEmpty(args.getString("TITLE"))) {
            args.putString("TITLE", getString(R.string.chat_with_blaze));
        }
        super.onBundleReady(bundle);
    }
}
