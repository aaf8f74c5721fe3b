/*
 * Empty subclass that takes all its behavior from the library's WXCallbackActivity.
 */
package com.norbenor.carrental.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
