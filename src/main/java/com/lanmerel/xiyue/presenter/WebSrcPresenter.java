/*
 * Backs WebSrcViewActivity with network and share actions. getDataFormNet and doUpdate go through
 * fetch, which downloads a JSON file from the server_url base on a new thread and hands the parsed
 * object to a JsonCallBack on the main thread. dealWithJS turns a share request into a fresh
 * ShareManager and shows its menu. The activity must forward onActivityResult and onDestroy so the
 * current manager receives them.
 */
package com.lanmerel.xiyue.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmerel.xiyue.BuildConfig;
import com.lanmerel.xiyue.R;
import com.lanmerel.xiyue.activity.WebSrcViewActivity;
import com.lanmerel.xiyue.utils.AppManagerUtils;
import com.lanmerel.xiyue.utils.SYSharedPreferences;
import com.zs.sharelibrary.ShareContent;
import com.zs.sharelibrary.ShareManager;
import com.zs.sharelibrary.ShareResultStatus;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class WebSrcPresenter {
    private static final String TAG = "WebSrcPresenter";
    private final WebSrcViewActivity mActivity;
    /**
     * Uses the main looper, so callbacks posted from worker or JS threads touch views and
     * mShareManager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the latest manager created by dealWithJS; it is read and replaced on the main thread.
     */
    private ShareManager mShareManager;

    public WebSrcPresenter(WebSrcViewActivity activity) {
        mActivity = activity;
    }

    /**
     * 取启动图配置，下次启动时 SplashActivity 读取
     */
    public void getDataFormNet() {
        fetch("splash.json", new JsonCallBack() {
            @Override
            public void onResult(JsonObject json) {
                SYSharedPreferences preferences = SYSharedPreferences.getInstance();
                // Both keys must be present: a missing "image" or "url" makes get return null, and
                // the call then throws on the main thread.
                preferences.putString("SPLASH_IMAGE", json.get("image").getAsString());
                preferences.putString("SPLASH_URL", json.get("url").getAsString());
            }
        });
    }

    /**
     * 检查新版本，确认后打开下载地址
     */
    public void doUpdate() {
        fetch("version.json", new JsonCallBack() {
            @Override
            public void onResult(JsonObject json) {
                String version = json.get("version").getAsString();
                final String url = json.get("url").getAsString();
                // The dialog appears only when AppManagerUtils.isVersionBig returns true for the
                // server version compared with BuildConfig.VERSION_NAME; otherwise nothing is
                // shown.
                if (!AppManagerUtils.isVersionBig(version, BuildConfig.VERSION_NAME)) {
                    return;
                }
                new AlertDialog.Builder(mActivity)
                        .setTitle(mActivity.getString(R.string.update_title, version))
                        .setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the url from version.json with ACTION_VIEW, letting the
                                // system pick a handler such as a browser.
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        })
                        .setNegativeButton(R.string.update_cancel, null)
                        .show();
            }
        });
    }

    /**
     * 页面 JS 的分享请求（ShareContent 的 JSON），在主线程打开分享菜单
     */
    public void dealWithJS(String message) {
        // Parsing runs on the calling thread, so malformed JSON throws there before anything is
        // posted; only the UI work is posted.
        final ShareContent content = new Gson().fromJson(message, ShareContent.class);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The previous manager is destroyed first, so onActivityResult and onDestroy only
                // ever reach the manager for the latest request.
                if (mShareManager != null) {
                    mShareManager.onDestroy();
                }
                mShareManager = ShareManager.getInstance(mActivity, new ShareManager.ShareManagerCallBack() {
                    @Override
                    public ShareContent getShareContent() {
                        return content;
                    }

                    @Override
                    public void clickCallBack(int position, ShareContent data) {
                    }

                    @Override
                    public void doShareResult(int code, ShareContent data) {
                        if (code == ShareResultStatus.SUCCESS) {
                            mActivity.showToast(R.string.share_success);
                        } else if (code == ShareResultStatus.CANCEL) {
                            mActivity.showToast(R.string.share_btn_cancel);
                        } else {
                            mActivity.showToast(R.string.share_fail);
                        }
                    }
                });
                mShareManager.showDialog();
            }
        });
    }

    /**
     * Forwards activity results to the current manager. It does nothing before the first
     * dealWithJS has run on the main thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShareManager != null) {
            mShareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (mShareManager != null) {
            mShareManager.onDestroy();
        }
    }

    /**
     * 在子线程请求应用服务器上的 JSON 文件，结果回到主线程
     */
    private void fetch(String file, final JsonCallBack callBack) {
        // The file name is appended directly to server_url, so the resource must end with the path
        // separator, as in a base ending in "/" plus "version.json".
        final String url = mActivity.getString(R.string.server_url) + file;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
                    // Non-200 responses return without a callback and exceptions are only logged,
                    // so onResult runs only for a 200 response whose body parses.
                    if (response.getStatusLine().getStatusCode() != 200) {
                        return;
                    }
                    final JsonObject json = new Gson().fromJson(
                            EntityUtils.toString(response.getEntity(), "UTF-8"), JsonObject.class);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(json);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "fetch " + url + " failed", e);
                }
            }
        }).start();
    }

    /**
     * Receives the parsed body on the main thread, posted by fetch.
     */
    private interface JsonCallBack {
        void onResult(JsonObject json);
    }
}
