/*
 * Tests ShareManager on a real host activity with a RecordingCallBack. Each menu position, given
 * to loadData or picked in the menu, is checked by the intent it starts, the clipboard, toasts,
 * stored state and recorded calls. Positions used here: 2 WeChat friend, 3 Moments, 4 QQ, 5 QZone,
 * 6 copy link, 7 a click that only reports. QQ and QZone results come back through
 * onActivityResult, and WeChat results come back through broadcasts sent by WXEntryActivity. No
 * result reaches the callback after onDestroy.
 */
package com.zs.sharelibrary;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.lanmerel.xiyue.MainLooper;
import com.lanmerel.xiyue.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.zs.sharelibrary.dialog.LoadImageDialog;
import com.zs.sharelibrary.platform.ShareByTencentQQ;
import com.zs.sharelibrary.platform.ShareUtils;
import com.zs.sharelibrary.platform.WXState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The ShareContent arguments, as the tests read them back, are title, content, picture URL,
     * link URL, srp id and keyword.
     */
    private final RecordingCallBack callBack =
            new RecordingCallBack(new ShareContent("Title", "Text", null, "http://example.com/a", "srp", "kw"));
    private Activity host;
    private ShareManager manager;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // A new host is built before each test and handed to getInstance together with the shared
        // callback.
        manager = ShareManager.getInstance(host, callBack);
    }

    /**
     * Polls the main looper until the host has started an intent, then checks its package. The
     * one-element array lets the lambda keep the intent it found.
     */
    private Intent sentTo(String targetPackage) throws InterruptedException {
        Intent[] sent = new Intent[1];
        MainLooper.waitFor(() -> (sent[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(targetPackage, sent[0].getPackage());
        return sent[0];
    }

    @Test
    public void menuPickSendsToWeChatFriendAndTheResultComesBack() throws Exception {
        HttpServer server = AppServer.start(AppServer.FOLDER);
        try {
            manager.showDialog();
            ShareMenuDialog menu = (ShareMenuDialog) ShadowDialog.getLatestDialog();
            assertTrue(menu.isShowing());
            ((ViewGroup) menu.findViewById(R.id.share_menu_list)).getChildAt(1).performClick();
            // Picking child 1, which is position 2, closes the menu and shows the image-loading
            // dialog until the WeChat intent has been sent.
            assertFalse(menu.isShowing());
            assertTrue(LoadImageDialog.getDialog(host).isShowing());
            Intent sent = sentTo("com.tencent.mm");
            assertFalse(LoadImageDialog.getDialog(host).isShowing());
            // A friend share uses the session scene and carries the title, page URL and a
            // thumbnail.
            assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getIntExtra("wx_scene", -1));
            assertEquals("Title", sent.getStringExtra("wx_title"));
            assertEquals("http://example.com/a", sent.getStringExtra("wx_webpage_url"));
            assertNotNull(sent.getByteArrayExtra("wx_thumb"));
            // Before leaving, the share records state 2 and keeps the srp id, so WXEntryActivity
            // can rebuild the content later.
            assertEquals(2, WXState.getWXState(host));
            assertEquals("srp", ShareSharedPreferences.getInstance(host).getString("srpid", ""));
        } finally {
            server.stop(0);
        }

        // A success response (errCode 0) delivered through WXEntryActivity reaches the callback as
        // result 1, after the earlier click 2, with the kept URL and srp id.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtras(bundle)).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("[click 2, result 1]", callBack.calls.toString());
        assertEquals("http://example.com/a", callBack.lastData.getUrl());
        assertEquals("srp", callBack.lastData.getSrpId());
    }

    @Test
    public void momentsWithoutAPictureFallsBackToTheDefaultLogo() throws Exception {
        // No server runs during this test, so the picture cannot load and the default logo is
        // used; only the widths are compared.
        callBack.content = new ShareContent("Moments title", "Text", "http://127.0.0.1:" + AppServer.PORT + "/none.png", null, null, null);
        // Position 3 shares to Moments: the timeline scene, the title as the description, and
        // state 1.
        manager.loadData(3);
        Intent sent = sentTo("com.tencent.mm");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getIntExtra("wx_scene", -1));
        assertEquals("Moments title", sent.getStringExtra("wx_description"));
        Bitmap logo = ShareUtils.getDefaultBitmap(host);
        assertEquals(logo.getWidth(), callBack.content.getImage().getWidth());
        assertEquals(1, WXState.getWXState(host));
    }

    @Test
    public void noStorageOrNoNetworkShowsAToastAndSharesNothing() {
        // With storage removed, copy link (6) shows the share_sdcard_exist toast. With storage
        // back but no network, a friend share (2) shows a second toast. Neither records a click or
        // starts anything.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        manager.loadData(6);
        assertEquals(host.getString(R.string.share_sdcard_exist), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        manager.loadData(2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(callBack.calls.isEmpty());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void qqAndQZoneResultsReachTheCallback() {
        // QQ (4) sends ACTION_SEND to the QQ package with the link in its text, and RESULT_OK
        // under REQUEST_CODE becomes result 1. For QZone (5), RESULT_CANCELED becomes result 2.
        manager.loadData(4);
        Intent qq = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(Intent.ACTION_SEND, qq.getAction());
        assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).contains("http://example.com/a"));
        manager.onActivityResult(ShareByTencentQQ.REQUEST_CODE, Activity.RESULT_OK, null);

        manager.loadData(5);
        assertEquals("com.qzone", shadowOf(host).getNextStartedActivity().getPackage());
        manager.onActivityResult(ShareByTencentQQ.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("[click 4, result 1, click 5, result 2]", callBack.calls.toString());
    }

    @Test
    public void copyLinkPutsTheUrlOnTheClipboardAndReportOnlyReports() {
        // Copy link puts the URL on the clipboard. Position 7 leaves the clipboard empty and
        // starts nothing, but both record their click.
        manager.loadData(6);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clipboard.clearPrimaryClip();
        manager.loadData(7);
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("[click 6, click 7]", callBack.calls.toString());
    }

    @Test
    public void contentGetsDefaultsAndIsTruncated() {
        // A null title and empty content both fall back to the same default text; the null link
        // and picture URLs get defaults, the picture one from a string resource.
        callBack.content = new ShareContent(null, "", null, null, null, null);
        manager.loadData(6);
        assertEquals("必看，给你好看！", callBack.lastData.getTitle());
        assertEquals("必看，给你好看！", callBack.lastData.getContent());
        assertEquals("http://share.example/article", callBack.lastData.getUrl());
        assertEquals(host.getString(R.string.share_default_pic_url), callBack.lastData.getPicUrl());

        // A 40-character title is cut to 30 characters and 70-character content to 60.
        callBack.content = new ShareContent(repeat('t', 40), repeat('c', 70), null, null, null, null);
        manager.loadData(6);
        assertEquals(repeat('t', 30), callBack.lastData.getTitle());
        assertEquals(repeat('c', 60), callBack.lastData.getContent());
    }

    @Test
    public void isFromWxReadsTheIntentData() {
        Intent fromWx = new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_WX_APP_ID://share"));
        assertTrue(ShareManager.isFromWx(Robolectric.buildActivity(Activity.class, fromWx).get()));
        assertFalse(ShareManager.isFromWx(host));
    }

    @Test
    public void noResultReachesTheCallbackAfterOnDestroy() {
        // After onDestroy, neither share broadcast reaches the callback, even after the looper is
        // idled.
        manager.onDestroy();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(host);
        broadcasts.sendBroadcast(new Intent("com.zhongsou.headline.wx.share").putExtra("share_status", 1));
        broadcasts.sendBroadcast(new Intent("com.zhongsou.headline.weibo.share").putExtra("share_status", 1));
        ShadowLooper.idleMainLooper();
        assertTrue(callBack.calls.isEmpty());
    }

    /**
     * Builds count copies of c by replacing every NUL of a fresh char array.
     */
    private static String repeat(char c, int count) {
        return new String(new char[count]).replace('\0', c);
    }
}
