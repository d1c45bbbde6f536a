/*
 * Verifies what starting the application has already done when the test begins. The runtime is
 * initialized with the application as its context and with the plugin whose SDK id is 9917. The
 * game's app id, game id and box id are stored in preferences. Values the server returns later, a
 * random user name and the app icon, arrive asynchronously, so idleUntil waits for them.
 */
package com.zenvoza.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.sdk.app.SDKApplication;
import com.game.sdk.utils.PreferenceManager;
import com.zenvoza.usdk.core.SdkRuntime;
import com.zenvoza.usdk.plugin.ZenvoZa9917SDKPlugin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApplicationStartTest extends SdkTestBase {

    @Test
    public void applicationStartsThePluginsAndStoresTheGameSettings() {
        ZenvoZaApplication app = (ZenvoZaApplication) RuntimeEnvironment.getApplication();
        assertTrue(SdkRuntime.isInitialized());
        assertSame(app, SdkRuntime.getAppContext());
        assertTrue(SdkRuntime.getPlugin() instanceof ZenvoZa9917SDKPlugin);
        assertEquals("9917", SdkRuntime.getPlugin().getSdkId());
        assertSame(app, SDKApplication.getAppContext());
        // appid and gameid of res/raw/usdk_config.json, stored by setRoleDate
        assertEquals("10086", PreferenceManager.getInstance().getGameAppid());
        assertEquals("2107", PreferenceManager.getInstance().getGameId());
        // The box id stored at start equals the game's own package name.
        assertEquals(app.getPackageName(), PreferenceManager.getInstance().getGameBoxID());
        // app info and a random name fetched from the server
        idleUntil(() -> !PreferenceManager.getInstance().getUser_RandName().isEmpty());
        idleUntil(() -> server.appIcon.equals(PreferenceManager.getInstance().getGame_app_icon()));
    }
}
