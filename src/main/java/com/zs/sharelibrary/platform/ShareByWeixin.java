/*
 * Sends ShareContent to WeChat through IWXAPI as a webpage message, either to moments or to a
 * friend chat. Before sending, it stores the scene through WXState and the share fields in
 * ShareSharedPreferences.
 */
package com.zs.sharelibrary.platform;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.zs.sharelibrary.ShareContent;
import com.zs.sharelibrary.ShareSharedPreferences;

import java.io.ByteArrayOutputStream;

/**
 * 以网页消息分享到微信好友或朋友圈；结果由微信回调 WXEntryActivity
 */
public class ShareByWeixin {
    private final Context mContext;
    private final IWXAPI mApi;

    private ShareByWeixin(Context context) {
        mContext = context;
        mApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
    }

    public static ShareByWeixin getInstance(Context context) {
        // Each call creates a new IWXAPI bound to the given context.
        return new ShareByWeixin(context);
    }

    /**
     * @param moments true 朋友圈，false 微信好友
     */
    public void share(ShareContent content, boolean moments) {
        // 1 marks moments and 2 marks a friend chat.
        WXState.setWXState(mContext, moments ? 1 : 2);
        // WXEntryActivity 收到结果时读取这些值
        ShareSharedPreferences preferences = ShareSharedPreferences.getInstance(mContext);
        preferences.putString("shareurl", content.getUrl());
        preferences.putString("srpid", content.getSrpId());
        preferences.putString("keyword", content.getKeyword());
        preferences.putString("content", content.getContent());

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = content.getTitle();
        message.description = content.getContent();
        if (content.getImage() != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The thumbnail is scaled so its longest side is at most 150 px, then JPEG-compressed
            // at quality 85. Without an image, no thumbData is set.
            ShareUtils.dealWithBitmap(content.getImage()).compress(Bitmap.CompressFormat.JPEG, 85, out);
            message.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixed with the current time in milliseconds so each request gets its own transaction
        // id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mApi.sendReq(req);
    }
}
