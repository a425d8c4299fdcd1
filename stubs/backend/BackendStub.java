/*
 * Stand-in for the app's backend (its config, news, SMS and user server), which can't be had here:
 * a small working server on 127.0.0.1 with the app's API, serving the data in backend.json beside
 * this file. Start it alone with: mvn -B -q compile exec:java -Dexec.mainClass=backend.BackendStub
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendStub {

    public static final File DIR = new File("stubs/backend");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final HttpServer server;
    /** the SMS gateway's outbox: the last code sent to each phone */
    private final Map<String, String> sentCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public BackendStub(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(DIR, "backend.json").toPath(), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new BackendStub(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(readAll(exchange), StandardCharsets.UTF_8)));
        if (path.endsWith(".png") && !path.contains("..") && new File(DIR, path).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(DIR, path).toPath()));
            return;
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String action = params.get("c") + "/" + params.get("a");
        JsonObject answer;
        if (path.equals("/index.php/Admin/interface/get")) {
            answer = appConfig(params.get("appid"));
        } else if (!path.equals("/index.php")) {
            answer = null;
        } else if (action.equals("Interface/home_top")) {
            answer = ok();
            answer.add("data", withImageHost(data.getAsJsonArray("banners"), host));
        } else if (action.equals("Interface/title")) {
            answer = news(params, host);
        } else if (action.equals("Sms/sendSms")) {
            answer = sendSms(params.get("phone"));
        } else if (action.equals("User/register")) {
            answer = register(params);
        } else if (action.equals("User/login")) {
            answer = login(params.get("phone"), params.get("password"));
        } else {
            answer = null;
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", escape(GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject appConfig(String appid) {
        for (JsonElement app : data.getAsJsonArray("apps")) {
            if (app.getAsJsonObject().get("manage_app_id").getAsString().equals(appid)) {
                JsonObject answer = ok();
                answer.add("data", app);
                return answer;
            }
        }
        return fail(404, "应用不存在");
    }

    /** newest first, a page of items below maxid (maxid 0: from the newest) */
    private JsonObject news(Map<String, String> params, String host) {
        int size = Integer.parseInt(params.get("page"));
        int maxid = Integer.parseInt(params.get("maxid"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : withImageHost(data.getAsJsonArray("news"), host)) {
            items.add(item.getAsJsonObject());
        }
        items.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonArray page = new JsonArray();
        int nextId = maxid;
        for (JsonObject item : items) {
            int id = item.get("id").getAsInt();
            if ((maxid == 0 || id < maxid) && page.size() < size) {
                page.add(item);
                nextId = id;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("id", nextId);
        body.add("list", page);
        JsonObject answer = ok();
        answer.add("data", body);
        return answer;
    }

    private JsonObject sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(400, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(phone, code);
        // Unlike a real SMS service, nothing reaches the phone: the code is only printed here and
        // kept in sentCodes, and tests read it back through sentCode.
        System.out.println("[SMS to " + phone + "] 验证码 " + code);
        JsonObject answer = ok();
        answer.addProperty("msg", "验证码已发送");
        return answer;
    }

    private JsonObject register(Map<String, String> params) {
        String phone = params.get("phone");
        if (phone == null || !params.getOrDefault("code", "").equals(sentCodes.get(phone))) {
            return fail(401, "验证码错误");
        }
        if (user(phone) != null) {
            return fail(402, "该手机号已注册");
        }
        JsonArray users = data.getAsJsonArray("users");
        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(1000 + users.size()));
        user.addProperty("user_user", params.get("user"));
        user.addProperty("user_phone", phone);
        user.addProperty("password", params.get("password"));
        users.add(user);
        sentCodes.remove(phone);
        JsonObject answer = ok();
        answer.addProperty("msg", "注册成功");
        return answer;
    }

    private JsonObject login(String phone, String password) {
        JsonObject user = user(phone);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return fail(403, "手机号或密码错误");
        }
        JsonObject answer = ok();
        for (String key : new String[]{"user_id", "user_user", "user_phone"}) {
            answer.add(key, user.get(key));
        }
        return answer;
    }

    private JsonObject user(String phone) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("user_phone").getAsString().equals(phone)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** a copy of items whose image paths are made full addresses on this server */
    private static JsonArray withImageHost(JsonArray items, String host) {
        JsonArray copy = items.deepCopy();
        for (JsonElement item : copy) {
            item.getAsJsonObject().addProperty("image", host + item.getAsJsonObject().get("image").getAsString());
        }
        return copy;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** non-ASCII characters as \\uXXXX escapes, as the real server writes them */
    private static String escape(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
