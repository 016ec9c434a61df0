/*
 * Routes share requests from a host Activity to per-platform sharer classes and reports back
 * through ShareManagerCallBack. A picked position, or a direct doShareTo call, pulls content from
 * the callback and passes it through valifydata, which fills defaults and limits text length. The
 * content then goes to the matching ShareBy class, and clickCallBack is called. currentPosition
 * records the last platform so that onActivityResult can forward results to it. Two local
 * broadcast receivers, registered at construction and released by onDestroy, pass status codes and
 * content to doShareResult.
 */
package com.zs.sharelibrary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.drawee.view.ZSImageLoader;
import com.facebook.drawee.view.ZSPreLoadListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.zs.sharelibrary.dialog.LoadImageDialog;
import com.zs.sharelibrary.platform.ShareApi;
import com.zs.sharelibrary.platform.ShareByTencentQQ;
import com.zs.sharelibrary.platform.ShareByTencentQQZone;
import com.zs.sharelibrary.platform.ShareByWeibo;
import com.zs.sharelibrary.platform.ShareByWeixin;
import com.zs.sharelibrary.platform.ShareUtils;

public class ShareManager implements IPickerMethod {
    private final static String TAG = ShareManager.class.getName();
    private Context mContext;
    private ShareMenuDialog mCircleShareMenuDialog;
    private SsoHandler mSsoHandler;
    /**
     * Holds the most recent manager; getInstance overwrites it on every call and onDestroy clears
     * it.
     */
    private static ShareManager instance;

    private WeiboBroadCastReceiver weiboBroadCastReceiver;
    private WXBroadCastReceiver wxBroadCastReceiver;

    /**
     * Platform code of the last share started: 1 Weibo, 2 Weixin, 3 Weixin timeline, 4 QQ, 5
     * QZone, 6 copy link, 7 callback only; the initial 0 makes onActivityResult forward nothing.
     */
    private int currentPosition = 0;

    private ShareManagerCallBack mCallBack;

    /**
     * Builds a fresh manager on every call instead of reusing instance, so each call registers a
     * new pair of receivers; the Context must be an Activity because the share paths cast it to
     * Activity.
     */
    public static synchronized ShareManager getInstance(Context context, ShareManagerCallBack data) {
        if (context instanceof Activity) {
            instance = new ShareManager(context, data);
        } else {
            throw new RuntimeException("传递的 Context 必须是 Activity");
        }
        return instance;
    }


    private ShareManager(Context context, ShareManagerCallBack data) {
        this.mContext = context;
        this.mCallBack = data;
        registerWXReceiver();
        registerWeiboReciver();
    }

    /**
     * Creates a new menu dialog each time with this manager as its IPickerMethod, and shows it
     * only when it is not already visible and the Activity is not finishing.
     */
    public void showDialog() {
        mCircleShareMenuDialog = new ShareMenuDialog(mContext, ShareManager.this);
        if (mCircleShareMenuDialog != null) {
            if (!mCircleShareMenuDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                mCircleShareMenuDialog.showBottonDialog();
            }
        }
    }


