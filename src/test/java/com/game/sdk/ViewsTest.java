/*
 * Robolectric tests drive the game SDK's floating round view, float ball, dialogs and page jumps
 * with synthetic touches and SDK calls, then read the outcome from the shadow framework. The
 * helpers list the views attached for one activity, dispatch touches and drags, find a tagged
 * dialog and its WebView's last URL, and pop the next started intent to launch that page. Several
 * checks read static fields of SDK classes, and the tests wait with idleUntil wherever the SDK
 * moves views or loads data later.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import app.FloatBallState;
import app.SuspensionHost;
import app.suspension.FloatBallManager;
import app.suspension.HideDialog;
import app.suspension.SuspensionBallView;
import com.game.sdk.api.bean.GameUpdateBean;
import com.game.sdk.api.event.SuspensionEvent;
import com.game.sdk.dialog.GameActivityDialog;
import com.game.sdk.dialog.GameBoxBottomDialog;
import com.game.sdk.dialog.LoginDialog;
import com.game.sdk.dialog.UpdateGameDialog;
import com.game.sdk.dialog.WebVerifyDialog;
import com.game.sdk.ui.GameHorizontalWebActivity;
import com.game.sdk.ui.GameSDKWebActivity;
import com.game.sdk.ui.WebViewActivity;
import com.game.sdk.utils.JSONUtils;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.PageJumpUtil;
import com.game.sdk.utils.PreferenceManager;
import com.game.sdk.view.RoundView;
import com.game.sdk.view.RoundWindowSmallView;
import com.ssy185.sdk.gamehelper.Jni;
import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.core.SdkRuntime;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class ViewsTest extends SdkTestBase {

    /**
     * Only views of the given class whose context is this exact activity count, so a view attached
     * for another activity is left out. Callers use the list both for counts and to fetch the
     * single instance.
     */
    private static List<View> windows(Activity activity, Class<?> type) {
        List<View> views = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (type.isInstance(view) && view.getContext() == activity) views.add(view);
        }
        return views;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, and the coordinates are in the view's own space.
        // The event goes straight to the view, not through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Presses at (x, y), drags by (dx, dy), holds past the tap time and releases. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The clock starts after the press, so the wait below measures how long the finger is held
        // before release.
        long down = System.currentTimeMillis();
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        idleUntil(() -> System.currentTimeMillis() - down > 200);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static DialogFragment shownDialog(Activity activity, String tag) {
        // show() commits the fragment later, so pending transactions are run first. With no
        // fragment under the tag, the null makes the test fail.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static String page(DialogFragment dialog, int webViewId) {
        // This is the URL the WebView was last told to load, not proof that the page finished
        // loading.
        return shadowOf((WebView) dialog.getView().findViewById(webViewId)).getLastLoadedUrl();
    }

    private static String jumpedPage(Activity game, Class<? extends Activity> expected, String extra, Object value)
            throws Exception {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive jumps.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        if (extra != null) assertEquals(value, intent.getExtras().get(extra));
        // setup() runs the page through create, start and resume with the jump's own intent and
        // extras.
        Activity page = Robolectric.buildActivity(expected, intent).setup().get();
        int orientation = page.getPackageManager().getActivityInfo(page.getComponentName(), 0).screenOrientation;
        // Only the horizontal web page may declare landscape in the manifest. For WebViewActivity
        // both sides are false, and for GameHorizontalWebActivity both are true.
        assertEquals(expected == GameHorizontalWebActivity.class, orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void roundViewDragsSnapsToTheNearerEdgeAndOpensTheUserCentreOrTheMessage() {
        Activity activity = startGame();
        RoundView.getInstance().showRoundView(activity);
        // A second show for the same activity must not add a second window.
        RoundView.getInstance().showRoundView(activity);
        assertEquals(1, windows(activity, RoundWindowSmallView.class).size());
        RoundWindowSmallView view = (RoundWindowSmallView) windows(activity, RoundWindowSmallView.class).get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Snap targets depend on the view's measured size, so the drags wait for layout.
        idleUntil(() -> view.getWidth() > 0);

        // The release point is past the middle and far below the screen. y is clamped to the
        // bottom at once, while x slides to the right edge over time. With a 480 px width, the
        // release x is 10 + 320 = 330, beyond the 240 midpoint.
        drag(view, 10, 300, width * 2 / 3f, 5 * height);
        assertEquals(height - view.getHeight(), params.y);
        idleUntil(() -> params.x == width - view.getWidth());
        assertFalse(RoundView.isNearLeft);
        // The mirror drag ends left of the middle and above the top, so y clamps to 0 and x slides
        // to 0.
        drag(view, width - 10, 300, -width * 2 / 3f, -5 * height);
        assertEquals(0, params.y);
        idleUntil(() -> params.x == 0);
        assertTrue(RoundView.isNearLeft);
        assertNull(activity.getFragmentManager().findFragmentByTag("GameActivityDialog"));

        // released 5 px from the left edge, then tapped while it still snaps: it reaches the edge
        // and no snap timer is left running
        drag(view, 10, 300, 5, 0);
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        idleUntil(() -> params.x == 0 && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("Timer-")));
        // A tap with no message pending opens the user centre under the shared GameActivityDialog
        // tag.
        DialogFragment userCentre = shownDialog(activity, "GameActivityDialog");
        assertEquals(server.url() + "sdk/user", page(userCentre, R.id.webview));

        SuspensionEvent message = new SuspensionEvent();
        message.setMsg("Gift pack");
        message.setUrl("sdk/gift");
        // The message's relative url is opened with the server base in front, as the assertion
        // below shows.
        RoundView.getInstance().showRoundMsg(message);
        // The view last snapped left (isNearLeft is true), and the test reads the left-hand
        // bubble.
        TextView bubble = view.findViewById(R.id.round_msg_left);
        assertEquals("Gift pack", bubble.getText().toString());
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // With a message pending, the tap opens the message's page instead of the user centre and
        // consumes the message: the flag, the stored event and the bubble are all cleared.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(server.url() + "sdk/gift", page(shownDialog(activity, "GameActivityDialog"), R.id.webview));
        assertFalse(RoundView.isMsg);
        assertNull(RoundView.textMsg);
        assertEquals(View.GONE, bubble.getVisibility());

        RoundView.getInstance().closeRoundView(activity);
        assertTrue(windows(activity, RoundWindowSmallView.class).isEmpty());
    }

    @Test
    public void roundViewFollowsTheGameToItsSecondActivityAndBackInAndroidsOrder() {
        // With a login status and a sub-account name already stored, the plugin's login ends with
        // the round view attached to the first activity, which the wait below relies on.
        PreferenceManager.getInstance().setGameLoginStatus(true);
        PreferenceManager.getInstance().setXHUserName("ray");
        SdkRuntime.init(new SDKConfig(), handler);
        AbsSDKPlugin plugin = SdkRuntime.getActivePlugin();
        Activity first = startGame();
        plugin.login(first);
        idleUntil(() -> windows(first, RoundWindowSmallView.class).size() == 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows(first, RoundWindowSmallView.class).get(0).getLayoutParams();
        params.y = 123; // dragged there

        // When a second activity opens, Android creates and resumes it before the first one stops.
        // So the view moves on the new resume, and the old activity's stop must not remove it; the
        // copy on the second activity keeps y = 123.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(second);
        plugin.onResume(second);
        plugin.onStop(first);
        assertTrue(windows(first, RoundWindowSmallView.class).isEmpty());
        assertEquals(1, windows(second, RoundWindowSmallView.class).size());
        assertEquals(123, ((WindowManager.LayoutParams) windows(second, RoundWindowSmallView.class).get(0).getLayoutParams()).y);

        // Going back runs the same order in reverse: the first activity resumes before the second
        // one stops.
        plugin.onResume(first);
        plugin.onStop(second);
        assertTrue(windows(second, RoundWindowSmallView.class).isEmpty());
        assertEquals(1, windows(first, RoundWindowSmallView.class).size());
    }

    @Test
    public void sdkScreensShowTheirPagesAndActions() {
        Activity activity = startGame();
        MaiySDKManager sdk = MaiySDKManager.getInstance();
        String base = server.url();
        sdk.openActivityDialog(activity);
        DialogFragment dialog = shownDialog(activity, "GameActivityDialog");
        assertTrue(dialog instanceof GameActivityDialog);
        assertEquals(base + "sdk/activity", page(dialog, R.id.webview));
        // The captcha dialog takes the same tag as the activity page, and its path is appended to
        // the server base exactly as given.
        sdk.openkeVerify(activity, "captcha?ticket=t1");
        dialog = shownDialog(activity, "GameActivityDialog");
        assertTrue(dialog instanceof WebVerifyDialog);
        assertEquals(base + "captcha?ticket=t1", page(dialog, R.id.verify_webview));

        // the user centre's switch button clears the login and opens LoginDialog (switchAccount)
        PreferenceManager.getInstance().setGameLoginStatus(true);
        PreferenceManager.getInstance().setAccessToken("t");
        sdk.openkefu(activity, 0);
        dialog = shownDialog(activity, "GameActivityDialog");
        assertEquals(base + "sdk/kefu", page(dialog, R.id.webview));
        dialog.getView().findViewById(R.id.switch_account).performClick();
        assertFalse(PreferenceManager.getInstance().getGameLoginStatus());
        assertEquals("", PreferenceManager.getInstance().getAccessToken());
        assertTrue(shownDialog(activity, "GameActivityDialog") instanceof LoginDialog);

        GameUpdateBean update = JSONUtils.fromJson("{\"code\":\"0\",\"data\":{\"status\":1,\"url\":\"" + base
                + "download/game.apk\",\"version\":\"1.0.1\",\"content\":\"Fixes\"}}", GameUpdateBean.class);
        // Counting fragments before two identical calls shows that the second call adds no dialog,
        // because the total grows by exactly one.
        int before = activity.getFragmentManager().getFragments().size();
        sdk.openUpdateGame(activity, update);
        sdk.openUpdateGame(activity, update);
        dialog = shownDialog(activity, "GameActivityDialog");
        assertEquals(before + 1, activity.getFragmentManager().getFragments().size());
        assertTrue(dialog instanceof UpdateGameDialog);
        assertEquals("1.0.1\nFixes", ((TextView) dialog.getView().findViewById(R.id.text_content)).getText().toString());
        // The update button starts an ACTION_VIEW intent for the download URL; the dialog text
        // above is the version, a newline, then the content.
        dialog.getView().findViewById(R.id.text_update).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(base + "download/game.apk", view.getDataString());

        // Waits until CLICK_TIME has passed since PageJumpUtil's last recorded click, so the next
        // jump falls outside that window.
        idleUntil(() -> System.currentTimeMillis() - PageJumpUtil.mLastClickTime >= PageJumpUtil.CLICK_TIME);
        PreferenceManager.getInstance().setGameLoginStatus(true);
        // Automatic switching with a null argument clears the login status and brings up
        // LoginDialog under the shared tag.
        sdk.automaticSwitching(activity, null);
        assertFalse(PreferenceManager.getInstance().getGameLoginStatus());
        assertTrue(shownDialog(activity, "GameActivityDialog") instanceof LoginDialog);

        // The request asks for read storage and phone state. isAllGranted turns true once read and
        // write storage are granted, even though phone state is never granted.
        sdk.checkPremission(activity);
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(sdk.isAllGranted());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(sdk.isAllGranted());
    }

    @Test
    public void pageJumpsOpenTheirActivitiesWithTheirPages() throws Exception {
        Activity game = startGame();
        String base = server.url();
        PageJumpUtil.jumpWebActivity(game);
        assertEquals(base + "sdk/agreement", jumpedPage(game, WebViewActivity.class, null, null));
        // Type 3 travels as the into_cross_paths_type extra and ends up as the type query of the
        // cross page.
        PageJumpUtil.jumpGameSdkActivity(game, 3);
        assertEquals(base + "sdk/cross?type=3", jumpedPage(game, GameSdkActivity.class, "into_cross_paths_type", 3));
        // true picks the non-landscape web page and false the landscape one. Both carry the path
        // as the TYPE extra and load it under the server base.
        PageJumpUtil.jumpWebViewActvity(game, "sdk/news", true);
        assertEquals(base + "sdk/news", jumpedPage(game, GameSDKWebActivity.class, "com.game.sdk.ui.TYPE", "sdk/news"));
        PageJumpUtil.jumpWebViewActvity(game, "sdk/rank", false);
        assertEquals(base + "sdk/rank", jumpedPage(game, GameHorizontalWebActivity.class, "com.game.sdk.ui.TYPE", "sdk/rank"));
    }

    @Test
    public void floatBallHooksOnClickAndComesBackAtItsPlace() {
        Activity activity = startGame();
        FloatBallManager manager = FloatBallManager.getInstance();
        // A second show while the ball is up keeps the same view at its first place: x stays 10,
        // not 50.
        manager.show(activity, 10, 20);
        SuspensionBallView ball = manager.ballView;
        manager.show(activity, 50, 60);
        assertEquals(List.of(ball), windows(activity, SuspensionBallView.class));
        assertEquals(10, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        manager.hide();
        assertTrue(windows(activity, SuspensionBallView.class).isEmpty());

        manager.show(activity, 10, 20);
        // A tap on the ball turns the Jni hook on, removes the ball and opens HideDialog under the
        // tag "dialog".
        touch(manager.ballView, MotionEvent.ACTION_DOWN, 5, 5);
        touch(manager.ballView, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(Jni.getInstance().isHooked());
        assertTrue(windows(activity, SuspensionBallView.class).isEmpty());
        HideDialog hideDialog = (HideDialog) shownDialog(activity, "dialog");
        // its button brings the ball back where it was never dragged: 0, a third down
        ((AlertDialog) hideDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !FloatBallState.isHidden());
        // The ball is read from the manager again, since the restored ball may be a new view.
        ball = manager.ballView;
        assertEquals(List.of(ball), windows(activity, SuspensionBallView.class));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int third = activity.getResources().getDisplayMetrics().heightPixels / 3;
        assertEquals(List.of(0, third), List.of(params.x, params.y));

        // This drag moves the ball by (30, 40) with no hold. After the next tap, toggling shows
        // the ball at the moved place, (30, third + 40), which is (30, 200) on a 480 px tall
        // screen where third is 160.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_MOVE, 35, 45);
        touch(ball, MotionEvent.ACTION_UP, 35, 45);
        assertEquals(List.of(ball), windows(activity, SuspensionBallView.class));
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        manager.toggleSuspensionBall();
        params = (WindowManager.LayoutParams) manager.ballView.getLayoutParams();
        assertEquals(List.of(30, third + 40), List.of(params.x, params.y));

        manager.toggleSuspensionBall(); // not hidden, no callback: nothing happens
        assertEquals(1, windows(activity, SuspensionBallView.class).size());
        int[] hides = {0};
        // Once a hide callback is set, toggling a visible ball calls it exactly once.
        SuspensionHost.getInstance().setWinHideCallback(() -> hides[0]++);
        manager.toggleSuspensionBall();
        assertEquals(1, hides[0]);
    }
}
