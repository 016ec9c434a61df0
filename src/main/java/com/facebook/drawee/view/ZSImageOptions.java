/*
 * Holds only the placeholder drawable resource id, which ZSImageView shows through
 * setImageResource before it looks up or loads the URL.
 */
package com.facebook.drawee.view;

import android.content.Context;

/**
 * 图片显示参数：占位图
 */
public class ZSImageOptions {
    private final int mPlaceholderResId;

    private ZSImageOptions(int placeholderResId) {
        mPlaceholderResId = placeholderResId;
    }

    public static ZSImageOptions getDefaultConfig(Context context, int placeholderResId) {
        return new ZSImageOptions(placeholderResId);
    }

    public int getPlaceholderResId() {
        return mPlaceholderResId;
    }
}
