package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the game's server, which cannot be had here: a plain HTTP server (the JDK's
 * com.sun.net.httpserver) answering the form requests app.webapi.BaseApi sends to {base}/user and
 * {base}/game, in the plainest form the client's parsers read. user f=1 (sign-up) gives a new
 * uid; user f=2 (profile) keeps the player's name and avatar; game f=1 (game version) answers the
 * newest version and the activity list of the data file (actives.json beside this file), each
 * entry's time window placed around the current time (from the start of the day, in UTC, for its
 * "days"); game f=5 (rank scores) keeps the scores sent, one list per rankId, and answers room 1;
 * game f=3 (rank list) answers the ranks from..to built from the scores sent; game f=4 (room
 * result) is acknowledged. Nothing is checked (the t/v/uv fields) and everything lives in memory.
 * Every reply carries a Date header, which the client takes as the server time.
 */
public class GameServer {
    private final HttpServer http;
    private final Path dataFile;
    private int lastUid;
    private final Map<Integer, String[]> profiles = new HashMap<>();
    /** rankId -> uid -> {score1..score4, time}. */
    private final Map<Integer, Map<Integer, long[]>> ranks = new HashMap<>();
    private final Map<Integer, Integer> rankVersions = new HashMap<>();

    /** Starts it: GameServer [port [data file]] (8080 and stubs/gameserver/actives.json by default). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/gameserver/actives.json");
        new GameServer(port, data);
        System.out.println("Game server stand-in on http://localhost:" + port + "/marbleblast/shoot (activities from " + data + ")");
    }

    /** Listens on that port of this machine (0: a free one) and answers at once. */
    public GameServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String f = form.getOrDefault("f", "");
        String reply = null;
        if (path.endsWith("/user")) {
            reply = f.equals("1") ? signUp(form) : f.equals("2") ? profile(form) : null;
        } else if (path.endsWith("/game")) {
            reply = f.equals("1") ? actives() : f.equals("3") ? rankList(form) : f.equals("4") ? "{}" : f.equals("5") ? rankScores(form) : null;
        }
        byte[] body = (reply == null ? "unknown request" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static int number(Map<String, String> form, String key) {
        try {
            return Integer.parseInt(form.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String signUp(Map<String, String> form) {
        int uid = ++lastUid;
        profiles.put(uid, new String[]{"1", "0", form.getOrDefault("name", "")});
        JsonObject reply = new JsonObject();
        reply.addProperty("uid", String.valueOf(uid));
        return reply.toString();
    }

    private String profile(Map<String, String> form) {
        profiles.put(number(form, "u"), new String[]{"" + number(form, "avatarId"), "" + number(form, "avatarBoxId"), form.getOrDefault("nickName", "")});
        return "{\"ret\":0}";
    }

    /** The newest version and the activity list of the data file, the windows placed around now. */
    private String actives() throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        long day = TimeUnit.DAYS.toMillis(1);
        long start = System.currentTimeMillis() / day * day;
        JsonArray actives = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("actives")) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject active = new JsonObject();
            active.addProperty("activeType", entry.get("activeType").getAsInt());
            active.addProperty("activeId", entry.get("activeId").getAsInt());
            active.addProperty("startTime", start);
            active.addProperty("endTime", start + entry.get("days").getAsInt() * day);
            active.addProperty("dataVer", entry.get("dataVer").getAsInt());
            active.addProperty("data", entry.get("data").getAsString());
            actives.add(active);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("mainVer", data.get("mainVer").getAsLong());
        reply.add("actives", actives);
        return reply.toString();
    }

    private String rankScores(Map<String, String> form) {
        int rankId = number(form, "rankId");
        if (number(form, "u") <= 0) return "{\"roomId\":1}"; // no uid yet: nothing to rank
        long[] scores = {number(form, "score1"), number(form, "score2"), number(form, "score3"), number(form, "score4"), System.currentTimeMillis()};
        ranks.computeIfAbsent(rankId, k -> new HashMap<>()).put(number(form, "u"), scores);
        rankVersions.merge(rankId, 1, Integer::sum);
        return "{\"roomId\":1}";
    }

    /** Ranks by score1, then score2, higher first; "p" is the asking player's rank (0: none). */
    private String rankList(Map<String, String> form) {
        int rankId = number(form, "rankId");
        Map<Integer, long[]> scores = ranks.getOrDefault(rankId, new HashMap<>());
        List<Integer> order = new ArrayList<>(scores.keySet());
        order.sort(Comparator.comparingLong((Integer uid) -> -scores.get(uid)[0]).thenComparingLong(uid -> -scores.get(uid)[1]).thenComparingLong(uid -> scores.get(uid)[4]));
        int from = Math.max(1, number(form, "from"));
        int to = number(form, "to");
        JsonArray rows = new JsonArray();
        for (int rank = from; rank <= Math.min(to, order.size()); rank++) {
            int uid = order.get(rank - 1);
            long[] s = scores.get(uid);
            String[] p = profiles.getOrDefault(uid, new String[]{"1", "0", ""});
            String name = p[2].isEmpty() ? "Player" : p[2];
            rows.add(uid + "|" + rank + "|" + p[0] + "|" + p[1] + "|" + s[0] + "|" + s[1] + "|" + s[2] + "|" + s[3] + "|" + s[4] + "|" + name);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("p", order.indexOf(number(form, "u")) + 1);
        reply.add("r", rows);
        reply.addProperty("v", rankVersions.getOrDefault(rankId, 0));
        return reply.toString();
    }
}