    @Override
    public void loadData(int position) {
        boolean isSD = isSDCardExist();
        if (!isSD) {
            Toast.makeText(mContext, mContext.getString(R.string.share_sdcard_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isNetWork = isNetworkAvailable(mContext);
        if (!(isNetWork && mCallBack != null)) {
            Toast.makeText(mContext, mContext.getString(R.string.share_sdcard_exist), Toast.LENGTH_SHORT).show();
            return;
        }

        ShareContent data = valifydata(mCallBack.getShareContent());

        doShare(position, data);
    }

    /**
     * Mutates and returns the same ShareContent: an empty title or body gets the default phrase,
     * and non-empty ones pass through ShareUtils.truncate with limits 30 and 60. A present image
     * goes through dealWithBitmap, an empty url gets a fixed default, and an empty picture url
     * gets the one from ShareApi.
     */
    private ShareContent valifydata(ShareContent content) {
        if (TextUtils.isEmpty(content.getTitle())) {
            Log.e(TAG, "content.getTitle() is  empty !!!");

            content.setTitle("必看，给你好看！");
        } else {
            content.setTitle(ShareUtils.truncate(content.getTitle(), 30));
        }
        Log.e(TAG, "title : " + content.getTitle());

        if (TextUtils.isEmpty(content.getContent())) {
            Log.e(TAG, "content.getContent() is  empty !!!");
            content.setContent("必看，给你好看！");
        } else {
            content.setContent(ShareUtils.truncate(content.getContent(), 60));
        }

        Log.e(TAG, "content : " + content.getContent());


        // A missing image stays null; the Weixin paths detect that and preload the picture url
        // instead.
        if (content.getImage() == null) {
            Log.e(TAG, "content.getImage() is  empty !!!");
        } else {
            Log.e(TAG, "content.getImage() deal with bitmap");

            content.setImage(ShareUtils.dealWithBitmap(content.getImage()));

        }


        if (TextUtils.isEmpty(content.getUrl())) {
            Log.e(TAG, "content.getUrl() is  empty !!!");
            content.setUrl("http://share.example/article");
        }


        if (TextUtils.isEmpty(content.getPicUrl())) {
            Log.e(TAG, "content.getPicUrl()  is  empty !!!");
            content.setPicUrl(ShareApi.getShareDefaultPicUrl(mContext));
        }
        Log.e(TAG, "content.getPicUrl()  is：" + content.getPicUrl());
        return content;

    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing without a network; setting position 4 makes onActivityResult forward the next
     * activity result to ShareByTencentQQ.
     */
    public void doShareToQQ() {
        if (isNetworkAvailable(mContext)) {
            currentPosition = 4;
            ShareContent data = valifydata(mCallBack.getShareContent());

            ShareByTencentQQ.getInstance().share((Activity) mContext, data, mCallBack);
            if (mCallBack != null) {
                mCallBack.clickCallBack(currentPosition, data);
            }
        }
    }

    /**
     * Works the same as the QQ share, but with position 5 and the QZone sharer.
     */
    public void doShareToQZone() {
        if (isNetworkAvailable(mContext)) {
            currentPosition = 5;
            ShareContent data = valifydata(mCallBack.getShareContent());
            ShareByTencentQQZone.getInstance().share((Activity) mContext, data, mCallBack);
            if (mCallBack != null) {
                mCallBack.clickCallBack(currentPosition, data);
            }
        }
    }

    /**
     * When the content has no bitmap, the picture url is preloaded behind a LoadImageDialog and
     * the share is issued from the listener. A null result or a failure falls back to
     * ShareUtils.getDefaultBitmap.
     */
    public void doShareToWX() {
        if (isNetworkAvailable(mContext)) {
            currentPosition = 2;
            final ShareContent data = valifydata(mCallBack.getShareContent());
            if (data.getImage() == null) {
                ZSImageLoader.preLoad(data.getPicUrl(), new ZSPreLoadListener() {
                    @Override
                    public void onStart() {
                        Log.e(TAG, "pre load onStart");
                        LoadImageDialog.createDialog(mContext).show();
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        Log.e(TAG, "pre load onSuccess");
                        LoadImageDialog.getDialog(mContext).dismiss();
                        if (bitmap != null) {
                            data.setImage(ShareUtils.dealWithBitmap(bitmap));
                        } else {
                            data.setImage(ShareUtils.getDefaultBitmap(mContext));
                        }
                        // false selects the non-timeline target; doShareToWXFriend passes true.
                        ShareByWeixin.getInstance(mContext).share(data, false);

                    }

                    @Override
                    public void onFialed() {
                        Log.e(TAG, "pre load onFialed");
                        LoadImageDialog.getDialog(mContext).dismiss();
                        data.setImage(ShareUtils.getDefaultBitmap(mContext));
                        ShareByWeixin.getInstance(mContext).share(data, false);
                    }
                });
            } else {

                ShareByWeixin.getInstance(mContext).share(data, false);
            }

            // Runs right after preLoad returns, so the click can be reported before the listener
            // has issued the share.
            if (mCallBack != null) {
                mCallBack.clickCallBack(currentPosition, data);
            }
        }
    }

    /**
     * Unlike the chat share, the timeline share copies the title into the content before
     * validation. Example: title "News" with content "Body" yields content "News"; an empty title
     * with "Body" keeps "Body"; if both are empty, the default phrase is used.
     */
    public void doShareToWXFriend() {
        if (isNetworkAvailable(mContext)) {
            currentPosition = 3;

            ShareContent data = mCallBack.getShareContent();


            String contentS = null;

            if (TextUtils.isEmpty(data.getTitle())) {
                if (TextUtils.isEmpty(data.getContent())) {
                    contentS = "必看，给你好看！";
                } else {
                    contentS = data.getContent();
                }
            } else {
                contentS = data.getTitle();
            }

            data.setContent(contentS);
            data = valifydata(data);
            if (data.getImage() == null) {
                // A separate final variable is needed because data is reassigned above, and the
                // anonymous listener can only capture an effectively final local.
                final ShareContent finalData = data;
                ZSImageLoader.preLoad(data.getPicUrl(), new ZSPreLoadListener() {
                    @Override
                    public void onStart() {
                        LoadImageDialog.createDialog(mContext).show();
                        Log.e(TAG, "pre load onStart");
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        Log.e(TAG, "pre load onSuccess");
                        LoadImageDialog.getDialog(mContext).dismiss();
                        if (bitmap != null) {
                            finalData.setImage(bitmap);
                        } else {
                            finalData.setImage(ShareUtils.getDefaultBitmap(mContext));
                        }
                        ShareByWeixin.getInstance(mContext).share(finalData, true);
                    }

                    @Override
                    public void onFialed() {
                        LoadImageDialog.getDialog(mContext).dismiss();
                        Log.e(TAG, "pre load onFialed");
                        finalData.setImage(ShareUtils.getDefaultBitmap(mContext));
                        ShareByWeixin.getInstance(mContext).share(finalData, true);
                    }
                });
            } else {
                ShareByWeixin.getInstance(mContext).share(data, true);
            }
            if (mCallBack != null)
                mCallBack.clickCallBack(currentPosition, data);
        }
    }


    /**
     * Applies the same title-into-content rule as the timeline share. The returned SsoHandler is
     * kept so that onActivityResult can finish Weibo authorization while currentPosition is 1.
     */
    public void doShareToWeiBO() {
        if (isNetworkAvailable(mContext)) {
            currentPosition = 1;
            ShareContent data = mCallBack.getShareContent();
            String contentS = null;

            if (TextUtils.isEmpty(data.getTitle())) {
                if (TextUtils.isEmpty(data.getContent())) {
                    contentS = "必看，给你好看！";
                } else {
                    contentS = data.getContent();
                }
            } else {
                contentS = data.getTitle();
            }

            data.setContent(contentS);
            data = valifydata(data);

            mSsoHandler = ShareByWeibo.getInstance(mContext).share((Activity) mContext, data);

            if (mCallBack != null) {
                mCallBack.clickCallBack(currentPosition, data);
            }
        }
    }

    /**
     * Meant to be called from the host Activity's onActivityResult. It forwards only for positions
     * 1, 4 and 5, so Weixin and copy-link positions are ignored here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentPosition == 1) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } else if (currentPosition == 4) {
            ShareByTencentQQ.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (currentPosition == 5) {
            ShareByTencentQQZone.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Positions 1 to 5 ignore the passed data, because each doShareTo method fetches and validates
     * content again. Position 6 copies the url and 7 only reports the click. Any other value just
     * sets currentPosition.
     */
    private void doShare(int position, ShareContent data) {
        currentPosition = position;
        switch (position) {
            case 1://微博
                doShareToWeiBO();
                break;
            case 2://微信
                doShareToWX();
                break;
            case 3://朋友圈
                doShareToWXFriend();
                break;
            case 4://QQ
                doShareToQQ();
                break;
            case 5://QZone
                doShareToQZone();
                break;
            case 6://复制链接
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The url is already defaulted by valifydata, so an empty one never reaches the
                // clipboard.
                ClipData clipData = ClipData.newPlainText("article url", data.getUrl());
                clipboardManager.setPrimaryClip(clipData);

                if (mCallBack != null) {
                    mCallBack.clickCallBack(position, data);
                }
                break;
            case 7:
                if (mCallBack != null) {
                    mCallBack.clickCallBack(position, data);
                }
                break;
        }
    }


    /**
     * 判断SDCard是否存在
     */
    private static boolean isSDCardExist() {
        // Storage counts as present only when the state is exactly MEDIA_MOUNTED, so a read-only
        // mount fails the check.
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断网络连接状态
     */
    private boolean isNetworkAvailable(Context context) {
        boolean bisConnFlag = false;
        // Any exception while querying connectivity is logged and reported as no network.
        try {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();
            bisConnFlag = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        } catch (Exception e) {
            Log.v("connectivity", e.toString());
        }
        return bisConnFlag;
    }

    /**
     * Forwards a broadcast on the Weixin action to doShareResult. A missing share_status extra
     * reads as 0, the same value as ShareResultStatus.FAILED.
     */
    private class WXBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = intent.getExtras();
            ShareContent data = (ShareContent) bundle.getSerializable("ShareContent");
            int code = bundle.getInt("share_status");
            if (mCallBack != null) {
                Log.e(TAG, "share to wx code ：" + code);
                mCallBack.doShareResult(code, data);
            } else {
                Log.e(TAG, "share to wx  failed ");
            }
        }
    }

    /**
     * Same as the Weixin receiver, but on the Weibo action; it logs success whenever a callback
     * exists, whatever the code.
     */
    private class WeiboBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            ShareContent data = (ShareContent) bundle.getSerializable("ShareContent");
            int code = bundle.getInt("share_status");
            if (mCallBack != null) {
                Log.e(TAG, "share weibo success");
                mCallBack.doShareResult(code, data);
            } else {
                Log.e(TAG, "share weibo failed");
            }
        }
    }

    /**
     * The null check keeps one receiver per manager; because LocalBroadcastManager is used, only
     * broadcasts sent within this app reach it.
     */
    private void registerWXReceiver() {
        if (wxBroadCastReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zhongsou.headline.wx.share");
            wxBroadCastReceiver = new WXBroadCastReceiver();
            LocalBroadcastManager.getInstance(mContext).registerReceiver(wxBroadCastReceiver, filter);
        }

    }

    private void registerWeiboReciver() {
        if (weiboBroadCastReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zhongsou.headline.weibo.share");
            weiboBroadCastReceiver = new WeiboBroadCastReceiver();
            LocalBroadcastManager.getInstance(mContext).registerReceiver(weiboBroadCastReceiver, filter);
        }

    }

    /**
     * Unregisters both receivers and clears instance; until this runs, the receivers stay
     * registered on the Activity context.
     */
    public void onDestroy() {
        if (wxBroadCastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(wxBroadCastReceiver);
            wxBroadCastReceiver = null;
            instance = null;
        }
        if (weiboBroadCastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(weiboBroadCastReceiver);
            weiboBroadCastReceiver = null;
        }
        instance = null;
    }

    /**
     * 判断intent是否来自微信
     */
    public static boolean isFromWx(Activity context) {
        // Returns true only when the launching intent's data string contains the app id marker; a
        // null intent or data string gives false.
        boolean isFrom = false;
        Intent data = context.getIntent();
        if (data == null) {
            return isFrom;
        }
        String dataString = data.getDataString() == null ? "" : data
                .getDataString();
        if (dataString.contains("YOUR_WX_APP_ID")) {
            isFrom = true;
        }
        return isFrom;
    }

    /**
     * Supplies content on demand, learns which position was clicked, and receives the codes
     * forwarded by the broadcast receivers.
     */
    public interface ShareManagerCallBack {
        ShareContent getShareContent();

        void clickCallBack(int position, ShareContent data);

        void doShareResult(int code, ShareContent data);
    }
}
