/*
 * Shows an editor where the user can revise share text and optionally drop the picture before
 * posting it to Weibo, then reports how the post went. invoke packs a ShareContent into Intent
 * extras, and onCreate rebuilds it in initData before initView reads it, so that order matters. A
 * send calls upload, which chooses an endpoint and hands the parameters to request; request adds
 * the stored access token and runs the call asynchronously with this activity as the
 * RequestListener. onComplete and onWeiboException then broadcast the outcome locally and dismiss
 * the progress dialog shown at send time. Some error codes restart authorization, and its result
 * comes back through onActivityResult to mSsoHandler.
 */
package com.zs.sharelibrary.acitivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.ZSImageLoader;
import com.facebook.drawee.view.ZSImageView;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.zs.sharelibrary.R;
import com.zs.sharelibrary.ShareContent;
import com.zs.sharelibrary.ShareResultStatus;
import com.zs.sharelibrary.platform.AccessTokenKeeper;
import com.zs.sharelibrary.platform.ShareApi;
import com.zs.sharelibrary.platform.ShareByWeibo;
import com.zs.sharelibrary.platform.ShareUtils;

/**
 * Serves as the click handler for its own views and as the listener for the Weibo request it
 * starts, so network results come back to this instance.
 */
public class ShareWeiboActivity extends Activity implements View.OnClickListener, RequestListener,
        IWeiboHandler.Response {
    /**
     * Checked against the text captured before an edit to decide whether afterTextChanged trims
     * it.
     */
    private static final int EDIT_TEXT_MAX_LENGTH = 120;
    /**
     * Base for the remaining-characters counter and the trim point. Lengths are measured with
     * ShareUtils.getStrLen, not String.length.
     */
    public static final int WEIBO_MAX_LENGTH = 120;
    public static final String SPACE = "  ";
    /**
     * Every request URL sent by upload is built from this prefix, even though url first starts
     * from API_SERVER.
     */
    public static final String SERVER_URL_PRIX = "https://api.weibo.com/2/statuses";
    public static final String API_SERVER = "https://api.weibo.com/2";
    public static final String HTTPMETHOD_POST = "POST";

    private static final String TAG = "ShareWeiboActivity";
    /**
     * These extra keys are shared by invoke and initData and must match on both sides.
     */
    private static final String INVOKE_CONTENT_TITLE = "INVOKE_CONTENT_TITLE";
    private static final String INVOKE_CONTENT_CONTENT = "INVOKE_CONTENT_CONTENT";
    private static final String INVOKE_CONTENT_IMAGE = "INVOKE_CONTENT_IMAGE";
    private static final String INVOKE_CONTENT_URL = "INVOKE_CONTENT_URL";
    private static final String INVOKE_CONTENT_SRPID = "INVOKE_CONTENT_SRPID";
    private static final String INVOKE_CONTENT_KEYWORD = "INVOKE_CONTENT_KEYWORD";
    private FrameLayout mPiclayout;
    private TextView mTextNum;
    private EditText mEdit;
    /**
     * Stays null until the first send calls showProgressDialog, and each send replaces it with a
     * new dialog.
     */
    private ProgressDialog progressDialog = null;
    private Context mContext;
    private ShareContent mShareContent;
    /**
     * Resource format string that takes one int, the count shown in mTextNum.
     */
    private String text_limit;
    /**
     * Set only when an error case restarts authorization, so onActivityResult can pass the login
     * result to it.
     */
    private SsoHandler mSsoHandler;

    /**
     * Copies the six ShareContent fields as separate string extras, and initData rebuilds an equal
     * object from them.
     */
    public static void invoke(Activity activity, ShareContent shareContent) {
        Intent intent = new Intent(activity, ShareWeiboActivity.class);
        intent.putExtra(INVOKE_CONTENT_TITLE, shareContent.getTitle());
        intent.putExtra(INVOKE_CONTENT_CONTENT, shareContent.getContent());
        intent.putExtra(INVOKE_CONTENT_IMAGE, shareContent.getPicUrl());
        intent.putExtra(INVOKE_CONTENT_URL, shareContent.getUrl());
        intent.putExtra(INVOKE_CONTENT_SRPID, shareContent.getSrpId());
        intent.putExtra(INVOKE_CONTENT_KEYWORD, shareContent.getKeyword());
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_weibo);
        mContext = this;
        initData();
        initView();
        initLisenter();
    }

    /**
     * With no intent, mShareContent stays null, and initView reads it right after this.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(INVOKE_CONTENT_TITLE);
            String content = intent.getStringExtra(INVOKE_CONTENT_CONTENT);
            String image = intent.getStringExtra(INVOKE_CONTENT_IMAGE);
            String url = intent.getStringExtra(INVOKE_CONTENT_URL);
            String srp = intent.getStringExtra(INVOKE_CONTENT_SRPID);
            String keyword = intent.getStringExtra(INVOKE_CONTENT_KEYWORD);
            mShareContent = new ShareContent(title, content, image, url, srp, keyword);
        }
    }

    private void initView() {
        text_limit = getString(R.string.share_word_limit);
        mTextNum = (TextView) findViewById(R.id.tv_text_limit);
        // The watcher is only attached later in initLisenter, so filling mEdit just below does not
        // update this counter. It keeps showing the full 120 until the first edit.
        mTextNum.setText(String.format(text_limit, WEIBO_MAX_LENGTH) + SPACE);
        mEdit = (EditText) findViewById(R.id.etEdit);
        mEdit.setText(mShareContent.getContent());
        mPiclayout = (FrameLayout) findViewById(R.id.flPic);
        ZSImageView imageView = (ZSImageView) findViewById(R.id.ivImage);
        imageView.setImageURL(mShareContent.getPicUrl());
    }

    private void initLisenter() {
        findViewById(R.id.text_btn).setOnClickListener(this);
        findViewById(R.id.titlebar_search_back).setOnClickListener(this);
        mTextNum.setOnClickListener(this);
        findViewById(R.id.ivDelPic).setOnClickListener(this);

        // beforeTextChanged keeps the pre-edit text in temp. onTextChanged refreshes the counter.
        // afterTextChanged trims the text only when temp already measured over the limit.
        mEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mEdit.getSelectionStart();
                selectionEnd = mEdit.getSelectionEnd();
                // Trimming depends on the text captured in beforeTextChanged, not only on the new
                // text in s.
                if (ShareUtils.getStrLen(temp.toString()) > EDIT_TEXT_MAX_LENGTH) {
                    if (ShareUtils.getStrLen(s.toString()) > WEIBO_MAX_LENGTH) {
                        // Cuts from index WEIBO_MAX_LENGTH + 1 up to the measured length. For
                        // example, a measured length of 125 deletes the range 121 to 125.
                        s.delete(WEIBO_MAX_LENGTH + 1, ShareUtils.getStrLen(s.toString()));
                    }
                    // Then removes the span from the character before the caret up to the
                    // selection end. With the caret at 50 and no selection, index 49 is deleted.
                    if (selectionStart > 0) {
                        s.delete(selectionStart - 1, selectionEnd);
                    }
                    // setText replaces the content and moves the cursor, so the caret saved before
                    // it is restored afterward.
                    int tempSelection = selectionStart;
                    mEdit.setText(s);
                    mEdit.setSelection(tempSelection);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Within the limit it shows how many are left in black. Over the limit it shows
                // the excess in red: 100 gives 20 black and 130 gives 10 red. The same format
                // string is used for both, so only the color tells them apart.
                int textCount;
                String mText = mEdit.getText().toString();
                int len = ShareUtils.getStrLen(mText);
                if (len <= WEIBO_MAX_LENGTH) {
                    textCount = WEIBO_MAX_LENGTH - len;
                    mTextNum.setTextColor(Color.BLACK);
                } else {
                    textCount = len - WEIBO_MAX_LENGTH;
                    mTextNum.setTextColor(Color.RED);
                }
                mTextNum.setText(String.format(text_limit, textCount) + SPACE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.text_btn) {
            // Taps that ShareUtils.isFastDoubleClick flags are ignored, which keeps a quick double
            // tap from posting twice.
            if (!ShareUtils.isFastDoubleClick()) {
                // The source suffix and the link are appended only at send time, so the on-screen
                // counter never includes them.
                String content = mEdit.getText().toString()
                        + ShareApi.getSinaWeiboFrom(ShareWeiboActivity.this)
                        + mShareContent.getUrl();
                // The bitmap is looked up by the current picture URL, which is null once the user
                // deletes the picture. Latitude and longitude are null, so upload leaves them out.
                upload(
                        content,
                        ZSImageLoader.getImage(mShareContent.getPicUrl()),
                        mShareContent.getPicUrl(),
                        null, null, this
                );
                // The request is asynchronous, so the dialog appears after it is queued and is
                // dismissed by the listener callbacks.
                showProgressDialog();
            }
        } else if (viewId == R.id.tv_text_limit) {
            // Tapping the counter asks to clear all the text. Clearing it fires the watcher, which
            // resets the counter to the full limit.
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.share_attention)
                    .setMessage(R.string.share_delete_all)
                    .setPositiveButton(R.string.share_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    mEdit.setText("");
                                }
                            })
                    .setNegativeButton(R.string.share_cancel, null)
                    .create();
            dialog.show();
        } else if (viewId == R.id.ivDelPic) {
            Dialog dialog2 = new AlertDialog.Builder(this)
                    .setTitle(R.string.share_attention)
                    .setMessage(R.string.share_del_pic)
                    .setPositiveButton(R.string.share_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Without a picture, upload sends the bundled share_logo.
                                    mPiclayout.setVisibility(View.GONE);
                                    mShareContent.setPicUrl(null);
                                }
                            })
                    .setNegativeButton(R.string.share_cancel, null)
                    .create();
            dialog2.show();
        } else if (viewId == R.id.titlebar_search_back) {
            // Broadcasts CANCEL before finishing so any receiver learns the share was abandoned.
            sendBroadCoastForWeibo(ShareResultStatus.CANCEL);
            finish();
        }
    }

    /**
     * 上传
     *
     * @param status   上传的文字
     * @param file     bitmap
     * @param pic_url  bitmap的url
     * @param lat      纬度
     * @param lon      经度
     * @param listener RequestListener
     */
    public void upload(String status, Bitmap file, String pic_url, String lat, String lon,
                       RequestListener listener) {
        String url = API_SERVER + "/statuses/upload.json";
        // The parameters start from the app key. status is always sent, while long and lat are
        // added only when non-empty.
        WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
        params.put("status", status);
        if (!TextUtils.isEmpty(lon)) {
            params.put("long", lon);
        }
        if (!TextUtils.isEmpty(lat)) {
            params.put("lat", lat);
        }

        try {
            // A supplied bitmap goes through ShareUtils.dealWithBitmap before the upload. Both
            // branches post to the same upload.json endpoint.
            if (null != file) {
                params.put("pic", ShareUtils.dealWithBitmap(file));
                url = SERVER_URL_PRIX + "/upload.json";
                request(url, params, HTTPMETHOD_POST, listener);
            } else {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                params.put("pic", bm);
                url = SERVER_URL_PRIX + "/upload.json";
                request(url, params, HTTPMETHOD_POST, listener);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (pic_url.startsWith("http://")) {
                params.put("url", pic_url);
                url = SERVER_URL_PRIX + "/upload_url_text.json";
                request(url, params, HTTPMETHOD_POST, listener);
            }
        }
    }

    /**
     * 准备请求
     *
     * @param url         URL请求
     * @param params      WeiboParameters
     * @param httpMethod  HTTPMETHOD_POST
     * @param listener    RequestListener
     */
    protected void request(String url, WeiboParameters params, String httpMethod,
                           RequestListener listener) {
        // The token is read again on every request, so a token removed by clearCookies or renewed
        // by re-auth applies to the next send.
        params.put("access_token", AccessTokenKeeper.readAccessToken(this).getToken());
        // requestAsync returns at once, and the outcome arrives later in onComplete or
        // onWeiboException.
        new AsyncWeiboRunner(this).requestAsync(url, params, httpMethod, listener);
    }

    /**
     * @see RequestListener#onComplete(String)
     */
    @Override
    public void onComplete(String response) {
        // Any response body counts as success because its content is not inspected. The broadcast
        // goes out before the activity finishes.
        sendBroadCoastForWeibo(ShareResultStatus.SUCCESS);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }

    /**
     * Sends a local broadcast, so only receivers in this app see it. It carries the ShareContent
     * as a serializable extra and the ShareResultStatus int under share_status.
     */
    private void sendBroadCoastForWeibo(int result) {
        Intent in = new Intent();
        in.setAction("com.zhongsou.headline.weibo.share");
        Bundle b = new Bundle();
        b.putSerializable("ShareContent", mShareContent);
        b.putInt("share_status", result);
        in.putExtras(b);
        LocalBroadcastManager.getInstance(this).sendBroadcast(in);
    }

    /**
     * @see RequestListener#onWeiboException(WeiboException)
     */
    @Override
    public void onWeiboException(WeiboException e) {
        // Broadcasts FAILED first and then parses the exception message into ErrorInfo, whose
        // error_code selects the toast.
        Log.e(TAG, e.getMessage());
        sendBroadCoastForWeibo(ShareResultStatus.FAILED);
        ErrorInfo info = ErrorInfo.parse(e.getMessage());
        try {
            // Toasts and re-auth are posted to the UI thread, so the switch runs later, outside
            // this try block.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The code string is parsed to an int. Codes grouped under one case share a
                    // single message.
                    int error_code = Integer.parseInt(info.error_code);
                    switch (error_code) {
                        case 40008:
                            showToast(R.string.share_weibo_result_40008);
                            break;

                        case 40023:
                            showToast(R.string.share_weibo_result_40023);
                            break;

                        case 40072:
                            showToast(R.string.share_weibo_result_40072);
                            break;

                        case 40025:
                            showToast(R.string.share_weibo_result_40025);
                            break;

                        case 10009:
                        case 10011:
                        case 10010:
                            showToast(R.string.share_weibo_result_10009);
                            break;

                        case 10004:
                            showToast(R.string.share_weibo_result_10004);
                            break;

                        case 10013:
                            showToast(R.string.share_weibo_result_10013);
                            break;

                        case 20012:
                            showToast(R.string.share_weibo_result_20012);
                            break;

                        case 40012:
                            showToast(R.string.share_weibo_result_40012);
                            break;

                        // For this code and for 403, the stored authorization is revoked and login
                        // starts again. The returned SsoHandler is kept so onActivityResult can
                        // deliver the result to it.
                        case 20003:
                            showToast(R.string.share_weibo_result_20003);
                            ShareByWeibo.getInstance(mContext).unAuth2(ShareWeiboActivity.this);
                            mSsoHandler = ShareByWeibo.getInstance(mContext).auth2(
                                    ShareWeiboActivity.this,
                                    ShareByWeibo.getInstance(mContext).new AuthDialogListener(
                                            ShareWeiboActivity.this)
                            );
                            break;

                        case 10003:
                        case 10002:
                        case 10001:
                            showToast(R.string.share_weibo_result_10001);
                            break;

                        case 40038:
                            showToast(R.string.share_weibo_result_40038);
                            break;

                        case 40013:
                            showToast(R.string.share_weibo_result_40013);
                            break;

                        case 40045:
                            showToast(R.string.share_weibo_result_40045);
                            break;

                        case 20016:
                            showToast(R.string.share_weibo_result_20016);
                            break;

                        case 20018:
                        case 20020:
                        case 20021:
                            showToast(R.string.share_weibo_result_20021);
                            break;

                        case 20015:
                            showToast(R.string.share_weibo_result_20015);
                            break;

                        case 20017:
                        case 20019:
                            showToast(R.string.share_weibo_result_20019);
                            break;

                        case 20111:
                            showToast(R.string.share_weibo_result_20111);
                            break;

                        case 10022:
                        case 10023:
                        case 10024:
                            showToast(R.string.share_weibo_result_10024);
                            break;

                        case 10014:
                            showToast(R.string.share_weibo_result_10014);
                            break;

                        case 40111:
                            // Clears the saved token and WebView cookies before the toast, so the
                            // next send needs a new authorization.
                            clearCookies(ShareWeiboActivity.this);
                            showToast(R.string.share_weibo_result_40111);
                            break;

                        case 403:
                            showToast(R.string.share_weibo_result_403);
                            ShareByWeibo.getInstance(mContext).unAuth2(ShareWeiboActivity.this);
                            mSsoHandler = ShareByWeibo.getInstance(mContext).auth2(
                                    ShareWeiboActivity.this,
                                    ShareByWeibo.getInstance(mContext).new AuthDialogListener(
                                            ShareWeiboActivity.this)
                            );
                            break;

                        case 400:
                            showToast(R.string.share_weibo_result_400);
                            break;

                        default:
                            // Any code not listed above gets the generic message.
                            showToast(R.string.share_weibo_result_default);
                            break;
                    }
                }
            });
        } catch (Exception e2) {
        }
        // Runs right after posting the UI task, without waiting for the toast.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(int res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the saved authorization and then every WebView cookie in the app, not only Weibo
     * ones. CookieSyncManager.createInstance must run before CookieManager on older Android
     * versions.
     */
    private void clearCookies(Context context) {
        AccessTokenKeeper.clear(context);// 清除保存的授权信息
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Cancelable, so the user can dismiss it while the request keeps running and its callback
     * still arrives.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.share_weibo_shareing));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        progressDialog.dismiss();
        // 0: success, 1: cancelled, 2: failed
        switch (baseResponse.errCode) {
            case 0:
                Toast.makeText(this, R.string.share_success, Toast.LENGTH_LONG).show();
                finish();
                break;
            case 1:
                Toast.makeText(this, R.string.share_btn_cancel, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_LONG).show();
                break;
        }

    }

}
