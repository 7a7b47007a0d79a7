/*
 * Stand-in for AMap's location client (a maps service; replaces the served jar's class, its AMapLocation, option and
 * listener stay). The served client binds its own APSService, which finds the place with AMap's servers, the app key
 * and the device's radios; none of that exists here, so no fix would ever arrive. This one reports that no location
 * service is available, once per startLocation, on the main thread: the app then lets the user pick the region.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(() -> {
            if (started && listener != null) {
                AMapLocation failed = new AMapLocation("");
                failed.setErrorCode(AMapLocation.ERROR_CODE_SERVICE_FAIL);
                failed.setErrorInfo("no location service on this device");
                listener.onLocationChanged(failed);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
