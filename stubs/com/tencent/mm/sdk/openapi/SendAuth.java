/*
 * Stand-in for the WeChat open SDK (WeChat is a host app and a sign-in service that can not be had
 * here): only the members this project calls. Requests and responses travel as Intent extras.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendAuth {

    public static class Resp extends BaseResp {
        public static final int TYPE = 1;
        /**
         * The authorisation code.
         */
        public String token;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_auth_token", token);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            token = bundle.getString("wx_auth_token");
        }
    }
}
