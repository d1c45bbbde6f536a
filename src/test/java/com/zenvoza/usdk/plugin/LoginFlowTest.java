/*
 * Drives the whole login path against the test server. An account is registered through the
 * server's HTTP API and a game Activity is started. The plugin's login then either opens the login
 * dialog or logs in without it, from a stored status, another game's shared account entry or the
 * game box file. After a sub-account is chosen, the tests check the loading dialog, one success
 * callback to the game handler and the floating round view. The web socket service then relays
 * server pushes into alert dialogs. Other tests cover input checks, refused or unreachable verify
 * calls, switching account from the loading dialog, and switching sub-account from the user
 * centre, which restarts the game.
 */
package com.zenvoza.usdk.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.R;
import com.game.sdk.api.bean.SaveAccountBean;
import com.game.sdk.api.event.LoginSucessEvent;
import com.game.sdk.dialog.Constants;
import com.game.sdk.dialog.GameBoxBottomDialog;
import com.game.sdk.dialog.LoginDialog;
import com.game.sdk.dialog.LoginLoadingDialog;
import com.game.sdk.net.web.service.WebSocketService;
import com.game.sdk.utils.MaiySDKManager;
import com.game.sdk.utils.PreferenceManager;
import com.game.sdk.utils.file.GameFileUtils;
import com.game.sdk.utils.file.KeyAes;
import com.game.sdk.view.RoundWindowSmallView;
import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.core.SdkRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class LoginFlowTest extends SdkTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only when a test starts the web socket service, so the cleanup step can destroy it.
     */
    private ServiceController<WebSocketService> socket;

    @Before
    public void mountStorage() {
        // Account files live on external storage, which is marked mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void closeSocket() {
        if (socket != null) socket.destroy();
        // Waits until the server sees no open socket, so the next test begins without a connection
        // from this one.
        idleUntil(() -> server.socketCount() == 0);
    }

    @Test
    public void loginDialogLogsInWithTheDefaultSubAccountThenServerMessagesOpenTheRaiseDialog() throws Exception {
        account("ann", "annSub");
        // Logins already counted by the server, which serves the whole class, so only new requests
        // are compared.
        long logins = requests("api/accountLogin");
        Activity game = login();
        assertNotNull(shown(game, LoginDialog.class));
        // An empty account name is rejected with a toast.
        click(game, R.id.btn_login);
        assertEquals(app.getString(R.string.cgx_username_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        type(game, R.id.et_account, "ann");
        click(game, R.id.btn_login);
        assertEquals(app.getString(R.string.cgx_pwd_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // After idling, the login count is unchanged, so neither empty-field case sent a request.
        shadowOf(getMainLooper()).idle();
        assertEquals(logins, requests("api/accountLogin"));

        type(game, R.id.et_password, "pw");
        click(game, R.id.btn_login);
        loggedIn(game, "annSub");
        assertTrue(SdkRuntime.isLoggedIn());
        // The floating round view is added to the game's window once login completes.
        idleUntil(() -> roundViewShown(game));

        // Login started WebSocketService; Robolectric only records the intent, so the test creates
        // the service from it and starts it itself.
        Intent started = shadowOf((Application) app).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), started.getComponent().getClassName());
        socket = Robolectric.buildService(WebSocketService.class, started).create().startCommand(0, 1);
        idleUntil(() -> server.socketCount() == 1);
        // A push with status 1 shows its message in an alert dialog.
        server.push("1", "double gold tonight");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("double gold tonight", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // status "2" is ignored: of the two pushes only the second opens a dialog
        server.push("2", "ignored");
        server.push("0", "maintenance");
        idleUntil(() -> "maintenance".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Two alert dialogs in all, one for status 1 and one for status 0.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
    }

    @Test
    public void withoutSubAccountTheNameIsEnteredInTheSubAccountDialog() throws Exception {
        // bob has no sub-account, so a correct password leads to the sub-account dialog rather
        // than the loading step.
        account("bob", null);
        Activity game = login();
        type(game, R.id.et_account, "bob");
        type(game, R.id.et_password, "wrong");
        click(game, R.id.btn_login);
        // a failed LoginDialog login reaches the game with the server's error code
        idleUntil(() -> received.equals(List.of("loginFailed -2")));
        // Cleared so that loggedIn later sees the success as the only entry.
        received.clear();
        type(game, R.id.et_password, "pw");
        click(game, R.id.btn_login);
        // The add_name field shows the sub-account dialog is open, and no callback has reached the
        // game yet.
        idleUntil(() -> view(game, R.id.add_name) != null);
        assertTrue(received.isEmpty());
        type(game, R.id.add_name, "bobSub");
        click(game, R.id.btn_login);
        loggedIn(game, "bobSub");
        // The name typed in the dialog now exists on the server as a sub-account of bob.
        assertEquals(Boolean.TRUE, server.subAccounts("bob").get("bobSub"));
    }

    @Test
    public void storedLoginStatusLogsInWithoutScreenAndVerifyFailuresReachTheGame() throws Exception {
        // A stored login status together with the sub-account name cid lets login go ahead without
        // any screen.
        PreferenceManager.getInstance().setGameLoginStatus(true);
        PreferenceManager.getInstance().setXHUserName("cid");
        Activity game = login();
        idleUntil(() -> !received.isEmpty());
        assertSuccess("cid");
        // No fragment was added, so no dialog was shown.
        assertTrue(game.getFragmentManager().getFragments().isEmpty());
        idleUntil(() -> roundViewShown(game));

        received.clear();
        // The server refuses the verify call and its message reaches the game unchanged; the
        // finally block restores the field even if the wait fails, so later tests are not refused.
        server.verifyRefusal = "account banned";
        try {
            SdkRuntime.getActivePlugin().login(game);
            idleUntil(() -> !received.isEmpty());
        } finally {
            server.verifyRefusal = null;
        }
        assertEquals(List.of("loginFailed account banned"), received);

        received.clear();
        // A port is taken from a ServerSocket that is closed at once, so connecting to it is
        // refused and the request fails before any server answer, giving the SDK's own failure
        // text.
        int closedPort;
        try (ServerSocket free = new ServerSocket(0)) {
            closedPort = free.getLocalPort();
        }
        SdkRuntime.setServerUrl("http://127.0.0.1:" + closedPort + "/");
        try {
            SdkRuntime.getActivePlugin().login(game);
            idleUntil(() -> !received.isEmpty());
        } finally {
            SdkRuntime.setServerUrl(server.url());
        }
        assertEquals(List.of("loginFailed 登录失败.."), received);
    }

    @Test
    public void anotherGamesEntryInTheSharedAccountFileLogsInAutomatically() throws Exception {
        account("dee", "deeSub");
        // Installing the other game makes its entry count; entries of games not on the device are
        // passed over.
        install("com.other.game");
        SaveAccountBean entry = new SaveAccountBean();
        entry.setPackage_name("com.other.game");
        entry.setUsername("dee");
        entry.setPassword("pw");
        entry.setXh_name("deeSub");
        entry.setUpdateDate(System.currentTimeMillis());
        // The entry carries username, password and sub-account, so login uses it without showing
        // the dialog.
        GameFileUtils.newInstance(app).saveServerInfo(entry);
        Activity game = login();
        assertNull(shown(game, LoginDialog.class));
        loggedIn(game, "deeSub");
    }

    @Test
    public void gameBoxFileLogsIn() throws Exception {
        String token = account("eve", "eveSub");
        // The box file names the package stored as the game box id and carries the account's
        // token, which is enough to log in.
        boxFile(PreferenceManager.getInstance().getGameBoxID(), "eve", token);
        Activity game = login();
        assertNull(shown(game, LoginDialog.class));
        loggedIn(game, "eveSub");
    }

    @Test
    public void accountFilesThatCannotLogInAndAFailedSubAccountLoginFallBackToTheLoginDialog() throws Exception {
        String token = account("ivy", "ivySub");
        // A box file for a different package is not used, so the dialog shows.
        boxFile("com.not.the.box", "ivy", token);
        assertNotNull(shown(login(), LoginDialog.class));

        install("com.other.game");
        // An entry holding only a username cannot log in, so the dialog shows again.
        SaveAccountBean noSubAccount = new SaveAccountBean();
        noSubAccount.setPackage_name("com.other.game");
        noSubAccount.setUsername("ivy");
        GameFileUtils.newInstance(app).saveServerInfo(noSubAccount);
        assertNotNull(shown(login(), LoginDialog.class));

        // The shared file is deleted so the next login can rely only on the box file.
        assertTrue(new File(GameFileUtils.newInstance(app).getAccountDirPath(), "gamesdk_File.json").delete());
        boxFile(PreferenceManager.getInstance().getGameBoxID(), "ivy", token);
        // Requests to api/loginXh now fail on the server, so the sub-account step fails after the
        // box file is accepted.
        server.downPath = "api/loginXh";
        try {
            Activity game = login();
            // Login falls back to the dialog with the loading dialog gone and, as checked below,
            // no callback to the game.
            idleUntil(() -> shown(game, LoginDialog.class) != null && shown(game, LoginLoadingDialog.class) == null);
        } finally {
            server.downPath = null;
        }
        assertTrue(received.isEmpty());
    }

    /**
     * EventBus subscriber that collects LoginSucessEvent posts, used to show that an abandoned
     * login posts none.
     */
    public static class Successes {
        public final List<LoginSucessEvent> posted = new ArrayList<>();

        @Subscribe
        public void onLoginSuccess(LoginSucessEvent event) {
            posted.add(event);
        }
    }

    @Test
    public void switchAccountFromTheLoadingDialogLogsInAnotherUser() throws Exception {
        account("fay", "faySub");
        account("gus", "gusSub");
        Activity game = login();
        type(game, R.id.et_account, "fay");
        type(game, R.id.et_password, "pw");
        click(game, R.id.btn_login);
        // Waits until fay's sub-account is stored and the loading dialog shows its game_account
        // button.
        idleUntil(() -> view(game, R.id.game_account) != null && "faySub".equals(PreferenceManager.getInstance().getXHUserName()));
        LoginLoadingDialog loading = shown(game, LoginLoadingDialog.class);
        Successes successes = new Successes();
        EventBus.getDefault().register(successes);
        // Switching during the loading delay clears the stored status and token at once.
        click(game, R.id.game_account);
        assertFalse(PreferenceManager.getInstance().getGameLoginStatus());
        assertEquals("", PreferenceManager.getInstance().getAccessToken());
        idleUntil(() -> view(game, R.id.et_account) != null && shown(game, LoginLoadingDialog.class) == null);
        // Five seconds covers the 3 s and 1 s delays of a normal login, so a pending success would
        // have fired by now.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(received.isEmpty());
        assertTrue(successes.posted.isEmpty());
        // The dismissed loading dialog is no longer an EventBus subscriber.
        assertFalse(EventBus.getDefault().isRegistered(loading));
        EventBus.getDefault().unregister(successes);

        type(game, R.id.et_account, "gus");
        type(game, R.id.et_password, "wrong");
        Constants.captchaticket = "pending"; // any answer clears it
        click(game, R.id.btn_login);
        // The failed answer also clears the captcha ticket, which tells the test the reply has
        // arrived.
        idleUntil(() -> Constants.captchaticket.isEmpty());
        assertNotNull(shown(game, LoginDialog.class));
        // No failure callback reaches the game for this wrong password.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(received.isEmpty());
        type(game, R.id.et_password, "pw");
        click(game, R.id.btn_login);
        loggedIn(game, "gusSub");
    }

    @Test
    public void userCentreSwitchRestartsTheGameAndLogsInTheChosenSubAccount() throws Exception {
        // A launcher activity for this package gives the restart something to start.
        ComponentName launcher = new ComponentName(app.getPackageName(), "com.example.GameLauncher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        String token = account("hal", "halSub");
        // Adds halAlt as a second sub-account of hal, not the default one.
        post("api/loginXh?token=" + token, new FormBody.Builder().add("xh_username", "halAlt").add("is_default", "0").build());
        Activity game = login();
        type(game, R.id.et_account, "hal");
        type(game, R.id.et_password, "pw");
        click(game, R.id.btn_login);
        loggedIn(game, "halSub");
        // A second activity known to the plugin, to show that the restart finishes both
        // activities.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        SdkRuntime.getActivePlugin().onCreate(other);
        // Resuming the game after the second activity was created makes the game the activity the
        // user centre opens on.
        SdkRuntime.getActivePlugin().onResume(game);

        MaiySDKManager.getInstance().openUserInfo(game);
        idleUntil(() -> shown(game, GameBoxBottomDialog.class) != null);
        shown(game, GameBoxBottomDialog.class).switchXh("halAlt"); // as the page's button calls the bridge
        shadowOf(getMainLooper()).idle();
        // The switch clears the login status and token right away.
        assertFalse(PreferenceManager.getInstance().getGameLoginStatus());
        assertEquals("", PreferenceManager.getInstance().getAccessToken());
        // At 1499 ms neither relaunch nor kill has happened; one more millisecond reaches 1.5 s,
        // when the launcher starts, both activities finish and the process is killed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(launcher, shadowOf(game).getNextStartedActivity().getComponent());
        assertTrue(game.isFinishing());
        assertTrue(other.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        resetStatics(); // the process starts again; the preferences stay
        received.clear();
        Activity restarted = login();
        type(restarted, R.id.et_account, "hal");
        type(restarted, R.id.et_password, "pw");
        click(restarted, R.id.btn_login);
        // Login now picks halAlt, chosen before the restart, instead of the default halSub, and
        // the stored switch choice is cleared afterwards.
        loggedIn(restarted, "halAlt");
        assertEquals(Boolean.TRUE, server.subAccounts("hal").get("halAlt"));
        assertEquals("", PreferenceManager.getInstance().getSwitchXh());
    }

    private Activity login() {
        // Each call inits with an empty config, starts a new game Activity, runs the plugin's
        // login and idles the main looper once so the first dialog can show.
        SdkRuntime.init(new SDKConfig(), handler);
        Activity game = startGame();
        SdkRuntime.getActivePlugin().login(game);
        shadowOf(getMainLooper()).idle();
        return game;
    }

    // the loading dialog shows while the sub-account logs in, closes after 3 s, 1 s later the game is told once
    private void loggedIn(Activity game, String sub) {
        // The 3 s and 1 s delays are advanced on Robolectric's clock, while idleUntil allows real
        // time for the network answer.
        idleUntil(() -> shown(game, LoginLoadingDialog.class) != null && sub.equals(PreferenceManager.getInstance().getXHUserName()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> !received.isEmpty());
        // time for a second answer to arrive, had the flow notified twice
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Half a second of real time with the looper idling lets a late duplicate callback arrive
        // before the count is checked.
        long end = System.nanoTime() + 500_000_000L;
        idleUntil(() -> System.nanoTime() > end);
        assertSuccess(sub);
        assertTrue(PreferenceManager.getInstance().getGameLoginStatus());
    }

    private void assertSuccess(String user) {
        // The expected user id is a name-based UUID of "9917_" plus the user, "|" and the user
        // again, e.g. the bytes of 9917_annSub|annSub for annSub.
        String key = UUID.nameUUIDFromBytes(("9917_" + user + "|" + user).getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(1, received.size());
        // The token part of the entry must be exactly 32 lower-case hex characters.
        assertTrue(received.get(0), received.get(0).matches("login " + key + " [0-9a-f]{32}"));
        assertEquals(key, SdkRuntime.getUserInfo().getUserId());
    }

    /**
     * Dialogs are found as fragments on the game's fragment manager; returns the first of the
     * given type or null.
     */
    private static <T> T shown(Activity game, Class<T> type) {
        for (Fragment fragment : game.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /**
     * Looks through the dialog of each DialogFragment in order and returns the first view with the
     * id; fragments without a dialog yet are skipped.
     */
    private static View view(Activity game, int id) {
        for (Fragment fragment : game.getFragmentManager().getFragments()) {
            View view = fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    ? ((DialogFragment) fragment).getDialog().findViewById(id) : null;
            if (view != null) return view;
        }
        return null;
    }

    private static void type(Activity game, int id, String text) {
        ((EditText) view(game, id)).setText(text);
    }

    /**
     * Like type, this throws when no shown dialog has the view, failing the test at the step that
     * expected it.
     */
    private static void click(Activity game, int id) {
        view(game, id).performClick();
    }

    /**
     * Only a RoundWindowSmallView whose context is this game counts, so a view added for another
     * activity does not.
     */
    private static boolean roundViewShown(Activity game) {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().stream()
                .anyMatch(view -> view instanceof RoundWindowSmallView && view.getContext() == game);
    }

    /**
     * Writes the box JSON encrypted with the key the SDK reads it with, into the directory
     * GameFileUtils reports.
     */
    private void boxFile(String packageName, String username, String token) throws Exception {
        JSONObject box = new JSONObject().put("package_name", packageName).put("username", username)
                .put("token", token).put("isAuth", 0);
        try (FileOutputStream out = new FileOutputStream(new File(GameFileUtils.newInstance(app).getAccountDirPath(), "game_box.json"))) {
            out.write(KeyAes.encode(Constants.AES256KEY, box.toString()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Adds the package to Robolectric's package manager so the SDK sees that game as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // registers an account on the stand-in, with a default sub-account when sub is given; returns its token
    private static String account(String name, String sub) throws Exception {
        // The register answer holds the token under data.token; a sub-account is then added
        // through api/loginXh with is_default set to 1.
        String token = new JSONObject(post("api/register", RequestBody.create(MediaType.get("application/json"),
                new JSONObject().put("username", name).put("password", "pw").toString()))).getJSONObject("data").getString("token");
        if (sub != null) post("api/loginXh?token=" + token, new FormBody.Builder().add("xh_username", sub).add("is_default", "1").build());
        return token;
    }

    /**
     * Counts the recorded request paths equal to path.
     */
    private static long requests(String path) {
        return server.paths().stream().filter(path::equals).count();
    }

    /**
     * Posts straight to the server with a new OkHttp client and returns the body as text;
     * try-with-resources closes the response.
     */
    private static String post(String path, RequestBody body) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).post(body).build()).execute()) {
            return response.body().string();
        }
    }
}
