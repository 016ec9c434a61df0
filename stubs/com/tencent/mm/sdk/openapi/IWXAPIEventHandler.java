/*
 * Stand-in for the WeChat open SDK (WeChat is a host app and a sign-in service that can not be had
 * here): only the members this project calls. Requests and responses travel as Intent extras.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
