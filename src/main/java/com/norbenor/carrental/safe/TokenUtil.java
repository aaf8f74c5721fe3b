/*
 * Builds and verifies request signatures. A base URL is followed by "?", the parameters sorted
 * ascending by MapUtil and joined by UrlUtil, then "_" and the key, and the whole string is hashed
 * with Sha1. The URL overload splits a full URL into base and parameters and delegates to the map
 * overload. checkSign rebuilds the same string without the "sign" entry and compares the hashes.
 */
package com.norbenor.carrental.safe;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TokenUtil {

    /**
     * * 用于生成签名
     * * 将所有请求中的基本参数，获取全部的url参数，以及请求属性，按照参数名的字典顺序排序
     * * 拼接格式：baseUrl + “?” + 参数名1=参数值1 + “&” + 参数名2=参数值2 …… 参数名n=参数值n + “_” + signKey
     * * “+”为拼接操作
     * * signKey为签名key
     * * 生成签名的默认sha1
     */
    public static String createSign(IKey iKey, String baseUrl, Map<String, String> params) {
        String result = null;
        // Returns null without signing when the key is null or empty, when baseUrl is empty, or
        // when baseUrl already contains "?".
        if (iKey != null && StringUtils.isNotBlank(iKey.getKey())
                && StringUtils.isNotBlank(baseUrl)
                && (baseUrl.indexOf("?") == -1)) {
            try {
                StringBuilder sb = new StringBuilder();
                // A null map is replaced locally by an empty one, so signing still proceeds with
                // no parameters.
                if (params == null) {
                    params = new HashMap<String, String>();

                }

                sb.append(baseUrl);
                sb.append("?");

                // Sorting keeps the signed string independent of map iteration order, so client
                // and server produce the same input.
                Map<String, String> sorteredMap = MapUtil.sortAsc(params);

                String param = UrlUtil.toUrl(sorteredMap);

                sb.append(param);
                // The log output holds the string before the key is appended.
                Log.w("ggggggggge",sb.toString());
                // The key is appended after the parameters, so it enters the hash without
                // appearing in the URL.
                sb.append("_").append(iKey.getKey());

                result = Sha1.crypt(sb.toString());
            } catch (Exception e) {
                // Any exception while building or hashing leaves result null.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 用于生成签名
     */
    public static String createSign(IKey iKey, String url) {
        String result = null ;
        if (iKey != null && StringUtils.isNotBlank(iKey.getKey())
                && StringUtils.isNotBlank(url)){

            String basrUrl = url;
            // Everything before the first "?" becomes the base. For example, "a/b?x=1" gives the
            // base "a/b".
            if(url.indexOf("?") > -1){
                basrUrl = url.substring(0,url.indexOf("?"));
            }

            // The full URL is handed to UrlUtil.parse, which extracts the parameter map that the
            // map overload then signs.
            Map<String, String> par = UrlUtil.parse(url);

            result = createSign(iKey,basrUrl,par);
        }
        return result;
    }


    /**
     * 校验签名
     *
     * @param params  提交的参数，其中的sign会被移除，不参与加密，用于与重新计算的签名比对
     */
    public static boolean checkSign(IKey IKey, String baseUrl, Map<String, String> params) {
        // Stays false unless every guard passes and the recomputed hash matches.
        boolean result = false;    //默认为false
        if (IKey != null && StringUtils.isNotBlank(IKey.getKey())
                && StringUtils.isNotBlank(baseUrl)
                && (baseUrl.indexOf("?") == -1
                && params != null && params.containsKey("sign"))) {
            try {
                // Removing "sign" changes the caller's map, so the entry is gone after the call.
                // This keeps the signature out of its own hash.
                String sign = params.remove("sign");
                StringBuilder sb = new StringBuilder();
                sb.append(baseUrl);
                sb.append("?");


                Map<String, String> acs = MapUtil.sortAsc(params);
                String res = UrlUtil.toUrl(acs);
                sb.append(res);
                // This builds the same baseUrl "?" params "_" key layout as createSign, and the
                // two must stay in step for matches to succeed.
                sb.append("_").append(IKey.getKey());

                String ckSign = Sha1.crypt(sb.toString());
                if (sign.equals(ckSign)) {
                    result = true;    //当两个签名相等的时候返回true
                }
            } catch (Exception e) {
                // An exception while verifying yields false.
                e.printStackTrace();
            }
        }
        return result;
    }

}
