package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.model.QRAddMoneyModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * "MY QR" (action 233, after QrAddMoneyFragment): shows a QR code that another user scans to send
 * money to this user. The code carries "SM|number|name|amount", the send-money form the scanner
 * (MpesaHomeFragment.handleScanResult) reads, with the amount from "QR_ADD_MONEY_DATA".
 */
public class QrAddMoneyResultFragment extends BaseFragment {

    public static final String TAG = QrAddMoneyResultFragment.class.getSimpleName();

    private static final int QR_SIZE = 512;

    public QrAddMoneyResultFragment() {
        layoutRes = R.layout.fragment_qr_add_money_result;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        QRAddMoneyModel model = getArguments() != null
                ? (QRAddMoneyModel) getArguments().getParcelable("QR_ADD_MONEY_DATA") : null;
        // Without arguments or a model the amount is "". The code then ends in "|", and the label
        // shows formatCurrency("").
        String amount = model != null ? model.getValue() : "";
        ProfileInfo profile = AppSession.getDefault().loadPrepaidSummary();
        // The SM prefix, the field order and the "|" separator must match what the scanner reads.
        String content = "SM|" + profile.getMsisdn() + "|" + profile.getName() + "|" + amount;
        ((TextView) rootView.findViewById(R.id.myQrAmount)).setText(formatCurrency(amount));
        try {
            ((ImageView) rootView.findViewById(R.id.myQrImage)).setImageBitmap(encode(content));
        } catch (WriterException e) {
            Logger.error(TAG, "encode", e);
        }
    }

    /** Draws the QR code of the text as a black-on-white bitmap. */
    private static Bitmap encode(String text) throws WriterException {
        // zxing returns a matrix at least 512 by 512, larger if the code needs it, so the loop
        // uses the matrix's own size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: pixel (x, y) sits at y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // For a 512 by 512 matrix this is 262144 ARGB_8888 pixels, 4 bytes each.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(170);
    }
}
