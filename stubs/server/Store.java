// Stand-in for the app's backend, part 2 of 2: its in-memory state (members, posts, trips, products, social data,
// orders, images), seeded from seed.json, and the JSON views the app reads (keys are the app's model field names).
// Keys starting with "_" and Password/ImageData/Authorization stay on the server.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public final class Store {
    public static final String HOST = "https://www.server.example";

    public final JsonObject configuration, allowances, exchangeRates;
    public final List<JsonObject> members, posts, trips, gps = new ArrayList<>(), categories, products, productLines,
            contests, promos, presentations, channels, comments = new ArrayList<>(), favorites = new ArrayList<>(),
            follows = new ArrayList<>(), events = new ArrayList<>(), orders = new ArrayList<>(),
            supportRequests = new ArrayList<>(), firebaseTokens = new ArrayList<>(), grantRequests = new ArrayList<>(),
            grants = new ArrayList<>(), invitations = new ArrayList<>(), blog;
    public final List<String> locationNames = new ArrayList<>();
    /** Session token to MemberID. */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** Image file name to bytes, served at HOST/img/name. */
    public final Map<String, byte[]> images = new HashMap<>();
    private int seq = 1000;

    Store() {
        JsonObject seed;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        configuration = seed.getAsJsonObject("configuration");
        allowances = seed.getAsJsonObject("allowances");
        exchangeRates = seed.getAsJsonObject("exchangeRates");
        members = list(seed, "members");
        posts = list(seed, "posts");
        trips = list(seed, "trips");
        categories = list(seed, "categories");
        products = list(seed, "products");
        productLines = list(seed, "productLines");
        contests = list(seed, "contests");
        promos = list(seed, "promos");
        presentations = list(seed, "presentations");
        channels = list(seed, "channels");
        blog = list(seed, "blog");
        seed.getAsJsonArray("locationNames").forEach(e -> locationNames.add(e.getAsString()));
        long now = System.currentTimeMillis();
        for (JsonObject m : members) {
            m.addProperty("ModifiedAt", now);
            setImage(m, "_Avatar", "m" + i(m, "MemberID"), picture(i(m, "MemberID"), 96, 96, "png"));
        }
        for (JsonObject p : posts) {
            if (!p.has("Visibility")) p.addProperty("Visibility", "1");
            p.addProperty("PostType", "None");
            p.addProperty("_Modified", l(p, "_Created"));
            setImage(p, "MainImage", "p" + i(p, "PropertyID"), picture(i(p, "PropertyID"), 640, 480, "jpg"));
        }
        for (JsonObject pl : productLines)
            setImage(pl, "_Image", "pl" + i(pl, "ProductLineID"), picture(i(pl, "ProductLineID") * 7, 480, 360, "jpg"));
        for (int n = 0; n < blog.size(); n++) images.put("b" + n + ".jpg", picture(n * 11 + 5, 480, 270, "jpg"));
        // Relations are replayed through the same operations the endpoints use, so counts and events agree.
        seed.getAsJsonArray("follows").forEach(e -> follow(member(e.getAsJsonArray().get(0).getAsInt()), e.getAsJsonArray().get(1).getAsInt()));
        seed.getAsJsonArray("favorites").forEach(e -> favorite(member(e.getAsJsonArray().get(0).getAsInt()), post(e.getAsJsonArray().get(1).getAsInt())));
        seed.getAsJsonArray("comments").forEach(e -> {
            JsonArray a = e.getAsJsonArray();
            JsonObject c = new JsonObject();
            c.addProperty("PropertyID", a.get(1).getAsInt());
            c.addProperty("Message", a.get(2).getAsString());
            comment(member(a.get(0).getAsInt()), c);
        });
        seed.getAsJsonArray("grants").forEach(e -> {
            JsonObject g = new JsonObject();
            g.addProperty("GrantID", newId());
            g.addProperty("MemberID", e.getAsJsonArray().get(0).getAsInt());
            g.addProperty("GranteeMemberID", e.getAsJsonArray().get(1).getAsInt());
            g.addProperty("Visibility", e.getAsJsonArray().get(2).getAsString());
            grants.add(g);
        });
        for (JsonObject c : contests)
            for (JsonElement w : c.getAsJsonArray("_Winners"))
                event("Winner", i(w.getAsJsonObject(), "MemberID"), 0, i(w.getAsJsonObject(), "PropertyID"), s(c, "Name"));
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    // ---- field access (missing or null reads as 0 / "" / false)

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : (int) e.getAsDouble();
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString()));
    }

    int newId() {
        return ++seq;
    }

    static JsonObject find(List<JsonObject> list, String key, Object value) {
        for (JsonObject o : list) if (s(o, key).equals(String.valueOf(value))) return o;
        return null;
    }

    JsonObject member(int id) {
        return find(members, "MemberID", id);
    }

    JsonObject memberByHandle(String handle) {
        for (JsonObject m : members)
            if (s(m, "Handle").equalsIgnoreCase(handle) || s(m, "Email").equalsIgnoreCase(handle) && !handle.isEmpty()) return m;
        return null;
    }

    JsonObject post(int id) {
        return find(posts, "PropertyID", id);
    }

    JsonObject trip(String uuid) {
        return find(trips, "TripUUID", uuid);
    }

    String login(JsonObject m) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, i(m, "MemberID"));
        return token;
    }

    // ---- images

    static String url(String name) {
        return name.isEmpty() ? null : HOST + "/img/" + name;
    }

    static String thumbUrl(String name) {
        return name.isEmpty() ? null : HOST + "/img/thumb/" + name;
    }

    /** Stores the bytes under a fresh name (so clients see a new Filename) and records it in o[key]. */
    void setImage(JsonObject o, String key, String base, byte[] bytes) {
        String name = base + "-" + newId() + (bytes.length > 1 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        images.put(name, bytes);
        o.addProperty(key, name);
        BufferedImage img = read(bytes);
        if (key.equals("MainImage")) {
            o.addProperty("ImageWidth", img == null ? 0 : img.getWidth());
            o.addProperty("ImageHeight", img == null ? 0 : img.getHeight());
        }
    }

    byte[] thumbnail(String name) {
        byte[] full = images.get(name);
        BufferedImage img = full == null ? null : read(full);
        if (img == null || img.getWidth() <= 200) return full;
        int h = Math.max(1, img.getHeight() * 200 / img.getWidth());
        BufferedImage t = new BufferedImage(200, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = t.createGraphics();
        g.drawImage(img, 0, 0, 200, h, null);
        g.dispose();
        return encode(t, name.endsWith(".png") ? "png" : "jpg");
    }

    private static BufferedImage read(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] encode(BufferedImage img, String format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A small generated picture: a two-colour gradient with a disc, coloured by n. */
    static byte[] picture(int n, int w, int h, String format) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new java.awt.GradientPaint(0, 0, Color.getHSBColor(n * 0.137f, 0.6f, 0.9f), w, h, Color.getHSBColor(n * 0.137f + 0.3f, 0.7f, 0.4f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(n * 0.137f + 0.5f, 0.3f, 1f));
        g.fillOval(w / 3, h / 4, w / 3, w / 3);
        g.dispose();
        return encode(img, format);
    }

    // ---- views sent to the app

    static JsonObject strip(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (!e.getKey().startsWith("_") && !e.getKey().matches("Password|ImageData|Authorization")) c.add(e.getKey(), e.getValue().deepCopy());
        return c;
    }

    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("E, MMMM d, yyyy h:mm a", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    JsonObject memberOut(JsonObject m) {
        JsonObject o = strip(m);
        int id = i(m, "MemberID");
        o.addProperty("UserID", id);
        o.addProperty("UserName", s(m, "Handle"));
        o.addProperty("ImageUrl", url(s(m, "_Avatar")));
        o.addProperty("Favorites", favorites.stream().filter(f -> i(f, "MemberID") == id)
                .map(f -> Integer.toHexString(i(f, "PropertyID"))).collect(Collectors.joining(",")));
        o.addProperty("ProductCount", posts.stream().filter(p -> i(p, "MemberID") == id && isProduct(p)).count());
        o.addProperty("NewEventCount", events.stream().filter(e -> i(e, "MemberID") == id && l(e, "Created") > l(m, "_EventsClearedAt")).count());
        o.addProperty("ApprovalStatusString", s(m, "ApprovalStatusString"));
        return o;
    }

    JsonObject postOut(JsonObject p, boolean withProducts) {
        JsonObject o = strip(p);
        int pid = i(p, "PropertyID");
        JsonObject m = member(i(p, "MemberID"));
        if (m != null) {
            o.addProperty("FirstName", s(m, "FirstName"));
            o.addProperty("LastName", s(m, "LastName"));
            o.addProperty("Handle", s(m, "Handle"));
            o.addProperty("MemberThumbnailHref", url(s(m, "_Avatar")));
        }
        o.addProperty("Created", date(l(p, "_Created")));
        o.addProperty("Modified", date(l(p, "_Modified")));
        o.addProperty("IsPost", true);
        o.addProperty("CommentCount", comments.stream().filter(c -> i(c, "PropertyID") == pid).count());
        o.addProperty("FavoriteCount", favorites.stream().filter(f -> i(f, "PropertyID") == pid).count());
        o.addProperty("LoungeCount", events.stream().filter(e -> i(e, "PropertyID") == pid && s(e, "EventTypeString").equals("Lounge")).count());
        JsonObject cat = find(categories, "CategoryID", i(p, "_CategoryID"));
        if (cat != null) o.addProperty("CategoryName", s(cat, "CategoryName"));
        JsonObject t = trip(s(p, "_TripUUID"));
        if (t != null) o.addProperty("TripName", s(t, "TripName"));
        o.addProperty("ImageHref", url(s(p, "MainImage")));
        o.addProperty("TileMaintainAspectHref", url(s(p, "MainImage")));
        o.addProperty("ThumbnailHref", thumbUrl(s(p, "MainImage")));
        o.addProperty("PostHref", HOST + "/photo/" + pid);
        if (withProducts) o.add("Products", productsOfLine(i(p, "ProductLineID")));
        return o;
    }

    JsonArray productsOfLine(int lineId) {
        JsonArray a = new JsonArray();
        products.stream().filter(x -> lineId != 0 && i(x, "ProductLineID") == lineId).forEach(x -> a.add(strip(x)));
        return a;
    }

    JsonObject lineOut(JsonObject pl) {
        JsonObject o = strip(pl);
        o.addProperty("TileMaintainAspectHref", url(s(pl, "_Image")));
        o.add("Products", productsOfLine(i(pl, "ProductLineID")));
        return o;
    }

    JsonObject tripOut(JsonObject t) {
        JsonObject o = strip(t);
        JsonObject m = member(i(t, "MemberID"));
        if (m != null) {
            o.addProperty("FirstName", s(m, "FirstName"));
            o.addProperty("LastName", s(m, "LastName"));
            o.addProperty("MemberThumbnailHref", url(s(m, "_Avatar")));
        }
        posts.stream().filter(p -> s(p, "_TripUUID").equals(s(t, "TripUUID"))).min(NEWEST).ifPresent(p -> {
            o.addProperty("ImageHref", url(s(p, "MainImage")));
            o.addProperty("ThumbnailHref", thumbUrl(s(p, "MainImage")));
        });
        return o;
    }

    JsonObject commentOut(JsonObject c) {
        JsonObject o = strip(c);
        JsonObject m = member(i(c, "MemberID"));
        if (m != null) {
            o.addProperty("FirstName", s(m, "FirstName"));
            o.addProperty("LastName", s(m, "LastName"));
            o.addProperty("MemberThumbnailHref", url(s(m, "_Avatar")));
        }
        return o;
    }

    JsonObject eventOut(JsonObject e) {
        JsonObject o = strip(e);
        JsonObject src = member(i(e, "SourceMemberID"));
        if (src != null) {
            o.addProperty("FirstName", s(src, "FirstName"));
            o.addProperty("LastName", s(src, "LastName"));
            o.addProperty("Handle", s(src, "Handle"));
            o.addProperty("SourceMemberThumbnailHref", url(s(src, "_Avatar")));
        }
        JsonObject p = post(i(e, "PropertyID"));
        if (p != null) o.addProperty("ThumbnailHref", thumbUrl(s(p, "MainImage")));
        return o;
    }

    JsonObject categoryOut(JsonObject c, String language) {
        JsonObject o = strip(c);
        JsonObject names = c.getAsJsonObject("_Names");
        if (language != null && names != null && names.has(language.toLowerCase(Locale.ROOT).split("[-_]")[0]))
            o.addProperty("CategoryName", s(names, language.toLowerCase(Locale.ROOT).split("[-_]")[0]));
        posts(p -> i(p, "_CategoryID") == i(c, "CategoryID") && isPublicPhotopia(p)).findFirst()
                .ifPresent(p -> o.addProperty("ThumbnailHref", thumbUrl(s(p, "MainImage"))));
        return o;
    }

    JsonObject presentationOut(JsonObject pr) {
        JsonObject o = strip(pr);
        JsonObject p = post(i(pr, "KeyImagePropertyID"));
        if (p != null) {
            JsonObject po = postOut(p, false);
            o.addProperty("PropertyID", i(p, "PropertyID"));
            o.addProperty("MemberID", i(p, "MemberID"));
            o.addProperty("MemberName", s(po, "FirstName") + " " + s(po, "LastName"));
            for (String k : new String[]{"MemberThumbnailHref:MemberImageHref", "ImageHref:ImageHref", "ThumbnailHref:ThumbnailHref", "TileMaintainAspectHref:TileMaintainAspectHref", "TripName:TripName"})
                if (po.has(k.split(":")[0])) o.add(k.split(":")[1], po.get(k.split(":")[0]));
        }
        return o;
    }

    JsonObject promoOut(JsonObject pr) {
        JsonObject o = strip(pr);
        posts(p -> i(p, "PromoID") == i(pr, "PromoID")).findFirst().ifPresent(p -> {
            o.addProperty("ImageHref", url(s(p, "MainImage")));
            o.addProperty("ThumbnailHref", thumbUrl(s(p, "MainImage")));
        });
        return o;
    }

    // ---- queries

    static final Comparator<JsonObject> NEWEST = Comparator.<JsonObject>comparingLong(p -> -l(p, "_Created")).thenComparingInt(p -> -i(p, "PropertyID"));

    /** Posts matching, newest first. */
    Stream<JsonObject> posts(Predicate<JsonObject> filter) {
        return posts.stream().filter(filter).sorted(NEWEST);
    }

    static boolean isPublic(JsonObject p) {
        return s(p, "Visibility").equals("1") && !s(p, "ProductStateString").equals("Disapproved");
    }

    static boolean isPublicPhotopia(JsonObject p) {
        return b(p, "_IsPhotopia") && isPublic(p) && s(p, "ProductStateString").matches("Product|ShareOnly");
    }

    static boolean isProduct(JsonObject p) {
        return isPublic(p) && s(p, "ProductStateString").equals("Product");
    }

    static boolean isFeatured(JsonObject p) {
        return isPublic(p) && s(p, "FeaturedStatusString").matches("Featured|Winner");
    }

    /** Public posts, the viewer's own, and those its owner granted the viewer at their visibility. */
    boolean visibleTo(JsonObject p, JsonObject me) {
        if (isPublic(p) || me != null && i(me, "MemberID") == i(p, "MemberID")) return true;
        return me != null && grants.stream().anyMatch(g -> i(g, "MemberID") == i(p, "MemberID")
                && i(g, "GranteeMemberID") == i(me, "MemberID") && s(g, "Visibility").equals(s(p, "Visibility")));
    }

    /** Every word of the query occurs in the post's texts or its owner's names. */
    boolean matches(JsonObject p, String query) {
        JsonObject o = postOut(p, false);
        String text = Stream.of("Caption", "Description", "Tags", "LocationName", "TripName", "Handle", "FirstName", "LastName", "CategoryName")
                .map(k -> s(o, k)).collect(Collectors.joining(" ")).toLowerCase(Locale.ROOT);
        return Stream.of(query.toLowerCase(Locale.ROOT).trim().split("[\\s,]+")).allMatch(text::contains);
    }

    Stream<JsonObject> followedBy(int memberId) {
        return follows.stream().filter(f -> i(f, "MemberID") == memberId).map(f -> member(i(f, "FollowedMemberID"))).filter(Objects::nonNull);
    }

    boolean follows(int memberId, int followedId) {
        return follows.stream().anyMatch(f -> i(f, "MemberID") == memberId && i(f, "FollowedMemberID") == followedId);
    }

    // ---- operations shared by endpoints and seeding

    void event(String type, int target, int source, int pid, String data) {
        if (target == 0 || target == source) return;
        JsonObject e = new JsonObject();
        e.addProperty("EventID", newId());
        e.addProperty("MemberID", target);
        e.addProperty("SourceMemberID", source);
        e.addProperty("PropertyID", pid);
        e.addProperty("EventTypeString", type);
        if (data != null) e.addProperty("Data", data);
        e.addProperty("Created", System.currentTimeMillis());
        events.add(0, e);
    }

    void follow(JsonObject me, int followedId) {
        if (follows(i(me, "MemberID"), followedId) || followedId == i(me, "MemberID")) return;
        JsonObject f = new JsonObject();
        f.addProperty("MemberID", i(me, "MemberID"));
        f.addProperty("FollowedMemberID", followedId);
        follows.add(f);
        event("Follow", followedId, i(me, "MemberID"), 0, null);
    }

    JsonObject favoriteOf(JsonObject me, int pid) {
        return favorites.stream().filter(f -> i(f, "MemberID") == i(me, "MemberID") && i(f, "PropertyID") == pid).findFirst().orElse(null);
    }

    void favorite(JsonObject me, JsonObject p) {
        if (favoriteOf(me, i(p, "PropertyID")) != null) return;
        JsonObject f = new JsonObject();
        f.addProperty("MemberID", i(me, "MemberID"));
        f.addProperty("PropertyID", i(p, "PropertyID"));
        f.addProperty("FavoriteMemberID", i(p, "MemberID"));
        favorites.add(0, f);
        event("Favorite", i(p, "MemberID"), i(me, "MemberID"), i(p, "PropertyID"), null);
    }

    void comment(JsonObject me, JsonObject body) {
        JsonObject p = post(i(body, "PropertyID"));
        JsonObject c = new JsonObject();
        c.addProperty("CommentID", newId());
        c.addProperty("PropertyID", i(p, "PropertyID"));
        c.addProperty("MemberID", i(me, "MemberID"));
        c.addProperty("ReplyToMemberID", i(body, "ReplyToMemberID"));
        c.addProperty("Message", s(body, "Message"));
        c.addProperty("Caption", s(body, "Caption"));
        c.addProperty("Created", System.currentTimeMillis());
        comments.add(c);
        event("Comment", i(p, "MemberID"), i(me, "MemberID"), i(p, "PropertyID"), s(body, "Message"));
        if (i(body, "ReplyToMemberID") != i(p, "MemberID"))
            event("Comment", i(body, "ReplyToMemberID"), i(me, "MemberID"), i(p, "PropertyID"), s(body, "Message"));
    }

    void deletePost(JsonObject p) {
        int pid = i(p, "PropertyID");
        posts.remove(p);
        comments.removeIf(c -> i(c, "PropertyID") == pid);
        favorites.removeIf(f -> i(f, "PropertyID") == pid);
        events.removeIf(e -> i(e, "PropertyID") == pid);
    }
}
