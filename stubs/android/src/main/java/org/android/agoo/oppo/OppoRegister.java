/*
 * Stand-in for the Umeng push vendor channel (oppo), which no registry here serves: a push service this
 * machine can't reach. It only logs that the app asked to register the channel.
 */
package org.android.agoo.oppo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "oppo push channel: register asked, no vendor service here");
    }
}
