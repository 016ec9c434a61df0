/*
 * Splash screen that shows a cached splash image, using a default config built around the bundled
 * splash drawable, and starts SplashPresenter's device lookup. Tapping the image opens the stored
 * SPLASH_URL in WebSrcViewActivity, but only when a URL is stored. Tapping the skip button opens
 * the server_url string resource. Both paths leave through finishWithAnim. That method clears
 * every callback queued on the main-thread Handler, which other code can reach through getH.
 */
package com.lanmerel.xiyue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.ZSImageOptions;
import com.facebook.drawee.view.ZSImageView;
import com.lanmerel.xiyue.R;
import com.lanmerel.xiyue.manager.AppManager;
import com.lanmerel.xiyue.presenter.SplashPresenter;
import com.lanmerel.xiyue.utils.SYSharedPreferences;
import com.lanmerel.xiyue.utils.StringUtils;

public class SplashActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "SplashActivity";
    /**
     * Bound to the main looper. Its queued callbacks are removed both in finishWithAnim and in
     * onDestroy, so none runs after the activity has gone.
     */
    private Handler mH = new Handler(Looper.getMainLooper());

    private Button btnIgnore;
    private ZSImageView splashImage;
    private boolean firstIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        firstIn = AppManager.getInstance().checkFirstIn();
        initUI();
        initSplash();
    }

    // 创建启动页UI
    private void initUI() {
        btnIgnore = (Button) findViewById(R.id.btn_splash_skipe);
        splashImage = (ZSImageView) findViewById(R.id.splash_ad_image);
        splashImage.setOnClickListener(this);
        btnIgnore.setOnClickListener(this);
    }

    // 创建启动图片
    private void initSplash()   {
        // The empty default means nothing has been cached yet. The image then rests on the default
        // config given below.
        String imageUrl = SYSharedPreferences.getInstance().getString("SPLASH_IMAGE", "");
        Log.e(TAG,"imageUrl"+imageUrl);
        splashImage.setImageURL(imageUrl,ZSImageOptions.getDefaultConfig(this,R.drawable.splash));

        SplashPresenter mSplashPresenter = new SplashPresenter(this);
        // The presenter receives this activity, so it can reach getH and finishWithAnim.
        mSplashPresenter.getDevices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mH.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void finishWithAnim() {
        mH.removeCallbacksAndMessages(null);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.splash_ad_image:
                String webUrl = SYSharedPreferences.getInstance().getString("SPLASH_URL", "");
                // With no stored link, tapping the image does nothing and the splash stays on
                // screen.
                if (StringUtils.isNotEmpty(webUrl)) {
                    WebSrcViewActivity.invoke(this,webUrl);
                    finishWithAnim();
                }
                break;
            case R.id.btn_splash_skipe:
                // The skip button always opens the fixed server URL, whatever link is stored.
                WebSrcViewActivity.invoke(this, getString(R.string.server_url));
                finishWithAnim();
                break;
        }
    }

    public Handler getH() {
        return mH;
    }
}
