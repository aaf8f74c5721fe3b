/*
 * Activity that takes all of its Weibo share callback handling from the Umeng base class.
 */
package com.norbenor.carrental;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
