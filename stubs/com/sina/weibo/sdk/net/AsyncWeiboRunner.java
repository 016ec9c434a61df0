/*
 * Stand-in for the Weibo SDK (a sign-in and social service that no registry serves here):
 * only the members this project calls.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers a status post as the service would, worked out off the main thread and delivered on it:
 * no access token: error 21301; a status over 140 by Weibo's count: error 20012; else the new status.
 */
public class AsyncWeiboRunner {
    private static final AtomicLong sNextId = new AtomicLong(1);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, String httpMethod,
                             final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = new JSONObject();
                String status = (String) params.get("status");
                try {
                    if (TextUtils.isEmpty((String) params.get("access_token"))) {
                        answer.put("error_code", 21301).put("error", "auth faild!").put("request", url);
                    } else if (status == null || weiboLength(status) > 140) {
                        answer.put("error_code", 20012).put("error", "Text too long").put("request", url);
                    } else {
                        answer.put("id", sNextId.getAndIncrement()).put("text", status)
                                .put("pic", params.get("pic") instanceof Bitmap);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer.has("error_code")) {
                            listener.onWeiboException(new WeiboException(answer.toString()));
                        } else {
                            listener.onComplete(answer.toString());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Weibo counts a non-ASCII character as one and two ASCII characters as one.
     */
    private static int weiboLength(String text) {
        int half = 0;
        for (int i = 0; i < text.length(); i++) {
            half += text.charAt(i) < 128 ? 1 : 2;
        }
        return (half + 1) / 2;
    }
}
