/*
 * A FrameLayout that adds no behaviour of its own: all three constructors pass straight to
 * FrameLayout, so the bubble look comes only from the background the layout gives it.
 */
package com.norbenor.carrental.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 气泡样式的容器，背景在布局中设置
 */
public class BubbleLayout extends FrameLayout {

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
