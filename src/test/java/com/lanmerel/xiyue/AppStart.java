/*
 * Drives a cold start of the app under Robolectric with native graphics, against a local
 * AppServer. It builds the splash activity and moves the main looper's clock past the splash
 * delay. It then opens WebSrcViewActivity with the intent the splash started. Each screen's
 * visible view tree is printed with its text and drawn into a PNG. The server is stopped in a
 * finally block, so a failing step does not leave the port bound.
 */
package com.lanmerel.xiyue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmerel.xiyue.activity.SplashActivity;
import com.lanmerel.xiyue.activity.WebSrcViewActivity;
import com.lanmerel.xiyue.presenter.SplashPresenter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, as the phone's launcher does it (README: the start command). Not a test:
 * it prints what each screen shows and saves a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = AppServer.start(AppServer.FOLDER);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show("splash", splash.getWindow().getDecorView());
            // Moves the paused main looper's clock by exactly the splash delay, which is what
            // makes the splash start its next screen.
            ShadowLooper.idleMainLooper(SplashPresenter.SPLASH_DELAY, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("splash finished: " + splash.isFinishing() + ", next: " + next);
            Activity web = Robolectric.buildActivity(WebSrcViewActivity.class, next).setup().get();
            // Waits up to MainLooper's limit for a dialog to appear; the result is ignored, so the
            // web screen is captured even when no dialog shows.
            MainLooper.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            show("web", web.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog can be null if none appeared during the wait, and a dismissed one
            // is not drawn.
            if (dialog != null && dialog.isShowing()) {
                show("web-dialog", dialog.getWindow().getDecorView());
            }
        } finally {
            server.stop(0);
        }
    }

    /**
     * Prints the tree, then renders the root at its laid-out size into an ARGB bitmap and writes
     * it as a PNG at full quality. The view must already have a non-zero size, or createBitmap
     * throws. The target/ folder must exist, or FileOutputStream throws.
     */
    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, together with its whole subtree,
     * and adds two spaces per level. TextViews and their subclasses also print their text in
     * quotes.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
