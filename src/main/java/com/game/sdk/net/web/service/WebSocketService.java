/*
 * Keeps one OkHttp WebSocket to the server open while the service runs and forwards each parsed
 * text message to the default EventBus. startService leads to onStartCommand, which connects only
 * when no socket is held. The listener clears the webSocket field through forget when that socket
 * closes or fails, so the next start reconnects. onDestroy closes whatever socket is current.
 * Listener callbacks run on OkHttp's threads while the lifecycle methods run on the main thread,
 * and the volatile field is shared between them.
 */
package com.game.sdk.net.web.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.net.web.bean.WebSocketMessageBean;
import com.game.sdk.utils.JSONUtils;
import com.game.sdk.utils.LogUtil;
import com.game.sdk.utils.PreferenceManager;
import com.zenvoza.usdk.core.SdkRuntime;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 服务器消息长连接, 收到的消息以 WebSocketMessageBean 发到 EventBus
 */
public class WebSocketService extends Service {
    private static final String TAG = "WebSocketService";
    //心跳间隔(秒)
    private static final long HEARTBEAT_SECONDS = 30;

    /**
     * Null means no live connection; connect sets it, while forget and onDestroy clear it.
     */
    private volatile WebSocket webSocket;

    public static void startService(Context context) {
        context.startService(new Intent(context, WebSocketService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it offers no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (webSocket == null) {
            connect();
        }
        // If the system kills the process the service is not recreated; reconnecting waits for the
        // next startService call.
        return START_NOT_STICKY;
    }

    //连接 <服务器地址>socket?token=<token>, OkHttp 把 http(s) 地址升级为 ws(s)
    private void connect() {
        // addPathSegment appends socket after the server URL's existing path, and the token goes
        // in as a query parameter, with an empty token sent as an empty value; HttpUrl.get throws
        // if the server URL is not a valid http or https URL.
        HttpUrl url = HttpUrl.get(SdkRuntime.getServerUrl()).newBuilder()
                .addPathSegment("socket")
                .addQueryParameter("token", PreferenceManager.getInstance().getAccessToken())
                .build();
        // A new client per connection; pingInterval sends a ping every 30 seconds and fails the
        // socket through onFailure when a pong does not come back in time.
        OkHttpClient client = new OkHttpClient.Builder().pingInterval(HEARTBEAT_SECONDS, TimeUnit.SECONDS).build();
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                LogUtil.d(TAG + "-== onMessage   " + text);
                // Frames that parse to null, such as empty text, or that have no status field are
                // logged and dropped.
                WebSocketMessageBean messageBean = JSONUtils.fromJson(text, WebSocketMessageBean.class);
                if (messageBean != null && messageBean.getStatus() != null) {
                    EventBus.getDefault().post(messageBean);
                }
            }

            // Answers the server's close with the normal closure code 1000 so the close handshake
            // completes and onClosed follows.
            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                //回应服务器的关闭
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                forget(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable throwable, Response response) {
                LogUtil.d(TAG + "-== onFailure   " + throwable.getMessage());
                forget(socket);
            }
        });
    }

    //连接已断开, 下次启动时重连
    private void forget(WebSocket socket) {
        // Clears the field only if it still holds this socket, so a late callback from an older
        // socket cannot wipe a newer connection.
        if (webSocket == socket) {
            webSocket = null;
        }
    }

    @Override
    public void onDestroy() {
        if (webSocket != null) {
            // Close starts the handshake; the later onClosed finds the field already null, and
            // forget then leaves it untouched.
            webSocket.close(1000, "service destroyed");
            webSocket = null;
        }
        super.onDestroy();
    }
}
