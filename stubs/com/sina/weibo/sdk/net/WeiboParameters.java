/*
 * Stand-in for the Weibo SDK (a sign-in and social service that no registry serves here):
 * only the members this project calls.
 */
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    private final String mAppKey;
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
        mAppKey = appKey;
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public void put(String key, Bitmap value) {
        mParams.put(key, value);
    }

    public Object get(String key) {
        return mParams.get(key);
    }
}
