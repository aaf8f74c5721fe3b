/*
 * Builds the booking page's package hint as a padded blue text view with white text, and returns
 * it paired with the anchor in a new b for the caller to show.
 */
package com.norbenor.carrental.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.hubert.guide.a.b;
import com.norbenor.carrental.R;

/**
 * 预订页的新手提示：在第一个计费套餐下方提示可以选择套餐
 */
public class TipPopupUtil {

    public static b createPkgTip(Activity activity, View anchor) {
        TextView tip = new TextView(activity);
        tip.setBackgroundResource(R.color.textblue);
        tip.setTextColor(activity.getResources().getColor(R.color.white));
        // Padding of 10dp converted to pixels, so 30px at density 3.
        int p = AppUtils.dpToPx(activity, 10);
        tip.setPadding(p, p, p, p);
        tip.setText("可以选择计费套餐，套餐更优惠哦");
        return new b(anchor, tip);
    }
}
