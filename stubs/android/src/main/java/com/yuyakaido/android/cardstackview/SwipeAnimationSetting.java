/*
 * Stand-in for CardStackView 2.x (not served here): the direction, length and interpolator of the next swipe().
 */
package com.yuyakaido.android.cardstackview;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Holds a swipe's direction, length in milliseconds and interpolator. Builder starts from a
 * rightward swipe of Duration.Normal with an AccelerateInterpolator, and each setter replaces one
 * value.
 */
public class SwipeAnimationSetting {
    private final Direction mDirection;
    private final int mDuration;
    private final Interpolator mInterpolator;

    private SwipeAnimationSetting(Direction direction, int duration, Interpolator interpolator) {
        mDirection = direction;
        mDuration = duration;
        mInterpolator = interpolator;
    }

    public Direction getDirection() {
        return mDirection;
    }

    public int getDuration() {
        return mDuration;
    }

    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    public static class Builder {
        private Direction mDirection = Direction.Right;
        private int mDuration = Duration.Normal.duration;
        private Interpolator mInterpolator = new AccelerateInterpolator();

        public Builder setDirection(Direction direction) {
            mDirection = direction;
            return this;
        }

        public Builder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            mInterpolator = interpolator;
            return this;
        }

        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting(mDirection, mDuration, mInterpolator);
        }
    }
}
