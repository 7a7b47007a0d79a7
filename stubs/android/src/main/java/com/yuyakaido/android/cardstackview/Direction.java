/*
 * Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview, not served here): which way a card leaves.
 */
package com.yuyakaido.android.cardstackview;

import java.util.Arrays;
import java.util.List;

public enum Direction {
    Left, Right, Top, Bottom;

    public static final List<Direction> HORIZONTAL = Arrays.asList(Left, Right);
}
