package com.norbenor.carrental.control;

import android.app.Activity;

import com.norbenor.carrental.network.BaseEntity;

/**
 * 服务端错误码的全局处理。返回true表示已处理，NetWorkCallBack就不再回调doFailure。
 */
public class ErrorCodeControl {

    /**
     * Every error code the app knows is handled by the screen that asked for it (1003/1005 and
     * 5011/3040 when booking, 3007 when returning the car, 5029 for the deposit, 1026 for the car
     * reminder), so no code is handled here and every failure goes on to doFailure.
     */
    public static boolean doByErrorCode(Activity current, BaseEntity entity) {
        return false;
    }
}
