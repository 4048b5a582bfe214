/*
 * Stands in for the app's backend server (base address ".../on2" and its host: routes, spots,
 * coupons, notice board, app info, voices, images, shelters, earthquakes, push users, logs) and
 * for the weather service ("/data/2.5/weather"). Neither is reachable here, so this local server
 * answers on http://localhost:18080 (src/main/res/values/settings.xml) from the data files in
 * stubs/data (city 22215): it filters, pages and range-searches them for each request.
 * URL grammar: parameters are joined with '&' after the path (no '?', except the weather call).
 * Tests call ensureStarted() and may read what was logged at "/logs"; main() runs it alone until killed.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int PORT = 18080;
    static final int PAGE_SIZE = 20;
    static final String FREE_ROUTE = "0000000001";
    static final File DATA = new File(System.getProperty("stubserver.data", "stubs/data"));

    private static HttpServer server;
    private static boolean started;
    private static boolean verbose;
    private static JSONArray routes, spots, coupons, notices, shelters, quakes, weather;
    private static JSONObject langs, info;
    /** Push users by "userProjectKey/identificationId"; each holds its active_flg. */
    static final Map<String, JSONObject> PUSH_USERS = new ConcurrentHashMap<>();
    /** Error reports and coupon-saved logs received, in order. */
    static final List<String> LOGS = Collections.synchronizedList(new ArrayList<String>());

    private StubServer() {
    }

    /** Starts the server once; a port already taken counts as started (e.g. by main or another class loader). */
    public static synchronized void ensureStarted() {
        if (started) return;
        try {
            routes = new JSONArray(read("routes.json"));
            spots = new JSONArray(read("spots.json"));
            coupons = new JSONArray(read("coupons.json"));
            notices = new JSONArray(read("notices.json"));
            shelters = new JSONArray(read("shelters.json"));
            quakes = new JSONArray(read("earthquakes.json"));
            weather = new JSONArray(read("weather.json"));
            langs = new JSONObject(read("languages.json"));
            info = new JSONObject(read("info.json"));
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            started = true;
        } catch (BindException e) {
            started = true; // already served on this port
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        ensureStarted();
        if (server == null) {
            System.err.println("Port " + PORT + " is already in use");
            System.exit(1);
        }
        System.out.println("Stub server on http://localhost:" + PORT + " (base /on2), data " + DATA.getAbsolutePath());
        Thread.currentThread().join();
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        String path = ex.getRequestURI().getRawPath();
        try {
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            Object r;
            if (path.startsWith("/on2/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                r = api(path.substring(5), body, host);
            } else if (path.equals("/data/2.5/weather")) {
                r = weather(ex.getRequestURI().getRawQuery());
            } else if (path.equals("/logs")) { // what was logged so far, for the tests
                r = new JSONObject().put("logs", new JSONArray(new ArrayList<>(LOGS)));
            } else if (path.startsWith("/error/log/on2/")) {
                LOGS.add("error " + decode(path.substring(15)));
                r = ok();
            } else {
                r = media(path);
            }
            if (r instanceof File) {
                out = Files.readAllBytes(((File) r).toPath());
                type = r.toString().endsWith(".mp3") ? "audio/mpeg" : "image/png";
            } else if (r == null) {
                status = 404;
                out = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                out = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException | JSONException e) {
            status = 400;
            out = JSONObject.quote(String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Answers a path below the base address ("/on2/"), e.g. "route/city/22215&1&1&ja_JP". */
    static Object api(String rest, String body, String host) throws JSONException {
        String[] seg = rest.split("/");
        String[] p = seg[seg.length - 1].split("&", -1);
        for (int i = 0; i < p.length; i++) p[i] = decode(p[i]);
        String key = seg[0] + "/" + (seg.length > 1 ? seg[1].split("&")[0] : "");
        switch (key) {
            case "route/city":
                return routeList(p[0], p[1], p[2], p[3], host);
            case "lang/list":
                return new JSONObject().put("lang_info", langList(p[0]));
            case "info/app":
                return appInfo(seg[2], seg[3], seg[4]);
            case "log/test":
                LOGS.add("publish_deals " + seg[seg.length - 2] + " " + seg[seg.length - 1]);
                return ok();
            case "earthquake/info":
                return earthquakes(p[0], seg[2].startsWith("recode"));
            case "push/user":
                return push(rest.substring("push/user/".length()), body);
            default:
        }
        if (seg[0].equals("route") && seg.length == 3) {
            JSONObject route = find(routes, "route_no", seg[1]);
            String what = seg[2].split("&")[0];
            if (what.equals("road")) return routeRoad(route);
            if (what.equals("contents")) return routeContents(route, p[1]);
            if (what.equals("name")) return new JSONObject().put("route_name", route == null
                    ? new JSONArray() : new JSONArray().put(tr(route.get("name"), p[1])));
        }
        if (rest.startsWith("contents/search/")) {
            if (seg.length == 3) { // contents/search/{no}&{loc}
                JSONObject s = find(spots, "contents_no", p[0]);
                JSONArray a = new JSONArray();
                if (s != null) a.put(entry(s, p[1]));
                return new JSONObject().put("contents_info", a);
            }
            return search(seg[2], p, host);
        }
        if (rest.startsWith("contents/range/master/")) {
            JSONArray a = new JSONArray();
            for (JSONObject s : near(spots, seg[3], num(p[0]), num(p[1]), num(p[2]))) {
                a.put(entry(s, p[3], "floor_height", "uper_contents_no"));
            }
            return new JSONObject().put("contents_range", a);
        }
        if (rest.startsWith("contents/scorp/")) { // AR camera: mountains from afar, the rest within 1 km
            JSONArray a = new JSONArray();
            for (JSONObject s : near(spots, seg[2], num(p[0]), num(p[1]), 30000)) {
                String t = s.getString("type");
                if (!t.equals("01") && !t.equals("09") && dist(s, num(p[0]), num(p[1])) > 1000) continue;
                a.put(entry(s, p[2], "elevation", "floor_height", "uper_contents_no"));
            }
            return new JSONObject().put("contents_scorp", a);
        }
        if (rest.startsWith("contents/edict/")) return edict(seg[2], p, host);
        if (seg[0].equals("contents") && seg.length == 3 && seg[2].startsWith("voice")) {
            JSONObject s = find(spots, "contents_no", seg[1]);
            JSONArray a = new JSONArray();
            if (s != null && hasVoice(s)) a.put(voiceUrl(host, s, p[1]));
            return new JSONObject().put("contents_voice", a);
        }
        if (rest.startsWith("shop/contents/deals/search/detail/")) return detail(seg[5], p[0], p[1], host);
        if (rest.startsWith("shop/contents/deals/search/range/")) return dealsRange(seg[5], p, host);
        if (rest.startsWith("kinkyujicontents/detail/")) return shelterDetail(seg[2], p[0], p[1]);
        if (rest.startsWith("kinkyujicontents/range/master/")) return shelterRange(seg[3], p);
        return null;
    }

    // ---------------------------------------------------------------- routes

    static JSONObject routeList(String city, String time, String type, String loc, String host)
            throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject r : list(routes)) {
            if (!r.getString("city").equals(city)) continue;
            if (!all(time) && Integer.parseInt(time) != r.getInt("route_time_id")) continue;
            if (!all(type) && !r.getString("route_type").equals(type)) continue;
            if (!lang(r.get("name"), loc).startsWith(loc.substring(0, Math.min(2, loc.length())))) continue; // not offered in it
            String no = r.getString("route_no");
            a.put(new JSONObject().put("route_no", no).put("route_nm", tr(r.get("name"), loc))
                    .put("route_icon", host + "/photo/route/" + no + ".png").put("route_flg", r.getString("route_flg"))
                    .put("route_voice", host + "/voice/route/" + no + "_" + lang(r.get("name"), loc) + ".mp3")
                    .put("route_time_id", r.getInt("route_time_id")));
        }
        return new JSONObject().put("route_list", a);
    }

    static JSONObject routeRoad(JSONObject route) throws JSONException {
        JSONArray a = new JSONArray();
        JSONArray road = route == null ? new JSONArray() : route.getJSONArray("road");
        for (int i = 0; i < road.length(); i++) {
            a.put(new JSONObject().put("direction_seq", i + 1).put("latitude", road.getJSONArray(i).getDouble(0))
                    .put("longitude", road.getJSONArray(i).getDouble(1)));
        }
        return new JSONObject().put("route_road", a);
    }

    static JSONObject routeContents(JSONObject route, String loc) throws JSONException {
        JSONArray a = new JSONArray();
        JSONArray nos = route == null ? new JSONArray() : route.getJSONArray("contents");
        for (int i = 0; i < nos.length(); i++) {
            JSONObject s = find(spots, "contents_no", nos.getString(i));
            if (s == null) continue;
            a.put(entry(s, loc, "floor_height", "uper_contents_no").put("contents_seq", String.valueOf(i + 1)));
        }
        return new JSONObject().put("route_contents_list", a);
    }

    // ---------------------------------------------------------------- spots

    /** contents/search/{page}/{city}&{type}&{subtype}&{keyword}&{loc}& */
    static JSONObject search(String page, String[] p, String host) throws JSONException {
        List<JSONObject> hits = new ArrayList<>();
        String kw = p[3].toLowerCase();
        for (JSONObject s : list(spots)) {
            if (!s.getString("city").equals(p[0])) continue;
            if (!all(p[1]) && !s.getString("type").equals(p[1])) continue;
            if (!all(p[2]) && !s.getString("subtype").equals(p[2])) continue;
            if (!kw.isEmpty() && !s.getJSONObject("name").toString().toLowerCase().contains(kw)) continue;
            hits.add(s);
        }
        JSONArray a = new JSONArray();
        for (JSONObject s : page(hits, page)) {
            a.put(entry(s, p[4], "blurb").put("small_image_url", photoUrl(host, s)));
        }
        return new JSONObject().put("contents_search_list", a).put("contents_search_list_size", hits.size());
    }

    /** contents/edict/{page}/{city}&{type}&{loc}: notice-board entries of the spots of a type. */
    static JSONObject edict(String page, String[] p, String host) throws JSONException {
        List<JSONObject[]> hits = new ArrayList<>();
        for (JSONObject n : list(notices)) {
            JSONObject s = find(spots, "contents_no", n.getString("contents_no"));
            if (s == null || !s.getString("city").equals(p[0])) continue;
            if (!all(p[1]) && !s.getString("type").equals(p[1])) continue;
            hits.add(new JSONObject[] {n, s});
        }
        JSONArray a = new JSONArray();
        for (JSONObject[] h : page(hits, page)) {
            a.put(entry(h[1], p[2]).put("no", h[0].getString("no")).put("blurb", tr(h[0].get("blurb"), p[2]))
                    .put("small_image_url", photoUrl(host, h[1])));
        }
        return new JSONObject().put("edict_board_search_list", a).put("edict_board_search_list_size", hits.size());
    }

    /** shop/contents/deals/search/detail/{city}/{no}&{loc}& */
    static JSONObject detail(String city, String no, String loc, String host) throws JSONException {
        JSONObject s = find(spots, "contents_no", no);
        JSONArray a = new JSONArray();
        if (s != null && s.getString("city").equals(city)) {
            JSONObject d = entry(s, loc, "blurb", "outline", "main_info", "address1", "address2", "address3", "tel_no",
                    "url", "open_time", "shop_holiday", "admission_fee", "budget_avg_day", "budget_avg_night",
                    "credit_card_info", "toilet_info", "access_info", "floor_height", "uper_contents_no");
            putCoupon(d, activeCoupon(no), loc, host);
            a.put(d);
        }
        return new JSONObject().put("sound_url", s != null && hasVoice(s) ? voiceUrl(host, s, loc) : "")
                .put("move_url", "").put("server_url", host + "/").put("contents_deals_search_detail", a);
    }

    /** shop/contents/deals/search/range/{city}/{lat}&{lng}&{metres}&{loc}&: spots with a coupon valid now. */
    static JSONObject dealsRange(String city, String[] p, String host) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject s : near(spots, city, num(p[0]), num(p[1]), num(p[2]))) {
            JSONObject c = activeCoupon(s.getString("contents_no"));
            if (c == null) continue;
            JSONObject d = entry(s, p[3]);
            putCoupon(d, c, p[3], host);
            a.put(d);
        }
        return new JSONObject().put("contents_deals_search_range", a);
    }

    static JSONObject activeCoupon(String no) throws JSONException {
        String now = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
        for (JSONObject c : list(coupons)) {
            if (c.getString("contents_no").equals(no) && c.getString("start").compareTo(now) <= 0
                    && c.getString("end").compareTo(now) >= 0) {
                return c;
            }
        }
        return null;
    }

    static void putCoupon(JSONObject d, JSONObject c, String loc, String host) throws JSONException {
        // "yyyy/MM/dd HH:mm" -> date and "HH:mm:ss" (the coupon list's countdown parses the seconds)
        String[] start = c == null ? new String[] {"", ""} : (c.getString("start") + ":00").split(" ");
        String[] end = c == null ? new String[] {"", ""} : (c.getString("end") + ":00").split(" ");
        d.put("coupon", c == null ? "" : tr(c.get("coupon"), loc))
                .put("coupon_description", c == null ? "" : tr(c.get("description"), loc))
                .put("coupon_start_date", start[0]).put("coupon_start_time", start[1])
                .put("coupon_end_date", end[0]).put("coupon_end_time", end[1])
                .put("coupon_image_url", c == null ? "" : host + "/photo/coupon/" + c.getString("contents_no") + ".png");
    }

    /** A spot or shelter as the app reads it: number, name in loc, type, subtype, position and the texts of keys. */
    static JSONObject entry(JSONObject s, String loc, String... keys) throws JSONException {
        JSONObject o = new JSONObject().put("contents_no", s.getString("contents_no")).put("contents_nm", tr(s.get("name"), loc))
                .put("contents_type", s.getString("type")).put("contents_subtype", s.optString("subtype"))
                .put("latitude", s.getDouble("latitude")).put("longitude", s.getDouble("longitude"));
        for (String k : keys) o.put(k, tr(s.opt(k), loc));
        return o;
    }

    /** Large category (char 9 of contents_no) A or B has a voice guide. */
    static boolean hasVoice(JSONObject s) throws JSONException {
        char c = s.getString("contents_no").charAt(9);
        return c == 'A' || c == 'B';
    }

    static String voiceUrl(String host, JSONObject s, String loc) throws JSONException {
        return host + "/voice/contents/" + s.getString("contents_no") + "_" + lang(s.get("name"), loc) + ".mp3";
    }

    static String photoUrl(String host, JSONObject s) throws JSONException {
        String no = s.getString("contents_no");
        return host + "/photo/" + no + "/" + no + "_001.png";
    }

    // ---------------------------------------------------------------- town info

    static JSONArray langList(String city) throws JSONException {
        JSONArray a = new JSONArray();
        JSONArray l = langs.optJSONArray(city);
        for (int i = 0; l != null && i < l.length(); i++) a.put(new JSONObject().put("lang", l.getString(i)));
        return a;
    }

    static JSONObject appInfo(String city, String type, String loc) throws JSONException {
        JSONObject t = info.optJSONObject(city) == null ? null : info.getJSONObject(city).optJSONObject(type);
        JSONArray a = new JSONArray();
        if (t != null) a.put(new JSONObject().put("info_mng", tr(t, loc)));
        return new JSONObject().put("app_info", a);
    }

    /** earthquake/info[/recode]/{city}&: delay_time = now + the entry's offset; "info" gives the last hour, "recode" all. */
    static JSONObject earthquakes(String city, boolean history) throws JSONException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        List<JSONObject> q = list(quakes);
        q.sort(Comparator.comparingLong(e -> -e.optLong("delay_offset_s")));
        JSONArray a = new JSONArray();
        for (JSONObject e : q) {
            if (!e.getString("city").equals(city) || (!history && e.getLong("delay_offset_s") < -3600)) continue;
            JSONObject o = new JSONObject().put("postponement_time", f.format(new Date(now + 1000 * e.getLong("occurred_offset_s"))))
                    .put("delay_time", f.format(new Date(now + 1000 * e.getLong("delay_offset_s"))));
            for (String k : new String[] {"earthquake_id", "notification_type", "here_intensity_scale", "here_latitude",
                    "here_longitude", "focal_depth", "magnitude", "epicenter_name"}) {
                o.put(k, e.getString(k));
            }
            a.put(o);
        }
        return new JSONObject().put("earthquake_info", a);
    }

    static JSONObject shelterDetail(String city, String no, String loc) throws JSONException {
        JSONObject s = find(shelters, "contents_no", no);
        JSONArray a = new JSONArray();
        if (s != null && s.getString("city").equals(city)) {
            a.put(entry(s, loc, "zip_code", "address1", "address2", "tel_no", "url", "capacity", "car_parking"));
        }
        return new JSONObject().put("contents_info", a);
    }

    /**
     * kinkyujicontents/range/master/{city}/{lat}&{lng}&{loc}: shelters within 5 km, nearest first
     * (guidance sends its GPS fix, the shelter page the map centre it reported), and the nearest
     * designated shelter among them, if any.
     */
    static JSONObject shelterRange(String city, String[] p) throws JSONException {
        JSONArray areas = new JSONArray();
        JSONArray primary = new JSONArray();
        for (JSONObject s : near(shelters, city, num(p[0]), num(p[1]), 5000)) {
            if (!s.getBoolean("primary")) areas.put(entry(s, p[2]));
            else if (primary.length() == 0) primary.put(entry(s, p[2]));
        }
        return new JSONObject().put("shelter_info", areas).put("primary_shelter", primary);
    }

    // ---------------------------------------------------------------- push users

    static JSONObject push(String op, String body) throws JSONException {
        JSONObject in = new JSONObject(body.isEmpty() ? "{}" : body);
        String id = in.optString("identificationId");
        if (id.isEmpty()) return new JSONObject().put("result", "NG");
        String key = in.optString("userProjectKey") + "/" + id;
        JSONObject user = PUSH_USERS.get(key);
        if (op.equals("detail")) {
            JSONArray a = new JSONArray();
            if (user != null) a.put(new JSONObject().put("active_flg", user.getString("active_flg")));
            return new JSONObject().put("user", a);
        }
        if (!op.equals("regist") && !op.equals("active/update")) return null;
        JSONObject u = new JSONObject().put("device_id", in.optString("deviceId")).put("udid", in.optString("udid"))
                .put("active_flg", in.has("activeFlg") ? in.getString("activeFlg")
                        : user == null ? "false" : user.getString("active_flg"));
        PUSH_USERS.put(key, u);
        return ok();
    }

    // ---------------------------------------------------------------- weather and files

    /** W/data/2.5/weather?lat=..&lon=..&APPID=..: the nearest place in weather.json. */
    static JSONObject weather(String query) throws JSONException {
        // Only the lat and lon parameters are read, and APPID and any other parameter are ignored,
        // whereas the public weather service turns away a request that lacks a valid key.
        double lat = Double.NaN;
        double lon = Double.NaN;
        for (String kv : query.split("&")) {
            if (kv.startsWith("lat=")) lat = num(kv.substring(4));
            if (kv.startsWith("lon=")) lon = num(kv.substring(4));
        }
        JSONObject best = null;
        // The answer is the nearest entry of the fixed weather.json list, however far away it is,
        // rather than current conditions at the given position as the public service reports them.
        for (JSONObject w : list(weather)) {
            if (best == null || dist(w.getDouble("lat"), w.getDouble("lon"), lat, lon)
                    < dist(best.getDouble("lat"), best.getDouble("lon"), lat, lon)) {
                best = w;
            }
        }
        // The reply holds only name, one weather entry with its icon, and main.temp taken as
        // stored in temp_k; the public service's reply carries many more fields, such as
        // coordinates, wind and humidity.
        return new JSONObject().put("name", best.getString("name"))
                .put("weather", new JSONArray().put(new JSONObject().put("icon", best.getString("icon"))))
                .put("main", new JSONObject().put("temp", best.getDouble("temp_k")));
    }

    /** /photo/route/{route}.png, /photo/{no}/{no}_001.png, /photo/coupon/{no}.png, /img/*.png, /voice/{route|contents}/{id}_{loc}.mp3 */
    static File media(String path) throws JSONException {
        String[] seg = path.substring(1).split("/");
        File dir = new File(DATA, "media");
        if (path.equals("/img/no.png") || path.equals("/img/no_img.png")) return new File(dir, "noimage.png");
        if (seg.length == 3 && seg[0].equals("photo")) {
            String id = seg[2].replaceAll("(_001)?\\.png$", "");
            if (seg[1].equals("route") && (id.equals(FREE_ROUTE) || find(routes, "route_no", id) != null)) {
                return new File(dir, "route.png");
            }
            if (seg[1].equals("coupon") && find(coupons, "contents_no", id) != null) return new File(dir, "coupon.png");
            if (seg[1].equals(id) && seg[2].equals(id + "_001.png") && find(spots, "contents_no", id) != null) {
                return new File(dir, "photo.png");
            }
        }
        if (seg.length == 3 && seg[0].equals("voice") && seg[2].matches("[^_]+_[a-z]{2}_[A-Z]{2}\\.mp3")) {
            String id = seg[2].substring(0, seg[2].indexOf('_'));
            JSONObject s = find(spots, "contents_no", id);
            if (seg[1].equals("route") && (id.equals(FREE_ROUTE) || find(routes, "route_no", id) != null)
                    || seg[1].equals("contents") && s != null && hasVoice(s)) {
                return new File(dir, "voice.mp3");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "OK");
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static JSONObject find(JSONArray a, String key, String value) throws JSONException {
        for (JSONObject o : list(a)) {
            if (o.getString(key).equals(value)) return o;
        }
        return null;
    }


    /** Items of the city ("00000" = any) within metres of (lat, lng), nearest first. */
    static List<JSONObject> near(JSONArray a, String city, double lat, double lng, double metres)
            throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : list(a)) {
            if ((city.equals("00000") || o.getString("city").equals(city)) && dist(o, lat, lng) <= metres) {
                l.add(o);
            }
        }
        l.sort(Comparator.comparingDouble(o -> dist(o, lat, lng)));
        return l;
    }

    static <T> List<T> page(List<T> all, String page) {
        int from = Math.min(all.size(), Integer.parseInt(page) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static double dist(JSONObject o, double lat, double lng) {
        return dist(o.optDouble("latitude"), o.optDouble("longitude"), lat, lng);
    }

    /** Great-circle distance in metres. */
    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static double num(String s) {
        return Double.parseDouble(s.trim());
    }

    /** An empty, "0" or "null" code selects all. */
    static boolean all(String code) {
        return code.isEmpty() || code.equals("0") || code.equals("null");
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The language key used for a text: loc itself, else the same language, else ja_JP. */
    static String lang(Object text, String loc) {
        if (!(text instanceof JSONObject)) return loc;
        JSONObject m = (JSONObject) text;
        if (m.has(loc)) return loc;
        for (String k : new String[] {"ja_JP", "zh_CN", "zh_TW", "ko_KR", "en_US"}) {
            if (m.has(k) && loc.length() >= 2 && k.startsWith(loc.substring(0, 2))) return k;
        }
        return "ja_JP";
    }

    /** A text of the data: a plain string, or a map from language to string (see lang). */
    static String tr(Object text, String loc) {
        if (text instanceof JSONObject) return ((JSONObject) text).optString(lang(text, loc));
        return text == null || text == JSONObject.NULL ? "" : text.toString();
    }
}
