/*
 * Stand-in for CardStackView 2.x (not served here): swipe animation lengths in milliseconds.
 */
package com.yuyakaido.android.cardstackview;

public enum Duration {
    Normal(200);

    public final int duration;

    Duration(int duration) {
        this.duration = duration;
    }
}
