package feed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the two servers the app talks to, which can't be had here: the feed API
 * (GET v1/ads_config, v1/settings, v3/wallpaper) and the recommendation endpoint
 * (POST 2.0/json/{pid}/recommendations.get). It answers from the request and its own store of
 * articles, serves the thumbnails and article pages it hands out and counts the hits on every
 * path, event URLs included. The app reaches it through the wallpaper.server setting.
 */
public final class FeedServer implements Closeable {
    public static final int THUMB_WIDTH = 108, THUMB_HEIGHT = 192;

    /** An article of the store; ads are articles too, placed at a pager position. */
    public static final class Article {
        public final String id, name, branding, description, created;

        Article(String id, String name, String branding, String description, String created) {
            this.id = id;
            this.name = name;
            this.branding = branding;
            this.description = description;
            this.created = created;
        }
    }

    public final String pid = "wallpaper-" + UUID.randomUUID().toString().substring(0, 8);
    public final String key = UUID.randomUUID().toString();
    public volatile int interval = 1800;
    /** What v1/settings says of mobile data: the app's default for CONFIG_MOBILE_DATA. */
    public volatile boolean wifi = true;
    public final List<Article> articles = new CopyOnWriteArrayList<>();
    /** Ads by pager position, for v1/ads_config. */
    public final Map<Integer, Article> ads = new ConcurrentHashMap<>();
    public volatile long adsUpdatedAt = System.currentTimeMillis() / 1000;

    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, String> lastQuery = new ConcurrentHashMap<>();
    private final Map<String, String> sessionDevice = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> sentToDevice = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final Gson gson = new Gson();

    /** A store of the given number of articles, published an hour apart, newest first. */
    public FeedServer(int articleCount) throws IOException {
        SimpleDateFormat created = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'UTC'", Locale.UK);
        created.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        for (int i = 1; i <= articleCount; i++)
            articles.add(new Article("n" + i, "Story " + i + " of the day", "Feed Daily",
                    "What happened in story " + i + ", in a few lines.", created.format(now - i * 3600_000L)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base URL to give the app as its wallpaper.server setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    /** The query string of the last request on the path. */
    public String lastQuery(String path) {
        return lastQuery.get(path);
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestURI().getRawQuery() != null) lastQuery.put(path, ex.getRequestURI().getRawQuery());
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        try {
            if (path.equals("/v3/wallpaper")) {
                JsonObject o = new JsonObject();
                o.addProperty("pid", pid);
                o.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
                o.addProperty("key", key);
                o.addProperty("interval", interval);
                send(ex, 200, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/v1/settings")) {
                JsonObject o = new JsonObject();
                o.addProperty("url", url() + "/privacy.html?language=" + query(ex, "language"));
                o.addProperty("wifi", wifi);
                send(ex, 200, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/v1/ads_config")) {
                send(ex, 200, "application/json", gson.toJson(adsConfig()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/2.0/json/" + pid + "/recommendations.get") && ex.getRequestMethod().equals("POST")) {
                recommendations(ex);
            } else if (path.startsWith("/thumbs/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", thumbnail(path.substring(8, path.length() - 4)));
            } else if (path.startsWith("/articles/") || path.startsWith("/privacy")) {
                send(ex, 200, "text/html", ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/events/")) {
                send(ex, 200, "text/plain", new byte[0]);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject adsConfig() {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Article> e : ads.entrySet()) {
            Article a = e.getValue();
            JsonObject o = item(a, "ad");
            o.add("thumbnail", thumb(a));
            o.add("events", events("ad", String.valueOf(e.getKey())));
            o.addProperty("position", e.getKey());
            o.addProperty("raw_id", a.id);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("config_id", ads.size());
        o.addProperty("timestamp", System.currentTimeMillis() / 1000);
        o.addProperty("updated_at", adsUpdatedAt);
        o.add("list", list);
        return o;
    }

    /** recCount articles per placement that this device has not been sent, the newest first. */
    private void recommendations(HttpExchange ex) throws IOException {
        JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!key.equals(req.getAsJsonObject("app").get("apiKey").getAsString())) {
            send(ex, 403, "text/plain", "bad apiKey".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject user = req.getAsJsonObject("user");
        String session = user.get("session").getAsString();
        if (session.equals("init") || !sessionDevice.containsKey(session)) {
            session = UUID.randomUUID().toString();
            sessionDevice.put(session, user.get("device").getAsString());
        }
        Set<String> sent = sentToDevice.computeIfAbsent(sessionDevice.get(session), d -> new HashSet<>());
        JsonArray placements = new JsonArray();
        synchronized (sent) {
            for (JsonElement p : req.getAsJsonArray("placements")) {
                JsonObject placement = p.getAsJsonObject();
                String name = placement.get("name").getAsString();
                JsonArray list = new JsonArray();
                for (Article a : articles) {
                    if (list.size() >= placement.get("recCount").getAsInt()) break;
                    if (!sent.add(a.id)) continue;
                    JsonObject o = item(a, session);
                    JsonArray thumbs = new JsonArray();
                    thumbs.add(thumb(a));
                    o.add("thumbnail", thumbs);
                    o.addProperty("raw-id", a.id);
                    list.add(o);
                }
                JsonObject out = new JsonObject();
                out.addProperty("name", name);
                out.add("list", list);
                out.add("events", events(session, name));
                placements.add(out);
            }
        }
        JsonObject userOut = new JsonObject();
        userOut.addProperty("session", session);
        JsonObject res = new JsonObject();
        res.add("user", userOut);
        res.add("placements", placements);
        send(ex, 200, "application/json", gson.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject item(Article a, String session) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("branding", a.branding);
        o.addProperty("url", url() + "/articles/" + a.id + ".html?session=" + session);
        o.addProperty("description", a.description);
        o.addProperty("created", a.created);
        return o;
    }

    private JsonObject thumb(Article a) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url() + "/thumbs/" + a.id + ".png");
        o.addProperty("width", THUMB_WIDTH);
        o.addProperty("height", THUMB_HEIGHT);
        return o;
    }

    private JsonObject events(String session, String placement) {
        JsonObject o = new JsonObject();
        for (String type : new String[]{"available", "visible", "click"})
            o.addProperty(type, url() + "/events/" + type + "?session=" + session + "&placement=" + placement.replace(' ', '+'));
        return o;
    }

    /** A PNG of one solid colour, taken from the article's id. */
    private static byte[] thumbnail(String id) throws IOException {
        BufferedImage img = new BufferedImage(THUMB_WIDTH, THUMB_HEIGHT, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.6f, 0.55f);
        for (int y = 0; y < THUMB_HEIGHT; y++)
            for (int x = 0; x < THUMB_WIDTH; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null)
            for (String kv : q.split("&"))
                if (kv.startsWith(name + "=")) return kv.substring(name.length() + 1);
        return "";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
