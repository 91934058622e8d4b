// Stand-in for the LottoPH REST backend (not the real server): serves the /api/v1/ calls of
// api/ApiInterface on 127.0.0.1, keeping users, winners, withdrawals and leaderboard history in
// memory, seeded from backend.json. Every answer carries "data": {code (0 = ok), message, error}.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public class BackendServer {
    private static BackendServer running;
    private final HttpServer server;
    private final JsonObject info;
    private final JsonArray users, winners, withdraws, history;
    private int nextUserId = 1, nextWithdrawId = 1;

    public static synchronized BackendServer start(int port) throws IOException {
        if (running == null) running = new BackendServer(port);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
    }

    private BackendServer(int port) throws IOException {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        info = seed.getAsJsonObject("info");
        users = seed.getAsJsonArray("users");
        winners = seed.getAsJsonArray("winners");
        withdraws = seed.getAsJsonArray("withdraws");
        history = seed.getAsJsonArray("history");
        for (JsonElement u : users) nextUserId = Math.max(nextUserId, u.getAsJsonObject().get("id").getAsInt() + 1);
        for (JsonElement w : withdraws) nextWithdrawId = Math.max(nextWithdrawId, w.getAsJsonObject().get("id").getAsInt() + 1);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/api/v1/", this::handle);
        server.start();
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod()))
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String call = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring("/api/v1/".length());
        int status = 200;
        JsonObject out;
        try {
            synchronized (this) {
                out = answer(call, p);
            }
        } catch (Fail f) {
            out = reply(f.code, f.getMessage());
        } catch (NumberFormatException e) {
            out = reply(1, "Invalid number: " + e.getMessage());
        }
        if (out == null) {
            status = 404;
            out = reply(404, "Not found: " + call);
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonObject answer(String call, Map<String, String> p) {
        JsonObject r = reply(0, "Success");
        JsonObject u;
        switch (call) {
            case "GET info":
                JsonObject i = info.deepCopy();
                Date now = new Date();
                i.addProperty("refreshDate", new SimpleDateFormat("MM-dd-yyyy").format(now));
                i.addProperty("refreshHour", new SimpleDateFormat("MM-dd-yyyy HH:00").format(now));
                i.addProperty("server_time", now.getTime());
                r.add("info", i);
                return r;
            case "GET allUsers":
                r.add("users", sorted(users, "coins", null));
                return r;
            case "GET allWinners":
                r.add("users", winners.deepCopy());
                return r;
            case "GET getAllLeaderboardWinners":
                r.add("users", sorted(history, "createdAt", null));
                return r;
            case "GET getLeaderboardHistoryDate":
                TreeSet<String> dates = new TreeSet<>();
                for (JsonElement h : history) dates.add(h.getAsJsonObject().get("createdAt").getAsString().substring(0, 10));
                JsonArray list = new JsonArray();
                for (String d : dates) {
                    JsonObject h = new JsonObject();
                    h.addProperty("createdAt", d);
                    list.add(h);
                }
                r.add("history", list);
                return r;
            case "GET getHistoryByDate":
                String day = need(p, "createdAt");
                JsonArray found = new JsonArray();
                for (JsonElement h : history)
                    if (h.getAsJsonObject().get("createdAt").getAsString().startsWith(day)) found.add(h.deepCopy());
                r.add("users", sorted(found, "coins", null));
                return r;
            case "GET getAllWithdraws":
                String email = user(p).get("email").getAsString();
                JsonArray mine = new JsonArray();
                for (JsonElement w : withdraws)
                    if (email.equals(w.getAsJsonObject().get("email").getAsString())) mine.add(w.deepCopy());
                r.add("withdraws", sorted(mine, "createdAt", "id"));
                return r;
            case "POST loginEmail1":
                r.add("user", user(p).deepCopy());
                return r;
            case "POST register":
                String name = need(p, "name"), mail = need(p, "email"), avatar = need(p, "avatar");
                long coins = Long.parseLong(need(p, "coins"));
                if (find(mail) != null) throw new Fail(2, "Email already registered");
                u = JsonParser.parseString("{\"nickName\":\"\",\"login_id\":\"\",\"totalSpin\":0,\"totalScratch\":0,"
                        + "\"totalNumber\":0,\"mobile\":\"\",\"earn\":0,\"totalEarn\":0,\"totalWin\":0,\"isVideo\":false,"
                        + "\"isWinner\":false,\"prize\":0,\"doubleCoin\":0,\"hidden_message\":\"\"}").getAsJsonObject();
                u.addProperty("id", String.valueOf(nextUserId++));
                u.addProperty("name", name);
                u.addProperty("email", mail);
                u.addProperty("avatar", avatar);
                u.addProperty("coins", coins);
                u.addProperty("apiKey", UUID.randomUUID().toString());
                users.add(u);
                return reply(0, "Registered");
            case "POST updateCoins1":
                u = user(p);
                u.addProperty("coins", Long.parseLong(need(p, "coins")));
                for (String f : new String[]{"totalSpin", "totalScratch", "totalNumber", "totalEarn"})
                    u.addProperty(f, Integer.parseInt(need(p, f)));
                u.addProperty("earn", Integer.parseInt(need(p, "currentEarn")));
                u.addProperty("isVideo", Boolean.parseBoolean(need(p, "is_video")));
                return r;
            case "POST setVideo":
                user(p).addProperty("isVideo", Boolean.parseBoolean(need(p, "is_video")));
                return r;
            case "POST updateProfile1":
                u = user(p);
                u.addProperty("nickName", need(p, "nickName"));
                u.addProperty("mobile", need(p, "mobile"));
                return r;
            case "POST addEarn":
                u = user(p);
                int prize = Integer.parseInt(need(p, "prize"));
                u.addProperty("earn", u.get("earn").getAsInt() + prize);
                u.addProperty("totalEarn", u.get("totalEarn").getAsInt() + prize);
                return r;
            case "POST addWinner":
                u = user(p);
                JsonObject w = entry(p, "image", "coins", "prize");
                w.addProperty("code", need(p, "code"));
                winners.add(w);
                u.addProperty("isWinner", true);
                u.addProperty("totalWin", u.get("totalWin").getAsInt() + 1);
                return r;
            case "POST addHistory":
                JsonObject h = entry(p, "image", "coins", "prize");
                h.addProperty("timestamp", Long.parseLong(need(p, "timestamp")));
                history.add(h);
                return r;
            case "POST withdraw":
                u = user(p);
                JsonObject t = new JsonObject();
                t.addProperty("id", nextWithdrawId++);
                t.addProperty("userId", u.get("id").getAsInt());
                t.addProperty("name", p.getOrDefault("name", u.get("name").getAsString()));
                t.addProperty("avatar", p.getOrDefault("avatar", u.get("avatar").getAsString()));
                t.addProperty("amount", Integer.parseInt(need(p, "amount")));
                t.addProperty("createdAt", now());
                t.addProperty("transType", need(p, "transType"));
                t.addProperty("email", u.get("email").getAsString());
                t.addProperty("mobile", p.getOrDefault("mobile", u.get("mobile").getAsString()));
                t.addProperty("currentEarn", Integer.parseInt(p.getOrDefault("currentEarn", "0")));
                t.addProperty("totalEarn", Integer.parseInt(p.getOrDefault("totalEarn", "0")));
                t.addProperty("status", p.getOrDefault("status", "pending"));
                t.addProperty("refId", need(p, "refId"));
                withdraws.add(t);
                return r;
            case "POST allUserReset":
                for (JsonElement e : users) {
                    for (String f : new String[]{"coins", "totalSpin", "totalScratch", "totalNumber", "doubleCoin"})
                        e.getAsJsonObject().addProperty(f, 0);
                    e.getAsJsonObject().addProperty("isVideo", false);
                    e.getAsJsonObject().addProperty("isWinner", false);
                }
                return r;
            case "POST allUserAdd":
                for (JsonElement e : users) {
                    for (String f : new String[]{"totalScratch", "totalSpin", "doubleCoin", "totalNumber"}) {
                        int v = e.getAsJsonObject().get(f).getAsInt();
                        if (v <= 100) e.getAsJsonObject().addProperty(f, v + 5);
                    }
                    e.getAsJsonObject().addProperty("isVideo", false);
                }
                return r;
            default:
                return null;
        }
    }

    private JsonObject entry(Map<String, String> p, String image, String coins, String prize) {
        JsonObject e = new JsonObject();
        e.addProperty("name", need(p, "name"));
        e.addProperty("email", need(p, "email"));
        e.addProperty("avatar", need(p, image));
        e.addProperty("coins", Long.parseLong(need(p, coins)));
        e.addProperty("prize", Long.parseLong(need(p, prize)));
        e.addProperty("createdAt", now());
        return e;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonObject find(String email) {
        for (JsonElement u : users)
            if (email.equalsIgnoreCase(u.getAsJsonObject().get("email").getAsString())) return u.getAsJsonObject();
        return null;
    }

    private JsonObject user(Map<String, String> p) {
        JsonObject u = find(need(p, "email"));
        if (u == null) throw new Fail(-1, "User not found");
        return u;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null) throw new Fail(1, "Missing field: " + key);
        return v;
    }

    // Copy of the list, highest first by key (numbers or text), then by the tie key.
    private static JsonArray sorted(JsonArray a, String key, String tie) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject().deepCopy());
        Comparator<JsonObject> c = key.equals("createdAt")
                ? Comparator.comparing((JsonObject o) -> o.get(key).getAsString())
                : Comparator.comparingLong((JsonObject o) -> o.get(key).getAsLong());
        if (tie != null) c = c.thenComparingLong(o -> o.get(tie).getAsLong());
        l.sort(c.reversed());
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }

    private static JsonObject data(int code, String message) {
        JsonObject d = new JsonObject();
        d.addProperty("code", code);
        d.addProperty("message", message);
        d.addProperty("error", code != 0);
        return d;
    }

    private static JsonObject reply(int code, String message) {
        JsonObject r = new JsonObject();
        r.add("data", data(code, message));
        return r;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
