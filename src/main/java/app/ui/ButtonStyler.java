/*
 * Gathers static helpers that screens call directly, with no shared state beyond the app session
 * some of them read. Several methods are aliases that forward to one implementation: style and
 * styleRadioButton, createContact, toCalendar, getCurrentDate and the openDatePicker variants
 * behave exactly like the methods they call. Date text always goes through the single dd/MM/yyyy
 * pattern, the two bitmap helpers share one sample-size rule, and the phone helpers read the
 * session's prepaid configuration and profile. The private constructor keeps the class from being
 * instantiated.
 */
package app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.model.ContactModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Shared view and data helpers of the screens: keyboard, radio-button styling, e-mail check,
 * contact picking, phone-number normalising, dates in the app's "dd/MM/yyyy" form and date
 * pickers, image loading (with the name's initials when there is no image), clipboard, and list
 * diffs for recycler adapters.
 */
public class ButtonStyler {

    /** Date form of the date labels and pickers. */
    private static final String DATE_PATTERN = "dd/MM/yyyy";

    private ButtonStyler() {
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the decor view still supplies a window token, so the keyboard can
        // be hidden anyway.
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service lookup can come back null, and then nothing happens.
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---- emptiness checks

    public static boolean isCollectionEmpty(Collection<?> collection) {
        // Null counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        return !isCollectionEmpty(collection);
    }

    /**
     * Same test as isCollectionNotEmpty.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isCollectionEmpty(collection);
    }

    public static boolean isNotEmpty(CharSequence text) {
        // No trimming here, so unlike isEmpty, a string of only spaces counts as not empty.
        return !TextUtils.isEmpty(text);
    }

    public static boolean isStringEmpty(CharSequence text) {
        // TextUtils catches null and zero length; the trim also makes text of only spaces or tabs
        // empty.
        return TextUtils.isEmpty(text) || text.toString().trim().isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return isStringEmpty(text);
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null or empty text is rejected before the pattern runs, and the whole text must match,
        // not just part of it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String[] concatArrays(String[] first, String[] second) {
        // Elements of first come before those of second: {"a"} and {"b", "c"} give {"a", "b",
        // "c"}.
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    // ---- radio buttons

    /** Gives the button's text some room from its check mark and returns the button. */
    public static RadioButton setRadioButtonPadding(RadioButton button) {
        if (button != null) {
            // 8 dp in pixels, so a density of 2.0 gives 16. Only the left padding changes; top,
            // right and bottom are kept.
            int padding = (int) (8 * button.getResources().getDisplayMetrics().density);
            button.setPadding(padding, button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
        }
        return button;
    }

    public static RadioButton style(RadioButton button) {
        return setRadioButtonPadding(button);
    }

    public static RadioButton styleRadioButton(RadioButton button) {
        return setRadioButtonPadding(button);
    }

    // ---- contacts and numbers

    /**
     * Reads the contact that a contact picker returned in data (a phone row or a contact):
     * its display name and number. Null when nothing could be read.
     */
    public static ContactModel readContact(Context context, Intent data) {
        // Without a data URI there is nothing to query, so null comes back before any resolver
        // call.
        if (context == null || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // Column order matters: index 0 is read as the name and index 1 as the number.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor and accepts a null one; any query error is logged
        // and null is returned.
        try (Cursor cursor = queryPhone(context, uri, projection)) {
            // Only the first row is read, so for a contact with several numbers the first row
            // returned wins.
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                // A missing number becomes an empty string, so this call never passes a null
                // number; the name may still be null.
                return new ContactModel(name, number == null ? "" : number);
            }
        } catch (Exception e) {
            Logger.error("ButtonStyler", "readContact", e);
        }
        return null;
    }

    private static Cursor queryPhone(Context context, Uri uri, String[] projection) {
        // A contact URI has no number column of its own, so its phones are looked up by contact
        // id. Any other URI, such as a phone row, is queried as given.
        if (ContactsContract.Contacts.CONTENT_ITEM_TYPE.equals(context.getContentResolver().getType(uri))) {
            return context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{String.valueOf(ContentUris.parseId(uri))}, null);
        }
        return context.getContentResolver().query(uri, projection, null, null, null);
    }

    public static ContactModel createContact(Context context, Intent data) {
        return readContact(context, data);
    }

    /**
     * Strips spaces, dashes and brackets from a number and puts the configured country code in
     * front of its last nine digits (as AppUtils2.formatMsisdnWithPrefix does). Without a loaded
     * configuration the cleaned digits are returned.
     */
    public static String toInternationalPhone(String number) {
        if (number == null) {
            return null;
        }
        // Every non-digit is dropped, including a leading plus: "(012) 345-6789" becomes
        // "0123456789", ten digits, which goes on to be prefixed.
        String digits = number.replaceAll("[^0-9]", "");
        ConfigResponse config = AppSession.getDefault().loadPrepaidModel();
        // With fewer than nine digits or no configuration, the bare digits come back: "12-34"
        // gives "1234".
        if (digits.length() >= 9 && config != null) {
            return AppUtils2.formatMsisdnWithPrefix(digits);
        }
        return digits;
    }

    /** The signed-in subscriber's number, "" when no profile is loaded. */
    public static String getSessionPhone() {
        ProfileInfo profile = AppSession.getDefault().loadPrepaidSummary();
        return profile == null || profile.getMsisdn() == null ? "" : profile.getMsisdn();
    }

    /** Opens the dialler with the number filled in; the user places the call. */
    public static void dialWithConfirmation(Context context, String number, boolean newTask) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        // Uri.encode keeps characters such as # or spaces from breaking the tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
        if (newTask) {
            // Starting an activity from a context that is not an activity needs a new task, so
            // such callers pass true.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean hasGps(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports whether the GPS provider is switched on, not whether a location fix exists; no
        // location service means false.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** The local plan the Data Saver category always offers. */
    public static OfferModel createDataSaverPlan() {
        OfferModel plan = new OfferModel();
        // Only the name and id are set, both to the same text; other fields keep OfferModel's
        // defaults.
        plan.setOfferName("Data Saver");
        plan.setOfferId("Data Saver");
        return plan;
    }

    public static void copyToClipboard(View view, Context context, CharSequence text, String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // message doubles as the clip label and the toast text; with no clipboard service,
            // nothing is copied or shown.
            clipboard.setPrimaryClip(ClipData.newPlainText(message, text));
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- dates

    /** Parses a "dd/MM/yyyy" date; today when the text is not such a date. */
    public static Calendar parseDate(String date) {
        // Starts as now, so a failed parse leaves the current date and time, while a good parse
        // gives midnight of the parsed day.
        Calendar calendar = Calendar.getInstance();
        try {
            // SimpleDateFormat is lenient by default, so day 32 of month 01 rolls over to day 1 of
            // month 02 instead of failing.
            calendar.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date));
        } catch (ParseException | NullPointerException e) {
            Logger.error("ButtonStyler", "parseDate", e);
        }
        return calendar;
    }

    public static Calendar toCalendar(String date) {
        return parseDate(date);
    }

    public static String getTodayDateString() {
        // Uses the same pattern as parseDate, so this text parses back to today.
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    public static String getCurrentDate() {
        return getTodayDateString();
    }

    /** English ordinal suffix of a day of the month: 1 "st", 2 "nd", 3 "rd", 11 "th", 22 "nd". */
    public static String ordinalSuffix(int day) {
        // 11 to 13 are checked first because their last digit would otherwise pick st, nd or rd:
        // 12 % 10 is 2.
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static DatePickerDialog showDatePicker(Activity activity, Calendar date, DatePickerDialog.OnDateSetListener listener) {
        // Calendar months count from 0, as DatePickerDialog expects, so MONTH passes through
        // unchanged.
        DatePickerDialog dialog = new DatePickerDialog(activity, listener, date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The dialog is already showing when returned; the caller can still dismiss or adjust it.
        dialog.show();
        return dialog;
    }

    public static DatePickerDialog showDatePickerFromString(Activity activity, String date, DatePickerDialog.OnDateSetListener listener) {
        // Text that does not parse opens the picker at today, through parseDate's fallback.
        return showDatePicker(activity, parseDate(date), listener);
    }

    public static DatePickerDialog openDatePicker(Activity activity, String date, DatePickerDialog.OnDateSetListener listener) {
        return showDatePickerFromString(activity, date, listener);
    }

    public static DatePickerDialog openDatePickerAt(Activity activity, Calendar date, DatePickerDialog.OnDateSetListener listener) {
        return showDatePicker(activity, date, listener);
    }

    /** Date picker opened at date that only allows days from min to max. */
    public static DatePickerDialog showDatePickerWithRange(Activity activity, Calendar date, Calendar min, Calendar max,
                                                           DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(activity, listener, date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The limits are absolute instants taken from min and max, set before the dialog is shown.
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
        return dialog;
    }

    // ---- images

    /** Decodes a drawable resource scaled down to about the given size. */
    public static Bitmap decodeSampledBitmapResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Decode options for an image file, sampled down to about the given size (no down-sampling
     * when the size is 0).
     */
    public static BitmapFactory.Options getScaledBitmapOptions(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are read here; the caller decodes the file itself with the returned
        // options, whose inJustDecodeBounds is already false.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return options;
    }

    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        // A zero or negative requested size means no down-sampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        // An unreadable image reports a size of -1, so both halves are 0, the loop never runs and
        // the sample stays 1.
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // Doubles the sample while half the image, divided by it, still covers the request in both
        // directions. For 1000 by 800 and a request of 200 by 200, the halves are 500 and 400:
        // samples 1 and 2 pass, and 4 gives 100 rows, below 200, so 4 is returned.
        while (halfHeight / sample >= reqHeight && halfWidth / sample >= reqWidth) {
            sample *= 2;
        }
        return sample;
    }

    /** Initials of a name: the first letter of its first two words, upper case. */
    public static String getInitials(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        // Splits on runs of whitespace after trimming and keeps at most two letters: "red  blue
        // green" gives "RB", and a single word gives one letter.
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) {
                initials.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return initials.toString();
    }

    private static Bitmap initialsBitmap(ImageView view, String name) {
        // Uses the view's width but never less than 48 dp, so a view not yet laid out, with width
        // 0, still gets a readable square.
        int size = Math.max(view.getWidth(), (int) (48 * view.getResources().getDisplayMetrics().density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        // A light grey circle fills the square edge to edge, and the corners stay transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down until the text's vertical middle sits at the centre.
        float baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(getInitials(name), size / 2f, baseline, paint);
        return bitmap;
    }

    public static void loadImage(String url, View progress, ImageView imageView) {
        // No name is passed, so no initials are drawn when the url is empty or loading fails.
        loadImageWithCallback(url, null, progress, imageView, null);
    }

    /**
     * Loads the image at url into imageView; with no url, or when loading fails, shows the
     * name's initials instead (nothing when name is empty). The progress view is hidden once
     * loading ends.
     */
    public static void loadImageWithInitials(String url, String name, View progress, ImageView imageView) {
        loadImageWithCallback(url, name, progress, imageView, null);
    }

    public static void loadImageWithCallback(String url, final String name, final View progress, final ImageView imageView,
                                             final RequestListener<Drawable> listener) {
        // An empty url skips Glide entirely: progress hides and any initials are drawn at once.
        if (TextUtils.isEmpty(url)) {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(name)) {
                imageView.setImageBitmap(initialsBitmap(imageView, name));
            }
            return;
        }
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        // Glide loads asynchronously; both outcomes hide progress before the caller's listener, if
        // any, sees them.
        Glide.with(imageView.getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(name)) {
                    imageView.setImageBitmap(initialsBitmap(imageView, name));
                }
                // The caller's listener decides the value returned to Glide; without one, false is
                // returned.
                return listener != null && listener.onLoadFailed(e, model, target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                return listener != null && listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
            }
        }).into(imageView);
    }

    /**
     * Replaces the items of a recycler adapter's list and tells the adapter only what changed
     * (items compared with equals).
     */
    public static class DiffHelper {

        @SuppressWarnings({"rawtypes", "unchecked"})
        public static void applyListDiff(RecyclerView.Adapter adapter, final List items, final List newItems) {
            // If either list is null, nothing changes and the adapter is not told anything.
            if (items == null || newItems == null) {
                return;
            }
            // The diff reads this copy, so it compares against the list exactly as it was on
            // entry.
            final List oldItems = new ArrayList(items);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    Object oldItem = oldItems.get(oldPosition);
                    // Nulls match only nulls; otherwise equals decides.
                    return oldItem == null ? newItems.get(newPosition) == null : oldItem.equals(newItems.get(newPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    // Same test as item identity, so an item that differs under equals counts as
                    // removed and inserted, never as changed in place.
                    return areItemsTheSame(oldPosition, newPosition);
                }
            });
            // Copied first because newItems may be the very list items refers to, and clearing
            // items would then empty newItems too.
            List copy = new ArrayList(newItems);
            items.clear();
            items.addAll(copy);
            // Notifications go out only after items holds the new contents, so the adapter reads
            // the updated list.
            result.dispatchUpdatesTo(adapter);
        }
    }
}
