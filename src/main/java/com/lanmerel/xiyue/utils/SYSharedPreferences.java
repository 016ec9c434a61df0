/*
 * A thin wrapper over the application's "souyue" SharedPreferences; every getInstance builds a new
 * wrapper around MyApplication.getApp(). Writes use apply, so later reads see them at once while
 * the disk write happens in the background.
 */
package com.lanmerel.xiyue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmerel.xiyue.MyApplication;

public class SYSharedPreferences {
    private final SharedPreferences mPreferences;

    private SYSharedPreferences(Context context) {
        mPreferences = context.getSharedPreferences("souyue", Context.MODE_PRIVATE);
    }

    /**
     * The SharedPreferences object itself is cached by the application context.
     */
    public static SYSharedPreferences getInstance() {
        return new SYSharedPreferences(MyApplication.getApp());
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
