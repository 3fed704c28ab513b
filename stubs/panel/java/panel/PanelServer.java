/*
 * Stand-in for the IPTV panel server the app talks to (player_api.php, xmltv.php, the stream paths
 * and the images). It is not the real panel: it answers from the data files in stubs/panel/data,
 * listens on 127.0.0.1 only, and computes every reply from the request and that data.
 */
package panel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A small HTTP server that stands in for the IPTV panel. Start it with {@link #start(int)} in a
 * test, or from the command line with {@link #main(String[])}.
 */
public class PanelServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern STREAM = Pattern.compile("^/(live|movie|series)/([^/]+)/([^/]+)/(\\d+)\\.(\\w+)$");

    private final HttpServer server;
    private final JsonArray accounts;
    private final JsonObject live, vod, series;
    private final Set<String> images = new HashSet<>();

    private PanelServer(HttpServer server, String dataDir) {
        this.server = server;
        accounts = read(dataDir, "accounts.json").getAsJsonArray("accounts");
        live = read(dataDir, "live.json");
        vod = read(dataDir, "vod.json");
        series = read(dataDir, "series.json");
        collectImages(live);
        collectImages(vod);
        collectImages(series);
    }

    /** Starts the server on 127.0.0.1 at the port (0 = a free port) with the default data. */
    public static PanelServer start(int port) {
        return start(port, null);
    }

    /**
     * Starts the server with the data in dataDir; null means the system property panel.data, else
     * stubs/panel/data under the working directory.
     */
    public static PanelServer start(int port, String dataDir) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            PanelServer panel = new PanelServer(http, dataDir);
            http.createContext("/", panel::handle);
            http.start();
            return panel;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** args[0] = port, args[1] = data folder (optional). */
    public static void main(String[] args) {
        PanelServer panel = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("panel listening on 127.0.0.1:" + panel.port());
    }

    private static JsonObject read(String dataDir, String name) {
        try {
            String dir = dataDir != null ? dataDir : System.getProperty("panel.data", "stubs/panel/data");
            Path file = Paths.get(dir, name);
            return new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void collectImages(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(en -> collectImages(en.getValue()));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::collectImages);
        } else if (e.isJsonPrimitive() && e.getAsString().endsWith(".png")) {
            images.add(e.getAsString());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/player_api.php")) {
                api(ex, params(ex));
            } else if (path.equals("/xmltv.php")) {
                xmltv(ex, params(ex));
            } else if (path.startsWith("/images/") && images.contains(path.substring(8))) {
                send(ex, 200, "image/png", png(path.substring(8)));
            } else if (STREAM.matcher(path).matches()) {
                stream(ex, STREAM.matcher(path));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- player_api.php ----

    private void api(HttpExchange ex, Map<String, String> p) throws IOException {
        JsonObject acc = account(p.get("username"), p.get("password"));
        String action = p.getOrDefault("action", "");
        if (acc == null) {
            // The account call answers 200 with auth 0 (what a login screen checks); actions 401.
            sendJson(ex, action.isEmpty() ? 200 : 401, authFailed());
        } else if (action.isEmpty() || expired(acc)) {
            JsonObject reply = new JsonObject();
            reply.add("user_info", userInfo(acc));
            if (action.isEmpty()) {
                reply.add("server_info", serverInfo(ex));
            }
            sendJson(ex, action.isEmpty() ? 200 : 403, reply);
        } else {
            JsonElement reply = action(action, p, host(ex));
            sendJson(ex, reply == null ? 404 : 200, reply == null ? new JsonObject() : reply);
        }
    }

    /** The reply to an action, or null for an unknown vod_id / series_id. */
    private JsonElement action(String action, Map<String, String> p, String host) {
        String cat = p.get("category_id");
        JsonArray list = new JsonArray();
        switch (action) {
            case "get_live_categories":
                return categories(live);
            case "get_vod_categories":
                return categories(vod);
            case "get_series_categories":
                return categories(series);
            case "get_live_streams":
                for (JsonElement e : live.getAsJsonArray("streams")) {
                    if (inCategory(e, cat)) {
                        list.add(liveStream(e.getAsJsonObject(), host));
                    }
                }
                return list;
            case "get_vod_streams":
                JsonArray movies = vod.getAsJsonArray("movies");
                for (int i = 0; i < movies.size(); i++) {
                    if (inCategory(movies.get(i), cat)) {
                        list.add(vodStream(movies.get(i).getAsJsonObject(), i + 1, host));
                    }
                }
                return list;
            case "get_series":
                JsonArray all = series.getAsJsonArray("series");
                for (int i = 0; i < all.size(); i++) {
                    if (inCategory(all.get(i), cat)) {
                        list.add(seriesItem(all.get(i).getAsJsonObject(), i + 1, host));
                    }
                }
                return list;
            case "get_vod_info":
                JsonObject movie = find(vod.getAsJsonArray("movies"), "stream_id", p.get("vod_id"));
                return movie == null ? null : vodInfo(movie, host);
            case "get_series_info":
                JsonObject show = find(series.getAsJsonArray("series"), "series_id", p.get("series_id"));
                return show == null ? null : seriesInfo(show, host);
            default:
                return list;
        }
    }

    private JsonObject account(String user, String pass) {
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("username").getAsString().equals(user) && a.get("password").getAsString().equals(pass)) {
                return a;
            }
        }
        return null;
    }

    private static boolean expired(JsonObject acc) {
        String exp = acc.get("exp_date").getAsString();
        return "Expired".equalsIgnoreCase(acc.get("status").getAsString())
                || (!exp.isEmpty() && Long.parseLong(exp) < System.currentTimeMillis() / 1000);
    }

    private static JsonObject authFailed() {
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("auth", 0);
        JsonObject reply = new JsonObject();
        reply.add("user_info", userInfo);
        return reply;
    }

    private static JsonObject userInfo(JsonObject acc) {
        JsonObject u = copy(acc, "username", "password", "message", "exp_date", "is_trial", "active_cons", "created_at",
                "max_connections", "allowed_output_formats");
        u.addProperty("auth", 1);
        u.addProperty("status", expired(acc) ? "Expired" : acc.get("status").getAsString());
        return u;
    }

    private JsonObject serverInfo(HttpExchange ex) {
        String host = host(ex);
        JsonObject s = new JsonObject();
        s.addProperty("url", host.substring(0, host.lastIndexOf(':')));
        s.addProperty("port", String.valueOf(port()));
        return s;
    }

    private static JsonArray categories(JsonObject data) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("parent_id", 0);
            out.add(c);
        }
        return out;
    }

    private static boolean inCategory(JsonElement item, String cat) {
        return cat == null || cat.isEmpty() || cat.equals(item.getAsJsonObject().get("category_id").getAsString());
    }

    private static JsonObject find(JsonArray items, String key, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject liveStream(JsonObject c, String host) {
        JsonObject o = copy(c, "num", "name", "stream_id", "epg_channel_id", "added", "category_id");
        o.addProperty("stream_type", "live");
        o.addProperty("stream_icon", image(host, c.get("stream_icon")));
        // tv_archive is fixed at 0 here, so no channel is offered with catch-up whatever the data
        // file holds; a real panel sets it per channel.
        o.addProperty("tv_archive", 0);
        empty(o, "custom_sid", "direct_source");
        return o;
    }

    private static JsonObject vodStream(JsonObject m, int num, String host) {
        JsonObject o = copy(m, "name", "stream_id", "rating", "added", "category_id", "container_extension");
        o.addProperty("num", num);
        o.addProperty("stream_type", "movie");
        o.addProperty("stream_icon", image(host, m.get("stream_icon")));
        o.addProperty("rating_5based", fiveBased(m));
        empty(o, "custom_sid", "direct_source");
        return o;
    }

    private static JsonObject vodInfo(JsonObject m, String host) {
        int secs = m.get("duration_secs").getAsInt();
        JsonObject info = copy(m, "tmdb_id", "name", "releasedate", "director", "cast", "plot", "genre", "rating");
        info.add("o_name", m.get("name"));
        info.add("actors", m.get("cast"));
        info.add("description", m.get("plot"));
        info.addProperty("cover_big", image(host, m.get("stream_icon")));
        info.addProperty("movie_image", image(host, m.get("stream_icon")));
        info.add("backdrop_path", images(host, m.getAsJsonArray("backdrop_path")));
        info.addProperty("episode_run_time", secs / 60);
        info.addProperty("duration_secs", secs);
        info.addProperty("duration", clock(secs));
        // bitrate is fixed at 0 here rather than measured from a media file, as a real panel does;
        // the same fixed 0 is given for episodes.
        info.addProperty("bitrate", 0);
        info.addProperty("rating_count_kinopoisk", 0);
        empty(info, "kinopoisk_url", "youtube_trailer", "age", "rating_mpaa", "rating_kinopoisk", "country", "imdb_id");
        JsonObject data = copy(m, "stream_id", "name", "added", "category_id", "container_extension");
        empty(data, "custom_sid", "direct_source");
        JsonObject reply = new JsonObject();
        reply.add("info", info);
        reply.add("movie_data", data);
        return reply;
    }

    /** A new object with the given keys of the item. */
    private static JsonObject copy(JsonObject item, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.add(key, item.get(key).deepCopy());
        }
        return o;
    }

    private static void empty(JsonObject o, String... keys) {
        for (String key : keys) {
            o.addProperty(key, "");
        }
    }

    /** The fields shared by a get_series element and the info object of get_series_info. */
    private static JsonObject seriesFields(JsonObject s, String host) {
        JsonObject o = copy(s, "name", "plot", "cast", "director", "genre", "releaseDate", "last_modified", "rating",
                "episode_run_time", "category_id");
        o.addProperty("cover", image(host, s.get("cover")));
        o.addProperty("rating_5based", fiveBased(s));
        o.add("backdrop_path", images(host, s.getAsJsonArray("backdrop_path")));
        o.addProperty("youtube_trailer", "");
        return o;
    }

    private static JsonObject seriesItem(JsonObject s, int num, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("num", num);
        o.add("series_id", s.get("series_id"));
        o.add("title", s.get("name"));
        seriesFields(s, host).entrySet().forEach(en -> o.add(en.getKey(), en.getValue()));
        return o;
    }

    private static JsonObject seriesInfo(JsonObject s, String host) {
        JsonObject episodes = new JsonObject();
        for (Map.Entry<String, JsonElement> season : s.getAsJsonObject("seasons").entrySet()) {
            JsonArray eps = season.getValue().getAsJsonArray();
            JsonArray list = new JsonArray();
            for (int i = 0; i < eps.size(); i++) {
                JsonObject e = eps.get(i).getAsJsonObject();
                int secs = e.get("duration_secs").getAsInt();
                JsonObject info = new JsonObject();
                info.addProperty("movie_image", image(host, s.get("cover")));
                info.add("plot", e.get("plot"));
                info.addProperty("duration_secs", secs);
                info.addProperty("duration", clock(secs));
                info.addProperty("bitrate", 0);
                info.add("name", e.get("title"));
                JsonObject ep = new JsonObject();
                ep.addProperty("id", e.get("id").getAsString());
                ep.addProperty("episode_num", i + 1);
                ep.add("title", e.get("title"));
                ep.add("container_extension", s.get("container_extension"));
                ep.add("info", info);
                ep.addProperty("custom_sid", "");
                ep.add("added", s.get("last_modified"));
                ep.addProperty("season", Integer.parseInt(season.getKey()));
                ep.addProperty("direct_source", "");
                list.add(ep);
            }
            episodes.add(season.getKey(), list);
        }
        JsonObject reply = new JsonObject();
        reply.add("info", seriesFields(s, host));
        reply.add("episodes", episodes);
        return reply;
    }

    private static String fiveBased(JsonObject item) {
        return String.valueOf(Math.round(Float.parseFloat(item.get("rating").getAsString()) * 5) / 10f);
    }

    private static String clock(int secs) {
        return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }

    // ---- xmltv.php ----

    private void xmltv(HttpExchange ex, Map<String, String> p) throws IOException {
        JsonObject acc = account(p.get("username"), p.get("password"));
        if (acc == null || expired(acc)) {
            send(ex, acc == null ? 401 : 403, "text/plain", new byte[0]);
            return;
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss Z");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The guide is made up on each request, unlike a real panel, which serves a stored
        // schedule: each channel's programmes from the data file are laid end to end from 30
        // minutes before the current minute. For example, at 12:00:40 UTC, first is 11:30:00, so a
        // 45-minute programme runs to 12:15:00 and the next one starts there.
        long first = (System.currentTimeMillis() / 60000 - 30) * 60000;
        JsonObject epg = live.getAsJsonObject("epg");
        StringBuilder channels = new StringBuilder();
        StringBuilder programmes = new StringBuilder();
        for (JsonElement e : live.getAsJsonArray("streams")) {
            JsonObject c = e.getAsJsonObject();
            String id = c.get("epg_channel_id").getAsString();
            channels.append("  <channel id=\"").append(xml(id)).append("\">\n    <display-name>")
                    .append(xml(c.get("name").getAsString())).append("</display-name>\n    <icon src=\"")
                    .append(xml(image(host(ex), c.get("stream_icon")))).append("\"/>\n  </channel>\n");
            long start = first;
            for (JsonElement pe : epg.has(id) ? epg.getAsJsonArray(id) : new JsonArray()) {
                JsonObject prog = pe.getAsJsonObject();
                long stop = start + prog.get("minutes").getAsLong() * 60000;
                programmes.append("  <programme start=\"").append(fmt.format(new Date(start)))
                        .append("\" stop=\"").append(fmt.format(new Date(stop)))
                        .append("\" channel=\"").append(xml(id)).append("\">\n    <title>")
                        .append(xml(prog.get("title").getAsString())).append("</title>\n    <desc>")
                        .append(xml(prog.get("description").getAsString())).append("</desc>\n  </programme>\n");
                start = stop;
            }
        }
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"panel stand-in\">\n"
                + channels + programmes + "</tv>\n";
        send(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- streams and images ----

    private void stream(HttpExchange ex, Matcher m) throws IOException {
        m.matches();
        JsonObject acc = account(m.group(2), m.group(3));
        if (acc == null || expired(acc)) {
            send(ex, acc == null ? 401 : 403, "text/plain", new byte[0]);
            return;
        }
        String id = m.group(4), ext = m.group(5);
        boolean known;
        if (m.group(1).equals("live")) {
            known = find(live.getAsJsonArray("streams"), "stream_id", id) != null;
        } else if (m.group(1).equals("movie")) {
            known = find(vod.getAsJsonArray("movies"), "stream_id", id) != null;
        } else {
            known = false;
            for (JsonElement s : series.getAsJsonArray("series")) {
                for (Map.Entry<String, JsonElement> season : s.getAsJsonObject().getAsJsonObject("seasons").entrySet()) {
                    known |= find(season.getValue().getAsJsonArray(), "id", id) != null;
                }
            }
        }
        if (!known) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            // One MPEG-TS null packet for the stream id: 0x47 sync byte, PID 0x1FFF, stuffing.
            byte[] packet = new byte[188];
            java.util.Arrays.fill(packet, (byte) 0xFF);
            packet[0] = 0x47;
            packet[1] = 0x1F;
            packet[3] = 0x10;
            send(ex, 200, ext.equals("ts") ? "video/mp2t" : "video/" + (ext.equals("mkv") ? "x-matroska" : ext), packet);
        }
    }

    private static String image(String host, JsonElement name) {
        return name == null || name.getAsString().isEmpty() ? "" : "http://" + host + "/images/" + name.getAsString();
    }

    private static JsonArray images(String host, JsonArray names) {
        JsonArray out = new JsonArray();
        names.forEach(n -> out.add(new JsonPrimitive(image(host, n))));
        return out;
    }

    /** A 16x16 PNG in one colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, name.hashCode() & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- HTTP helpers ----

    /** Query parameters plus, for a POST, the form fields of the body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String form, Map<String, String> p) throws IOException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** host:port as the client addressed this server, for the URLs in the replies. */
    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? "127.0.0.1:" + port() : host.contains(":") ? host : host + ":" + port();
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
