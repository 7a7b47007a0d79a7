/*
 * Stand-in for OpenCV's Android loader (the Android AAR's .so files can't load here): loads the natives of the
 * served desktop OpenCV (org.openpnp:opencv, linux x86_64 / ARMv8) once, with nu.pattern.OpenCV.loadLocally().
 */
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {
    private static Boolean loaded;

    /** Whether OpenCV's natives are loaded (trying once). */
    public static synchronized boolean initDebug() {
        if (loaded == null) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable t) {
                Log.e("OpenCVLoader", "OpenCV natives didn't load", t);
                loaded = false;
            }
        }
        return loaded;
    }
}
