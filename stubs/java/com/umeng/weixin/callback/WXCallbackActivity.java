// Stand-in for Umeng U-Share (sign-in and share service, not served on Maven Central): the WeChat
// callback screen, which has nothing to receive here and closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
