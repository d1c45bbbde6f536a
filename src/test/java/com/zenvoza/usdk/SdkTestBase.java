/*
 * Base for the Robolectric tests. One server per test class is started and its URL handed to
 * SdkRuntime. Each test gets a handler that turns game callbacks into strings in received. After
 * each test the static singletons and flags of the SDK and the libraries it uses are reset by
 * reflection, so the next test starts from their default values. startGame and idleUntil give
 * tests a started game Activity and a way to wait for asynchronous results.
 */
package com.zenvoza.usdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.game.sdk.server.GameServerStandIn;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.core.SdkRuntime;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the server stand-in, records what the game's IEventHandler receives, resets the SDK's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Shared by all tests of a class, so counts read from it must be taken relative to a value
     * noted at the start of a test.
     */
    protected static GameServerStandIn server;
    /**
     * Entries look like "login <id> <token>" or "payFailed <msg>", so tests compare whole lists of
     * strings.
     */
    protected final List<String> received = new CopyOnWriteArrayList<>();
    protected final IEventHandler handler = new IEventHandler() {
        @Override public void onLoginSuccess(UserInfo userInfo) { received.add("login " + userInfo.getUserId() + " " + userInfo.getToken()); }
        @Override public void onLoginFailed(String msg) { received.add("loginFailed " + msg); }
        @Override public void onPaySuccess() { received.add("paid"); }
        @Override public void onPayFailed(String msg) { received.add("payFailed " + msg); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServerStandIn();
        server.start();
        // Set before any test of the class runs, so SDK requests go to this server.
        SdkRuntime.setServerUrl(server.url());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @After
    public void resetStatics() throws Exception {
        set("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        // The runtime's user, config, handler, activity references and extra plugin are cleared,
        // and its two flags below return to false, so a later init starts from nothing; nulling
        // EventBus's default instance drops every subscriber the test registered.
        for (String f : new String[]{"userInfo", "config", "eventHandler", "currentActivity", "activityRef", "extraPlugin"}) {
            set("com.zenvoza.usdk.core.SdkRuntime", f, null);
        }
        set("com.zenvoza.usdk.core.SdkRuntime", "sdkInited", false);
        set("com.zenvoza.usdk.core.SdkRuntime", "useExtraPlugin", false);
        set("com.game.sdk.utils.MaiySDKManager", "maiySDKManager", null);
        // Stopped before its singleton field is nulled, because after that getInstance would
        // return a new object and the old one would keep running.
        com.game.sdk.login.UserInfoManager.getInstance().stop(); // no late answer reaches the next test
        set("com.game.sdk.login.UserInfoManager", "mUserInfoManager", null);
        set("com.game.sdk.utils.GameProviderUtils", "gameProviderUtils", null);
        set("com.game.sdk.utils.file.GameFileUtils", "gameFileUtils", null);
        set("com.game.sdk.view.RoundView", "isMsg", false);
        set("com.game.sdk.view.RoundView", "isNearLeft", true);
        set("com.game.sdk.view.RoundView", "textMsg", null);
        set("com.game.sdk.view.RoundView", "mRoundView", null);
        set("app.suspension.FloatBallManager", "mInstance", null);
        set("com.ssy185.sdk.gamehelper.Jni", "mInstance", null);
        set("app.SuspensionHost", "mInstance", null);
        set("app.FloatBallState", "ballShowing", false);
        set("app.FloatBallState", "hidden", false);
        set("app.FloatBallState", "lastX", -1);
        set("app.FloatBallState", "lastY", -1);
        set("com.game.sdk.utils.PageJumpUtil", "mLastClickTime", 0L);
        // These Constants flags, like the float ball state above with its position back at -1,
        // return to false, and the captcha strings below to empty.
        for (String f : new String[]{"isVerifyFalse", "isClickActivity", "isStartaccelerator"}) {
            set("com.game.sdk.dialog.Constants", f, false);
        }
        set("com.game.sdk.dialog.Constants", "captchaticket", "");
        set("com.game.sdk.dialog.Constants", "captcharandstr", "");
    }

    /**
     * Writes a static field by name, private ones included; the null instance works because every
     * field named here is static, and a wrong name fails with NoSuchFieldException.
     */
    static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The game's Activity, forwarding onCreate/onResume to the active plugin as a game does. */
    protected Activity startGame() {
        // setup takes the activity through create, start and resume before the plugin is told
        // about it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkRuntime.getActivePlugin().onCreate(activity);
        SdkRuntime.getActivePlugin().onResume(activity);
        return activity;
    }

    /**
     * Runs pending main-looper work, then checks the condition, repeating every 5 ms until it
     * holds or 10 s of real time pass; the sleep gives background work such as network calls time
     * between checks.
     */
    protected static void idleUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > deadline) throw new AssertionError("not met within 10 s");
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
