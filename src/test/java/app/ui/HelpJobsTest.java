package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.backend.BackendStandIn;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Help, support and information, run from the home activity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest extends JobTestBase {

    /** The store locator lists the backend's shops by town; opening a second town shows its shops. */
    @Test
    public void storeLocatorOpensOneTownAfterAnother() throws Exception {
        signIn().onViewAction(29, null, null);
        pump(2);
        ExpandableListView towns = shown(AllShopsFragment.class).getView().findViewById(R.id.elShopList);
        towns.expandGroup(0);    // as a tap on the town does: Mombasa
        pump(1);
        towns.expandGroup(1);    // then Nairobi, which closes Mombasa
        pump(1);
        assertTrue(screenText(), screenText().contains("Kimathi Street shop") && !screenText().contains("Moi Avenue shop"));
    }

    /** "Get in touch", then Twitter, confirmed with Yes, opens the operator's Twitter page; the click is tracked. */
    @Test
    public void twitterOpensTheOperatorsPageAndTheClickIsTracked() throws Exception {
        signIn().onViewAction(33, null, null);
        pump(1);
        shown(ContactUsFragment.class).getView().findViewById(R.id.btn_twitter_call).performClick();
        pump(1);
        TextView yes = ShadowDialog.getLatestDialog().findViewById(R.id.button_negative);
        assertTrue(yes.getText().toString(), "Yes".equalsIgnoreCase(yes.getText().toString()));
        yes.performClick();
        pump(2);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/selfcare/twitter"));
        assertEquals(Arrays.asList("twitter"), me.clicks);
    }

    /** A new request, raised on the New Request tab, gets a reference and is listed with its status. */
    @Test
    public void newServiceRequestIsRaisedAndListed() throws Exception {
        signIn().onViewAction(41, null, null);
        pump(2);
        View tab = shown(PrimaryTabFragment.class).getView();
        Spinner categories = tab.findViewById(R.id.category_spinner);
        for (int i = 0; i < categories.getCount(); i++) {
            if ("Network".equals(categories.getItemAtPosition(i))) {
                categories.setSelection(i);
            }
        }
        pump(1);
        assertEquals("No network signal", ((Spinner) tab.findViewById(R.id.item_spinner)).getSelectedItem());
        ((EditText) tab.findViewById(R.id.primary_tab_edit_text)).setText("0712000001");
        tab.findViewById(R.id.pin_id_6be).performClick();
        pump(2);
        assertEquals(1, me.serviceRequests.size());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(me.serviceRequests.get(0)[0]));
        ShadowDialog.getLatestDialog().dismiss();
        ((ViewPager) shown(TabbedFragment.class).getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        pump(2);
        assertTrue(screenText(), screenText().contains(me.serviceRequests.get(0)[0] + " Network")
                && screenText().contains("No network signal"));
    }

    /** The app rated four stars with a reason; the backend records it and thanks the user. */
    @Test
    public void ratingIsSentAndThanked() throws Exception {
        signIn().onViewAction(32, null, null);
        pump(1);
        ((ViewPager) shown(FeedbackAndRatingFragment.class).getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        pump(1);
        View page = shown(RatingFragment.class).getView();
        ((RatingBar) page.findViewById(R.id.ratingBar)).setRating(4);
        ((RadioButton) page.findViewById(R.id.radio_button_2)).performClick();
        page.findViewById(R.id.tv_submit).performClick();
        pump(2);
        assertEquals(1, me.ratings.size());
        assertEquals(Arrays.asList("4.0", ((RadioButton) page.findViewById(R.id.radio_button_2)).getText().toString()),
                Arrays.asList(me.ratings.get(0)));
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Thank you for rating us 4 stars."));
    }

    /** The rating bar dragged from three stars down to none keeps one star, and one star is what is sent. */
    @Test
    public void ratingDraggedToNoStarsSendsOneStar() throws Exception {
        signIn().onViewAction(32, null, null);
        pump(1);
        ((ViewPager) shown(FeedbackAndRatingFragment.class).getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        pump(1);
        View page = shown(RatingFragment.class).getView();
        ((RatingBar) page.findViewById(R.id.ratingBar)).setRating(3);
        ((RatingBar) page.findViewById(R.id.ratingBar)).setRating(0);
        ((RadioButton) page.findViewById(R.id.radio_button_2)).performClick();
        page.findViewById(R.id.tv_submit).performClick();
        pump(2);
        assertEquals("1.0", me.ratings.get(0)[0]);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Thank you for rating us 1 stars."));
    }

    /** The knowledge base shows the help page, served by the backend's server, in the web view. */
    @Test
    public void knowledgeBaseLoadsTheHelpPageFromTheBackend() throws Exception {
        signIn().onViewAction(28, null, null);
        pump(1);
        WebFragment page = shown(WebFragment.class);
        assertNotNull(shown(KnowledgeBaseFragment.class));
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(url, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Help</h1>"));
        }
    }

    /** About shows the app version and the last login the backend recorded. */
    @Test
    public void aboutShowsVersionAndLastLogin() throws Exception {
        signIn().onViewAction(188, null, null);
        pump(2);
        assertNotNull(shown(AboutUsFragment.class));
        assertTrue(screenText(), screenText().contains("Version "));
        assertTrue(screenText(), screenText().contains("LAST LOGIN: " + new java.text.SimpleDateFormat(
                "d/M/yy", java.util.Locale.ENGLISH).format(new java.util.Date(me.lastLogin))));
    }

    /** The inbox lists the line's notifications; one opened is read, one deleted (confirmed) is gone. */
    @Test
    public void inboxReadsAndDeletesNotifications() throws Exception {
        me.notifications.add(new String[]{"P1", "Double data weekend", "Buy any bundle and get double.", "false"});
        me.notifications.add(new String[]{"P2", "Your bill is ready", "Your March bill is KSh 1,200.", "false"});
        signIn().onViewAction(146, null, null);
        pump(2);
        RecyclerView list = shown(NotificationsFragment.class).getView().findViewById(R.id.notificationList);
        list.getChildAt(0).performClick();
        pump(2);
        assertEquals("true", me.notifications.get(0)[3]);
        ((DataBindingBase) DataBindingUtil.getBinding(list.getChildAt(1))).deleteButton2.performClick();
        pump(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_form_button_positive).performClick();
        pump(2);
        assertEquals(1, me.notifications.size());
        assertTrue(screenText(), screenText().contains("Double data weekend") && !screenText().contains("Your bill is ready"));
    }

    /** A deleted notification's row tapped again as it leaves the list is ignored; the inbox stays open. */
    @Test
    public void deletedNotificationTappedAgainAsItLeaves() throws Exception {
        me.notifications.add(new String[]{"P1", "Double data weekend", "Buy any bundle and get double.", "true"});
        me.notifications.add(new String[]{"P2", "Your bill is ready", "Your March bill is KSh 1,200.", "true"});
        signIn().onViewAction(146, null, null);
        pump(2);
        RecyclerView list = shown(NotificationsFragment.class).getView().findViewById(R.id.notificationList);
        View row = list.getChildAt(1);
        ((DataBindingBase) DataBindingUtil.getBinding(row)).deleteButton2.performClick();
        pump(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_form_button_positive).performClick();
        pump(2);
        row.performClick();   // the second tap lands on the row as it goes
        pump(1);
        assertEquals(1, me.notifications.size());
        assertNotNull(shown(NotificationsFragment.class));
        assertTrue(screenText(), screenText().contains("Double data weekend"));
    }

    /** At the home screen's start the line's in-app message shows as a card greeting the user. */
    @Test
    public void inAppMessageShowsAtTheStart() throws Exception {
        me.inAppMessages.add(new String[]{"GENERIC", "Double data on every bundle this weekend."});
        signIn();
        pump(2);
        assertNotNull(shown(InAppMessagesFragment.class));
        assertTrue(screenText(), screenText().contains("Hi Alice,")
                && screenText().contains("Double data on every bundle this weekend."));
    }

    /** Tell a friend opens the share sheet with the operator's message and the app's link. */
    @Test
    public void tellAFriendSharesTheMessage() throws Exception {
        signIn().onViewAction(31, null, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("/selfcare/app"));
    }

    /** With a newer release out, the launch offers the update, which opens the app's page in the store. */
    @Test
    public void launchOffersTheNewReleaseInTheStore() throws Exception {
        BackendStandIn.backend().release("2.0", false);
        BackendStandIn.backend().onMobileData(NUMBER);
        launch();
        View prompt = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertTrue(text(prompt), text(prompt).contains("Version 2.0 of the app is out."));
        tap(prompt, activity.getString(R.string.button_update));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details")
                && store.getDataString().contains(activity.getPackageName()));
    }

    /** Taps the view that shows that label. */
    private static void tap(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    /** A message dialog built with a title, a message and the flag shows both texts. */
    @Test
    public void flaggedMessageDialogShowsTitleAndMessage() throws Exception {
        launch();
        new MessageDialog(activity, "Notice", "Your line is ready.", null, true);
        String shownText = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shownText, shownText.contains("Notice") && shownText.contains("Your line is ready."));
    }
}
