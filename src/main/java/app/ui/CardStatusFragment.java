/*
 * Shows the status header for the user's card: whether a card exists, its status text and colour,
 * a blocked warning, and a popup menu for removing it. onCreateView inflates one of two layouts
 * once, binds its views and creates a CardSession with this fragment as its listener. onResume
 * then renders from that session and wires the refresh and menu buttons. A refresh tap shows a
 * blocking progress dialog that only onCardUpdated or onUpdateFailed dismiss, and a success
 * re-runs onResume. Removing the card swaps fresh header and help fragments into the parent
 * fragment's child manager.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alnoto.selfcare.safaricom.R;

public class CardStatusFragment extends Fragment implements CardStatusListener {
    TextView statusView, cardNumberView, blockedWarning, warningView, noCardView;
    ImageView menuButton, refreshButton;
    ImageView infoIcon, removeButton;
    /**
     * Created on each refresh tap. Once set it stays non-null, so the listener callbacks dismiss
     * it and show a toast whenever they arrive after the first refresh.
     */
    ProgressDialog progressDialog;
    View cardContainer, emptyContainer;
    /**
     * True only when the latest onResume read a status of BLOCKED, in any letter case.
     */
    boolean blocked;
    CardSession cardSession;
    /**
     * Kept across view recreation, so the layout picked on first creation and the views bound to
     * it are reused for the fragment's life.
     */
    View contentView;

    /**
     * Binds every view field from the inflated layout, and onResume dereferences these fields, so
     * both layouts must supply all of these ids. The remove button is hidden here; card removal is
     * reached through the popup menu in onResume.
     */
    private void initViews(View view) {
        statusView = (TextView) view.findViewById(R.id.status);
        infoIcon = (ImageView) view.findViewById(R.id.inactiveInfo);
        cardNumberView = (TextView) view.findViewById(R.id.cardNumber);
        menuButton = (ImageView) view.findViewById(R.id.menu_button);
        refreshButton = (ImageView) view.findViewById(R.id.refreshBtn);
        blockedWarning = (TextView) view.findViewById(R.id.cardBlockedwarning);
        warningView = (TextView) view.findViewById(R.id.defaultText);
        noCardView = (TextView) view.findViewById(R.id.noCardMessage);
        cardContainer = view.findViewById(R.id.cardContainer);
        emptyContainer = view.findViewById(R.id.text_hint_info);
        removeButton = (ImageView) view.findViewById(R.id.removeCard);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveRequested();
            }
        });
        removeButton.setVisibility(View.GONE);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (contentView == null) {
            // A null summary counts as non-prepaid and selects the native payments layout.
            ProfileInfo prepaidSummary = AppSession.getDefault().loadPrepaidSummary();
            boolean hasPrepaid = prepaidSummary != null && prepaidSummary.isPrepaid();
            if (hasPrepaid) {
                contentView = inflater.inflate(R.layout.layout_fragment_a, null);

            } else {
                contentView = inflater.inflate(R.layout.native_payments_layout, null);
            }
            initViews(contentView);
            // Passing this as the listener lets the session report refresh results back through
            // onCardUpdated and onUpdateFailed.
            cardSession = new CardSession(getActivity(), this);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String cardInfo = cardSession.getDetails();
        // A null detail string means there is no card: only the no-card message shows, and the
        // refresh and menu buttons get no new listeners. An empty string is not null and takes the
        // card branch.
        if (cardInfo == null) {
            noCardView.setVisibility(View.VISIBLE);
            cardContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            noCardView.setVisibility(View.GONE);
            cardContainer.setVisibility(View.VISIBLE);
            // Reset on every render so that a card blocked earlier is not still shown as blocked
            // after its status changes.
            blocked = false;
            String status = cardSession.getStatus();
            statusView.setText(status);
            if (status.equalsIgnoreCase("BLOCKED")) {
                blocked = true;
            }
            // The colour depends on both flags. Active and blocked gives the blocked colour plus
            // the warning; active and not blocked gives the normal colour; an inactive card gets a
            // third colour whatever its status.
            if (cardSession.isActive()) {
                if (blocked) {
                    statusView.setTextColor(Color.parseColor("#992211"));
                    blockedWarning.setVisibility(View.VISIBLE);
                } else {
                    statusView.setTextColor(Color.parseColor("#229911"));
                    blockedWarning.setVisibility(View.GONE);
                }
            } else {
                statusView.setTextColor(Color.parseColor("#444444"));
            }
            cardNumberView.setVisibility(View.VISIBLE);
            cardInfo = cardSession.getDetails();
            if (!TextUtils.isEmpty(cardInfo)) {
                cardNumberView.setText(cardInfo);
            } else {
                cardNumberView.setText(cardInfo);
            }
            // Listeners are set again on every render, replacing those from the previous onResume
            // rather than stacking.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Getting updated card status...");
                    progressDialog.show();
                    // Not cancelable, so the dialog stays up until a listener callback dismisses
                    // it.
                    progressDialog.setCancelable(false);
                    cardSession.refresh();
                }
            });
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PopupMenu needs API 14; on older devices the menu button does nothing.
                    if (Build.VERSION.SDK_INT >= 14) {
                        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                        popupMenu.inflate(R.menu.menu_card_header);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                cardSession.getCardInfo();
                                int id = item.getItemId();
                                // Only the remove item has an action; other menu ids fall through.
                                switch (id) {
                                    case R.id.menu_item_remove_card:
                                        showRemoveCardDialog();
                                        break;
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                }
            });
        }
        // Runs on the no-card path too. For an inactive card it hides the blocked warning set
        // above and shows the info icon and the default warning text, while the card number stays
        // visible.
        if (cardSession.isActive()) {
            infoIcon.setVisibility(View.GONE);
            warningView.setVisibility(View.INVISIBLE);
        } else {
            blockedWarning.setVisibility(View.GONE);
            warningView.setVisibility(View.VISIBLE);
            infoIcon.setVisibility(View.VISIBLE);
        }
    }

    private void onRemoveRequested() {
    }

    /**
     * Both dialog variants end in the same steps on confirm: remove the card through the session,
     * show a toast, then replace the header and help slots.
     */
    private void showRemoveCardDialog() {
        ProfileInfo profileInfo = AppSession.getDefault().loadPrepaidSummary();
        // A platinum or explore-platinum profile gets the PlatinumDialog. Everything
        // else, including a null profile, falls through to the custom pin_dialog layout.
        if (profileInfo != null && (DeviceUtils.isPlatinum(profileInfo) || DeviceUtils.isExplorePlatinum(profileInfo))) {
            new PlatinumDialog(getActivity(), "", getString(R.string.label_remove_card), "Cancel", "Remove", new PlatinumDialog.DialogCallback() {
                @Override
                public void onPositive(DialogInterface dialog) {
                    cardSession.removeCard();
                    Toast.makeText(getActivity(), getString(R.string.msg_remove_card), Toast.LENGTH_SHORT).show();
                    // getParentFragment must not be null, so this fragment has to be hosted as a
                    // child fragment. The fresh CardStatusFragment re-reads the session when it
                    // resumes.
                    FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.cards_header, new CardStatusFragment(), "MyCardHeader");
                    transaction.replace(R.id.help_layout, new HelpPromptFragment(), "ActivateCards");
                    transaction.commit();
                }

                @Override
                public void onNegative() {
                    // Do nothing
                }
            }, true);
            // Returns here so the pin_dialog fallback below is not shown as well.
            return;
        }
        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.pin_dialog, null, false);
        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        String message = getString(R.string.label_remove_card);
        titleView.setText(message);
        confirm.setText("Remove");
        cancel.setText("Cancel");
        ButtonStyler.hideKeyboard(activity);
        int currentTheme = R.style.AppTheme;
        // The dialog is themed with AppTheme through a wrapper instead of the activity's own
        // theme.
        Context dialogContext = new ContextThemeWrapper(activity, currentTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        // Not cancelable, so back presses and outside taps are ignored; only the cancel or confirm
        // view closes it.
        builder.setCancelable(false);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated pin_dialog layout define the
            // visible shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The status bar colour and the system-bar flag need API 21; older devices keep the
            // default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.tmoney_primary_dark));
            }
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cardSession.removeCard();
                Toast.makeText(getActivity(), getString(R.string.msg_remove_card), Toast.LENGTH_SHORT).show();
                FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.cards_header, new CardStatusFragment(), "MyCardHeader");
                transaction.replace(R.id.help_layout, new HelpPromptFragment(), "ActivateCards");
                transaction.commit();
            }
        });
        dialog.show();
    }

    @Override
    public void onCardUpdated(String cardInfo) {
        // A null dialog means no refresh was started from this fragment, so the callback does
        // nothing. On success it re-renders by calling onResume directly, which also re-runs
        // super.onResume.
        if (progressDialog != null) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "Card status up-to-date.", Toast.LENGTH_SHORT).show();
            onResume();
        }
    }

    @Override
    public void onUpdateFailed() {
        // On failure the displayed status is left as it was; only the dialog and a toast change.
        if (progressDialog != null) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "Could not refresh status", Toast.LENGTH_SHORT).show();
        }
    }
}
