/*
 * Stand-in for Umeng analytics (an outside analytics service): events are counted on the device and logged,
 * nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    private static final Map<String, Integer> EVENTS = new HashMap<>();
    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = EVENTS.get(eventId);
        EVENTS.put(eventId, count == null ? 1 : count + 1);
        Log.i("MobclickAgent", "event " + eventId + " x" + EVENTS.get(eventId) + " (page mode " + pageMode + ")");
    }
}
