// Stand-in for the agent's game server (the game's own server, which can't be had here): an HTTP
// server on 127.0.0.1 that serves each UrlInfo path (/agent/<name>) and the middleware log path
// (/velvonex/log), checks the signs as the client builds them, and answers from the request and
// its own state (public settings below, per-user records) in the shapes the client code reads.
// Tests start it, change its settings, and read hits() and last().
package agent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AgentServer {

    private static final List<String> PATHS = List.of("activeAccept", "params", "deviceAccept",
            "orderApi", "payCheck", "userDetail", "stream", "auth", "online", "checkPrivacySwitch",
            "apkUpdateV2");
    /** Fields joined (in this order) for each signed path's MD5; PAY stands for the pay sign. */
    private static final Map<String, String> SIGNS = Map.of(
            "checkPrivacySwitch", "channel_id game_channel_id game_id time PAY",
            "apkUpdateV2", "channel_id game_channel_id game_id time version PAY",
            "params", "channel_id game_channel_id game_id",
            "userDetail", "channel_id game_channel_id game_id user_id",
            "auth", "channel_id game_channel_id game_id id_card real_name user_id",
            "payCheck", "channel_id count game_channel_id game_id user_id",
            "stream", "channel_id game_channel_id game_id pi si status type user_id",
            "online", "channel_id game_channel_id game_id interval pi si status user_id",
            "orderApi", "game_id channel_id game_channel_id user_id cp_order_id money time PAY");
    private static final Gson GSON = new Gson();

    /** ret of checkPrivacySwitch: 1 shows the privacy dialog. */
    public volatile int privacySwitch = 0;
    /** -1 no update, 0 soft, 1 forced. */
    public volatile int update = -1;
    public volatile String packageUrl;
    /** country_certification: 0 not enforced, 1 or 2 enforced. */
    public volatile int certification = 0;
    /** Heartbeat interval, minutes. */
    public volatile int interval = 1;
    public volatile String customerUrl = "http://127.0.0.1:18765/service";
    /** Yuan; a pay check whose count is above it is limited. -1: no limit. */
    public volatile int payLimit = -1;
    /** Minutes; once a user's heartbeat minutes reach it, online answers status 0. -1: no limit. */
    public volatile int playTimeLimit = -1;
    /** Paths (e.g. "activeAccept") answered with HTTP 500, and the body of that answer. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    public volatile String failBody = "server error";

    private final String mPaySign;
    private final Map<String, Integer> mHits = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> mLast = new ConcurrentHashMap<>();
    private final Map<String, Record> mUsers = new HashMap<>();
    private final Map<String, Integer> mMinutes = new HashMap<>();
    private HttpServer mServer;
    private String mBaseUrl;
    private int mOrders;

    /** The server's record of a user, in the shape of userDetail's content. */
    private static class Record {
        boolean is_adult;
        int age;
        int certification_status = -1;
        int certification_failure_time;
        String pi = "";
    }

    public AgentServer(String paySign) {
        mPaySign = paySign;
    }

    public void start(int port) throws IOException {
        mBaseUrl = "http://127.0.0.1:" + port + "/agent/";
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int hits(String path) {
        return mHits.getOrDefault(path, 0);
    }

    public Map<String, String> last(String path) {
        return mLast.get(path);
    }

    public synchronized void setUser(String uid, int certificationStatus, int failureTime) {
        Record record = record(uid);
        record.certification_status = certificationStatus;
        record.certification_failure_time = failureTime;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        int code = 200;
        String answer;
        if (!path.equals("/velvonex/log") && !(path.equals("/agent/" + name) && PATHS.contains(name))) {
            code = 404;
            answer = "not found";
        } else {
            Map<String, String> params = parse(body);
            mHits.merge(name, 1, Integer::sum);
            mLast.put(name, params);
            if (failing.contains(name)) {
                code = 500;
                answer = failBody;
            } else {
                try {
                    answer = answer(name, params).toString();
                } catch (RuntimeException e) {
                    code = 400;
                    answer = e.toString();
                }
            }
        }
        byte[] bytes = answer.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                code == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A JSON body's top-level fields as strings, or the URL-decoded fields of a form body. */
    private static Map<String, String> parse(String body) {
        Map<String, String> params = new HashMap<>();
        if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement value = e.getValue();
                params.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return params;
    }

    private synchronized JsonObject answer(String name, Map<String, String> p) {
        String fields = SIGNS.get(name);
        if (fields != null) {
            StringBuilder text = new StringBuilder();
            for (String field : fields.split(" ")) {
                text.append(field.equals("PAY") ? mPaySign : p.getOrDefault(field, ""));
            }
            if (!md5(text.toString()).equals(p.get("sign"))) {
                return json("ret", 0, "msg", "sign error");
            }
        }
        switch (name) {
            case "checkPrivacySwitch":
                return json("ret", privacySwitch, "msg", "ok");
            case "apkUpdateV2":
                return update < 0 ? json("ret", 0, "msg", "no update")
                        : ok(json("update_package_url", packageUrl, "is_force_update", update));
            case "params":
                return ok(json("country_certification", certification, "interval", interval,
                        "customer_certification_url", customerUrl));
            case "userDetail":
                return ok(GSON.toJsonTree(record(p.get("user_id"))));
            case "auth":
                return ok(certify(p));
            case "orderApi":
                // content is a JSON string, not an object
                return ok(GSON.toJsonTree(json("order_sn", "JH" + System.currentTimeMillis() + (++mOrders),
                        "notify_url", mBaseUrl + "notify").toString()));
            case "payCheck":
                return ok(payLimit >= 0 && Integer.parseInt(p.get("count")) > payLimit
                        ? json("status", 1, "title", "充值限制",
                                "content", "根据防沉迷规定，本次充值超出了您的限额。")
                        : json("status", 0));
            case "online":
                int minutes = mMinutes.merge(p.get("user_id"), Integer.parseInt(p.get("interval")), Integer::sum);
                return ok(playTimeLimit >= 0 && minutes >= playTimeLimit
                        ? json("status", 0, "title", "游戏时间限制",
                                "content", "根据防沉迷规定，您今天的游戏时间已用完。")
                        : json("status", 1));
            default: // stream, activeAccept, deviceAccept, log
                return json("ret", 1, "msg", "ok");
        }
    }

    /** Certifies a valid name and ID card (18 characters with a real birth date), else counts a failure. */
    private JsonObject certify(Map<String, String> p) {
        Record record = record(p.get("user_id"));
        String card = p.getOrDefault("id_card", "");
        LocalDate birth = null;
        if (!p.getOrDefault("real_name", "").isEmpty() && card.matches("\\d{17}[\\dXx]")) {
            try {
                birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (DateTimeParseException e) {
                // not a date: a failed certification
            }
        }
        if (birth == null) {
            record.certification_failure_time++;
            record.certification_status = 2;
        } else {
            record.certification_status = 0;
            record.age = Period.between(birth, LocalDate.now()).getYears();
            record.is_adult = record.age >= 18;
            record.pi = md5(card.toUpperCase());
        }
        return GSON.toJsonTree(record).getAsJsonObject();
    }

    private Record record(String uid) {
        return mUsers.computeIfAbsent(uid, k -> new Record());
    }

    private static JsonObject ok(JsonElement content) {
        return json("ret", 1, "msg", "ok", "content", content);
    }

    private static JsonObject json(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
