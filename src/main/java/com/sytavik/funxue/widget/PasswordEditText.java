/*
 * Password field with an eye icon as the right compound drawable; tapping that icon toggles
 * between hidden and visible input. The icon is half transparent while the password is hidden and
 * opaque while it is shown. init must run before updateInputType, which uses the drawable.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 密码输入框：右边的眼睛图标切换显示或隐藏密码，默认隐藏
 */
public class PasswordEditText extends AppCompatEditText {
    private Drawable mEyeDrawable;
    private boolean mShowPassword = false;

    public PasswordEditText(Context context) {
        super(context);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // mutate gives this view its own drawable state, so setAlpha does not affect the same icon
        // used elsewhere.
        mEyeDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_view).mutate();
        // The icon is a square the size of the text size in px.
        int size = (int) getTextSize();
        mEyeDrawable.setBounds(0, 0, size, size);
        Drawable[] drawables = getCompoundDrawables();
        // Keeps any left, top and bottom drawables already set and replaces only the right one.
        setCompoundDrawables(drawables[0], drawables[1], mEyeDrawable, drawables[3]);
        updateInputType();
    }

    private void updateInputType() {
        setInputType(InputType.TYPE_CLASS_TEXT | (mShowPassword
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        mEyeDrawable.setAlpha(mShowPassword ? 255 : 128);
        // 改 inputType 会把光标放回开头
        setSelection(getText() == null ? 0 : getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the band of the right drawable, from the end of the text area to the
        // inner edge of the right padding; only ACTION_UP toggles, and other events still go to
        // the EditText.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            mShowPassword = !mShowPassword;
            updateInputType();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
