/*
 * Stand-in for the app's REST backend, which can't be reached from here. A small working
 * replacement: in memory, seeded from seed.json beside it, listening on 127.0.0.1 on a port it is
 * given or picks. It serves every path of the app's RetrofitService under /api/ and answers with
 * HTTP 200 and {"status": {"status": "success" | "fail" | "error", "message": [...]}}. No mail can
 * be sent from here, so the email-verify and password-reset codes it makes are kept for a test to
 * read (resetCode, verifyCode). Club and league logos are small placeholder images it serves
 * itself under /logos/.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {
    /** Points for a right prediction (the exact score). */
    static final int POINTS_PER_RIGHT = 3;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final ZoneId RIYADH = ZoneId.of("Asia/Riyadh");

    static class User {
        int id;
        String name, email, mobile_code, mobile, passwordHash, salt, fcm_token, device_type;
        String email_verified_at, is_notifiable = "1", app_locale = "en";
        String verifyCode, resetCode;
        long resetExpiry;
    }

    static class League {
        int id;
        String name, description, prize, logo, code;
        Integer parentId, ownerId;
    }

    static class Club {
        int id;
        String name, logo;
    }

    static class Match {
        int id, leagueId, club1, club2, status;
        String club1_result, club2_result, match_time, commentator, playground, url;
        JsonArray timelines = new JsonArray();
    }

    static class Expectation {
        int club1_result, club2_result;
        String is_right;
    }

    static class Notification {
        int id, userId;
        String title, message, read_at, created_at;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, League> leagues = new LinkedHashMap<>();
    private final Map<Integer, Club> clubs = new LinkedHashMap<>();
    private final Map<Integer, Match> matches = new LinkedHashMap<>();
    /** Key "userId:matchId". */
    private final Map<String, Expectation> expectations = new HashMap<>();
    /** Keys "userId:type:refId" (type 1 league, 2 match). */
    private final Set<String> favourites = new HashSet<>();
    /** Keys "userId:leagueId". */
    private final Set<String> subscriptions = new HashSet<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final Map<String, JsonObject> settings = new HashMap<>();
    private int nextId = 1000;
    private HttpServer http;

    public BackendServer() {
        seed();
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free one. */
    public synchronized BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handleApi);
        http.createContext("/logos/", this::handleLogo);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** The last password-reset code made for this email (it would have been mailed). */
    public synchronized String resetCode(String email) {
        User user = userByEmail(email);
        return user == null ? null : user.resetCode;
    }

    /** The pending email-verify code of this email (it would have been mailed). */
    public synchronized String verifyCode(String email) {
        User user = userByEmail(email);
        return user == null ? null : user.verifyCode;
    }

    /** The push token the app last sent for this email. */
    public synchronized String deviceToken(String email) {
        User user = userByEmail(email);
        return user == null ? null : user.fcm_token;
    }

    /** Whether this access token still signs a user in. */
    public synchronized boolean signedIn(String token) {
        return tokens.containsKey(token);
    }

    /** How many of this user's notifications are unread. */
    public synchronized long unreadCount(String email) {
        User user = userByEmail(email);
        return notifications.stream().filter(n -> n.userId == user.id && n.read_at == null).count();
    }

    /** An admin edit: the match ends with this score and its predictions are scored. */
    public synchronized void finishMatch(int matchId, int club1, int club2) {
        Match match = matches.get(matchId);
        match.status = 3;
        match.club1_result = String.valueOf(club1);
        match.club2_result = String.valueOf(club2);
        evaluate(match);
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        JsonObject seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User user = new User();
            user.id = o.get("id").getAsInt();
            user.name = str(o, "name");
            user.email = str(o, "email");
            user.mobile_code = str(o, "mobile_code");
            user.mobile = str(o, "mobile");
            user.email_verified_at = str(o, "email_verified_at");
            setPassword(user, str(o, "password"));
            users.put(user.id, user);
        }
        for (JsonElement e : seed.getAsJsonArray("clubs")) {
            Club club = gson.fromJson(e, Club.class);
            club.logo = "club-" + club.id;
            clubs.put(club.id, club);
        }
        for (JsonElement e : seed.getAsJsonArray("leagues")) {
            League league = gson.fromJson(e, League.class);
            league.logo = "league-" + league.id;
            leagues.put(league.id, league);
        }
        LocalDateTime now = LocalDateTime.now(RIYADH);
        for (JsonElement e : seed.getAsJsonArray("matches")) {
            JsonObject o = e.getAsJsonObject();
            Match match = gson.fromJson(o, Match.class);
            match.match_time = now.plusMinutes(o.get("starts_in_minutes").getAsLong()).format(TIME);
            if (o.has("Timelines")) {
                match.timelines = o.getAsJsonArray("Timelines");
            }
            matches.put(match.id, match);
        }
        for (JsonElement e : seed.getAsJsonArray("subscriptions")) {
            subscriptions.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("favourites")) {
            favourites.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("expectations")) {
            JsonObject o = e.getAsJsonObject();
            Expectation expectation = new Expectation();
            expectation.club1_result = o.get("club1_result").getAsInt();
            expectation.club2_result = o.get("club2_result").getAsInt();
            expectations.put(o.get("user_id").getAsInt() + ":" + o.get("match_id").getAsInt(), expectation);
        }
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            Notification n = gson.fromJson(e, Notification.class);
            n.id = nextId++;
            n.created_at = now.format(TIME);
            notifications.add(n);
        }
        JsonObject setting = seed.getAsJsonObject("Setting");
        for (String lang : setting.keySet()) {
            settings.put(lang, setting.getAsJsonObject(lang));
        }
        for (Match match : matches.values()) {
            if (match.status == 3) {
                evaluate(match);
            }
        }
    }

    /** Scores every prediction of a finished match: right is the exact score. */
    private void evaluate(Match match) {
        for (Map.Entry<String, Expectation> entry : expectations.entrySet()) {
            if (!entry.getKey().endsWith(":" + match.id) || entry.getValue().is_right != null) {
                continue;
            }
            Expectation expectation = entry.getValue();
            boolean right = String.valueOf(expectation.club1_result).equals(match.club1_result)
                    && String.valueOf(expectation.club2_result).equals(match.club2_result);
            expectation.is_right = right ? "1" : "0";
            int userId = Integer.parseInt(entry.getKey().split(":")[0]);
            Notification n = new Notification();
            n.id = nextId++;
            n.userId = userId;
            n.title = clubs.get(match.club1).name + " - " + clubs.get(match.club2).name;
            n.message = "Final score " + match.club1_result + " - " + match.club2_result
                    + (right ? ": your prediction was right" : ": your prediction was wrong");
            n.created_at = LocalDateTime.now(RIYADH).format(TIME);
            notifications.add(n);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static class Request {
        String method, path, lang, token;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        JsonObject json;
        User user;

        String param(String name) {
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                return json.get(name).getAsString();
            }
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        int intParam(String name, int fallback) {
            String value = param(name);
            try {
                return value == null ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A reply other than success: status "fail" (the caller's mistake) with a message key. */
    private static class Fail extends Exception {
        Fail(String messageKey) {
            super(messageKey);
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        JsonObject reply;
        String lang = "en";
        try {
            Request request = parse(exchange);
            lang = request.lang;
            synchronized (this) {
                reply = route(request);
            }
            if (!reply.has("status")) {
                reply.add("status", status("success", message("done", lang)));
            }
        } catch (Fail fail) {
            reply = new JsonObject();
            reply.add("status", status("fail", message(fail.getMessage(), lang)));
        } catch (RuntimeException e) {
            reply = new JsonObject();
            reply.add("status", status("error", e.toString()));
        }
        send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath().substring("/api/".length());
        String lang = exchange.getRequestHeaders().getFirst("X-localization");
        request.lang = "ar".equals(lang) ? "ar" : "en";
        decode(exchange.getRequestURI().getRawQuery(), request.query);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            request.json = JsonParser.parseString(body).getAsJsonObject();
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(body, request.form);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            request.token = auth.substring("Bearer ".length());
            synchronized (this) {
                Integer userId = tokens.get(request.token);
                request.user = userId == null ? null : users.get(userId);
            }
        }
        return request;
    }

    private static void decode(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject route(Request r) throws Fail {
        String route = r.method + " " + r.path;
        switch (route) {
            case "POST auth/login": return login(r);
            case "POST auth/signup": return signup(r);
            case "POST auth/forget_password": return forgetPassword(r);
            case "POST auth/reset_password": return resetPassword(r);
            case "GET install": return install(r);
            default: break;
        }
        if (r.user == null) {
            throw new Fail("unauthenticated");
        }
        switch (route) {
            case "GET auth/me": return userReply(r.user, r);
            case "GET auth/resend_verify": return resendVerify(r);
            case "POST auth/verify": return verify(r);
            case "POST auth/change_password": return changePassword(r);
            case "POST auth/update": return update(r);
            case "POST auth/logout": return logout(r);
            case "GET matches": return matchList(r, matchesWhere(r, m -> m.status == r.intParam("status", 1)));
            case "GET expectations": return matchList(r, matchesWhere(r, m -> m.status == r.intParam("status", 1)
                    && expectations.containsKey(r.user.id + ":" + m.id)));
            case "GET matches/show": return matchShow(r);
            case "POST expectations/expect": return expect(r);
            case "GET expectations/top": return top(r);
            case "POST favourites/toggle": return favouriteToggle(r);
            case "GET favourites": return favouriteList(r);
            case "GET leagues": return leagueList(r, leaguesWhere(l -> l.parentId == null));
            case "GET subscriptions": return leagueList(r, leaguesWhere(l -> l.parentId == null && subscribed(r.user, l)));
            case "POST subscriptions/toggle": return subscriptionToggle(r);
            case "GET leagues/my": return leagueList(r, leaguesWhere(l -> l.ownerId != null && l.ownerId == r.user.id));
            case "GET leagues/custom": return customLeagues(r);
            case "POST leagues": return storeLeague(r, null);
            case "POST leagues/update": return updateLeague(r);
            case "GET notifications": return notificationList(r);
            case "POST notifications/read/all": return readAll(r);
            default: throw new Fail("not_found");
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject login(Request r) throws Fail {
        User user = userByEmail(r.param("email"));
        if (user == null || r.param("password") == null || !hash(user.salt, r.param("password")).equals(user.passwordHash)) {
            throw new Fail("bad_credentials");
        }
        takeDevice(user, r);
        return userReply(user, r, issueToken(user));
    }

    private JsonObject signup(Request r) throws Fail {
        for (String field : new String[]{"name", "email", "mobile_code", "mobile", "password"}) {
            require(r.param(field));
        }
        String email = r.param("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("invalid_email");
        }
        if (userByEmail(email) != null) {
            throw new Fail("email_taken");
        }
        User user = new User();
        user.id = nextId++;
        user.name = r.param("name").trim();
        user.email = email;
        user.mobile_code = r.param("mobile_code").trim();
        user.mobile = r.param("mobile").trim();
        user.app_locale = r.lang;
        setPassword(user, r.param("password"));
        user.verifyCode = newCode();
        takeDevice(user, r);
        users.put(user.id, user);
        return userReply(user, r, issueToken(user));
    }

    private JsonObject forgetPassword(Request r) throws Fail {
        User user = userByEmail(r.param("email"));
        if (user == null) {
            throw new Fail("unknown_email");
        }
        user.resetCode = newCode();
        user.resetExpiry = System.currentTimeMillis() + 30 * 60 * 1000;
        return ok("code_sent", r);
    }

    private JsonObject resetPassword(Request r) throws Fail {
        User user = userByEmail(r.param("email"));
        String code = r.param("code");
        if (user == null || user.resetCode == null || !user.resetCode.equals(code == null ? null : code.trim())
                || System.currentTimeMillis() > user.resetExpiry) {
            throw new Fail("bad_code");
        }
        newPassword(user, r);
        user.resetCode = null;
        return ok("password_changed", r);
    }

    private JsonObject resendVerify(Request r) throws Fail {
        if (r.user.email_verified_at != null) {
            throw new Fail("already_verified");
        }
        r.user.verifyCode = newCode();
        return ok("code_sent", r);
    }

    private JsonObject verify(Request r) throws Fail {
        String code = r.param("code");
        if (r.user.verifyCode == null || code == null || !r.user.verifyCode.equals(code.trim())) {
            throw new Fail("bad_code");
        }
        r.user.email_verified_at = LocalDateTime.now(RIYADH).format(TIME);
        r.user.verifyCode = null;
        return ok("email_verified", r);
    }

    private JsonObject changePassword(Request r) throws Fail {
        String old = r.param("old_password");
        if (old == null || !hash(r.user.salt, old).equals(r.user.passwordHash)) {
            throw new Fail("bad_old_password");
        }
        newPassword(r.user, r);
        return ok("password_changed", r);
    }

    /** Takes only the whitelisted keys that are present and not empty. */
    private JsonObject update(Request r) throws Fail {
        String email = r.param("email");
        if (email != null && !email.trim().isEmpty()) {
            User other = userByEmail(email);
            if (other != null && other != r.user) {
                throw new Fail("email_taken");
            }
            r.user.email = email.trim();
        }
        String value;
        if (!empty(value = r.param("name"))) r.user.name = value.trim();
        if (!empty(value = r.param("mobile"))) r.user.mobile = value.trim();
        if (!empty(value = r.param("mobile_code"))) r.user.mobile_code = value.trim();
        if ("ar".equals(r.param("app_locale")) || "en".equals(r.param("app_locale"))) r.user.app_locale = r.param("app_locale");
        if ("0".equals(r.param("is_notifiable")) || "1".equals(r.param("is_notifiable"))) r.user.is_notifiable = r.param("is_notifiable");
        takeDevice(r.user, r);
        return userReply(r.user, r);
    }

    private JsonObject logout(Request r) {
        tokens.remove(r.token);
        return ok("logged_out", r);
    }

    private void newPassword(User user, Request r) throws Fail {
        String password = r.param("password");
        require(password);
        if (!password.equals(r.param("password_confirmation"))) {
            throw new Fail("passwords_differ");
        }
        setPassword(user, password);
    }

    private void takeDevice(User user, Request r) {
        String token = r.param("fcm_token");
        if (!empty(token)) user.fcm_token = token;
        String device = r.param("device_type");
        if (!empty(device)) user.device_type = device;
    }

    private String issueToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        return token;
    }

    private JsonObject userReply(User user, Request r) {
        return userReply(user, r, r.token);
    }

    private JsonObject userReply(User user, Request r, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("name", user.name);
        o.addProperty("email", user.email);
        o.addProperty("mobile_code", user.mobile_code);
        o.addProperty("mobile", user.mobile);
        o.addProperty("email_verified_at", user.email_verified_at);
        int right = 0, wrong = 0;
        for (Map.Entry<String, Expectation> entry : expectations.entrySet()) {
            if (entry.getKey().startsWith(user.id + ":") && entry.getValue().is_right != null) {
                if ("1".equals(entry.getValue().is_right)) right++; else wrong++;
            }
        }
        o.addProperty("points", right * POINTS_PER_RIGHT);
        o.addProperty("right_expectations", right);
        o.addProperty("wrong_expectations", wrong);
        o.addProperty("notification_count", notifications.stream().filter(n -> n.userId == user.id && n.read_at == null).count());
        o.addProperty("subscription_count", subscriptions.stream().filter(s -> s.startsWith(user.id + ":")).count());
        o.addProperty("is_notifiable", user.is_notifiable);
        o.addProperty("app_locale", user.app_locale);
        o.addProperty("access_token", token);
        JsonObject reply = ok("done", r);
        reply.add("User", o);
        return reply;
    }

    // ---------------------------------------------------------------- install

    private JsonObject install(Request r) {
        JsonObject data = new JsonObject();
        data.add("MatchStatuses", table("New", 1, "Current", 2, "Finished", 3));
        data.add("TimelineTypes", table("FirstHalf", 1, "ExtraFirstHalf", 2, "SecondHalf", 3, "ExtraSecondHalf", 4));
        data.add("EventTypes", table("Score", 1, "YellowCard", 2, "RedCard", 3, "PlayerOut", 4, "PlayerIn", 5));
        data.add("FavouriteTypes", table("League", 1, "Match", 2));
        data.add("NotificationTypes", table("General", 1, "Match", 2));
        data.add("Setting", settings.get(r.lang));
        JsonArray mine = new JsonArray();
        if (r.user != null) {
            for (League league : leaguesWhere(l -> l.parentId == null && subscribed(r.user, l))) {
                mine.add(leagueJson(league, r));
            }
        }
        data.add("MySubscription", mine);
        JsonObject reply = ok("done", r);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject table(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty((String) pairs[i], (Integer) pairs[i + 1]);
        }
        return o;
    }

    // ---------------------------------------------------------------- matches

    private List<Match> matchesWhere(Request r, java.util.function.Predicate<Match> test) {
        List<Match> list = new ArrayList<>();
        for (Match match : matches.values()) {
            if (test.test(match)) list.add(match);
        }
        Comparator<Match> byTime = Comparator.comparing(m -> m.match_time);
        list.sort(r.intParam("status", 1) == 3 ? byTime.reversed() : byTime);
        return list;
    }

    private JsonObject matchList(Request r, List<Match> list) {
        return pagedList(r, list, "Matches", match -> matchJson(match, r));
    }

    private JsonObject matchShow(Request r) throws Fail {
        Match match = matches.get(r.intParam("match_id", -1));
        if (match == null) {
            throw new Fail("not_found");
        }
        JsonObject reply = ok("done", r);
        reply.add("Match", matchJson(match, r));
        return reply;
    }

    private JsonObject expect(Request r) throws Fail {
        Match match = matches.get(r.intParam("match_id", -1));
        if (match == null) {
            throw new Fail("not_found");
        }
        if (match.status != 1) {
            throw new Fail("match_started");
        }
        int club1 = r.intParam("club1_result", -1);
        int club2 = r.intParam("club2_result", -1);
        if (club1 < 0 || club2 < 0) {
            throw new Fail("bad_score");
        }
        Expectation expectation = new Expectation();
        expectation.club1_result = club1;
        expectation.club2_result = club2;
        expectations.put(r.user.id + ":" + match.id, expectation);
        JsonObject reply = ok("prediction_saved", r);
        reply.add("Match", matchJson(match, r));
        return reply;
    }

    private JsonObject matchJson(Match match, Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", match.id);
        o.add("League", leagueJson(leagues.get(match.leagueId), r));
        o.add("Club1", clubJson(clubs.get(match.club1)));
        o.add("Club2", clubJson(clubs.get(match.club2)));
        o.addProperty("club1_result", match.club1_result);
        o.addProperty("club2_result", match.club2_result);
        o.addProperty("match_time", match.match_time);
        o.addProperty("is_favourite", favourites.contains(r.user.id + ":2:" + match.id));
        o.addProperty("commentator", match.commentator);
        o.addProperty("playground", match.playground);
        o.addProperty("status", match.status);
        Expectation expectation = expectations.get(r.user.id + ":" + match.id);
        if (expectation != null) {
            JsonObject e = new JsonObject();
            e.addProperty("club1_result", String.valueOf(expectation.club1_result));
            e.addProperty("club2_result", String.valueOf(expectation.club2_result));
            e.addProperty("is_right", expectation.is_right);
            o.add("Expectation", e);
        }
        o.add("Timelines", match.timelines);
        o.addProperty("url", match.url);
        return o;
    }

    private JsonObject clubJson(Club club) {
        JsonObject o = new JsonObject();
        o.addProperty("id", club.id);
        o.addProperty("name", club.name);
        o.addProperty("logo", logoUrl(club.logo));
        return o;
    }

    /** Users ranked by points (ties by id); with league_id, that league's subscribers only. */
    private JsonObject top(Request r) throws Fail {
        int leagueId = r.intParam("league_id", -1);
        League league = leagues.get(leagueId);
        if (r.param("league_id") != null && league == null) {
            throw new Fail("not_found");
        }
        List<JsonObject> ranked = new ArrayList<>();
        for (User user : users.values()) {
            if (league == null || subscriptions.contains(user.id + ":" + league.id)) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", user.id);
                row.addProperty("name", user.name);
                row.addProperty("points", userReply(user, r, null).getAsJsonObject("User").get("points").getAsInt());
                ranked.add(row);
            }
        }
        ranked.sort(Comparator.<JsonObject>comparingInt(o -> -o.get("points").getAsInt())
                .thenComparingInt(o -> o.get("user_id").getAsInt()));
        return pagedList(r, ranked, "TopExpectation", row -> row);
    }

    // ---------------------------------------------------------------- favourites

    private JsonObject favouriteToggle(Request r) throws Fail {
        int type = r.intParam("type", -1);
        int refId = r.intParam("ref_id", -1);
        if ((type == 2 && !matches.containsKey(refId)) || (type == 1 && !leagues.containsKey(refId)) || (type != 1 && type != 2)) {
            throw new Fail("not_found");
        }
        String key = r.user.id + ":" + type + ":" + refId;
        if (!favourites.remove(key)) {
            favourites.add(key);
        }
        JsonObject reply = ok("done", r);
        if (type == 2) {
            reply.add("Match", matchJson(matches.get(refId), r));
        } else {
            reply.add("League", leagueJson(leagues.get(refId), r));
        }
        return reply;
    }

    private JsonObject favouriteList(Request r) throws Fail {
        int type = r.intParam("type", -1);
        if (type == 2) {
            return matchList(r, matchesWhere(r, m -> favourites.contains(r.user.id + ":2:" + m.id)));
        } else if (type == 1) {
            return leagueList(r, leaguesWhere(l -> favourites.contains(r.user.id + ":1:" + l.id)));
        }
        throw new Fail("not_found");
    }

    // ---------------------------------------------------------------- leagues

    private List<League> leaguesWhere(java.util.function.Predicate<League> test) {
        List<League> list = new ArrayList<>();
        for (League league : leagues.values()) {
            if (test.test(league)) list.add(league);
        }
        return list;
    }

    private boolean subscribed(User user, League league) {
        return subscriptions.contains(user.id + ":" + league.id);
    }

    private JsonObject leagueList(Request r, List<League> list) {
        return pagedList(r, list, "Leagues", league -> leagueJson(league, r));
    }

    private JsonObject customLeagues(Request r) {
        int parentId = r.intParam("parent_id", -1);
        String q = r.param("q");
        return leagueList(r, leaguesWhere(l -> l.parentId != null && l.parentId == parentId
                && (empty(q) || l.name.toLowerCase().contains(q.trim().toLowerCase()) || l.code.equalsIgnoreCase(q.trim()))));
    }

    private JsonObject subscriptionToggle(Request r) throws Fail {
        League league = leagues.get(r.intParam("league_id", -1));
        if (league == null) {
            throw new Fail("not_found");
        }
        String key = r.user.id + ":" + league.id;
        if (!subscriptions.remove(key)) {
            subscriptions.add(key);
        }
        JsonObject reply = ok(subscriptions.contains(key) ? "subscribed" : "unsubscribed", r);
        reply.add("League", leagueJson(league, r));
        return reply;
    }

    /** Creates a custom league under one of the caller's subscribed official leagues, or updates it. */
    private JsonObject storeLeague(Request r, League league) throws Fail {
        String name = r.param("name"), description = r.param("description"), prize = r.param("prize");
        require(name);
        require(description);
        require(prize);
        League parent = leagues.get(r.intParam("parent_id", -1));
        if (parent == null || parent.parentId != null || !subscribed(r.user, parent)) {
            throw new Fail("bad_parent");
        }
        if (league == null) {
            league = new League();
            league.id = nextId++;
            league.ownerId = r.user.id;
            league.code = "KO" + league.id;
            league.logo = "league-" + league.id;
            leagues.put(league.id, league);
            subscriptions.add(r.user.id + ":" + league.id);
        }
        league.name = name.trim();
        league.description = description.trim();
        league.prize = prize.trim();
        league.parentId = parent.id;
        return ok("league_saved", r);
    }

    private JsonObject updateLeague(Request r) throws Fail {
        League league = leagues.get(r.intParam("league_id", -1));
        if (league == null || league.ownerId == null || league.ownerId != r.user.id) {
            throw new Fail("not_owner");
        }
        return storeLeague(r, league);
    }

    private JsonObject leagueJson(League league, Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", league.id);
        o.addProperty("name", league.name);
        o.addProperty("description", league.description);
        o.addProperty("prize", league.prize);
        o.addProperty("logo", logoUrl(league.logo));
        o.addProperty("code", league.code);
        if (league.parentId != null) {
            o.add("Parent", leagueJson(leagues.get(league.parentId), r));
        }
        o.addProperty("is_subscribed", r.user != null && subscribed(r.user, league));
        o.addProperty("is_favourite", r.user != null && favourites.contains(r.user.id + ":1:" + league.id));
        return o;
    }

    // ---------------------------------------------------------------- notifications

    private JsonObject notificationList(Request r) {
        List<Notification> mine = new ArrayList<>();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (notifications.get(i).userId == r.user.id) mine.add(notifications.get(i));
        }
        return pagedList(r, mine, "Notifications", n -> gson.toJsonTree(n));
    }

    private JsonObject readAll(Request r) {
        String now = LocalDateTime.now(RIYADH).format(TIME);
        for (Notification n : notifications) {
            if (n.userId == r.user.id && n.read_at == null) n.read_at = now;
        }
        return ok("done", r);
    }

    // ---------------------------------------------------------------- helpers

    private <T> List<T> page(List<T> list, Request r) {
        int perPage = Math.max(1, r.intParam("per_page", 10));
        int from = Math.max(0, (r.intParam("page", 1) - 1) * perPage);
        return list.subList(Math.min(from, list.size()), Math.min(from + perPage, list.size()));
    }

    /** One page of the list under its key, with paging.total the size of the whole list. */
    private <T> JsonObject pagedList(Request r, List<T> list, String key, java.util.function.Function<T, JsonElement> toJson) {
        JsonArray items = new JsonArray();
        for (T item : page(list, r)) {
            items.add(toJson.apply(item));
        }
        JsonObject reply = ok("done", r);
        JsonObject paging = new JsonObject();
        paging.addProperty("total", list.size());
        reply.add("paging", paging);
        reply.add(key, items);
        return reply;
    }

    private JsonObject ok(String messageKey, Request r) {
        JsonObject reply = new JsonObject();
        reply.add("status", status("success", message(messageKey, r.lang)));
        return reply;
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        JsonArray messages = new JsonArray();
        messages.add(message);
        o.add("message", messages);
        return o;
    }

    private static final Map<String, String[]> MESSAGES = new HashMap<>();

    static {
        String[][] table = {
                {"done", "Done", "تم"},
                {"unauthenticated", "Please log in again", "يرجى تسجيل الدخول مرة أخرى"},
                {"not_found", "Not found", "غير موجود"},
                {"required", "Please fill in every required field", "يرجى تعبئة كل الحقول المطلوبة"},
                {"bad_credentials", "Wrong email or password", "البريد الإلكتروني أو كلمة المرور غير صحيحة"},
                {"invalid_email", "Invalid email address", "البريد الإلكتروني غير صحيح"},
                {"email_taken", "This email is already registered", "هذا البريد مسجل من قبل"},
                {"unknown_email", "No account has this email", "لا يوجد حساب بهذا البريد"},
                {"code_sent", "A code was sent to your email", "تم إرسال رمز إلى بريدك"},
                {"bad_code", "The code is wrong or has expired", "الرمز غير صحيح أو منتهي"},
                {"passwords_differ", "Passwords do not match", "كلمتا المرور غير متطابقتين"},
                {"password_changed", "Your password was changed", "تم تغيير كلمة المرور"},
                {"bad_old_password", "The current password is wrong", "كلمة المرور الحالية غير صحيحة"},
                {"already_verified", "Your email is already verified", "بريدك موثق بالفعل"},
                {"email_verified", "Your email is verified", "تم توثيق بريدك"},
                {"logged_out", "Logged out", "تم تسجيل الخروج"},
                {"match_started", "The match has started", "بدأت المباراة"},
                {"bad_score", "Invalid score", "نتيجة غير صحيحة"},
                {"prediction_saved", "Your prediction was saved", "تم حفظ توقعك"},
                {"subscribed", "Subscribed", "تم الاشتراك"},
                {"unsubscribed", "Unsubscribed", "تم إلغاء الاشتراك"},
                {"bad_parent", "Pick one of your subscribed leagues", "اختر أحد الدوريات المشترك بها"},
                {"not_owner", "Only the owner can edit this league", "لا يعدل الدوري إلا صاحبه"},
                {"league_saved", "The league was saved", "تم حفظ الدوري"},
        };
        for (String[] row : table) {
            MESSAGES.put(row[0], new String[]{row[1], row[2]});
        }
    }

    private static String message(String key, String lang) {
        String[] texts = MESSAGES.get(key);
        return texts == null ? key : texts["ar".equals(lang) ? 1 : 0];
    }

    private static void require(String value) throws Fail {
        if (empty(value)) {
            throw new Fail("required");
        }
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (email != null && user.email.equalsIgnoreCase(email.trim())) return user;
        }
        return null;
    }

    private void setPassword(User user, String password) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        user.salt = java.util.HexFormat.of().formatHex(salt);
        user.passwordHash = hash(user.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return java.util.HexFormat.of().formatHex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    // ---------------------------------------------------------------- logos

    private String logoUrl(String name) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/logos/" + name + ".png";
    }

    /** A 32x32 solid square, its colour taken from the name. */
    private void handleLogo(HttpExchange exchange) throws IOException {
        int rgb = exchange.getRequestURI().getPath().hashCode() & 0xFFFFFF;
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[8192];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
