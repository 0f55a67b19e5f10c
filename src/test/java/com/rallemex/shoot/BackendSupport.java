package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Starts the backend stand-in at native-lib's base address for the tests of one class. */
public abstract class BackendSupport {

    /**
     * Shared by every test of a class. It is started once before them and stopped once after them.
     */
    static BackendServer backend;
    private static HttpServer replies;

    /** An ad list spread over several lines, with two entries of each type. */
    static final String TWO_ADS_OF_EACH_TYPE = "{\"Adlist\":[\n"
            + "{\"AdsType\":\"Banner\",\"AdId\":\"first-banner\",\"SysId\":\"1\"},\n"
            + "{\"AdsType\":\"Interstial\",\"AdId\":\"first-interstitial\",\"SysId\":\"2\"},\n"
            + "{\"AdsType\":\"Banner\",\"AdId\":\"second-banner\",\"SysId\":\"3\"},\n"
            + "{\"AdsType\":\"Interstial\",\"AdId\":\"second-interstitial\",\"SysId\":\"4\"}\n"
            + "]}";

    @BeforeClass
    public static void startBackend() throws Exception {
        // The address comes from the backend.base property, with BackendServer.DEFAULT_BASE as the
        // fallback. It has to match the address native-lib gives the app.
        backend = BackendServer.start(System.getProperty("backend.base", BackendServer.DEFAULT_BASE));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Until the test ends, a server in the backend's place answers each path with its reply (others 404). */
    static void replyInstead(String... pathsAndReplies) throws IOException {
        // Stopped first, because the reply server binds the same host and port, and both cannot
        // listen at once.
        backend.stop();
        URI base = URI.create(System.getProperty("backend.base", BackendServer.DEFAULT_BASE));
        replies = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        // Arguments come in pairs of path and then reply, and an odd count throws on the last
        // path. Each path is appended to the base path, so base "/b" with "/chat" gives "/b/chat".
        for (int i = 0; i < pathsAndReplies.length; i += 2) {
            byte[] reply = pathsAndReplies[i + 1].getBytes(StandardCharsets.UTF_8);
            replies.createContext(base.getPath() + pathsAndReplies[i], exchange -> {
                // The request body is read in full before replying, so the app's POST write can
                // complete.
                exchange.getRequestBody().readAllBytes();
                // The length is the UTF-8 byte count, not the character count.
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
        }
        replies.start();
    }

    @After
    public void restoreBackend() throws Exception {
        // Only a test that called replyInstead restarts the backend. Otherwise the class-wide
        // backend keeps running.
        if (replies != null) {
            replies.stop(0);
            replies = null;
            // The new server replaces the stopped one in the static field, so stopBackend stops
            // this instance.
            startBackend();
        }
    }

    /** After TWO_ADS_OF_EACH_TYPE: one banner in each container and the interstitial, all the first ones. */
    static void assertFirstAdOfEachType(Activity screen, int topId, int bottomId) throws InterruptedException {
        LinearLayout top = screen.findViewById(topId);
        LinearLayout bottom = screen.findViewById(bottomId);
        // Waits for both containers first. settle() then gives any late additions time to appear,
        // so a count of 1 shows that no second banner was added.
        waitUntil(() -> top.getChildCount() > 0 && bottom.getChildCount() > 0);
        settle();
        assertEquals(1, top.getChildCount());
        assertEquals(1, bottom.getChildCount());
        assertEquals("first-banner", ((AdView) top.getChildAt(0)).getAdUnitId());
        assertEquals("first-banner", ((AdView) bottom.getChildAt(0)).getAdUnitId());
        // Reads the screen's private interstitialAd field, so renaming that field breaks this
        // check.
        InterstitialAd interstitial = field(screen, "interstitialAd");
        assertEquals("first-interstitial", field(interstitial, "adUnitId"));
    }

    /** The ad network had no ad to fill this load, and tells the app's listener so. */
    static void failToLoad(InterstitialAd ad) {
        // Marked not loaded before the callback, so the ad already reads as unloaded while the
        // listener runs.
        setField(ad, "loaded", false);
        AdListener listener = field(ad, "adListener");
        listener.onAdFailedToLoad(3);
    }

    /** Runs the main looper until the condition holds, as the app's requests come back. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 15 s, the same length as the 15000 ms timeouts the app's connections use.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass runs pending main-thread work, such as onPostExecute, before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The pause gives background request threads time to finish.
            Thread.sleep(20);
        }
    }

    static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the clock run a little with nothing to wait for. */
    static void settle() throws InterruptedException {
        // 25 passes of about 20 ms each, so roughly half a second.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A private field of a real object, read as the screen holds it. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own class. A field declared in a
            // superclass ends in an AssertionError.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // This cast is unchecked, so a wrong T fails with a ClassCastException at the caller.
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setField(Object owner, String name, Object value) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** READ_PHONE_STATE granted on a device with this id. */
    static void grantDeviceId(String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted along with the id, so the app can read the id when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    /** The session that a login leaves behind. */
    static SessionManager logInAs(String uid, String userName, String referral) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setUid(uid);
        session.setUserName(userName);
        session.setReferral(referral);
        session.setLoggedIn(true);
        return session;
    }
}
