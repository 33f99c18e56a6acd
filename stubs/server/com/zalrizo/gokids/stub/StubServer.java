/*
 * StubServer: a stand-in for the app's REST server, used by the tests and by the start command.
 * All state lives in memory, seeded from stubs/server-data.json (read relative to the working
 * directory, which is the project root). The app reaches it through the JVM proxy setting
 * (http.proxyHost / http.proxyPort), so requests are routed by URL path only, whatever the host.
 * Only the JDK HTTP server and Gson are used.
 */
package com.zalrizo.gokids.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String DATA_FILE = "stubs/server-data.json";
    private static final String[] DRIVER_FIELDS = {"first_name", "last_name", "email", "phone", "license",
            "vechile", "registration_no", "account_status"};
    private static final String[] KID_FIELDS = {"first_name", "last_name", "dob", "gender"};
    private static final String[] ACTIVITY_FIELDS = {"title", "insitution", "address", "lat", "long"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    // In-memory state; guarded by "this".
    private final Map<String, String> codes = new HashMap<>();          // phone -> last verification code
    private final Map<String, String> tokens = new HashMap<>();         // access token -> phone
    private final Map<String, JsonObject> drivers = new LinkedHashMap<>(); // phone -> driver JSON
    private final Map<String, String> deviceTokens = new HashMap<>();   // phone -> device_token
    private final List<JsonObject> bookings = new ArrayList<>();        // as in the data file (with trip_code, driver_phone)
    private final JsonArray priceSettings;
    private final Map<Integer, JsonObject> kids = new LinkedHashMap<>(); // kid id -> kid JSON
    private final Map<Integer, String> kidOwners = new HashMap<>();     // kid id -> driver phone
    private final Map<String, byte[]> uploads = new HashMap<>();        // "uploads/<file>" -> bytes
    private final List<JsonObject> feedback = new ArrayList<>();
    private int nextDriverId = 1, nextKidId = 1, nextActivityId = 1;
    private String lastPath;

    /** A refused request: HTTP status plus JSON body. */
    @SuppressWarnings("serial")
    private static final class Fail extends RuntimeException {
        final int status;
        final JsonObject body;
        Fail(int status, JsonObject body) { super(null, null, false, false); this.status = status; this.body = body; }
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        final String filename;
        final byte[] data;
        Part(String filename, byte[] data) { this.filename = filename; this.data = data; }
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    /** A reply ready to send. */
    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        Reply(int status, String contentType, byte[] body) { this.status = status; this.contentType = contentType; this.body = body; }
        static Reply json(int status, JsonObject o) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    private StubServer(JsonObject data) throws IOException {
        priceSettings = data.has("price_settings") ? data.getAsJsonArray("price_settings") : new JsonArray();
        if (data.has("bookings")) {
            for (JsonElement b : data.getAsJsonArray("bookings")) bookings.add(b.getAsJsonObject());
        }
        if (data.has("drivers")) {
            for (JsonElement e : data.getAsJsonArray("drivers")) {
                JsonObject d = newDriver(str(e.getAsJsonObject(), "phone"), e.getAsJsonObject().get("id").getAsInt());
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) d.add(f.getKey(), f.getValue());
                drivers.put(str(d, "phone"), d);
                nextDriverId = Math.max(nextDriverId, d.get("id").getAsInt() + 1);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Loads stubs/server-data.json, starts on a free port and points the JVM's HTTP proxy at it. */
    public static StubServer start() throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        StubServer s = new StubServer(data);
        s.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public synchronized String codeFor(String phone) { return codes.get(phone); }

    public synchronized String tripCode(int bookingId) {
        for (JsonObject b : bookings) if (b.get("id").getAsInt() == bookingId) return str(b, "trip_code");
        return null;
    }

    public synchronized String lastDeviceToken(String phone) { return deviceTokens.get(phone); }

    public synchronized String lastRequestPath() { return lastPath; }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                lastPath = path;
                try {
                    reply = dispatch(ex.getRequestMethod().toUpperCase(Locale.ROOT), path,
                            ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
                } catch (Fail f) {
                    reply = Reply.json(f.status, f.body);
                }
            }
        } catch (RuntimeException e) {
            reply = Reply.json(500, message(false, "Internal error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        ex.close();
    }

    private Reply dispatch(String method, String path, String query, Headers h, byte[] body) {
        if (path.startsWith("/uploads/") && method.equals("GET")) return serveUpload(path.substring(1));
        if (!path.startsWith("/api/v1/")) throw notFound();
        String[] seg = path.substring("/api/v1/".length()).split("/");
        String route = method + " " + seg[0] + (seg.length > 1 ? "/" + seg[1] : "");
        if (seg.length == 1 || seg[0].equals("bookings") && seg.length == 2) {
            switch (route) {
                case "POST generate_verification_code": return generateCode(json(body));
                case "POST login_with_otp": return login(json(body));
                case "PUT update_profile": return updateProfile(auth(h), multipart(h, body));
                case "GET driver_booking_list": return bookingList(auth(h));
                case "PUT start_or_end_booking": return startOrEnd(auth(h), json(body));
                case "POST driver_feedback": giveFeedback(auth(h), json(body)); return ok();
                case "GET kids": return listKids(auth(h));
                case "POST kids": saveKid(auth(h), null, multipart(h, body)); return ok();
                case "GET bookings/price_setting":
                    auth(h);
                    return ok("price_settings", priceSettings);
                case "GET bookings/price_details":
                    auth(h);
                    return priceDetails(query(query));
                default: throw notFound();
            }
        }
        if (!seg[0].equals("kids")) throw notFound();
        boolean activities = seg.length > 2 && seg[2].equals("activities");
        if (seg.length == 2 && method.equals("PUT")) saveKid(auth(h), seg[1], multipart(h, body));
        else if (seg.length == 3 && activities && method.equals("POST")) saveActivity(auth(h), seg[1], null, json(body));
        else if (seg.length == 4 && activities && method.equals("PUT")) saveActivity(auth(h), seg[1], seg[3], json(body));
        else throw notFound();
        return ok();
    }

    // ---------------------------------------------------------------- endpoints

    private Reply generateCode(JsonObject req) {
        String phone = str(req, "phone");
        if (phone == null || phone.trim().isEmpty()) throw refuse("Phone number is required");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        return ok("code", code);
    }

    private Reply login(JsonObject req) {
        String phone = str(req, "phone"), otp = str(req, "otp");
        if (phone == null || otp == null || !otp.equals(codes.get(phone))) throw refuse("Invalid code");
        JsonObject driver = drivers.get(phone);
        if (driver == null) {
            driver = newDriver(phone, nextDriverId++);
            drivers.put(phone, driver);
        }
        String token = randomHex(20);
        tokens.put(token, phone);
        return ok("access_token", token, "driver", driver);
    }

    private Reply updateProfile(String phone, Map<String, Part> parts) {
        JsonObject driver = drivers.get(phone);
        for (String f : DRIVER_FIELDS) {
            if (!f.equals("phone") && !f.equals("account_status") && parts.containsKey(f)) {
                driver.addProperty(f, parts.get(f).text());
            }
        }
        if (parts.containsKey("device_token")) deviceTokens.put(phone, parts.get("device_token").text());
        if (parts.containsKey("profile_pic")) driver.add("picture", picture(storeUpload(parts.get("profile_pic"))));
        return ok("driver", driver);
    }

    private Reply bookingList(String phone) {
        JsonArray list = new JsonArray();
        for (JsonObject b : bookings) if (phone.equals(str(b, "driver_phone"))) list.add(publicBooking(b));
        return ok("bookings", list);
    }

    private Reply startOrEnd(String phone, JsonObject req) {
        JsonObject b = ownBooking(phone, req);
        String status = str(b, "status");
        if (!"confirmed".equals(status) && !"started".equals(status)) throw refuse("Booking can't be started or ended");
        if (!str(b, "trip_code").equals(str(req, "otp"))) throw refuse("Invalid trip code");
        b.addProperty("status", "confirmed".equals(status) ? "started" : "completed");
        return ok("booking", publicBooking(b));
    }

    private void giveFeedback(String phone, JsonObject req) {
        JsonObject b = ownBooking(phone, req);
        if (!"completed".equals(str(b, "status"))) throw refuse("Feedback can only be given for a completed booking");
        int rating = intOr(req, "rating", 0);
        if (rating < 1 || rating > 5) throw refuse("Rating must be between 1 and 5");
        String comment = str(req, "comment");
        if (comment == null || comment.trim().isEmpty()) throw refuse("Comment can't be blank");
        JsonObject f = new JsonObject();
        f.addProperty("booking_id", b.get("id").getAsInt());
        f.addProperty("driver_phone", phone);
        f.addProperty("rating", rating);
        f.addProperty("comment", comment);
        feedback.add(f);
    }

    private Reply listKids(String phone) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonObject> k : kids.entrySet()) {
            if (phone.equals(kidOwners.get(k.getKey()))) list.add(k.getValue());
        }
        return ok("kid", list);
    }

    /** Creates a kid (kidId null) or changes the parts sent of an existing one. */
    private void saveKid(String phone, String kidId, Map<String, Part> parts) {
        JsonObject kid;
        if (kidId == null) {
            if (!parts.containsKey("first_name") || parts.get("first_name").text().trim().isEmpty()) {
                throw refuse("First name is required");
            }
            kid = new JsonObject();
            int id = nextKidId++;
            kid.addProperty("id", id);
            for (String f : KID_FIELDS) kid.add(f, JsonNull.INSTANCE);
            kid.add("picture", picture(null));
            kid.add("activities", new JsonArray());
            kids.put(id, kid);
            kidOwners.put(id, phone);
        } else {
            kid = ownKid(phone, kidId);
        }
        for (String f : KID_FIELDS) if (parts.containsKey(f)) kid.addProperty(f, parts.get(f).text());
        if (parts.containsKey("profile_pic")) kid.add("picture", picture(storeUpload(parts.get("profile_pic"))));
    }

    /** Creates an activity (activityId null) or updates the non-null fields given. */
    private void saveActivity(String phone, String kidId, String activityId, JsonObject req) {
        JsonArray activities = ownKid(phone, kidId).getAsJsonArray("activities");
        JsonObject activity = null;
        if (activityId == null) {
            String title = str(req, "title");
            if (title == null || title.trim().isEmpty()) throw refuse("Title is required");
            activity = new JsonObject();
            activity.addProperty("id", nextActivityId++);
            for (String f : ACTIVITY_FIELDS) activity.add(f, JsonNull.INSTANCE);
            activities.add(activity);
        } else {
            for (JsonElement a : activities) {
                if (String.valueOf(a.getAsJsonObject().get("id").getAsInt()).equals(activityId)) activity = a.getAsJsonObject();
            }
            if (activity == null) throw refuse("Activity not found");
        }
        for (String f : ACTIVITY_FIELDS) if (str(req, f) != null) activity.addProperty(f, str(req, f));
    }

    private Reply priceDetails(Map<String, String> q) {
        double lat1, lng1, lat2, lng2;
        int settingId;
        try {
            lat1 = Double.parseDouble(q.get("source_lat"));
            lng1 = Double.parseDouble(q.get("source_lng"));
            lat2 = Double.parseDouble(q.get("destination_lat"));
            lng2 = Double.parseDouble(q.get("destination_lng"));
            settingId = Integer.parseInt(q.get("price_setting_id"));
        } catch (NullPointerException | NumberFormatException e) {
            throw refuse("source_lat, source_lng, destination_lat, destination_lng and price_setting_id are required");
        }
        JsonObject setting = null;
        for (JsonElement s : priceSettings) if (s.getAsJsonObject().get("id").getAsInt() == settingId) setting = s.getAsJsonObject();
        if (setting == null) throw refuse("Price setting not found");
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double km = 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
        return ok("distance", km, "price", setting.get("base_price").getAsInt() + setting.get("price_per_km").getAsInt() * km);
    }

    private Reply serveUpload(String key) {
        byte[] data = uploads.get(key);
        if (data == null) throw notFound();
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type;
        switch (ext) {
            case "png": type = "image/png"; break;
            case "jpg": case "jpeg": type = "image/jpeg"; break;
            case "gif": type = "image/gif"; break;
            case "webp": type = "image/webp"; break;
            default: type = "application/octet-stream";
        }
        return new Reply(200, type, data);
    }

    // ---------------------------------------------------------------- helpers

    /** The phone of the token's driver, or a 401. */
    private String auth(Headers h) {
        String phone = tokens.get(h.getFirst("access-token"));
        if (phone == null) {
            JsonObject e = new JsonObject();
            e.addProperty("error", "Not Authorized");
            throw new Fail(401, e);
        }
        return phone;
    }

    private JsonObject ownBooking(String phone, JsonObject req) {
        int id = intOr(req, "booking_id", -1);
        for (JsonObject b : bookings) {
            if (b.get("id").getAsInt() == id && phone.equals(str(b, "driver_phone"))) return b;
        }
        throw refuse("Booking not found");
    }

    private JsonObject ownKid(String phone, String kidId) {
        try {
            int id = Integer.parseInt(kidId);
            if (phone.equals(kidOwners.get(id))) return kids.get(id);
        } catch (NumberFormatException ignored) {
            // falls through to the refusal
        }
        throw refuse("Kid not found");
    }

    private static JsonObject publicBooking(JsonObject b) {
        JsonObject copy = b.deepCopy();
        copy.remove("trip_code");
        copy.remove("driver_phone");
        return copy;
    }

    private static JsonObject newDriver(String phone, int id) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        for (String f : DRIVER_FIELDS) d.add(f, JsonNull.INSTANCE);
        d.addProperty("phone", phone);
        d.add("picture", picture(null));
        return d;
    }

    private static JsonObject picture(String url) {
        JsonObject p = new JsonObject();
        p.addProperty("url", url);
        return p;
    }

    /** Stores an uploaded file under a new unique name and returns "uploads/<name>". */
    private String storeUpload(Part part) {
        String ext = "bin";
        if (part.filename != null && part.filename.lastIndexOf('.') >= 0) {
            String e = part.filename.substring(part.filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (e.matches("[a-z0-9]{1,8}")) ext = e;
        }
        String key;
        do {
            key = "uploads/" + randomHex(12) + "." + ext;
        } while (uploads.containsKey(key));
        uploads.put(key, part.data);
        return key;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A 200 reply: success true plus the given key/value pairs (values serialized by Gson, copied). */
    private static Reply ok(Object... pairs) {
        JsonObject o = message(true, null);
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return Reply.json(200, o);
    }

    private static JsonObject message(boolean success, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        if (text != null) o.addProperty("message", text);
        return o;
    }

    private static Fail refuse(String text) {
        return new Fail(422, message(false, text));
    }

    private static Fail notFound() {
        return new Fail(404, message(false, "Not found"));
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // refused below
        }
        throw refuse("Expected a JSON object body");
    }

    /** A field as a string (numbers too), or null if missing or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int intOr(JsonObject o, String key, int fallback) {
        try {
            String s = str(o, key);
            return s == null ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** A header parameter such as boundary=... or name="...", unquoted; null if absent. */
    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = piece.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    /** Parses a multipart/form-data body on bytes; parts keyed by name. */
    private static Map<String, Part> multipart(Headers h, byte[] body) {
        String type = h.getFirst("Content-Type");
        String boundary = type == null ? null : param(type, "boundary");
        if (boundary == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            throw refuse("Expected a multipart/form-data body");
        }
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, first, 0);
        if (pos < 0) return parts;
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headStart = pos + 2; // skip the CRLF after the delimiter
            int headStop = indexOf(body, headerEnd, headStart);
            if (headStop < 0) break;
            int dataStart = headStop + headerEnd.length;
            int dataStop = indexOf(body, delim, dataStart);
            if (dataStop < 0) break;
            String name = null, filename = null;
            for (String line : new String(body, headStart, headStop - headStart, StandardCharsets.UTF_8).split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    name = param(line, "name");
                    filename = param(line, "filename");
                }
            }
            if (name != null) parts.put(name, new Part(filename, Arrays.copyOfRange(body, dataStart, dataStop)));
            pos = dataStop + delim.length;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
