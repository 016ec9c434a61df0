/*
 * Stand-in for the WeChat open SDK (WeChat is a host app and a sign-in service that can not be had
 * here): only the members this project calls. Requests and responses travel as Intent extras.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class BaseReq {
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("wx_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("wx_transaction");
    }
}
