// Server replacement: the app's backend (api.php and api-chat-v2.php) can't be had here, so this small
// server on the JDK's HTTP server keeps users, points, scores, quizzes, contests, notifications and chat
// rooms in memory, seeded from seed.json beside it, and computes every answer from that state. It is
// compiled for the tests and the run, not into the app.
package com.veldarel.quiz.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veldarel.quiz.helper.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuizServer {
    static final Path HOME = Paths.get(System.getProperty("quiz.server.dir", "stubs/server"));
    static final String[] ACTIONS = {"user_signup", "system_configurations", "payment_configurations",
            "get_user_by_id", "update_fcm_id", "get_contest", "get_my_global_rank", "add_points", "daily_checkin",
            "set_social_status", "get_questions_by_quiz", "get_questions_by_contest", "update_score",
            "contest_update_score", "get_leaderboard", "payment_request", "load_all_messages",
            "remove_member_from_room", "about_us", "term_condition", "privacy_policy", "instructions",
            "insert_feedback", "get_notifications", "get_quizzes", "get_payment_requests",
            "get_monthly_leaderboard", "update_profile", "upload_profile_image", "get_chat_rooms",
            "add_member_to_room", "send_message_to_room"};

    final JSONObject seed;
    final Map<String, JSONObject> users = new LinkedHashMap<>(), quizzes = new LinkedHashMap<>(),
            contests = new LinkedHashMap<>(), rooms = new LinkedHashMap<>();
    /** Points entries, plays (one per posted score), payment requests, feedback: each a JSONObject. */
    final List<JSONObject> entries = new ArrayList<>(), plays = new ArrayList<>(), requests = new ArrayList<>(),
            feedback = new ArrayList<>(), notifications = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    long now = System.currentTimeMillis();
    int nextMessage = 1;
    HttpServer http;
    public String url;

    /** Starts on quiz.server.host / quiz.server.port (a free port by default) and points the app at it. */
    public static QuizServer start() throws Exception {
        QuizServer server = new QuizServer(new JSONObject(new String(Files.readAllBytes(HOME.resolve("seed.json")),
                StandardCharsets.UTF_8)));
        String host = System.getProperty("quiz.server.host", "127.0.0.1");
        server.http = HttpServer.create(new InetSocketAddress(host, Integer.getInteger("quiz.server.port", 0)), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        server.url = "http://" + host + ":" + server.http.getAddress().getPort() + "/";
        Constant.URL = server.url;
        Constant.Base_Url = Constant.URL + "api.php";
        Constant.Chat_Base_Url = Constant.URL + "api-chat-v2.php";
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    QuizServer(JSONObject seed) throws JSONException {
        this.seed = seed;
        for (JSONObject u : list(seed.getJSONArray("users"))) {
            users.put(u.getString("id"), u.put("fcm_id", "").put("profile", "").put("refer_status", "0")
                    .put("date_registered", date(-40)).put("social", new JSONArray()));
        }
        for (JSONObject q : list(seed.getJSONArray("quizzes"))) {
            quizzes.put(q.getString("id"), q);
        }
        for (JSONObject c : list(seed.getJSONArray("contests"))) {
            contests.put(c.getString("id"), c.put("start_date", date(c.getInt("start_days")))
                    .put("end_date", date(c.getInt("end_days"))));
        }
        for (int i = 0; i < seed.getJSONArray("scores").length(); i++) {
            JSONArray s = seed.getJSONArray("scores").getJSONArray(i);
            plays.add(new JSONObject().put("user_id", s.getString(0)).put("id", s.getString(1))
                    .put("score", s.getDouble(2)).put("date", date(0)));
        }
        List<JSONObject> seeded = list(seed.getJSONArray("notifications"));
        for (int i = 0; i < seeded.size(); i++) {
            notifications.add(0, seeded.get(i).put("id", String.valueOf(i + 1)).put("date_sent", date(i - seeded.size())));
        }
        for (JSONObject r : list(seed.getJSONArray("rooms"))) {
            JSONArray seededMessages = r.getJSONArray("messages");
            r.put("messages", new JSONArray());
            for (int i = 0; i < seededMessages.length(); i++) {
                JSONArray m = seededMessages.getJSONArray(i);
                addMessage(r, m.getString(0), m.getString(1), now - (seededMessages.length() - i) * 60000L);
            }
            rooms.put(r.getString("id"), r);
        }
    }

    void serve(HttpExchange exchange) throws IOException {
        byte[] out;
        String path = exchange.getRequestURI().getPath().substring(1);
        String type = "application/json";
        if (exchange.getRequestMethod().equals("POST")) {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            try {
                out = answer(params).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                out = ("{\"error\":true,\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            }
        } else {
            out = uploads.get(path);
            if (out == null && path.startsWith("images/") && !path.contains("..") && Files.exists(HOME.resolve(path))) {
                out = Files.readAllBytes(HOME.resolve(path));
            }
            type = "image/png";
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (out != null) {
                os.write(out);
            }
        }
    }

    synchronized JSONObject answer(Map<String, String> p) throws Exception {
        if (!seed.getString("access_key").equals(p.get("access_key"))) {
            return fail("Invalid access key");
        }
        String action = null;
        for (String a : ACTIONS) {
            if ("1".equals(p.get(a))) {
                action = a;
            }
        }
        if (action == null) {
            return fail("Unknown action");
        }
        now = System.currentTimeMillis();
        JSONObject user = users.get(p.get("user_id"));
        switch (action) {
            case "user_signup":
                return signup(p);
            case "system_configurations":
                return ok().put("data", seed.getJSONObject("system"));
            case "payment_configurations":
                return ok().put("data", seed.getJSONObject("payment"));
            case "about_us":
            case "term_condition":
            case "privacy_policy":
            case "instructions":
                return ok().put("data", seed.getJSONObject("pages").getString(action));
            case "get_contest":
                JSONObject answer = ok();
                for (String state : new String[]{"live", "upcoming", "past"}) {
                    JSONArray data = new JSONArray();
                    for (JSONObject c : contests.values()) {
                        if (contestState(c).equals(state)) {
                            data.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                                    .put("start_date", c.getString("start_date")).put("end_date", c.getString("end_date"))
                                    .put("description", c.getString("description"))
                                    .put("image", c.has("image") ? url + c.getString("image") : "")
                                    .put("entry", c.getString("entry")).put("top_users", c.getString("top_users"))
                                    .put("points", c.getString("points")).put("date_created", c.getString("start_date"))
                                    .put("participants", String.valueOf(best(c.getString("id")).size())));
                        }
                    }
                    answer.put(state + "_contest", data.length() == 0 ? fail("No " + state + " contest") : ok().put("data", data));
                }
                return answer;
            case "get_questions_by_quiz":
                return questions(quizzes.get(p.get("type_id")));
            case "get_questions_by_contest":
                JSONObject contest = contests.get(p.get("id"));
                return contest != null && !contestState(contest).equals("live") ? fail("This contest is not open") : questions(contest);
            case "get_quizzes":
                JSONArray list = new JSONArray();
                for (JSONObject q : quizzes.values()) {
                    if (q.getString("type").equals(p.get("type"))) {
                        list.put(new JSONObject().put("id", q.getString("id")).put("name", q.getString("name"))
                                .put("image", q.has("image") ? url + q.getString("image") : "")
                                .put("no_of_que", String.valueOf(q.getJSONArray("questions").length())));
                    }
                }
                return list.length() == 0 ? fail("No quiz found") : ok().put("data", list);
            case "get_leaderboard":
                return board(best(p.get("type_id")));
            case "get_monthly_leaderboard":
                Map<String, Double> month = new HashMap<>();
                for (JSONObject play : plays) {
                    if (play.getString("date").startsWith(date(0).substring(0, 7))) {
                        month.merge(play.getString("user_id"), play.getDouble("score"), Double::sum);
                    }
                }
                return board(month);
            case "get_notifications":
                int offset = Integer.parseInt(p.get("offset")), limit = Integer.parseInt(p.get("limit"));
                JSONArray page = new JSONArray();
                for (int i = offset; i < Math.min(notifications.size(), offset + limit); i++) {
                    String image = notifications.get(i).getString("image");
                    page.put(new JSONObject(notifications.get(i).toString()).put("image", image.isEmpty() ? "" : url + image));
                }
                return page.length() == 0 ? fail("No notifications") : ok().put("total", notifications.size()).put("data", page);
            case "load_all_messages":
                JSONObject chat = rooms.get(p.get("chat_room_id"));
                if (chat == null) {
                    return fail("Chat room not found");
                }
                JSONArray all = chat.getJSONArray("messages"), messages = new JSONArray();
                boolean newestFirst = !"ASC".equalsIgnoreCase(p.get("order"));
                int start = Integer.parseInt(p.get("starting")), count = Integer.parseInt(p.get("limit"));
                for (int i = start; i < Math.min(all.length(), start + count); i++) {
                    messages.put(all.get(newestFirst ? all.length() - 1 - i : i));
                }
                return messages.length() == 0 ? fail("No messages") : ok().put("data", messages);
        }
        if (user == null) {
            return fail("User not found");
        }
        String uid = user.getString("id");
        JSONObject room = rooms.get(p.get("chat_room_id"));
        switch (action) {
            case "get_user_by_id":
                return ok().put("data", userJson(user));
            case "update_fcm_id":
                user.put("fcm_id", p.get("fcm_id"));
                return ok().put("message", "Token updated");
            case "update_profile":
                if (p.get("name") == null || p.get("name").trim().isEmpty()) {
                    return fail("Name is required");
                }
                user.put("name", p.get("name").trim());
                return ok().put("message", "Profile updated");
            case "upload_profile_image":
                String path = Constant.profileFolder + uid + "_" + now + ".jpg";
                uploads.put(path, Base64.getDecoder().decode(p.get("image")));
                user.put("profile", url + path);
                return ok().put("message", "Profile photo updated").put("file_path", url + path);
            case "get_my_global_rank":
                int rank = 1;
                for (String other : users.keySet()) {
                    rank += global(other) > global(uid) ? 1 : 0;
                }
                return ok().put("rank", String.valueOf(rank));
            case "add_points":
                addPoints(user, p.get("points"), p.get("type"));
                return ok().put("message", "Points updated");
            case "daily_checkin":
                for (JSONObject e : entries) {
                    if (e.getString("user_id").equals(uid) && e.getString("type").equals(p.get("type"))
                            && e.getString("date").startsWith(date(0).substring(0, 10))) {
                        return fail("You have already checked in today");
                    }
                }
                addPoints(user, p.get("points"), p.get("type"));
                return ok().put("message", "Daily check-in bonus of " + p.get("points") + " coins added");
            case "set_social_status":
                JSONArray liked = user.getJSONArray("social");
                for (int i = 0; i < liked.length(); i++) {
                    if (liked.getString(i).equals(p.get("social_network"))) {
                        return fail("You have already liked us on " + p.get("social_network"));
                    }
                }
                liked.put(p.get("social_network"));
                return ok().put("message", "Thanks for liking us on " + p.get("social_network") + "!");
            case "update_score":
            case "contest_update_score":
                plays.add(new JSONObject().put("user_id", uid).put("id", p.get(action.equals("update_score") ? "type_id" : "contest_id"))
                        .put("score", Double.parseDouble(p.get("score"))).put("date", date(0))
                        .put("questions_attended", p.get("questions_attended")).put("correct_answers", p.get("correct_answers")));
                return ok().put("message", "Score updated");
            case "payment_request":
                JSONObject config = seed.getJSONObject("payment");
                int used = Integer.parseInt(p.get("points_used"));
                if (!config.getString("payment_status").equals("1")) {
                    return fail(config.getString("payment_message"));
                } else if (used <= 0 || used > user.getInt("points")
                        || Double.parseDouble(p.get("request_amount")) < config.getInt("amount_withdrawal")) {
                    return fail("Not enough points");
                }
                user.put("points", user.getInt("points") - used);
                requests.add(0, new JSONObject().put("id", String.valueOf(requests.size() + 1)).put("user_id", uid)
                        .put("request_type", p.get("request_type")).put("payment_address", p.get("payment_address"))
                        .put("request_amount", p.get("request_amount")).put("points_used", p.get("points_used"))
                        .put("status", "0").put("date", date(0)));
                return ok().put("message", "Your payment request has been sent");
            case "get_payment_requests":
                JSONArray mine = new JSONArray();
                for (JSONObject r : requests) {
                    if (r.getString("user_id").equals(uid)) {
                        mine.put(r);
                    }
                }
                return mine.length() == 0 ? fail("No payment requests yet") : ok().put("data", mine);
            case "insert_feedback":
                if (p.get("message") == null || p.get("message").trim().isEmpty()) {
                    return fail("Please write your feedback");
                }
                feedback.add(new JSONObject().put("user_id", uid).put("message", p.get("message")).put("date", date(0)));
                return ok().put("message", "Thanks for your feedback!");
            case "get_chat_rooms":
                JSONArray member = new JSONArray(), others = new JSONArray();
                for (JSONObject r : rooms.values()) {
                    JSONArray members = r.getJSONArray("members");
                    (contains(members, uid) ? member : others).put(new JSONObject().put("id", r.getString("id"))
                            .put("name", r.getString("name")).put("image", url + r.getString("image"))
                            .put("description", r.getString("description")).put("entry", r.getString("entry"))
                            .put("members", String.valueOf(members.length())).put("date_created", date(-30)));
                }
                return ok().put("member_chat_rooms", member).put("chat_rooms", others);
        }
        if (room == null) {
            return fail("Chat room not found");
        }
        JSONArray members = room.getJSONArray("members");
        switch (action) {
            case "add_member_to_room":
                if (contains(members, uid)) {
                    return fail("You are already a member");
                } else if (user.getInt("points") < room.getInt("entry")) {
                    return fail("You need " + room.getString("entry") + " coins to join");
                }
                addPoints(user, "-" + room.getString("entry"), "Chat room entry");
                members.put(uid);
                return ok().put("message", "You joined " + room.getString("name"));
            case "remove_member_from_room":
                for (int i = 0; i < members.length(); i++) {
                    if (members.getString(i).equals(uid)) {
                        members.remove(i);
                        return ok().put("message", "You left " + room.getString("name"));
                    }
                }
                return fail("You are not a member");
            default: // send_message_to_room
                if (!contains(members, uid)) {
                    return fail("You are not a member");
                } else if (p.get("message") == null || p.get("message").trim().isEmpty()) {
                    return fail("Empty message");
                }
                return ok().put("data", addMessage(room, uid, p.get("message"), now));
        }
    }

    JSONObject signup(Map<String, String> p) throws JSONException {
        for (JSONObject u : users.values()) {
            if (u.getString("email").equalsIgnoreCase(p.get("email"))) {
                u.put("fcm_id", p.get("fcm_id"));
                return ok().put("data", userJson(u));
            }
        }
        String id = String.valueOf(users.size() + 1);
        JSONObject user = new JSONObject().put("id", id).put("name", p.get("name")).put("email", p.get("email"))
                .put("refer", p.get("refer")).put("points", 0).put("fcm_id", p.get("fcm_id")).put("profile", "")
                .put("refer_status", "0").put("date_registered", date(0)).put("social", new JSONArray());
        for (JSONObject friend : users.values()) {
            if (!friend.getString("refer").isEmpty() && friend.getString("refer").equals(p.get("friends_code"))) {
                addPoints(friend, seed.getString("refer_points"), "Refer bonus");
                user.put("refer_status", "1");
            }
        }
        users.put(id, user);
        return ok().put("data", userJson(user));
    }

    JSONObject questions(JSONObject quiz) throws JSONException {
        if (quiz == null || quiz.getJSONArray("questions").length() == 0) {
            return fail("No questions found");
        }
        JSONArray data = new JSONArray();
        for (JSONObject q : list(quiz.getJSONArray("questions"))) {
            data.put(new JSONObject(q.toString()).put("id", quiz.getString("id") + "-" + data.length())
                    .put("type_id", quiz.getString("id")).put("image", q.getString("image").isEmpty() ? "" : url + q.getString("image")));
        }
        return ok().put("data", data);
    }

    /** Whole points, as an integer column keeps them: the sum is rounded half away from zero. */
    void addPoints(JSONObject user, String points, String type) throws JSONException {
        user.put("points", new BigDecimal(user.getInt("points")).add(new BigDecimal(points)).setScale(0, RoundingMode.HALF_UP).intValue());
        entries.add(new JSONObject().put("user_id", user.getString("id")).put("points", points).put("type", type).put("date", date(0)));
    }

    JSONObject addMessage(JSONObject room, String uid, String text, long time) throws JSONException {
        JSONObject author = users.get(uid), message = new JSONObject().put("message_id", String.valueOf(nextMessage++))
                .put("message", text).put("date_created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)))
                .put("user_id", uid).put("name", author.getString("name")).put("email", author.getString("email"));
        room.getJSONArray("messages").put(message);
        return message;
    }

    /** Each user's best score for one quiz or contest id. */
    Map<String, Double> best(String id) throws JSONException {
        Map<String, Double> best = new HashMap<>();
        for (JSONObject play : plays) {
            if (play.getString("id").equals(id)) {
                best.merge(play.getString("user_id"), play.getDouble("score"), Math::max);
            }
        }
        return best;
    }

    double global(String uid) throws JSONException {
        Map<String, Double> best = new HashMap<>();
        for (JSONObject play : plays) {
            if (play.getString("user_id").equals(uid)) {
                best.merge(play.getString("id"), play.getDouble("score"), Math::max);
            }
        }
        double sum = 0;
        for (double score : best.values()) {
            sum += score;
        }
        return sum;
    }

    JSONObject board(Map<String, Double> scores) throws JSONException {
        List<Map.Entry<String, Double>> ranked = new ArrayList<>(scores.entrySet());
        ranked.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JSONArray data = new JSONArray();
        for (Map.Entry<String, Double> e : ranked) {
            JSONObject u = users.get(e.getKey());
            data.put(new JSONObject().put("rank", String.valueOf(data.length() + 1)).put("name", u.getString("name"))
                    .put("score", number(e.getValue())).put("user_id", e.getKey()).put("profile", u.getString("profile")));
        }
        return data.length() == 0 ? fail("No one has played yet") : ok().put("data", data);
    }

    JSONObject userJson(JSONObject u) throws JSONException {
        return new JSONObject().put("id", u.getString("id")).put("username", u.getString("email"))
                .put("refer", u.getString("refer")).put("name", u.getString("name")).put("email", u.getString("email"))
                .put("fcm_id", u.getString("fcm_id")).put("points", String.valueOf(u.getInt("points")))
                .put("ip_address", "").put("status", "1").put("refer_status", u.getString("refer_status"))
                .put("date_registered", u.getString("date_registered")).put("profile", u.getString("profile"))
                .put("global_score", number(global(u.getString("id"))));
    }

    String contestState(JSONObject c) throws JSONException {
        String today = date(0);
        return today.compareTo(c.getString("start_date")) < 0 ? "upcoming" : today.compareTo(c.getString("end_date")) < 0 ? "live" : "past";
    }

    String date(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now + days * 86400000L));
    }

    static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", false);
    }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("error", true).put("message", message);
    }
}
