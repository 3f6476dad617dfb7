// Stand-in for the app's backend, part 1 of 2: an HTTPS server on 127.0.0.1:443 that answers every API host the app
// calls (names mapped by stubs/server/hosts through -Djdk.net.hosts.file), with the table of the app's endpoints and
// the work each does on the in-memory Store. Start it with ReplacementServer.start() (idempotent) or main(); its key
// store comes from keystore.sh (system property stubs.server.keystore, default target/stub-server/server.p12).
package stubs.server;

import static stubs.server.Store.b;
import static stubs.server.Store.d;
import static stubs.server.Store.find;
import static stubs.server.Store.i;
import static stubs.server.Store.isFeatured;
import static stubs.server.Store.isProduct;
import static stubs.server.Store.isPublic;
import static stubs.server.Store.isPublicPhotopia;
import static stubs.server.Store.l;
import static stubs.server.Store.s;
import static stubs.server.Store.strip;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {
    private static final String V = "/services/member/Voyage.svc/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Charset UTF8 = StandardCharsets.UTF_8, LATIN1 = StandardCharsets.ISO_8859_1;
    /** OPEN: token optional; AUTH: X-Authorization header required; FORM: X-Authorization form field required. */
    private static final int OPEN = 0, AUTH = 1, FORM = 2;
    private static final List<Route> ROUTES = new ArrayList<>();
    private static HttpServer server;
    private static Store store;

    private ReplacementServer() {
    }

    /** Starts the server once (later calls return the running one's store); returns its state. */
    public static synchronized Store start() {
        if (server != null) return store;
        // A server started from another class loader (another Robolectric sandbox) holds the port: take it over.
        Object other = System.getProperties().get("stubs.server.running");
        if (other instanceof HttpServer) ((HttpServer) other).stop(0);
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubs.server.keystore", "target/stub-server/server.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            store = new Store();
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", ReplacementServer::exchange);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            System.getProperties().put("stubs.server.running", s);
            return store;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    /** The running server's state (members, posts, orders, ...), starting it if needed. Lock on it while reading. */
    public static Store store() {
        return start();
    }

    public static void main(String[] args) {
        start();
        System.out.println("Replacement server on https://127.0.0.1:443 (" + store.members.size() + " members, " + store.posts.size() + " posts)");
    }

    // ---- HTTP plumbing

    private interface Handler {
        Object run(Req r) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final int auth;
        final Handler handler;

        Route(String method, String path, int auth, Handler handler) {
            this.method = method;
            this.path = Pattern.compile((path.startsWith("/") ? path : V + path).replace("#", "(-?\\d+)").replace("*", "([^/]*)"));
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** An error reply: status plus {"message": ...}. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A reply that is not plain JSON with status 200. */
    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    static final class Req {
        final HttpExchange x;
        final byte[] body;
        String[] g;
        JsonObject me;
        private Map<String, String> form;

        Req(HttpExchange x) throws IOException {
            this.x = x;
            body = x.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return x.getRequestHeaders().getFirst(name);
        }

        int headerInt(String name, int otherwise) {
            String v = header(name);
            return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v.trim());
        }

        int i(int group) {
            return Integer.parseInt(g[group]);
        }

        JsonElement jsonValue() {
            return JsonParser.parseString(new String(body, UTF8));
        }

        JsonObject json() {
            JsonElement e = jsonValue();
            if (!e.isJsonObject()) throw new Fail(400, "A JSON object was expected");
            return e.getAsJsonObject();
        }

        /** Form fields (application/x-www-form-urlencoded, or the same text with no content type). */
        Map<String, String> form(Charset charset) {
            if (form == null) form = parse(new String(body, LATIN1), charset);
            return form;
        }

        String f(String name) {
            return form(LATIN1).getOrDefault(name, "");
        }

        Map<String, String> query() {
            String q = x.getRequestURI().getRawQuery();
            return q == null ? new HashMap<>() : parse(q, UTF8);
        }
    }

    private static Map<String, String> parse(String text, Charset charset) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
        return out;
    }

    private static void exchange(HttpExchange x) throws IOException {
        Reply reply;
        try {
            Req r = new Req(x);
            synchronized (store) {
                reply = toReply(dispatch(r));
            }
        } catch (Fail f) {
            reply = error(f.status, f.getMessage());
        } catch (RuntimeException e) {
            boolean bad = e instanceof NumberFormatException || e instanceof IllegalStateException || e instanceof com.google.gson.JsonParseException;
            if (!bad) e.printStackTrace();
            reply = error(bad ? 400 : 500, (bad ? "Bad request: " : "Server error: ") + e);
        }
        x.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(x.getResponseHeaders()::set);
        x.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Reply(status, GSON.toJson(o).getBytes(UTF8), "application/json; charset=utf-8");
    }

    /** null: 204 (no object); Reply as is; anything else: 200 with it as JSON. */
    private static Reply toReply(Object result) {
        if (result instanceof Reply) return (Reply) result;
        if (result == null) return new Reply(204, new byte[0], "application/json; charset=utf-8");
        Reply r = new Reply(200, GSON.toJson(result).getBytes(UTF8), "application/json; charset=utf-8");
        r.headers.put("Cache-Control", "no-store");
        return r;
    }

    private static Object dispatch(Req r) throws IOException {
        String path = r.x.getRequestURI().getRawPath();
        boolean known = false;
        for (Route route : ROUTES) {
            Matcher m = route.path.matcher(path);
            if (!m.matches()) continue;
            known = true;
            if (!route.method.equals(r.x.getRequestMethod())) continue;
            r.g = new String[m.groupCount() + 1];
            for (int k = 1; k <= m.groupCount(); k++) r.g[k] = URLDecoder.decode(m.group(k), UTF8);
            r.me = memberFor(route.auth == FORM ? r.f("X-Authorization") : r.header("X-Authorization"));
            if (route.auth != OPEN && r.me == null) throw new Fail(401, "Not signed in");
            return route.handler.run(r);
        }
        throw new Fail(known ? 405 : 404, (known ? "Method not allowed: " : "No such endpoint: ") + path);
    }

    private static JsonObject memberFor(String token) {
        Integer id = token == null ? null : store.tokens.get(token);
        return id == null ? null : store.member(id);
    }

    private static void get(String path, int auth, Handler h) {
        ROUTES.add(new Route("GET", path, auth, h));
    }

    private static void post(String path, int auth, Handler h) {
        ROUTES.add(new Route("POST", path, auth, h));
    }

    // ---- helpers for the handlers

    private static <T> T need(T o, String what) {
        if (o == null) throw new Fail(404, "No such " + what);
        return o;
    }

    private static JsonObject own(JsonObject o, Req r, String what) {
        need(o, what);
        if (i(o, "MemberID") != i(r.me, "MemberID")) throw new Fail(403, "Not your " + what);
        return o;
    }

    private static int id(Req r) {
        return i(r.me, "MemberID");
    }

    private static int num(String s) {
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s.trim());
    }

    /** Paging: skip s, take n; a negative s or a non-positive n means no limit on that side. */
    private static <T> Stream<T> page(Stream<T> items, int s, int n) {
        Stream<T> out = s > 0 ? items.skip(s) : items;
        return n > 0 ? out.limit(n) : out;
    }

    private static JsonArray arr(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonArray postList(Stream<JsonObject> posts, int s, int n) {
        return arr(page(posts, s, n).map(p -> store.postOut(p, false)));
    }

    private static JsonArray postList(Predicate<JsonObject> filter, Req r) {
        return postList(store.posts(filter), r.i(r.g.length - 2), r.i(r.g.length - 1));
    }

    private static JsonArray withProducts(Stream<JsonObject> posts) {
        return arr(posts.map(p -> store.postOut(p, true)));
    }

    private static JsonObject me(Req r) {
        return store.memberOut(r.me);
    }

    /** Another member's record: without the contact and device fields. */
    private static JsonObject other(JsonObject m) {
        JsonObject o = store.memberOut(m);
        for (String k : new String[]{"Email", "PayPalEmail", "DeviceID", "GcmID", "FirebaseToken", "Favorites", "NewEventCount"}) o.remove(k);
        return o;
    }

    private static JsonObject ok() {
        return new JsonObject();
    }

    private static JsonObject signedIn(JsonObject m) {
        JsonObject o = store.memberOut(m);
        o.addProperty("Authorization", store.login(m));
        return o;
    }

    private static final Comparator<JsonObject> RECENT_TRIPS = Comparator.comparingLong(t -> -l(t, "Created"));

    /** Trips the caller may see, matching, newest first, paged by the o/m path strings. */
    private static JsonArray tripList(Req r, Predicate<JsonObject> filter, String o, String m) {
        return arr(page(store.trips.stream().filter(t -> store.visibleTo(t, r.me)).filter(filter).sorted(RECENT_TRIPS), num(o), num(m)).map(store::tripOut));
    }

    private static boolean active(JsonObject t) {
        return s(t, "TripState").matches("Started|Paused|StartedNoTracking");
    }

    private static boolean menu(JsonObject t) {
        return i(t, "IsOpen") == 5 || s(t, "TripState").equals("Album");
    }

    private static boolean tripOf(JsonObject p, String uuid) {
        return s(p, "_TripUUID").equals(uuid);
    }

    private static boolean now(JsonObject o) {
        long now = System.currentTimeMillis();
        return l(o, "StartAt") <= now && (l(o, "EndAt") == 0 || now <= l(o, "EndAt"));
    }

    private static JsonArray events(Stream<JsonObject> events, Req r) {
        return arr(page(events, r.headerInt("StartIndex", 0), r.headerInt("MaxRows", 0)).map(store::eventOut));
    }

    private static JsonArray commentsAfter(int pid, int cursor) {
        return arr(store.comments.stream().filter(c -> i(c, "PropertyID") == pid && i(c, "CommentID") > cursor)
                .sorted(Comparator.comparingInt(c -> -i(c, "CommentID"))).map(store::commentOut));
    }

    private static JsonArray products(Predicate<JsonObject> filter) {
        return arr(store.products.stream().filter(filter).map(Store::strip));
    }

    private static JsonObject friend(JsonObject m, String visibility) {
        JsonObject f = new JsonObject();
        f.addProperty("FullName", s(m, "FirstName") + " " + s(m, "LastName"));
        f.addProperty("Link", Store.HOST + "/member/" + s(m, "Handle"));
        f.addProperty("ImageUrl", Store.url(s(m, "_Avatar")));
        f.addProperty("About", s(m, "Description"));
        f.addProperty("MemberID", s(m, "MemberID"));
        f.addProperty("ProviderUserID", s(m, "ProviderUserID"));
        f.addProperty("Email", s(m, "Email"));
        f.addProperty("Visibility", visibility);
        return f;
    }

    private static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String state(String value, String allowed) {
        if (!value.matches(allowed)) throw new Fail(400, "Unknown state " + value);
        return value;
    }

    /** Moderators (seed flag _Moderator) approve others' posts and pick featured ones. */
    private static Req moderator(Req r) {
        if (!b(r.me, "_Moderator")) throw new Fail(403, "Only moderators can do that");
        return r;
    }

    /** Product state a member may set: Product needs automatic approval or a moderator, else it waits as Submitted. */
    private static String approved(JsonObject me, String state) {
        return state.equals("Product") && !s(me, "ApprovalStatusString").equals("Automatic") && !b(me, "_Moderator") ? "Submitted" : state;
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    /** The Member ProfileUpload creates: handle and password from the headers, profile from the body. */
    private static Object createMember(Req r, JsonObject body) {
        String handle = r.header("User-Name"), password = r.header("Password");
        if (handle == null || handle.trim().isEmpty() || password == null || password.isEmpty())
            throw new Fail(400, "User name and password are required");
        if (store.memberByHandle(handle.trim()) != null) throw new Fail(409, "That user name is taken");
        JsonObject m = new JsonObject();
        m.addProperty("MemberID", store.newId());
        m.addProperty("Handle", handle.trim());
        m.addProperty("Password", password);
        m.addProperty("MemberTypeName", "Starter");
        m.addProperty("ApprovalStatusString", "Pending");
        m.addProperty("ProviderID", "0");
        m.addProperty("DeviceID", r.header("Device-ID"));
        m.addProperty("GcmID", r.header("GcmManager-ID"));
        m.addProperty("JpegQuality", 85);
        m.addProperty("LongPixels", 2048);
        m.addProperty("IsVoyage", r.header("Photopia") == null && b(body, "IsVoyage"));
        store.members.add(m);
        updateProfile(m, body);
        store.event("Join", i(m, "MemberID"), 0, 0, null);
        return signedIn(m);
    }

    private static void updateProfile(JsonObject m, JsonObject body) {
        for (String k : new String[]{"FirstName", "LastName", "Email", "Description", "PayPalEmail", "VisibilityName"})
            if (!s(body, k).isEmpty()) m.addProperty(k, s(body, k));
        if (!s(body, "Password").isEmpty()) m.addProperty("Password", s(body, "Password"));
        if (body.has("IsVoyage")) m.addProperty("IsVoyage", b(body, "IsVoyage"));
        if (!s(body, "ImageData").isEmpty())
            store.setImage(m, "_Avatar", "m" + i(m, "MemberID"), Base64.getMimeDecoder().decode(s(body, "ImageData")));
        else if (!m.has("_Avatar")) store.setImage(m, "_Avatar", "m" + i(m, "MemberID"), Store.picture(i(m, "MemberID"), 96, 96, "png"));
        m.addProperty("ModifiedAt", System.currentTimeMillis());
    }

    /** Creates or updates a post from the upload JSON (Post.createJSON keys) and its image; replies PropertyID. */
    private static Reply upload(JsonObject j, byte[] image) {
        JsonObject me = memberFor(s(j, "PlaceUUID").split(",", 2)[0]);
        if (me == null) throw new Fail(401, "Not signed in");
        JsonObject p;
        if (i(j, "PropertyID") == 0) {
            p = new JsonObject();
            p.addProperty("PropertyID", store.newId());
            p.addProperty("MemberID", i(me, "MemberID"));
            p.addProperty("Visibility", "1");
            p.addProperty("FeaturedStatusString", "None");
            p.addProperty("ProductStateString", "None");
            p.addProperty("_Created", l(j, "CreatedLong") > 0 ? l(j, "CreatedLong") : System.currentTimeMillis());
            store.posts.add(p);
        } else {
            p = need(store.post(i(j, "PropertyID")), "post");
            if (i(p, "MemberID") != i(me, "MemberID")) throw new Fail(403, "Not your post");
        }
        for (String k : new String[]{"Caption", "Description", "Tags", "PostType"}) if (j.has(k)) p.addProperty(k, s(j, k));
        for (String k : new String[]{"Latitude", "Longitude", "Radius", "Markup"}) if (j.has(k)) p.addProperty(k, d(j, k));
        if (j.has("ContestID")) p.addProperty("ContestID", i(j, "ContestID"));
        if (j.has("IsExactMatch")) p.addProperty("IsExactMatch", b(j, "IsExactMatch"));
        if (j.has("IsPhotopia")) p.addProperty("_IsPhotopia", b(j, "IsPhotopia"));
        if (j.has("CategoryID")) p.addProperty("_CategoryID", i(j, "CategoryID"));
        if (j.has("Subsection")) p.addProperty("_Subsection", s(j, "Subsection"));
        if (!s(j, "ProductState").isEmpty()) p.addProperty("ProductStateString", approved(me, state(s(j, "ProductState"), "None|Product|Submitted|Disapproved|ShareOnly")));
        // A new photopia post comes without a state: shared only, or for sale once approved.
        else if (i(j, "PropertyID") == 0 && b(j, "IsPhotopia")) p.addProperty("ProductStateString", approved(me, s(j, "PostType").equals("ShareOnly") ? "ShareOnly" : "Product"));
        JsonObject trip = store.trip(s(j, "TripUUID"));
        if (trip == null && i(j, "TripID") != 0) trip = find(store.trips, "TripID", i(j, "TripID"));
        if (trip != null && i(trip, "MemberID") == i(me, "MemberID")) {
            p.addProperty("_TripUUID", s(trip, "TripUUID"));
            p.addProperty("LocationName", s(trip, "LocationName"));
        }
        p.addProperty("_Modified", System.currentTimeMillis());
        if (image != null && image.length > 0) store.setImage(p, "MainImage", "p" + i(p, "PropertyID"), image);
        Reply reply = new Reply(200, GSON.toJson(store.postOut(p, false)).getBytes(UTF8), "application/json; charset=utf-8");
        reply.headers.put("PropertyID", s(p, "PropertyID"));
        return reply;
    }

    /** Splits multipart/form-data into part name to bytes. */
    private static Map<String, byte[]> multipart(Req r) {
        String type = r.header("Content-Type");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!bm.find()) throw new Fail(400, "multipart boundary missing");
        byte[] delimiter = ("--" + bm.group(1)).getBytes(LATIN1);
        Map<String, byte[]> parts = new HashMap<>();
        int at = indexOf(r.body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < r.body.length && r.body[start] == '-' && r.body[start + 1] == '-') break;
            int next = indexOf(r.body, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(r.body, "\r\n\r\n".getBytes(LATIN1), start);
            String headers = new String(r.body, start, headersEnd - start, LATIN1);
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            int end = next - 2; // the CRLF before the delimiter belongs to it
            if (nm.find()) parts.put(nm.group(1), java.util.Arrays.copyOfRange(r.body, headersEnd + 4, Math.max(headersEnd + 4, end)));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int k = from; k <= data.length - pattern.length; k++) {
            for (int j = 0; j < pattern.length; j++) if (data[k + j] != pattern[j]) continue outer;
            return k;
        }
        return -1;
    }

    /** Posts for one home section, labelled with the section's name in LocationName. */
    private static void section(JsonArray out, String name, Stream<JsonObject> candidates) {
        candidates.findFirst().ifPresent(p -> {
            JsonObject o = store.postOut(p, false);
            o.addProperty("LocationName", name);
            out.add(o);
        });
    }

    /** Talk Photo posts: photos with a recorded talk (VideoHref), which the app plays in VideoActivity. */
    private static boolean talk(JsonObject p) {
        return isPublicPhotopia(p) && !s(p, "VideoHref").isEmpty();
    }

    private static JsonArray home(int memberId) {
        JsonArray out = new JsonArray();
        section(out, "TalkPhoto", store.posts(ReplacementServer::talk));
        section(out, "Featured", store.posts(Store::isFeatured));
        section(out, "Recent", store.posts(Store::isPublicPhotopia));
        section(out, "Faces", store.posts(p -> isPublicPhotopia(p) && !s(p, "_Subsection").isEmpty()));
        if (memberId > 0) section(out, "Following", store.posts(p -> isPublicPhotopia(p) && store.follows(memberId, i(p, "MemberID"))));
        return out;
    }

    private static Stream<JsonObject> favoritesOf(JsonObject me) {
        return store.favorites.stream().filter(f -> i(f, "MemberID") == i(me, "MemberID")).map(f -> store.post(i(f, "PropertyID")))
                .filter(p -> p != null && store.visibleTo(p, me));
    }

    private static Stream<JsonObject> membersWithProducts() {
        return store.members.stream().filter(m -> store.posts.stream().anyMatch(p -> i(p, "MemberID") == i(m, "MemberID") && isProduct(p)));
    }

    private static long lastProduct(JsonObject m) {
        return store.posts.stream().filter(p -> i(p, "MemberID") == i(m, "MemberID") && isProduct(p)).mapToLong(p -> l(p, "_Created")).max().orElse(0);
    }

    private static Object addOrder(Req r) {
        JsonObject o = r.json();
        if (s(o, "OrderUUID").isEmpty()) throw new Fail(400, "OrderUUID is required");
        if (!o.has("OrderItems") || o.getAsJsonArray("OrderItems").size() == 0) throw new Fail(400, "The order has no items");
        long now = System.currentTimeMillis();
        int orderId = store.newId();
        double subtotal = 0, shipping = 0;
        for (JsonElement e : o.getAsJsonArray("OrderItems")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = need(find(store.products, "ProductID", i(item, "ProductID")), "product " + i(item, "ProductID"));
            JsonObject p = need(store.post(i(item, "PropertyID")), "post " + i(item, "PropertyID"));
            int qty = Math.max(1, i(item, "Quantity"));
            double wholesale = d(product, "RetailPrice"), retail = cents(wholesale * (1 + d(p, "Markup")));
            item.addProperty("OrderID", orderId);
            item.addProperty("OrderDate", now);
            item.addProperty("Quantity", qty);
            item.addProperty("WholesalePrice", wholesale);
            item.addProperty("RetailPrice", retail);
            item.addProperty("Profit", cents((retail - wholesale) * qty));
            item.addProperty("Caption", s(p, "Caption"));
            item.add("Product", strip(product));
            subtotal += retail * qty;
            shipping = Math.max(shipping, d(product, "ShippingCost"));
        }
        o.addProperty("OrderID", orderId);
        o.addProperty("OrderDate", now);
        o.addProperty("Status", "Submitted");
        o.addProperty("Subtotal", cents(subtotal));
        o.addProperty("Shipping", cents(shipping));
        o.addProperty("Total", cents(subtotal + shipping + d(o, "Tax")));
        o.addProperty("_MemberID", id(r));
        store.orders.add(0, o);
        return strip(o);
    }

    private static JsonObject ownMemberPath(Req r) {
        if (num(r.g[1]) != id(r)) throw new Fail(403, "Only your own records");
        return r.me;
    }

    private static Reply text(String type, String body) {
        return new Reply(200, body.getBytes(UTF8), type);
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- the endpoint table (paths under /services/member/Voyage.svc/ unless absolute; # = int, * = segment)

    static {
        // Accounts and session
        post("/services/Profile.svc/Validate/", OPEN, r -> {
            String user = URLDecoder.decode(r.f("User-Name"), UTF8), password = URLDecoder.decode(r.f("Password"), UTF8);
            JsonObject m = store.memberByHandle(user);
            if (m == null || !s(m, "Password").equals(password)) throw new Fail(401, "Invalid login");
            m.addProperty("DeviceID", URLDecoder.decode(r.f("Device-ID"), UTF8));
            m.addProperty("GcmID", URLDecoder.decode(r.f("GcmManager-ID"), UTF8));
            return signedIn(m);
        });
        post("/services/Profile.svc/MobileLoginOrCreateOAuth/", OPEN, r -> {
            Map<String, String> f = r.form(UTF8);
            String provider = f.getOrDefault("ProviderID", "0"), token = f.getOrDefault("X-Authorization", "");
            String providerUser = provider.equals("2") && token.split(";").length > 1 ? token.split(";")[1] : token;
            if (providerUser.isEmpty()) throw new Fail(400, "No provider account");
            JsonObject m = store.members.stream().filter(x -> s(x, "ProviderID").equals(provider) && s(x, "ProviderUserID").equals(providerUser)).findFirst().orElse(null);
            boolean created = m == null;
            if (created) {
                m = new JsonObject();
                int id = store.newId();
                String base = (f.getOrDefault("FirstName", "") + f.getOrDefault("LastName", "")).replaceAll("\\W", "").toLowerCase(Locale.ROOT);
                m.addProperty("MemberID", id);
                m.addProperty("Handle", base.isEmpty() || store.memberByHandle(base) != null ? base + id : base);
                m.addProperty("Password", UUID.randomUUID().toString());
                m.addProperty("ProviderID", provider);
                m.addProperty("ProviderUserID", providerUser);
                m.addProperty("MemberTypeName", "Starter");
                m.addProperty("ApprovalStatusString", "Pending");
                m.addProperty("IsVoyage", !"true".equals(f.get("Photopia")));
                store.members.add(m);
                JsonObject body = new JsonObject();
                for (String k : new String[]{"FirstName", "LastName", "Email"}) body.addProperty(k, f.getOrDefault(k, ""));
                updateProfile(m, body);
                store.event("Join", id, 0, 0, null);
            }
            m.addProperty("DeviceID", f.getOrDefault("Device-ID", ""));
            m.addProperty("GcmID", f.getOrDefault("GcmManager-ID", ""));
            Reply reply = new Reply(created ? 201 : 200, GSON.toJson(signedIn(m)).getBytes(UTF8), "application/json; charset=utf-8");
            return reply;
        });
        post("/services/ProfileUpload.ashx", OPEN, r -> {
            JsonObject body = r.json();
            String token = r.header("X-Authorization");
            if (token == null || token.isEmpty()) return createMember(r, body);
            if (r.me == null) throw new Fail(401, "Not signed in");
            updateProfile(r.me, body);
            return me(r);
        });
        get("Logout/", AUTH, r -> {
            store.tokens.values().removeIf(v -> v == id(r));
            return ok();
        });
        get("gm/", AUTH, ReplacementServer::me);
        get("GetMember/*", AUTH, r -> other(need(store.member(num(r.g[1])), "member")));
        get("GetOpenMember/*", OPEN, r -> other(need(store.member(num(r.g[1])), "member")));
        get("GetMemberWithGrant/*", AUTH, r -> {
            JsonObject m = need(store.member(num(r.g[1])), "member");
            if (store.grants.stream().noneMatch(g -> i(g, "MemberID") == i(m, "MemberID") && i(g, "GranteeMemberID") == id(r)))
                throw new Fail(403, "No grant from that member");
            return other(m);
        });
        post("/api/Firebase/Post/", OPEN, r -> {
            JsonObject t = r.json();
            JsonObject m = need(store.member(num(s(t, "UserUUID"))), "member");
            store.firebaseTokens.removeIf(x -> s(x, "UserUUID").equals(s(t, "UserUUID")) && i(x, "AppID") == i(t, "AppID"));
            if (b(t, "DeleteMe")) m.remove("FirebaseToken");
            else {
                store.firebaseTokens.add(t);
                m.addProperty("FirebaseToken", s(t, "Token"));
            }
            return t;
        });
        get("UpdateGcmID/*", AUTH, r -> {
            r.me.addProperty("GcmID", r.g[1]);
            return me(r);
        });
        get("unot/#", AUTH, r -> {
            r.me.addProperty("_Notifications", r.i(1));
            return me(r);
        });
        get("ula/112", AUTH, r -> {
            r.me.addProperty("LastActiveAt", System.currentTimeMillis());
            return me(r);
        });
        get("gallow/", AUTH, r -> {
            JsonObject a = store.allowances.deepCopy();
            a.addProperty("PhotosUsed", store.posts.stream().filter(p -> i(p, "MemberID") == id(r)).count());
            a.addProperty("PhotopiaUsed", store.posts.stream().filter(p -> i(p, "MemberID") == id(r) && b(p, "_IsPhotopia")).count());
            a.addProperty("ApprovalStatusString", s(r.me, "ApprovalStatusString"));
            return a;
        });
        get("gpe/", AUTH, ReplacementServer::me);
        get("upe/*", AUTH, r -> {
            if (!r.g[1].contains("@")) throw new Fail(400, "Not an email address");
            r.me.addProperty("PayPalEmail", r.g[1]);
            return me(r);
        });
        post("SupportRequest/", AUTH, r -> {
            JsonObject q = r.json();
            q.addProperty("_MemberID", id(r));
            q.addProperty("_Created", System.currentTimeMillis());
            store.supportRequests.add(q);
            return ok();
        });
        get("GetConfiguration/", OPEN, r -> store.configuration);

        // Social: follows, favourites, comments, events, members
        get("fmem/#/2", AUTH, r -> {
            need(store.member(r.i(1)), "member");
            store.follow(r.me, r.i(1));
            return ok();
        });
        Handler unfollow = r -> {
            store.follows.removeIf(f -> i(f, "MemberID") == id(r) && i(f, "FollowedMemberID") == num(r.g[1]));
            return ok();
        };
        get("ufm/*", AUTH, unfollow);
        get("fm/*", AUTH, r -> {
            need(store.member(num(r.g[1])), "member");
            store.follow(r.me, num(r.g[1]));
            return ok();
        });
        get("gfmem/*/2", AUTH, r -> store.follows(id(r), num(r.g[1])) ? other(store.member(num(r.g[1]))) : null);
        get("gfcount/2", AUTH, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("FollowingCount", store.followedBy(id(r)).count());
            return o;
        });
        get("lfm/", AUTH, r -> arr(store.followedBy(id(r)).map(m -> {
            JsonObject o = new JsonObject();
            o.addProperty("FollowedMemberID", i(m, "MemberID"));
            o.addProperty("FollowingCount", store.followedBy(id(r)).count());
            return o;
        })));
        get("lfolm/#/#/2", AUTH, r -> arr(page(store.followedBy(id(r)), r.i(1), r.i(2)).map(ReplacementServer::other)));
        get("lmemf/#/#/2", AUTH, r -> arr(page(store.members.stream().filter(m -> store.follows(i(m, "MemberID"), id(r))), r.i(1), r.i(2)).map(ReplacementServer::other)));
        get("lfwing/#/#/2", AUTH, r -> postList(p -> isPublic(p) && store.follows(id(r), i(p, "MemberID")), r));
        get("afav/#", AUTH, r -> {
            store.favorite(r.me, need(store.post(r.i(1)), "post"));
            return ok();
        });
        get("gfav/#", AUTH, r -> {
            JsonObject f = store.favoriteOf(r.me, r.i(1));
            return f == null ? null : strip(f);
        });
        get("ListFavorites/", AUTH, r -> postList(favoritesOf(r.me), r.headerInt("StartIndex", 0), r.headerInt("MaxRows", 0)));
        get("lmyfav/#/#", AUTH, r -> postList(favoritesOf(r.me), r.i(1), r.i(2)));
        get("lfav/#/#", OPEN, r -> postList(store.posts(Store::isPublicPhotopia)
                .sorted(Comparator.comparingLong(p -> -store.favorites.stream().filter(f -> i(f, "PropertyID") == i(p, "PropertyID")).count())), r.i(1), r.i(2)));
        post("UpdateFavorites/", AUTH, r -> {
            List<Integer> wanted = new ArrayList<>();
            for (String hex : s(r.json(), "Favorites").split(",")) if (!hex.trim().isEmpty()) wanted.add(Integer.parseInt(hex.trim(), 16));
            store.favorites.removeIf(f -> i(f, "MemberID") == id(r) && !wanted.contains(i(f, "PropertyID")));
            for (int pid : wanted) if (store.post(pid) != null) store.favorite(r.me, store.post(pid));
            return me(r);
        });
        post("lc/", OPEN, r -> {
            JsonObject c = r.json();
            return commentsAfter(i(c, "PropertyID"), i(c, "CommentID"));
        });
        post("ac/", AUTH, r -> {
            JsonObject c = r.json();
            if (s(c, "Message").trim().isEmpty()) throw new Fail(400, "The comment is empty");
            need(store.post(i(c, "PropertyID")), "post");
            store.comment(r.me, c);
            return commentsAfter(i(c, "PropertyID"), i(c, "CommentID"));
        });
        get("lam/", AUTH, r -> events(store.events.stream().filter(e -> i(e, "MemberID") == id(r)), r));
        get("lbm/", AUTH, r -> events(store.events.stream().filter(e -> i(e, "SourceMemberID") == id(r)), r));
        get("lap/#/#/#", OPEN, r -> arr(page(store.events.stream().filter(e -> i(e, "PropertyID") == r.i(1)), r.i(2), r.i(3)).map(store::eventOut)));
        get("gnevt/", AUTH, ReplacementServer::me);
        get("clrevt/", AUTH, r -> {
            r.me.addProperty("_EventsClearedAt", System.currentTimeMillis());
            return ok();
        });
        get("gl/#", OPEN, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("LoungeCount", store.events.stream().filter(e -> i(e, "PropertyID") == r.i(1) && s(e, "EventTypeString").equals("Lounge")).count());
            return o;
        });
        get("alevt/#/#/*", AUTH, r -> {
            need(store.post(r.i(2)), "post");
            store.event("Lounge", r.i(1), id(r), r.i(2), r.g[3]);
            store.configuration.addProperty("LastLoungeActivity", System.currentTimeMillis());
            return ok();
        });
        get("smem/*", OPEN, r -> arr(store.members.stream().filter(m -> Stream.of("Handle", "FirstName", "LastName")
                .anyMatch(k -> s(m, k).toLowerCase(Locale.ROOT).contains(r.g[1].toLowerCase(Locale.ROOT).trim()))).map(ReplacementServer::other)));
        get("/api/Member/GetMP/*/*", OPEN, r -> arr(page(membersWithProducts().sorted(Comparator.comparingLong(m -> -lastProduct(m))), num(r.g[1]), num(r.g[2])).map(ReplacementServer::other)));
        get("/api/Member/GetMPByFirstName/*/*", OPEN, r -> arr(page(membersWithProducts().sorted(Comparator.comparing(m -> s(m, "FirstName"))), num(r.g[1]), num(r.g[2])).map(ReplacementServer::other)));
        get("/api/Member/GetMPNo/*/*", OPEN, r -> arr(page(store.members.stream().filter(m -> membersWithProducts().noneMatch(m::equals)), num(r.g[1]), num(r.g[2])).map(ReplacementServer::other)));
        post("FriendRequest/", AUTH, r -> {
            JsonObject q = r.json();
            JsonObject target = need(store.member(i(q, "MemberID")), "member");
            if (store.grantRequests.stream().anyMatch(x -> i(x, "MemberID") == i(target, "MemberID") && i(x, "GranteeMemberID") == id(r)))
                throw new Fail(409, "A request was already sent");
            q.addProperty("GrantID", store.newId());
            q.addProperty("GranteeMemberID", id(r));
            q.addProperty("IsRequest", true);
            store.grantRequests.add(q);
            return other(target);
        });
        get("GetFriendRequests/", AUTH, r -> arr(store.grantRequests.stream().filter(q -> i(q, "MemberID") == id(r)).map(q -> {
            JsonObject o = q.deepCopy();
            JsonObject from = store.member(i(q, "GranteeMemberID"));
            o.addProperty("FirstName", s(from, "FirstName"));
            o.addProperty("LastName", s(from, "LastName"));
            o.addProperty("ImageUrl", Store.url(s(from, "_Avatar")));
            return o;
        })));
        post("AddFriendRequests/", AUTH, r -> {
            for (JsonElement e : r.jsonValue().getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                store.grantRequests.removeIf(q -> i(q, "MemberID") == id(r) && (i(q, "GrantID") == i(g, "GrantID") || i(q, "GranteeMemberID") == i(g, "GranteeMemberID")));
                String visibility = !s(g, "Visibility").isEmpty() ? s(g, "Visibility") : s(g, "GranteeVisibilityID");
                store.grants.removeIf(x -> i(x, "MemberID") == id(r) && i(x, "GranteeMemberID") == i(g, "GranteeMemberID"));
                if (visibility.matches("[234]")) {
                    JsonObject grant = new JsonObject();
                    grant.addProperty("GrantID", store.newId());
                    grant.addProperty("MemberID", id(r));
                    grant.addProperty("GranteeMemberID", i(g, "GranteeMemberID"));
                    grant.addProperty("Visibility", visibility);
                    store.grants.add(grant);
                }
            }
            return me(r);
        });
        get("ListScrollingFriends/", AUTH, r -> arr(page(store.grants.stream().filter(g -> i(g, "MemberID") == id(r)),
                r.headerInt("StartIndex", 0), r.headerInt("MaxRows", 0)).map(g -> friend(store.member(i(g, "GranteeMemberID")), s(g, "Visibility")))));
        get("ListScrollingLatestMembers/", AUTH, r -> arr(page(store.members.stream().sorted(Comparator.comparingLong(m -> -l(m, "MemberID"))),
                r.headerInt("StartIndex", 0), r.headerInt("MaxRows", 0)).map(m -> friend(m, "1"))));
        post("AddInvitation/", AUTH, r -> {
            String provider = r.header("ProviderID"), providerUser = r.header("ProviderUserID");
            if (store.invitations.stream().anyMatch(v -> i(v, "_MemberID") == id(r) && s(v, "_ProviderID").equals(provider) && s(v, "_ProviderUserID").equals(providerUser)))
                throw new Fail(409, "The invitation was already sent");
            JsonObject v = new JsonObject();
            v.addProperty("GrantTokenID", store.newId());
            v.addProperty("_MemberID", id(r));
            v.addProperty("_FullName", r.header("Full-Name"));
            v.addProperty("_ProviderID", provider);
            v.addProperty("_ProviderUserID", providerUser);
            v.addProperty("_Visibility", r.header("Visibility"));
            store.invitations.add(v);
            return strip(v);
        });

        // Photopia and post lists
        Handler homeOpen = r -> home(-1);
        get("ghomephotopia/-1", OPEN, homeOpen);
        get("ghomephotopia/#", AUTH, r -> home(r.i(1)));
        get("lphotopia/#/#", OPEN, r -> postList(Store::isPublicPhotopia, r));
        get("lps/#/#", AUTH, r -> postList(p -> b(p, "_IsPhotopia") && s(p, "ProductStateString").equals("Submitted"), r));
        get("laphotopia/#/#", OPEN, r -> postList(p -> b(p, "_IsPhotopia") && isPublic(p), r));
        get("lfphotopia/#/#", OPEN, r -> postList(Store::isFeatured, r));
        get("ltalk/#/#", OPEN, r -> postList(ReplacementServer::talk, r));
        get("lptheme/#/#", OPEN, r -> postList(p -> isPublicPhotopia(p) && store.matches(p, s(store.configuration, "Theme")), r));
        get("lpsub/*/#/#", OPEN, r -> postList(p -> isPublicPhotopia(p) && s(p, "_Subsection").equalsIgnoreCase(r.g[1]), r));
        get("lpphrase/*/#/#", OPEN, r -> postList(p -> isPublicPhotopia(p) && store.matches(p, r.g[1]), r));
        get("lpcontest/#/#/#", OPEN, r -> postList(p -> isPublicPhotopia(p) && i(p, "ContestID") == r.i(1), r));
        get("lspcat/*/#/#", OPEN, r -> postList(p -> isPublicPhotopia(p) && i(p, "_CategoryID") == num(r.g[1]), r));
        get("scoll/*/#/#", OPEN, r -> postList(p -> isPublic(p) && store.matches(p, r.g[1]), r));
        get("sprod/*/#/#", OPEN, r -> postList(p -> isProduct(p) && store.matches(p, r.g[1]), r));
        get("sprodphot/*/#/#", AUTH, r -> postList(p -> isPublicPhotopia(p) && store.matches(p, r.g[1]), r));
        Handler memberPhotos = r -> postList(p -> i(p, "MemberID") == r.i(1) && store.visibleTo(p, r.me)
                && (r.i(2) == 0 || b(p, "_IsPhotopia") && (r.me != null && r.i(1) == id(r) || isPublicPhotopia(p))), r);
        get("lmp/#/#/#/#", AUTH, memberPhotos);
        get("lmpopen/#/#/#/#", OPEN, memberPhotos);
        get("GetTripPost/*", AUTH, r -> store.postOut(visiblePost(r), false));
        get("GetOpenTripPost/*", OPEN, r -> store.postOut(visiblePost(r), false));
        get("GetTripPostWithProducts/*", AUTH, r -> store.postOut(visiblePost(r), true));
        get("GetOpenTripPostWithProducts/*", OPEN, r -> store.postOut(visiblePost(r), true));
        Handler tripPosts = r -> postList(store.posts(p -> tripOf(p, r.g[1]) && store.visibleTo(p, r.me)), 0, 0);
        get("ListMostRecentTripPosts/*", AUTH, tripPosts);
        get("ListMostRecentOpenTripPosts/*", OPEN, tripPosts);
        get("ListMenuTripPosts/*", OPEN, tripPosts);
        Handler tripProducts = r -> withProducts(store.posts(p -> tripOf(p, r.g[1]) && isProduct(p)));
        get("ListPostsWithProducts/*", AUTH, tripProducts);
        get("ListOpenPostsWithProducts/*", OPEN, tripProducts);
        get("ListMemberProductPosts/*/#/#", OPEN, r -> postList(p -> i(p, "MemberID") == num(r.g[1]) && isProduct(p), r));
        get("ListAllMenuTripPostsWithProducts/#/#", OPEN, r -> withProducts(page(store.posts(p -> isProduct(p)
                && store.trip(s(p, "_TripUUID")) != null && menu(store.trip(s(p, "_TripUUID")))), r.i(1), r.i(2))));
        get("ListPromoPostsWithProducts/*", OPEN, r -> withProducts(store.posts(p -> isProduct(p) && i(p, "PromoID") == num(r.g[1]))));
        get("ListPostsForProductLine/*", OPEN, r -> postList(store.posts(p -> isProduct(p) && i(p, "ProductLineID") == num(r.g[1])), 0, 0));
        get("grandphotopia/", OPEN, r -> shuffled(Store::isPublicPhotopia));
        get("grandfeatphotopia/", OPEN, r -> shuffled(Store::isFeatured));
        get("lrecphotopia/#", OPEN, r -> postList(store.posts(Store::isPublicPhotopia).sorted(Comparator.comparingLong(p -> -l(store.postOut(p, false), "FavoriteCount")
                - l(store.postOut(p, false), "CommentCount"))), 0, r.i(1)));
        get("lpfpres/*", AUTH, r -> {
            need(find(store.presentations, "TripUUID", r.g[1]), "presentation");
            return postList(store.posts(p -> tripOf(p, r.g[1]) && store.visibleTo(p, r.me)), 0, 0);
        });

        // Post moderation and reference data
        get("upst/#/*/*/*", AUTH, r -> {
            JsonObject p = need(store.post(r.i(1)), "post");
            if (i(p, "MemberID") != id(r)) moderator(r);
            p.addProperty("ProductStateString", approved(r.me, state(r.g[2], "None|Product|Submitted|Disapproved|ShareOnly")));
            p.addProperty("_Promoted", r.g[3].equals("Y"));
            p.addProperty("_NoContest", r.g[4].equals("Y"));
            p.addProperty("_Modified", System.currentTimeMillis());
            return ok();
        });
        get("af/#", AUTH, r -> {
            JsonObject p = need(store.post(moderator(r).i(1)), "post");
            if (!s(p, "FeaturedStatusString").equals("Featured")) store.event("Feature", i(p, "MemberID"), id(r), r.i(1), null);
            p.addProperty("FeaturedStatusString", "Featured");
            p.addProperty("_Modified", System.currentTimeMillis());
            return ok();
        });
        get("df/#", AUTH, r -> {
            JsonObject p = need(store.post(moderator(r).i(1)), "post");
            p.addProperty("FeaturedStatusString", "None");
            p.addProperty("_Modified", System.currentTimeMillis());
            return ok();
        });
        get("upcat/#/#", AUTH, r -> {
            need(find(store.categories, "CategoryID", r.i(1)), "category");
            own(store.post(r.i(2)), r, "post").addProperty("_CategoryID", r.i(1));
            return ok();
        });
        get("DeleteTripPost/*", AUTH, r -> {
            store.deletePost(own(store.post(num(r.g[1])), r, "post"));
            return strings(r.g[1]);
        });
        post("UpdatePost/", AUTH, r -> {
            JsonObject q = r.json();
            JsonObject p = own(store.post(i(q, "PropertyID")), r, "post");
            for (String k : new String[]{"Caption", "Description", "PostType"}) if (!s(q, k).isEmpty()) p.addProperty(k, s(q, k));
            if (!s(q, "PlaceName").isEmpty()) p.addProperty("LocationName", s(q, "PlaceName"));
            for (String k : new String[]{"Latitude", "Longitude"}) if (q.has(k)) p.addProperty(k, d(q, k));
            if (store.trip(s(q, "TripUUID")) != null) p.addProperty("_TripUUID", s(q, "TripUUID"));
            p.addProperty("_Modified", System.currentTimeMillis());
            return store.postOut(p, false);
        });
        get("lcat/", OPEN, r -> arr(store.categories.stream().map(c -> store.categoryOut(c, r.header("X-Language")))));
        get("lac/", OPEN, r -> arr(store.contests.stream().filter(c -> b(c, "IsActive") && now(c)).map(Store::strip)));
        get("lcwon/", AUTH, r -> arr(store.contests.stream().filter(c -> won(c, id(r))).map(Store::strip)));
        get("ListOpenLocationNames/*", OPEN, r -> {
            String q = r.g[1].toLowerCase(Locale.ROOT);
            List<String> names = Stream.concat(store.locationNames.stream(), store.posts.stream().map(p -> s(p, "LocationName")))
                    .filter(n -> !n.isEmpty() && n.toLowerCase(Locale.ROOT).contains(q)).distinct()
                    .sorted(Comparator.comparing((String n) -> !n.toLowerCase(Locale.ROOT).startsWith(q)).thenComparing(n -> n)).collect(Collectors.toList());
            return arr(names.stream().map(n -> {
                JsonObject o = new JsonObject();
                o.addProperty("LocationNameID", Math.abs(n.hashCode() % 100000));
                o.addProperty("Name", n);
                return o;
            }));
        });

        // Trips (raw JSON arrays of Trip)
        get("ListTripParents/*/*/*", AUTH, r -> tripList(r, t -> i(t, "TripParentID") == 0 && (num(r.g[1]) == 0 || i(t, "MemberID") == num(r.g[1])), r.g[2], r.g[3]));
        get("ListTripParentsByHandle/*/*/*", AUTH, r -> {
            JsonObject m = need(store.memberByHandle(r.g[1]), "member");
            return tripList(r, t -> i(t, "TripParentID") == 0 && i(t, "MemberID") == i(m, "MemberID"), r.g[2], r.g[3]);
        });
        get("ListTripsForChannel/*/*/*", AUTH, r -> {
            String visibility = r.g[1].equals("Friends") ? "2" : r.g[1].equals("Family") ? "3" : r.g[1].equals("Business") ? "4" : "?";
            return tripList(r, t -> s(t, "Visibility").equals(visibility), r.g[2], r.g[3]);
        });
        get("ListTripsForMemberAndVisibility/*/*/*", AUTH, r -> tripList(r, t -> i(t, "MemberID") == id(r) && s(t, "Visibility").equals(r.g[1]), r.g[2], r.g[3]));
        get("ListPrivateLineTripsForMember/*/*/*", AUTH, r -> tripList(r, t -> i(t, "MemberID") == num(r.g[1]) && i(t, "IsOpen") == 2, r.g[2], r.g[3]));
        get("ListTripParentsForPresentation/*/*/*", AUTH, r -> {
            JsonObject pr = need(find(store.presentations, "PresentationID", num(r.g[1])), "presentation");
            return tripList(r, t -> s(t, "TripUUID").equals(s(pr, "TripUUID")), r.g[2], r.g[3]);
        });
        get("ListOpenTripParents/*/*", OPEN, r -> tripList(r, t -> i(t, "IsOpen") == 1 && isPublic(t), r.g[1], r.g[2]));
        get("ListPublicTrips/*/*", AUTH, r -> tripList(r, Store::isPublic, r.g[1], r.g[2]));
        get("lopt/*/*", AUTH, r -> tripList(r, t -> i(t, "IsOpen") == 1 && isPublic(t), r.g[1], r.g[2]));
        get("lapt/*/*", AUTH, r -> tripList(r, t -> active(t) && isPublic(t), r.g[1], r.g[2]));
        get("lat/*/*", OPEN, r -> tripList(r, ReplacementServer::active, r.g[1], r.g[2]));
        get("lct/*/*", AUTH, r -> tripList(r, t -> s(t, "TripState").equals("Stopped"), r.g[1], r.g[2]));
        get("lft/*/*", AUTH, r -> tripList(r, t -> store.follows(id(r), i(t, "MemberID")), r.g[1], r.g[2]));
        get("lmtaa/*/*", OPEN, r -> tripList(r, ReplacementServer::menu, r.g[1], r.g[2]));
        get("lmaptaa/*/*", AUTH, r -> tripList(r, t -> menu(t) || isPublic(t), r.g[1], r.g[2]));
        get("lma/*/*", OPEN, r -> tripList(r, t -> s(t, "TripState").equals("Album"), r.g[1], r.g[2]));
        get("GetOpenTripByUUID/*", OPEN, r -> {
            JsonObject t = need(store.trip(r.g[1]), "trip");
            if (!store.visibleTo(t, r.me)) throw new Fail(404, "No such trip");
            return store.tripOut(t);
        });
        post("UpdateTrip/", AUTH, r -> {
            JsonObject q = r.json();
            JsonObject t = own(store.trip(s(q, "TripUUID")), r, "trip");
            for (String k : new String[]{"TripName", "Description", "LocationName", "Visibility", "Channels"}) if (q.has(k)) t.addProperty(k, s(q, k));
            if (q.has("IsOpen")) t.addProperty("IsOpen", i(q, "IsOpen"));
            return store.tripOut(t);
        });
        get("DeleteTrip/*", AUTH, r -> {
            JsonObject t = own(store.trip(r.g[1]), r, "trip");
            store.trips.remove(t);
            store.posts.stream().filter(p -> tripOf(p, r.g[1])).collect(Collectors.toList()).forEach(store::deletePost);
            store.gps.removeIf(g -> i(g, "TripID") == i(t, "TripID"));
            return strings(r.g[1]);
        });
        get("ConvertPhotoStreamToAlbum/*", AUTH, r -> {
            JsonObject t = need(store.trips.stream().filter(x -> i(x, "MemberID") == id(r) && i(x, "IsOpen") == 3).findFirst().orElse(null), "photo stream");
            t.addProperty("TripName", r.g[1]);
            t.addProperty("TripState", "Album");
            t.addProperty("IsOpen", 1);
            return strings(s(t, "TripUUID"));
        });
        Handler channels = r -> arr(store.channels.stream().filter(c -> !s(c, "Type").equals("PrivateLine")
                || r.me != null && s(r.me, "MemberTypeName").startsWith("PrivateLine")).map(Store::strip));
        get("ListChannels/", AUTH, channels);
        get("ListOpenChannels/", OPEN, channels);
        get("ListPrivateLineChannels/", AUTH, r -> arr(store.channels.stream().filter(c -> s(c, "Type").equals("PrivateLine")).map(Store::strip)));
        Handler castInfo = r -> {
            JsonObject t = need(store.trip(r.g[1]), "trip");
            JsonObject o = new JsonObject();
            o.addProperty("TripTitle", s(t, "TripName"));
            return arr(Stream.of(o));
        };
        get("ListCastInfo/*", AUTH, castInfo);
        get("ListOpenCastInfo/*", OPEN, castInfo);
        Handler addTrip = r -> {
            String uuid = r.f("TripUUID");
            JsonObject t = uuid.isEmpty() ? null : store.trip(uuid);
            if (t == null) {
                t = new JsonObject();
                t.addProperty("TripUUID", uuid.isEmpty() ? UUID.randomUUID().toString() : uuid);
                t.addProperty("TripID", store.newId());
                t.addProperty("TripParentID", 0);
                t.addProperty("MemberID", id(r));
                t.addProperty("Created", System.currentTimeMillis());
                t.addProperty("Channels", "");
                store.trips.add(t);
            } else own(t, r, "trip");
            for (String k : new String[]{"TripName", "Description", "LocationName", "Visibility"}) if (!r.f(k).isEmpty()) t.addProperty(k, r.f(k));
            if (!t.has("Visibility")) t.addProperty("Visibility", "1");
            t.addProperty("IsOpen", r.f("IsOpen").isEmpty() ? Math.max(1, i(t, "IsOpen")) : num(r.f("IsOpen")));
            t.addProperty("TripState", r.f("TripState").isEmpty() ? "Started" : state(r.f("TripState"), "Stopped|Started|Paused|StartedNoTracking|Album|Stopping"));
            JsonObject o = new JsonObject();
            o.addProperty("TripID", i(t, "TripID"));
            o.addProperty("TripUUID", s(t, "TripUUID"));
            return o;
        };
        post("AddTrip", FORM, addTrip);
        post("AddTripWithUUID", FORM, addTrip);
        post("UpdateTripState", FORM, r -> {
            JsonObject t = store.trip(r.f("TripUUID"));
            if (t == null) t = find(store.trips, "TripID", num(r.f("TripID")));
            own(t, r, "trip").addProperty("TripState", state(r.f("TripState"), "Stopped|Started|Paused|StartedNoTracking|Album|Stopping"));
            JsonObject o = new JsonObject();
            o.addProperty("TripID", i(t, "TripID"));
            o.addProperty("TripState", s(t, "TripState"));
            return o;
        });
        post("AddGPS", FORM, r -> {
            JsonObject t = own(find(store.trips, "TripID", num(r.f("TripID"))), r, "trip");
            JsonObject g = new JsonObject();
            g.addProperty("TripID", i(t, "TripID"));
            g.addProperty("Latitude", Double.parseDouble(r.f("Latitude")));
            g.addProperty("Longitude", Double.parseDouble(r.f("Longitude")));
            g.addProperty("Created", r.f("Created").isEmpty() ? System.currentTimeMillis() : Long.parseLong(r.f("Created")));
            store.gps.add(g);
            t.add("Latitude", g.get("Latitude"));
            t.add("Longitude", g.get("Longitude"));
            return ok();
        });

        // Products, promos, presentations, orders
        get("ListMyPhotosProducts/", OPEN, r -> {
            String country = r.header("X-CountryCode") == null ? "US" : r.header("X-CountryCode");
            return products(x -> i(x, "MerchantID") == 1 && (s(x, "CountryCode").isEmpty() || s(x, "CountryCode").equalsIgnoreCase(country)));
        });
        get("NewListMyPhotosProducts/", OPEN, r -> products(x -> i(x, "MerchantID") == 1));
        get("ListProducts/", AUTH, r -> products(x -> true));
        get("ListOpenProducts/", OPEN, r -> products(x -> true));
        get("GetProductLine/*", OPEN, r -> store.lineOut(need(find(store.productLines, "ProductLineID", num(r.g[1])), "product line")));
        get("ListProductLinesForMerchant/*", OPEN, r -> arr(store.productLines.stream().filter(x -> i(x, "MerchantID") == num(r.g[1])).map(store::lineOut)));
        get("ListProductsForProductLine/*", OPEN, r -> products(x -> i(x, "ProductLineID") == num(r.g[1])));
        get("ListOpenPromos/", OPEN, r -> arr(store.promos.stream().filter(x -> b(x, "IsActive") && now(x)).map(store::promoOut)));
        Comparator<JsonObject> sequence = Comparator.comparingInt(x -> i(x, "Sequence"));
        get("ListPresentations/", AUTH, r -> arr(store.presentations.stream().sorted(sequence).map(store::presentationOut)));
        get("ListCurrentPresentationSummaries/", OPEN, r -> arr(store.presentations.stream().filter(ReplacementServer::now).sorted(sequence).map(store::presentationOut)));
        get("ListRunningPresentationSummaries/", OPEN, r -> arr(store.presentations.stream().filter(x -> now(x) && store.trip(s(x, "TripUUID")) != null
                && active(store.trip(s(x, "TripUUID")))).sorted(sequence).map(store::presentationOut)));
        get("ListUpcomingPresentationSummaries/", OPEN, r -> arr(store.presentations.stream().filter(x -> l(x, "StartAt") > System.currentTimeMillis()).sorted(sequence).map(store::presentationOut)));
        post("AddOrder/", AUTH, ReplacementServer::addOrder);
        post("BraintreeAddOrder/", AUTH, ReplacementServer::addOrder);
        get("ListOrders/*", AUTH, r -> arr(store.orders.stream().filter(o -> i(o, "_MemberID") == i(ownMemberPath(r), "MemberID")).map(Store::strip)));
        get("lsales/*", AUTH, r -> arr(Stream.of(ownMemberPath(r)).flatMap(me -> store.orders.stream()).flatMap(o -> {
            List<JsonObject> items = new ArrayList<>();
            o.getAsJsonArray("OrderItems").forEach(e -> items.add(e.getAsJsonObject()));
            return items.stream();
        }).filter(item -> {
            JsonObject p = store.post(i(item, "PropertyID"));
            return p != null && i(p, "MemberID") == id(r);
        }).map(JsonObject::deepCopy)));

        // Uploads (outside Retrofit)
        post("/api/ImageUpload/Post", OPEN, r -> {
            Map<String, byte[]> parts = multipart(r);
            if (!parts.containsKey("json")) throw new Fail(400, "The json part is missing");
            return upload(JsonParser.parseString(new String(parts.get("json"), UTF8)).getAsJsonObject(), parts.get("image"));
        });
        post("/services/member/PostUpload.ashx", OPEN, r -> {
            JsonObject j = JsonParser.parseString(new String(r.body, LATIN1)).getAsJsonObject();
            return upload(j, s(j, "ImageData").isEmpty() ? null : Base64.getMimeDecoder().decode(s(j, "ImageData")));
        });

        // Images, the exchange-rate host and the blog feed host
        get("/img/thumb/*", OPEN, r -> image(r.g[1], store.thumbnail(r.g[1])));
        get("/img/*", OPEN, r -> image(r.g[1], store.images.get(r.g[1])));
        get("/latest", OPEN, r -> {
            Map<String, String> q = r.query();
            String base = q.getOrDefault("base", "EUR").toUpperCase(Locale.ROOT);
            if (!store.exchangeRates.has(base)) throw new Fail(400, "Unknown base " + base);
            JsonObject rates = new JsonObject();
            for (String sym : q.getOrDefault("symbols", String.join(",", store.exchangeRates.keySet())).toUpperCase(Locale.ROOT).split(","))
                if (store.exchangeRates.has(sym) && !sym.equals(base))
                    rates.addProperty(sym, Math.round(d(store.exchangeRates, sym) / d(store.exchangeRates, base) * 10000) / 10000.0);
            JsonObject o = new JsonObject();
            o.addProperty("base", base);
            o.addProperty("date", LocalDate.now(ZoneOffset.UTC).toString());
            o.add("rates", rates);
            return o;
        });
        get("/frontpage-blog", OPEN, r -> {
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                    + "<title>Photo blog</title><link>https://feed.example/blog/</link><description>News and tips</description>");
            for (int n = 0; n < store.blog.size(); n++)
                x.append("<item><title>").append(xml(s(store.blog.get(n), "title"))).append("</title><link>https://feed.example/blog/").append(n)
                        .append("</link><description>").append(xml(s(store.blog.get(n), "description"))).append("</description></item>");
            return text("application/rss+xml; charset=utf-8", x.append("</channel></rss>").toString());
        });
        get("/blog/*", OPEN, r -> {
            JsonObject entry = r.g[1].isEmpty() ? null : store.blog.get(Math.min(num(r.g[1]), store.blog.size() - 1));
            String img = "https://feed.example/img/b" + (entry == null ? 0 : num(r.g[1])) + ".jpg";
            return text("text/html; charset=utf-8", "<html><head><title>" + xml(entry == null ? "Photo blog" : s(entry, "title")) + "</title></head><body>"
                    + "<img class=\"" + (entry == null ? "lead-article-img" : "article-img") + "\" src=\"" + img + "\"><p>"
                    + xml(entry == null ? "News and tips" : s(entry, "description")) + "</p></body></html>");
        });
    }

    private static JsonObject visiblePost(Req r) {
        JsonObject p = need(store.post(num(r.g[1])), "post");
        if (!store.visibleTo(p, r.me)) throw new Fail(404, "No such post");
        return p;
    }

    private static boolean won(JsonObject contest, int memberId) {
        for (JsonElement w : contest.getAsJsonArray("_Winners")) if (i(w.getAsJsonObject(), "MemberID") == memberId) return true;
        return false;
    }

    private static JsonArray shuffled(Predicate<JsonObject> filter) {
        List<JsonObject> list = store.posts(filter).collect(Collectors.toList());
        Collections.shuffle(list);
        return postList(list.stream(), 0, 20);
    }

    private static Reply image(String name, byte[] bytes) {
        Reply r = new Reply(200, need(bytes, "image"), name.endsWith(".png") ? "image/png" : "image/jpeg");
        r.headers.put("Filename", name);
        return r;
    }
}
