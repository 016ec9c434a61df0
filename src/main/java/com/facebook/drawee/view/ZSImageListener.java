/*
 * Callback contract for one image load keyed by URL: it reports start, success with info and an
 * optional animatable, cancel, and failure with its cause.
 */
package com.facebook.drawee.view;

import android.graphics.drawable.Animatable;

/**
 * 对图片加载回调进行封装
 */
public interface ZSImageListener {

    void onSuccess(final String url, final Object info,
                   final Animatable animatable);

    void onStart(final String url, final Object callerContext);

    void onCancel(final String url);

    void onFailure(final String url, final Throwable throwable);
}
