/*
 * An ImageView that shows an optional placeholder, then the cached bitmap for a URL if
 * ZSImageLoader has one; otherwise it starts ZSImageLoader.preLoad and sets the bitmap when it
 * arrives on the main thread. mUrl records the latest requested URL so that a late result for an
 * older URL is dropped.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 先显示占位图，再显示 ZSImageLoader 加载的图片
 */
public class ZSImageView extends ImageView {
    private String mUrl;

    public ZSImageView(Context context) {
        super(context);
    }

    public ZSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURL(String url) {
        setImageURL(url, null);
    }

    /**
     * With null options the current image stays until the new bitmap is set. An empty or null URL
     * stops after the placeholder, and a failed load leaves the placeholder showing.
     */
    public void setImageURL(final String url, ZSImageOptions options) {
        mUrl = url;
        if (options != null) {
            setImageResource(options.getPlaceholderResId());
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = ZSImageLoader.getImage(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        ZSImageLoader.preLoad(url, new ZSPreLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // 加载期间可能已换成其他地址
                if (url.equals(mUrl)) {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFialed() {
            }

            @Override
            public void onStart() {
            }
        });
    }
}
