/*
 * Shows a clear icon in the right compound-drawable slot only while the field has focus and
 * non-empty text, checking again after each text change and each focus change. Lifting a finger in
 * the right padding strip, where the icon sits, empties the text. The icon is the layout's right
 * drawable or a system one, sized to the text size.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 带清除按钮的输入框：有焦点且有内容时右边显示清除图标，点它清空内容；
 * startShakeAnimation 左右晃动提示输入有误
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 布局里给了右边的图就用它，否则用系统的清除图标
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Square bounds equal to the text size in px, so 42 px text gives a 42×42 icon. The bounds
        // must be set because setCompoundDrawables draws with the drawable's own bounds.
        int size = (int) getTextSize();
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") from a clear tap, which then hides
                // the icon.
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state. With no focus yet, the icon is hidden, which also hides the
        // layout's right drawable until the field gains focus with text.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Focus moves do not change the text, so this is the only place the icon reacts to focus.
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return; // 父类构造时还没初始化
        }
        boolean visible = hasFocus() && getText() != null && getText().length() > 0;
        // Left, top and bottom drawables are passed back unchanged; only the right slot is
        // replaced.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 在清除图标上抬起手指时清空
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            // The hit area is the horizontal band between the right edge of the text area and the
            // right padding, because getTotalPaddingRight includes the drawable. The vertical
            // position is not checked, and only ACTION_UP matters, so a press that started
            // elsewhere and ends on the icon also clears.
            setText("");
            // Consuming the event skips the normal handling, so the cursor does not move for this
            // tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** 左右晃动 5 次，共 0.5 秒 */
    public void startShakeAnimation() {
        // The interpolator runs sin over -1..1, so the view swings up to 10 px to each side. Five
        // cycles in 500 ms make each swing 100 ms, and the view ends where it started.
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(5));
        animation.setDuration(500);
        startAnimation(animation);
    }
}
