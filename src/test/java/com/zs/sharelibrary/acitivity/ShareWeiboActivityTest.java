/*
 * Robolectric tests of the Weibo share flow, driven through ShareManager.loadData(1) on a plain
 * host activity. With a valid stored token the manager starts ShareWeiboActivity; without one it
 * first starts the Weibo authorise intent, and the result it is fed is turned into a stored token.
 * The post screen is then driven through its views and dialogs. Each outcome is checked in the
 * shared RecordingCallBack's call list, toasts and the token store.
 */
package com.zs.sharelibrary.acitivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmerel.xiyue.MainLooper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.zs.sharelibrary.R;
import com.zs.sharelibrary.RecordingCallBack;
import com.zs.sharelibrary.ShareContent;
import com.zs.sharelibrary.ShareManager;
import com.zs.sharelibrary.platform.AccessTokenKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareWeiboActivityTest {
    /**
     * The title "标题" is what the post screen is expected to pre-fill into its edit field.
     */
    private final RecordingCallBack callBack =
            new RecordingCallBack(new ShareContent("标题", "正文", null, "http://example.com/w", "srp", "kw"));
    private Activity host;
    private ShareManager manager;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        manager = ShareManager.getInstance(host, callBack);
    }

    private void storeToken() {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("token");
        // An expiry one hour ahead keeps the stub token's isSessionValid true, since that needs a
        // non-empty token and the current time before the expiry.
        token.setExpiresTime(System.currentTimeMillis() + 3600_000);
        AccessTokenKeeper.writeAccessToken(host, token);
    }

    /**
     * Storing a token first makes loadData go straight to the post screen, and the screen is then
     * built from the very intent the manager started.
     */
    private ShareWeiboActivity openWeiboScreen() {
        storeToken();
        manager.loadData(1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareWeiboActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareWeiboActivity.class, intent).setup().get();
    }

    @Test
    public void shareWithAStoredTokenOpensThePostScreen() {
        ShareWeiboActivity activity = openWeiboScreen();
        assertEquals("标题", ((EditText) activity.findViewById(R.id.etEdit)).getText().toString());
    }

    @Test
    public void shareWithoutATokenAuthorisesFirst() {
        manager.loadData(1);
        Intent authorise = shadowOf(host).getNextStartedActivity();
        assertEquals(SsoHandler.ACTION_AUTHORIZE, authorise.getAction());
        // This is the SsoHandler result: expires_in "3600" is read as seconds, giving an expiry of
        // now plus 3,600,000 ms. The manager is expected to save the token and then start the post
        // screen.
        manager.onActivityResult(SsoHandler.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "fresh").putExtra("expires_in", "3600").putExtra("uid", "42"));
        assertEquals("fresh", AccessTokenKeeper.readAccessToken(host).getToken());
        assertEquals(ShareWeiboActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPostShowsItsErrorThenAnEditedPostSucceeds() throws Exception {
        ShareWeiboActivity activity = openWeiboScreen();
        EditText edit = activity.findViewById(R.id.etEdit);
        // 150 non-ASCII characters count as two halves each in the stub runner: (300 + 1) / 2 =
        // 150, which is over 140, so the post is refused with error 20012.
        edit.setText(new String(new char[150]).replace('\0', '字'));
        activity.findViewById(R.id.text_btn).performClick();
        // The stub runner works on another thread and hands its answer back through the main
        // looper, so the failure is awaited rather than checked at once.
        assertTrue(MainLooper.waitFor(() -> callBack.calls.contains("result 0")));
        assertEquals(activity.getString(R.string.share_weibo_result_20012), ShadowToast.getTextOfLatestToast());
        // A refused post leaves the screen open for the text to be edited.
        assertFalse(activity.isFinishing());

        Thread.sleep(1000); // past the double-tap guard
        // Three non-ASCII characters count as (6 + 1) / 2 = 3, well under the limit.
        edit.setText("短一点");
        activity.findViewById(R.id.ivDelPic).performClick();
        confirm();
        activity.findViewById(R.id.text_btn).performClick();
        assertTrue(MainLooper.waitFor(activity::isFinishing));
        ShadowLooper.idleMainLooper();
        // "click 1" is recorded once, when the screen opened, then the refusal and the success
        // follow in order.
        assertEquals("[click 1, result 0, result 1]", callBack.calls.toString());
        // Removing the picture before posting is expected to leave the shared data without a
        // picture URL.
        assertNull(callBack.lastData.getPicUrl());
    }

    @Test
    public void backSendsCancel() {
        ShareWeiboActivity activity = openWeiboScreen();
        activity.findViewById(R.id.titlebar_search_back).performClick();
        // Runs the posted work, so the cancel result is recorded before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals("[click 1, result 2]", callBack.calls.toString());
    }

    @Test
    public void expiredTokenErrorDropsTheToken() {
        ShareWeiboActivity activity = openWeiboScreen();
        // Calls the error path directly with a JSON message, as the stub runner builds its errors.
        // Code 40111 is expected to clear the stored token and to report a failure.
        activity.onWeiboException(new WeiboException("{\"error_code\":40111}"));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.share_weibo_result_40111), ShadowToast.getTextOfLatestToast());
        assertEquals("", AccessTokenKeeper.readAccessToken(host).getToken());
        assertEquals("[click 1, result 0]", callBack.calls.toString());
    }

    @Test
    public void counterClearAllAndHidePicture() {
        ShareWeiboActivity activity = openWeiboScreen();
        EditText edit = activity.findViewById(R.id.etEdit);
        TextView counter = activity.findViewById(R.id.tv_text_limit);
        // 100 characters is expected to show 20 in black and 130 to show 10 in red. The counter
        // text is trimmed before comparing.
        edit.setText(new String(new char[100]).replace('\0', '字'));
        assertEquals(String.format(activity.getString(R.string.share_word_limit), 20), counter.getText().toString().trim());
        assertEquals(Color.BLACK, counter.getCurrentTextColor());
        edit.setText(new String(new char[130]).replace('\0', '字'));
        assertEquals(String.format(activity.getString(R.string.share_word_limit), 10), counter.getText().toString().trim());
        assertEquals(Color.RED, counter.getCurrentTextColor());

        // Clicking the counter asks for confirmation, and only the positive button clears the
        // text.
        counter.performClick();
        confirm();
        assertEquals("", edit.getText().toString());
        activity.findViewById(R.id.ivDelPic).performClick();
        confirm();
        assertEquals(View.GONE, activity.findViewById(R.id.flPic).getVisibility());
    }

    /**
     * Presses the latest dialog's positive button, then idles the main looper so that work posted
     * by the click is done before the asserts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
