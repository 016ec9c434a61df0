/*
 * Checks the app's start path under Robolectric. The application installs a crash handler that
 * writes the thread name and throwable to a log file in the files dir, then hands the throwable to
 * the handler that was default before. The splash screen opens the home page after its delay or at
 * once on skip, and opens the stored ad page on tap only when one is stored. It shows the stored
 * splash image loaded through ZSImageLoader from the local AppServer. Version strings compare as
 * asserted at the end.
 */
package com.lanmerel.xiyue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.facebook.drawee.view.ZSImageLoader;
import com.lanmerel.xiyue.activity.SplashActivity;
import com.lanmerel.xiyue.activity.WebSrcViewActivity;
import com.lanmerel.xiyue.manager.AppManager;
import com.lanmerel.xiyue.presenter.SplashPresenter;
import com.lanmerel.xiyue.utils.AppManagerUtils;
import com.lanmerel.xiyue.utils.LocalFileUncaughtExceptionHandler;
import com.lanmerel.xiyue.utils.SYSharedPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    @Test
    public void appStartWritesTheCrashLogAndHandsOn() throws Exception {
        // Saves the process-wide default handler and replaces it with a recorder; the finally
        // block restores the original so later tests are unaffected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            // Runs onCreate again after the recorder is in place, so the handler it installs hands
            // on to that recorder.
            app.onCreate();
            Throwable crash = new IllegalStateException("boom");
            // Feeds the crash straight to the installed handler on an unstarted thread named
            // worker-7, so the log can be searched for that name.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker-7"), crash);

            String log = new String(Files.readAllBytes(
                    new File(app.getFilesDir(), LocalFileUncaughtExceptionHandler.LOG_FILE).toPath()));
            assertTrue(log.contains("worker-7"));
            assertTrue(log.contains("IllegalStateException: boom"));
            assertSame(crash, handedOn.get());
            // The first checkFirstIn call reports true and the second false, so reading the flag
            // also consumes it.
            assertTrue(AppManager.getInstance().checkFirstIn());
            assertFalse(AppManager.getInstance().checkFirstIn());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void splashOpensTheHomePageAfterTheDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash setup must have filled both screen-size statics with positive values.
        assertTrue(MyApplication.mDesityX > 0 && MyApplication.mDesityY > 0);
        // Nothing is started until the looper's clock passes SPLASH_DELAY.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(SplashPresenter.SPLASH_DELAY, TimeUnit.MILLISECONDS);
        assertHomePage(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashShowsTheStoredImage() throws Exception {
        // The stored image URL points at AppServer's port, and the server is started before the
        // activity is built so the load can reach it.
        String image = "http://127.0.0.1:" + AppServer.PORT + "/splash.png";
        SYSharedPreferences.getInstance().putString("SPLASH_IMAGE", image);
        HttpServer server = AppServer.start(AppServer.FOLDER);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ImageView view = splash.findViewById(R.id.splash_ad_image);
            // Passes only when the view's bitmap is the same instance ZSImageLoader holds for that
            // URL. If waitFor reaches its time limit first, the assert fails.
            assertTrue(MainLooper.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap() == ZSImageLoader.getImage(image)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void adTapOpensTheStoredPageOnlyWhenOneIsStored() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no SPLASH_URL stored, a tap starts nothing and the splash stays open.
        splash.findViewById(R.id.splash_ad_image).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The URL is stored after setup and the next tap still opens it, so it is read at tap
        // time.
        SYSharedPreferences.getInstance().putString("SPLASH_URL", "http://example.com/ad");
        splash.findViewById(R.id.splash_ad_image).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("http://example.com/ad", next.getStringExtra(WebSrcViewActivity.EXTRA_URL));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensTheHomePageAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_splash_skipe).performClick();
        assertHomePage(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionIsBigOnlyWhenTheRemoteIsNewer() {
        // 1.2.0 beats 1.1.9 on the second part. 1.0.9 loses to 1.1 on the second part despite
        // having an extra part. Equal strings are not bigger. 1.0.1 beats 1.0, so a missing part
        // counts as smaller.
        assertTrue(AppManagerUtils.isVersionBig("1.2.0", "1.1.9"));
        assertFalse(AppManagerUtils.isVersionBig("1.0.9", "1.1"));
        assertFalse(AppManagerUtils.isVersionBig("1.0", "1.0"));
        assertTrue(AppManagerUtils.isVersionBig("1.0.1", "1.0"));
    }

    /**
     * The home page is WebSrcViewActivity opened with the server_url string resource as its URL
     * extra.
     */
    private static void assertHomePage(Intent next) {
        assertEquals(WebSrcViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_url),
                next.getStringExtra(WebSrcViewActivity.EXTRA_URL));
    }
}
