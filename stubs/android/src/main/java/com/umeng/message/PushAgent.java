/*
 * Stand-in for Umeng push (an outside push service no machine here reaches). There is no push server, so
 * register always reports a failure; the aliases the app sets are kept on the device.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PushAgent {
    private static PushAgent instance;

    private final Set<String> aliases = new HashSet<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service on this machine");
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.add(type + ":" + alias);
        callBack.onMessage(true, "alias " + alias + " kept on the device");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean removed = aliases.remove(type + ":" + alias);
        callBack.onMessage(removed, removed ? "alias " + alias + " removed" : "alias " + alias + " not set");
    }
}
