/*
 * Exercises WebSrcViewActivity through the static invoke calls a caller would use. Each test has
 * invoke start an intent from a bare host activity, then builds the web activity from that intent.
 * A local AppServer serving AppServer.FOLDER runs around every test and answers the version check
 * and the splash config fetch. ShadowWebView only records loads, so the tests drive page events by
 * calling the WebViewClient directly. Covered are the loading view and title, the error view and
 * refresh, the empty-URL toast, back handling, the stored splash config, the update dialog, and
 * the JavaScript share bridge with its result delivery and its behaviour after destroy.
 */
package com.lanmerel.xiyue.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmerel.xiyue.MainLooper;
import com.lanmerel.xiyue.R;
import com.lanmerel.xiyue.utils.SYSharedPreferences;
import com.sun.net.httpserver.HttpServer;
import com.zs.sharelibrary.ShareMenuDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebSrcViewActivityTest {
    /**
     * Gives noUpdateWhenTheLatestIsNotNewer a fresh folder to serve its own version.json from.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built by plain concatenation onto the server_url resource.
     */
    private final String page = app.getString(R.string.server_url) + "index.html";
    private HttpServer server;
    /**
     * A bare activity whose started intents are captured, so invoke can be called on it and open
     * can pick up what it started.
     */
    private Activity host;

    @Before
    public void startServer() throws Exception {
        // The server runs for every test because opening the web activity is enough to make it
        // send requests, as the splash config and update tests show.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        server = AppServer.start(AppServer.FOLDER);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    /**
     * Takes the intent the last invoke started on the host and runs the activity through setup. It
     * returns the controller so a test can destroy the activity later.
     */
    private ActivityController<WebSrcViewActivity> open() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WebSrcViewActivity.class, intent).setup();
    }

    private static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void pageLoadsWithLoadingViewAndTitle() {
        // The three-argument form also passes a title, but after page finish the title view is
        // checked against the WebView's own title.
        WebSrcViewActivity.invoke(host, page, "about");
        WebSrcViewActivity activity = open().get();
        WebView web = activity.getWebView();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning false means the WebView loads clicked links itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/"));
        // onPageStarted shows both the loading view and the progress bar; onPageFinished hides the
        // loading view again.
        client.onPageStarted(web, page, null);
        assertEquals(View.VISIBLE, view(activity, R.id.webSrcLoadingView).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.pb_loading).getVisibility());
        client.onPageFinished(web, page);
        assertEquals(View.GONE, view(activity, R.id.webSrcLoadingView).getVisibility());
        assertEquals(web.getTitle(), activity.getTitleView().getText().toString());
    }

    @Test
    public void netErrorStaysAfterPageFinishedUntilRefreshTap() {
        WebSrcViewActivity.invoke(host, page);
        WebSrcViewActivity activity = open().get();
        WebView web = activity.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A dynamic proxy of the interface whose every method returns false, so no platform
        // request object has to be built.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        client.onPageStarted(web, page, null);
        // The error arrives between start and finish, and the later onPageFinished must not hide
        // the error view.
        client.onReceivedError(web, request, null);
        client.onPageFinished(web, page);
        View netError = view(activity, R.id.tv_net_error);
        assertEquals(View.VISIBLE, netError.getVisibility());

        // Loading about:blank first means the last-loaded-URL check can only pass if the refresh
        // tap reloaded the page.
        web.loadUrl("about:blank");
        netError.performClick();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, page, null);
        client.onPageFinished(web, page);
        assertEquals(View.GONE, view(activity, R.id.webSrcLoadingView).getVisibility());

        // With no active network, a plain page-finished call shows the error view again, so
        // onPageFinished checks connectivity itself and does not rely only on an earlier error
        // callback.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        client.onPageFinished(web, page);
        assertEquals(View.VISIBLE, netError.getVisibility());
    }

    @Test
    public void emptyUrlShowsAToast() {
        WebSrcViewActivity.invoke(host, "");
        open();
        // Creation still completes with an empty URL; only the toast text is checked.
        assertEquals("传入地址为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenFrameHidesTitleBarAndClosesWithSlide() {
        WebSrcViewActivity.invoke(host, page);
        WebSrcViewActivity activity = open().get();
        // In this frame the title bar is gone and mFlContent is the WebView's grandparent, with
        // one container between them.
        assertEquals(View.GONE, activity.common_titlebar.getVisibility());
        assertSame(activity.mFlContent, ((ViewGroup) activity.getWebView().getParent()).getParent());

        // Back closes the activity and sets right_in as the pending enter animation.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void backIconAndKeyGoBackInThePageOrClose() {
        WebSrcViewActivity.invoke(host, page);
        WebSrcViewActivity activity = open().get();
        ShadowWebView web = shadowOf(activity.getWebView());
        // With history, both the back icon and the back key go back in the page, giving two goBack
        // calls, and the activity stays open. Without history, the icon closes it.
        web.setCanGoBack(true);
        activity.getIvBack().performClick();
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.getIvBack().performClick();
        assertTrue(activity.isFinishing());

        // Opened through the boolean form, back always closes the activity and goBack is never
        // called, even when the WebView reports history.
        WebSrcViewActivity.invoke(host, page, true);
        WebSrcViewActivity noBackStack = open().get();
        shadowOf(noBackStack.getWebView()).setCanGoBack(true);
        noBackStack.getIvBack().performClick();
        assertTrue(noBackStack.isFinishing());
        assertEquals(0, shadowOf(noBackStack.getWebView()).getGoBackInvocations());
    }

    @Test
    public void splashConfigIsStoredForTheNextStart() throws Exception {
        // The expected values are read from the same splash.json the server serves, so the test
        // follows edits to that file.
        JsonObject config = new Gson().fromJson(
                new String(Files.readAllBytes(new File(AppServer.FOLDER, "splash.json").toPath())), JsonObject.class);
        WebSrcViewActivity.invoke(host, page);
        open();
        // Polls until SPLASH_URL matches; SPLASH_IMAGE is checked only afterwards, because both
        // are expected to be stored in the same step.
        assertTrue(MainLooper.waitFor(() -> config.get("url").getAsString()
                .equals(SYSharedPreferences.getInstance().getString("SPLASH_URL", ""))));
        assertEquals(config.get("image").getAsString(), SYSharedPreferences.getInstance().getString("SPLASH_IMAGE", ""));
    }

    @Test
    public void newerVersionIsOfferedAndYesOpensTheLink() throws Exception {
        WebSrcViewActivity.invoke(host, page);
        WebSrcViewActivity activity = open().get();
        // The update dialog appears only once the version check's answer has reached the main
        // looper, hence the wait.
        assertTrue(MainLooper.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button leads to an ACTION_VIEW intent whose data is the APK link on
        // AppServer's port.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so any work posted by the click runs before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:" + AppServer.PORT + "/xiyue-1.1.apk", view.getDataString());
    }

    @Test
    public void noUpdateWhenTheLatestIsNotNewer() throws Exception {
        // Swaps in a server that serves only a version.json with version 1.0, which must not count
        // as newer. The test then waits out waitFor's full limit, about five seconds, expecting no
        // dialog.
        server.stop(0);
        File files = folder.newFolder();
        Files.write(new File(files, "version.json").toPath(), "{\"version\": \"1.0\", \"url\": \"x\"}".getBytes());
        server = AppServer.start(files);
        WebSrcViewActivity.invoke(host, page);
        open();
        assertFalse(MainLooper.waitFor(() -> ShadowDialog.getLatestDialog() != null));
    }

    @Test
    public void jsShareOpensTheMenuWithThePageContent() throws Exception {
        // External storage is set as mounted because sharing refuses to run without it, as
        // ShareManagerTest's no-storage case shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebSrcViewActivity.invoke(host, page);
        ActivityController<WebSrcViewActivity> controller = open();
        WebSrcViewActivity activity = controller.get();
        // The object registered under the name JavascriptInterface is a WebSrcViewActivity, and
        // the test calls it directly.
        WebSrcViewActivity bridge = (WebSrcViewActivity) shadowOf(activity.getWebView())
                .getJavascriptInterface("JavascriptInterface");
        String json = "{\"title\":\"T\",\"content\":\"C\",\"url\":\"http://example.com/p\"}";
        // onJSClick is called from a separate thread, the way a WebView calls a JavaScript
        // interface, so the menu must be posted to the main looper before it shows.
        Thread jsThread = new Thread(() -> bridge.onJSClick(json));
        jsThread.start();
        jsThread.join();
        assertTrue(MainLooper.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareMenuDialog));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ((ViewGroup) menu.findViewById(com.zs.sharelibrary.R.id.share_menu_list)).getChildAt(5).performClick();
        // The click on child 5 was menu position 6, copy link, because positions count from 1 and
        // children from 0.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // QQ (position 4): the activity's result reaches the share, its outcome is a toast
        bridge.onJSClick(json);
        // The second call is made on the test thread; the wait lets the new menu be shown before
        // its list is used.
        MainLooper.waitFor(() -> ShadowDialog.getLatestDialog() != menu);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.zs.sharelibrary.R.id.share_menu_list))
                .getChildAt(3).performClick();
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        // Feeding RESULT_CANCELED through the activity's result path shows the share_btn_cancel
        // toast, so the activity forwards its results to the share.
        shadowOf(activity).receiveResult(qq, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.share_btn_cancel), ShadowToast.getTextOfLatestToast());

        // After destroy, a WeChat share broadcast must produce no toast. The toast record is reset
        // first so an earlier toast cannot count.
        controller.destroy();
        ShadowToast.reset();
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.zhongsou.headline.wx.share").putExtra("share_status", 1));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
    }
}
