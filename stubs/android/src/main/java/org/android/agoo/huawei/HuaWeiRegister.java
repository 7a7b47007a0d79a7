/*
 * Stand-in for the Umeng push vendor channel (huawei), which no registry here serves: a push service this
 * machine can't reach. It only logs that the app asked to register the channel.
 */
package org.android.agoo.huawei;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "huawei push channel: register asked, no vendor service here");
    }
}
