/*
 * Parses an Alipay result string into status and result by splitting on semicolons and taking the
 * text between the first '{' and the last '}' of each field. Other fields are ignored, and an
 * empty or null input leaves both values null.
 */
package com.norbenor.carrental.utils;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的 "resultStatus={9000};memo={};result={...}"
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result"; reversed checks
            // would store the status as the result.
            if (item.startsWith("resultStatus")) {
                resultStatus = valueOf(item);
            } else if (item.startsWith("result")) {
                result = valueOf(item);
            }
        }
    }

    private static String valueOf(String item) {
        int start = item.indexOf('{');
        int end = item.lastIndexOf('}');
        // A field without a matching pair of braces gives ""; resultStatus={9000} gives "9000".
        return start < 0 || end < start ? "" : item.substring(start + 1, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
