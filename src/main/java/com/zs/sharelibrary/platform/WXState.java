/*
 * Stores the pending WeChat request kind as one int in private shared preferences, so a later
 * screen can read it back.
 */
package com.zs.sharelibrary.platform;

import android.content.Context;

/**
 * 当前微信请求：1 朋友圈，2 微信好友，3 登录
 */
public class WXState {
    private static final String PREFERENCES = "wx_state";

    public static int getWXState(Context context) {
        // Returns 0 when no state has been stored yet.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt("state", 0);
    }

    public static void setWXState(Context context, int state) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt("state", state).apply();
    }
}
