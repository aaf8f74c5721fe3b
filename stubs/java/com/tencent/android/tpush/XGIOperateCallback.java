// Stand-in for Tencent XG push (push service, not served on Maven Central): the registration callback.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
