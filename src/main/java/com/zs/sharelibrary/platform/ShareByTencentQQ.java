/*
 * One instance per target package hands a plain-text ACTION_SEND to that app for a result and
 * keeps the content and callback of the latest share. The host activity must pass its
 * onActivityResult here, where the result code becomes a ShareResultStatus for doShareResult. A
 * later share overwrites the stored callback and content.
 */
package com.zs.sharelibrary.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.zs.sharelibrary.ShareContent;
import com.zs.sharelibrary.ShareManager;
import com.zs.sharelibrary.ShareResultStatus;

/**
 * 通过 ACTION_SEND 把标题、正文和链接交给 QQ，结果由 onActivityResult 带回
 */
public class ShareByTencentQQ {
    public static final int REQUEST_CODE = 10103;
    private static ShareByTencentQQ instance;
    private final String mPackage;
    private ShareContent mContent;
    private ShareManager.ShareManagerCallBack mCallBack;

    /**
     * Protected so that ShareByTencentQQZone can reuse the logic with another package.
     */
    protected ShareByTencentQQ(String targetPackage) {
        mPackage = targetPackage;
    }

    public static synchronized ShareByTencentQQ getInstance() {
        if (instance == null) {
            instance = new ShareByTencentQQ("com.tencent.mobileqq");
        }
        return instance;
    }

    public void share(Activity activity, ShareContent content, ShareManager.ShareManagerCallBack callBack) {
        mContent = content;
        mCallBack = callBack;
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(mPackage)
                .putExtra(Intent.EXTRA_SUBJECT, content.getTitle())
                .putExtra(Intent.EXTRA_TEXT, content.getContent() + " " + content.getUrl());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // If the target app is not installed, RESULT_FIRST_USER is reported directly, which
            // maps to FAILED.
            onActivityResult(REQUEST_CODE, Activity.RESULT_FIRST_USER, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and any result that arrives before the first share, are ignored.
        if (requestCode != REQUEST_CODE || mCallBack == null) {
            return;
        }
        int code;
        if (resultCode == Activity.RESULT_OK) {
            code = ShareResultStatus.SUCCESS;
        } else if (resultCode == Activity.RESULT_CANCELED) {
            code = ShareResultStatus.CANCEL;
        } else {
            code = ShareResultStatus.FAILED;
        }
        mCallBack.doShareResult(code, mContent);
    }
}
