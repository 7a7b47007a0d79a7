/*
 * Stand-in for the Umeng push vendor channel (xiaomi), which no registry here serves: a push service this
 * machine can't reach. It only logs that the app asked to register the channel.
 */
package org.android.agoo.xiaomi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "xiaomi push channel: register asked, no vendor service here");
    }
}
