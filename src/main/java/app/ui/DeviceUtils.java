/*
 * Static helpers that classify the signed-in subscriber and act on that classification: role
 * checks on the profile's role code gated by the ready flag, display-name lookups, choosing the
 * home screen, an upgrade prompt, tab and view styling, and loading a gallery image upright. Most
 * checks take a ProfileInfo or load one through AppSession.getDefault().loadPrepaidSummary(), and
 * hasNullArgument guards their null inputs. The public static booleans are process-wide switches
 * read by these checks.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.alnoto.selfcare.safaricom.HomeActivity;
import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.activity.BlazeOptInActivity;
import com.alnoto.selfcare.safaricom.base.BaseActivity;
import com.alnoto.selfcare.safaricom.custom.TitlePageIndicator;
import com.alnoto.selfcare.safaricom.ui.blaze.activity.BlazeHomeActivity;
import com.alnoto.selfcare.safaricom.ui.platinum.ui.DPExploreActivity;
import com.alnoto.selfcare.safaricom.ui.platinum.ui.DPHomeActivity;

import java.util.HashMap;

public class DeviceUtils {

    public static boolean exploreEnabled;
    // When set, every user counts as platinum and none as explore platinum
    public static boolean testMode;
    public static boolean debugMode;
    public static boolean homeEnabled;
    /** Build switches: M-Pesa on demand and the PIN on the app (POA) shown whatever the customer's services say. */
    public static boolean mpesaOnDemandOverride;
    public static boolean poaOverride;
    /** Build switch: treat every user as eligible (AppUtils2.isEligibleUser). */
    public static boolean forceEnabled;
    /** Build switch for the newer dialog and screen design. */
    public static boolean newDesignEnabled;

    /** Tab styling is skipped when there is no tab layout to style. */
    public static boolean isTabStyleSkipped(com.google.android.material.tabs.TabLayout tabs) {
        return hasNullArgument(tabs);
    }

    public static boolean isNewDesign() {
        return newDesignEnabled;
    }

    public static boolean isTabletDevice() {
        return isTablet();
    }

    /** Whether the device has a tablet-sized screen (smallest width of 600 dp or more). */
    public static boolean isTablet() {
        // Reads the system-wide configuration, so it needs no Context; a smallest width of 600 dp
        // counts as a tablet, 599 dp does not.
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether the signed-in subscriber's service is prepaid (false with no profile). */
    public static boolean isPrepaidUser() {
        ProfileInfo summary = AppSession.getDefault().loadPrepaidSummary();
        return summary != null && summary.isPrepaidService();
    }

    /** Whether the signed-in subscriber's service is postpaid (false with no profile). */
    public static boolean isPostpaidUser() {
        ProfileInfo summary = AppSession.getDefault().loadPrepaidSummary();
        return summary != null && summary.isPostpaidService();
    }

    public static boolean isPlatinumUser() {
        return isPlatinum(AppSession.getDefault().loadPrepaidSummary());
    }

    public static boolean isPlatinum(ProfileInfo summary) {
        // Outside testMode the profile must be non-null, pass isAccountReady and carry the role
        // code "Platinum" ignoring case; a null profile or an empty role code gives false.
        return testMode || (!hasNullArgument(summary) && isAccountReady(summary) ?
                !TextUtils.isEmpty(summary.getRoleCode()) &&
                        summary.getRoleCode().equalsIgnoreCase("Platinum") : false);
    }

    public static boolean isExplorePlatinum(ProfileInfo summary) {
        // Needs a non-null, ready profile whose role code is "ExplorePlatinum" ignoring case; a
        // "Platinum" role code does not match, so no profile counts as both platinum and explore
        // platinum.
        return !testMode && !hasNullArgument(summary) && isAccountReady(summary) ?
                !TextUtils.isEmpty(summary.getRoleCode()) &&
                        summary.getRoleCode().equalsIgnoreCase("ExplorePlatinum") : false;
    }

    public static boolean isStandardUser() {
        return isStandardUser(AppSession.getDefault().loadPrepaidSummary());
    }

    public static boolean isStandardUser(ProfileInfo summary) {
        // Standard means none of the four other home types applies, the same case that reaches the
        // final branch of navigateToHome; a null profile is not standard.
        return summary != null && !summary.isBlazeUser() && !summary.isBlazeOptinUser() &&
                !isExploreUser(summary) && !isPlatinumHome(summary);
    }

    public static boolean isBackToSafaricom(ProfileInfo userInfo) {
        // The three flag-23 checks compare getFlag23Value() ignoring case and return false for a
        // null profile or an empty value.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getFlag23Value()) &&
                userInfo.getFlag23Value().equalsIgnoreCase("BackToSafaricom");
    }

    public static boolean isExploreAction(ProfileInfo userInfo) {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getFlag23Value()) &&
                userInfo.getFlag23Value().equalsIgnoreCase("ExplorePlatinum");
    }

    public static boolean isBackToPlatinumAction(ProfileInfo userInfo) {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getFlag23Value()) &&
                userInfo.getFlag23Value().equalsIgnoreCase("BackToPlatinum");
    }

    public static boolean isPlatinumHome(ProfileInfo summary) {
        return isPlatinum(summary);
    }

    public static boolean isAccountReady(ProfileInfo summary) {

        if(hasNullArgument(summary)) return false;

        // isFlag25 gates both platinum role checks: with it false, even a "Platinum" role code is
        // not platinum outside testMode.
        return summary.isFlag25();
    }

    public static boolean isExploreUser(ProfileInfo summary) {
        return isExplorePlatinum(summary);
    }

    public static void saveDisplayName(String displayName) {
        // The name stored here is the one getDisplayName prefers for platinum and explore platinum
        // users.
        EventTracker.getInstance().saveValue(AppSession.CODE_12007, displayName);
    }

    public static String getDisplayName(ProfileInfo summary) {
        // Only platinum and explore platinum users use the stored name; for other users, or when
        // it is empty, the first and last names are joined with one space, so "Jane" and "Doe"
        // give "Jane Doe".
        if (isPlatinum(summary) || isExplorePlatinum(summary)) {
            String displayName = EventTracker.getInstance().readValue(AppSession.CODE_12007);
            if (!TextUtils.isEmpty(displayName))
                return displayName;
        }
        return summary.getFirstName() + " " + summary.getLastName();
    }

    public static String getFirstName(ProfileInfo summary) {
        String displayName = getDisplayName(summary);
        // Splits on single spaces, so "Jane Mary Doe" gives "Jane".
        String[] names = displayName.split(" ");
        return names.length > 0 ? names[0] : "";
    }


    public static String getLastName(ProfileInfo summary) {
        String displayName = getDisplayName(summary);
        String[] names = displayName.split(" ");
        // Takes the last word, so "Jane Mary Doe" gives "Doe", while a one-word name gives "".
        return names.length > 1 ? names[names.length - 1] : "";
    }

    public static void openDefaultScreen(final BaseActivity activity) {
        final HashMap<String, String> data = new HashMap<>();
        data.put("action", "");
        RequestManager.getInstance().sendRequest(activity, data, 1, true, true);
    }

    public static void showUpgradePrompt(final BaseActivity activity) {
        new MessageDialog(activity, activity.getString(R.string.title_upgrade_account),
                activity.getString(R.string.txt_msg_upgrade_to_platinum_prompt), activity.getString(R.string.upgrade),
                activity.getString(R.string.txt_not_now), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                // The profile is reloaded when the button is pressed, not when the dialog opens.
                // Explore platinum users go back to explore, platinum users whose flag 23 is
                // "BackToSafaricom" go back to platinum, and anyone else gets no action.
                final ProfileInfo userInfo = AppSession.getDefault().loadPrepaidSummary();
                if (isExplorePlatinum(userInfo))
                    RequestManager.getInstance().backToExplore(activity);
                else if (isPlatinum(userInfo) && isBackToSafaricom(userInfo))
                    RequestManager.getInstance().backToPlatinum(activity);
            }

            @Override
            public void onCancel() {
            }
        }, true);
    }

    public static boolean isEmptyAccount(final AccountInfo account) {
        // && binds tighter than ||, so this is true for a null account or when all three fields
        // are empty; one non-empty field makes it false.
        return account == null || TextUtils.isEmpty(account.getPrimaryField()) &&
                TextUtils.isEmpty(account.getSecondaryField()) && TextUtils.isEmpty(account.getTertiaryField());
    }

    public static boolean hasNullArgument(Object ... args) {
        // Calling with no arguments, or with a null array, counts as having a null argument and
        // returns true; otherwise any single null element returns true, so (activity, null) gives
        // true.
        if(args != null && args.length > 0) {
            for (Object arg : args) {
                if (arg == null) return true;
            }
            return false;
        }

        return true;
    }

    public static void navigateToHome(final BaseActivity activity, final ProfileInfo userProfile) {
        // Passes a new empty Bundle so the target screen always receives extras.
        navigateToHome(activity, userProfile, new Bundle());
    }

    public static void navigateToHome(final BaseActivity activity, final ProfileInfo userProfile, Bundle extras) {

        if (hasNullArgument(userProfile, activity)) return;

        if (userProfile != null) {
            // Order decides the screen when several checks hold: the isBlazeUser and
            // isBlazeOptinUser flags win over the role code, explore platinum is tested before
            // platinum, and anyone left goes to HomeActivity. In testMode every profile that is
            // neither a blaze nor an opt-in user reaches DPHomeActivity.
            if(userProfile.isBlazeUser())
                activity.startScreen(activity, BlazeHomeActivity.class, extras);
            else if(userProfile.isBlazeOptinUser())
                activity.startScreen(activity, BlazeOptInActivity.class, extras);
            else if (isExploreUser(userProfile))
                activity.startScreen(activity, DPExploreActivity.class, extras);
            else if(isPlatinumHome(userProfile))
                activity.startScreen(activity, DPHomeActivity.class, extras);
            else
                activity.startScreen(activity, HomeActivity.class, extras);
        }
    }

    /**
     * Static styling helpers for tab layouts and single views; each method returns without change
     * when given a null view, context or tab layout.
     */
    public static class TintHelper{

        public static void stylePlatinumTabs(Context context, TabLayout tabLayout) {

            if(hasNullArgument(context, tabLayout)) return;

            // Platinum tabs use the platinum card background, a white indicator and white text for
            // both the selected and unselected states.
            tabLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.platinum_card_bg));
            tabLayout.setSelectedTabIndicatorColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
            tabLayout.setTabTextColors(
                    androidx.core.content.ContextCompat.getColor(context, R.color.white),
                    androidx.core.content.ContextCompat.getColor(context, R.color.white)
            );

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // Assumes the TabLayout's first child is a ViewGroup holding one tab view per tab,
                // in tab order; each tab view's TextView children get the bold font chosen by
                // AppUtils2.isEligibleUser().
                ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                ViewGroup tabView = (ViewGroup) vg.getChildAt(i);

                for(int j = 0; j < tabView.getChildCount(); j++){
                    if(tabView.getChildAt(j) instanceof TextView){
                        if (AppUtils2.isEligibleUser())
                            ((TextView)tabView.getChildAt(j)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
                        else
                            ((TextView)tabView.getChildAt(j)).setTypeface(FontLoader.getTypeface(FontStyle.OpenSansBold));
                    }
                }

                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                // setMargins takes pixels, so the 5 px side gap is not scaled by density;
                // requestLayout makes the new margins take effect.
                p.setMargins(5, 0, 5, 0);
                tabView.requestLayout();
            }
        }

        public static void styleStandardTabs(Context context, TabLayout tabLayout) {

            if(hasNullArgument(context, tabLayout)) return;

            // Same walk over the tab views as stylePlatinumTabs, but it only sets the medium font
            // and the margins and leaves colours untouched.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                ViewGroup tabView = (ViewGroup) vg.getChildAt(i);

                for(int j = 0; j < tabView.getChildCount(); j++){
                    if(tabView.getChildAt(j) instanceof TextView){
                        ((TextView)tabView.getChildAt(j)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
                    }
                }

                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                p.setMargins(5, 0, 5, 0);
                tabView.requestLayout();
            }
        }

        /** Same as applyTypeface (the int is a font resource). */
        public static void applyStyle(View view, int typeface) {
            applyTypeface(view, typeface);
        }

        public static void apply(View view, int typeface) {
            applyTypeface(view, typeface);
        }

        public static void applyBackground(View view, int drawableRes) {
            if (hasNullArgument(view)) return;
            view.setBackgroundResource(drawableRes);
        }

        /** Colours a text view's text (a button's too) with the colour resource, other views' background tint. */
        public static void applyTint(View view, int colorRes) {
            if (hasNullArgument(view)) return;
            android.content.res.ColorStateList colors = androidx.core.content.ContextCompat.getColorStateList(view.getContext(), colorRes);
            // Buttons extend TextView, so they get a text colour rather than a background tint.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colors);
            } else {
                androidx.core.view.ViewCompat.setBackgroundTintList(view, colors);
            }
        }

        public static void applyTypeface(View view, int typeface){

            if(hasNullArgument(view)) return;

            // TextViews and TitlePageIndicator views take the font loaded through
            // ResourcesCompat.getFont; any other view is left unchanged.
            if(view instanceof TextView){
                ((TextView) view).setTypeface(androidx.core.content.res.ResourcesCompat.getFont(view.getContext(), typeface));
            }

            if(view instanceof TitlePageIndicator)
                ((TitlePageIndicator)view).setTypeface(androidx.core.content.res.ResourcesCompat.getFont(view.getContext(), typeface));
        }
    }

    public static Bitmap loadRotatedBitmap(Context context, Uri uriImage) {
        // Asks the media provider for the file path of the image behind the URI and its stored
        // rotation in degrees.
        String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION };

        Cursor cursor = context.getContentResolver().query(uriImage, filePathColumn, null, null, null);
        if(cursor!=null){
            // Only the first row is read, and the cursor is closed before the file is decoded.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

            int orientation = cursor.getInt(cursor.getColumnIndex(filePathColumn[1]));

            String filePath = cursor.getString(columnIndex);
            cursor.close();

            BitmapFactory.Options options = ButtonStyler.getScaledBitmapOptions(filePath, 0, 0);
            Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options);

            // Rotate by the orientation stored with the image
            if(orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation);
                // An orientation of 90 turns a 400 x 300 bitmap into 300 x 400; the filter flag
                // smooths the resampled pixels.
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            }

            return scaledBitmap;

        } else
            return null;
    }

}
