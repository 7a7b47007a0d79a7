/*
 * Stand-in for CardStackView 2.x (not served here): a RecyclerView showing its items as a stack of cards through
 * a CardStackLayoutManager. swipe() sends the top card away as the manager's SwipeAnimationSetting says; a
 * released drag settles (swiped or back) instead of flinging.
 */
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackView extends RecyclerView {

    public CardStackView(Context context) {
        super(context);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void swipe() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            ((CardStackLayoutManager) getLayoutManager()).swipe();
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return false;
    }
}
