/*
 * Stand-in for CardStackView 2.x (not served here): the side the cards under the top card peek out on.
 */
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None, Top, Bottom, Left, Right
}
