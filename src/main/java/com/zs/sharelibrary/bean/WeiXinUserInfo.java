/*
 * Public fields named after the response's JSON keys, so a JSON mapper can fill them by name.
 */
package com.zs.sharelibrary.bean;

import java.io.Serializable;

/**
 * 微信 userinfo 接口的返回
 */
public class WeiXinUserInfo implements Serializable {
    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String unionid;
}
