/*
 * Stand-in for the Weibo SDK (a sign-in and social service that no registry serves here):
 * only the members this project calls.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
