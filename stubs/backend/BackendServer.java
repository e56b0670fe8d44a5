/*
 * Stand-in for the app's server (not available here): a small HTTP server on 127.0.0.1 that answers
 * the app's POSTs to /mapp/index.php?view=NAME with JSON objects carrying "message" and "msgcode"
 * ("0" = success). Its content comes from stubs/backend/data.json; the state kept while it runs
 * (completed activities, chosen plan and registered device per user, help requests) lives in memory
 * and starts fresh with every start().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    private static final String DATA_FILE = "stubs/backend/data.json";
    private static final int PAGE_SIZE = 5;
    private static final int MIN_DAY = 1;

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> activities = new ArrayList<JSONObject>();
    private int maxDay;

    // State per userID.
    private final Map<String, Set<String>> completed = new HashMap<String, Set<String>>();
    private final Map<String, String> plans = new HashMap<String, String>();
    private final Map<String, String> devices = new HashMap<String, String>();
    private final List<Map<String, String>> helpRequests = new ArrayList<Map<String, String>>();

    /** A request that can't be served: the reply gets this msgcode and message. */
    private static class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        try {
            data = new JSONObject(text);
            JSONArray u = data.getJSONArray("users");
            for (int i = 0; i < u.length(); i++) {
                JSONObject user = u.getJSONObject(i);
                String id = user.getString("userID");
                users.put(id, user);
                Set<String> done = new HashSet<String>();
                JSONArray c = user.optJSONArray("completed");
                for (int j = 0; c != null && j < c.length(); j++) {
                    done.add(c.getString(j));
                }
                completed.put(id, done);
                if (!user.optString("plan").isEmpty()) {
                    plans.put(id, user.getString("plan"));
                }
            }
            JSONArray a = data.getJSONArray("activities");
            for (int i = 0; i < a.length(); i++) {
                activities.add(a.getJSONObject(i));
                maxDay = Math.max(maxDay, a.getJSONObject(i).getInt("day"));
            }
        } catch (JSONException e) {
            throw new IOException("Bad " + DATA_FILE + ": " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mapp/index.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Map<String, String>> helpRequests() {
        return new ArrayList<Map<String, String>>(helpRequests);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            reply = answer(query.get("view"), form).toString();
        } catch (Exception e) {
            reply = "{\"message\":" + JSONObject.quote("Server error: " + e) + ",\"msgcode\":\"1\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized JSONObject answer(String view, Map<String, String> f) throws JSONException {
        JSONObject r = new JSONObject();
        try {
            if (view == null) {
                throw new Fail("1", "No view given");
            }
            need(f, "app_type");
            if (view.equals("login")) {
                login(f, r);
            } else if (view.equals("dashboard")) {
                dashboard(f, r);
            } else if (view.equals("start_activity")) {
                String id = user(f).getString("userID");
                String plan = need(f, "plan_type");
                if (!plan.equals("Planning") && !plan.equals("Already_Done")) {
                    throw new Fail("1", "Unknown plan type: " + plan);
                }
                plans.put(id, plan);
                r.put("message", "Your plan has been saved");
            } else if (view.equals("updateDevice")) {
                String id = user(f).getString("userID");
                devices.put(id, f.containsKey("deviceID") ? f.get("deviceID") : "");
                r.put("message", "This device is now registered for your account");
            } else if (view.equals("activity_list")) {
                JSONObject u = user(f);
                int day = day(f, "activity_day", u.getInt("current_day"));
                r.put("activity_day", String.valueOf(day));
                r.put("activity_list", activityRows(u.getString("userID"), day, day));
                r.put("message", "Activities of day " + day);
            } else if (view.equals("activity_detail")) {
                activityDetail(f, r);
            } else if (view.equals("daily_activity_complete")) {
                String id = user(f).getString("userID");
                JSONObject a = activity(need(f, "activityID"));
                need(f, "activity_day");
                boolean isNew = completed.get(id).add(a.getString("activityID"));
                r.put("message", isNew ? "Activity marked as complete" : "Activity was already complete");
            } else if (view.equals("activity_score")) {
                score(f, r, false);
            } else if (view.equals("activity_score_between_days")) {
                score(f, r, true);
            } else if (view.equals("about")) {
                copy(data.getJSONObject("about"), r);
                r.put("message", "About us");
            } else if (view.equals("contact20")) {
                r.put("contact", data.getJSONObject("contact"));
                r.put("message", "Contact details");
            } else if (view.equals("help")) {
                help(f, r);
            } else if (view.equals("type")) {
                JSONArray types = data.getJSONArray("types");
                JSONArray list = new JSONArray();
                for (int i = 0; i < types.length(); i++) {
                    JSONObject t = types.getJSONObject(i);
                    list.put(new JSONObject().put("dataID", t.getString("dataID"))
                            .put("name", t.getString("name")).put("image", t.getString("image")));
                }
                r.put("type_list", list);
                r.put("message", "Guideline types");
            } else if (view.equals("video_list")) {
                videoList(f, r);
            } else if (view.equals("notification_list")) {
                notifications(f, r);
            } else {
                throw new Fail("1", "Unknown view: " + view);
            }
            r.put("msgcode", "0");
        } catch (Fail e) {
            r.put("message", e.getMessage());
            r.put("msgcode", e.code);
        }
        return r;
    }

    private void login(Map<String, String> f, JSONObject r) throws Fail, JSONException {
        String phone = need(f, "phone").trim();
        String password = need(f, "password");
        for (JSONObject u : users.values()) {
            if (u.getString("phone").equals(phone) && u.getString("password").equals(password)) {
                r.put("userID", u.getString("userID"));
                r.put("name", u.getString("name"));
                r.put("email", u.getString("email"));
                r.put("phone", u.getString("phone"));
                r.put("message", "Login successful");
                return;
            }
        }
        throw new Fail("1", "Invalid phone or password");
    }

    private void dashboard(Map<String, String> f, JSONObject r) throws Fail, JSONException {
        String id = need(f, "userID");
        // A device without an id may send no deviceID; that counts as "".
        String device = f.containsKey("deviceID") ? f.get("deviceID") : "";
        JSONObject u = users.get(id);
        if (u == null) {
            throw new Fail("2", "User not found");
        }
        if (!devices.containsKey(id)) {
            devices.put(id, device);
        } else if (!devices.get(id).equals(device)) {
            throw new Fail("3", "Your account is in use on another device. Do you want to use it on this device?");
        }
        boolean hasPlan = plans.containsKey(id);
        copy(data.getJSONObject("dashboard"), r);
        r.put("display_popup", hasPlan ? "NO" : "YES");

        // Headings, title and message of the card come from the data; the three day cards are
        // days current-2, current-1 and current of the user.
        JSONObject card = new JSONObject();
        copy(data.getJSONObject("dashboard_card"), card);
        String[] names = {"first_", "second_", "third_"};
        int current = u.getInt("current_day");
        for (int i = 0; i < 3; i++) {
            int day = current - 2 + i;
            int[] c = day < MIN_DAY ? new int[] {0, 0} : count(activityRows(id, day, day));
            card.put(names[i] + "total_activity", String.valueOf(c[0]));
            card.put(names[i] + "total_complete_activity", String.valueOf(c[1]));
            card.put(names[i] + "total_complete_per", String.valueOf(percent(c)));
            card.put(names[i] + "day", String.valueOf(Math.max(day, 0)));
        }
        card.put("user_card_status_code", hasPlan ? "0" : "1");
        card.put("user_profile", u.optString("profile"));
        r.put("user_card_data", new JSONArray().put(card));
        r.put("message", "Dashboard");
    }

    private void activityDetail(Map<String, String> f, JSONObject r) throws Fail, JSONException {
        String id = user(f).getString("userID");
        JSONObject a = activity(need(f, "activityID"));
        need(f, "activity_day");
        r.put("use_status", completed.get(id).contains(a.getString("activityID")) ? "Yes" : "No");
        languages(r, "title_", a.getJSONObject("name"));
        languages(r, "desc_", a.getJSONObject("desc"));
        r.put("bg_image", a.getString("bg_image"));
        copy(data.getJSONObject("activity_texts"), r);
        for (String key : new String[] {"video_data", "audio_data", "image_data", "pdf_file"}) {
            JSONArray items = a.optJSONArray(key);
            JSONArray out = new JSONArray();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = new JSONObject();
                copy(items.getJSONObject(i), item);
                out.put(item.put("sr", String.valueOf(i + 1)));
            }
            r.put(key, out);
        }
        r.put("message", "Activity detail");
    }

    private void help(Map<String, String> f, JSONObject r) throws Fail, JSONException {
        user(f);
        String name = need(f, "name").trim();
        need(f, "email");
        String phone = need(f, "contact_no").trim();
        String message = need(f, "message").trim();
        if (name.isEmpty()) {
            throw new Fail("1", "Please enter your name");
        }
        if (!phone.matches("[0-9]{10}")) {
            throw new Fail("1", "Please enter a 10-digit phone number");
        }
        if (message.isEmpty()) {
            throw new Fail("1", "Please enter a message");
        }
        helpRequests.add(new LinkedHashMap<String, String>(f));
        r.put("message", "Thank you, we have received your request");
    }

    private void videoList(Map<String, String> f, JSONObject r) throws Fail, JSONException {
        String typeId = need(f, "typeID");
        JSONArray types = data.getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.getJSONObject(i);
            if (t.getString("dataID").equals(typeId)) {
                r.put("video_list", t.getJSONArray("videos"));
                r.put("message", "Videos of " + t.getString("name"));
                return;
            }
        }
        throw new Fail("1", "Unknown guideline type: " + typeId);
    }

    private void notifications(Map<String, String> f, JSONObject r) throws Fail, JSONException {
        user(f);
        int page;
        try {
            page = Integer.parseInt(need(f, "pagecode").trim());
        } catch (NumberFormatException e) {
            throw new Fail("1", "Bad page code");
        }
        JSONArray all = data.getJSONArray("notifications");
        int start = page * PAGE_SIZE;
        if (page < 0 || start >= all.length()) {
            throw new Fail("1", "No more notifications");
        }
        JSONArray list = new JSONArray();
        for (int i = start; i < all.length() && i < start + PAGE_SIZE; i++) {
            list.put(all.getJSONObject(i));
        }
        r.put("notification_list", list);
        r.put("message", "Notifications");
    }

    /** activity_score (one day, new_day) or, with range, activity_score_between_days (s_day..e_day). */
    private void score(Map<String, String> f, JSONObject r, boolean range) throws Fail, JSONException {
        JSONObject u = user(f);
        int current = u.getInt("current_day");
        // These three go with every reply for a known user, also the failing ones.
        r.put("min_days", String.valueOf(MIN_DAY));
        r.put("max_days", String.valueOf(maxDay));
        r.put("current_day", String.valueOf(current));
        int from;
        int to;
        if (range) {
            from = day(f, "s_day", MIN_DAY);
            to = day(f, "e_day", current);
            if (from > to) {
                throw new Fail("1", "Start day must not be after end day");
            }
        } else {
            from = day(f, "new_day", current);
            to = from;
        }
        JSONArray rows = activityRows(u.getString("userID"), from, to);
        int[] c = count(rows);
        JSONObject card = new JSONObject();
        card.put("day_title", from == to ? "Day " + from : "Day " + from + " - Day " + to);
        card.put("activity_desc", "You have completed " + c[1] + " of " + c[0] + " activities.");
        card.put("total_activity", String.valueOf(c[0]));
        card.put("total_complete_activity", String.valueOf(c[1]));
        card.put("total_complete_per", String.valueOf(percent(c)));
        card.put("total_remain_activity", String.valueOf(c[0] - c[1]));
        r.put("activity_list", rows);
        r.put("user_card_data", new JSONArray().put(card));
        r.put("message", "Score");
    }

    private JSONArray activityRows(String userId, int from, int to) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject a : activities) {
            int day = a.getInt("day");
            if (day >= from && day <= to) {
                JSONObject row = new JSONObject();
                row.put("activityID", a.getString("activityID"));
                languages(row, "name_", a.getJSONObject("name"));
                row.put("icon", a.getString("icon"));
                row.put("use_status", completed.get(userId).contains(a.getString("activityID")) ? "Yes" : "No");
                list.put(row);
            }
        }
        return list;
    }

    /** {number of activities, number completed} in rows made by activityRows. */
    private static int[] count(JSONArray rows) throws JSONException {
        int[] c = {rows.length(), 0};
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("use_status").equals("Yes")) {
                c[1]++;
            }
        }
        return c;
    }

    private static int percent(int[] c) {
        return c[0] == 0 ? 0 : c[1] * 100 / c[0];
    }

    private JSONObject user(Map<String, String> f) throws Fail {
        JSONObject u = users.get(need(f, "userID"));
        if (u == null) {
            throw new Fail("1", "User not found");
        }
        return u;
    }

    private JSONObject activity(String id) throws Fail, JSONException {
        for (JSONObject a : activities) {
            if (a.getString("activityID").equals(id)) {
                return a;
            }
        }
        throw new Fail("1", "Activity not found: " + id);
    }

    private int day(String text) throws Fail {
        try {
            int day = Integer.parseInt(text.trim());
            if (day >= MIN_DAY && day <= maxDay) {
                return day;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new Fail("1", "Please enter a day from " + MIN_DAY + " to " + maxDay);
    }

    /** The day in field name, or the given day when the field is empty. */
    private int day(Map<String, String> f, String name, int empty) throws Fail {
        String text = need(f, name).trim();
        return text.isEmpty() ? empty : day(text);
    }

    private static String need(Map<String, String> f, String name) throws Fail {
        String value = f.get(name);
        if (value == null) {
            throw new Fail("1", "Missing field: " + name);
        }
        return value;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }

    private static void languages(JSONObject out, String prefix, JSONObject texts) throws JSONException {
        out.put(prefix + "english", texts.getString("english"));
        out.put(prefix + "hindi", texts.getString("hindi"));
        out.put(prefix + "gujarati", texts.getString("gujarati"));
    }

    private static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
