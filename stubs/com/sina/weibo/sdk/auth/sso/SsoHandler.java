/*
 * Stand-in for the Weibo SDK (a sign-in and social service that no registry serves here):
 * only the members this project calls.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Asks the Weibo app to authorise, for a result; authorizeCallBack turns that result into the
 * listener's completion (the result's extras: access_token, expires_in, uid) or its cancel.
 */
public class SsoHandler {
    public static final int REQUEST_CODE = 32973;
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.action.AUTHORIZE";
    private final Activity mActivity;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
        try {
            mActivity.startActivityForResult(new Intent(ACTION_AUTHORIZE).setPackage("com.sina.weibo"), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            listener.onWeiboException(new WeiboException("Weibo app not installed"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            mListener.onComplete(data.getExtras());
        } else {
            mListener.onCancel();
        }
    }
}
