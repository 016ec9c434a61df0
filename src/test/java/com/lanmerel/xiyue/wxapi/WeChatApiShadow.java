/*
 * Replaces CloseableHttpClient.execute under Robolectric so the sign-in flow runs without a
 * network. Requests are matched on host, path and substrings of the raw query. A match gets a 200
 * JSON body, and anything else gets a 400 with an error JSON body. Responses are built in memory
 * and close does nothing.
 */
package com.lanmerel.xiyue.wxapi;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers WeChat's sign-in API (api.weixin.qq.com, which can't be reached here) for the tests:
 * the code CODE buys the token AT for openid OID, and AT with OID buys the user's info.
 */
@Implements(CloseableHttpClient.class)
public class WeChatApiShadow {

    @Implementation
    protected CloseableHttpResponse execute(HttpUriRequest request) {
        String host = request.getURI().getHost();
        String path = request.getURI().getPath();
        String query = request.getURI().getQuery();
        String body = null;
        // Matching with contains lets other query parameters appear in any order around code=CODE.
        if (host.equals("api.weixin.qq.com") && path.equals("/sns/oauth2/access_token") && query.contains("code=CODE")) {
            body = "{\"access_token\":\"AT\",\"expires_in\":7200,\"refresh_token\":\"RT\",\"openid\":\"OID\",\"scope\":\"snsapi_userinfo\"}";
        } else if (host.equals("api.weixin.qq.com") && path.equals("/sns/userinfo")
                && query.contains("access_token=AT") && query.contains("openid=OID")) {
            // The test reads only openid and nickname from this reply.
            body = "{\"openid\":\"OID\",\"nickname\":\"小明\",\"sex\":1,\"city\":\"北京\",\"unionid\":\"UID\"}";
        }
        // Any request not matched above is answered with a 400 and errcode 40029 rather than an
        // exception, so the caller's error path runs.
        Response response = new Response(body == null ? 400 : 200);
        response.setEntity(new StringEntity(body == null ? "{\"errcode\":40029}" : body, ContentType.APPLICATION_JSON));
        return response;
    }

    /**
     * Joins an in-memory response with the Closeable interface that execute must return; the
     * reason phrase is left null.
     */
    private static class Response extends BasicHttpResponse implements CloseableHttpResponse {
        Response(int status) {
            super(HttpVersion.HTTP_1_1, status, null);
        }

        @Override
        public void close() {
        }
    }
}
