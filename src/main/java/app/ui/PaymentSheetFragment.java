/*
 * Shows a bottom sheet for a card payment that displays the session's masked number and reacts to
 * the payment result. onCreateView binds the views, creates the CardSession and fills in the
 * number. onResume and onPause mark the session active or inactive for its msisdn. Dismissal
 * clears the session, drops authentication and finishes the host activity. onPaymentResult
 * switches the sheet to a success message or dismisses it with a toast.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alnoto.selfcare.safaricom.MyApplication;
import com.alnoto.selfcare.safaricom.R;

public class PaymentSheetFragment extends BottomSheetDialogFragment {

    MyApplication app;
    TextView msisdnText;
    ImageButton closeButton;
    RelativeLayout maskedNumberLayout;
    RelativeLayout progressLayout;
    CardSession paymentSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_sheet, container, false);
        // The show listener is registered before the dialog is shown, so it runs on first display.
        disableDialogBackground();
        bindViews(view);

        // Needs the fragment attached, as both the application cast and the session use the
        // activity.
        app = (MyApplication) getActivity().getApplication();
        paymentSession = new CardSession(getActivity());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });

        showMaskedNumber();
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setActive takes an array; here it holds just the session's own msisdn.
        String[] msisdnList = {paymentSession.getMsisdn()};
        paymentSession.setActive(getActivity(), true, msisdnList);
    }

    @Override
    public void onPause() {
        super.onPause();
        String[] msisdnList = {paymentSession.getMsisdn()};
        paymentSession.setActive(getActivity(), false, msisdnList);
    }

    public void initViews(View view) {

    }

    private void bindViews(View view) {
        msisdnText = (TextView) view.findViewById(R.id.masked_number_text);
        closeButton = (ImageButton) view.findViewById(R.id.close_imagebutton);
        maskedNumberLayout = (RelativeLayout) view.findViewById(R.id.maskednumber_layout);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
    }

    private void disableDialogBackground() {
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;

                FrameLayout layout = (FrameLayout) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                // If the sheet container is not found, its background is left unchanged.
                if(layout == null) return;

                // View.setBackground exists only from API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layout.setBackground(null);
                }
            }
        });
    }

    private void showMaskedNumber() {
        progressLayout.setVisibility(View.GONE);
        maskedNumberLayout.setVisibility(View.VISIBLE);
        if (paymentSession.getMaskedNumber() != null) {
            String maskedNumber = paymentSession.getMaskedNumber();
            // A 17-character number shows only its first and last four characters
            if (maskedNumber.length() == 17) {
                String maskedNumberDisplay = maskedNumber.substring(0, 4) + " XXXX X XXXX " + maskedNumber.substring(13, 17);
                msisdnText.setText(maskedNumberDisplay);
            } else {
                msisdnText.setText(maskedNumber);
            }
        }
    }

    protected void onPaymentResult() {
        // The request timer is stopped for both outcomes before the sheet changes.
        AppSession.getDefault().cancelRequestTimer();
        if (paymentSession.isPaymentSuccessful()) {
            progressLayout.setVisibility(View.VISIBLE);
            maskedNumberLayout.setVisibility(View.GONE);
            msisdnText.setText(getResources().getString(R.string.payment_success));
        } else {
            dismiss();
            Toast.makeText(getActivity(), "Could not process payment.", Toast.LENGTH_LONG).show();
        }
    }

    public void onCloseClicked() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whatever its cause. The msisdn passed to setActive below is
        // read after clear().
        paymentSession.clear();
        AppSession.getDefault().setAuthenticated(false);
        String[] msisdnList = {paymentSession.getMsisdn()};
        paymentSession.setActive(getActivity(), false, msisdnList);
        // The activity may already be detached; finishing it and setting its transition are then
        // skipped.
        if(getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.auto, R.anim.auto);
        }
    }
}
