/*
 * Checks how WXEntryActivity handles WeChat responses, each written into a Bundle with the SDK's
 * toBundle and delivered as the activity's start intent. For a share, the result goes out as one
 * local broadcast whose share_status maps the error code. A success also carries the content kept
 * in ShareSharedPreferences and clears the kept values. For a login, the code is traded for a
 * token and then for user info over HTTP, answered by WeChatApiShadow, and the info arrives in a
 * broadcast on the application context.
 */
package com.lanmerel.xiyue.wxapi;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lanmerel.xiyue.MainLooper;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.zs.sharelibrary.ShareContent;
import com.zs.sharelibrary.ShareSharedPreferences;
import com.zs.sharelibrary.bean.WeiXinUserInfo;
import com.zs.sharelibrary.platform.WXState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatApiShadow.class, instrumentedPackages = "org.apache.http.impl.client")
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every intent the receiver sees, in arrival order; shareStatus clears it before each
     * response.
     */
    private final List<Intent> received = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    /**
     * Builds the activity from a fresh intent carrying the response extras, then idles the looper
     * so posted work has run before the caller looks at the broadcasts.
     */
    private WXEntryActivity respond(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(bundle);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Sends one share response with the given code and returns share_status from the single
     * broadcast it causes, or -1 if that extra is missing.
     */
    private int shareStatus(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        received.clear();
        respond(resp);
        assertEquals(1, received.size());
        return received.get(0).getIntExtra("share_status", -1);
    }

    @Test
    public void shareResultIsBroadcastWithTheKeptContent() {
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("com.zhongsou.headline.wx.share"));
        // State 2 makes the activity treat the response as a share to a friend.
        WXState.setWXState(app, 2);
        ShareSharedPreferences kept = ShareSharedPreferences.getInstance(app);
        kept.putString("shareurl", "http://example.com/k");
        kept.putString("srpid", "srp");
        kept.putString("keyword", "kw");
        kept.putString("content", "text");

        // Cancel gives 2, send failure gives 0 and OK gives 1. The kept URL survives the failure
        // and is cleared only by the success.
        assertEquals(2, shareStatus(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(0, shareStatus(BaseResp.ErrCode.ERR_SENT_FAILED));
        assertEquals("http://example.com/k", kept.getString("shareurl", ""));
        assertEquals(1, shareStatus(BaseResp.ErrCode.ERR_OK));
        Intent success = received.get(0);
        // The type extra is the string "4", not an int.
        assertEquals("4", success.getStringExtra("com.zhongsou.headline.wx.share.type"));
        ShareContent content = (ShareContent) success.getSerializableExtra("ShareContent");
        assertEquals("http://example.com/k", content.getUrl());
        assertEquals("srp", content.getSrpId());
        assertEquals("kw", content.getKeyword());
        assertEquals("text", content.getContent());
        assertEquals("", kept.getString("shareurl", ""));
        assertEquals("", kept.getString("srpid", ""));
    }

    @Test
    public void loginTradesTheCodeForTheUserInfo() throws Exception {
        // Login results use their own action on the application context; RECEIVER_EXPORTED
        // supplies the export flag newer API levels require for context-registered receivers.
        app.registerReceiver(receiver, new IntentFilter("com.zhongsou.headline.login.wxlogin"), Context.RECEIVER_EXPORTED);
        // State 3 makes the activity treat the response as a login.
        WXState.setWXState(app, 3);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The auth code travels in the token field; CODE is the only code WeChatApiShadow accepts.
        resp.token = "CODE";
        respond(resp);
        // Polls up to waitFor's limit, since the user info is broadcast only after both HTTP calls
        // have been answered.
        assertTrue(MainLooper.waitFor(() -> !received.isEmpty()));
        WeiXinUserInfo info = (WeiXinUserInfo) received.get(0).getSerializableExtra("weiXinUserInfo");
        assertEquals("OID", info.openid);
        assertEquals("小明", info.nickname);
    }
}
