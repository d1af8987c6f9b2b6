// Backend stand-in (see README, "Stand-ins"): the catalog data (stubs/backend/catalog.json) and the
// answers computed from it, in the JSON shapes of the app's models (player/model, shared/model).
package com.jalberen.android.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Catalog {
    /** Thrown for a request the data cannot answer; Backend turns it into that HTTP status. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Failure(int status, String message) { super(message); this.status = status; }
    }

    static final Set<String> CONTENT_TYPES = Set.of("audio", "ebook", "video", "live_audio");

    final Path dir;
    private final JsonObject data;
    private final Map<String, JsonObject> tracks = new LinkedHashMap<>();
    private final Map<Long, JsonObject> assetTrack = new LinkedHashMap<>();
    private final Map<Long, JsonObject> assets = new LinkedHashMap<>();
    private final Map<Long, JsonObject> playlists = new LinkedHashMap<>();
    private final Map<Long, JsonObject> feeds = new LinkedHashMap<>();

    Catalog(Path dir) throws IOException {
        this.dir = dir;
        try (Reader r = Files.newBufferedReader(dir.resolve("catalog.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, JsonObject.class);
        }
        for (JsonElement e : data.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            tracks.put(str(t, "id"), t);
            for (JsonElement a : t.getAsJsonArray("assets")) {
                long id = a.getAsJsonObject().get("id").getAsLong();
                assets.put(id, a.getAsJsonObject());
                assetTrack.put(id, t);
            }
        }
        for (JsonElement e : data.getAsJsonArray("playlists")) playlists.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("feeds")) feeds.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
    }

    // ---- helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonElement orNull(String s) { return s == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(s); }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    /** Comma-separated list, trimmed, blanks dropped ("a, b," gives [a, b]); null gives []. */
    static List<String> csv(String s) {
        if (s == null) return List.of();
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    /** "all", "" or null give null (any type); a type's JSON name or enum name gives the JSON name. */
    static String contentType(String s) {
        if (s == null || s.isBlank() || s.trim().equalsIgnoreCase("all")) return null;
        String t = s.trim().toLowerCase(Locale.ROOT);
        if (!CONTENT_TYPES.contains(t)) throw new Failure(400, "unknown content_type '" + s + "'");
        return t;
    }

    static String image(String base, String file) { return file == null ? null : base + "/images/" + file; }

    static String media(String base, String file) { return base + "/media/" + file; }

    /** perms == null: no filtering; otherwise a track with a "permission" needs it in perms. */
    static boolean visible(JsonObject t, Set<String> perms) {
        String need = str(t, "permission");
        return need == null || perms == null || perms.contains(need);
    }

    private static boolean hasType(JsonObject t, String type) {
        if (type == null) return true;
        for (JsonElement a : t.getAsJsonArray("assets")) if (type.equals(str(a.getAsJsonObject(), "content_type"))) return true;
        return false;
    }

    private static boolean hasTag(JsonObject t, String slug) { return strings(t, "tags").contains(slug); }

    private List<JsonObject> select(Set<String> perms, Predicate<JsonObject> p) {
        return tracks.values().stream().filter(t -> visible(t, perms) && p.test(t)).collect(Collectors.toList());
    }

    JsonObject trackDef(String id) {
        JsonObject t = tracks.get(id);
        if (t == null) throw new Failure(404, "no track " + id);
        return t;
    }

    JsonObject assetDef(long id) {
        JsonObject a = assets.get(id);
        if (a == null) throw new Failure(404, "no asset " + id);
        return a;
    }

    JsonObject trackOfAsset(long id) { return assetTrack.get(id); }

    // ---- model shapes

    JsonObject tag(String slug) {
        for (JsonElement e : data.getAsJsonArray("tags")) if (slug.equals(str(e.getAsJsonObject(), "slug"))) return e.getAsJsonObject().deepCopy();
        return null;
    }

    /** player/model/Asset.kt */
    JsonObject asset(JsonObject a, int order, String base) {
        JsonObject o = new JsonObject();
        long id = a.get("id").getAsLong();
        o.addProperty("id", id);
        o.addProperty("content_type", str(a, "content_type"));
        o.addProperty("duration_ms", a.has("duration_ms") ? a.get("duration_ms").getAsLong() : 0L);
        o.addProperty("pages", a.has("pages") ? a.get("pages").getAsLong() : 0L);
        long size;
        try { size = Files.size(dir.resolve("media").resolve(str(a, "file"))); } catch (IOException e) { size = 0; }
        o.addProperty("filesize_bytes", size);
        o.addProperty("download_type", str(a, "download_type"));
        o.addProperty("download_url", base + "/api/assets/" + id + "/stream/");
        o.addProperty("media_type", str(a, "media_type"));
        o.addProperty("storage_media_type", str(a, "media_type"));
        o.addProperty("type", str(a, "type"));
        o.addProperty("name", str(a, "name"));
        o.addProperty("order", order);
        return o;
    }

    /** player/model/Track.kt */
    JsonObject track(JsonObject t, String base) {
        String id = str(t, "id");
        String img = image(base, str(t, "image"));
        String share = base + "/share/tracks/" + id;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("uri", base + "/api/tracks/" + id + "/");
        o.addProperty("name", str(t, "name"));
        o.addProperty("description", str(t, "description"));
        o.addProperty("share_url", share);
        JsonObject sh = new JsonObject();
        sh.addProperty("url", share);
        sh.addProperty("background_image", img);
        o.add("share", sh);
        o.addProperty("thumbnail", img);
        o.addProperty("tall_thumbnail", img);
        o.add("creator_thumbnail", orNull(image(base, str(t, "creator_image"))));
        o.addProperty("banner", img);
        o.add("video_snippet", orNull(str(t, "video_snippet") == null ? null : media(base, str(t, "video_snippet"))));
        o.addProperty("creator", str(t, "creator"));
        o.addProperty("is_paid", t.get("is_paid").getAsBoolean());
        o.addProperty("created", str(t, "created"));
        o.add("display_mode", JsonNull.INSTANCE);
        JsonArray as = new JsonArray();
        List<JsonObject> defs = new ArrayList<>();
        for (JsonElement a : t.getAsJsonArray("assets")) defs.add(a.getAsJsonObject());
        defs.sort(Comparator.comparing(a -> str(a, "type"))); // primary ("1") before secondary ("2")
        for (int i = 0; i < defs.size(); i++) as.add(asset(defs.get(i), i, base));
        o.add("assets", as);
        JsonArray extras = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("extra")) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            String uri = str(x, "uri");
            if (uri != null && uri.startsWith("share:")) x.addProperty("uri", base + "/share/tracks/" + uri.substring(6));
            extras.add(x);
        }
        o.add("extra", extras);
        JsonArray tags = new JsonArray();
        for (String slug : strings(t, "tags")) { JsonObject tg = tag(slug); if (tg != null) tags.add(tg); }
        o.add("tags", tags);
        o.addProperty("rating", str(t, "rating"));
        return o;
    }

    private JsonArray trackArray(List<JsonObject> defs, String base) {
        JsonArray a = new JsonArray();
        for (JsonObject t : defs) a.add(track(t, base));
        return a;
    }

    /** A playlist's tracks: its "tracks" ids, else every track with its "tag" or "content_type". */
    private List<JsonObject> playlistTracks(JsonObject p, Set<String> perms) {
        if (p.has("tracks")) {
            return strings(p, "tracks").stream().map(tracks::get)
                    .filter(t -> t != null && visible(t, perms)).collect(Collectors.toList());
        }
        String tag = str(p, "tag");
        String type = str(p, "content_type");
        return select(perms, t -> (tag == null || hasTag(t, tag)) && hasType(t, type));
    }

    /** RichPlaylist (flat Playlist fields, string id, + "tracks") or BrowsePlaylist (numeric id). */
    JsonObject playlist(long id, boolean rich, String base, Set<String> perms) {
        JsonObject p = playlists.get(id);
        if (p == null) throw new Failure(404, "no playlist " + id);
        JsonObject o = new JsonObject();
        if (rich) o.addProperty("id", String.valueOf(id)); else o.addProperty("id", id);
        o.addProperty("name", str(p, "name"));
        o.addProperty("image", image(base, str(p, "image")));
        o.add("tracks", trackArray(playlistTracks(p, perms), base));
        return o;
    }

    /** GET /api/playlists/: every playlist (or those in "ids"), empty ones left out. */
    JsonArray playlists(Map<String, String> q, String base, Set<String> perms) {
        List<String> ids = csv(q.get("ids"));
        JsonArray out = new JsonArray();
        for (long id : playlists.keySet()) {
            if (!ids.isEmpty() && !ids.contains(String.valueOf(id))) continue;
            JsonObject p = playlist(id, true, base, perms);
            if (p.getAsJsonArray("tracks").size() > 0) out.add(p);
        }
        return out;
    }

    /** GET /api/layouts/{endpointId}: the endpoint's playlists as RichPlaylists, empty ones left out. */
    JsonArray layout(String endpoint, String base, Set<String> perms) {
        JsonObject layouts = data.getAsJsonObject("layouts");
        if (!layouts.has(endpoint)) throw new Failure(404, "no layout " + endpoint);
        JsonArray out = new JsonArray();
        for (JsonElement e : layouts.getAsJsonArray(endpoint)) {
            JsonObject p = playlist(e.getAsLong(), true, base, perms);
            if (p.getAsJsonArray("tracks").size() > 0) out.add(p);
        }
        return out;
    }

    private static JsonObject resource(long id, String uri, String name, String banner) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("uri", uri);
        r.addProperty("name", name);
        r.addProperty("banner", banner);
        return r;
    }

    /**
     * GET /api/browse/{endpointId}: BrowseItemsHolder. Track rows whose tracks are all hidden are
     * left out; the history row holds the tracks of the recorded pings, newest first.
     */
    JsonObject browse(String endpoint, String base, Set<String> perms, List<JsonObject> pings, Instant lastPing) {
        JsonObject browse = data.getAsJsonObject("browse");
        if (!browse.has(endpoint)) throw new Failure(404, "no browse endpoint " + endpoint);
        JsonArray items = new JsonArray();
        for (JsonElement e : browse.getAsJsonArray(endpoint)) {
            JsonObject row = e.getAsJsonObject();
            String type = str(row, "type");
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("display_mode", str(row, "display_mode"));
            o.add("playlist", JsonNull.INSTANCE);
            o.add("playlists", new JsonArray());
            o.add("browse", JsonNull.INSTANCE);
            o.add("feed", JsonNull.INSTANCE);
            o.add("history", JsonNull.INSTANCE);
            switch (type) {
                case "tracks":
                case "playlist": {
                    JsonObject p = playlist(row.get("playlist").getAsLong(), false, base, perms);
                    if (p.getAsJsonArray("tracks").size() == 0) continue;
                    o.add("playlist", p);
                    break;
                }
                case "playlists": {
                    JsonArray ps = new JsonArray();
                    for (JsonElement id : row.getAsJsonArray("playlists")) {
                        JsonObject p = playlist(id.getAsLong(), false, base, perms);
                        if (p.getAsJsonArray("tracks").size() > 0) ps.add(p);
                    }
                    if (ps.size() == 0) continue;
                    o.add("playlists", ps);
                    break;
                }
                case "browse": {
                    JsonObject b = row.getAsJsonObject("browse");
                    long id = b.get("id").getAsLong();
                    o.add("browse", resource(id, base + "/api/browse/" + id, str(b, "name"), image(base, str(b, "image"))));
                    break;
                }
                case "feed": {
                    long id = row.get("feed").getAsLong();
                    JsonObject f = feeds.get(id);
                    if (f == null) throw new Failure(500, "browse row names no feed " + id);
                    o.add("feed", resource(id, base + "/api/feeds/" + id + "/", str(f, "name"), image(base, str(f, "image"))));
                    break;
                }
                case "history": {
                    JsonObject h = row.getAsJsonObject("history");
                    long id = h.get("id").getAsLong();
                    String img = image(base, str(h, "image"));
                    JsonObject r = resource(id, base + "/api/browse/" + endpoint, str(h, "name"), img);
                    Set<String> ids = new LinkedHashSet<>();
                    for (int i = pings.size() - 1; i >= 0; i--) ids.add(pings.get(i).get("track_id").getAsString());
                    List<JsonObject> ts = ids.stream().map(tracks::get)
                            .filter(t -> t != null && visible(t, perms)).collect(Collectors.toList());
                    r.add("modified", orNull(lastPing == null ? null : lastPing.toString()));
                    r.addProperty("image", img);
                    r.addProperty("thumbnail", img);
                    r.add("tracks", trackArray(ts, base));
                    o.add("history", r);
                    break;
                }
                default:
                    throw new Failure(500, "unknown browse row type " + type);
            }
            items.add(o);
        }
        JsonObject holder = new JsonObject();
        holder.add("items", items);
        return holder;
    }

    /** GET /api/search: TrackSearchResult; case-insensitive substring of name, description or creator. */
    JsonObject search(String query, String type, String base, Set<String> perms) {
        String ct = contentType(type);
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = needle.isEmpty() ? List.of() : select(perms, t -> hasType(t, ct)
                && (str(t, "name") + "\n" + str(t, "description") + "\n" + str(t, "creator")).toLowerCase(Locale.ROOT).contains(needle));
        JsonObject wrapper = new JsonObject();
        wrapper.add("tracks", trackArray(found, base));
        JsonObject o = new JsonObject();
        o.add("results", wrapper);
        return o;
    }

    /**
     * GET /api/tracks/: every track, narrowed by each parameter given: ids (in that order), tag or
     * tags (any of), content_type, asset_id or asset_ids (tracks holding the asset), query,
     * is_paid, creator. Other parameters are ignored.
     */
    JsonArray tracks(Map<String, String> q, String base, Set<String> perms) {
        List<String> ids = csv(q.get("ids"));
        List<String> tags = new ArrayList<>(csv(q.get("tag")));
        tags.addAll(csv(q.get("tags")));
        List<String> assetIds = new ArrayList<>(csv(q.get("asset_id")));
        assetIds.addAll(csv(q.get("asset_ids")));
        String ct = contentType(q.get("content_type"));
        String query = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        String paid = q.get("is_paid");
        String creator = q.get("creator");
        List<JsonObject> base0 = ids.isEmpty() ? new ArrayList<>(tracks.values())
                : ids.stream().map(tracks::get).filter(t -> t != null).collect(Collectors.toList());
        List<JsonObject> out = base0.stream().filter(t -> visible(t, perms)
                && (tags.isEmpty() || tags.stream().anyMatch(s -> hasTag(t, s)))
                && hasType(t, ct)
                && (assetIds.isEmpty() || assetIds.stream().anyMatch(a -> trackHasAsset(t, a)))
                && (query.isEmpty() || (str(t, "name") + "\n" + str(t, "description") + "\n" + str(t, "creator")).toLowerCase(Locale.ROOT).contains(query))
                && (paid == null || Boolean.parseBoolean(paid) == t.get("is_paid").getAsBoolean())
                && (creator == null || creator.equalsIgnoreCase(str(t, "creator"))))
                .collect(Collectors.toList());
        return trackArray(out, base);
    }

    private static boolean trackHasAsset(JsonObject t, String assetId) {
        for (JsonElement a : t.getAsJsonArray("assets")) if (a.getAsJsonObject().get("id").getAsString().equals(assetId)) return true;
        return false;
    }

    /** GET /api/tags/?slugs=a,b: those tags in that order; no slugs gives every tag. */
    JsonArray tags(String slugs) {
        JsonArray out = new JsonArray();
        List<String> wanted = csv(slugs);
        if (wanted.isEmpty()) {
            for (JsonElement e : data.getAsJsonArray("tags")) out.add(e.getAsJsonObject().deepCopy());
        } else {
            for (String s : wanted) { JsonObject t = tag(s); if (t != null) out.add(t); }
        }
        return out;
    }

    /** GET /api/configs/tabs/: List<MainTabConfig>, every field present, index = position. */
    JsonArray tabs(String base) {
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonElement e : data.getAsJsonArray("tabs")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = tabFields(t, index++, base);
            o.add("navbar_left", orNull(str(t, "navbar_left")));
            o.add("navbar_middle", orNull(str(t, "navbar_middle")));
            o.add("navbar_right", orNull(str(t, "navbar_right")));
            JsonArray subs = new JsonArray();
            int si = 0;
            if (t.has("subtabs")) for (JsonElement s : t.getAsJsonArray("subtabs")) subs.add(tabFields(s.getAsJsonObject(), si++, base));
            o.add("subtabs", subs);
            out.add(o);
        }
        return out;
    }

    private static JsonObject tabFields(JsonObject t, int index, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("type", str(t, "type"));
        o.add("icon_res", orNull(str(t, "icon_res")));
        o.add("label_ref", orNull(str(t, "label_ref")));
        o.addProperty("label", t.has("label") ? str(t, "label") : "");
        o.add("endpoint_id", orNull(str(t, "endpoint_id")));
        o.add("background_image", orNull(image(base, str(t, "background_image"))));
        o.addProperty("index", index);
        return o;
    }

    /**
     * GET /api/feeds/{id}/: FeedPage, newest tracks first. filters: comma-separated option values
     * (a "group:" prefix is allowed); within a group any selected option matches, across groups
     * all must. An option value is a content type or a tag slug. page is 1-based.
     */
    JsonObject feed(long id, String filters, int page, String base, Set<String> perms) {
        JsonObject f = feeds.get(id);
        if (f == null) throw new Failure(404, "no feed " + id);
        Set<String> selected = csv(filters).stream().map(s -> s.substring(s.indexOf(':') + 1).toLowerCase(Locale.ROOT)).collect(Collectors.toSet());
        List<List<String>> groups = new ArrayList<>();
        for (JsonElement g : f.getAsJsonArray("filters")) {
            List<String> chosen = new ArrayList<>();
            for (JsonElement opt : g.getAsJsonObject().getAsJsonArray("options")) {
                String v = str(opt.getAsJsonObject(), "value");
                if (selected.contains(v)) chosen.add(v);
            }
            if (!chosen.isEmpty()) groups.add(chosen);
        }
        List<JsonObject> all = select(perms, t -> groups.stream().allMatch(g -> g.stream()
                .anyMatch(v -> CONTENT_TYPES.contains(v) ? hasType(t, v) : hasTag(t, v))));
        all.sort(Comparator.comparing((JsonObject t) -> str(t, "created")).reversed());
        int size = f.has("page_size") ? f.get("page_size").getAsInt() : 10;
        if (page < 1) throw new Failure(400, "page must be 1 or more");
        int from = Math.min((page - 1) * size, all.size()), to = Math.min(from + size, all.size());
        List<String> slim = strings(f, "slim");
        JsonArray results = new JsonArray();
        for (JsonObject t : all.subList(from, to)) {
            JsonObject item = new JsonObject();
            item.addProperty("display_mode", slim.contains(str(t, "id")) ? 2 : 0);
            item.add("track", track(t, base));
            results.add(item);
        }
        String self = base + "/api/feeds/" + id + "/?filters=" + java.net.URLEncoder.encode(filters == null ? "" : filters, StandardCharsets.UTF_8) + "&page=";
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.add("next", orNull(to < all.size() ? self + (page + 1) : null));
        o.add("previous", orNull(page > 1 ? self + (page - 1) : null));
        o.add("filters", f.getAsJsonArray("filters").deepCopy());
        o.add("results", results);
        return o;
    }
}
