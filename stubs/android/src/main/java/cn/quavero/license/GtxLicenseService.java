package cn.quavero.license;

import android.util.Log;

/**
 * Stand-in for the printer vendor's licence service, which GTX.init asks whether an app key is authorised for an app.
 * The service can't be reached from here, so this stand-in refuses every key: GTX then answers -1001
 * (COMMON_UNAUTHORIZED) to its task calls.
 */
public class GtxLicenseService {

    public static boolean isAuthorized(String packageName, String appKey) {
        Log.w("GtxLicenseService", "app key for " + packageName + " refused: the licence service is not reachable");
        return false;
    }
}
