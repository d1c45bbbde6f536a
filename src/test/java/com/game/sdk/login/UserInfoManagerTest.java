/*
 * Robolectric tests call UserInfoManager's requests against the test server. They check what ends
 * up stored in PreferenceManager, posted on EventBus, shown as dialogs or recorded by the server.
 * Every posted event goes into one list once the application start's own fetches have landed, and
 * the helpers wait on that list or on the fragment manager. Login flows go through the LoginDialog
 * form, typing into its fields and pressing its login button.
 */
package com.game.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.game.sdk.R;
import com.game.sdk.api.bean.AddXhBean;
import com.game.sdk.api.bean.AuthMemberBean;
import com.game.sdk.api.bean.GameUserBean;
import com.game.sdk.api.bean.LoginAccountBean;
import com.game.sdk.api.bean.LoginMobileBean;
import com.game.sdk.api.bean.UpdatePasswordBean;
import com.game.sdk.api.event.BindPhoneEvent;
import com.game.sdk.api.event.GameActivityEvent;
import com.game.sdk.api.event.GameUpdateEvent;
import com.game.sdk.api.event.GameVerifyEvent;
import com.game.sdk.api.event.MatchViewEvent;
import com.game.sdk.api.event.RandomNameEvent;
import com.game.sdk.api.event.RemoveEvent;
import com.game.sdk.api.event.SuspensionEvent;
import com.game.sdk.api.event.UpdatePasswordEvent;
import com.game.sdk.dialog.Constants;
import com.game.sdk.dialog.LoginDialog;
import com.game.sdk.dialog.UpdateGameDialog;
import com.game.sdk.dialog.WebVerifyDialog;
import com.game.sdk.utils.DataUtil;
import com.game.sdk.utils.PreferenceManager;
import com.game.sdk.view.RoundView;
import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.core.SdkRuntime;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

