/*
 * Stand-in for the Weibo SDK (a sign-in and social service that no registry serves here):
 * only the members this project calls.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /**
     * 0 success, 1 cancelled, 2 failed
     */
    public int errCode;
    public String errMsg;
}
