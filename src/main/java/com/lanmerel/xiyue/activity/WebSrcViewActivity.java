/*
 * Full-screen web page activity built on BaseActivity. initView hides the title bar, inflates
 * activity_websrc into the content frame, configures the CustomWebView, and creates a
 * WebSrcPresenter. BaseActivity then calls initData, which reads the URL extra and loads it. A
 * ProgressBarHelper shows loading and network-error states driven by the WebViewClient callbacks,
 * and its refresh click reloads the launch URL. Page JavaScript calls onJSClick through the object
 * registered as JavascriptInterface, which forwards to the presenter. The back key and the back
 * view step back through web history unless the history is empty or the back-stack extra turned
 * this off.
 */
package com.lanmerel.xiyue.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanmerel.xiyue.R;
import com.lanmerel.xiyue.manager.AppManager;
import com.lanmerel.xiyue.presenter.WebSrcPresenter;
import com.lanmerel.xiyue.utils.ProgressBarHelper;
import com.lanmerel.xiyue.utils.SouYueToast;
import com.lanmerel.xiyue.view.CustomWebView;

public class WebSrcViewActivity extends BaseActivity implements View.OnClickListener,ProgressBarHelper.ProgressBarClickListener  {

    private static final String TAG = "WebSrcViewActivity";
    private boolean disableBackStack = false;
    private CustomWebView mWebView;
    private View rootView;
    public final static String EXTRA_URL = "WebSrcViewActivity_EXTRA_URL";
    private String webUrl;
    private WebSrcPresenter mPresenter;
    protected ProgressBarHelper pbHelp;
    public static final String EXTRA_DISABKE_BACKSTACK = "EXTRA_DISABKE_BACKSTACK";

    @Override
    protected void initView() {
        // The title bar views still exist while hidden, so onPageFinished can keep writing the
        // page title into titleView.
        setTitleEnable(false);
        // This activity's onClick replaces BaseActivity's default back action, which only
        // finished.
        setTitleBackOnClickListener(this);
        setViewS();
        initWebView();
        // Created after initWebView, so the web view already exists when getDataFormNet and
        // doUpdate run. The presenter can reach it through getWebView.
        mPresenter = new WebSrcPresenter(this);
        mPresenter.getDataFormNet();
        mPresenter.doUpdate();

    }

    private void setViewS() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated without a parent, so the view's size comes from layoutParams, which match the
        // parent in both directions.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_websrc, null);
        setView(rootView, layoutParams);
    }


    private void initWebView(){
        mWebView = (CustomWebView)rootView.findViewById(R.id.customwebview);
        // Exposes this activity to page scripts under the global name JavascriptInterface. Only
        // methods annotated with @JavascriptInterface, such as onJSClick, can be called from the
        // page.
        mWebView.addJavascriptInterface(this, "JavascriptInterface");

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        View view = rootView.findViewById(R.id.webSrcLoadingView);
        pbHelp = new ProgressBarHelper(this, view);
        pbHelp.setProgressBarClickListener(this);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link, and nothing else handles
                // it. A tel: or mailto: link is therefore dropped, while http and https links load
                // in place.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG, "onPageFinished");
                titleView.setText(view.getTitle());
                // onPageFinished also fires after a failed load, so the online check decides
                // between the error view and just hiding the loading view.
                if (!AppManager.getInstance().isOnline(mContext)) {
                    pbHelp.showNetError();
                } else {
                    pbHelp.goneLoading();
                }
            }

            // This overload is only called on API 23 and later.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "onReceivedError");
                pbHelp.goneLoading();
                pbHelp.showNetError();
                pbHelp.setFromH5(true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e(TAG, "onPageStarted");
                pbHelp.showLoading();
            }
        });
    }

    private void syncCookie(Context context, String url) {
        try {
            Log.d("syncCookie.url", url);
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Every session and persistent cookie is removed before the new one is written. Only
            // the JSESSIONID cookie set below then remains for url.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                Log.d("syncCookie.oldCookie", oldCookie);
            }

            String newCookie = String.format("JSESSIONID=%s", "INPUT YOUR JSESSIONID STRING");
            newCookie += String.format(";domain=%s", "INPUT YOUR DOMAIN STRING");
            newCookie += String.format(";path=%s", "INPUT YOUR PATH STRING");
            cookieManager.setCookie(url, newCookie);

            // getInstance works here only because createInstance ran at the start of this method.
            CookieSyncManager.getInstance().sync();

            newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                Log.d("syncCookie.newCookie", newCookie);
            }
        } catch (Exception e) {
            Log.e("syncCookie failed", e.toString());
        }
    }
    private void initWebViewSettings(){
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Each load skips the HTTP cache, while app cache, DOM storage and database storage stay
        // enabled.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
    }


    @JavascriptInterface
    public void onJSClick(String message) {
        // Page JavaScript calls this on the WebView's bridge thread, not the main thread. Anything
        // dealWithJS does to views has to be posted to the main thread.
        Log.e(TAG, message); //页面JS点击回调，交给presenter处理
        mPresenter.dealWithJS(message);
    }


    public CustomWebView getWebView() {
        return mWebView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started for a result are passed to the presenter to handle.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true here keeps super.onKeyUp from running onBackPressed. With history
        // available, the page goes back one step and the activity stays. Otherwise
        // BaseActivity.onBackPressed closes the activity with the right-slide animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() && !disableBackStack) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Expects the intent to carry extras. Every invoke overload puts EXTRA_URL, so extras are
        // present when the activity is launched through invoke.
        webUrl = intent.getExtras().getString(EXTRA_URL);
        // False when the extra is absent, as after the two-argument invoke, so history navigation
        // is allowed by default.
        disableBackStack = intent.getExtras().getBoolean(EXTRA_DISABKE_BACKSTACK);
        //地址非空时加载
        if(!TextUtils.isEmpty(webUrl)) {
            mWebView.loadUrl(webUrl);
        }else{
            SouYueToast.makeText(this, "传入地址为空");
        }
    }

    public static void invoke(Context context, String url){
        Intent intent = new Intent(context, WebSrcViewActivity.class);
        intent.putExtra(WebSrcViewActivity.EXTRA_URL, url);
        context.startActivity(intent);
    }

    public static void invoke(Context context, String url, String about){
        Intent intent = new Intent(context, WebSrcViewActivity.class);
        intent.putExtra(WebSrcViewActivity.EXTRA_URL, url);
        context.startActivity(intent);
    }

    public static void invoke(Context context, String url, boolean disableBackStack) {
        Intent intent = new Intent(context, WebSrcViewActivity.class);
        intent.putExtra(WebSrcViewActivity.EXTRA_URL, url);
        intent.putExtra(WebSrcViewActivity.EXTRA_DISABKE_BACKSTACK, disableBackStack);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The back view closes the activity when there's no history or history navigation is
        // turned off. Otherwise it steps back one page.
        if(!mWebView.canGoBack() || disableBackStack) {
            this.finish();
        }else{
            mWebView.goBack();
        }
    }

    @Override
    public void clickRefresh() {
        // Reloads the URL the activity was launched with, not the page the user has since
        // navigated to.
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.loadUrl(webUrl);
        }
    }
}
