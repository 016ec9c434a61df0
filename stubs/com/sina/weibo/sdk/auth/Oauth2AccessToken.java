/*
 * Stand-in for the Weibo SDK (a sign-in and social service that no registry serves here):
 * only the members this project calls.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mAccessToken = "";
    private long mExpiresTime;

    /**
     * values: access_token, expires_in (seconds from now), uid
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(values.getString("access_token", ""));
        token.setUid(values.getString("uid", ""));
        String expiresIn = values.getString("expires_in", "0");
        token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
