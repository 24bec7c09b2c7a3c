package stubs.backend;

/*
 Stands in for the app's servers, which can't be had here: the reader REST API (<domain>/readerapi/),
 the micro API (<domain>/t/api/) and the micro content API (<domain>/t/api/content/), including the
 public organisation lookup by website code. One small HTTPS server on 127.0.0.1 (a free port),
 with in-memory state loaded from stubs/backend/seed.json (Store); every answer is computed from the
 request and that state. The SMS gateway and the mail are stand-ins too: an OTP is written to the log,
 and tests read it with otpFor(phone) or emailOtpFor(email). Served: organisation lookup,
 configuration and strings; login (email and password, phone and OTP, email and OTP, login token for
 silent re-login), sign-up, email verification, password reset, logout; sessions (stale tokens answer
 "Session time out"); maintenance (503, setMaintenance); profile; home feed, categories, store pages,
 course description, blog; wallet; the user's library, archive, free orders (an order adds to the
 library; priced items answer 402, there is no payment here); live sessions and
 registration; membership; pictures (host profile pictures: a PNG of the stored size and colour; a user's
 uploaded profile picture, as uploaded).

 Start: BackendServer.start() returns the base URL "https://127.0.0.1:PORT/"; domain() gives
 "127.0.0.1:PORT", the value the app's settings take as its server domain (BASE_URL is then
 https://<domain>/readerapi/). domainFor(alias) gives one organisation's own domain
 ("127.0.0.1:PORT/<alias>"); the website-code lookup answers with it. Without an alias in the path the
 organisation is the one named by the orgId parameter, else the first of the seed.
 The certificate is made at start (JDK keytool) and this process is set to trust it.
 Stop: BackendServer.stop(). Standalone: java stubs.backend.BackendServer [seed.json].
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackendServer {

    private static final String STORE_PASS = "backend-local";
    private static BackendServer running;

    private final HttpsServer server;
    private final ExecutorService executor;
    private volatile Store store;
    private final String domain;
    private volatile boolean maintenance;
    // set by user(req) when the request's token belonged to a session that a logout ended
    private boolean endedSession;

    private BackendServer(HttpsServer server, ExecutorService executor, Store store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
        this.domain = "127.0.0.1:" + server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- start / stop

    /** Starts the server once (seed from -Dbackend.seed or stubs/backend/seed.json); returns its base URL. */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = launch(readSeed(System.getProperty("backend.seed", "stubs/backend/seed.json")));
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return baseUrl();
    }

    /** Starts the server if needed and puts its state back to the seed, as a fresh server has it. */
    public static synchronized void reset() {
        start();
        try {
            running.store.communitySocket.close();
            running.store = new Store(readSeed(System.getProperty("backend.seed", "stubs/backend/seed.json")));
        } catch (IOException e) {
            throw new IllegalStateException("seed not readable", e);
        }
        running.maintenance = false;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static synchronized String baseUrl() {
        return "https://" + domain() + "/";
    }

    /** "127.0.0.1:PORT": the server domain for the app's settings. */
    public static synchronized String domain() {
        if (running == null) throw new IllegalStateException("backend stand-in is not running");
        return running.domain;
    }

    /** The community chat's REST API (the app's ServerUrls.communityUrl) and its socket (communitySocketUrl). */
    public static synchronized String communityUrl() {
        return baseUrl() + "community/";
    }

    public static synchronized String communitySocketUrl() {
        if (running == null) throw new IllegalStateException("backend stand-in is not running");
        return running.store.communitySocket.url();
    }

    /** One organisation's own domain, as the website-code lookup gives it. */
    public static synchronized String domainFor(String alias) {
        return domain() + "/" + alias;
    }

    /**
     * One organisation's configuration, the same text GET <its domain>/readerapi/organizations/config
     * answers: what SessionUtility.saveOrganisation takes, so a test can start with the organisation
     * already chosen (its domainName then points the app here).
     */
    public static String orgConfig(String alias) {
        synchronized (running.store) {
            return running.store.orgConfig(running.store.orgByAlias(alias), domainFor(alias)).toString();
        }
    }

    /** The last OTP sent to a number (what the SMS would have said), or null. */
    public static String otpFor(String phone) {
        synchronized (running.store) {
            return running.store.lastOtp(phone);
        }
    }

    /** The last OTP sent to an email address (what the mail would have said), or null. */
    public static String emailOtpFor(String email) {
        synchronized (running.store) {
            return running.store.lastEmailOtp(email);
        }
    }

    /** While on, every request is answered 503, as the servers do during maintenance. */
    public static synchronized void setMaintenance(boolean on) {
        running.maintenance = on;
    }

    /** Makes every session stale, so the app's next call has to renew its session. */
    public static void expireSessions() {
        synchronized (running.store) {
            running.store.expireSessions();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("backend.seed", args[0]);
        System.out.println("backend stand-in at " + start());
        Thread.currentThread().join();
    }

    private static String readSeed(String path) throws IOException {
        Path file = Paths.get(path);
        if (Files.exists(file)) return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/backend/seed.json")) {
            if (in == null) throw new IOException("seed file not found: " + file.toAbsolutePath());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static BackendServer launch(String seed) throws Exception {
        // One certificate per process: tests of another Robolectric sandbox load this class again and
        // start their own server, and the process-wide TLS defaults set below must trust both.
        String madeKey = System.getProperty("backend.tls.keystore");
        Path dir = madeKey != null ? Paths.get(madeKey).getParent() : Files.createTempDirectory("backend-tls");
        dir.toFile().deleteOnExit();
        Path keyFile = dir.resolve("server.p12");
        if (madeKey == null) {
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                    "-keystore", keyFile.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw new IOException("keytool failed");
            System.setProperty("backend.tls.keystore", keyFile.toString());
        }

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyFile)) {
            keys.load(in, STORE_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASS.toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        // The clients of this process (HttpsURLConnection, OkHttp) trust this server's certificate
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("backend", keys.getCertificate("backend"));
        Path trustFile = dir.resolve("trust.p12");
        try (OutputStream out = Files.newOutputStream(trustFile)) {
            trust.store(out, STORE_PASS.toCharArray());
        }
        keyFile.toFile().deleteOnExit();
        trustFile.toFile().deleteOnExit();
        System.setProperty("javax.net.ssl.trustStore", trustFile.toString());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(clientContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        // a thread per open exchange: a client that stops reading a long answer (a player, a download) holds its thread
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        BackendServer backend = new BackendServer(server, executor, new Store(seed));
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    // ---------------------------------------------------------------- requests

    /** One request: method, path below the organisation, parameters (query + form), JSON body. */
    private static final class Request {
        String method;
        List<String> path;
        Map<String, String> params = new HashMap<>();
        JsonObject body = new JsonObject();
        String authorization;
        // the Cookie header's name=value pairs
        Map<String, String> cookies = new HashMap<>();
        JsonObject org;
        String orgAlias;
        // the caller's address as this server sees it
        String remote;
        // the body as sent (a multipart upload is read from it)
        byte[] raw = new byte[0];
        String contentType = "";

        String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int intParam(String key, int fallback) {
            try {
                return Integer.parseInt(param(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String at(int i) {
            return i < path.size() ? path.get(i) : "";
        }

        boolean is(String... parts) {
            return path.equals(Arrays.asList(parts));
        }

        /** The first file of a multipart body, as sent; null when there is none. */
        byte[] file() {
            int b = contentType.indexOf("boundary=");
            if (b < 0) return null;
            String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
            for (String part : new String(raw, StandardCharsets.ISO_8859_1).split("--" + java.util.regex.Pattern.quote(boundary))) {
                int start = part.indexOf("\r\n\r\n");
                if (start < 0 || !part.substring(0, start).contains("filename=")) continue;
                String content = part.substring(start + 4);
                return content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length()).getBytes(StandardCharsets.ISO_8859_1);
            }
            return null;
        }

        /** The path matches the pattern, where "*" stands for any one segment. */
        boolean like(String... parts) {
            if (path.size() != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].equals("*") && !parts[i].equals(path.get(i))) return false;
            }
            return true;
        }
    }

    private static final class MaintenanceException extends RuntimeException {
    }

    private static final class Answer {
        final int status;
        final String body;
        final String type;
        final byte[] bytes;
        String location;
        String cookie;
        String disposition;

        Answer(int status, String body, String type) {
            this(status, body, type, null);
        }

        Answer(int status, String body, String type, byte[] bytes) {
            this.status = status;
            this.body = body;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static Answer json(int status, JsonElement body) {
        return new Answer(status, body.toString(), "application/json; charset=utf-8");
    }

    private static Answer text(int status, String body) {
        return new Answer(status, body, "text/plain; charset=utf-8");
    }

    private static Answer error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        o.addProperty("errorCode", status);
        return json(status, o);
    }

    private static Answer ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", true);
        o.addProperty("message", message);
        return json(200, o);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            if (maintenance) throw new MaintenanceException();
            Request req = parse(exchange);
            synchronized (store) {
                endedSession = false;
                answer = route(req);
            }
        } catch (MaintenanceException e) {
            answer = text(503, "Service under maintenance");
        } catch (RuntimeException e) {
            answer = error(400, "Bad request: " + e.getMessage());
        }
        byte[] bytes = answer.bytes != null ? answer.bytes : answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        if (answer.location != null) exchange.getResponseHeaders().set("Location", answer.location);
        if (answer.cookie != null) exchange.getResponseHeaders().set("Set-Cookie", answer.cookie);
        if (answer.disposition != null) exchange.getResponseHeaders().set("Content-Disposition", answer.disposition);
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request req = new Request();
        req.method = exchange.getRequestMethod().toUpperCase();
        req.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        for (String pair : cookie == null ? new String[0] : cookie.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) req.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        req.remote = exchange.getRemoteAddress().getAddress().getHostAddress();
        readForm(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] raw = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        req.raw = raw;
        req.contentType = contentType;
        String bodyText = new String(raw, StandardCharsets.UTF_8).trim();
        if (contentType.contains("json") || bodyText.startsWith("{")) {
            if (!bodyText.isEmpty()) req.body = JsonParser.parseString(bodyText).getAsJsonObject();
        } else if (!contentType.contains("multipart")) {
            readForm(bodyText, req.params);
        }

        List<String> segments = new ArrayList<>();
        for (String s : exchange.getRequestURI().getPath().split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        // an organisation's own domain carries its alias as the first segment
        if (!segments.isEmpty() && !segments.get(0).equals("t") && !segments.get(0).equals("readerapi")
                && store.orgByAlias(segments.get(0)) != null) {
            req.orgAlias = segments.remove(0);
            req.org = store.orgByAlias(req.orgAlias);
        } else if (store.orgById(req.param("orgId")) != null) {
            req.org = store.orgById(req.param("orgId"));
            req.orgAlias = Store.str(req.org, "alias");
        } else {
            req.org = store.defaultOrg();
            req.orgAlias = null;
        }
        req.path = segments;
        return req;
    }

    private static void readForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The domain the app uses for this request's organisation. */
    private String orgDomain(Request req) {
        return req.orgAlias == null ? domain : domain + "/" + req.orgAlias;
    }

    // ---------------------------------------------------------------- routes

    private Answer route(Request req) {
        List<String> p = req.path;
        Answer page = signInPage(req);
        if (page != null) return page;
        if (p.size() >= 2 && p.get(0).equals("t") && p.get(1).equals("api")) {
            req.path = new ArrayList<>(p.subList(2, p.size()));
            return micro(req);
        }
        if (!p.isEmpty() && p.get(0).equals("readerapi")) {
            req.path = new ArrayList<>(p.subList(1, p.size()));
            return reader(req);
        }
        if (req.is("json")) return ipInfo(req);
        Answer orgPage = orgPages(req);
        if (orgPage != null) return orgPage;
        if (!p.isEmpty() && p.get(0).equals("community")) {
            Store.Session s = store.session(req.authorization);
            if (req.method.equals("POST") && req.like("community", "v1", "misc", "upload-file")) {
                CommunityChat.Reply up = store.communityChat.upload(s == null ? null : s.userId, req.contentType, req.raw, "https://" + domain + "/community/files/");
                return json(up.status, up.body);
            }
            if (req.method.equals("GET") && req.like("community", "files", "*")) {
                byte[] file = store.communityChat.uploaded(req.at(2));
                return file == null ? error(404, "Not found") : new Answer(200, "", "application/octet-stream", file);
            }
            store.communityChat.filesUrl = "https://" + domain + "/community/files/";
            CommunityChat.Reply r = store.communityChat.route(req.method, p.subList(1, p.size()), req.params, req.body,
                    s == null ? null : s.userId);
            return json(r.status, r.body);
        }
        return error(404, "Not found");
    }

    /** The micro API (/t/api/...) and its content API (/t/api/content/...). */
    private Answer micro(Request req) {
        JsonObject org = req.org;
        if (req.like("public", "v3", "org", "*")) {
            JsonObject found = store.orgByAlias(req.at(3).trim());
            if (found == null) return error(404, "Organisation not found");
            return json(200, store.orgLookup(found, domain + "/" + Store.str(found, "alias")));
        }
        if (req.is("campaign", "public", "campaignClicks")) {
            if (req.param("utm_source").isEmpty() && req.param("utm_campaign").isEmpty()) return error(400, "The link names no campaign");
            JsonObject out = new JsonObject();
            out.addProperty("utm_campaign", req.param("utm_campaign"));
            out.addProperty("clicks", store.syncedAnalytics.addClick(org, req.param("utm_source"), req.param("utm_medium"),
                    req.param("utm_content"), req.param("utm_campaign")));
            return json(200, out);
        }
        if (req.is("content", "public", "store")) return json(200, store.homeFeed(org));
        if (req.is("content", "public", "membership", "get")) {
            if (!org.has("membership")) return error(404, "This organisation has no membership");
            JsonObject m = org.getAsJsonObject("membership").deepCopy();
            m.remove("courses");
            return json(200, m);
        }
        if (req.is("content", "membership", "courses", "get")) {
            JsonObject user = user(req);
            if (user == null) return sessionTimeOut();
            JsonArray courses = new JsonArray();
            if (org.has("membership") && Store.str(org.getAsJsonObject("membership"), "_id").equals(req.param("membershipId"))) {
                for (JsonElement id : Store.arr(org.getAsJsonObject("membership"), "courses")) {
                    JsonObject c = store.course(org, id.getAsString());
                    if (c != null) courses.add(store.courseJson(c));
                }
            }
            JsonObject out = new JsonObject();
            out.add("courses", courses);
            return json(200, out);
        }
        if (req.is("content", "users", "courses")) {
            JsonObject user = user(req);
            if (user == null) return sessionTimeOut();
            return json(200, store.continueWatching(org, user));
        }
        return liveSessions(req);
    }

    /** Live sessions, served under the reader API and under the content API alike. */
    private Answer liveSessions(Request req) {
        JsonObject org = req.org;
        if (!req.path.isEmpty() && req.at(0).equals("content")) req.path = new ArrayList<>(req.path.subList(1, req.path.size()));
        if (req.like("livesession", "*", "join")) {
            JsonObject user = user(req);
            if (user == null) return sessionTimeOut();
            JsonObject s = store.item(org, "liveSessions", req.at(1));
            if (s == null) return error(404, "Live session not found");
            if (!store.owns(user, "liveSessions", "id", req.at(1))) return error(403, "Register for this live session first");
            JsonObject out = new JsonObject();
            // the session's own meeting: its number (else its id), password and join address
            out.addProperty("meetingId", s.has("meetingId") ? Store.str(s, "meetingId") : req.at(1));
            out.addProperty("meetingPassword", Store.str(s, "meetingPassword"));
            out.addProperty("status", Store.liveSessionStatus(s));
            out.addProperty("url", Store.str(s, "url"));
            // a meeting-kind session: the meeting service's participant token for this user (stubs/meeting)
            String token = stubs.meeting.MeetingServer.sessionToken(req.at(1), Store.str(user, "_id"), Store.str(user, "fname"));
            if (token != null) out.addProperty("mobileParticipantAuthToken", token);
            return json(200, out);
        }
        if (req.like("livesession", "*", "*") && (req.at(2).equals("index.m3u8") || HlsStreams.index(req.at(2)) >= 0)) {
            // a past session's finished recording (recordingEnabled, zoomResource.recordingCompleted), as long as the session was
            JsonObject user = user(req);
            if (user == null) return sessionTimeOut();
            JsonObject s = store.item(org, "liveSessions", req.at(1));
            if (s == null) return error(404, "Live session not found");
            if (!store.owns(user, "liveSessions", "id", req.at(1))) return error(403, "Register for this live session first");
            if (!Store.liveSessionStatus(s).equals("ended") || !Store.str(s, "recordingEnabled").equals("true") || !s.has("zoomResource")
                    || !Store.str(s.getAsJsonObject("zoomResource"), "recordingCompleted").equals("true")) return error(404, "This session has no recording");
            return hls(req, req.at(2), Store.num(s, "duration") * 60, -1);
        }
        // prefix the path as the content API has it, so one set of rules serves both
        req.path.add(0, "content");
        if (req.is("content", "public", "livesession", "get", "all") || req.is("content", "livesession", "get", "all")) {
            boolean loggedIn = req.at(1).equals("livesession");
            JsonObject user = loggedIn ? user(req) : null;
            if (loggedIn && user == null) return sessionTimeOut();
            boolean onlyMine = "library".equals(req.param("page"));
            String search = req.body.has("query") && !req.body.get("query").isJsonNull() ? req.body.get("query").getAsString() : "";
            int page = req.body.has("p") ? req.body.get("p").getAsInt() : 0;
            int size = req.body.has("s") ? req.body.get("s").getAsInt() : 10;
            // the app counts pages from 0
            JsonObject filters = req.body.has("filters") && req.body.get("filters").isJsonObject() ? req.body.getAsJsonObject("filters") : new JsonObject();
            JsonObject sort = req.body.has("sort") && req.body.get("sort").isJsonObject() ? req.body.getAsJsonObject("sort") : new JsonObject();
            return json(200, store.liveSessions(org, user, onlyMine, search, Math.max(0, page) + 1, size <= 0 ? 10 : size, filters, sort));
        }
        if (req.like("content", "public", "livesession", "get", "*") || req.like("content", "livesession", "get", "*")) {
            boolean loggedIn = req.at(1).equals("livesession");
            JsonObject user = loggedIn ? user(req) : null;
            if (loggedIn && user == null) return sessionTimeOut();
            JsonObject s = store.item(org, "liveSessions", req.path.get(req.path.size() - 1));
            if (s == null) return error(404, "Live session not found");
            return json(200, store.liveSessionJson(s, user, org));
        }
        return error(404, "Not found");
    }

    /** The reader REST API (/readerapi/...). */
    private Answer reader(Request req) {
        JsonObject org = req.org;

        // ---- organisation
        if (req.is("organizations", "config")) return json(200, store.orgConfig(org, orgDomain(req)));
        if (req.is("organizations", "strings")) return json(200, store.orgStrings(org, req.param("lang")));
        if (req.like("organizations", "*", "activeUsers", "count")) {
            JsonObject out = new JsonObject();
            out.addProperty("count", Store.arr(org, "users").size());
            return json(200, out);
        }

        // ---- sign-in
        if (req.is("login")) return login(req);
        if (req.is("webhook", "user", "validate", "send", "otp") || req.is("v2", "signup", "mobile", "sendotp")) return sendOtp(req);
        if (req.is("webhook", "login", "otp", "validate")) return validateOtp(req);
        if (req.is("users") && req.method.equals("POST")) return signUp(req);
        if (req.is("users", "resetPassword", "v2")) {
            if (store.userByEmail(org, req.param("email")) == null) return error(404, "No account uses this email");
            return ok("We have sent a link to reset your password to " + Store.plainEmail(org, req.param("email")));
        }
        if (req.is("users", "sendEmailOtp")) return sendEmailOtp(req);
        if (req.is("users", "verifyEmailOtp")) return verifyEmailOtp(req);
        if (req.like("users", "*", "logout")) {
            store.signOut(req.at(1));
            return ok("Logged out");
        }
        if (req.is("fcm", "token")) return fcmToken(req);

        // ---- everything below needs a session
        JsonObject user = user(req);
        Answer accountAnswer = account(req, user);
        if (accountAnswer != null) return accountAnswer;
        if (req.is("user", "getById") || req.is("user", "get")) {
            if (user == null) return sessionTimeOut();
            return json(200, store.profile(org, user));
        }
        if (req.like("users", "*", "profile")) {
            if (user == null) return sessionTimeOut();
            if (!Store.str(user, "_id").equals(req.at(1))) return text(401, "Auth token do not match");
            String data = req.param("userData");
            JsonObject fields = data.isEmpty() ? req.body : JsonParser.parseString(data).getAsJsonObject();
            if (fields.has("email") && !Store.str(fields, "email").isEmpty()) {
                fields.addProperty("email", Store.plainEmail(org, Store.str(fields, "email")));
                JsonObject other = store.userByEmail(org, Store.str(fields, "email"));
                if (other != null && other != user) return error(400, "This email is already used by another account");
            }
            Answer refused = completeProfile(org, user, fields);
            if (refused != null) return refused;
            store.updateProfile(user, fields);
            return json(200, store.profile(org, user));
        }

        if (req.is("users", "emailVerify", "sendEmail")) {
            if (user == null) return sessionTimeOut();
            String email = Store.plainEmail(org, req.param("email"));
            if (!email.contains("@")) return error(400, "Enter a valid email address");
            JsonObject other = store.userByEmail(org, email);
            if (other != null && other != user) return error(409, "This email is already used by another account");
            String code = store.issueEmailOtp(org, email, req.intParam("otpLength", 0));
            store.pendingEmails.put(Store.str(user, "_id"), email);
            // the mail stand-in
            System.out.println("[backend stand-in] Email to " + email + ": your verification code is " + code);
            return ok("We have sent a code to " + email);
        }
        if (req.is("users", "emailVerify", "verifyCode")) {
            if (user == null) return sessionTimeOut();
            String email = store.pendingEmails.get(Store.str(user, "_id"));
            if (email == null) return error(400, "Request a code first");
            Answer failed = otpFailure(store.checkEmailOtp(org, email, req.param("code")));
            if (failed != null) return failed;
            store.pendingEmails.remove(Store.str(user, "_id"));
            user.addProperty("email", email);
            user.addProperty("emailVerified", true);
            return ok("Email verified");
        }

        if (req.is("users", "wallet", "transactions", "get")) {
            if (user == null) return sessionTimeOut();
            return json(200, store.wallet(user, req.intParam("skip", 0), req.intParam("limit", 20), req.param("queryData").contains("unused"),
                    req.param("sortBy").equals("validTill")));
        }

        // ---- store (public)
        if (req.like("bs", "organizations", "*", "categories", "level", "v2") && req.param("type").equalsIgnoreCase("eBooks")) {
            return json(200, store.ebooks.storeCategories(query(req)));
        }
        if (req.like("bs", "organizations", "*", "categories", "level", "v2")) {
            return json(200, store.categories(org, query(req), req.intParam("level", 0), req.intParam("skip", 0), req.intParam("limit", 0)));
        }
        if (req.like("bs", "organizations", "*", "subFilters", "v3")) {
            JsonObject out = new JsonObject();
            out.add("sub-home", store.coursePage(org, query(req), req.param("searchQuery"), req.param("sortBy"), req.intParam("skip", 0), req.intParam("limit", 10)));
            return json(200, out);
        }
        if (req.like("courses", "description", "*")) {
            JsonObject c = store.course(org, req.at(2));
            if (c == null) return error(404, "Course not found");
            JsonObject out = store.courseJson(c);
            out.addProperty("inLibrary", user != null && store.owns(user, "library", "courseId", Store.str(c, "_id")));
            out.addProperty("description", Store.str(c, c.has("description") ? "description" : "shortDescription"));
            // the lessons that its preview opens
            out.add("sampleSections", c.has("sampleSections") ? c.get("sampleSections").deepCopy() : new JsonArray());
            return json(200, out);
        }

        if (req.is("blogslist", "get")) {
            return json(200, store.blogs(org, req.param("category"), req.intParam("skip", 0), req.intParam("limit", 100), "https://" + orgDomain(req) + "/blog/"));
        }

        if (!req.path.isEmpty() && (req.at(0).equals("livesession") || req.at(0).equals("public") && req.at(1).equals("livesession"))) {
            return liveSessions(req);
        }

        // ---- the user's library
        if (req.is("v1", "users", "circleData", "get") && req.param("type").equals("videos")) {
            // the video library
            if (user == null) return sessionTimeOut();
            return json(200, store.videoLibrary(org, user, query(req), req.intParam("categoryLevel", 0)));
        }
        if (req.like("v1", "courses", "*", "liveclasses", "*", "get") && store.zoomClasses.liveClass(req.at(2), req.at(4)) != null) {
            // a course's Zoom live class (ZoomClasses)
            if (user == null) return sessionTimeOut();
            if (!store.owns(user, "library", "courseId", req.at(2))) return error(403, "This course is not in your library");
            return json(200, ZoomClasses.answer(req.at(4), store.zoomClasses.liveClass(req.at(2), req.at(4)), user,
                    store.playerData.report(user, req.at(2), req.at(4))));
        }
        Answer books = ebooks(req, user);
        if (books != null) return books;
        Answer library = myLibrary(req, user);
        if (library != null) return library;
        if (req.is("v1", "users", "circleData", "get")) {
            if (user == null) return sessionTimeOut();
            boolean archived = "true".equals(req.param("archived"));
            return json(200, store.library(org, user, query(req), req.param("searchQuery"), archived, req.intParam("skip", 0), req.intParam("limit", 500)));
        }
        if (req.like("courses", "*", "archive") || req.like("courses", "*", "unarchive")) {
            if (user == null) return sessionTimeOut();
            if (!store.setArchived(user, req.at(1), req.at(2).equals("archive"))) return error(404, "Course is not in your library");
            return ok(req.at(2).equals("archive") ? "Course archived" : "Course restored");
        }
        if (req.like("bs", "users", "*") && req.at(2).startsWith("add") && !req.at(2).equals("addLiveSession")) {
            if (user == null) return sessionTimeOut();
            String type = req.at(2);
            String id = req.param(type.equals("addCourse") ? "courseId" : type.equals("addPackage") ? "packageId"
                    : type.equals("addAssessment") ? "assessmentId" : type.equals("addVideo") ? "videoId" : "bookId");
            String order = store.addToLibrary(org, user, type, id);
            if (order == null) return error(404, "Item not found");
            if (order.equals("paid")) return error(402, "This item has to be bought first");
            JsonObject out = new JsonObject();
            out.addProperty("response", true);
            out.addProperty("ORDERID", order);
            return json(200, out);
        }
        if (req.is("bs", "users", "addLiveSession")) {
            if (user == null) return sessionTimeOut();
            String result = store.registerLiveSession(org, user, req.param("liveSessionId"));
            if (result == null) return error(404, "Live session not found");
            if (result.equals("paid")) return error(402, "This live session has to be bought first");
            // the app takes a registration as done when the answer names its order
            JsonObject out = new JsonObject();
            out.addProperty("response", true);
            out.addProperty("ORDERID", store.nextOrder());
            return json(200, out);
        }
        if (req.is("users", "readSession", "offline", "sync") || req.is("courses", "offline", "sync")) {
            if (user == null) return sessionTimeOut();
            // the reading sessions (an array) or the course time (an object) kept while offline, added to the user's
            try {
                JsonElement data = JsonParser.parseString(req.param("data"));
                if (req.at(0).equals("users") && data.isJsonArray()) {
                    return json(200, store.syncedAnalytics.addReadSessions(user, data.getAsJsonArray()));
                }
                if (req.at(0).equals("courses") && data.isJsonObject()) {
                    return json(200, store.syncedAnalytics.addCourseTime(user, data.getAsJsonObject()));
                }
            } catch (RuntimeException e) {
                return error(400, "The data can't be read: " + e.getMessage());
            }
            return error(400, "The data is not of this sync's form");
        }
        Answer home = homeAndDiscovery(req, user);
        if (home != null) return home;
        if (req.like("bs", "organizations", "*", "institutes", "list")) return institutes(req);
        Answer checkout = checkout(req, user);
        if (checkout != null) return checkout;
        Answer live = liveClasses(req, user);
        if (live != null) return live;
        Answer offline = offlineLessons(req, user);
        if (offline != null) return offline;
        Answer player = coursePlayer(req, user);
        if (player != null) return player;
        Answer quiz = assessments(req, user);
        if (quiz != null) return quiz;
        if (req.like("feeds", "*", "reportabuse")) {
            // a member reports a discussion post (DiscussionReports)
            if (user == null) return sessionTimeOut();
            String refused = DiscussionReports.report(store.discussions.post(req.at(1)), req.org, user, req.param("reason"), req.param("courseId"));
            return refused == null ? ok("Reported") : error(refused.startsWith("Post") ? 404 : 400, refused);
        }
        Answer discussion = discussions(req, user);
        if (discussion != null) return discussion;
        return picture(req);
    }

    // ---------------------------------------------------------------- pictures

    /**
     * GET readerapi/<path> of a stored picture (profile pictures and the like): a PNG of its size, in its colour;
     * profile/{user}/thumb is the picture that user uploaded, as sent (the app's image loader sends no session).
     */
    private Answer picture(Request req) {
        byte[] uploaded = req.method.equals("GET") && req.like("profile", "*", "thumb") ? store.profilePics.get(req.at(1)) : null;
        if (uploaded != null) return new Answer(200, "", "image/jpeg", uploaded);
        JsonObject spec = req.method.equals("GET") ? store.picture(String.join("/", req.path)) : null;
        if (spec == null) return error(404, "Not found");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(spec.get("width").getAsInt(),
                spec.get("height").getAsInt(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.decode(Store.str(spec, "color")));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Answer(200, "", "image/png", png.toByteArray());
    }

    // ---------------------------------------------------------------- search, drawer

    /** Search suggestions, the drawer's affiliate request and a course's outline for its preview; null when the path is not one of them. */
    private Answer homeAndDiscovery(Request req, JsonObject user) {
        JsonObject org = req.org;
        if (req.like("bs", "organizations", "*", "suggest")) {
            // the titles of the stored items of the type that contain the typed text, as {"_id": title}
            JsonArray out = new JsonArray();
            for (String title : store.titlesMatching(org, req.param("type"), req.param("query"))) {
                JsonObject o = new JsonObject();
                o.addProperty("_id", title);
                out.add(o);
            }
            return json(200, out);
        }
        if (req.is("organizations", "suggestions")) {
            JsonArray out = new JsonArray();
            for (String title : store.titlesMatching(org, req.param("type"), req.param("value"))) out.add(title);
            return json(200, out);
        }
        if (req.is("users", "becomeAffiliate")) {
            if (user == null) return sessionTimeOut();
            user.addProperty("affiliateRequested", true);
            return ok("Your request to become an affiliate has been sent");
        }
        if (req.like("courses", "*", "toc")) {
            // a course's outline, which its preview lists to anyone
            JsonObject course = store.playerData.course(req.at(1));
            if (course == null) return error(404, "This course has no preview");
            JsonObject out = new JsonObject();
            out.add("toc", Store.arr(course.getAsJsonObject("resource"), "galridex:items").deepCopy());
            return json(200, out);
        }
        return null;
    }

    /**
     * The organisation's own web pages on its domain: about, FAQ and contact (the seed's "pages", by path) and a
     * blog post's article (blog/{id}); null for other paths.
     */
    private Answer orgPages(Request req) {
        JsonObject pages = req.org.has("pages") ? req.org.getAsJsonObject("pages") : new JsonObject();
        String body = null;
        if (req.path.size() == 1 && pages.has(req.at(0))) body = Store.str(pages, req.at(0));
        JsonObject post = req.like("blog", "*") ? store.item(req.org, "blogPosts", req.at(1)) : null;
        if (post != null) {
            body = "<h1>" + escapeHtml(Store.str(post, "title")) + "</h1><p>" + escapeHtml(Store.str(post, "author")) + ", "
                    + escapeHtml(Store.str(post, "createdDate")).replaceAll("T.*", "") + "</p><p>" + escapeHtml(Store.str(post, "text")) + "</p>";
        }
        if (body == null) return null;
        return new Answer(200, "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body
                + "</body></html>", "text/html; charset=utf-8");
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** queryData: a JSON object of filter keys, sent as text. */
    private static JsonObject query(Request req) {
        String q = req.param("queryData").trim();
        if (q.isEmpty() || !q.startsWith("{")) return new JsonObject();
        return JsonParser.parseString(q).getAsJsonObject();
    }

    private Answer sessionTimeOut() {
        // a session that a logout ended is answered as plain text with status 200, as the app's screens read it
        if (endedSession) return text(200, "Auth token do not match");
        return text(401, "Session time out");
    }

    /** The signed-in user of the request (authToken parameter, else the Authorization header, else the authToken cookie). */
    private JsonObject user(Request req) {
        Store.Session s = store.session(req.param("authToken"));
        if (s == null) s = store.session(req.authorization);
        String claimed = req.param("userId");
        if (s == null && req.cookies.containsKey("authToken")) {
            // a lesson's web page (SCORM) carries the session as the cookies userId, orgId and authToken
            s = store.session(req.cookies.get("authToken"));
            claimed = req.cookies.getOrDefault("userId", "");
        }
        if (s == null) endedSession = store.isEnded(req.param("authToken")) || store.isEnded(req.authorization);
        if (s == null || !s.orgId.equals(Store.str(req.org, "_id"))) return null;
        if (!claimed.isEmpty() && !claimed.equals(s.userId)) return null;
        return store.userById(req.org, s.userId);
    }

    private Answer login(Request req) {
        JsonObject org = req.org;
        String group = req.param("group");
        String email = Store.plainEmail(org, req.param("email"));
        String phone = req.param("phone").trim();
        String loginToken = req.param("loginToken");

        if (!req.param("userID").isEmpty()) return facebookLogin(req);
        if (group.equals("SSOTOKEN") || !req.param("id_token").isEmpty() || !req.param("auth_code").isEmpty()
                || !req.param("accessToken").isEmpty()) {
            return providerLogin(req);
        }
        if (!req.param("pubId").isEmpty()) return instituteLogin(req);
        if (group.equals("otp")) {
            List<JsonObject> users = store.usersByPhone(org, phone);
            JsonObject user = null;
            for (JsonObject u : users) {
                boolean picked = email.isEmpty() ? users.size() == 1 || store.loginTokenBelongsTo(loginToken, u)
                        : Store.str(u, "email").equalsIgnoreCase(email);
                if (picked) user = u;
            }
            if (user == null) return error(400, "No account uses this mobile number");
            if (store.loginTokenBelongsTo(loginToken, user) || store.phoneRecentlyValidated(org, phone)) {
                return json(200, store.signIn(org, user, false));
            }
            return error(401, "Verify your mobile number with an OTP again");
        }
        // an email field of the form "+91-9876543210" is a phone number with a password
        JsonObject user;
        if (email.matches("\\+?\\d{1,4}-\\d{6,14}")) {
            List<JsonObject> users = store.usersByPhone(org, email.replace("-", ""));
            user = users.size() == 1 ? users.get(0) : null;
        } else if (email.isEmpty() && req.param("password").isEmpty()) {
            // a code sign-in of an account without an email renews with its login token alone
            user = store.userById(org, store.loginTokenUser(loginToken));
        } else {
            user = store.userByEmail(org, email);
        }
        if (user == null) return error(400, "Incorrect email or password");
        if (!req.param("password").isEmpty() && req.param("password").equals(Store.str(user, "password"))) {
            return json(200, store.signIn(org, user, false));
        }
        if (req.param("password").isEmpty() && store.loginTokenBelongsTo(loginToken, user)) {
            return json(200, store.signIn(org, user, false));
        }
        // the login that follows a code-verified sign-up: its number has just been verified
        if (req.param("password").isEmpty() && store.phoneRecentlyValidated(org, Store.str(user, "phone"))) {
            return json(200, store.signIn(org, user, false));
        }
        return error(400, "Incorrect email or password");
    }

    private Answer sendOtp(Request req) {
        JsonObject org = req.org;
        String phone = req.param("phone");
        JsonObject out = new JsonObject();
        if (!Store.isValidPhone(phone)) {
            out.addProperty("response", false);
            out.addProperty("isValid", false);
            out.addProperty("message", "Enter a valid mobile number");
            return json(200, out);
        }
        boolean signUp = req.is("v2", "signup", "mobile", "sendotp");
        List<JsonObject> users = store.usersByPhone(org, phone);
        // the login flow sends to any number (a new one gets its account when the OTP is validated,
        // isUserLogin false); the sign-up flow only to a new number, or to the signed-in user's own
        // number (verification)
        boolean ownNumber = users.contains(user(req));
        if (signUp && !users.isEmpty() && !ownNumber) {
            out.addProperty("response", false);
            out.addProperty("isValid", false);
            out.addProperty("unique", users.isEmpty());
            out.addProperty("message", users.isEmpty() ? "No account uses this mobile number, sign up first"
                    : "An account with this mobile number already exists, log in instead");
            return json(200, out);
        }
        String code = store.issueOtp(org, phone);
        // the SMS stand-in
        System.out.println("[backend stand-in] SMS to " + Store.normalisePhone(phone) + ": your OTP is " + code);
        out.addProperty("response", true);
        out.addProperty("isValid", true);
        out.addProperty("unique", users.isEmpty());
        out.addProperty("isUserLogin", !users.isEmpty() && !signUp);
        out.addProperty("message", "OTP sent to " + Store.normalisePhone(phone));
        // the sign-up flow's answer carries the code, as the app's sign-up screens read the field; the code the user
        // types is checked where the sign-up or the profile update brings it
        if (signUp) out.addProperty("otp", code);
        out.addProperty("otpLoginToken", java.util.UUID.randomUUID().toString());
        out.addProperty("token", Store.str(out, "otpLoginToken"));
        return json(200, out);
    }

    /** The answer to a failed OTP check, or null when the code was right. */
    private static Answer otpFailure(String check) {
        switch (check) {
            case "none":
                return error(400, "Request an OTP first");
            case "expired":
                return error(408, "The OTP has expired, request a new one");
            case "locked":
                return error(429, "Too many wrong attempts, request a new OTP");
            case "wrong":
                return error(400, "Incorrect OTP");
            default:
                return null;
        }
    }

    private Answer validateOtp(Request req) {
        JsonObject org = req.org;
        String phone = req.param("phone");
        Answer failed = otpFailure(store.checkOtp(org, phone, req.param("otp")));
        if (failed != null) return failed;
        List<JsonObject> users = store.usersByPhone(org, phone);
        if (users.size() > 1) {
            JsonObject out = new JsonObject();
            out.addProperty("response", true);
            out.addProperty("message", "More than one account uses this number");
            JsonArray emails = new JsonArray();
            for (JsonObject u : users) emails.add(Store.str(u, "email"));
            out.add("multipleUsers", emails);
            out.add("emails", emails.deepCopy());
            return json(200, out);
        }
        return json(200, store.signIn(org, phoneUser(org, phone, users), users.isEmpty()));
    }

    /** The number's one account, or a new account for it (phone sign-up); its number is verified now. */
    private JsonObject phoneUser(JsonObject org, String phone, List<JsonObject> users) {
        JsonObject user;
        if (users.isEmpty()) {
            JsonObject fields = new JsonObject();
            fields.addProperty("phone", Store.normalisePhone(phone));
            user = store.createUser(org, fields);
        } else {
            user = users.get(0);
        }
        user.addProperty("phoneVerified", true);
        return user;
    }

    /** Email OTP sign-in and sign-up: the code goes to the address; the user's fields wait for it. */
    private Answer sendEmailOtp(Request req) {
        JsonObject org = req.org;
        String email = Store.plainEmail(org, req.param("email"));
        if (!email.contains("@")) return error(400, "Enter a valid email address");
        String data = req.param("userData");
        JsonObject fields = data.startsWith("{") ? JsonParser.parseString(data).getAsJsonObject() : new JsonObject();
        fields.addProperty("email", email);
        if (Store.str(fields, "fname").isEmpty()) fields.addProperty("fname", req.param("name"));
        store.pendingSignUps.put(Store.str(org, "_id") + "|" + email.toLowerCase(java.util.Locale.ROOT), fields);
        String code = store.issueEmailOtp(org, email, 0);
        // the mail stand-in
        System.out.println("[backend stand-in] Email to " + email + ": your OTP is " + code);
        JsonObject out = new JsonObject();
        out.addProperty("response", true);
        out.addProperty("unique", store.userByEmail(org, email) == null);
        out.addProperty("message", "OTP sent to " + email);
        return json(200, out);
    }

    private Answer verifyEmailOtp(Request req) {
        JsonObject org = req.org;
        String raw = req.param("email").trim();
        if (!raw.contains("@") && Store.isValidPhone(raw)) {
            // the phone login screen verifies its SMS code here, with the number in the email field
            Answer failed = otpFailure(store.checkOtp(org, raw, req.param("code")));
            if (failed != null) return failed;
            List<JsonObject> users = store.usersByPhone(org, raw);
            // this answer signs one account in (the screen has no chooser on this path): a number that
            // several accounts share signs in the account that registered it first
            if (users.size() > 1) users = users.subList(0, 1);
            // a new number gets its account here (phone sign-up), as the login OTP check does
            boolean created = users.isEmpty();
            JsonObject out = store.signIn(org, phoneUser(org, raw, users), created);
            out.addProperty("unique", created);
            return json(200, out);
        }
        String email = Store.plainEmail(org, req.param("email"));
        Answer failed = otpFailure(store.checkEmailOtp(org, email, req.param("code")));
        if (failed != null) return failed;
        JsonObject fields = store.pendingSignUps.remove(Store.str(org, "_id") + "|" + email.toLowerCase(java.util.Locale.ROOT));
        String data = req.param("user");
        if (data.startsWith("{")) fields = JsonParser.parseString(data).getAsJsonObject();
        JsonObject user = store.userByEmail(org, email);
        boolean created = user == null;
        if (created) {
            if (fields == null) fields = new JsonObject();
            fields.addProperty("email", email);
            user = store.createUser(org, fields);
        }
        user.addProperty("emailVerified", true);
        JsonObject out = store.signIn(org, user, created);
        out.addProperty("unique", created);
        return json(200, out);
    }

    private Answer signUp(Request req) {
        JsonObject org = req.org;
        String data = req.param("user");
        JsonObject fields = data.isEmpty() ? req.body : JsonParser.parseString(data).getAsJsonObject();
        String email = Store.plainEmail(org, Store.str(fields, "email"));
        if (email.isEmpty() || !email.contains("@")) return error(400, "Enter a valid email address");
        // a sign-up that carries the code sent to its mobile number needs no password; a refused code is answered
        String codeCheck = Store.str(fields, "otp").isEmpty() ? "" : store.checkOtp(org, Store.str(fields, "phone"), Store.str(fields, "otp"));
        Answer refusedCode = otpFailure(codeCheck);
        if (refusedCode != null) return refusedCode;
        boolean codeVerified = codeCheck.equals("ok");
        if (Store.str(fields, "password").length() < 6 && !vouchedSignUp(org, fields, email) && !codeVerified) {
            return error(400, "The password needs at least 6 characters");
        }
        if (store.userByEmail(org, email) != null) return error(409, "An account with this email already exists");
        if (!Store.str(fields, "phone").isEmpty() && !store.usersByPhone(org, Store.str(fields, "phone")).isEmpty()) {
            return error(409, "An account with this mobile number already exists");
        }
        JsonObject user = store.createUser(org, fields);
        if (codeVerified) user.addProperty("phoneVerified", true);
        return json(200, store.signIn(org, user, true));
    }

    // ---------------------------------------------------------------- account

    /**
     * The account screens: profile checks and uploads, own-profile deletion, purchases, subscriptions,
     * credit codes, affiliate links/codes/transactions, course suggestions, user by refer code.
     * Null for any other request.
     */
    private Answer account(Request req, JsonObject user) {
        JsonObject org = req.org;
        boolean known = req.like("users", "*", "profile") || req.like("users", "*", "uploadField") || req.like("users", "*", "uploadpic")
                || req.like("users", "*", "deleteOwnProfile") || req.is("users", "transactions", "get")
                || req.is("user", "courses", "subscriptions", "get") || req.is("subscription", "remove") || req.is("subscription", "revoke")
                || req.is("creditcodes", "redeem") || req.is("users", "affiliatelinks", "get") || req.is("users", "affiliatecodes", "get")
                || req.like("transactions", "*", "get") || req.is("courses", "suggestions") || req.is("user", "getByRefercode")
                || req.is("users", "becomeAffiliate");
        if (!known) return null;
        if (req.is("courses", "suggestions")) return json(200, store.suggestions(org, req.param("name")));
        if (req.is("user", "getByRefercode")) {
            JsonObject referrer = store.userByReferCode(org, req.param("referCode"));
            if (referrer == null) return error(404, "No user has this referral code");
            JsonObject out = new JsonObject();
            out.addProperty("response", true);
            out.addProperty("_id", Store.str(referrer, "_id"));
            out.addProperty("fname", Store.str(referrer, "fname"));
            out.addProperty("referCode", Store.str(referrer, "referCode"));
            return json(200, out);
        }
        if (user == null) return sessionTimeOut();
        if (req.like("users", "*", "profile")) {
            String data = req.param("userData");
            String refused = Store.invalidProfileField(data.isEmpty() ? req.body : JsonParser.parseString(data).getAsJsonObject());
            // the app shows a 400 answer's text as it is
            return refused == null ? null : text(400, refused);
        }
        if (req.like("users", "*", "uploadField")) {
            JsonObject out = new JsonObject();
            out.addProperty("fileName", store.uploadField(user, req.at(1), "upload.jpg"));
            return json(200, out);
        }
        if (req.like("users", "*", "uploadpic")) {
            if (!Store.str(user, "_id").equals(req.at(1))) return text(401, "Auth token do not match");
            byte[] pic = req.file();
            if (pic == null || pic.length == 0) return error(400, "No picture");
            store.profilePics.put(req.at(1), pic);
            user.addProperty("profilePicVersion", (int) Store.num(user, "profilePicVersion") + 1);
            return ok("Profile picture updated");
        }
        if (req.like("users", "*", "deleteOwnProfile")) {
            if (!Store.str(user, "_id").equals(req.at(1))) return text(401, "Auth token do not match");
            if (!"true".equals(req.param("deleteProfileAgree"))) return error(400, "Agree to the deletion first");
            user.addProperty("deleteRequested", true);
            store.signOut(Store.str(user, "_id"));
            return ok("Your request to delete the account has been received");
        }
        if (req.is("users", "transactions", "get")) return json(200, store.purchases(user, req.intParam("skip", 0), req.intParam("limit", 12)));
        if (req.is("user", "courses", "subscriptions", "get")) {
            return json(200, store.subscriptions(org, user, req.intParam("skip", 0), req.intParam("limit", 12)));
        }
        if (req.is("subscription", "remove") || req.is("subscription", "revoke")) {
            if (!store.subscriptionAction(user, req.param("id"), req.at(1).equals("remove"))) return error(400, "This subscription can't be changed now");
            return ok(req.at(1).equals("remove") ? "Cancelled at the next billing date" : "Cancellation revoked");
        }
        if (req.is("creditcodes", "redeem")) {
            String refused = store.redeemCreditCode(org, user, req.param("code"));
            JsonObject out = new JsonObject();
            out.addProperty("response", refused == null);
            if (refused != null) out.addProperty("error", refused);
            return json(200, out);
        }
        if (req.is("users", "becomeAffiliate")) {
            user.addProperty("isAffiliate", true);
            return ok("You are an affiliate now");
        }
        boolean affiliate = Store.str(user, "role").equals("affiliate") || user.has("isAffiliate") && user.get("isAffiliate").getAsBoolean();
        if (!affiliate) return error(403, "Only affiliates can see this");
        if (req.is("users", "affiliatelinks", "get")) {
            String search = "";
            String queries = req.param("queries");
            if (queries.startsWith("{")) search = Store.str(JsonParser.parseString(queries).getAsJsonObject(), "galridex:resource.galridex:title");
            return json(200, store.affiliateLinks(org, search, req.intParam("skip", 0), req.intParam("limit", 12)));
        }
        if (req.is("users", "affiliatecodes", "get")) return json(200, store.affiliateCodes(org, user, req.intParam("skip", 0), req.intParam("limit", 12)));
        if (!req.at(1).equals(Store.str(org, "_id"))) return error(403, "Not your organisation");
        return json(200, store.affiliateTransactions(org, user, query(req), req.intParam("skip", 0), req.intParam("limit", 12)));
    }

    // ---------------------------------------------------------------- my library

    /** Library list with validity and packages, library search, bookmarks; null for other paths. */
    private Answer myLibrary(Request req, JsonObject user) {
        LibraryData lib = store.libraryData;
        boolean mine = req.is("v1", "users", "circleData", "get") || req.is("v1", "users", "searchData", "get")
                || req.is("bookmark", "get") || req.is("bookmark", "delete") || req.is("bookmark", "delNote");
        if (!mine) return null;
        if (user == null) return sessionTimeOut();
        if (req.is("v1", "users", "circleData", "get")) {
            return json(200, lib.library(req.org, user, query(req), req.param("searchQuery"), "true".equals(req.param("archived"))));
        }
        if (req.is("v1", "users", "searchData", "get")) return json(200, lib.search(req.org, user, req.param("searchQuery")));
        if (req.is("bookmark", "get")) {
            String queries = req.param("queries");
            String assessmentId = queries.startsWith("{") ? Store.str(JsonParser.parseString(queries).getAsJsonObject(), "assessmentId") : "";
            return json(200, lib.bookmarks(user, req.param("type"), assessmentId, req.intParam("skip", 0), req.intParam("limit", 20)));
        }
        if (!lib.deleteBookmark(user, req.param("id"), req.is("bookmark", "delNote"))) return error(404, "Bookmark not found");
        return ok(req.is("bookmark", "delNote") ? "Note deleted" : "Bookmark deleted");
    }

    // ---------------------------------------------------------------- sign-in pages, social and single sign-on login

    /** Ends every session of the user, as a logout on another of the user's devices does. */
    public static void signOutEverywhere(String userId) {
        synchronized (running.store) {
            running.store.signOut(userId);
        }
    }

    /**
     * The sign-in pages that the app opens in a browser tab or WebView, standing in for the tenant web's
     * Google and Kakao sign-in and the organisation's single sign-on page. The user signs in there
     * ("account" for the providers; email and password on the sign-on form), and the page sends the
     * browser back to the app with a token, as the real pages do. Null for any other path.
     */
    private Answer signInPage(Request req) {
        String provider = req.is("t", "public", "google", "authenticate") ? "google"
                : req.is("public", "kakao", "authenticate") ? "kakao" : req.is("sso", "login") ? "sso" : null;
        if (provider == null) return null;
        JsonObject config = req.org.has("config") ? req.org.getAsJsonObject("config") : new JsonObject();
        boolean offered = provider.equals("sso") ? !Store.str(config, "ssoLoginUrl").isEmpty()
                : "true".equals(Store.str(config, provider.equals("google") ? "loginWithGoogle" : "defaultKakaoLoginEnabled"));
        if (!offered) return error(404, "This organisation offers no such sign-in");
        String back;
        String email;
        if (provider.equals("sso")) {
            back = req.param("returnurl");
            if (!req.method.equals("POST")) {
                return new Answer(200, "<form method=post><input name=email><input name=password type=password>"
                        + "<input type=hidden name=returnurl value=\"" + back + "\"><button>Sign in</button></form>", "text/html");
            }
            JsonObject user = store.userByEmail(req.org, req.param("email"));
            if (user == null || !Store.str(user, "password").equals(req.param("password"))) {
                return error(401, "Incorrect email or password");
            }
            email = Store.str(user, "email");
        } else {
            back = req.param(provider.equals("google") ? "redirectUri" : "redirectUrl");
            // the account the user picks on the provider's page; a new person is welcome too (sign-up)
            String account = req.param("account").trim();
            if (!account.contains("@")) return error(400, "Choose an account");
            email = account;
        }
        String token = store.issueProviderToken(req.org, provider, email);
        String query = provider.equals("sso") ? "ssoToken=" + token
                : provider.equals("google") ? "id_token=" + token + "&code=" + store.issueProviderToken(req.org, "google-code", email)
                : "code=" + token;
        Answer redirect = new Answer(302, "", "text/plain");
        redirect.location = back + (back.contains("?") ? "&" : "?") + query;
        // the page's own session, which the app hands on to the organisation's registration page
        if (provider.equals("sso")) redirect.cookie = "sso_session=" + token + "; Path=/; Secure";
        return redirect;
    }

    /** POST login with what a sign-in page handed back: a Google id_token, a Kakao code, an SSO token. */
    private Answer providerLogin(Request req) {
        JsonObject org = req.org;
        String group = req.param("group");
        String email;
        if (group.equals("SSOTOKEN")) {
            email = store.providerEmail(org, "sso", req.param("email"));
            if (email == null) return error(403, "Your single sign-on session has ended, sign in again");
        } else if (!req.param("id_token").isEmpty()) {
            email = store.providerEmail(org, "google", req.param("id_token"));
            // the auth code, where the app sends one (its hub does; the legacy screen sends the id token alone)
            if (email == null || !req.param("auth_code").isEmpty() && store.providerEmail(org, "google-code", req.param("auth_code")) == null) {
                return error(401, "Google sign-in failed, try again");
            }
        } else {
            email = store.providerEmail(org, "kakao", req.param("accessToken"));
            // Kakao vouches for no address the server can confirm: the app then asks the user to verify it
            if (email == null) return error(group.contains("kakao") ? 403 : 401, "We couldn't confirm your email");
        }
        JsonObject user = store.userByEmail(org, email);
        if (user == null) {
            if (group.equals("SSOTOKEN")) return error(403, "No account uses this address");
            // a new person: the app completes the sign-up with these details
            JsonObject out = new JsonObject();
            out.addProperty("response", true);
            out.addProperty("newAccount", true);
            out.addProperty("email", email);
            out.addProperty("fname", email.substring(0, email.indexOf('@')));
            out.addProperty("phoneOTPLoginUnverified", false);
            return json(200, out);
        }
        return json(200, store.signIn(org, user, false));
    }

    // ---------------------------------------------------------------- the IP details service

    /**
     * GET /json, standing in for the IP details service (ipinfo.io) that sign-up asks for the device's
     * address and place: the caller's address as this server sees it, and what the stored table knows of
     * where that address is. An address it doesn't know is answered as the service answers one on a
     * private network.
     */
    private Answer ipInfo(Request req) {
        JsonObject out = new JsonObject();
        out.addProperty("ip", req.remote);
        JsonObject place = store.ipLocation(req.remote);
        if (place == null) out.addProperty("bogon", true);
        else for (Map.Entry<String, JsonElement> e : place.entrySet()) out.add(e.getKey(), e.getValue().deepCopy());
        return json(200, out);
    }

    // ---------------------------------------------------------------- completing the profile, verifying the phone

    /**
     * What a profile update carries beyond the common fields: the password that the complete-details screen has
     * the user choose, the organisation's own profile fields, and the phone's verification (an OTP sent with the
     * update is checked here). The answer to a refused OTP, else null.
     */
    private Answer completeProfile(JsonObject org, JsonObject user, JsonObject fields) {
        String phone = Store.str(fields, "phone").isEmpty() ? Store.str(user, "phone") : Store.str(fields, "phone");
        if (!Store.str(fields, "otp").isEmpty()) {
            Answer failed = otpFailure(store.checkOtp(org, phone, Store.str(fields, "otp")));
            if (failed != null) return failed;
            user.addProperty("phoneVerified", true);
        }
        if (Store.str(fields, "password").length() >= 6) user.addProperty("password", Store.str(fields, "password"));
        store.storeDeclaredFields(org, user, fields);
        return null;
    }

    // ---------------------------------------------------------------- Facebook login, institute login

    /** POST login with what the Facebook dialog handed the app (profile id, access token), checked against Facebook's side. */
    private Answer facebookLogin(Request req) {
        String email = store.facebookEmail(req.param("accessToken"), req.param("userID"));
        if (email == null) return error(401, "Facebook sign-in failed, try again");
        JsonObject user = store.userByEmail(req.org, email);
        if (user != null) return json(200, store.signIn(req.org, user, false));
        // a new person: the app completes the sign-up with these details
        JsonObject out = new JsonObject();
        out.addProperty("response", true);
        out.addProperty("newAccount", true);
        out.addProperty("email", email);
        out.addProperty("fname", email.substring(0, email.indexOf('@')));
        out.addProperty("phoneOTPLoginUnverified", false);
        return json(200, out);
    }

    /** A social sign-up (no password): the provider's token, as the sign-in handed it back, vouches for the address. */
    private boolean vouchedSignUp(JsonObject org, JsonObject fields, String email) {
        String group = Store.str(fields, "group");
        String vouched = group.equals("fb") ? store.facebookEmail(Store.str(fields, "accessToken"), Store.str(fields, "userID"))
                : group.equals("kakao") ? store.providerEmail(org, "kakao", Store.str(fields, "accessToken"))
                : group.equals("google") ? store.providerEmail(org, "google", Store.str(fields, "id_token")) : null;
        return email.equalsIgnoreCase(vouched);
    }

    /** GET bs/organizations/<id>/institutes/list: the institutes whose members sign in through the institute login. */
    private Answer institutes(Request req) {
        JsonObject org = store.orgById(req.at(2));
        if (org == null) return error(404, "Organisation not found");
        JsonObject out = new JsonObject();
        out.add("data", Store.arr(org, "institutes"));
        return json(200, out);
    }

    /** POST login with pubId: a member of that institute, by email or CLID, with the password. */
    private Answer instituteLogin(Request req) {
        JsonObject user = store.instituteMember(req.org, req.param("pubId"), req.param("email"));
        if (user == null || !Store.str(user, "password").equals(req.param("password"))) {
            return error(400, "Incorrect email/CLID or password");
        }
        return json(200, store.signIn(req.org, user, false));
    }

    // ---------------------------------------------------------------- checkout, payments, access codes

    /** For tests: the course ids in a user's library, as the server holds it. */
    public static List<String> libraryOf(String alias, String email) {
        synchronized (running.store) {
            List<String> out = new ArrayList<>();
            JsonObject user = running.store.userByEmail(running.store.orgByAlias(alias), email);
            for (JsonElement e : Store.arr(user, "library")) out.add(Store.str(e.getAsJsonObject(), "courseId"));
            return out;
        }
    }

    /** For tests only: one more transaction in a user's wallet, credits given (amount above 0) or spent (below 0). */
    public static void addWalletTransaction(String alias, String email, String description, long amount) {
        synchronized (running.store) {
            JsonObject user = running.store.userByEmail(running.store.orgByAlias(alias), email);
            if (!user.has("wallet")) user.add("wallet", new JsonObject());
            JsonObject w = user.getAsJsonObject("wallet");
            w.addProperty("balance", Store.num(w, "balance") + amount);
            JsonObject t = new JsonObject();
            t.addProperty("amount", amount);
            t.addProperty("description", description);
            t.addProperty("createdDate", java.time.Instant.now().toString());
            Store.arr(w, "transactions").add(t);
        }
    }

    /** For tests: a user's recorded orders (orderId, items, amount, gateway, status, paid). */
    public static List<JsonObject> ordersOf(String alias, String email) {
        synchronized (running.store) {
            List<JsonObject> out = new ArrayList<>();
            String userId = Store.str(running.store.userByEmail(running.store.orgByAlias(alias), email), "_id");
            for (JsonObject o : running.store.checkout.orders.values()) {
                if (Store.str(o, "userId").equals(userId)) out.add(o.deepCopy());
            }
            return out;
        }
    }

    /**
     * For tests only: the payment gateway has taken the payment of this recorded order, as
     * when a buyer pays at the gateway; answers the gateway's payment id (null for no unpaid order).
     */
    public static String receivePayment(String orderId) {
        return receivePayment(orderId, null);
    }

    /** For tests only: as receivePayment, for a guest's order: the buyer gave the gateway this email. */
    public static String receivePayment(String orderId, String buyerEmail) {
        synchronized (running.store) {
            return running.store.checkout.receivePayment(orderId, buyerEmail);
        }
    }

    private static double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    /**
     * Orders before payment (a guest's too), the Razorpay, Paystack and Xendit orders, their and PayPal's confirmation, access codes,
     * promo codes and credits that apply, the wishlist; null when the path is none of them.
     */
    private Answer checkout(Request req, JsonObject user) {
        Checkout checkout = store.checkout;
        Answer gateway = gateways(req, user);
        if (gateway != null) return gateway;
        boolean mine = req.is("pretransactions") || req.like("rzp", "*", "checkout", "init") || req.is("rzp", "checkout", "final")
                || req.is("v2", "coupans", "code") || req.is("v1", "coupans", "code") || req.like("promocodes", "*", "redeem")
                || req.is("promocodes", "applicable", "get") || req.is("transactions", "credits", "applicable", "get") || req.is("wishlist", "get")
                || req.like("paystack", "*", "request", "get") || req.like("paystack", "*", "checkout", "page") || req.is("paystack", "checkout", "final")
                || req.like("xendit", "*", "request", "get") || req.like("xendit", "*", "checkout", "page")
                || req.is("paypal", "checkout", "final") || req.like("xendit", "*", "checkout", "final");
        if (!mine) return null;
        if (req.like("paystack", "*", "checkout", "page") || req.like("xendit", "*", "checkout", "page")) {
            // the gateway's hosted page for the order: it can take no payment here
            return new Answer(200, "<html><body><p>" + req.at(0) + " checkout of order " + req.at(1).replaceAll("[^A-Za-z0-9_-]", "")
                    + "</p><p>No payment can be made here.</p></body></html>", "text/html; charset=utf-8");
        }
        // a guest may record an order and pay it through Razorpay (the one-click checkout)
        boolean guestMay = req.is("pretransactions") || req.like("rzp", "*", "checkout", "init") || req.is("rzp", "checkout", "final");
        if (user == null && !guestMay) return sessionTimeOut();
        if (req.like("paystack", "*", "request", "get")) {
            JsonObject order = checkout.order(user, req.at(1));
            if (order == null) return error(404, "Order not found");
            if (order.get("paid").getAsBoolean()) return error(409, "This order is already paid");
            JsonObject data = new JsonObject();
            data.addProperty("authorization_url", baseUrl() + "readerapi/paystack/" + Store.str(order, "orderId") + "/checkout/page");
            order.addProperty("reference", "ref_" + Store.str(order, "orderId"));
            data.addProperty("reference", Store.str(order, "reference"));
            JsonObject out = new JsonObject();
            out.add("data", data);
            return json(200, out);
        }
        if (req.like("xendit", "*", "request", "get")) {
            JsonObject order = checkout.order(user, req.at(1));
            if (order == null) return text(400, "Order not found");
            if (order.get("paid").getAsBoolean()) return text(400, "This order is already paid");
            JsonObject out = new JsonObject();
            out.addProperty("invoice_url", baseUrl() + "readerapi/xendit/" + Store.str(order, "orderId") + "/checkout/page");
            return json(200, out);
        }
        if (req.is("paystack", "checkout", "final") || req.is("paypal", "checkout", "final") || req.like("xendit", "*", "checkout", "final")) {
            // only a payment that the gateway took (a test's call, receivePayment) is confirmed
            JsonObject order = req.at(0).equals("paystack") ? checkout.received(user, "reference", req.param("reference"))
                    : checkout.received(user, "orderId", req.at(0).equals("paypal") ? req.param("orderId") : req.at(1));
            if (order == null) return error(402, "The payment of this order was not received");
            checkout.confirmPayment(req.org, user, order);
            return ok("Payment received");
        }
        if (req.is("promocodes", "applicable", "get")) return json(200, checkout.applicablePromoCodes(req.org, Checkout.itemIds(req.param("items"))));
        if (req.is("transactions", "credits", "applicable", "get")) {
            // the items' stored price after any promo code, never the amount the app sends, bounds the credits
            JsonObject priced = checkout.price(req.org, Checkout.itemIds(req.param("items")), null);
            double amount = Math.min(Store.num(priced, "total"), parseAmount(req.param("amount")));
            return json(200, checkout.credits(req.org, user, amount));
        }
        if (req.is("wishlist", "get")) return json(200, checkout.wishlist(req.org, user, req.intParam("skip", 0), req.intParam("limit", 12)));
        if (req.is("pretransactions")) {
            JsonObject order = checkout.recordOrder(req.org, user, req.param("transaction"), req.param("plan"));
            if (order == null) return error(400, "Not a new order");
            return ok("Order recorded");
        }
        if (req.like("promocodes", "*", "redeem")) {
            JsonObject promo = checkout.promoByCode(req.org, req.at(1));
            JsonArray items = Checkout.itemIds(req.param("itemsData"));
            JsonObject out = promo == null ? new JsonObject() : checkout.price(req.org, items, promo);
            boolean applies = promo != null && out.get("discount").getAsDouble() > 0;
            out.addProperty("valid", applies);
            if (!applies) {
                out.addProperty("error", promo == null ? "This promo code is not valid" : "This promo code does not apply to these items");
                return json(200, out);
            }
            out.addProperty("_id", Store.str(promo, "_id"));
            out.addProperty("code", Store.str(promo, "code"));
            out.addProperty("description", Store.num(promo, "percentOff") + "% off");
            return json(200, out);
        }
        if (req.like("rzp", "*", "checkout", "init")) {
            JsonObject order = checkout.order(user, req.at(1));
            if (order == null) return error(404, "Order not found");
            if (order.get("paid").getAsBoolean()) return error(409, "This order is already paid");
            String currency = Store.str(req.org.getAsJsonObject("config"), "currencyCode");
            return json(200, checkout.gatewayOrder(order, currency.isEmpty() ? "INR" : currency));
        }
        if (req.is("rzp", "checkout", "final")) {
            // only a payment that the gateway took (a test's call, receivePayment) is known
            JsonObject order = checkout.received(user, "paymentId", req.param("paymentId"));
            if (order == null) return error(402, "Payment " + req.param("paymentId") + " was not received");
            JsonObject out = new JsonObject();
            out.add("order", checkout.confirmPayment(req.org, user, order));
            return json(200, out);
        }
        // v1 and v2/coupans/code: an access code
        String refused = checkout.redeem(req.org, user, req.param("code"));
        JsonObject out = new JsonObject();
        out.addProperty("response", refused == null);
        if (refused != null) out.addProperty("error", refused);
        return json(200, out);
    }

    /**
     * The other gateways' calls before payment, for a recorded unpaid order of the user: Stripe's session,
     * a membership's subscription, Paytm's transaction token, the Instamojo, FedaPay, ShurjoPay and
     * SSLCommerz payment pages, PayU South Africa's reference, the TrakNPay and PayU request hashes, and each
     * gateway's hosted page (which takes no payment here). Null when the path is none of them.
     */
    private Answer gateways(Request req, JsonObject user) {
        Checkout checkout = store.checkout;
        if (req.like("*", "*", "checkout", "page") && !req.at(0).equals("paystack") && !req.at(0).equals("xendit")) {
            return new Answer(200, "<html><body><p>" + req.at(0) + " checkout of order " + req.at(1).replaceAll("[^A-Za-z0-9_-]", "")
                    + "</p><p>No payment can be made here.</p></body></html>", "text/html; charset=utf-8");
        }
        String orderId;
        // these pages answer a refusal as plain text, which the app shows as it is
        boolean textRefusal = false;
        if (req.like("stripe", "*", "session", "create", "v1") || req.like("subscription", "*", "checkout", "init")
                || req.like("paytm", "*", "checkout", "init")) {
            orderId = req.at(1);
        } else if (req.like("instamojo", "*", "request", "get") || req.like("fedapay", "*", "request", "get")
                || req.like("shurjopay", "*", "request", "get") || req.like("sslcommerz", "*", "session", "get")) {
            orderId = req.at(1);
            textRefusal = true;
        } else if (req.is("payuza", "checkout")) {
            orderId = req.param("data").startsWith("{") ? Store.str(JsonParser.parseString(req.param("data")).getAsJsonObject(), "orderId") : "";
        } else if (req.is("traknpay", "hash")) {
            orderId = req.param("order_id");
        } else if (req.is("payum", "hash") || req.is("payub", "hash")) {
            orderId = req.param("txnid");
        } else {
            return null;
        }
        if (user == null) return sessionTimeOut();
        JsonObject order = checkout.order(user, orderId);
        String refused = order == null ? "Order not found" : order.get("paid").getAsBoolean() ? "This order is already paid" : null;
        if (refused != null) return textRefusal ? text(400, refused) : error(order == null ? 404 : 409, refused);
        String id = Store.str(order, "orderId");
        String page = baseUrl() + "readerapi/" + req.at(0) + "/" + id + "/checkout/page";
        JsonObject out = new JsonObject();
        switch (req.at(0)) {
            case "stripe":
                out.addProperty("sessionId", "cs_" + id);
                return json(200, out);
            case "subscription": {
                // a membership's recurring plan: Razorpay opens it by subscription_id, Stripe by its session
                JsonObject data = new JsonObject();
                if (Store.str(order, "gateway").equals("stripe")) data.addProperty("sessionId", "cs_sub_" + id);
                else data.addProperty("subscription_id", "sub_" + id);
                out.addProperty("response", true);
                out.add("data", data);
                return json(200, out);
            }
            case "paytm": {
                JsonObject body = new JsonObject();
                body.addProperty("txnToken", "txn_" + id);
                out.add("body", body);
                return json(200, out);
            }
            case "instamojo": {
                JsonObject request = new JsonObject();
                request.addProperty("longurl", page);
                out.addProperty("success", true);
                out.add("payment_request", request);
                return json(200, out);
            }
            case "fedapay":
                out.addProperty("url", page);
                out.addProperty("token", "tok_" + id);
                return json(200, out);
            case "shurjopay":
                out.addProperty("checkout_url", page);
                return json(200, out);
            case "sslcommerz":
                out.addProperty("status", "success");
                out.addProperty("redirectGatewayURL", page);
                return json(200, out);
            case "payuza":
                // the amount the app sends must be the order's own, written as a number
                if (Math.abs(parseAmount(Store.str(JsonParser.parseString(req.param("data")).getAsJsonObject(), "totalAmount"))
                        - Store.num(order, "amount")) > 0.005) return error(400, "The amount is not the order's");
                return text(200, "ref_" + id);
            default: {
                // the request the app signs must carry the order's own amount
                String hash = checkout.sign(order, req.param("amount"), new java.util.TreeMap<>(req.params).toString());
                return hash == null ? error(400, "The amount is not the order's") : text(200, hash);
            }
        }
    }

    // ---------------------------------------------------------------- course player

    /** A user's report of one lesson as the server keeps it ({completed, totalTime, seekTime}), as JSON text. */
    public static String lessonReport(String userId, String courseId, String itemId) {
        synchronized (running.store) {
            JsonObject user = new JsonObject();
            user.addProperty("_id", userId);
            return running.store.playerData.report(user, courseId, itemId).toString();
        }
    }

    /**
     * A course's contents and its lessons: the outline with the user's progress, lesson content,
     * completion and time, reviews; null when the path is not one of them. Only a course in the
     * user's library opens (403); one whose validity has run out answers 424, as the servers do.
     */
    /** A lesson saved for offline use, the course's report kept with it, and the devices that hold a course (OfflineDownloads); null for other paths. */
    private Answer offlineLessons(Request req, JsonObject user) {
        boolean save = req.like("courses", "*", "videos", "*", "download", "v1") || req.like("courses", "*", "audios", "*", "download", "v1");
        boolean devices = req.like("offline", "courses", "*", "downloaded") || req.like("offline", "courses", "*", "remove");
        boolean report = req.like("courses", "*", "report", "get");
        if (!save && !devices && !report) return null;
        String courseId = req.at(devices ? 2 : 1);
        if (store.playerData.course(courseId) == null) return null;
        if (user == null) return sessionTimeOut();
        if (!store.owns(user, "library", "courseId", courseId)) return error(403, "This course is not in your library");
        OfflineDownloads offline = store.offlineDownloads;
        String deviceId = req.param("deviceId");
        if (report) {
            JsonObject reports = store.playerData.contents(store.course(req.org, courseId), courseId, user).getAsJsonObject("reports");
            // the time in the course: its lessons' and what the app synced from offline use
            long total = store.syncedAnalytics.courseTime(user, courseId);
            for (JsonElement item : reports.getAsJsonArray("courseItems")) total += (long) Store.num(item.getAsJsonObject(), "totalTime");
            reports.addProperty("totalTime", total);
            return json(200, reports);
        }
        if (req.at(3).equals("remove")) {
            offline.removeDevice(user, courseId, deviceId);
        } else {
            JsonObject resource = store.playerData.course(courseId).getAsJsonObject("resource");
            if (!resource.has("galridex:offlineUsageMobile") || !resource.get("galridex:offlineUsageMobile").getAsBoolean()) {
                return error(403, "This course can't be saved for offline use");
            }
            if (deviceId.isEmpty()) return error(400, "deviceId is required");
            if (!offline.deviceAllowed(req.org, user, courseId, deviceId)) {
                return error(412, "This course is already saved on " + Store.str(req.org.getAsJsonObject("config"), "downloadsPerCourse") + " devices");
            }
            if (save) {
                String kind = req.at(2);
                JsonElement lesson = store.playerData.content(courseId, kind, req.at(3));
                byte[] zip;
                try {
                    zip = lesson == null ? null : offline.lessonZip(courseId, req.at(3), kind, lesson, req.param("quality"));
                } catch (IOException e) {
                    return error(500, e.getMessage());
                }
                if (zip == null) return error(404, "Lesson not found");
                return new Answer(200, "", "application/zip", zip);
            }
            offline.addDevice(user, courseId, deviceId);
        }
        JsonObject out = new JsonObject();
        out.add("downloadedCourses", offline.downloadedCourses(user));
        return json(200, out);
    }

    private Answer coursePlayer(Request req, JsonObject user) {
        PlayerData player = store.playerData;
        if (req.is("bookmark", "pdf", "page", "add") || req.is("bookmark", "pdf", "page", "getAllByPdfId")) {
            // a PDF lesson's page bookmarks, kept with the user's other bookmarks (bookmark/delete, delNote)
            if (user == null) return sessionTimeOut();
            JsonArray all = store.libraryData.bookmarkList(user);
            if (req.is("bookmark", "pdf", "page", "getAllByPdfId")) {
                return json(200, player.pdfBookmarks(all, req.param("courseId"), req.param("pdfId")));
            }
            if (player.lesson(req.param("courseId"), req.param("pdfId")) == null) return error(404, "Lesson not found");
            JsonObject out = new JsonObject();
            out.addProperty("response", true);
            out.addProperty("id", player.addPdfBookmark(all, req.param("courseId"), req.param("pdfId"),
                    req.intParam("pdfPage", 0), req.param("notes")));
            return json(200, out);
        }
        List<String> p = req.path;
        if (p.size() > 1 && p.get(0).equals("v1")) p = p.subList(1, p.size());
        boolean preview = p.size() > 1 && p.get(0).equals("preview");
        if (preview) p = p.subList(1, p.size());
        if (p.size() > 1 && p.get(0).equals("courses") && p.get(1).equals("mobile")) {
            List<String> rest = new ArrayList<>(p.subList(2, p.size()));
            rest.add(0, "courses");
            p = rest;
        }
        if (p.size() < 3 || !p.get(0).equals("courses") || player.course(p.get(1)) == null) return null;
        String courseId = p.get(1);
        JsonObject course = store.course(req.org, courseId);
        if (preview) {
            // the landing page's preview: a video lesson that the course names as its sample, to anyone
            if (p.size() != 5 || !p.get(2).equals("videos")) return null;
            JsonElement video = player.content(courseId, "videos", p.get(3));
            if (video == null || course == null || !Store.arr(course, "sampleSections").contains(new com.google.gson.JsonPrimitive(p.get(3)))) {
                return error(404, "This lesson is not in the course's preview");
            }
            if (!p.get(4).equals("get")) {
                if (!Store.str(video.getAsJsonObject(), "galridex:type").equals("upload")) return error(404, "Lesson not found");
                return hls(req, p.get(4), Store.num(player.lesson(courseId, p.get(3)), "duration") * 60, -1);
            }
            JsonObject out = new JsonObject();
            out.add("galridex:resource", video);
            return json(200, out);
        }
        if (p.size() == 5 && p.get(2).equals("description") && p.get(3).equals("reviews") && p.get(4).equals("get")) {
            // the course's reviews, the user's own apart (as "userReview")
            JsonArray others = new JsonArray();
            JsonObject mine = null;
            for (JsonElement e : player.reviews(courseId)) {
                if (user != null && Store.str(e.getAsJsonObject(), "userId").equals(Store.str(user, "_id"))) mine = e.getAsJsonObject();
                else others.add(e);
            }
            JsonObject out = new JsonObject();
            JsonArray page = new JsonArray();
            for (int i = req.intParam("skip", 0); i < others.size() && page.size() < req.intParam("limit", 12); i++) page.add(others.get(i));
            out.add("data", page);
            out.addProperty("total", others.size());
            if (mine != null) out.add("userReview", mine);
            return json(200, out);
        }
        if (user == null) return sessionTimeOut();
        if (!store.owns(user, "library", "courseId", courseId)) return error(403, "This course is not in your library");
        for (JsonElement e : store.libraryData.library(req.org, user, new JsonObject(), "", false).getAsJsonObject("data").getAsJsonArray("data")) {
            JsonObject entry = e.getAsJsonObject();
            if (Store.str(entry, "_id").equals(courseId) && entry.has("expired") && entry.get("expired").getAsBoolean()) {
                return error(424, "This course has expired");
            }
        }
        String item = p.size() > 3 ? p.get(3) : "";
        if (p.size() == 4 && p.get(2).equals("review") && p.get(3).equals("add")) {
            int rating = req.intParam("rating", 0);
            if (rating < 1 || rating > 5) return error(400, "Choose a rating from 1 to 5 stars");
            JsonArray reviews = player.reviews(courseId);
            for (int i = reviews.size() - 1; i >= 0; i--) {
                if (Store.str(reviews.get(i).getAsJsonObject(), "userId").equals(Store.str(user, "_id"))) reviews.remove(i);
            }
            JsonObject review = new JsonObject();
            review.addProperty("_id", "review-" + Store.str(user, "_id") + "-" + courseId);
            review.addProperty("userId", Store.str(user, "_id"));
            review.addProperty("ownerName", (Store.str(user, "fname") + " " + Store.str(user, "lname")).trim());
            review.addProperty("rating", rating);
            review.addProperty("text", req.param("text"));
            review.addProperty("createdDate", java.time.Instant.now().toString());
            reviews.add(review);
            return ok("Review added");
        }
        if (p.size() == 5 && p.get(2).equals("review") && p.get(4).equals("delete")) {
            // a reviewer deletes only their own review
            JsonArray reviews = player.reviews(courseId);
            for (int i = reviews.size() - 1; i >= 0; i--) {
                JsonObject r = reviews.get(i).getAsJsonObject();
                if (Store.str(r, "_id").equals(item) && Store.str(r, "userId").equals(Store.str(user, "_id"))) {
                    reviews.remove(i);
                    return ok("Review deleted");
                }
            }
            return error(404, "Review not found");
        }
        if (p.size() == 3 && p.get(2).equals("get")) return json(200, player.contents(course, courseId, user));
        if (p.size() == 5 && p.get(2).equals("items") && p.get(4).equals("completed")) {
            if (player.lesson(courseId, item) == null) return error(404, "Lesson not found");
            player.complete(user, courseId, item, req.intParam("time", 0));
            return ok("Marked as completed");
        }
        if (p.size() == 4 && p.get(2).equals("time") && p.get(3).equals("update")) {
            String lesson = req.param("itemId").isEmpty() ? req.param("courseItemId") : req.param("itemId");
            if (player.lesson(courseId, lesson) == null) return error(404, "Lesson not found");
            player.addTime(user, courseId, lesson, req.intParam("time", 0), req.intParam("seekTime", req.intParam("videoSeekTime", -1)));
            return ok("Time updated");
        }
        if (p.size() >= 3 && p.get(2).equals("certificate")) {
            // the certificate is the learner's once every lesson is done
            int done = player.completedCount(user, courseId);
            int total = player.lessonCount(courseId);
            if (p.size() == 4 && p.get(3).equals("details")) {
                JsonObject out = new JsonObject();
                out.addProperty("response", true);
                out.addProperty("certificateDetails", done >= total);
                out.addProperty("message", done >= total ? "Your certificate is ready"
                        : "Finish all lessons to get your certificate: " + done + " of " + total + " done");
                return json(200, out);
            }
            if (done < total) return error(403, "Finish all lessons to get your certificate");
            return new Answer(200, "<html><body><h1>Certificate of completion</h1><p>" + Store.str(user, "fname") + " "
                    + Store.str(user, "lname") + " completed " + Store.str(course, "title") + "</p></body></html>", "text/html; charset=utf-8");
        }
        if (p.size() >= 5 && p.get(2).equals("scorms") && p.get(4).equals("render")) {
            // the SCORM package's launch page
            JsonElement page = player.content(courseId, "scorms", item);
            if (page == null || !String.join("/", p.subList(5, p.size())).equals("index.html")) return error(404, "Not found");
            return new Answer(200, page.getAsString(), "text/html; charset=utf-8");
        }
        if (p.size() == 5 && p.get(2).equals("files") && p.get(4).equals("download")) {
            JsonElement file = player.content(courseId, "files", item);
            if (file == null) return error(404, "File not found");
            Answer out = new Answer(200, Store.str(file.getAsJsonObject(), "text"), "text/plain; charset=utf-8");
            out.disposition = "attachment; filename=\"" + Store.str(file.getAsJsonObject(), "name") + "\"";
            return out;
        }
        if (p.size() >= 5 && p.get(2).equals("assignments")) {
            JsonElement brief = player.content(courseId, "assignments", item);
            if (brief == null) return error(404, "Assignment not found");
            if (p.size() == 6 && p.get(4).equals("notes") && p.get(5).equals("save")) {
                if (req.param("notes").trim().isEmpty()) return error(400, "Write your notes first");
                player.saveNotes(user, courseId, item, req.param("notes"), "true".equals(req.param("addToLast")));
                return ok("Notes saved");
            }
            if (p.size() != 5 || !p.get(4).equals("get")) return null;
            JsonObject out = new JsonObject();
            out.add("galridex:resource", brief);
            JsonObject report = player.submissions(user, courseId, item);
            if (report != null) out.add("report", report);
            return json(200, out);
        }
        if (p.size() == 5 && p.get(2).equals("pdfs")) {
            // a PDF lesson: where to read it (get), where to save it (download), and the file itself
            JsonElement pdf = player.content(courseId, "pdfs", item);
            if (pdf == null) return error(404, "Lesson not found");
            String file = "https://" + orgDomain(req) + "/readerapi/courses/" + courseId + "/pdfs/" + item + "/file?authToken=" + req.param("authToken");
            if (p.get(4).equals("file")) {
                return new Answer(200, "", "application/pdf", Store.str(pdf.getAsJsonObject(), "text").getBytes(StandardCharsets.ISO_8859_1));
            }
            if (!p.get(4).equals("get") && !p.get(4).equals("download")) return null;
            JsonObject out = new JsonObject();
            out.addProperty("url", file);
            if (p.get(4).equals("get")) {
                out.addProperty("allowDownload", pdf.getAsJsonObject().get("allowDownload").getAsBoolean());
                out.addProperty("allowWatermark", false);
            }
            return json(200, out);
        }
        if (p.size() == 5 && p.get(2).equals("videos") && p.get(4).equals("get")) {
            JsonElement video = player.content(courseId, "videos", item);
            if (video == null) return error(404, "Lesson not found");
            JsonObject out = new JsonObject();
            out.add("galridex:resource", video);
            out.addProperty("watchedVideoDuration", Store.num(player.report(user, courseId, item), "seekTime"));
            return json(200, out);
        }
        if (p.size() == 5 && p.get(2).equals("videos") && (p.get(4).equals("index.m3u8") || p.get(4).endsWith(".ts"))) {
            // a hosted video lesson's stream, as long as the outline says (in minutes)
            JsonElement video = player.content(courseId, "videos", item);
            if (video == null || !Store.str(video.getAsJsonObject(), "galridex:type").equals("upload")) return error(404, "Lesson not found");
            return hls(req, p.get(4), Store.num(player.lesson(courseId, item), "duration") * 60, -1);
        }
        if (p.size() == 5 && p.get(2).equals("articles") && p.get(4).equals("get")) {
            JsonElement article = player.content(courseId, "articles", item);
            if (article == null) return error(404, "Lesson not found");
            return json(200, article);
        }
        return null;
    }

    // ---------------------------------------------------------------- live classes

    /** A course's live class, a class recording and its video, the class notes and the class pages; null for other paths. */
    private Answer liveClasses(Request req, JsonObject user) {
        LiveClasses live = store.liveClasses;
        if (req.is("profanity")) {
            // the words the class chat holds back
            if (user == null) return sessionTimeOut();
            JsonObject out = new JsonObject();
            out.add("data", live.profanity());
            return json(200, out);
        }
        List<String> p = req.path.size() > 1 && req.at(0).equals("v1") ? req.path.subList(1, req.path.size()) : req.path;
        boolean mobilePage = p.size() == 4 && p.get(0).equals("courses") && p.get(1).equals("mobile") && p.get(3).equals("graphylive");
        if (mobilePage) {
            // the class shown as a web page (ClxLiveClassActivity): its page with the session's parameters
            if (user == null) return sessionTimeOut();
            return new Answer(200, LiveClasses.page("Live class " + p.get(2), req.params), "text/html; charset=utf-8");
        }
        if (p.size() == 7 && p.get(0).equals("videos") && p.get(2).equals("recording") && p.get(3).equals("notes")) {
            // videos/{id}/recording/notes/download/url/get, and the file it names (…/notes/download/file/get)
            if (user == null) return sessionTimeOut();
            String notes = live.notes(p.get(1));
            if (notes == null) return error(404, "This class has no notes");
            if (p.get(5).equals("file")) return new Answer(200, notes, "application/pdf");
            JsonObject out = new JsonObject();
            out.addProperty("response", "true");
            out.addProperty("url", "https://" + orgDomain(req) + "/readerapi/videos/" + p.get(1) + "/recording/notes/download/file/get");
            return json(200, out);
        }
        if (p.size() == 3 && p.get(0).equals("streams")) {
            // a live class's stream, while the class is live, for a learner who holds its course
            String[] found = live.classOfStream(String.join("/", p.subList(0, 2)));
            if (found == null) return null;
            if (user == null) return sessionTimeOut();
            if (!store.owns(user, "library", "courseId", found[0])) return error(403, "This course is not in your library");
            JsonObject r = live.liveClass(found[0], found[1]).getAsJsonObject("resource");
            long now = System.currentTimeMillis();
            if (now < Store.num(r, "galridex:startTime") || now > Store.num(r, "galridex:endTime")) return error(404, "The class is not live");
            return hls(req, p.get(2), 0, (long) Store.num(r, "galridex:startTime"));
        }
        if (p.size() < 5 || !p.get(0).equals("courses")) return null;
        String courseId = p.get(1);
        String itemId = p.get(3);
        boolean classPath = p.get(2).equals("liveclasses") && live.liveClass(courseId, itemId) != null;
        boolean recordingPath = p.get(2).equals("liveclassrecordings") && live.recording(courseId, itemId) != null;
        if (!classPath && !recordingPath) return null;
        if (user == null) return sessionTimeOut();
        if (!store.owns(user, "library", "courseId", courseId)) return error(403, "This course is not in your library");
        String base = "https://" + orgDomain(req) + "/readerapi/";
        if (recordingPath && p.size() == 5 && p.get(4).equals("get")) {
            return json(200, live.recordingAnswer(live.recording(courseId, itemId), courseId));
        }
        if (!classPath) return null;
        JsonObject cls = live.liveClass(courseId, itemId);
        if (p.size() == 5 && p.get(4).equals("get")) {
            // the stream's address carries the session, as the app's other stream addresses do
            Map<String, String> session = new java.util.LinkedHashMap<>();
            session.put("authToken", req.param("authToken").isEmpty() ? req.authorization : req.param("authToken"));
            session.put("userId", Store.str(user, "_id"));
            session.put("orgId", Store.str(req.org, "_id"));
            return json(200, live.liveClassAnswer(cls, courseId, itemId, user, base, HlsStreams.query(session)));
        }
        if (p.size() == 7 && p.get(4).equals("videos") && p.get(6).equals("get")) return json(200, live.videoAnswer(cls));
        JsonObject r = cls.getAsJsonObject("resource");
        if (p.size() == 7 && p.get(4).equals("videos") && p.get(5).equals(Store.str(r, "galridex:recordingId"))
                && live.videoAnswer(cls).getAsJsonObject("galridex:resource").get("galridex:completed").getAsBoolean()) {
            // the class's finished recording: its stream lasts as long as the class did
            return hls(req, p.get(6), (Store.num(r, "galridex:endTime") - Store.num(r, "galridex:startTime")) / 1000, -1);
        }
        if (p.get(p.size() - 1).equals("index.html")) {
            return new Answer(200, LiveClasses.page(Store.str(cls.getAsJsonObject("resource"), "galridex:title"), req.params), "text/html; charset=utf-8");
        }
        return null;
    }

    /** A stream's playlist (index.m3u8) or one of its segments (HlsStreams): a video of the given seconds, or live since liveStart (>= 0). */
    private static Answer hls(Request req, String name, double seconds, long liveStart) {
        if (name.equals("index.m3u8")) {
            String query = HlsStreams.query(req.params);
            return new Answer(200, liveStart >= 0 ? HlsStreams.live(liveStart, query) : HlsStreams.video(seconds, query), "application/vnd.apple.mpegurl");
        }
        int i = HlsStreams.index(name);
        if (i < 0 || i >= (liveStart >= 0 ? HlsStreams.liveSegment(liveStart) : HlsStreams.count(seconds))) return error(404, "Not found");
        return new Answer(200, "", "video/mp2t", HlsStreams.segment());
    }

    // ---------------------------------------------------------------- e-books

    /** The library's books, subjects, a book's description, contents and sections, the reader's activities; null for other paths. */
    private Answer ebooks(Request req, JsonObject user) {
        Ebooks books = store.ebooks;
        if (req.is("v1", "users", "circleData", "get") && req.param("type").equals("books")) {
            if (user == null) return sessionTimeOut();
            return json(200, books.library(user, req.param("searchQuery"), req.intParam("skip", 0), req.intParam("limit", 12)));
        }
        if (req.is("v1", "users", "books", "circles")) {
            if (user == null) return sessionTimeOut();
            return json(200, books.circles(user));
        }
        if (req.like("books", "subjects", "*")) {
            if (user == null) return sessionTimeOut();
            return json(200, books.subjectBooks(user, req.at(2).replace('+', ' '), req.intParam("skip", 0), req.intParam("limit", 500)));
        }
        if (req.like("books", "description", "*")) {
            JsonObject b = books.byWebUrl(req.at(2));
            if (b == null) return error(404, "Book not found");
            return json(200, books.description(b, user));
        }
        boolean pdf = req.at(0).equals("pdf") || req.at(0).equals("free") && req.at(1).equals("pdf");
        boolean free = req.at(0).equals("free");
        java.util.List<String> rest = req.path.subList(Math.min(req.path.size(), (free ? 1 : 0) + (pdf ? 1 : 0)), req.path.size());
        if (rest.size() == 3 && rest.get(0).equals("books") && books.byResource(rest.get(1)) != null) {
            JsonObject b = books.byResource(rest.get(1));
            if (rest.get(2).equals("toc") && !pdf && !free) return json(200, books.toc(b));
            JsonObject section = books.section(b, rest.get(2));
            if (section == null) return error(404, "Section not found");
            if (free ? !books.isSample(b, rest.get(2)) : !books.owns(user, b)) {
                if (!free && user == null) return sessionTimeOut();
                return error(403, free ? "This section is not in the free sample" : "This book is not in your library");
            }
            return pdf ? new Answer(200, "", "application/pdf", Ebooks.pdf(section)) : new Answer(200, Ebooks.html(section), "text/html; charset=utf-8");
        }
        if (req.like("v3", "offline", "book", "*", "download")) {
            JsonObject b = books.byResource(req.at(3));
            if (user == null) return sessionTimeOut();
            if (b == null || !books.owns(user, b)) return error(404, "Book not found");
            try {
                if (!Store.str(b, "format").equals("pdf")) return new Answer(200, "", "application/octet-stream", books.pagesFile(b));
                return new Answer(200, "", "application/octet-stream", books.bookFile(b, user));
            } catch (java.io.IOException | java.security.GeneralSecurityException e) {
                return error(500, e.toString());
            }
        }
        if (req.like("offline", "bookId", "*", "downloaded") || req.like("offline", "bookId", "*", "remove")) {
            // the devices that hold a book, which the organisation's "downloadsPerBook" limits
            JsonObject b = books.byResource(req.at(2));
            if (user == null) return sessionTimeOut();
            if (b == null || !books.owns(user, b)) return error(404, "Book not found");
            String deviceId = req.param("deviceId");
            if (deviceId.isEmpty()) return error(400, "deviceId is required");
            if (req.at(3).equals("remove")) {
                books.removeDevice(user, b, deviceId);
            } else if (!books.addDevice(user, b, deviceId, Store.str(req.org.getAsJsonObject("config"), "downloadsPerBook"))) {
                return error(412, "This book is already downloaded on " + Store.str(req.org.getAsJsonObject("config"), "downloadsPerBook") + " devices");
            }
            JsonObject out = new JsonObject();
            out.add("downloadedBooks", books.downloadedBooks(user));
            return json(200, out);
        }
        if (req.like("activities", "books", "*") || req.like("activities", "bookmarks", "*")) {
            if (user == null) return sessionTimeOut();
            return json(200, books.activities(user, req.at(2), req.at(1).equals("books") ? "highlight" : "bookmark"));
        }
        if (req.like("activities", "*", "delete") && store.discussions.post(req.at(1)) == null) {
            if (user == null) return sessionTimeOut();
            if (!books.deleteActivity(user, req.at(1))) return error(404, "Not found");
            return ok("Deleted");
        }
        return null;
    }

    // ---------------------------------------------------------------- assessments

    /** The attempts submitted by a user for a test, as the server stores them (a JSON array). */
    public static String quizAttempts(String userId, String assessmentId) {
        synchronized (running.store) {
            return running.store.quizData.attempts(userId, assessmentId).toString();
        }
    }

    /**
     * A course's tests: meta, attempt count, validity, the test itself, saved answers, submission,
     * the user's report and the leaderboard; the course player's time updates; the library's recent attempts and
     * goal reports. Null for other paths.
     */
    private Answer assessments(Request req, JsonObject user) {
        QuizData quiz = store.quizData;
        String id;
        if (req.is("v1", "users", "assessments", "subjects") || req.like("v1", "users", "assessments", "subjects", "*")) {
            if (user == null) return sessionTimeOut();
            return json(200, req.path.size() == 4 ? quiz.subjects(user) : quiz.subjectAssessments(user, req.at(4).replace('+', ' ')));
        }
        if (req.is("assessments", "users", "recent")) {
            if (user == null) return sessionTimeOut();
            return json(200, quiz.recent(req.org, user, req.intParam("skip", 0), req.intParam("limit", 10)));
        }
        if (req.is("assessments", "goalName", "report")) {
            if (user == null) return sessionTimeOut();
            return json(200, quiz.goalNameReport(req.org, user, req.param("subjectName"), req.param("chapterName"), req.param("goalName")));
        }
        if (req.like("assessments", "*", "meta") || req.like("assessments", "*", "questions", "attempted", "update")
                || req.like("assessments", "*", "org", "reports")) {
            id = req.at(1);
        } else if (req.like("v1", "assessments", "*") || req.like("v1", "assessments", "*", "submit") || req.like("v1", "assessments", "*", "users")) {
            id = req.at(2);
        } else if (req.like("courses", "*", "assessments", "*", "isAttempted") || req.like("courses", "*", "assessments", "*", "isValid")) {
            id = req.at(3);
        } else if (req.like("courses", "*", "time", "update")) {
            if (user == null) return sessionTimeOut();
            return ok("Time updated");
        } else {
            return null;
        }
        if (user == null) return sessionTimeOut();
        JsonObject a = quiz.assessment(req.org, id);
        if (a == null) return error(404, "Assessment not found");
        if (!quiz.open(user, a)) return error(403, "This test's course is not in your library");
        if (req.at(2).equals("meta")) return json(200, quiz.meta(a));
        if (req.at(4).equals("isAttempted")) {
            JsonObject out = new JsonObject();
            out.addProperty("attempts", quiz.attemptsMade(user, a));
            return json(200, out);
        }
        if (req.at(4).equals("isValid")) return ok("Valid");
        if (req.at(2).equals("org")) return json(200, quiz.leaderboardPage(a, req.intParam("skip", 0), req.intParam("limit", 10)));
        if (req.at(2).equals("questions")) {
            quiz.saveAnswers(user, a, req.param("answers"), req.param("totalTime"));
            return ok("Answers saved");
        }
        if (req.at(3).equals("users")) return json(200, quiz.report(req.org, user, a));
        if (req.at(3).equals("submit")) {
            JsonObject attempt = quiz.submit(user, a);
            if (attempt == null) return error(400, "No answers to submit");
            return json(200, attempt);
        }
        JsonObject test = quiz.test(user, a);
        if (test == null) return error(403, "No attempts left for this test");
        return json(200, test);
    }

    // ---------------------------------------------------------------- push tokens

    /** Each registered push token and the id of the user it is bound to. */
    private final Map<String, String> fcmTokens = new HashMap<>();

    /** A device's token: bound to the signed-in user; posted without a live session (after a logout) it is unbound. */
    private Answer fcmToken(Request req) {
        String token = req.param("token");
        if (token.isEmpty()) return error(400, "token is required");
        JsonObject user = user(req);
        if (user == null) fcmTokens.remove(token);
        else fcmTokens.put(token, Store.str(user, "_id"));
        return ok("Token saved");
    }

    /** For tests: the push tokens bound to a user. */
    public static List<String> pushTokensOf(String alias, String email) {
        synchronized (running.store) {
            String userId = Store.str(running.store.userByEmail(running.store.orgByAlias(alias), email), "_id");
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, String> e : running.fcmTokens.entrySet()) if (e.getValue().equals(userId)) out.add(e.getKey());
            return out;
        }
    }

    // ---------------------------------------------------------------- discussions

    /**
     * The discussion feed (the organisation's, the user's own and commented posts, one post), the groups,
     * posting a discussion or a comment, deleting one's post, blocked users, trending hashtags, the web community's address
     * (user/create/scenes/url). Null for other paths.
     */
    private Answer discussions(Request req, JsonObject user) {
        Discussions c = store.discussions;
        JsonObject org = req.org;
        if (req.is("organization", "feeds", "all")) return json(200, c.feed(org, null, "all", req.intParam("skip", 0), req.intParam("limit", 12)));
        boolean known = req.like("activities", "organization", "*") || req.is("userfeed", "get") || req.is("commentedUserfeed", "get")
                || req.is("taggedUserfeed", "get") || req.like("userfeed", "*", "get") || req.is("circles", "discussions", "enabled", "get")
                || req.is("activities", "add") || req.like("activities", "*", "addComment", "v1") || req.like("activities", "*", "delete")
                || req.is("users", "blocked") || req.is("trendinghashtags") || req.like("*", "hashtagfeed")
                || req.is("user", "create", "scenes", "url");
        if (!known) return null;
        if (user == null) return sessionTimeOut();
        if (req.is("user", "create", "scenes", "url")) {
            // the organisation's web community (its scenesKey), opened for this user
            String key = Store.str(org.getAsJsonObject("config"), "scenesKey");
            if (key.isEmpty()) return error(404, "This organisation has no web community");
            JsonObject out = new JsonObject();
            out.addProperty("response", true);
            out.addProperty("scenesUrl", "https://" + orgDomain(req) + "/scenes/" + key + "?user=" + Store.str(user, "_id"));
            return json(200, out);
        }
        if (req.like("activities", "organization", "*")) {
            if (!req.at(2).equals(Store.str(org, "_id"))) return error(403, "Not a member of this organisation");
            return json(200, c.feed(org, user, "all", req.param("courseId"), req.param("courseItemId"), req.intParam("skip", 0), req.intParam("limit", 12)));
        }
        if (req.is("userfeed", "get")) return json(200, c.feed(org, user, "mine", req.intParam("skip", 0), req.intParam("limit", 12)));
        if (req.is("commentedUserfeed", "get")) return json(200, c.feed(org, user, "commented", req.intParam("skip", 0), req.intParam("limit", 12)));
        if (req.is("taggedUserfeed", "get")) return json(200, c.feed(org, user, "none", req.intParam("skip", 0), req.intParam("limit", 12)));
        if (req.like("userfeed", "*", "get")) {
            JsonObject one = c.one(org, req.at(1));
            return one == null ? error(404, "Post not found") : json(200, one);
        }
        if (req.is("circles", "discussions", "enabled", "get")) return json(200, c.circles(org));
        if (req.is("users", "blocked")) return json(200, c.blocked(org, user));
        if (req.is("trendinghashtags")) return json(200, c.trends(org));
        if (req.like("*", "hashtagfeed")) return json(200, c.feed(org, user, "#" + req.at(0), req.intParam("skip", 0), req.intParam("limit", 12)));
        if (req.is("activities", "add")) {
            String id = c.addPost(org, user, req.param("postData"), req.param("courseId"), req.param("itemId"));
            if (id == null) return error(400, "Write something first");
            JsonObject out = new JsonObject();
            out.addProperty("response", true);
            out.addProperty("id", id);
            return json(200, out);
        }
        JsonObject post = c.post(req.at(1));
        if (post == null || !Store.str(post, "orgId").equals(Store.str(org, "_id"))) return error(404, "Post not found");
        if (req.at(2).equals("delete")) {
            if (!c.delete(user, post)) return error(403, "Only the author can delete this post");
            return ok("Post deleted");
        }
        String id = c.addComment(user, post, req.param("commentData"));
        if (id == null) return error(400, "Write something first");
        return text(200, id);
    }

    /** The reports filed on a post (a JSON array of {userId, reason, courseId}), for tests. */
    public static String discussionReports(String postId) {
        synchronized (running.store) {
            JsonObject p = running.store.discussions.post(postId);
            return p == null ? "[]" : Store.arr(p, "reports").toString();
        }
    }

    /** The comments stored on a post, as the server holds them (a JSON array), for tests. */
    public static String discussionComments(String postId) {
        synchronized (running.store) {
            JsonObject p = running.store.discussions.post(postId);
            return p == null ? "[]" : Store.arr(p, "comments").toString();
        }
    }
}
