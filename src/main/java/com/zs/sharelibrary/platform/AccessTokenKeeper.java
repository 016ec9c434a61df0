/*
 * Saves and restores a Weibo Oauth2AccessToken's uid, token and expiry in the private
 * "weibo_token" preferences; clear wipes all three with apply.
 */
package com.zs.sharelibrary.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权信息
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES = "weibo_token";

    /**
     * Writes all three fields in one edit so they are applied together.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        preferences(context).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }

    /**
     * Always returns a token object, built from the defaults when nothing was saved or after
     * clear, so callers such as ShareByWeibo check isSessionValid before using it.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences preferences = preferences(context);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(preferences.getString("uid", ""));
        token.setToken(preferences.getString("access_token", ""));
        token.setExpiresTime(preferences.getLong("expires_time", 0));
        return token;
    }

    public static void clear(Context context) {
        preferences(context).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
