// Stand-in for the account server: a small HTTP server on 127.0.0.1 (a free port, chosen at start)
// answering the JSON requests of LoginRequestHelper and AccountRequest. Users live in memory: a
// guest user per app and device, third-party accounts linked by openId, a token issued per login,
// game data kept per user.
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Serves the account API over HTTP on the loopback address, at a port the system picks, and keeps
 * users, linked accounts, tokens and game data only in memory, so all of it is lost when the
 * process ends. Each request body is parsed as a JSON object and answered under one lock according
 * to its path. A token maps to a user id, and a user owns a list of accounts matched by openId.
 * Every answer built here goes back with HTTP 200, even a failure, which shows only as a negative
 * "code" string.
 */
public class AccountServer {
    private static final Type MAP = new TypeToken<Map<String, Object>>() {
    }.getType();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int nextUserId = 10001;

    private static class User {
        String id;
        List<Map<String, Object>> accounts = new ArrayList<>();
        Map<String, String> gameData = new HashMap<>();
    }

    private AccountServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AccountServer start() throws IOException {
        return new AccountServer();
    }

    /** The base URL the app's setting "account_base_url" takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("account server at " + start().getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> request = gson.fromJson(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), MAP);
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath().substring(1), request);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String path, Map<String, Object> request) {
        String token = text(request, "token");
        String openId = text(request, "openId");
        User user = token == null ? null : users.get(tokens.get(token));
        switch (path) {
            case "login": // guest
                String guestId = "guest_" + text(request, "appid") + "_" + text(request, "deviceid");
                User guest = owner(guestId);
                return login(guest != null ? guest : newUser(guestId, request));
            case "login/token":
                return user == null ? reply("-3", "token invalid") : data(user, token);
            case "login/code": // code 0: log in with the account, 1: bind it to the token's user
                User owner = owner(openId);
                if (((Number) request.get("code")).intValue() == 0) {
                    return owner == null ? reply("-4", "unknown user") : login(owner);
                }
                if (user == null) {
                    return reply("-3", "token invalid");
                }
                if (owner != null && owner != user) {
                    return reply("-4", "account linked to another user");
                }
                if (owner == null) {
                    user.accounts.add(account(openId, request));
                }
                return data(user, token);
            case "login/direct":
                User known = owner(openId);
                return login(known != null ? known : newUser(openId, request));
            case "login/openid": // unbind
                if (user == null) {
                    return reply("-3", "token invalid");
                }
                if (!user.accounts.removeIf(a -> Objects.equals(a.get("openId"), openId))) {
                    return reply("-5", "account not linked");
                }
                return data(user, token);
            default:
                return userRequest(path, user, token, request);
        }
    }

    private Map<String, Object> userRequest(String path, User user, String token, Map<String, Object> request) {
        if (user == null) {
            return reply("-3", "token invalid");
        }
        Map<String, Object> answer = reply("0", "ok");
        switch (path) {
            case "account/logout":
                tokens.remove(token);
                return answer;
            case "account/cancel":
                users.remove(user.id);
                tokens.values().removeIf(user.id::equals);
                return answer;
            case "gamedata/upload":
                user.gameData.put(text(request, "key"), text(request, "value"));
                answer.put("value", text(request, "value"));
                return answer;
            case "gamedata/download":
                String value = user.gameData.get(text(request, "key"));
                if (value == null) {
                    return reply("-6", "no data");
                }
                answer.put("value", value);
                return answer;
            default:
                return reply("-404", "unknown request " + path);
        }
    }

    private User owner(String openId) {
        for (User user : users.values()) {
            for (Map<String, Object> account : user.accounts) {
                if (Objects.equals(account.get("openId"), openId)) {
                    return user;
                }
            }
        }
        return null;
    }

    private User newUser(String openId, Map<String, Object> request) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.accounts.add(account(openId, request));
        users.put(user.id, user);
        return user;
    }

    private static Map<String, Object> account(String openId, Map<String, Object> request) {
        Map<String, Object> account = new HashMap<>();
        account.put("openId", openId);
        account.put("type", request.get("type"));
        account.put("subType", request.get("subType"));
        return account;
    }

    private Map<String, Object> login(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        return data(user, token);
    }

    private static Map<String, Object> data(User user, String token) {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", user.id);
        data.put("token", token);
        data.put("accountInfo", user.accounts);
        Map<String, Object> answer = reply("0", "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> reply(String code, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static String text(Map<String, Object> request, String key) {
        Object value = request.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
