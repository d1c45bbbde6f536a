package com.zenvoza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;

import com.game.sdk.server.GameServerStandIn;
import com.zenvoza.usdk.core.SdkRuntime;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command (mvn -q -Pexample test): starts the server stand-in, then runs the example game under
 * Robolectric; the application starts from the manifest, the game inits the SDK and asks for login.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    static GameServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServerStandIn();
        server.start();
        SdkRuntime.setServerUrl(server.url());
        System.out.println("server stand-in: " + server.url());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void run() {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        game.login.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment screen : game.getFragmentManager().getFragments()) {
            System.out.println("SDK screen showing: " + screen.getClass().getSimpleName());
        }
    }
}
