package app.ui;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.Collections;

/**
 * Tracker of the barcode the scanner focuses on: each newly found barcode is handed to the
 * callback.
 */
public class BarcodeHandler extends Tracker<Barcode> {

    /** Told of barcodes found in the camera frames. */
    public interface Callback {
        void onBarcodeDetected(Barcode barcode);

        void onBarcodesDetected(java.util.List<Barcode> barcodes);
    }

    private final Callback callback;

    public BarcodeHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onNewItem(int id, Barcode barcode) {
        // Runs once per tracked barcode, when it is first seen.
        callback.onBarcodeDetected(barcode);
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode barcode) {
        // Each later detection of the same barcode arrives here as a one-item list.
        callback.onBarcodesDetected(Collections.singletonList(barcode));
    }
}
