/*
 * STAND-IN for the channel's sign-in/billing server and the USDK verify server, which can't be had.
 * Tests and the example start it in-process on 127.0.0.1 (a free port) and point
 * SdkRuntime.setServerUrl at url(). It keeps accounts, passwords, tokens, sub-accounts, SMS codes,
 * captcha tickets, uploaded roles, orders and pushed devices in memory and computes every answer
 * from the request. Common parameters (token, user, xh_user, appid, gameid, ticket, randstr) come as
 * query parameters; request beans come as JSON bodies, loginXh and usdk/* as forms.
 * It serves the user-centre page (sub-accounts with a switch button each), a plain page naming every
 * other page address, and stubs/server/icon.png as the app icon.
 * Billing answers unpaid unless test code sets `paid`.
 */
package com.game.sdk.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class GameServerStandIn {
    // Answers that tests change (appIcon is set to this server's icon.png on start); the others are fixed.
    public volatile String appIcon, isChangeSpeedv = "0";
    public volatile String suspensionMsg, suspensionUrl;
    /** 0 no update, 1 update offered, -10 this version is refused (code "-10"). */
    public volatile int updateStatus;
    /** When set, usdk/verify refuses every user with this message. */
    public volatile String verifyRefusal;
    /** When set, requests to this path fail with HTTP 503, as when the server is down. */
    public volatile String downPath;
    /** Billing: unpaid unless test code switches this on. */
    public volatile boolean paid;

    private static final class Account {
        final String username;
        String password, mobile = "";
        boolean authenticated;
        final Map<String, Boolean> subAccounts = new LinkedHashMap<>(); // name -> default

        Account(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private InetAddress address;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // token -> username
    private final Map<String, Integer> failures = new HashMap<>();   // account or mobile -> failed logins
    private final Map<String, String> tickets = new HashMap<>();     // captcha ticket -> account or mobile
    private final Map<String, String> smsCodes = new HashMap<>();    // mobile -> code
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> pushedDevices = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();                 // every request's path, in order
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();

    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override public void onOpen(WebSocket socket, Response response) { sockets.add(socket); }
        @Override public void onClosing(WebSocket socket, int code, String reason) { socket.close(1000, null); }
        @Override public void onClosed(WebSocket socket, int code, String reason) { sockets.remove(socket); }
        @Override public void onFailure(WebSocket socket, Throwable t, Response response) { sockets.remove(socket); }
    };

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        address = InetAddress.getByName("127.0.0.1");
        server.start(address, 0);
        appIcon = url() + "icon.png";
    }

    /** Base address ending with "/", for SdkRuntime.setServerUrl. */
    public String url() {
        return new HttpUrl.Builder().scheme("http").host(address.getHostAddress()).port(server.getPort()).build().toString();
    }

    /** Closes open WebSockets with the full handshake, then stops the server. */
    public void shutdown() throws IOException {
        for (WebSocket socket : sockets) socket.close(1000, "server shutdown");
        long deadline = System.nanoTime() + 3_000_000_000L;
        while (!sockets.isEmpty() && System.nanoTime() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        for (WebSocket socket : sockets) socket.cancel();
        server.shutdown();
    }

    /** Sends {"status":..,"msg":..} to every open WebSocket; returns how many got it. */
    public int push(String status, String msg) {
        int sent = 0;
        for (WebSocket socket : sockets) {
            if (socket.send(gson.toJson(map("status", status, "msg", msg)))) sent++;
        }
        return sent;
    }

    public int socketCount() {
        return sockets.size();
    }

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(roles);
    }

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    /** Paths of every request answered so far (e.g. "api/xhList"), in order. */
    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    public synchronized List<Map<String, String>> pushedDevices() {
        return new ArrayList<>(pushedDevices);
    }

    /** Sub-account name -> default flag, of one account (empty for an unknown one). */
    public synchronized Map<String, Boolean> subAccounts(String username) {
        Account account = accounts.get(username);
        return account == null ? new LinkedHashMap<>() : new LinkedHashMap<>(account.subAccounts);
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring(1);
        Map<String, String> in = fields(request.getBody().readUtf8());
        synchronized (this) {
            paths.add(path);
            if (path.equals(downPath)) return new MockResponse().setResponseCode(503);
            // an issued captcha ticket clears its account's failure count (once)
            String ticket = url.queryParameter("ticket");
            if (ticket != null && tickets.containsKey(ticket) && !path.equals("captcha")) {
                failures.remove(tickets.remove(ticket));
            }
            Account user = accounts.get(tokens.get(url.queryParameter("token")));
            switch (path) {
                case "socket":
                    return tokens.containsKey(url.queryParameter("token"))
                            ? new MockResponse().withWebSocketUpgrade(socketListener)
                            : new MockResponse().setResponseCode(401);
                case "captcha":
                    return captchaPage(ticket);
                case "api/register": {
                    String name = in.getOrDefault("username", ""), password = in.getOrDefault("password", "");
                    if (name.isEmpty() || password.isEmpty()) return error("-1", "username and password are required");
                    if (accounts.containsKey(name)) return error("-1", "account already exists");
                    accounts.put(name, new Account(name, password));
                    return ok("msg", "registered", "data", map("token", issueToken(name), "username", name));
                }
                case "api/accountLogin": {
                    String name = in.getOrDefault("username", "");
                    Account account = accounts.get(name);
                    String refusal = account == null ? "unknown account"
                            : account.password.equals(in.get("password")) ? null : "wrong password";
                    return login(name, refusal, () -> account);
                }
                case "api/appLogin": {
                    String name = in.getOrDefault("username", "");
                    Account account = accounts.get(name);
                    String refusal = account == null ? "unknown account"
                            : name.equals(tokens.get(in.get("token"))) ? null : "invalid token";
                    return login(name, refusal, () -> account);
                }
                case "api/sms": {
                    String mobile = in.getOrDefault("mobile", "");
                    if (!mobile.matches("1\\d{10}")) return error("-1", "invalid mobile number");
                    if ("find_password".equals(in.get("type")) && byMobile(mobile) == null) return error("-1", "mobile not bound");
                    smsCodes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
                    return ok("msg", "sms code sent");
                }
                case "api/mobileLogin": {
                    String mobile = in.getOrDefault("mobile", "");
                    String code = smsCodes.get(mobile);
                    String refusal = code != null && code.equals(in.get("code")) ? null : "wrong sms code";
                    return login(mobile, refusal, () -> {
                        smsCodes.remove(mobile);
                        Account account = byMobile(mobile);
                        if (account == null) {
                            account = accounts.computeIfAbsent(mobile, name -> new Account(name, newToken().substring(0, 8)));
                            account.mobile = mobile;
                        }
                        return account;
                    });
                }
                case "api/randomName": {
                    String name;
                    do name = "player" + (100000 + random.nextInt(900000)); while (accounts.containsKey(name));
                    return ok("data", map("username", name));
                }
                case "api/info":
                    return ok("data", map("appinfo", map("icon", appIcon, "logo", "", "name", "Game", "qqkefu", ""),
                            "loginConfig", loginConfig(),
                            "agreementList", map("login", agreement("login"), "privacy", agreement("privacy")),
                            "isChangeSpeedv", isChangeSpeedv));
                case "api/loginConfig":
                    return ok("data", loginConfig());
                case "api/agreement": {
                    String type = url.queryParameter("type");
                    if (!"login".equals(type) && !"privacy".equals(type)) return error("-1", "unknown agreement type");
                    return ok("data", List.of(agreement(type)));
                }
                case "api/isBindMobile": {
                    Account account = accounts.get(in.getOrDefault("username", ""));
                    if (account == null) return error("-1", "unknown account");
                    return ok("data", map("is_bind", account.mobile.isEmpty() ? "0" : "1", "mobile", account.mobile));
                }
                case "api/suspension":
                    return ok("data", map("msg", suspensionMsg, "url", suspensionUrl));
                case "api/activityStatus":
                    return ok("data", map("is_show", "0"));
                case "api/isChangeSpeedv":
                    return ok("data", map("is_change", isChangeSpeedv));
                case "api/update":
                    if (updateStatus == -10) return error("-10", "this version can no longer be used, please update");
                    return ok("data", map("status", updateStatus, "url", url() + "download/game.apk",
                            "version", "1.0.1", "content", "Fixes"));
                case "usdk/verify": {
                    String name = in.getOrDefault("username", "");
                    if (name.isEmpty()) return error("-1", "username is empty");
                    if (verifyRefusal != null) return error("-1", verifyRefusal);
                    String key = UUID.nameUUIDFromBytes((in.get("sdkId") + "|" + name).getBytes(StandardCharsets.UTF_8)).toString();
                    return ok("msg", "ok", "uSdkUniqueKey", key, "uSdkToken", newToken());
                }
                case "usdk/push":
                    if (in.getOrDefault("deviceId", "").isEmpty()) return error("-1", "deviceId is empty");
                    pushedDevices.add(in);
                    return ok();
                default:
                    break;
            }
            if (path.equals("icon.png")) return icon();
            // the user centre knows its account by the token header GameBoxBottomDialog sends
            if (path.equals("sdk/user")) return userPage(accounts.get(tokens.get(request.getHeader("token"))));
            if (!path.startsWith("api/") && !path.startsWith("usdk/")) {
                String type = url.queryParameter("type");
                return html("<h1>" + path + (type == null ? "" : " " + type) + "</h1>");
            }
            if (user == null) return error("-1", "not logged in");
            switch (path) {
                case "api/xhList": {
                    List<Object> list = new ArrayList<>();
                    user.subAccounts.forEach((name, isDefault) -> list.add(map("xh_name", name, "is_default", isDefault ? "1" : "0")));
                    return ok("data", list);
                }
                case "api/addXh": {
                    String name = in.getOrDefault("xh_name", "");
                    if (name.isEmpty()) return error("-1", "sub-account name is empty");
                    if (user.subAccounts.containsKey(name)) return error("-1", "sub-account already exists");
                    user.subAccounts.put(name, false);
                    return ok("data", map("xh_name", name));
                }
                case "api/loginXh": {
                    // a new name becomes a sub-account; is_default "1" makes it the one logged in automatically
                    String name = in.getOrDefault("xh_username", "");
                    if (name.isEmpty()) return error("-1", "sub-account name is empty");
                    boolean isDefault = "1".equals(in.get("is_default"));
                    if (isDefault) user.subAccounts.replaceAll((n, d) -> false);
                    user.subAccounts.put(name, isDefault);
                    return ok("msg", "sub-account logged in", "data", map("xh_username", name));
                }
                case "api/updatePassword": {
                    if (!user.password.equals(in.get("password"))) return error("-1", "wrong password");
                    String newPassword = in.getOrDefault("newpassword", "");
                    if (newPassword.isEmpty()) return error("-1", "new password is empty");
                    user.password = newPassword;
                    return ok("msg", "password changed");
                }
                case "api/authentication":
                    if (in.getOrDefault("realname", "").isEmpty() || !in.getOrDefault("idcard", "").matches("\\d{17}[\\dXx]")) {
                        return error("-1", "invalid real name or id card");
                    }
                    user.authenticated = true;
                    return ok("msg", "authenticated");
                case "api/role":
                    roles.add(in);
                    return ok("msg", "role saved");
                case "api/pay": {
                    int money = in.containsKey("money") ? (int) Double.parseDouble(in.get("money")) : 0;
                    if (money <= 0) return error("-1", "invalid money");
                    in.put("username", user.username);
                    in.put("token", url.queryParameter("token"));
                    orders.add(in);
                    return paid ? ok("msg", "paid") : error("-1", "order not paid");
                }
                default:
                    return new MockResponse().setResponseCode(404).setBody("not found");
            }
        }
    }

    // A login after three failures of the same account asks for a captcha; success gives a fresh token.
    private MockResponse login(String key, String refusal, Supplier<Account> account) {
        if (failures.getOrDefault(key, 0) >= 3) {
            String ticket = newToken();
            tickets.put(ticket, key);
            return json(map("code", "-5", "msg", "captcha required", "captchaUrl", url() + "captcha?ticket=" + ticket));
        }
        if (refusal != null) {
            failures.merge(key, 1, Integer::sum);
            return error("-2", refusal);
        }
        failures.remove(key);
        Account user = account.get();
        String altUsername = "";
        for (Map.Entry<String, Boolean> sub : user.subAccounts.entrySet()) {
            if (sub.getValue()) altUsername = sub.getKey();
        }
        return ok("msg", "login ok", "data", map("token", issueToken(user.username), "username", user.username,
                "is_authentication", user.authenticated ? "1" : "0", "password", user.password,
                "altUsername", altUsername, "autoLogin", !altUsername.isEmpty()));
    }

    private MockResponse captchaPage(String ticket) {
        if (ticket == null || !tickets.containsKey(ticket)) return new MockResponse().setResponseCode(404).setBody("unknown ticket");
        String randstr = newToken().substring(0, 8);
        return html("<button onclick=\"window.verify.verifySuccess('" + ticket + "','" + randstr + "')\">I am not a robot</button>");
    }

    // one button per sub-account, each calling GameBoxBottomDialog's bridge
    private MockResponse userPage(Account user) {
        if (user == null) return html("<h1>User centre</h1><p>Not logged in</p>");
        StringBuilder body = new StringBuilder("<h1>User centre: " + user.username + "</h1>");
        for (String name : user.subAccounts.keySet()) {
            body.append("<button onclick=\"window.user.switchXh('").append(name).append("')\">").append(name).append("</button>");
        }
        return html(body.toString());
    }

    private MockResponse icon() {
        try {
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/server/icon.png"))));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(404).setBody("no icon");
        }
    }

    private static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><body>" + body + "</body></html>");
    }

    private Map<String, Object> loginConfig() {
        return map("account_login", "1", "app_login", "1", "mobile_login", "1");
    }

    private static Map<String, Object> agreement(String type) {
        return "login".equals(type) ? map("title", "User Agreement", "url", "page/agreement")
                : map("title", "Privacy Policy", "url", "page/privacy");
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile.equals(mobile)) return account;
        }
        return null;
    }

    private String issueToken(String username) {
        String token = newToken();
        tokens.put(token, username);
        return token;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // JSON body or form body -> field name -> value
    private static Map<String, String> fields(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive()) fields.put(entry.getKey(), entry.getValue().getAsString());
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    private MockResponse json(Map<String, Object> body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    private MockResponse ok(Object... keyValues) {
        Map<String, Object> body = map("code", "0");
        body.putAll(map(keyValues));
        return json(body);
    }

    private MockResponse error(String code, String msg) {
        return json(map("code", code, "msg", msg));
    }
}
