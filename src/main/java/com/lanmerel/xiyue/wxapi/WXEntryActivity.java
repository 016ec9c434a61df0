/*
 * Activity that the WeChat SDK launches to deliver the result of a share or a login. The stored
 * WXState decides the flow. States 1 and 2 are shares: the result is sent as a local broadcast,
 * and on success the saved share data is cleared. State 3 is login: on success the returned code
 * is exchanged for an access token on a worker thread. WXHandler parses the token on the main
 * thread and requests the user info, then the parsed user is broadcast. The activity finishes
 * inside onResp, while those requests continue afterwards.
 */
package com.lanmerel.xiyue.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zs.sharelibrary.ShareContent;
import com.zs.sharelibrary.ShareResultStatus;
import com.zs.sharelibrary.ShareSharedPreferences;
import com.zs.sharelibrary.bean.WeiXinUserInfo;
import com.zs.sharelibrary.platform.WXState;
import com.zs.sharelibrary.platform.WeiXinTokenInfo;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	private IWXAPI api;
	private Context mContext;

	/**
	 * Created in onCreate on the main thread, so results posted from the worker threads run in
	 * handleMessage on the main looper.
	 */
	private WXHandler mWXHandler;

	public static final int GET_ACCESSTOKEN = 10;
	public static final int GET_USERINFO = 11;
	/**
	 * Type strings placed in the share broadcast: "3" for WXState 1 and "4" for WXState 2.
	 */
	public static final String CALL_BACKF = "3";
	public static final String CALL_BACK = "4";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		mWXHandler = new WXHandler();
		// Passes the launching intent to the SDK, which calls back onReq or onResp on this
		// activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e(TAG, "req =" + req.transaction);

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG, "resp=" + resp.errCode + "|" + resp.errStr);
		// Share results are broadcast for every errCode, failures included. The broadcast goes out
		// before share() clears the stored data, so it still carries the url, keyword and srpid.
		if (WXState.getWXState(mContext) == 2) {
			senShareInfo(resp.errCode, CALL_BACK);

		} else if (WXState.getWXState(mContext) == 1) {
			senShareInfo(resp.errCode, CALL_BACKF);
		}
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (WXState.getWXState(mContext) == 2) {
				share(CALL_BACK);
			} else if (WXState.getWXState(mContext) == 1) {
				share(CALL_BACKF);
			} else if (WXState.getWXState(mContext) == 3) {
				// In login state the response is cast to SendAuth.Resp, and its token field is
				// used as the authorization code.
				SendAuth.Resp autoResp = (SendAuth.Resp) resp;
				String code = autoResp.token;
				getAccess_token(code);
			}
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Log.e(TAG, "分享失败");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.e(TAG, "分享取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.e(TAG, "分享授权失败");
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			Log.e(TAG, "分享不支持");
			break;
		}
		// Runs for every response. The token and user-info requests keep running on their threads
		// after the activity closes.
		finish();
	}

	private void share(String shareType) {
		Log.e(TAG,
				"ShareSharedPreferences.SHAREURL="
						+ ShareSharedPreferences.getInstance(mContext)
								.getString("shareurl", ""));
		// Clears the stored share keys only when a share url was saved.
		if (!TextUtils.isEmpty(ShareSharedPreferences.getInstance(mContext)
				.getString("shareurl", ""))) {
			ShareSharedPreferences.getInstance(mContext).remove("shareurl");
			ShareSharedPreferences.getInstance(mContext).remove("keyword");
			ShareSharedPreferences.getInstance(mContext).remove("srpid");

		}
	}

	/**
	 * First login step. A 200 response posts the raw JSON as GET_ACCESSTOKEN. Any other status, or
	 * an IOException, ends the flow with no broadcast.
	 */
	public void getAccess_token(String code) {
		final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID"
				+ "&secret=YOUR_WX_APP_SECRET"
				+ "&code="
				+ code
				+ "&grant_type=authorization_code";
		// Each request gets its own thread because Android forbids network calls on the main
		// thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				String result = null;

				// 创建httpget.
				HttpGet httpget = new HttpGet(url);
				// 执行get请求.
				try {
					HttpResponse response = new DefaultHttpClient()
							.execute(httpget);

					// 获取响应实体
					HttpEntity entity = response.getEntity();
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(entity);

						mWXHandler.obtainMessage(GET_ACCESSTOKEN, result)
								.sendToTarget();

					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();// 启动线程

	}

	/**
	 * Second login step, using the access_token and openid parsed from the token response.
	 */
	public void getUserInfo(WeiXinTokenInfo weiXinTokenInfo) {

		final String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ weiXinTokenInfo.getAccess_token() + "&openid="
				+ weiXinTokenInfo.getOpenid();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				String result = null;

				// 创建httpget.
				HttpGet httpget = new HttpGet(url);
				httpget.getParams().setParameter(HttpProtocolParams.HTTP_CONTENT_CHARSET, "UTF-8");
				// 执行get请求.
				try {
					HttpResponse response = new DefaultHttpClient()
							.execute(httpget);

					// 获取响应实体
					HttpEntity entity = response.getEntity();
					if (response.getStatusLine().getStatusCode() == 200) {
						// Decoded explicitly as UTF-8 so that non-ASCII text in the user info
						// survives.
						result = EntityUtils.toString(entity, "UTF-8");

						mWXHandler.obtainMessage(GET_USERINFO, result)
								.sendToTarget();

					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();// 启动线程
	}

	/**
	 * 发送广播通知登录结果
	 *
	 * @param weiXinUserInfo
	 */

	private void sendUserInfo(WeiXinUserInfo weiXinUserInfo) {
		// A global broadcast limited to this app's package. Share results use
		// LocalBroadcastManager instead.
		Intent intent = new Intent();
		intent.setAction("com.zhongsou.headline.login.wxlogin");
		intent.setPackage(getPackageName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("weiXinUserInfo", weiXinUserInfo);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	/**
	 * 发送广播通知分享结果
	 *
	 * @param code
	 */
	private void senShareInfo(int code, String type) {
		// Missing preference values become empty strings in the broadcast content.
		ShareContent content = new ShareContent();
		content.setUrl(ShareSharedPreferences.getInstance(
				mContext).getString("shareurl", ""));
		content.setSrpId(ShareSharedPreferences.getInstance(
				mContext).getString("srpid", ""));
		content.setKeyword(ShareSharedPreferences.getInstance(
				mContext).getString("keyword", ""));
          content.setContent(ShareSharedPreferences.getInstance(
                  mContext).getString("content", ""));
		Intent intent = new Intent();
		intent.setAction("com.zhongsou.headline.wx.share");
		Bundle bundle = new Bundle();
		bundle.putString("com.zhongsou.headline.wx.share.type", type);
		// ERR_OK maps to SUCCESS and ERR_USER_CANCEL maps to CANCEL. Every other code maps to
		// FAILED.
		if (code == BaseResp.ErrCode.ERR_OK) {
			bundle.putInt("share_status", ShareResultStatus.SUCCESS);
		} else if (BaseResp.ErrCode.ERR_USER_CANCEL == code) {
			bundle.putInt("share_status", ShareResultStatus.CANCEL);
		} else {
			bundle.putInt("share_status", ShareResultStatus.FAILED);
		}
		bundle.putSerializable("ShareContent", content);
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	class WXHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ACCESSTOKEN:
				String jsonToken = (String) msg.obj;
				WeiXinTokenInfo weixinTokenInfo = new Gson().fromJson(
						jsonToken, WeiXinTokenInfo.class);
				// Chains the flow: the user-info request starts only after the token has been
				// parsed.
				getUserInfo(weixinTokenInfo);
				break;
			case GET_USERINFO:
				String jsonUserInfo = (String) msg.obj;
				WeiXinUserInfo weiXinUserInfo = new Gson().fromJson(
						jsonUserInfo, WeiXinUserInfo.class);
				// Last step: the parsed user is broadcast to the rest of the app.
				sendUserInfo(weiXinUserInfo);
				break;
			default:
				break;
			}
		}

	};
}
