/*
 * Stand-in for the Umeng common SDK (analytics and push set-up). The served SDK's classes fail bytecode
 * verification under Robolectric and its service can't be reached from here: this keeps the set-up the app gives.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // nothing to set up: there is no analytics or push service to reach
    }
}
