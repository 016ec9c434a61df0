/*
 * Stand-in for the WeChat open SDK (WeChat is a host app and a sign-in service that can not be had
 * here): only the members this project calls. Requests and responses travel as Intent extras.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /**
     * Reads what WeChat put into the Intent and calls onResp, or onReq for a request.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /**
     * Hands the request to the WeChat app.
     */
    boolean sendReq(BaseReq req);
}
