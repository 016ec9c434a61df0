/*
 * Switches a loading container between its progress bar and its network-error text, and hides the
 * container when loading ends. The fromH5 flag, set by the caller after a page error, makes
 * goneLoading leave the error visible. Tapping the error text clears the flag and asks the
 * listener to reload.
 */
package com.lanmerel.xiyue.utils;

import android.content.Context;
import android.view.View;

import com.lanmerel.xiyue.R;

/**
 * 加载中 / 网络错误视图
 */
public class ProgressBarHelper {
    private final View mLoadingView;
    private final View mProgress;
    private final View mNetError;
    private ProgressBarClickListener mListener;
    /**
     * 页面出错后 WebView 仍会回调 onPageFinished，此时保留网络错误视图
     */
    private boolean fromH5;

    public ProgressBarHelper(Context context, View loadingView) {
        mLoadingView = loadingView;
        mProgress = loadingView.findViewById(R.id.pb_loading);
        mNetError = loadingView.findViewById(R.id.tv_net_error);
        // Clearing fromH5 before clickRefresh lets the reload's goneLoading hide the container
        // again.
        mNetError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromH5 = false;
                if (mListener != null) {
                    mListener.clickRefresh();
                }
            }
        });
    }

    public void showLoading() {
        show(true);
    }

    public void showNetError() {
        show(false);
    }

    /**
     * Makes the container visible and shows exactly one of the two children.
     */
    private void show(boolean loading) {
        mLoadingView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mNetError.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    public void goneLoading() {
        if (!fromH5) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
    }

    public void setProgressBarClickListener(ProgressBarClickListener listener) {
        mListener = listener;
    }

    public interface ProgressBarClickListener {
        void clickRefresh();
    }
}
