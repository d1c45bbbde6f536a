/*
 * Drives payment end to end under Robolectric: the SDK is initialised, an account is registered
 * and logged in through the active plugin, and pay calls are then checked against the messages the
 * game receives and the orders the local server records. The first test runs two rejected
 * payloads, an unpaid order shown in the pay dialog, and then a paid order. The second test checks
 * the debug plugin's fixed refusal. Order matters in the first test: registration must have
 * produced a token before login and pay, and the server's paid switch is turned on only after the
 * first order.
 */
package com.zenvoza.usdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.api.bean.LoginAccountBean;
import com.game.sdk.dialog.pay.PayDialog;
import com.game.sdk.login.UserInfoManager;
import com.game.sdk.utils.PageJumpUtil;
import com.game.sdk.utils.PreferenceManager;
import com.zenvoza.usdk.SdkTestBase;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.core.SdkRuntime;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PayTest extends SdkTestBase {

    private static PayParams params(String serverPayData, String roleId, String serverId, String productName) {
        PayParams params = new PayParams();
        params.setServerPayData(serverPayData);
        params.setRoleId(roleId);
        params.setServerId(serverId);
        params.setProductName(productName);
        return params;
    }

    /**
     * Expected server record of one order. The username is always "payer", the account registered
     * in the test, and the token is the one issued at registration, both added on the server side;
     * money is compared as text.
     */
    private static Map<String, String> order(String roleid, String money, String serverid, String productname,
                                             String productdesc, String attach, String token) {
        return Map.of("roleid", roleid, "money", money, "serverid", serverid, "productname", productname,
                "productdesc", productdesc, "attach", attach, "username", "payer", "token", token);
    }

    @Test
    public void loggedInGamePaysThroughThePayDialogAndTheBillingStandIn() {
        assertTrue(SdkRuntime.init(new SDKConfig(), handler));
        Activity activity = startGame();
        LoginAccountBean account = new LoginAccountBean();
        account.setUsername("payer");
        account.setPassword("secret");
        UserInfoManager.getInstance().getRegister(account);
        // Registration finishes asynchronously, so the test waits for the token, which every
        // expected order then carries.
        idleUntil(() -> !PreferenceManager.getInstance().getAccessToken().isEmpty());
        String token = PreferenceManager.getInstance().getAccessToken();
        PreferenceManager.getInstance().setXHUserName("payer_role");
        PreferenceManager.getInstance().setGameLoginStatus(true);
        AbsSDKPlugin plugin = SdkRuntime.getActivePlugin();
        plugin.login(activity);
        idleUntil(() -> !received.isEmpty());
        assertTrue(received.remove(0).startsWith("login "));

        // invalid JSON, no money: nothing sent, the game is told it failed
        plugin.pay(activity, params("{money", "r", "s", "p"));
        plugin.pay(activity, params("{\"roleid\":\"jr\"}", "r", "s", "p"));
        assertEquals(List.of("payFailed 支付失败.", "payFailed 支付失败."), received);
        received.clear();
        // Non-empty PayParams values win over the JSON: roleId "r1" replaces "jr" and productName
        // "Gems" replaces "jp", while the empty serverId leaves "js" in place, as the expected
        // order below shows.
        plugin.pay(activity, params("{\"money\":6,\"roleid\":\"jr\",\"serverid\":\"js\",\"productname\":\"jp\","
                + "\"productdesc\":\"Pack\",\"attach\":\"cp-1\"}", "r1", "", "Gems"));
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        PayDialog dialog = (PayDialog) activity.getFragmentManager().findFragmentByTag("GameActivityDialog");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Gems", ((TextView) dialog.getView().findViewById(R.id.cgx_tv_pay_intro)).getText().toString());
        idleUntil(() -> !received.isEmpty());
        // The server answers unpaid by default, so the game gets the server's message and the
        // dialog is no longer attached afterwards.
        assertEquals(List.of("payFailed order not paid"), received);
        assertEquals(List.of(order("r1", "6", "js", "Gems", "Pack", "cp-1", token)), server.orders());
        assertFalse(dialog.isAdded());

        received.clear();
        server.paid = true;
        // Waits out the click throttle so the second pay call is not dropped as a repeated click.
        idleUntil(() -> System.currentTimeMillis() - PageJumpUtil.mLastClickTime >= PageJumpUtil.CLICK_TIME);
        plugin.pay(activity, params("{\"money\":7}", null, null, null));
        idleUntil(() -> !received.isEmpty());
        assertEquals(List.of("paid"), received);
        // Null PayParams fields and missing JSON keys both arrive as empty strings. The index is 1
        // because the two rejected payloads never created orders.
        assertEquals(order("", "7", "", "", "", "", token), server.orders().get(1));
    }

    @Test
    public void debugPluginAnswersUnpaid() {
        SdkRuntime.init(new SDKConfig(), handler);
        new DebugPlugin(RuntimeEnvironment.getApplication()).pay(startGame(), params("{\"money\":1}", "", "", ""));
        // The debug plugin answers with its own fixed failure message; no login is needed first.
        assertEquals(List.of("payFailed 调试模式不支持支付"), received);
    }
}
