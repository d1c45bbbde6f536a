/*
 * Exercises SdkRuntime.init and the plugin lifecycle. The tests cover argument checks and which
 * plugin is active and whether that turns on debug mode. They also cover how the channel id and
 * SDK version are chosen from raw resources with fallbacks, first-run setup with push
 * registration, and EventBus registration tied to onCreate and onDestroy. The second half drives
 * PermissionActivity: permissions already held are granted at once and missing ones are requested,
 * while force mode keeps asking after a three-second delay until the user leaves. Results reach
 * the test through the received list, filled by the permission listener and by the event handler
 * from SdkTestBase, and log lines are counted under the SDK's log tag.
 */
package com.zenvoza.usdk;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Looper;

import com.game.sdk.dialog.Constants;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.PreferenceManager;
import com.ssy185.sdk.gamehelper.Jni;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.core.SdkRuntime;
import com.zenvoza.usdk.permission.OnPermissionListener;
import com.zenvoza.usdk.permission.PermissionActivity;
import com.zenvoza.usdk.plugin.ZenvoZa9917SDKPlugin;
import com.zenvoza.usdk.utils.AppUtils;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SdkInitTest extends SdkTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes permission results into the same received list the event handler uses, so a test can
     * compare the order of all callbacks.
     */
    private final OnPermissionListener permissionListener = new OnPermissionListener() {
        @Override public void onPermissionGranted() { received.add("granted"); }
        @Override public void onPermissionDenied() { received.add("denied"); }
    };

    /**
     * Counts log entries under the tag whose message equals msg exactly, so a message repeated by
     * a second init would count as 2.
     */
    private static long logged(String msg) {
        return ShadowLog.getLogsForTag("ZenvoZaSDK").stream().filter(log -> msg.equals(log.msg)).count();
    }

    /** The app context with raw resources missing (alias null) or all read from raw/alias. */
    private Context rawAs(String alias) {
        Resources real = app.getResources();
        // Reuses the real assets and configuration but redirects every identifier lookup: with
        // alias null it returns 0, so every raw resource looks missing; otherwise it resolves
        // alias in place of the requested name.
        Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override public int getIdentifier(String name, String type, String packageName) {
                return alias == null ? 0 : real.getIdentifier(alias, type, packageName);
            }
        };
        // Only getResources is overridden, so code that reads resources through this context gets
        // the redirected lookups and everything else goes to the application.
        return new ContextWrapper(app) {
            @Override public Resources getResources() { return resources; }
        };
    }

    /**
     * The channel id is preset so a test can see whether init replaces it.
     */
    private static SDKConfig config() {
        SDKConfig config = new SDKConfig();
        config.setChannelId("preset");
        return config;
    }

    @Test
    public void initWithThePluginRunsFirstRunSetupOnUSDKInitAndPushRegistration() {
        // The server lives for the whole class, so earlier inits may already have registered
        // devices and only the increase is checked.
        int pushed = server.pushedDevices().size();
        SDKConfig config = config();
        config.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertTrue(SdkRuntime.init(config, handler));
        assertTrue(SdkRuntime.isSdkInited());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, SdkRuntime.getOrientation());
        assertSame(config, SdkRuntime.getSdkConfig());
        assertSame(handler, SdkRuntime.getEventHandler());
        assertEquals(1, logged("--sdk version=2.1.3(213)"));
        assertEquals(1, logged("--onUSDKInit sdkId=9917"));
        // After the first init setup is no longer needed, so the second init below must not log
        // first run setup again.
        assertFalse(AppUtils.needsSetup(app));
        assertTrue(SdkRuntime.init(config(), handler));
        assertEquals(1, logged("--first run setup"));
        // usdk_config has push true: each init registers this device
        idleUntil(() -> server.pushedDevices().size() == pushed + 2);
        // The first of the two new registrations carries this game's package name.
        assertEquals(app.getPackageName(), server.pushedDevices().get(pushed).get("packageName"));
    }

    @Test
    public void initRefusesBeforeTheApplicationStartAndNullArgumentsWithoutChangingAnything() {
        // Static defaults before any init: app id 0, empty key and channel, portrait orientation.
        assertEquals(0, SdkRuntime.getAppId());
        assertEquals("", SdkRuntime.getAppKey());
        assertEquals("", SdkRuntime.getChannelId());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, SdkRuntime.getOrientation());
        assertThrows(IllegalArgumentException.class, () -> SdkRuntime.init(null, handler));
        assertThrows(IllegalArgumentException.class, () -> SdkRuntime.init(config(), null));
        // With the runtime marked as not started, even valid arguments are refused, as an init
        // before the application start would be.
        SdkRuntime.setInitialized(false);
        assertThrows(IllegalArgumentException.class, () -> SdkRuntime.init(config(), handler));
        // None of the three refused calls stored the config or the handler.
        assertNull(SdkRuntime.getSdkConfig());
        assertNull(SdkRuntime.getEventHandler());
        assertFalse(SdkRuntime.isSdkInited());
    }

    @Test
    public void activePluginDecidesDebugModeAndInitWithoutPluginReturnsFalse() {
        assertTrue(SdkRuntime.getActivePlugin() instanceof ZenvoZa9917SDKPlugin);
        assertFalse(SdkRuntime.isDebugMode());
        DebugPlugin debug = new DebugPlugin(app);
        // An extra plugin takes precedence over the main plugin while it is set; clearing it makes
        // the main plugin active again.
        SdkRuntime.setExtraPlugin(debug);
        assertSame(debug, SdkRuntime.getActivePlugin());
        SdkRuntime.setExtraPlugin(null);
        assertTrue(SdkRuntime.getActivePlugin() instanceof ZenvoZa9917SDKPlugin);
        // A DebugPlugin set as the main plugin becomes active and turns on debug mode, and init
        // still succeeds with it.
        SdkRuntime.setPlugin(debug);
        assertSame(debug, SdkRuntime.getActivePlugin());
        assertTrue(SdkRuntime.isDebugMode());
        assertTrue(SdkRuntime.init(config(), handler));
        // With no plugin, init returns false and leaves the SDK not inited, yet keeps the config
        // and handler it was given.
        SdkRuntime.setPlugin(null);
        assertFalse(SdkRuntime.isDebugMode());
        SDKConfig config = config();
        assertFalse(SdkRuntime.init(config, handler));
        assertFalse(SdkRuntime.isSdkInited());
        assertSame(config, SdkRuntime.getSdkConfig());
        assertSame(handler, SdkRuntime.getEventHandler());
    }

    @Test
    public void channelIdComesFromTheDynamicIdThenCyChannelThenTheDefault() {
        SdkRuntime.init(config(), handler);
        // With the real resources the channel id is read from the cy_channel raw resource.
        assertEquals("100000000017", SdkRuntime.getChannelId());
        // no cy_channel and no readable usdk_config (push off)
        SdkRuntime.setAppContext(rawAs(null));
        SdkRuntime.init(config(), handler);
        // Without cy_channel the built-in default id is used.
        assertEquals("100000000010", SdkRuntime.getChannelId());
        assertEquals(1, logged("--requestPushMessage"));
        // A dynamic channel id set on AbsSDKPlugin wins over both sources and is written back into
        // the config passed to init.
        AbsSDKPlugin.setDynamicChannelId("200000000001");
        SDKConfig config = config();
        SdkRuntime.init(config, handler);
        assertEquals("200000000001", config.getChannelId());
    }

    @Test
    public void versionIsReadFromCgxSdkVersionWithFallbacksWhenMissingOrBroken() {
        // The real version resource gives name 2.1.3 and code 213.
        assertEquals("2.1.3", SdkRuntime.readVersionName(app));
        assertEquals(213, SdkRuntime.readVersionCode(app));
        // A missing resource and one that resolves to usdk_config, which holds no version, both
        // fall back to name 1.0.6 and code 106.
        for (Context context : new Context[]{rawAs(null), rawAs("usdk_config")}) {
            assertEquals("1.0.6", SdkRuntime.readVersionName(context));
            assertEquals(106, SdkRuntime.readVersionCode(context));
        }
    }

    @Test
    public void onCreateRegistersOnceStartsSpeedUpWhenAppInfoSaysSoAndOnDestroyUnregisters() {
        // Waits for the app info fetched at application start, so the preferences begin in a known
        // state before the speed flag is changed.
        idleUntil(() -> server.appIcon.equals(PreferenceManager.getInstance().getGame_app_icon()));
        AbsSDKPlugin plugin = SdkRuntime.getActivePlugin();
        Activity activity = startGame();
        assertTrue(EventBus.getDefault().isRegistered(plugin));
        assertSame(activity, SdkRuntime.getActivity());
        // While the app info says no speed change, starting the game sets neither the accelerator
        // flag nor the Jni state.
        assertFalse(Constants.isStartaccelerator || Jni.getInstance().isEE());
        // The server now answers with speed change on, and the test waits until that answer is
        // stored in preferences.
        server.isChangeSpeedv = "1";
        UserInfoManager.getInstance().getSdkAppInfo();
        idleUntil(() -> PreferenceManager.getInstance().getIsChangeSpeedv());
        // The server is set back to 0 before onCreate, so the speed-up started below comes from
        // the stored preference.
        server.isChangeSpeedv = "0";
        plugin.onCreate(activity);
        assertTrue(Constants.isStartaccelerator && Jni.getInstance().isEE());
        plugin.onDestroy(activity);
        assertFalse(EventBus.getDefault().isRegistered(plugin));
        assertNull(SdkRuntime.getCurrentActivity());
    }

    @Test
    public void exitCallsTheListener() {
        // The listener runs before exit returns, since the list is checked straight after without
        // idling.
        SdkRuntime.getActivePlugin().exit(startGame(), new GameInfo(), () -> received.add("exit"));
        assertEquals(List.of("exit"), received);
    }

    /**
     * Controller of the latest PermissionActivity, kept so a test can take it through pause, stop
     * and destroy.
     */
    private ActivityController<PermissionActivity> askingController;

    /**
     * Starts a permission check from the game, asserts that PermissionActivity was the next
     * activity started, and builds it from that intent so its own setup makes the request.
     */
    private PermissionActivity ask(Activity game, boolean force, String... permissions) {
        PermissionActivity.checkAndRequestPermissions(game, permissions, force, permissionListener);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        askingController = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        return askingController.get();
    }

    /**
     * Permissions named in the most recent request the activity made, as Robolectric's shadow
     * recorded it.
     */
    private static String[] lastAsked(Activity activity) {
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    /** Answers the permission request the way the system does. */
    private static void answer(Activity asking, int... results) {
        // The permission request shows up as an activity started for result; the reply carries the
        // asked names and the given results in the extras the platform uses for that answer.
        Intent request = shadowOf(asking).getNextStartedActivityForResult().intent;
        shadowOf(asking).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", lastAsked(asking))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void heldPermissionsGrantedAtOnceMissingOnesAskedByPermissionActivity() {
        Activity game = startGame();
        // CAMERA is held, so the first call grants at once; the next three pass a null activity,
        // null permissions or a null listener and add nothing.
        shadowOf(app).grantPermissions(CAMERA);
        PermissionActivity.checkAndRequestPermissions(game, new String[]{CAMERA}, false, permissionListener);
        PermissionActivity.checkAndRequestPermissions(null, new String[]{CAMERA}, false, permissionListener);
        PermissionActivity.checkAndRequestPermissions(game, null, false, permissionListener);
        PermissionActivity.checkAndRequestPermissions(game, new String[]{CAMERA}, false, null);
        assertEquals(List.of("granted"), received);
        // A permission already held starts no PermissionActivity.
        assertNull(shadowOf(game).getNextStartedActivity());
        PermissionActivity asking = ask(game, false, CAMERA, RECORD_AUDIO);
        // Only the missing RECORD_AUDIO is asked for, not the held CAMERA.
        assertArrayEquals(new String[]{RECORD_AUDIO}, lastAsked(asking));
        answer(asking, PERMISSION_GRANTED);
        // Outside force mode the activity finishes after the answer, whether granted or denied.
        assertTrue(asking.isFinishing());
        asking = ask(game, false, RECORD_AUDIO);
        answer(asking, PERMISSION_DENIED);
        assertTrue(asking.isFinishing());
        // One grant for the held permission, one for the approved request, one denial.
        assertEquals(List.of("granted", "granted", "denied"), received);
    }

    @Test
    public void forceModeShowsAToastAndAsksAgainForWhatIsStillMissingAfterThreeSeconds() {
        PermissionActivity asking = ask(startGame(), true, CAMERA, RECORD_AUDIO);
        answer(asking, PERMISSION_DENIED, PERMISSION_DENIED);
        // In force mode a denial shows this toast instead of calling the listener.
        assertEquals("应用缺少必要的权限，需要您再次授权", ShadowToast.getTextOfLatestToast());
        // Granting CAMERA during the wait narrows the retry to what is still missing.
        shadowOf(app).grantPermissions(CAMERA);
        // At 2999 ms the retry has not run and the last request still lists both permissions; one
        // more millisecond reaches 3 s and the retry asks for RECORD_AUDIO alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(2, lastAsked(asking).length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertArrayEquals(new String[]{RECORD_AUDIO}, lastAsked(asking));
        // While permissions are missing, force mode reports nothing to the listener and keeps the
        // activity open.
        assertEquals(List.of(), received);
        assertFalse(asking.isFinishing());

        // denied again, then left with back before the retry: nothing more is asked
        answer(asking, PERMISSION_DENIED);
        // The request made before leaving; had a retry run after the activity was destroyed, the
        // last request would be a different object.
        Object pending = shadowOf(asking).getLastRequestedPermission();
        asking.onBackPressed();
        askingController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(pending, shadowOf(asking).getLastRequestedPermission());
    }
}
