/*
 * Stand-in for BGAQRCode's QRCodeView (the served 1.1.9 lacks the Delegate callback the app implements). The camera
 * is a device this machine has not, so the camera, spotting, scan box and torch are kept as state. Frames come in
 * through decodeQRCode(Bitmap): while the camera is open each frame's mean luminance says whether it is dark
 * (reported when that changes), and while spotting it is decoded on a background thread, one frame at a time
 * (frames arriving meanwhile are dropped, as from a preview). A found code goes to the Delegate on the main thread
 * if spotting is still on.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class QRCodeView extends FrameLayout {
    /** Mean luminance (0-255) under which a frame counts as dark. */
    private static final int DARK_LUMINANCE = 60;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService decoder;
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;
    private boolean scanBoxShown;
    private boolean flashlightOn;
    private boolean decoding;
    private Boolean dark;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOpen = true;
    }

    public void stopCamera() {
        stopSpot();
        flashlightOn = false;
        cameraOpen = false;
        dark = null;
    }

    /** Spotting needs the camera, so it opens it too. */
    public void startSpot() {
        startCamera();
        spotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
        scanBoxShown = true;
    }

    public void stopSpot() {
        spotting = false;
    }

    public void openFlashlight() {
        if (cameraOpen) {
            flashlightOn = true;
        }
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
        if (decoder != null) {
            decoder.shutdownNow();
            decoder = null;
        }
    }

    /** Hands the view one camera frame (see the class comment). Call on the main thread. */
    public void decodeQRCode(final Bitmap frame) {
        if (!cameraOpen || frame == null) {
            return;
        }
        boolean isDark = meanLuminance(frame) < DARK_LUMINANCE;
        if (dark == null || dark != isDark) {
            dark = isDark;
            if (delegate != null) {
                delegate.onCameraAmbientBrightnessChanged(isDark);
            }
        }
        if (!spotting || decoding) {
            return;
        }
        decoding = true;
        if (decoder == null) {
            decoder = Executors.newSingleThreadExecutor();
        }
        decoder.execute(() -> {
            final String result = processBitmapData(frame);
            mainHandler.post(() -> {
                decoding = false;
                if (result != null && spotting && delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            });
        });
    }

    /** The text of the code in the frame, or null; runs on the decoding thread. */
    protected abstract String processBitmapData(Bitmap bitmap);

    private static int meanLuminance(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int step = Math.max(1, Math.max(width, height) / 64);
        long sum = 0;
        int count = 0;
        for (int y = step / 2; y < height; y += step) {
            for (int x = step / 2; x < width; x += step) {
                int c = frame.getPixel(x, y);
                sum += (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                count++;
            }
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
