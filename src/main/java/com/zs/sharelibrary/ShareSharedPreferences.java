/*
 * A wrapper over the "share" SharedPreferences, with a new wrapper per getInstance. ShareByWeixin
 * writes the share URL, srpid, keyword and content here before sending, and remove deletes a
 * single key with apply.
 */
package com.zs.sharelibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareSharedPreferences {
    private final SharedPreferences mPreferences;

    private ShareSharedPreferences(Context context) {
        mPreferences = context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public static ShareSharedPreferences getInstance(Context context) {
        return new ShareSharedPreferences(context);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
