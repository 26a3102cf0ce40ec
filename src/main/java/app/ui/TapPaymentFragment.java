/*
 * Shows the tap-to-pay screen for the user's card and gates the authorize button behind several
 * card and NFC checks. onCreateView inflates one of two layouts once and creates the CardSession.
 * Every onResume shows the masked owner number and the card details, renders the stored card state
 * and asks the session to refresh. The card state is an integer code; applyState writes it back to
 * the session and shows one of three state panels for the known codes.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alnoto.selfcare.safaricom.MyApplication;
import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.onetapsdk.AuthorizeTap;

public class TapPaymentFragment extends BaseFragment {

    /**
     * The request code that onActivityResult matches against.
     */
    private final int requestCode = 1;
    private int savedState;
    TextView issuedToView;
    TextView detailView;
    View rootView;
    CardSession cardSession;
    TextView messageView;
    MyApplication app;
    /**
     * Static, so the last applied state is shared by every instance of this fragment.
     */
    private static int cardState;

    public TapPaymentFragment() {

    }

    private void bindViews(View v) {
        detailView = (TextView) v.findViewById(R.id.detail_view);
        issuedToView = (TextView) v.findViewById(R.id.owner);
        messageView = (TextView) v.findViewById(R.id.primaryMessage);
        Button cancelPinButton = (Button) v.findViewById(R.id.cancel_tapcode);
        cancelPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView authorizeButton = (TextView) v.findViewById(R.id.withdrawCash);
        // The checks run in order. Payments must be active in the session, the status must read
        // ACTIVE in any letter case, and the device must have an NFC adapter. With NFC on it
        // starts AuthorizeTap with the select-card action and the skip extra set to true. With NFC
        // off it offers a non-cancelable dialog leading to the wireless settings. With no adapter,
        // nothing happens.
        authorizeButton.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 10) {
                    if (cardSession.isActive()) {
                        if (cardSession.getStatus().equalsIgnoreCase("ACTIVE")) {

                            NfcManager nm = (NfcManager) getActivity().getSystemService(Context.NFC_SERVICE);
                            if (nm.getDefaultAdapter() != null) {
                                if (nm.getDefaultAdapter().isEnabled()) {
                                    Intent intent = new Intent(getActivity(), AuthorizeTap.class);
                                    intent.setAction("com.solsafen.xiphce.ACTION_SELECT_CARD");
                                    intent.putExtra(getString(R.string.security_host_skip), true);
                                    startActivity(intent);
                                } else {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                    alertDialog.setMessage("This feature requires NFC to be turned on. Please enable it to perform seamless transactions.");
                                    alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                        }
                                    });
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "Payment restricted ! This card is not active.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Payments disabled ! Please use the toggle switch to enable payments and try again.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        cancelPinButton.setVisibility(View.GONE);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            boolean hasPrepaid = AppSession.getDefault().loadPrepaidSummary().isPrepaid();
            if (hasPrepaid) {
                rootView = inflater.inflate(R.layout.layout_card_main, null);

            } else {
                rootView = inflater.inflate(R.layout.platinum_layout, null);
            }
            bindViews(rootView);
            app = (MyApplication) getActivity().getApplication();
            cardSession = new CardSession(getActivity());
            app.getPreferences().getBoolean(getString(R.string.key_enable_payment), true);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ten-digit numbers are masked down to their last four digits
        String userInfo = cardSession.getCardInfo().getNumber();
        // Example: 1234567890 has length 10, and substring(6, 10) is 7890, giving Issued To:
        // XXXX-XX-7890. A number of any other length is shown whole.
        if(userInfo.length() == 10) {
            String firstPart = userInfo.substring(6, 10);
            userInfo = "XXXX-XX-" + firstPart;
        }

        userInfo = "Issued To: " + userInfo;
        issuedToView.setText(userInfo);
        detailView.setText(cardSession.getDetails());
        cardState = cardSession.getState();
        showState(cardState);
        refreshState();
    }

    private void showState(final int state) {
        applyState(state);
    }

    /**
     * Each known code shows one panel and its message: 1001 the primary panel, 1002 the secondary,
     * 1003 the tertiary. Any other code is still stored in cardState and the session but leaves
     * the panels and the message unchanged.
     */
    private void applyState(int state) {
        cardState = state;
        cardSession.setState(cardState);
        switch (state) {
            case 1001:
                setTertiaryVisible(false);
                setSecondaryVisible(false);
                setPrimaryVisible(true);
                messageView.setText(getString(R.string.msg_active));
                break;
            case 1002:
                setSecondaryVisible(true);
                setTertiaryVisible(false);
                setPrimaryVisible(false);
                messageView.setText(getString(R.string.msg_not_active));
                break;
            case 1003:
                setSecondaryVisible(false);
                setPrimaryVisible(false);
                setTertiaryVisible(true);
                messageView.setText(getString(R.string.msg_deactivated));
                break;
        }


    }



    private void refreshState() {
        // Asks the card server for the card's status; the store keeps it for the next visit.
        cardSession.refresh();

    }

    /**
     * Each panel helper looks up its view in rootView on every call and hides it with GONE, so
     * hidden panels take no layout space.
     */
    private void setPrimaryVisible(boolean visible) {
        rootView.findViewById(R.id.primaryState).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSecondaryVisible(boolean visible) {
        rootView.findViewById(R.id.secondaryState).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setTertiaryVisible(boolean visible) {
        rootView.findViewById(R.id.tertiaryState).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reapplies savedState. A cancelled result or any other
        // request code shows the pin-required toast.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            applyState(savedState);
        } else {
            Toast.makeText(getActivity(), getString(R.string.msg_pin_required), Toast.LENGTH_SHORT).show();
        }
    }

}
