/*
 * Application subclass that stores itself in a static field when the process starts, installs a
 * LocalFileUncaughtExceptionHandler as the default crash handler, and then initializes AppManager.
 * Public static fields hold process-wide flags and values that any class can read or change.
 * getApp returns null until onCreate has run.
 */
package com.lanmerel.xiyue;

import android.app.Application;
import android.content.Context;

import com.lanmerel.xiyue.manager.AppManager;
import com.lanmerel.xiyue.utils.LocalFileUncaughtExceptionHandler;

public class MyApplication extends Application {

    private static final long FREQUENCY = 5000;
    public static float mDesityX,mDesityY;
    public static boolean sysRecAd = true;
    public static String inputContents = "";
    private static MyApplication mApplication;
    public static final String TAG = "souyue";
    public static final String ACTION_DOWNLOAD_BACKGROUND = "DOWNLOAD_NEW_VERSION_BACKGROUND";
    public static boolean srpRecAd = true;

    private boolean flag = false;
    private boolean isShowingBottomTab = true;
    /**
     * 标记是否需要强制刷新发现频道  true:刷新
     */
    private boolean isNeedForceRefreshDiscover = false;
    /**
     * 来自游戏保存登录后的跳转时的type
     */
    private int fromType;
    /**
     * 是否从游戏到登录
     */
    private boolean isFromGameToLogin = false;

    /**
     * 是否来自wifi设置界面
     */
    private boolean isWifiSetting = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getApp() is already non-null for anything that runs later in this
        // method.
        mApplication = this;
        // The previous default handler is read first and handed to the new one, so it is still
        // reachable after this call replaces it.
        Thread.setDefaultUncaughtExceptionHandler(
                new LocalFileUncaughtExceptionHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        AppManager.init(this);
    }

    public static MyApplication getApp() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