public class UserInfoManagerTest extends SdkTestBase {
    /**
     * EventBus may deliver on whatever thread posts, so a copy-on-write list lets the test thread
     * stream the list while events are added.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final PreferenceManager pm = PreferenceManager.getInstance();
    private final UserInfoManager um = UserInfoManager.getInstance();

    @Before
    public void subscribe() {
        // the application start's own fetches land first
        idleUntil(() -> !pm.getUser_RandName().isEmpty() && !pm.getGame_app_icon().isEmpty());
        // Registering only now keeps the startup fetches' events out of the list, which the exact
        // event counts below depend on.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    private long count(Class<?> type) {
        return events.stream().filter(type::isInstance).count();
    }

    private <T> T await(Class<T> type) {
        idleUntil(() -> count(type) > 0);
        // reduce keeps the last match, so await returns the newest event of that type.
        return type.cast(events.stream().filter(type::isInstance).reduce((first, last) -> last).get());
    }

    private static <T> T shown(Activity activity, Class<T> type) {
        idleUntil(() -> activity.getFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(activity.getFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static LoginAccountBean account(String username, String password) {
        LoginAccountBean bean = new LoginAccountBean();
        bean.setUsername(username);
        bean.setPassword(password);
        return bean;
    }

    private void register(String username, String password) {
        um.getRegister(account(username, password));
        // Registration counts as done when the stored user name matches. After that, the password
        // and an access token must be stored too.
        idleUntil(() -> username.equals(pm.getUserName()));
        assertEquals(password, pm.getAccountPass());
        assertFalse(pm.getAccessToken().isEmpty());
    }

    /**
     * Sets one field of the form, then presses the login button.
     */
    private static void click(View form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
        form.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void registerThenAddAndListSubAccounts() {
        register("alice", "pw1");
        AddXhBean add = new AddXhBean();
        add.setXh_name("spare");
        um.addXiaoHao(add);
        um.getXhList();
        // The checks use the mock server's records: the sub-account is stored under alice, and the
        // list call was received.
        idleUntil(() -> server.subAccounts("alice").containsKey("spare") && server.paths().contains("api/xhList"));
    }

    @Test
    public void threeWrongLoginsAskForACaptchaWhoseTicketLetsTheNextLoginIn() {
        Activity activity = startGame();
        register("bob", "pw2");
        // Clearing the stored data logs the user out, so the plugin's login shows LoginDialog.
        DataUtil.clearData(activity);
        SdkRuntime.getActivePlugin().login(activity);
        View form = shown(activity, LoginDialog.class).getView();
        ((EditText) form.findViewById(R.id.et_account)).setText("bob");
        for (int i = 0; i < 3; i++) {
            // captcharandstr is set before each try, and the loop waits until it is emptied, which
            // marks that this attempt's response was handled.
            Constants.captcharandstr = "pending";
            click(form, R.id.et_password, "bad");
            idleUntil(() -> Constants.captcharandstr.isEmpty());
        }
        // The fourth try, even with the right password, is answered with a captcha URL instead of
        // a login.
        click(form, R.id.et_password, "pw2");
        String url = await(GameVerifyEvent.class).getUrl();
        WebVerifyDialog verify = shown(activity, WebVerifyDialog.class);
        assertEquals(url, shadowOf((WebView) verify.getView().findViewById(R.id.verify_webview)).getLastLoadedUrl());
        // The ticket is taken from the captcha URL's query and passed straight to verifySuccess.
        String ticket = HttpUrl.get(url).queryParameter("ticket");
        verify.verifySuccess(ticket, "r4nd");
        assertEquals(ticket, Constants.captchaticket);

        // The next login carries that ticket and succeeds, and afterwards the ticket is cleared.
        click(form, R.id.et_password, "pw2");
        await(RemoveEvent.class);
        assertEquals("bob", pm.getUserName());
        assertEquals("", Constants.captchaticket);
    }

    @Test
    public void mobileLoginThenPasswordChangeRealNameAndBindCheck() {
        String mobile = "13800000003";
        LoginBean sms = new LoginBean();
        sms.setMobile(mobile);
        sms.setType("login");
        um.getSmsCode(sms);
        // The code is read from the mock server once the server has issued one for this number.
        idleUntil(() -> server.smsCode(mobile) != null);
        LoginMobileBean login = new LoginMobileBean();
        login.setMobile(mobile);
        login.setCode(server.smsCode(mobile));
        um.loginMobile(login);
        idleUntil(() -> mobile.equals(pm.getUserName()));
        assertFalse(pm.getAccessToken().isEmpty());
        // A fresh mobile account starts unverified, with "0".
        assertEquals("0", pm.getAuthentication());

        UpdatePasswordBean change = new UpdatePasswordBean();
        // The old password is whatever the mobile login left in storage.
        change.setPassword(pm.getAccountPass());
        change.setNewpassword("newpw3");
        um.updatePassword(change);
        await(UpdatePasswordEvent.class);
        AuthMemberBean auth = new AuthMemberBean();
        auth.setRealname("Zhang San");
        auth.setIdcard("11010519491231002X");
        um.authMember(auth);
        idleUntil(() -> server.paths().contains("api/authentication"));
        // Logging in again with the new password refreshes the stored state: authentication
        // becomes "1" after the real-name call, and the new password is saved.
        um.getAccountLogin(account(mobile, "newpw3"), 1, null);
        idleUntil(() -> "1".equals(pm.getAuthentication()));
        assertEquals("newpw3", pm.getAccountPass());

        GameUserBean user = new GameUserBean();
        user.setUsername(mobile);
        um.isBindPhone(user);
        BindPhoneEvent bind = await(BindPhoneEvent.class);
        // The bind check reports this number as bound.
        assertEquals("1 " + mobile, bind.getIs_bind() + " " + bind.getMobile());
    }

    @Test
    public void appSettingsCallsStoreAndPostWhatTheServerSays() {
        Activity activity = startGame();
        // The mock server's answers are set before each call, and each check looks for them in
        // preferences or events.
        server.appIcon = "icon.png";
        server.isChangeSpeedv = "1";
        um.getSdkAppInfo();
        idleUntil(() -> count(MatchViewEvent.class) > 0 && "icon.png".equals(pm.getGame_app_icon()));
        assertTrue(pm.getIsChangeSpeedv());
        // Changing only the server's flag and then calling getGameIsChange shows that this call
        // refreshes the stored flag.
        server.isChangeSpeedv = "0";
        um.getGameIsChange();
        idleUntil(() -> !pm.getIsChangeSpeedv());

        // Type 0 refills the stored random name; together with type 1, exactly one RandomNameEvent
        // is posted.
        pm.setUser_RandName("");
        um.getRamdomName(0);
        idleUntil(() -> !pm.getUser_RandName().isEmpty());
        um.getRamdomName(1);
        await(RandomNameEvent.class);
        assertEquals(1, count(RandomNameEvent.class));

        um.getActivityStatus();
        await(GameActivityEvent.class);

        server.suspensionMsg = "New event";
        server.suspensionUrl = "sdk/news";
        um.getSuspension();
        SuspensionEvent message = await(SuspensionEvent.class);
        assertEquals("New event sdk/news", message.getMsg() + " " + message.getUrl());
        assertTrue(RoundView.isMsg && Constants.isClickActivity);
        assertSame(message, RoundView.textMsg);
        // A second getSuspension must not reach the server. The later loginConfig request is
        // awaited, then the suspension count must be unchanged.
        long asked = server.paths().stream().filter("api/suspension"::equals).count();
        um.getSuspension();
        um.getLoginConfig();
        idleUntil(() -> server.paths().contains("api/loginConfig"));
        assertEquals(asked, server.paths().stream().filter("api/suspension"::equals).count());

        // Status 1 shows UpdateGameDialog, while status -10 posts a GameUpdateEvent.
        server.updateStatus = 1;
        um.getIsUpdateGame(activity);
        shown(activity, UpdateGameDialog.class);
        server.updateStatus = -10;
        um.getIsUpdateGame(activity);
        await(GameUpdateEvent.class);
    }

    @Test
    public void submittedRoleIsStoredAndUploadedOnlyWhenLoggedIn() {
        register("carol", "pw5");
        pm.setXHUserName("carol-alt");
        GameInfo role = new GameInfo();
        role.setRoleId("r1");
        role.setRoldName("Knight");
        role.setRoleLevel("7");
        role.setServerId("s1");
        role.setServerName("Zone One");
        // Submitting while not logged in still stores the role locally.
        SdkRuntime.getActivePlugin().onSubmitGameInfo(role);
        assertEquals("r1 Knight 7 s1 Zone One", pm.getGameRoleID() + " " + pm.getGameRoleName() + " " + pm.getGame_app_game_rolelevel()
                + " " + pm.getGame_app_game_zoneid() + " " + pm.getGame_app_game_zonename());
        // Once logged in, the role is uploaded. Only the r2 submission reaches the server for
        // carol, carrying both user names and an empty ext field.
        pm.setGameLoginStatus(true);
        role.setRoleId("r2");
        SdkRuntime.getActivePlugin().onSubmitGameInfo(role);
        idleUntil(() -> server.roles().stream().anyMatch(uploaded -> "r2".equals(uploaded.get("roleid"))));
        assertEquals(List.of(Map.of("roleid", "r2", "rolename", "Knight", "rolelevel", "7", "zoneid", "s1", "zonename", "Zone One",
                        "username", "carol", "xh_username", "carol-alt", "ext", "")),
                server.roles().stream().filter(uploaded -> "carol".equals(uploaded.get("username"))).collect(Collectors.toList()));
    }
}
