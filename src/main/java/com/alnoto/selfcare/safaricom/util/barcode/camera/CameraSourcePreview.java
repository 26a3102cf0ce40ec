/*
 * Starting the camera needs a start request and an existing surface, and these can arrive in
 * either order. start records the request and tries at once; surfaceCreated records the surface
 * and tries again. startIfReady clears the request once the source has started, so each request
 * starts the source once. stop halts the source but keeps it, while release frees it and drops the
 * reference.
 */
package com.alnoto.selfcare.safaricom.util.barcode.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import app.ui.BarcodeCameraSource;

/**
 * The QR scanner's camera preview: a surface that shows a {@link BarcodeCameraSource} once both
 * the source is started and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup {

    private final SurfaceView surfaceView;
    private BarcodeCameraSource cameraSource;
    private boolean startRequested;
    private boolean surfaceAvailable;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The flag is set before trying, so a request made before the surface existed is
                // carried out here.
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException ignored) {
                    // The preview stays blank; the next start tries again.
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // After this, a new start waits for the next surfaceCreated before reaching the
                // source.
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(BarcodeCameraSource source) throws IOException {
        if (source == null) {
            // A null source stops the current one before the field is cleared, so no start is
            // requested.
            stop();
        }
        cameraSource = source;
        if (cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable && cameraSource != null) {
            cameraSource.start(surfaceView.getHolder());
            // The flag is cleared only after start returns; if start throws, the request stays
            // pending and the next surfaceCreated tries again.
            startRequested = false;
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The surface fills this view; the bounds are turned into coordinates relative to this
        // view.
        surfaceView.layout(0, 0, right - left, bottom - top);
    }
}
