/*
 * Stands in for the system status bar. With type 0 the view measures itself exactly as tall as the
 * status bar; with type 1 it keeps its normal size and adds that height as top padding. The height
 * is looked up once at construction from the platform's "status_bar_height" dimension.
 */
package com.norbenor.carrental.systemBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norbenor.carrental.R;

/**
 * 自定义占位View
 */

public class StatusBarHeightView extends LinearLayout {

    private int statusBarHeight;//statusBar高度
    private int type;//自定义属性，0占位statusBar,1padding其他view

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        //获取状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // If the platform has no such dimension, or runs below KitKat, the height stays 0, so
            // the view collapses or gets no padding.
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.StatusBarHeightView);
            // Index 0 is the first attribute of the StatusBarHeightView styleable; if it is not
            // set, type defaults to 0.
            type = a.getInt(0, 0);
            a.recycle();
        }

        // Replaces any top padding set in XML and keeps left, right and bottom padding.
        if (type == 1) {
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(),
                    getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (type == 0) {
            // The parent's height spec is ignored, so even match_parent yields exactly
            // statusBarHeight.
            setMeasuredDimension(
                    getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
