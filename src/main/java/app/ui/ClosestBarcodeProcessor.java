/*
 * Picks which detected barcode the tracker follows: the one whose bounding-box centre lies closest
 * to the centre of the frame.
 */
package app.ui;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.FocusingProcessor;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

public class ClosestBarcodeProcessor extends FocusingProcessor<Barcode> {

    double[] focusPoint = new double[2];

    public ClosestBarcodeProcessor(Detector<Barcode> detector, Tracker<Barcode> tracker) {
        super(detector, tracker);
    }

    public void setFocusPoint(double[] focus) {
        this.focusPoint = focus;
    }

    /**
     * Returns the key of the nearest barcode, or -1 when nothing was detected. currentHeight holds
     * the smallest distance seen so far, and the strict less-than keeps the earlier key on a tie.
     * Example: a 640x480 frame has its centre at (320, 240); a box centred at (300, 250) gives dx
     * 20, dy 10 and a distance of about 22.4.
     */
    @Override
    public int selectFocus(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> item = detections.getDetectedItems();
        Frame.Metadata metadata = detections.getFrameMetadata();
        double currentHeight = Double.MAX_VALUE;
        double displacement;
        int id = -1;
        for (int i = 0; i < item.size(); ++i) {
            int key = item.keyAt(i);
            Barcode barcode = item.get(key);
            float dx = Math.abs(metadata.getWidth() / 2 - barcode.getBoundingBox().centerX());
            float dy = Math.abs(metadata.getHeight() / 2 - barcode.getBoundingBox().centerY());
            displacement = Math.sqrt((dx * dx) + (dy * dy));
            if (displacement < currentHeight) {
                currentHeight = displacement;
                id = key;
            }
        }
        return id;
    }
}
