/*
 * A ViewPager subclass that adds no behaviour of its own, passing the code and XML constructors
 * straight through.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片轮播用的ViewPager
 */
public class NewViewPager extends ViewPager {
    public NewViewPager(Context context) {
        super(context);
    }

    public NewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
