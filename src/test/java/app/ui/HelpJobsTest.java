package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 56-65: help, support and information, run from the home activity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest extends JobTestBase {

    /** Job 56: the store locator lists the backend's shops grouped by town. */
    @Test
    public void storeLocatorListsTheShops() throws Exception {
        signIn().onViewAction(29, null, null);
        pump(2);
        assertNotNull(shown(AllShopsFragment.class));
        assertTrue(screenText(), screenText().contains("Nairobi") && screenText().contains("Mombasa"));
    }

    /** Job 57: "Get in touch", then live chat, opens the backend's chat page in the in-app web view. */
    @Test
    public void liveChatOpensTheBackendChatPage() throws Exception {
        signIn().onViewAction(33, null, null);
        pump(1);
        shown(ContactUsFragment.class).getView().findViewById(R.id.btn_live_chat).performClick();
        pump(1);
        WebFragment page = shown(WebFragment.class);
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://127.0.0.1:") && url.endsWith("/selfcare/livechat"));
    }

    /** Job 58: the service-request tab lists the line's requests with their status. */
    @Test
    public void serviceRequestsAreListedWithStatus() throws Exception {
        me.serviceRequests.add(new String[]{"SR12345678", "Network", "No signal at home", "Open", "1/12/26 at 9:00 AM"});
        signIn().onViewAction(41, null, null);
        pump(1);
        ((androidx.viewpager.widget.ViewPager) shown(TabbedFragment.class).getView().findViewById(R.id.view_pager))
                .setCurrentItem(1);
        pump(2);
        assertNotNull(shown(ItemListFragment2.class));
        assertTrue(screenText(), screenText().contains("SR12345678 Network") && screenText().contains("No signal at home"));
    }

    /** Job 59: general feedback is raised as a service request and its reference is shown. */
    @Test
    public void feedbackIsRaisedAndItsReferenceShown() throws Exception {
        signIn().onViewAction(32, null, null);
        pump(1);
        View page = shown(FeedbackFragment.class).getView();
        ((EditText) page.findViewById(R.id.emailEt)).setText("alice@example.com");
        ((EditText) page.findViewById(R.id.phoneEt)).setText("0712000001");
        ((EditText) page.findViewById(R.id.messageEt)).setText("The balance screen is slow");
        page.findViewById(R.id.submitButton).performClick();
        pump(2);
        assertEquals(1, me.serviceRequests.size());
        assertEquals("The balance screen is slow", me.serviceRequests.get(0)[2]);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(me.serviceRequests.get(0)[0]));
    }

    /** Job 60: the knowledge base shows the help page from the backend's server in the web view. */
    @Test
    public void knowledgeBaseLoadsTheHelpPageFromTheBackend() throws Exception {
        signIn().onViewAction(28, null, null);
        pump(1);
        WebFragment page = shown(WebFragment.class);
        assertNotNull(shown(KnowledgeBaseFragment.class));
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://127.0.0.1:") && url.endsWith("/selfcare/help"));
    }

    /** Job 61: About shows the app version and the last login the backend recorded. */
    @Test
    public void aboutShowsVersionAndLastLogin() throws Exception {
        signIn().onViewAction(188, null, null);
        pump(2);
        assertNotNull(shown(AboutUsFragment.class));
        assertTrue(screenText(), screenText().contains("Version "));
        assertTrue(screenText(), screenText().contains("LAST LOGIN: " + new java.text.SimpleDateFormat(
                "d/M/yy", java.util.Locale.ENGLISH).format(new java.util.Date(me.lastLogin))));
    }

    /** Job 62: the inbox lists the line's notifications. */
    @Test
    public void inboxListsTheNotifications() throws Exception {
        me.notifications.add(new String[]{"P1", "Double data weekend", "Buy any bundle and get double.", "false"});
        signIn().onViewAction(146, null, null);
        pump(2);
        assertNotNull(shown(NotificationsFragment.class));
        assertTrue(screenText(), screenText().contains("Double data weekend"));
    }

    /** Job 64: tell a friend opens the share sheet with a plain-text message. */
    @Test
    public void tellAFriendOpensTheShareSheet() throws Exception {
        signIn().onViewAction(31, null, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    /** Job 65: update opens the app's page in the store. */
    @Test
    public void updateOpensTheStorePage() throws Exception {
        signIn().onViewAction(248, null, null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details")
                && store.getDataString().contains(activity.getPackageName()));
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
