/*
 * Static helpers for the share library: text truncation, thumbnail scaling, the default logo, a
 * double-click guard and Weibo character counting.
 */
package com.zs.sharelibrary.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zs.sharelibrary.R;

public class ShareUtils {
    /**
     * 缩略图最长边，保证发送的缩略图足够小
     */
    public static final int THUMB_SIZE = 150;
    private static final long DOUBLE_CLICK_INTERVAL = 800;
    private static long lastClickTime;

    /**
     * str must be non-null; for example, truncate("abcdef", 4) returns "abcd".
     */
    public static String truncate(String str, int maxLength) {
        return str.length() <= maxLength ? str : str.substring(0, maxLength);
    }

    public static Bitmap dealWithBitmap(Bitmap bitmap) {
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= THUMB_SIZE) {
            return bitmap;
        }
        // For example, 600×300 gives scale 0.25 and 150×75. Each side is at least 1, so 1000×3
        // becomes 150×1.
        float scale = (float) THUMB_SIZE / max;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap getDefaultBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Every call updates lastClickTime, so taps spaced 500 ms apart keep returning true; the
        // first call returns false.
        boolean fast = now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * 微博字数：非 ASCII 字符算 1，两个 ASCII 字符算 1，向上取整
     */
    public static int getStrLen(String str) {
        int ascii = 0;
        int other = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < 128) {
                ascii++;
            } else {
                other++;
            }
        }
        // For example, "ab中" gives 1 + (2 + 1) / 2 = 2, and "abc" gives (3 + 1) / 2 = 2.
        return other + (ascii + 1) / 2;
    }
}
