/*
 * Screen that scans QR codes from the camera or from a gallery image and forwards the first result
 * to another screen. onBundleReady finds the views, reads the target id from the REDIRECT_FRAGMENT
 * argument and builds a BarcodeDetector whose ClosestBarcodeProcessor reports through
 * BarcodeHandler's callback to this fragment. It then builds the camera source. onResume starts
 * the preview, onPause stops it and onDestroy releases it. Camera and gallery results both reach
 * onBarcodeFound, which pauses scanning and navigates with the barcode in a bundle. scanPaused is
 * set only by pauseScanning and never cleared, so one fragment instance forwards at most one
 * result.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.alnoto.selfcare.safaricom.util.barcode.camera.CameraSourcePreview;

import java.io.IOException;
import java.util.List;

public class QrScanFragment extends BaseFragment implements BarcodeHandler.Callback {
    public static final String logTag = QrScanFragment.class.getSimpleName();
    /**
     * playBeep runs after a scan only when this static flag is true.
     */
    private static boolean beepOnScan = false;
    private BarcodeCameraSource cameraSource;
    private BarcodeDetector barcodeDetector;
    private ClosestBarcodeProcessor barcodeProcessor;
    private String beepSoundPath = "sounds/beep.mp3";
    private TextView hintText;
    /**
     * Holds -1 when no REDIRECT_FRAGMENT argument was given, and is then passed to navigation as
     * it is.
     */
    private int redirectFragmentId;
    private CameraSourcePreview cameraPreview;
    private boolean autoFocusEnabled = true;
    private ImageView torchButton;
    private View cameraContainer;
    private View galleryButton;
    private View myQrButton;
    private boolean scanPaused = false;

    public QrScanFragment() {
        this.layoutRes = R.layout.fragment_qr_scan;
        this.reloaded = true;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        this.cameraPreview = (CameraSourcePreview) findViewSafe(R.id.preview);
        this.torchButton = (ImageView) findViewSafe(R.id.torch);
        this.cameraContainer = findViewSafe(R.id.camera);
        this.myQrButton = findViewSafe(R.id.myQr);
        this.galleryButton = findViewSafe(R.id.galleryButton);
        this.hintText = (TextView) findViewSafe(R.id.hintText);

        // Accounts without prepaid enabled are sent away with onViewAction(1, ...), but the setup
        // below still runs.
        if (!AppSession.getDefault().loadPrepaidSummary().isPrepaidEnabled()) {
            this.navigator.onViewAction(1, null, null);
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                this.hintText.setBackground(null);
            }
            this.hintText.setTypeface(FontLoader.getTypeface(FontStyle.MontserratRegular));
        }

        // No camera source exists yet at this point, so this only sets the torch icon to
        // unselected.
        setTorch(false);

        if (getArguments() != null && getArguments().containsKey("REDIRECT_FRAGMENT")) {
            this.redirectFragmentId = getArguments().getInt("REDIRECT_FRAGMENT");
        } else {
            this.redirectFragmentId = -1;
        }

        // On every layout pass the focus point becomes the camera container's size divided by the
        // root's size, as {height ratio, width ratio}. For example, a 600x900 container in a
        // 1200x900 root gives {0.5, 1.0}. This relies on setupBarcodeDetector below creating
        // barcodeProcessor before the first layout pass.
        this.cameraContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] viewSize = QrScanFragment.this.getViewSize(QrScanFragment.this.cameraContainer);
                int[] viewSize2 = QrScanFragment.this.getViewSize(QrScanFragment.this.rootView);
                QrScanFragment.this.barcodeProcessor.setFocusPoint(new double[]{((double) viewSize[0]) / ((double) viewSize2[0]), ((double) viewSize[1]) / ((double) viewSize2[1])});
            }
        });

        this.galleryButton.setOnClickListener(this);
        this.myQrButton.setOnClickListener(this);
        this.torchButton.setOnClickListener(this);

        // The detector must exist before startCamera, which checks whether it is operational and
        // gives it to the camera source builder.
        setupBarcodeDetector();
        startCamera(this.autoFocusEnabled);
    }

    private void setupBarcodeDetector() {
        FragmentActivity activity = getActivity();
        this.barcodeDetector = new BarcodeDetector.Builder(activity).build();
        this.barcodeProcessor = new ClosestBarcodeProcessor(this.barcodeDetector, new BarcodeHandler(this));
        this.barcodeDetector.setProcessor(this.barcodeProcessor);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.myQr) {
            onMyQrClicked();
        } else if (id == R.id.galleryButton) {
            openGallery();
        } else if (id == R.id.torch) {
            // The torch toggles from the button's selected state, which follows the last mode the
            // camera accepted.
            setTorch(!this.torchButton.isSelected());
        }
    }

    private void onMyQrClicked() {
        Analytics.trackEvent(Analytics.ClickEvent.SCAN_QR_MY_QR_BUTTON);
        this.navigator.onViewAction(233, null, null);
    }

    private void openGallery() {
        Analytics.trackEvent(Analytics.ClickEvent.SCAN_QR_SCAN_FROM_GALLERY_BUTTON);
        requestPermission(new BaseFragment.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                try {
                    Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 9002 is the one onActivityResult checks for.
                    QrScanFragment.this.startActivityForResult(intent, 9002);
                } catch (Exception e) {
                    Logger.error(QrScanFragment.logTag, "onGalleryOpen", e);
                }
            }
        }, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 6);
    }

    public void setTorch(boolean enabled) {
        if (this.cameraSource == null) {
            updateTorchIcon(enabled);
        } else if (this.cameraSource.setFlashMode(enabled ? "torch" : "off")) {
            updateTorchIcon(enabled);
        }
    }

    void updateTorchIcon(boolean selected) {
        if (this.torchButton != null) {
            this.torchButton.setSelected(selected);
        }
    }

    public void pauseScanning() {
        this.scanPaused = true;
    }

    private int[] getViewSize(View view) {
        // The height comes first and the width second, which sets the order of the focus-point
        // ratios.
        return new int[]{view.getHeight(), view.getWidth()};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 9002 && !DeviceUtils.hasNullArgument(data)) {
                Bitmap decodeBitmap = DeviceUtils.loadRotatedBitmap(getContext(), data.getData());
                if (decodeBitmap != null) {
                    Frame build = new Frame.Builder().setBitmap(decodeBitmap).build();
                    // detect checks for any barcode first; if one is found, the same frame is fed
                    // to receiveFrame so the result goes through the processor and BarcodeHandler
                    // just like a camera frame.
                    if (this.barcodeDetector.detect(build).size() > 0) {
                        this.barcodeDetector.receiveFrame(build);
                    } else {
                        Toast.makeText(this.activity, R.string.no_qr, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a bitmap that cannot be loaded, ends in a long error toast.
            Logger.warn("sssEx", e.toString());
            Toast.makeText(getActivity(), getString(R.string.error_reading_qr_image), Toast.LENGTH_LONG).show();
        }
    }

    private void onBarcodeFound(Barcode barcode) {
        // Scanning pauses first so that detections still arriving are ignored.
        pauseScanning();
        if (beepOnScan) {
            playBeep();
        }
        Bundle bundle = new Bundle();
        // A null barcode gives an empty bundle, which is still passed on to the target screen.
        if (barcode != null) {
            bundle.putParcelable("SCAN_RESULT_DATA", barcode);
        }
        this.navigator.onViewAction(this.redirectFragmentId, null, bundle);
    }

    @SuppressLint("InlinedApi")
    private void startCamera(boolean autoFocusEnabled) {
        if (!this.barcodeDetector.isOperational()) {
            Logger.warn(logTag, "Detector dependencies are not yet available.");
            // Registering a null receiver returns the sticky low-storage intent if one is
            // currently broadcast, which is how low device storage is detected here.
            if (getActivity().registerReceiver(null, new IntentFilter("android.intent.action.DEVICE_STORAGE_LOW")) != null) {
                Toast.makeText(getActivity(), R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Logger.warn(logTag, getString(R.string.low_storage_error));
            }
        }

        // Asks for a 1600x1024 preview at 15 fps. The builder may pick the nearest size the camera
        // supports.
        BarcodeCameraSource.Builder builder = new BarcodeCameraSource.Builder(getActivity(), this.barcodeDetector)
                .setFacing(0)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0F);
        // With autofocus off, a null focus mode is still passed to the builder.
        String focusMode = null;
        if (Build.VERSION.SDK_INT >= 14) {
            if (autoFocusEnabled) {
                focusMode = "continuous-picture";
            }
            builder = builder.setFocusMode(focusMode);
        }
        // The source is built but not started; checkPlayServices starts it from onResume.
        this.cameraSource = builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPlayServices();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.cameraPreview != null) {
            this.cameraPreview.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cameraPreview != null) {
            this.cameraPreview.release();
        }
    }

    private void checkPlayServices() throws SecurityException {
        int isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());
        // A non-zero status shows the Play Services error dialog with request code 9001, but the
        // camera is still started.
        if (isGooglePlayServicesAvailable != 0) {
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), isGooglePlayServicesAvailable, 9001).show();
        }
        if (this.cameraSource != null) {
            try {
                this.cameraPreview.start(this.cameraSource);
            } catch (IOException e) {
                Logger.error(logTag, "error", e);
                // After a failed start the source is released and set to null, so later resumes
                // skip starting it and setTorch only updates the icon.
                this.cameraSource.release();
                this.cameraSource = null;
            }
        }
    }

    @Override
    public void onBarcodeDetected(Barcode barcode) {
        if (!this.scanPaused) {
            onBarcodeFound(barcode);
        }
    }

    @Override
    public void onBarcodesDetected(List<Barcode> list) {
        if (!this.scanPaused) {
            // Only the first barcode in the list is used.
            onBarcodeFound(list.get(0));
        }
    }

    public void playBeep() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }
            // The offset and length matter because an asset can sit inside the APK rather than in
            // its own file. The asset descriptor is closed once the data source is set.
            AssetFileDescriptor openFd = getActivity().getAssets().openFd(this.beepSoundPath);
            mediaPlayer.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
            openFd.close();
            // prepare is synchronous, so the sound is loaded before start is called.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.error(logTag, "playBeep", e);
        }
    }
}
