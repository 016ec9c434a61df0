/*
 * Downloads images over HTTP on a new background thread per request, decodes them with
 * BitmapFactory and keeps successful results in a process-wide LruCache keyed by URL. preLoad
 * calls listener.onStart on the caller's thread, runs load on the worker, then posts onSuccess or
 * onFialed to the main thread. getImage only reads the cache and never downloads.
 */
package com.facebook.drawee.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在子线程下载图片并放入内存缓存，回调在主线程
 */
public class ZSImageLoader {
    private static final String TAG = "ZSImageLoader";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The budget is in bytes because sizeOf returns getByteCount: a 1000×1000 bitmap at 4 bytes
     * per pixel takes 4,000,000 of the 8,388,608, so adding a third such bitmap evicts the least
     * recently used one.
     */
    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void preLoad(final String url, final ZSPreLoadListener listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onSuccess(bitmap);
                        } else {
                            listener.onFialed();
                        }
                    }
                });
            }
        }).start();
    }

    public static Bitmap getImage(String url) {
        return url == null ? null : sCache.get(url);
    }

    /**
     * A malformed URL, a connection error or data that BitmapFactory cannot decode all yield null.
     * Only non-null bitmaps are cached, so a failed URL is downloaded again the next time it is
     * requested.
     */
    private static Bitmap load(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    sCache.put(url, bitmap);
                }
                return bitmap;
            } finally {
                // Runs in finally so the connection is released both after a successful decode and
                // after a failure.
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "load " + url + " failed", e);
            return null;
        }
    }
}
