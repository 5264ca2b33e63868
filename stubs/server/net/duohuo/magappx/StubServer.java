// Stand-in for the app's server: a small working replacement, JDK only, on a free 127.0.0.1 port.
// Users live in memory; a one-tap token is the device's number in Base64. The config call answers
// from a folder: <type>.json there (its "zip" named file in the same folder, handed out as an
// absolute androidMaterial URL), else empty data.
package net.duohuo.magappx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Routes every request through one handler: paths under /files/ return a file from the folder, and
 * any other path is an API call named by its last segment, whose decoded query goes to answer.
 * answer is synchronized, so the shared users list and its maps change for one request at a time,
 * and folder is volatile so a new value set from another thread is seen by the handler. Logged-in
 * calls find their user by user_token, while phone calls need a decodable umeng_token. Each reply
 * is a JSON envelope with success and code fields.
 */
public class StubServer {
    public final List<Map<String, String>> users = new ArrayList<>();
    public volatile File folder;
    public final String url;

    public StubServer() throws IOException {
        // Port 0 lets the system pick a free port, and the url below reads back the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        // Only the last path segment is used, so "/files/pack.zip" and "/getLccload" both resolve
        // against the folder by name alone.
        File file = new File(String.valueOf(folder), path.substring(path.lastIndexOf('/') + 1));
        if (path.startsWith("/files/")) {
            status = file.isFile() ? 200 : 404;
            body = status == 200 ? Files.readAllBytes(file.toPath()) : new byte[0];
        } else {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            // A pair without '=' maps to an empty string, and a repeated key keeps its last value.
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            body = answer(file.getName(), query).getBytes(StandardCharsets.UTF_8);
        }
        // A length of -1 tells HttpServer there is no body, as for a 404 on a missing file.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized String answer(String call, Map<String, String> query) throws IOException {
        String phone = null;
        try {
            // A missing token makes decode throw NullPointerException and bad Base64 throws
            // IllegalArgumentException; both leave phone null. For example, "MTM4MDAxMzgwMDA="
            // gives "13800138000".
            phone = new String(Base64.getDecoder().decode(query.get("umeng_token")), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
        }
        Map<String, String> user = find("token", query.get("user_token"));
        String openid = query.get("openid");
        // These calls are answered before the phone check, so they work without a one-tap token.
        switch (call) {
            case "getLccload":
                File json = new File(String.valueOf(folder), query.get("type") + ".json");
                // The regex turns "zip":"pack.zip" into "androidMaterial":"<url>/files/pack.zip";
                // with no type parameter the file looked up is "null.json".
                return ok(!json.isFile() ? "{}" : Files.readString(json.toPath())
                        .replaceAll("\"zip\"\\s*:\\s*\"([^\"]*)\"", "\"androidMaterial\":\"" + url + "/files/$1\""));
            case "getUserInfor":
                return user == null ? fail("401", "请先登录") : ok(json(user));
            case "bindWx":
            case "bindQQ":
                if (user == null) {
                    return fail("401", "请先登录");
                }
                // "bindWx" gives the key "wx" and "bindQQ" gives "qq", the same keys wxLogin and
                // qqLogin use.
                user.put(call.substring(4).toLowerCase(), openid);
                return ok(json(user));
        }
        // Every call not handled above, unknown ones included, fails here with 1001 unless the
        // token decodes.
        if (phone == null) {
            return fail("1001", "无效的一键登录token");
        }
        Map<String, String> holder = find("phone", phone);
        switch (call) {
            case "registerPhoneCodeValidate":
                return holder != null ? fail("1005", "该手机号已绑定其他账号") : ok("{}");
            case "loginByPhone":
                return ok(json(holder != null ? holder : create(phone)));
            case "wxLogin":
            case "qqLogin":
                String kind = call.substring(0, 2);
                user = find(kind, openid);
                // Prefers the user already bound to this openid, then the phone's holder, else a
                // new user, and then binds the openid.
                user = user != null ? user : holder != null ? holder : create(phone);
                user.put(kind, openid);
                return ok(json(user));
            case "changePhone":
                if (user == null) {
                    return fail("401", "请先登录");
                }
                // Keeping one's own phone passes, because holder is then the same map as user.
                if (holder != null && holder != user) {
                    return fail("1005", "该手机号已绑定其他账号");
                }
                user.put("phone", phone);
                // Unlike ok, this reply also has the phone at the top level and has no msg field.
                return "{\"success\":true,\"code\":\"0\",\"phone\":\"" + phone + "\",\"data\":" + json(user) + "}";
        }
        return fail("404", "no such call: " + call);
    }

    private Map<String, String> find(String key, String value) {
        for (Map<String, String> user : users) {
            // A null or empty value never matches, so a missing user_token finds no user.
            if (value != null && !value.isEmpty() && value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    private Map<String, String> create(String phone) {
        Map<String, String> user = new LinkedHashMap<>();
        // The id is the list size plus one, so the third user gets "3"; the name takes the last
        // four digits, "8000" for 13800138000.
        user.put("user_id", String.valueOf(users.size() + 1));
        user.put("name", "用户" + phone.substring(phone.length() - 4));
        user.put("phone", phone);
        user.put("token", UUID.randomUUID().toString());
        users.add(user);
        return user;
    }

    private static String json(Map<String, String> user) {
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, String> entry : user.entrySet()) {
            // The first entry opens the brace and later ones add a comma; the LinkedHashMap keeps
            // the insertion order.
            json.append(json.length() == 0 ? "{" : ",").append('"').append(entry.getKey()).append("\":\"")
                    .append(entry.getValue()).append('"');
        }
        return json.append('}').toString();
    }

    private static String ok(String data) {
        // data is inserted as is, so it must already be JSON text.
        return "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"data\":" + data + "}";
    }

    private static String fail(String code, String msg) {
        return "{\"success\":false,\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}";
    }
}
