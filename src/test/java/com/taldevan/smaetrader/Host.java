/*
 * Test plumbing shared by AppStart and the unit tests. It runs the stub server as a separate java
 * process, writes lines to its standard input, and stands in for Android's service scheduling by
 * passing each recorded startService intent to one MuchService. await ties these together by
 * stepping services and the main looper until a condition holds.
 */
package com.taldevan.smaetrader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldevan.smaetrader.business.global.GlobalApplication;
import com.taldevan.smaetrader.business.global.MuchService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part under Robolectric: starts the server stand-in, runs the services the app starts,
 * and lets time pass on the main looper.
 */
public class Host {
    public static final int PORT = 19000;
    /**
     * One controller serves the whole app. It is made on the first started service and dropped
     * when the application changes or a stop is recorded.
     */
    private static ServiceController<MuchService> service;

    /** Starts stubs/TradeServer.java once for the whole run, kept where every sandbox sees it. */
    public static void startServer() throws Exception {
        if (server() == null) {
            Process server = new ProcessBuilder("java", "stubs/TradeServer.java", String.valueOf(PORT), "8090")
                    .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
            // Kept in the system properties rather than a static field because each Robolectric
            // sandbox loads this class anew, while System is shared. A second call therefore finds
            // the process and only waits.
            System.getProperties().put("stub", server);
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        }
        // Waits until the port accepts a connection, for at most the 20 s that await allows.
        await(Host::serverUp);
    }

    private static Process server() {
        return (Process) System.getProperties().get("stub");
    }

    private static boolean serverUp() {
        // Opening a connection and closing it at once is the whole probe; a refused connect throws
        // and means the server isn't up yet.
        try (Socket probe = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Sends a push line to the stand-in's standard input. */
    public static void push(String line) throws IOException {
        // startServer must have run in this JVM first; otherwise server() is null and this line
        // throws.
        OutputStream in = server().getOutputStream();
        in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    /** Points the app at the stand-in as the login screen would. */
    public static void useServer() {
        GlobalApplication.getInstance().setServerAddress("127.0.0.1");
        GlobalApplication.getInstance().setServerPort(String.valueOf(PORT));
    }

    public static void startService(String action) {
        GlobalApplication app = GlobalApplication.getInstance();
        app.startService(new Intent(app, MuchService.class).setAction(action));
    }

    /** Hands the services the app started to the one MuchService, and stops it when asked. */
    public static void runServices() {
        GlobalApplication app = GlobalApplication.getInstance();
        // Each test gets a new application, so a controller left from an earlier test belongs to
        // another app and is dropped rather than reused.
        if (service != null && service.get().getApplication() != app) {
            service = null;
        }
        // Each call consumes one recorded stop and destroys the service before any newer start
        // creates a fresh one.
        if (service != null && shadowOf(app).getNextStoppedService() != null) {
            service.destroy();
            service = null;
        }
        // Drains every recorded start in order and hands each to onStartCommand on the same
        // instance, with flags and startId 0.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(MuchService.class).create();
            }
            service.get().onStartCommand(intent, 0, 0);
        }
    }

    /** Whether the app has sent a broadcast of this action. */
    public static Intent sent(String action) {
        // Iterates over a copy and returns the first match, which is the earliest one sent, or
        // null; callers treat non-null as sent.
        for (Intent intent : new ArrayList<>(shadowOf(GlobalApplication.getInstance()).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** The text of every shown text view under the view, a line each. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews too and end here. isShown also needs every
            // ancestor to be visible, so text inside a hidden parent is left out.
            return view.isShown() ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Runs the services and the main looper, 50 ms a step, until the condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Each round runs the services, moves the main looper clock 50 ms and sleeps 20 ms of real
        // time for other threads. The deadline is wall-clock and is checked before each round.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
