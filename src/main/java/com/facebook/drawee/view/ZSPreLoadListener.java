/*
 * Callback contract for preloading one bitmap: it reports start, success with the bitmap, and
 * failure.
 */
package com.facebook.drawee.view;

import android.graphics.Bitmap;

public interface ZSPreLoadListener {

    void onSuccess(Bitmap bitmap);

    void onFialed();

    void onStart();
}
