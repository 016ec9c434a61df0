/*
 * Stand-in for the WeChat open SDK (WeChat is a host app and a sign-in service that can not be had
 * here): only the members this project calls. Requests and responses travel as Intent extras.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND = "com.tencent.mm.action.SEND";

    /**
     * This stub ignores checkSignature, while the real WeChat SDK uses it to decide whether to
     * verify the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null) {
                    return false;
                }
                int command = extras.getInt("wx_command");
                BaseResp resp = command == SendAuth.Resp.TYPE ? new SendAuth.Resp()
                        : command == SendMessageToWX.Resp.TYPE ? new SendMessageToWX.Resp() : null;
                if (resp != null) {
                    resp.fromBundle(extras);
                    handler.onResp(resp);
                } else {
                    BaseReq req = new BaseReq();
                    req.fromBundle(extras);
                    handler.onReq(req);
                }
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                bundle.putString("wx_app_id", appId);
                bundle.putString("wx_caller_package", context.getPackageName());
                Intent intent = new Intent(ACTION_SEND).setPackage(WECHAT_PACKAGE).putExtras(bundle)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
