/*
 * Shares to Weibo through ShareWeiboActivity, authorizing first when the saved token is not valid.
 * share stores the content in mPendingContent and returns the SsoHandler, and the caller must
 * invoke that handler's onActivityResult. AuthDialogListener, an inner class of the same instance,
 * then saves a valid token, opens ShareWeiboActivity with the pending content, and clears it on
 * every outcome.
 */
package com.zs.sharelibrary.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.zs.sharelibrary.ShareContent;
import com.zs.sharelibrary.acitivity.ShareWeiboActivity;

/**
 * 已授权时直接打开 ShareWeiboActivity，否则先授权，保存 token 后再打开
 */
public class ShareByWeibo {
    private final Context mContext;
    private ShareContent mPendingContent;

    private ShareByWeibo(Context context) {
        mContext = context;
    }

    /**
     * Each call creates a new object, so the pending content belongs to the instance whose share
     * started authorization.
     */
    public static ShareByWeibo getInstance(Context context) {
        return new ShareByWeibo(context);
    }

    /**
     * @return 正在授权时的 SsoHandler，需把 onActivityResult 交给它；已授权时为 null
     */
    public SsoHandler share(Activity activity, ShareContent content) {
        if (AccessTokenKeeper.readAccessToken(mContext).isSessionValid()) {
            ShareWeiboActivity.invoke(activity, content);
            return null;
        }
        mPendingContent = content;
        return auth2(activity, new AuthDialogListener(activity));
    }

    public void unAuth2(Activity activity) {
        AccessTokenKeeper.clear(activity);
    }

    /**
     * Can also be called directly with another listener; that path neither sets nor clears
     * mPendingContent.
     */
    public SsoHandler auth2(Activity activity, WeiboAuthListener listener) {
        SsoHandler ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(listener);
        return ssoHandler;
    }

    public class AuthDialogListener implements WeiboAuthListener {
        private final Activity mActivity;

        public AuthDialogListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            // An invalid token is neither saved nor used, and the pending share is dropped.
            if (token.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(mActivity, token);
                if (mPendingContent != null) {
                    ShareWeiboActivity.invoke(mActivity, mPendingContent);
                }
            }
            mPendingContent = null;
        }

        @Override
        public void onWeiboException(WeiboException e) {
            mPendingContent = null;
        }

        @Override
        public void onCancel() {
            mPendingContent = null;
        }
    }
}
