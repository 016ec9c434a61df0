/*
 * Holds WeChat's access-token reply under its JSON field names; only the token and the openid have
 * getters.
 */
package com.zs.sharelibrary.platform;

/**
 * 微信 access_token 接口的返回
 */
public class WeiXinTokenInfo {
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
