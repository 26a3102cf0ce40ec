/*
 * Profile screen that shows the subscriber's name, display name and photo, and lets the user edit
 * them. The constructor picks one of three layouts from eligibility and the prepaid summary.
 * onBundleReady fills the views from the session and from values EventTracker keeps. Taps go
 * through onClick, which sets the mode flags. The gallery result is decoded into pendingPhoto, and
 * the save button sends work to a save path chosen by editMode, pickedPhoto and nameEditMode.
 * Server replies arrive in onDataDownloaded, keyed by request codes 128, 1, 14 and 89.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.alnoto.selfcare.safaricom.base.BaseActivityHome;

import java.util.HashMap;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the gallery intent, matched in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Path of the last picked image, read from the media cursor. If the cursor comes back null,
     * the value from the previous pick is kept.
     */
    String photoPath;

    public ProfileFragment() {
        // Eligible users get the platinum layout. Otherwise a prepaid summary selects the prepaid
        // layout, and a missing summary or a non-prepaid one selects the standard layout.
        if (AppUtils2.isEligibleUser())
            layoutRes = R.layout.activity_profile_platinum;
        else {

            if (AppSession.getDefault().loadPrepaidSummary() != null && AppSession.getDefault().loadPrepaidSummary().isPrepaid())
                layoutRes = R.layout.activity_profile_prepaid;
            else
                layoutRes = R.layout.activity_profile;
        }

        isReady = true;
        reloaded = true;
    }

    private TextView changeNameLink;
    private CardView nameCard;
    private TextView nameLabel;

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.FULL_PROFILE));
        // As in the constructor, a missing prepaid summary is treated as not prepaid.
        if (AppSession.getDefault().loadPrepaidSummary() != null && AppSession.getDefault().loadPrepaidSummary().isPrepaid()) {
            navigator.onSelect(1);
        }
        nameCard = rootView.findViewById(R.id.name_card);
        nameInput = rootView.findViewById(R.id.name_input);
        editIcon = rootView.findViewById(R.id.edit_icon);
        photoPickIcon = rootView.findViewById(R.id.photo_pick);
        profilePhoto = rootView.findViewById(R.id.profile_photo);
        changeNameLink =  rootView.findViewById(R.id.change_name_link);
        nameLabel = rootView.findViewById(R.id.name_label);


        // For eligible users the labels are restyled, and the first name, last name and email rows
        // are hidden, so only the display name and photo stay visible.
        if (AppUtils2.isEligibleUser()) {
            ((TextView) rootView.findViewById(R.id.email_label)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_color));
            ((TextView) rootView.findViewById(R.id.first_name_label)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_color));
            ((TextView) rootView.findViewById(R.id.last_name_label)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_color));
            ((TextView) rootView.findViewById(R.id.change_name_link)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.lime_green));
            ((TextView) rootView.findViewById(R.id.save_button)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_color));

            ((TextView) rootView.findViewById(R.id.email_label)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.change_name_link)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.first_name_label)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.last_name_label)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.first_name_value)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.last_name_value)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((EditText) rootView.findViewById(R.id.name_input)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((ImageView) rootView.findViewById(R.id.edit_icon)).setImageResource(R.drawable.profile_edit);
            rootView.findViewById(R.id.first_name_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.last_name_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.email_layout).setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.photo_pick)).setImageResource(R.drawable.profile_edit);
        }
        // The icons, the photo and later the save button and link all share this fragment's
        // onClick, which dispatches by view id.
        editIcon.setOnClickListener(this);
        photoPickIcon.setOnClickListener(this);

        profilePhoto.setOnClickListener(this);
        actionsLayout = rootView.findViewById(R.id.actions_layout);
        saveButton = rootView.findViewById(R.id.save_button);
        // With no summary, nothing is filled in, but the save button is still wired.
        ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();
        if (info != null) {
            ((TextView) rootView.findViewById(R.id.change_name_link)).setText(info.getFullName());
            // first and last name are fetched separately when missing
            if (info.getFirstName() == null || info.getFirstName().length() <= 0
                    || info.getLastName() == null || info.getLastName().length() <= 0)
                requestPinPukChange();
            else {
                ((TextView) rootView.findViewById(R.id.first_name_value)).setText(info.getFirstName());
                ((TextView) rootView.findViewById(R.id.last_name_value)).setText(info.getLastName());
            }
            if (info.getDisplayName() != null && info.getDisplayName().length() > 0)
                nameInput.setText(info.getDisplayName());

            // Restores the photo that savePhoto stored under this msisdn.
            Bitmap image = EventTracker.getInstance().getImage(info.getMsisdn());
            if (image != null)
                profilePhoto.setImageBitmap(image);
        }

        // The value cached by submitChanges overrides the display name above, so the most recently
        // submitted text is shown even before the server reflects it.
        String value = EventTracker.getInstance().readValue(AppSession.CODE_12005);
        if (!TextUtils.isEmpty(value))
            nameInput.setText(value);
        saveButton.setOnClickListener(this);

        // Only prepaid users can tap the link. Its text here replaces the full name set above.
        if (info != null && info.isPrepaid()) {
            changeNameLink.setOnClickListener(this);
            changeNameLink.setText(DeviceUtils.getDisplayName(info));
        }

    }

    /**
     * Called when either name is missing. It sends action CHECKPINANDPUK with request code 128,
     * and the 128 branch of onDataDownloaded stores the reply and fills in the names.
     */
    private void requestPinPukChange() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "CHECKPINANDPUK");
        RequestManager.getInstance().sendRequest(this, data, 128, true, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(30);
    }

    EditText nameInput;
    ImageView editIcon;
    ImageView photoPickIcon;
    ImageView profilePhoto;
    TextView saveButton;
    LinearLayout actionsLayout;
    /**
     * Decoded, and if needed rotated, image from the gallery. It is written to storage only when
     * savePhoto runs.
     */
    private Bitmap pendingPhoto;
    /**
     * Set once a photo is picked; nothing in this class resets it, so it stays true for the life
     * of the fragment.
     */
    private boolean editMode = false;
    /**
     * Set when the edit icon is tapped, not by picking a photo.
     */
    private boolean pickedPhoto = false;
    /**
     * Time of the last save tap, used for the one-second guard.
     */
    private long lastClickTime;
    /**
     * Set when the change-name link is tapped; nothing here clears it.
     */
    private boolean nameEditMode = false;

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.photo_pick:
                case R.id.profile_photo:
                    openGallery();
                    break;
                case R.id.change_name_link:
                    // Switches to full-name editing: it hides the link and both icons and shows
                    // the name field and the save button.
                    changeNameLink.setVisibility(View.INVISIBLE);
                    nameLabel.setVisibility(View.VISIBLE);
                    nameCard.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    photoPickIcon.setVisibility(View.INVISIBLE);
                    editIcon.setVisibility(View.INVISIBLE);
                    nameEditMode = true;
                    break;
                case R.id.edit_icon:
                    pickedPhoto = true;
                    nameInput.setBackgroundResource(R.drawable.white_field_background);
                    nameCard.setVisibility(View.VISIBLE);
                    ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();
                    // Prefills the field with the stored display name, or clears it when no
                    // summary or no display name exists.
                    if (info != null && info.getDisplayName() != null)
                        nameInput.setText(info.getDisplayName());
                    else
                        nameInput.setText("");
                    nameInput.setPadding(15, 15, 15, 15);
                    photoPickIcon.setVisibility(View.INVISIBLE);

                    // These new params replace the layout's own, giving a full-width field with a
                    // 20 px bottom margin.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout
                            .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 20);
                    nameInput.setLayoutParams(layoutParams);

                    saveButton.setVisibility(View.VISIBLE);
                    nameInput.setEnabled(true);
                    nameInput.setFocusableInTouchMode(true);
                    break;

                case R.id.save_button:
                    // ignore repeated taps within one second
                    long now = System.currentTimeMillis();
                    // A blocked tap still moves lastClickTime forward, so steady tapping stays
                    // blocked. With taps at 0, 800 and 1600 ms, the taps at 800 and 1600 are both
                    // ignored because each is 800 ms after the one before.
                    if (now - lastClickTime < 1000) {
                        lastClickTime = now;
                        return;
                    }
                    lastClickTime = now;
                    String value = nameInput.getText().toString();
                    // Order matters. A picked photo plus the edit icon submits the text when it is
                    // valid and changed, then saves the photo. A photo alone saves the photo.
                    // Name-edit mode saves the full name. Otherwise the text is submitted only if
                    // it is valid and changed.
                    if (editMode && pickedPhoto) {
                        if (value != null && value.length() > 0 && isNameChanged(value))
                            submitChanges(value, false);
                        savePhoto(true);
                    } else if (editMode) {
                        savePhoto(true);
                    } else if (nameEditMode) {
                        String name = nameInput.getText().toString().trim();
                        // Whitespace-only input is rejected after trimming.
                        if (TextUtils.isEmpty(name)) {
                            showError("Please enter a valid name");
                            return;
                        }
                        saveFullName(name);
                    } else if (isNameChanged(value))
                        submitChanges(value, true);
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    private void saveFullName(String name) {
        // Stored locally only; the host is cast to BaseActivityHome so its home view can redraw
        // the new name.
        DeviceUtils.saveDisplayName(name);
        ((BaseActivityHome) getActivity()).refreshHome();
        showSuccessDialog();
    }

    private void savePhoto(final boolean showSuccessMessage) {
        final ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();
        // Does nothing without both a pending photo and a summary. The msisdn key is what lets
        // onBundleReady reload the image later.
        if (pendingPhoto != null && info != null) {
            EventTracker.getInstance().saveImage(info.getMsisdn(), pendingPhoto);
            ((BaseActivityHome) getActivity()).refreshHome();
            if (showSuccessMessage)
                showSuccessDialog();
        }
    }

    private void showSuccessDialog() {
        // Posted through runOnUiThread so the dialog can be shown from any calling thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MessageDialog(getActivity(), getString(R.string.updated_successfully), "", getString(R.string.OK), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // Confirming closes the screen by a back press, but only while the
                        // fragment is still attached.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    private void openGallery() {
        // The gallery opens only after READ_EXTERNAL_STORAGE is granted; 6 is passed as the
        // permission request code.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, RESULT_LOAD_IMAGE);
                } catch (Exception e) {
                    Logger.logError("ProfileFragment", "galleryIntent", e);
                }
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // resultCode is not checked; any result with this request code and non-null data is
            // processed.
            if (requestCode == RESULT_LOAD_IMAGE && data != null) {
                Uri pickedImage = data.getData();
                // Asks for the file path and the stored orientation in degrees in a single query.
                String[] filePath = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
                Cursor cursor = getActivity().getContentResolver().query(pickedImage, filePath, null, null, null);
                int orientation = 0;
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    orientation = cursor.getInt
                            (cursor.getColumnIndex(filePath[1]));
                    photoPath = cursor.getString(columnIndex);
                    cursor.close();
                }
                BitmapFactory.Options options = ButtonStyler.getScaledBitmapOptions(photoPath, 0, 0);
                Bitmap decoded = BitmapFactory.decodeFile(photoPath, options);
                pendingPhoto = decoded;
                // The stored orientation is applied as a rotation, so 90 gives a bitmap with width
                // and height swapped. The unrotated original is recycled because only the rotated
                // copy is kept.
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(orientation);
                    pendingPhoto = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(),
                            matrix, true);
                    decoded.recycle();
                }
                profilePhoto.setImageBitmap(pendingPhoto);
                // From here on, the save button stores the photo.
                editMode = true;
                CardView nameCard =  rootView.findViewById(R.id.name_card);
                nameCard.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure while reading or decoding the image shows a toast instead of crashing.
            Logger.logMessage("sssEx", e.toString());
            Toast.makeText(getActivity(), getString(R.string.unable_upload), Toast.LENGTH_LONG)
                    .show();
        }
    }

    private boolean isNameChanged(String value) {
        ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();
        // The text must pass an email check. Empty or invalid input shows a toast and returns
        // false, which blocks submission.
        if (value == null || value.length() == 0 || !ButtonStyler.isValidEmail(value)) {
            Toast.makeText(getActivity(), getString(R.string.error_invalid_email), Toast.LENGTH_SHORT).show();
            return false;
        }
        // A missing summary or display name counts as changed. A value equal to the stored display
        // name returns false, so no request is sent.
        return (info == null || info.getDisplayName() == null || !info.getDisplayName().equals(value));
    }

    /**
     * Caches the value under CODE_12005 right away, before any server reply, so the screen shows
     * it on its next load.
     */
    private void submitChanges(String value, boolean updateOnly) {
        RequestManager.getInstance().updateEmailId(this, value);
        EventTracker.getInstance().saveValue(AppSession.CODE_12005, value);
    }

    /**
     * Sends an empty action with request code 1. The reply is stored as customer info, then the
     * inbox is fetched.
     */
    private void requestProfile() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "");
        RequestManager.getInstance().sendRequest(this, data, 1, true, true);
    }

    @Override
    protected void onDataDownloaded(final String response, final int requestCode) throws Exception {
        if (requestCode == 128) {
            try {
                AppSession.getDefault().setCustomerInfo(response);
                ProfileInfo info = AppSession.getDefault().loadPrepaidSummary();
                // Names are shown only when both are non-empty after the reply is stored.
                if (info != null && info.getFirstName() != null && info.getFirstName().length() > 0
                        && info.getLastName() != null && info.getLastName().length() > 0) {
                    ((TextView) rootView.findViewById(R.id.first_name_value)).setText(info.getFirstName());
                    ((TextView) rootView.findViewById(R.id.last_name_value)).setText(info.getLastName());
                }
            } catch (Exception ignored) {

            }
        } else if (requestCode == 1) {
            try {
                AppSession.getDefault().setCustomerInfo(response);
                RequestManager.getInstance().getInbox(this);
            } catch (Exception e) {
            }
        } else if (requestCode == 14) {
            try {
                ServerResponse r = new ServerResponse(response);
                // A code of 0 shows the reply's title in a dialog, and confirming it reloads the
                // profile. Any other code shows the reply's message as an error.
                if (r.getCode() == 0) {
                    String updateMessage = r.getMessageTitle();
                    // A picked photo is saved here without its own success dialog, since the
                    // dialog below is shown instead.
                    if (editMode)
                        savePhoto(false);
                    new MessageDialog(getActivity(), updateMessage, "", getString(R.string.OK), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            requestProfile();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else
                    showError(r.getMessage());
            } catch (Exception ignored) {
            }
        } else if (requestCode == 89) {
            try {
                navigator.onViewAction(4, null, null);
            } catch (Exception e) {
            }
        }
    }
}
