/*
 * A shared test helper that runs a stub backend inside the test JVM, points the app's base URL and
 * upload URL at it, and gives each test fresh data. waitUntil interleaves short real sleeps with
 * main-looper idling, so results posted by background threads reach the UI before a condition is
 * read. AnimationClock makes animation time advance as it is read. Tests call start() in their
 * setup before anything else, because store(), login() and the URLs depend on the server it
 * creates.
 */
package com.cydeto.cl.lovegoods.lovegoods;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import com.cydeto.cl.lovegoods.lovegoods.api.StringBase;
import com.cydeto.cl.lovegoods.lovegoods.api.UserUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one shared test helper: the stub backend (stubs/server) in-process, waiting on the main
 * looper, logging a seeded user in.
 */
public final class TestBackend {
    /**
     * The server is created once and reused by every test in the JVM.
     */
    private static StubServer server;

    private TestBackend() {
    }

    /**
     * Starts the backend once per JVM on a free port, gives it a fresh store (seed.json), and points
     * the app at it: StringBase.Url and the qiniu replacement's upload URL (qiniu.upload.url).
     */
    public static synchronized StubServer start() {
        // Port 0 lets the server choose a free port, and later calls reuse the running server.
        if (server == null) server = StubServer.start(0);
        // Resetting happens on every call, including the first, so a test never sees rows left by
        // an earlier one.
        server.reset();
        StringBase.Url = server.url();
        System.setProperty("qiniu.upload.url", server.url() + "qiniu/upload");
        return server;
    }

    /** The store of the running backend: store().table("orders"), store().code(phone), ... */
    public static Store store() {
        // Needs start() to have run first, since server is set there.
        return server.store();
    }

    /** Idles the main looper every 20 ms until the condition holds; fails after ms milliseconds. */
    public static void waitUntil(BooleanSupplier condition, long ms) {
        waitUntil("condition", condition, ms);
    }

    public static void waitUntil(String what, BooleanSupplier condition, long ms) {
        // The condition is tried after each sleep and idle, so it runs at least once even with ms
        // 0, and the timeout is checked only after a failed try. With ms 10000 that is roughly 500
        // rounds of 20 ms.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling runs whatever other threads posted to the main looper, such as network
            // callbacks, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out after " + ms + " ms waiting for " + what);
        }
    }

    /** A picture file as the gallery would hold it (40x30, PNG or JPEG by its name). */
    public static String picture(File dir, String name) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The format follows the name: ".png" gives PNG, and any other name gives JPEG at
            // quality 90. A blank 40x30 bitmap is enough for decoders and size checks.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(name.endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** A screen's private field: state the screen fills on a worker thread and shows nowhere. */
    public static Object field(Object screen, String name) {
        try {
            // getDeclaredField looks only at the exact runtime class, so a field declared in a
            // superclass is not found and the test fails.
            Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs a seeded user in as LoginActivity does after a successful Login: UserUtils.setUserInfo
     * with what the backend answers for that user. Seed users: uid "1" 13800000001/123456,
     * "2" 13800000002/123456, "3" 13800000003/abc123.
     */
    public static void login(Context context, String uid) {
        // Fails the test for an unknown uid, then stores the user fields as the strings the
        // backend holds.
        Map<String, Object> u = server.userInfo(uid);
        if (u == null) fail("no seeded user " + uid);
        UserUtils.setUserInfo(context, uid, (String) u.get("name"), (String) u.get("imgsrc"),
                (String) u.get("goods"), (String) u.get("showPhone"));
    }

    /**
     * Time goes on while the main thread works, as on a device: each read of the animation clock
     * moves the paused clock 1 ms, so a pull header's Scroller, which posts itself until it is done,
     * ends within one idle(). Registered in robolectric.properties.
     */
    @Implements(AnimationUtils.class)
    public static class AnimationClock {
        @Implementation
        protected static long currentAnimationTimeMillis() {
            // Each read moves the paused clock 1 ms, so a scroller that keeps reposting itself
            // reaches its end after a bounded number of frames within one idle().
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            return SystemClock.uptimeMillis();
        }
    }
}
