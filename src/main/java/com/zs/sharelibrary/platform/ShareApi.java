/*
 * Reads two string resources used when sharing: the default picture URL and the source text for
 * Weibo posts.
 */
package com.zs.sharelibrary.platform;

import android.content.Context;

import com.zs.sharelibrary.R;

public class ShareApi {

    public static String getShareDefaultPicUrl(Context context) {
        return context.getString(R.string.share_default_pic_url);
    }

    /**
     * 附在微博正文后的来源文字
     */
    public static String getSinaWeiboFrom(Context context) {
        return context.getString(R.string.share_weibo_from);
    }
}
