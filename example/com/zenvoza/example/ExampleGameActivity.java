/*
 * Sets up the SDK and drives it from the host side. onCreate builds an SDKConfig and passes it to
 * SdkRuntime.init with an IEventHandler whose callbacks only print results. It then adds four
 * buttons to a vertical LinearLayout and calls the plugin's onCreate last. Each button and each
 * lifecycle override asks SdkRuntime.getActivePlugin() for the plugin at the moment it runs and
 * calls the matching plugin method with this activity.
 */
package com.zenvoza.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.core.SdkRuntime;

/**
 * The example game: the host's part only. It inits the SDK, forwards its lifecycle to the active plugin and has
 * buttons for login, pay, role submit and exit; it prints what the SDK reports.
 */
public class ExampleGameActivity extends Activity {

    /**
     * These fields are package-private, so ExampleGameRun in the same package can click login
     * directly.
     */
    Button login, pay, role, exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKConfig config = new SDKConfig();
        config.setAppId(10086);
        config.setAppKey("example-key");
        // The boolean result is only printed; the buttons below are wired whether or not init
        // succeeded.
        boolean inited = SdkRuntime.init(config, new IEventHandler() {
            @Override public void onLoginSuccess(UserInfo userInfo) { System.out.println("game: login success " + userInfo.getUserId()); }
            @Override public void onLoginFailed(String msg) { System.out.println("game: login failed " + msg); }
            @Override public void onPaySuccess() { System.out.println("game: pay success"); }
            @Override public void onPayFailed(String msg) { System.out.println("game: pay failed " + msg); }
        });
        System.out.println("game: SdkRuntime.init -> " + inited + ", channel " + SdkRuntime.getChannelId());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        login = button(layout, "Login", v -> SdkRuntime.getActivePlugin().login(this));
        pay = button(layout, "Pay 6", v -> {
            PayParams params = new PayParams();
            // The server pay data is a JSON string handed to the plugin as it stands; money 6
            // matches the button label "Pay 6".
            params.setServerPayData("{\"money\":6,\"roleid\":\"r1\",\"serverid\":\"s1\",\"productname\":\"60 gems\"}");
            SdkRuntime.getActivePlugin().pay(this, params);
        });
        role = button(layout, "Submit role", v -> {
            GameInfo info = new GameInfo();
            info.setRoleId("r1");
            info.setRoldName("Hero");
            info.setRoleLevel("1");
            info.setServerId("s1");
            info.setServerName("Server 1");
            SdkRuntime.getActivePlugin().onSubmitGameInfo(info);
        });
        // null is passed as the second argument, and the activity finishes only when the plugin
        // calls onExit on this listener.
        exit = button(layout, "Exit", v -> SdkRuntime.getActivePlugin().exit(this, null, new IExitGameListener() {
            @Override public void onExit() { finish(); }
        }));
        setContentView(layout);
        // The plugin's onCreate runs after init and setContentView, so it gets an activity whose
        // layout is already set.
        SdkRuntime.getActivePlugin().onCreate(this);
    }

    /**
     * Creates a button, attaches the listener and appends it to the layout. Call order sets screen
     * order, top to bottom: Login, Pay 6, Submit role, Exit.
     */
    private Button button(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkRuntime.getActivePlugin().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkRuntime.getActivePlugin().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Plugin teardown runs before super.onDestroy, while onResume and onStop call super first.
        SdkRuntime.getActivePlugin().onDestroy(this);
        super.onDestroy();
    }
}
