/*
 * Drives the splash screen. getDevices saves the display's xdpi and ydpi into static fields on
 * MyApplication, then after SPLASH_DELAY (2500 ms) posts through the activity's handler to open
 * WebSrcViewActivity at the server_url string and finish the splash activity.
 */
package com.lanmerel.xiyue.presenter;

import android.util.DisplayMetrics;

import com.lanmerel.xiyue.MyApplication;
import com.lanmerel.xiyue.R;
import com.lanmerel.xiyue.activity.SplashActivity;
import com.lanmerel.xiyue.activity.WebSrcViewActivity;

public class SplashPresenter {
    public static final long SPLASH_DELAY = 2500;
    private final SplashActivity mActivity;

    public SplashPresenter(SplashActivity activity) {
        mActivity = activity;
    }

    /**
     * 记录屏幕密度，延时后进入首页
     */
    public void getDevices() {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        MyApplication.mDesityX = metrics.xdpi;
        MyApplication.mDesityY = metrics.ydpi;
        mActivity.getH().postDelayed(new Runnable() {
            @Override
            public void run() {
                WebSrcViewActivity.invoke(mActivity, mActivity.getString(R.string.server_url));
                mActivity.finishWithAnim();
            }
        }, SPLASH_DELAY);
    }
}
