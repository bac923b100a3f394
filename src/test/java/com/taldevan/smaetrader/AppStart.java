/*
 * Drives the app end to end under Robolectric: splash, login screen, main screen, then the
 * position list. Each step waits through Host.await for the activity that the previous one started
 * and builds it from that intent, so every screen gets its real extras. No server is started here;
 * the one at the given host and port must accept the login.
 */
package com.taldevan.smaetrader;

import static com.taldevan.smaetrader.Host.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.taldevan.smaetrader.mmi.MainActivity;
import com.taldevan.smaetrader.mmi.SplashActivity;
import com.taldevan.smaetrader.mmi.TraderActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: starts the app in Robolectric from its launcher, on a device with an SD card, logs in
 * to -Dhost, -Dport as -Duser, -Dpassword as a user would, and prints and saves (target/*.png)
 * each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Idling the looper first lets posted layout and updates run, so the capture shows what a user
     * would see. The target directory must already exist, or the stream throws.
     */
    private static void show(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View view = activity.getWindow().getDecorView();
        System.out.println("== " + name + "\n" + Host.texts(view));
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Polls through await, which also runs services and the looper, until the activity has started
     * another; the intent is then consumed.
     */
    private static Intent next(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void run() throws Exception {
        // Set before the splash is created, so that any check of external storage state sees a
        // mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        show(splash, "splash");
        TraderActivity trader = Robolectric.buildActivity(TraderActivity.class, next(splash)).setup().get();
        ((EditText) trader.findViewById(R.id.trader_host)).setText(System.getProperty("host", "127.0.0.1"));
        ((EditText) trader.findViewById(R.id.trader_port)).setText(System.getProperty("port", "9000"));
        ((EditText) trader.findViewById(R.id.trader_user)).setText(System.getProperty("user", "demo"));
        ((EditText) trader.findViewById(R.id.trader_password)).setText(System.getProperty("password", "demo123"));
        show(trader, "login");
        trader.findViewById(R.id.trader_login).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(trader)).setup().get();
        // Advances looper time for scheduled work, while the real sleep gives background threads
        // time to connect before the services run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(3000);
        // Hands the service intents started during login to MuchService; without this call
        // Robolectric only records them.
        Host.runServices();
        show(main, "main");
        main.findViewById(R.id.PositionButton).performClick();
        // Waits until some shown text holds an @, which this run takes as the sign that the
        // position list has loaded.
        await(() -> Host.texts(main.findViewById(android.R.id.content)).contains("@"));
        show(main, "position");
    }
}
