// Backend stand-in (see README, "Stand-ins"): a small working replacement for the backend REST API
// (prototype/net/JalberenApi.kt), on the JDK's HTTP server, bound to 127.0.0.1. It answers from
// stubs/backend/catalog.json (see Catalog) and serves the placeholder images and media files.
package com.jalberen.android.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@link #start(int)} (0 = any free port); every URL in its answers is built from
 * {@link #baseUrl()}. The data folder is the system property {@code jalberen.backend.dir}, else the
 * first {@code stubs/backend} found from the working directory upwards.
 */
public final class Backend {
    /** How long a stream URL's key stays valid ("Expires" query parameter, epoch seconds). */
    static final long STREAM_LIFETIME_SECONDS = 6 * 3600;
    private static final String[] PING_FIELDS = {"track_id", "asset_id", "uuid", "length", "position", "timestamp", "session_id", "user_id"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final Catalog catalog;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().setPrettyPrinting().create();
    private final List<JsonObject> pings = new CopyOnWriteArrayList<>();
    private volatile Instant lastPing;

    private Backend(int port, Path dataDir) throws IOException {
        catalog = new Catalog(dataDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start(int port) {
        return start(port, defaultDataDir());
    }

    public static Backend start(int port, Path dataDir) {
        try {
            return new Backend(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port + " with data " + dataDir, e);
        }
    }

    /** e.g. "http://127.0.0.1:18080", no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The POST /api/pings/ bodies received so far, oldest first (copies). */
    public List<JsonObject> pings() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : pings) out.add(p.deepCopy());
        return out;
    }

    public void clearPings() { pings.clear(); lastPing = null; }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend b = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("Backend stand-in serving " + b.catalog.dir.toAbsolutePath() + " at " + b.baseUrl());
        new CountDownLatch(1).await();
    }

    static Path defaultDataDir() {
        String prop = System.getProperty("jalberen.backend.dir");
        if (prop != null) return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs").resolve("backend");
            if (Files.isRegularFile(d.resolve("catalog.json"))) return d;
        }
        throw new IllegalStateException("no stubs/backend/catalog.json above " + Paths.get("").toAbsolutePath()
                + "; set -Djalberen.backend.dir");
    }

    // ---- routing

    private static final Pattern RICH_PLAYLIST = Pattern.compile("/api/playlists/(\\d+)/");
    private static final Pattern PLAYLIST = Pattern.compile("/api/playlists/(\\d+)");
    private static final Pattern PLAYLISTS = Pattern.compile("/api/playlists/?");
    private static final Pattern TRACK = Pattern.compile("/api/tracks/([^/]+)/?");
    private static final Pattern TRACKS = Pattern.compile("/api/tracks/?");
    private static final Pattern TAGS = Pattern.compile("/api/tags/?");
    private static final Pattern LAYOUT = Pattern.compile("/api/layouts/([^/]+)/?");
    private static final Pattern BROWSE = Pattern.compile("/api/browse/([^/]+)/?");
    private static final Pattern SEARCH = Pattern.compile("/api/search/?");
    private static final Pattern FEED = Pattern.compile("/api/feeds/(\\d+)/?");
    private static final Pattern TABS = Pattern.compile("/api/configs/tabs/?");
    private static final Pattern PASSPHRASE = Pattern.compile("/api/assets/(\\d+)/download/?");
    private static final Pattern STREAM = Pattern.compile("/api/assets/(\\d+)/stream/?");
    private static final Pattern PINGS = Pattern.compile("/api/pings/?");
    private static final Pattern IMAGE = Pattern.compile("/images/([\\w.-]+)");
    private static final Pattern MEDIA = Pattern.compile("/media/([\\w.-]+)");
    private static final Pattern SHARE = Pattern.compile("/share/tracks/([^/]+)/?");

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String base = baseUrl();
            Matcher m;
            try {
                if (method.equals("POST") && PINGS.matcher(path).matches()) { ping(ex); return; }
                if (!method.equals("GET") && !method.equals("HEAD")) throw new Catalog.Failure(405, method + " not allowed on " + path);
                if ((m = IMAGE.matcher(path)).matches()) { file(ex, catalog.dir.resolve("images").resolve(m.group(1)), null); return; }
                if ((m = MEDIA.matcher(path)).matches()) { file(ex, catalog.dir.resolve("media").resolve(m.group(1)), q.get("Expires")); return; }
                JsonElement body;
                if ((m = RICH_PLAYLIST.matcher(path)).matches()) body = catalog.playlist(Long.parseLong(m.group(1)), true, base, perms(q, true));
                else if ((m = PLAYLIST.matcher(path)).matches()) body = catalog.playlist(Long.parseLong(m.group(1)), false, base, perms(q, true));
                else if (PLAYLISTS.matcher(path).matches()) body = catalog.playlists(q, base, perms(q, true));
                else if (TRACKS.matcher(path).matches()) body = catalog.tracks(q, base, perms(q, true));
                else if ((m = TRACK.matcher(path)).matches()) body = track(m.group(1), base, perms(q, false));
                else if (TAGS.matcher(path).matches()) body = catalog.tags(q.get("slugs"));
                else if ((m = LAYOUT.matcher(path)).matches()) body = catalog.layout(decode(m.group(1)), base, perms(q, true));
                else if ((m = BROWSE.matcher(path)).matches()) body = catalog.browse(decode(m.group(1)), base, perms(q, true), pings, lastPing);
                else if (SEARCH.matcher(path).matches()) body = catalog.search(q.get("query"), q.get("content_type"), base, perms(q, true));
                else if ((m = FEED.matcher(path)).matches()) body = catalog.feed(Long.parseLong(m.group(1)), q.get("filters"), intParam(q, "page", 1), base, perms(q, true));
                else if (TABS.matcher(path).matches()) body = catalog.tabs(base);
                else if ((m = PASSPHRASE.matcher(path)).matches()) body = passphrase(Long.parseLong(m.group(1)), q, base);
                else if ((m = STREAM.matcher(path)).matches()) body = streamUrl(Long.parseLong(m.group(1)), q, base);
                else if (PINGS.matcher(path).matches()) body = gson.toJsonTree(pings());
                else if ((m = SHARE.matcher(path)).matches()) { share(ex, decode(m.group(1))); return; }
                else throw new Catalog.Failure(404, "no endpoint " + path);
                send(ex, 200, gson.toJson(body));
            } catch (Catalog.Failure f) {
                JsonObject err = new JsonObject();
                err.addProperty("detail", f.getMessage());
                send(ex, f.status, gson.toJson(err));
            } catch (RuntimeException e) {
                JsonObject err = new JsonObject();
                err.addProperty("detail", "backend stand-in error: " + e);
                send(ex, 500, gson.toJson(err));
            }
        }
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** Query string to a map; a repeated key's values are joined with commas. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            q.merge(k, v, (a, b) -> a + "," + b);
        }
        return q;
    }

    private static int intParam(Map<String, String> q, String key, int dflt) {
        String v = q.get(key);
        if (v == null || v.isBlank()) return dflt;
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new Catalog.Failure(400, key + " is not a number"); }
    }

    /**
     * The granted permission ids (comma-separated "permissions"). For listings (strict) no
     * parameter means none granted, so a track that needs a permission is listed only when the
     * parameter names it. A track fetched by its id is filtered only when the parameter is given.
     */
    private static Set<String> perms(Map<String, String> q, boolean strict) {
        if (!q.containsKey("permissions")) return strict ? Set.of() : null;
        return new LinkedHashSet<>(Catalog.csv(q.get("permissions")));
    }

    private static String required(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isBlank()) throw new Catalog.Failure(400, key + " is required");
        return v;
    }

    private JsonObject track(String id, String base, Set<String> perms) {
        JsonObject t = catalog.trackDef(id);
        if (!Catalog.visible(t, perms)) throw new Catalog.Failure(404, "no track " + id);
        return catalog.track(t, base);
    }

    /** The media file's URL, valid until expires (epoch seconds). */
    private static String mediaKey(String base, JsonObject asset, long expires, String userId) {
        return Catalog.media(base, asset.get("file").getAsString()) + "?Expires=" + expires
                + "&asset_id=" + asset.get("id").getAsLong() + "&user_id=" + java.net.URLEncoder.encode(userId, StandardCharsets.UTF_8);
    }

    /** GET /api/assets/{id}/stream/?user_id&media_type: StreamUrl whose key is the media file's URL. */
    private JsonObject streamUrl(long assetId, Map<String, String> q, String base) {
        JsonObject a = catalog.assetDef(assetId);
        String userId = required(q, "user_id");
        String mediaType = q.get("media_type");
        Instant expiry = Instant.now().truncatedTo(ChronoUnit.SECONDS).plusSeconds(STREAM_LIFETIME_SECONDS);
        JsonObject o = new JsonObject();
        boolean ebook = "ebook".equals(a.get("content_type").getAsString());
        // media_type may name the asset's MIME type or its content type; another value is an error.
        if (mediaType != null && !mediaType.isBlank() && !mediaType.equals(a.get("media_type").getAsString())
                && !mediaType.equalsIgnoreCase(a.get("content_type").getAsString())) {
            o.addProperty("key", "");
            o.add("env", null);
            o.add("passphrase", null);
            o.add("expiry_date", null);
            o.addProperty("error", "asset " + assetId + " is " + a.get("media_type").getAsString() + ", not " + mediaType);
            return o;
        }
        o.addProperty("key", mediaKey(base, a, expiry.getEpochSecond(), userId));
        o.add("env", null);
        if (ebook) o.addProperty("passphrase", a.get("passphrase").getAsString()); else o.add("passphrase", null);
        o.addProperty("expiry_date", expiry.toString());
        o.add("error", null);
        return o;
    }

    /** GET /api/assets/{id}/download/?user_id: the ebook's Passphrase. */
    private JsonObject passphrase(long assetId, Map<String, String> q, String base) {
        JsonObject a = catalog.assetDef(assetId);
        String userId = required(q, "user_id");
        if (!"ebook".equals(a.get("content_type").getAsString())) throw new Catalog.Failure(404, "asset " + assetId + " is not an ebook");
        JsonObject o = new JsonObject();
        o.addProperty("key", mediaKey(base, a, Instant.now().getEpochSecond() + STREAM_LIFETIME_SECONDS, userId));
        o.add("env", null);
        o.addProperty("passphrase", a.get("passphrase").getAsString());
        return o;
    }

    /** POST /api/pings/: a ReportingPing; recorded when its fields are present and name a track's asset. */
    private void ping(HttpExchange ex) throws IOException {
        JsonObject p;
        try (InputStream in = ex.getRequestBody()) {
            p = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (JsonParseException | ClassCastException | IllegalStateException e) {
            throw new Catalog.Failure(400, "body is not a JSON object");
        }
        if (p == null) throw new Catalog.Failure(400, "empty body");
        for (String f : PING_FIELDS) if (!p.has(f) || p.get(f).isJsonNull()) throw new Catalog.Failure(400, f + " is required");
        JsonObject track;
        try {
            for (String f : new String[] {"track_id", "asset_id", "length", "position"}) p.get(f).getAsInt();
            track = catalog.trackOfAsset(p.get("asset_id").getAsLong());
        } catch (RuntimeException e) {
            throw new Catalog.Failure(400, "track_id, asset_id, length and position must be numbers");
        }
        if (track == null || !track.get("id").getAsString().equals(p.get("track_id").getAsString()))
            throw new Catalog.Failure(400, "asset " + p.get("asset_id") + " is not an asset of track " + p.get("track_id"));
        pings.add(p);
        lastPing = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        JsonObject ok = new JsonObject();
        ok.addProperty("uuid", p.get("uuid").getAsString());
        send(ex, 201, gson.toJson(ok));
    }

    private void share(HttpExchange ex, String id) throws IOException {
        JsonObject t = catalog.trackDef(id);
        String name = t.get("name").getAsString().replace("&", "&amp;").replace("<", "&lt;");
        byte[] html = ("<!doctype html><html><head><title>" + name + "</title></head><body><h1>" + name
                + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, ex.getRequestMethod().equals("HEAD") ? -1 : html.length);
        if (!ex.getRequestMethod().equals("HEAD")) ex.getResponseBody().write(html);
    }

    /** Serves a file, with single byte ranges; an "Expires" in the past (media URLs) gives 403. */
    private void file(HttpExchange ex, Path file, String expires) throws IOException {
        if (!Files.isRegularFile(file)) throw new Catalog.Failure(404, "no file " + file.getFileName());
        if (expires != null) {
            long until;
            try { until = Long.parseLong(expires); } catch (NumberFormatException e) { throw new Catalog.Failure(400, "bad Expires"); }
            if (until < Instant.now().getEpochSecond()) throw new Catalog.Failure(403, "stream URL expired");
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".epub") ? "application/epub+zip" : "application/octet-stream";
        long size = Files.size(file), from = 0, to = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) from = Math.max(0, size - Long.parseLong(m.group(2)));
            else { from = Long.parseLong(m.group(1)); if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2))); }
            if (from > to || from >= size) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long length = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (RandomAccessFile raf = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            raf.seek(from);
            byte[] buf = new byte[8192];
            for (long left = length; left > 0; ) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) ex.getResponseBody().write(bytes);
    }
}
