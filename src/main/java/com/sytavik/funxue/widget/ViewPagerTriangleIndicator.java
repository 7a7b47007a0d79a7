/*
 * Shows one equal-width title per ViewPager page and draws a small filled triangle under them that
 * slides with the page scroll. setPageTitle rebuilds the title row, and setViewPagerWithIndicator
 * hooks a page-change listener onto the pager. They can be called in either order, because each
 * one recolors the titles from the pager's current item, or from page 0 when no pager is attached
 * yet. The listener writes the fractional page into mOffset and invalidates, and dispatchDraw
 * turns mOffset into the triangle's x position. Title clicks do nothing until a pager has been
 * attached.
 */
package com.sytavik.funxue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.sytavik.funxue.R;

import java.util.List;

/**
 * ViewPager 的标题栏：每页一个等宽的标题，当前页的标题高亮，标题下方的小三角跟着翻页滑动；点标题翻到那一页
 */
public class ViewPagerTriangleIndicator extends LinearLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTriangle = new Path();
    /**
     * Triangle size in whole pixels, from 14 by 7 dp; at density 3 that is 42 by 21 px.
     */
    private final int mTriangleWidth;
    private final int mTriangleHeight;
    private final int mSelectedColor;
    private final int mNormalColor;
    private ViewPager mViewPager;
    /**
     * For example, 1.25 means a quarter of the way from page 1 to page 2.
     */
    private float mOffset = 0; // 三角所在的页，带翻页的小数部分

    public ViewPagerTriangleIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerTriangleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        mTriangleWidth = (int) (14 * density);
        mTriangleHeight = (int) (7 * density);
        // Adds the triangle height to the bottom padding, so the titles sit above a strip where
        // dispatchDraw draws the triangle against the bottom edge.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + mTriangleHeight);
        mSelectedColor = ContextCompat.getColor(context, R.color.colorThemeYellow);
        mNormalColor = ContextCompat.getColor(context, R.color.color_text_light_gray);
        mPaint.setColor(mSelectedColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setPageTitle(List<String> titles) {
        removeAllViews();
        float padding = 12 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < titles.size(); i++) {
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setPadding(0, (int) padding, 0, (int) padding);
            final int page = i;
            title.setOnClickListener(v -> {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 gives every title an equal share of the row, which is what the
            // tabWidth in dispatchDraw assumes.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        highlight(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    /** 可以在 ViewPager 设 adapter 之前调用 */
    public void setViewPagerWithIndicator(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: halfway from page 1 to page 2 gives 1 + 0.5 = 1.5, which puts the
                // triangle on the boundary between the second and third titles.
                mOffset = position + positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        mOffset = viewPager.getCurrentItem();
        highlight(viewPager.getCurrentItem());
    }

    /**
     * Casts every child to TextView; a position outside the children leaves no title highlighted.
     */
    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? mSelectedColor : mNormalColor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the triangle ends up on top of them.
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // Example: a content width of 1080 px with 3 titles gives tabWidth 360, and mOffset 1 puts
        // centerX at 360 * 1.5 = 540, the middle of the second title.
        float tabWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / getChildCount();
        float centerX = getPaddingLeft() + tabWidth * (mOffset + 0.5f);
        float bottom = getHeight();
        mTriangle.reset();
        // The base lies on the bottom edge and the apex sits mTriangleHeight above it, so the
        // triangle points up at the titles.
        mTriangle.moveTo(centerX - mTriangleWidth / 2f, bottom);
        mTriangle.lineTo(centerX + mTriangleWidth / 2f, bottom);
        mTriangle.lineTo(centerX, bottom - mTriangleHeight);
        mTriangle.close();
        canvas.drawPath(mTriangle, mPaint);
    }
}
