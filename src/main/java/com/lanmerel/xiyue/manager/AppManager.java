/*
 * A process-wide singleton that init must create before getInstance returns non-null. It answers
 * whether this is the first launch, using a flag in SYSharedPreferences, and whether an active
 * network is connected.
 */
package com.lanmerel.xiyue.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmerel.xiyue.utils.SYSharedPreferences;

/**
 * 应用级状态：首次启动标记与网络状态
 */
public class AppManager {
    private static final String KEY_FIRST_IN = "FIRST_IN";
    private static AppManager instance;

    private AppManager() {
    }

    public static void init(Context context) {
        instance = new AppManager();
    }

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * 仅首次启动返回 true
     */
    public boolean checkFirstIn() {
        SYSharedPreferences preferences = SYSharedPreferences.getInstance();
        boolean firstIn = preferences.getBoolean(KEY_FIRST_IN, true);
        // The flag defaults to true when absent and is cleared on the first call, so the first
        // call returns true and every later call returns false until the preferences are cleared.
        if (firstIn) {
            preferences.putBoolean(KEY_FIRST_IN, false);
        }
        return firstIn;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
