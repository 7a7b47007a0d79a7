/*
 * Owns one Camera tied to the surface's lifetime. openCamera does nothing if a camera is already
 * open. The preview starts from startPreview or from surfaceCreated, whichever runs once the
 * camera is open and mSurfaceReady is true. Focus calls are gated by mFocusEnabled, the flash
 * state is a local flag reset on each open, and surfaceDestroyed releases the camera so a later
 * surfaceCreated opens a new one.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * 后置摄像头的预览（android.hardware.Camera）。
 * 界面 onStart 时依次调用 addCallback、startPreview、onStart：打开摄像头，画面（surface）建好后开始预览；
 * onStop 只停掉对焦（预览还在，拍照取的是 getCamera() 的下一帧预览）；surface 销毁时（界面不可见）释放摄像头。
 * focus 对一次焦，switchFlashLight 开关闪光灯（常亮）。
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";
    private static final int CAMERA_ID = 0; // 第一个摄像头，手机上是后置的
    private Camera mCamera;
    /**
     * Set only by the surface callbacks; startPreview checks it so the preview display is never
     * set before a surface exists.
     */
    private boolean mSurfaceReady = false;
    private boolean mFocusEnabled = false;
    /**
     * Tracks the last flash mode this view set, not the camera's actual parameters.
     */
    private boolean mFlashOn = false;

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 监听 surface 的建立和销毁（重复调用只加一次） */
    public void addCallback() {
        // If the surface already exists, adding the callback does not replay surfaceCreated.
        getHolder().addCallback(this);
    }

    /** 打开摄像头；surface 已建好时开始预览，否则等 surfaceCreated */
    public void startPreview() {
        // If the surface is not ready, the camera stays open and surfaceCreated starts the preview
        // later. If opening fails, nothing is shown.
        if (openCamera() && mSurfaceReady) {
            showPreview(getHolder());
        }
    }

    /** 允许对焦，并先对一次焦 */
    public void onStart() {
        mFocusEnabled = true;
        // Does nothing while no camera is open.
        focus();
    }

    /** 停止对焦（预览不停） */
    public void onStop() {
        mFocusEnabled = false;
        if (mCamera != null) {
            try {
                // Can throw on a released or failing camera; the error is logged and ignored so
                // onStop still completes.
                mCamera.cancelAutoFocus();
            } catch (RuntimeException e) {
                Log.w(TAG, "cancelAutoFocus", e);
            }
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    /** 自动对焦一次（摄像头支持时） */
    public void focus() {
        // Makes focus() do nothing before the camera opens and after onStop.
        if (mCamera == null || !mFocusEnabled) {
            return;
        }
        try {
            List<String> modes = mCamera.getParameters().getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                // A null callback means no result is reported. A camera without FOCUS_MODE_AUTO
                // gets no focus call at all.
                mCamera.autoFocus(null);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "autoFocus", e);
        }
    }

    /** 开关闪光灯，返回切换后是否开着；没有摄像头或不支持时返回 false */
    public boolean switchFlashLight() {
        if (mCamera == null) {
            return false;
        }
        // Unlike focus, any RuntimeException from getParameters or setParameters here is not
        // caught and reaches the caller.
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return false;
        }
        // Toggles from the stored flag: the first call sets TORCH and returns true, the next sets
        // OFF and returns false.
        mFlashOn = !mFlashOn;
        parameters.setFlashMode(mFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
        return mFlashOn;
    }

    private boolean openCamera() {
        if (mCamera != null) {
            return true;
        }
        try {
            mCamera = Camera.open(CAMERA_ID);
        } catch (RuntimeException e) {
            // 没有摄像头或被占用
            Log.e(TAG, "open camera", e);
            mCamera = null;
        }
        // Reached only after a new open attempt, so the flag starts off for each new camera.
        mFlashOn = false;
        return mCamera != null;
    }

    private void showPreview(SurfaceHolder holder) {
        try {
            // Orientation, preview size and display are all set before startPreview, because the
            // preview size cannot change while the preview runs.
            mCamera.setDisplayOrientation(getDisplayOrientation());
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            // A null size means no sizes were listed or the view has no size yet, so the camera
            // keeps its default preview size.
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Focuses only if onStart has already enabled it.
            focus();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start preview", e);
        }
    }

    /** 按屏幕方向转预览画面 */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CAMERA_ID, info);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        // Adding 360 keeps the result non-negative. Example: sensor at 90 and ROTATION_90 (value
        // 1) gives (90 - 90 + 360) % 360 = 0; at ROTATION_0 it gives 90.
        return (info.orientation - rotation * 90 + 360) % 360;
    }

    /** 宽高比最接近本 view 的预览尺寸（竖屏时摄像头的宽对应 view 的高），同样接近取大的 */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // Long side over short side, so the target is the same in portrait and landscape. Example:
        // a 1080×1920 view gives 1.778; a 1920×1080 size scores diff 0, while 1280×960 (1.333)
        // scores 0.444.
        float target = (float) Math.max(getWidth(), getHeight()) / Math.min(getWidth(), getHeight());
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - target);
            // Ratios within 0.01 of the best count as equally close, and among those the larger
            // pixel area wins. bestDiff keeps the smaller diff, so the reference point for the tie
            // window never moves up.
            boolean closer = diff < bestDiff - 0.01f;
            boolean asClose = Math.abs(diff - bestDiff) <= 0.01f;
            if (best == null || closer || (asClose && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Marked ready before opening, so if this open fails, a later startPreview can still open
        // the camera and show the preview.
        mSurfaceReady = true;
        if (openCamera()) {
            showPreview(holder);
        }
    }

    /**
     * Size changes after the surface is created do not pick a new preview size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so that a startPreview after this does not attach a destroyed surface.
        mSurfaceReady = false;
        if (mCamera != null) {
            // After release the field is nulled, so getCamera, focus and switchFlashLight see no
            // camera and openCamera opens a new one.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
