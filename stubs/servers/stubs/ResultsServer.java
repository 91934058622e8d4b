// Stand-in for the PCSO results page (not the real server): SearchLottoResult.aspx on 127.0.0.1.
// GET or a bare POST answers the search page (hidden __VIEWSTATE, __VIEWSTATEGENERATOR,
// __EVENTVALIDATION, a session cookie, and the latest draw date's results); the search POST
// answers the draws of draws.json in the posted date range and game.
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
import java.time.LocalDate;
import java.time.Month;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ResultsServer {
    private static final String FIELD = "ctl00$ctl00$cphContainer$cpContent$";
    private static ResultsServer running;
    private final HttpServer server;
    private final List<String> games = new ArrayList<>();
    private final TreeMap<LocalDate, JsonArray> draws = new TreeMap<>();
    private final Map<String, String> sessions = new HashMap<>();

    public static synchronized ResultsServer start(int port) throws IOException {
        if (running == null) running = new ResultsServer(port);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
    }

    private ResultsServer(int port) throws IOException {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ResultsServer.class.getResourceAsStream("/draws.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement g : seed.getAsJsonArray("games")) games.add(g.getAsString());
        for (Map.Entry<String, JsonElement> d : seed.getAsJsonObject("draws").entrySet()) {
            String[] mdy = d.getKey().split("/");
            draws.put(LocalDate.of(Integer.parseInt(mdy[2]), Integer.parseInt(mdy[0]), Integer.parseInt(mdy[1])),
                    d.getValue().getAsJsonArray());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/SearchLottoResult.aspx", this::handle);
        server.start();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        if ("POST".equals(ex.getRequestMethod()))
            for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) f.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        String sid = null;
        for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String kv : c.split(";\\s*"))
                if (kv.startsWith("ASP.NET_SessionId=")) sid = kv.substring(18);
        String state = sid == null ? null : sessions.get(sid);
        int status = 200;
        StringBuilder page = new StringBuilder();
        if (f.containsKey(FIELD + "btnSearch")) {
            try {
                // Here the posted __VIEWSTATE and __EVENTVALIDATION only have to match a random
                // token stored for the ASP.NET_SessionId cookie. A real ASP.NET page instead
                // carries encoded page state in these fields. So a search post whose cookie is
                // missing, unknown, or from another page load gets a 500 error page.
                if (state == null || !("/wEP" + state).equals(f.get("__VIEWSTATE"))
                        || !("/wEd" + state).equals(f.get("__EVENTVALIDATION")))
                    throw new IllegalStateException("Invalid postback or callback argument");
                LocalDate from = date(f, "ddlStartMonth", "ddlStartDate", "ddlStartYear");
                LocalDate to = date(f, "ddlEndMonth", "ddlEndDay", "ddlEndYear");
                int game = Integer.parseInt(f.getOrDefault(FIELD + "ddlSelectGame", "0"));
                table(page, from.isAfter(to) ? new TreeMap<>() : draws.subMap(from, true, to, true),
                        game == 0 ? null : games.get(game - 1));
            } catch (RuntimeException e) {
                status = 500;
                page.setLength(0);
                page.append("<html><body><h2>Server Error in '/' Application.</h2><p>")
                        .append(e.getMessage()).append("</p></body></html>");
            }
        } else if (!draws.isEmpty()) {
            table(page, draws.tailMap(draws.lastKey(), true), null);
        }
        if (state == null) {
            sid = UUID.randomUUID().toString().replace("-", "");
            state = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, state);
            ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + sid + "; path=/; HttpOnly");
        }
        if (status == 200)
            page.insert(0, "<html><head><title>Search Lotto Results</title></head><body>"
                    + "<form method=\"post\" action=\"./SearchLottoResult.aspx\" id=\"mainForm\">"
                    + "<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"/wEP" + state + "\" />"
                    + "<input type=\"hidden\" name=\"__VIEWSTATEGENERATOR\" id=\"__VIEWSTATEGENERATOR\" value=\"C9A3C4E1\" />"
                    + "<input type=\"hidden\" name=\"__EVENTVALIDATION\" id=\"__EVENTVALIDATION\" value=\"/wEd" + state + "\" />"
                    + "<input type=\"submit\" name=\"" + FIELD + "btnSearch\" value=\"Search Lotto\" />")
                    .append("</form></body></html>");
        byte[] body = page.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static LocalDate date(Map<String, String> f, String month, String day, String year) {
        return LocalDate.of(Integer.parseInt(f.get(FIELD + year)),
                Month.valueOf(f.get(FIELD + month).toUpperCase(Locale.ROOT)), Integer.parseInt(f.get(FIELD + day)));
    }

    // The results grid: a header row, then game, combination, M/D/YYYY, jackpot, winners per draw,
    // newest date first.
    private static void table(StringBuilder page, Map<LocalDate, JsonArray> days, String game) {
        page.append("<table cellspacing=\"0\" rules=\"all\" border=\"1\" id=\"cphContainer_cpContent_GridView1\">"
                + "<tr><th scope=\"col\">LOTTO GAME</th><th scope=\"col\">COMBINATIONS</th><th scope=\"col\">DRAW DATE</th>"
                + "<th scope=\"col\">JACKPOT (PHP)</th><th scope=\"col\">WINNERS</th></tr>");
        for (Map.Entry<LocalDate, JsonArray> d : new TreeMap<>(days).descendingMap().entrySet())
            for (JsonElement e : d.getValue()) {
                JsonArray row = e.getAsJsonArray();
                if (game != null && !game.equals(row.get(0).getAsString())) continue;
                LocalDate t = d.getKey();
                page.append("<tr><td>").append(row.get(0).getAsString()).append("</td><td>").append(row.get(1).getAsString())
                        .append("</td><td>").append(t.getMonthValue()).append('/').append(t.getDayOfMonth()).append('/')
                        .append(t.getYear()).append("</td><td>").append(row.get(2).getAsString()).append("</td><td>")
                        .append(row.get(3).getAsString()).append("</td></tr>");
            }
        page.append("</table>");
    }
}
