/*
 * Drives the android.hardware.Camera API for barcode scanning. Builder sets the wanted facing,
 * preview size, frame rate and focus mode. start then opens the matching camera, picks the
 * supported preview size and fps range closest to those requests, and begins a preview whose
 * callback passes frames to detect. detect hands one frame at a time to a single background
 * thread, guarded by the detecting flag. stop frees the camera and allows a later start, while
 * release also ends the thread and the detector.
 */
package app.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera preview source for the QR scanner: opens the camera with the requested facing, preview
 * size, frame rate, focus and flash modes, shows the preview on a surface and feeds each frame to
 * the barcode detector (a frame arriving while the last one is still being detected is dropped).
 */
public class BarcodeCameraSource {

    private final Detector<?> detector;
    /**
     * 0 is the back-facing camera in Camera.CameraInfo, so that is the default when setFacing is
     * not called.
     */
    private int facing;
    private int previewWidth = 1024;
    private int previewHeight = 768;
    private float fps = 30.0f;
    private String focusMode;
    private String flashMode;
    private Camera camera;
    /**
     * Set in start and read by detect for the width and height of each frame.
     */
    private Camera.Size previewSize;
    private final ExecutorService detection = Executors.newSingleThreadExecutor();
    /**
     * volatile because it is set on the thread delivering preview frames and cleared on the
     * detection thread.
     */
    private volatile boolean detecting;

    private BarcodeCameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /** Builds a source for a detector. */
    public static class Builder {
        private final BarcodeCameraSource source;

        public Builder(Context context, Detector<?> detector) {
            source = new BarcodeCameraSource(detector);
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.previewWidth = width;
            source.previewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.fps = fps;
            return this;
        }

        public Builder setFocusMode(String focusMode) {
            source.focusMode = focusMode;
            return this;
        }

        public BarcodeCameraSource build() {
            // Returns the same object the setters wrote to.
            return source;
        }
    }

    /** Opens the camera and starts the preview on the surface. */
    public synchronized void start(SurfaceHolder holder) throws IOException {
        // If the source is already running, a second start keeps the open camera and its surface.
        if (camera != null) {
            return;
        }
        camera = Camera.open(cameraId());
        if (camera == null) {
            throw new IOException("No camera facing " + facing);
        }
        Camera.Parameters parameters = camera.getParameters();
        previewSize = closestSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // NV21 is also the format detect declares when building each Frame, so the two must stay
        // the same.
        parameters.setPreviewFormat(ImageFormat.NV21);
        int[] range = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (range != null) {
            parameters.setPreviewFpsRange(range[0], range[1]);
        }
        if (focusMode != null && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        if (flashMode != null && parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        // All parameters are sent in one setParameters call before the preview display, callback
        // and preview are set up.
        camera.setParameters(parameters);
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                detect(data);
            }
        });
        camera.startPreview();
    }

    private void detect(final byte[] data) {
        // Drops the frame while an earlier one is still being detected, so frames never queue up
        // behind a slow detector.
        if (detecting || data == null) {
            return;
        }
        detecting = true;
        // The size is read here, on the calling thread, so the task builds its frame with the size
        // in force when the frame arrived.
        final int width = previewSize.width;
        final int height = previewSize.height;
        detection.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Frame frame = new Frame.Builder()
                            .setImageData(ByteBuffer.wrap(data), width, height, ImageFormat.NV21)
                            .build();
                    detector.receiveFrame(frame);
                } finally {
                    // Cleared in finally so a detector exception does not leave the flag set,
                    // which would stop all later detection.
                    detecting = false;
                }
            }
        });
    }

    /** Stops the preview and frees the camera; the source can be started again. */
    public synchronized void stop() {
        if (camera != null) {
            camera.stopPreview();
            // The callback is cleared before release so no frame is delivered for a freed camera.
            camera.setPreviewCallback(null);
            camera.release();
            // Nulling the field is what lets a later start open the camera again.
            camera = null;
        }
    }

    /** Stops the source for good and releases the detector. */
    public void release() {
        stop();
        // shutdown lets an already queued detection finish but accepts no new task.
        detection.shutdown();
        detector.release();
    }

    /**
     * Switches the flash ("torch" or "off"); true when the running camera took the mode, false
     * when it is not running or has no such mode.
     */
    public synchronized boolean setFlashMode(String mode) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        // Remembered so a later start applies the same flash mode.
        flashMode = mode;
        return true;
    }

    private int cameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // When no camera has the requested facing, camera 0 is used.
        return 0;
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = sizes.get(0);
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // The distance is the sum of the width and height differences. For a request of
            // 1024x768, 1280x720 scores 304 and 960x720 scores 112, so 960x720 wins. On a tie, the
            // earlier size stays.
            int diff = Math.abs(size.width - previewWidth) + Math.abs(size.height - previewHeight);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        // A null result makes start skip setting a range.
        if (ranges == null) {
            return null;
        }
        // The platform gives fps ranges in thousandths of a frame per second, so 30 fps becomes
        // 30000. Against that, the range 15000 to 30000 scores 15000 and the range 30000 to 30000
        // scores 0, so the second is chosen.
        int wanted = (int) (fps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < bestDiff) {
                best = range;
                bestDiff = diff;
            }
        }
        return best;
    }
}
