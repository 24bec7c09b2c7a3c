package stubs.backend;

/*
 Stands in for the app's server-side data (organisations, users, sessions, OTPs, catalogue, orders):
 the in-memory state of the local backend (BackendServer), loaded from stubs/backend/seed.json.
 Every answer that BackendServer gives is computed here from this state and the request.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Store {

    /** A signed-in device: which user of which organisation, until when. */
    static final class Session {
        final String userId;
        final String orgId;
        long expiresAt;

        Session(String userId, String orgId, long expiresAt) {
            this.userId = userId;
            this.orgId = orgId;
            this.expiresAt = expiresAt;
        }
    }

    /** An OTP sent to one number or email address. */
    static final class Otp {
        final String code;
        final long expiresAt;
        int failedAttempts;

        Otp(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final JsonObject settings;
    // per organisation alias, the videos and which users have them
    private final JsonObject videoLibrary;
    // picture path (below an organisation's readerapi/) -> its size and colour
    private final JsonObject pictures;
    private final List<JsonObject> orgs = new ArrayList<>();
    // authToken and micro token -> session
    private final Map<String, Session> sessions = new HashMap<>();
    // loginToken (kept by the app for silent re-login) -> user id
    private final Map<String, String> loginTokens = new HashMap<>();
    // orgId + phone (or "email:" + address) -> last OTP sent
    private final Map<String, Otp> otps = new HashMap<>();
    // orgId + phone -> time until which a validated OTP lets the app pick one of several accounts
    private final Map<String, Long> validatedPhones = new HashMap<>();
    // user id -> the email address waiting for its verification code
    final Map<String, String> pendingEmails = new HashMap<>();
    // orgId + email -> the sign-up fields sent with the email OTP, used when the code is checked
    final Map<String, JsonObject> pendingSignUps = new HashMap<>();
    // user id -> the profile picture last uploaded (users/{id}/uploadpic), served at profile/{id}/thumb
    final Map<String, byte[]> profilePics = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int orderCount = 0;
    // validity, packages, library search and bookmarks (seed key "library")
    final LibraryData libraryData;
    // course tests, attempts, reports and leaderboards (seed key "quiz")
    final QuizData quizData;
    // orders before payment, access codes (seed key "checkout")
    final Checkout checkout;
    // live classes (seed key "live")
    LiveClasses liveClasses;
    // course contents, progress, lesson content, reviews (seed key "player")
    final PlayerData playerData;
    // lessons saved for offline use, the devices that hold a course (seed-offline.json)
    final OfflineDownloads offlineDownloads;
    // e-books (seed key "ebooks")
    final Ebooks ebooks;
    // discussion feed, comments, groups, blocked users (seed key "discussions")
    final Discussions discussions;
    // a course's Zoom live classes (seed key "zoom")
    final ZoomClasses zoomClasses;
    // the community chat's REST API (seed file seed-chat.json)
    final CommunityChat communityChat;
    final CommunitySocket communitySocket;
    // what the app reports about its use: offline reading and course time, campaign clicks
    final SyncedAnalytics syncedAnalytics = new SyncedAnalytics();

    Store(String seedJson) {
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        videoLibrary = seed.has("videoLibrary") ? seed.getAsJsonObject("videoLibrary") : new JsonObject();
        pictures = seed.has("pictures") ? seed.getAsJsonObject("pictures") : new JsonObject();
        for (JsonElement org : seed.getAsJsonArray("orgs")) {
            orgs.add(org.getAsJsonObject());
        }
        mergeAccountSeed(seed);
        libraryData = new LibraryData(this, seed.has("library") ? seed.getAsJsonObject("library") : null);
        quizData = new QuizData(this, seed.has("quiz") ? seed.getAsJsonObject("quiz") : null);
        ZoomClasses.mergeSeed(seed);
        zoomClasses = new ZoomClasses(seed.has("zoom") ? seed.getAsJsonObject("zoom") : null);
        offlineDownloads = OfflineDownloads.mergeSeed(seed);
        playerData = new PlayerData(seed.has("player") ? seed.getAsJsonObject("player") : null);
        ebooks = new Ebooks(seed.has("ebooks") ? seed.getAsJsonObject("ebooks") : null);
        addSignInOrgs(seed);
        addHomeOrgs(seed);
        ipLocations = seed.has("ipLocations") ? seed.getAsJsonObject("ipLocations") : new JsonObject();
        addProfileOrgs(seed);
        if (seed.has("facebook")) facebook = seed.getAsJsonObject("facebook");
        checkout = new Checkout(this, seed.has("checkout") ? seed.getAsJsonObject("checkout") : null, orgs);
        addLiveSessions(seed);
        discussions = new Discussions(seed.has("discussions") ? seed.getAsJsonObject("discussions") : null);
        for (JsonElement org : discussions.orgs()) orgs.add(org.getAsJsonObject());
        addMeetingSessions(seed);
        communityChat = CommunityChat.load();
        try {
            communitySocket = new CommunitySocket(communityChat, token -> {
                synchronized (this) {
                    Session s = session(token);
                    return s == null ? null : s.userId;
                }
            });
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement org : communityChat.orgs()) orgs.add(org.getAsJsonObject());
    }

    /** The picture stored under a path (width, height, colour), or null. */
    JsonObject picture(String path) {
        return pictures.has(path) ? pictures.getAsJsonObject(path) : null;
    }

    private long setting(String key, long fallback) {
        return settings.has(key) ? settings.get(key).getAsLong() : fallback;
    }

    // ---------------------------------------------------------------- organisations

    JsonObject orgByAlias(String alias) {
        for (JsonObject org : orgs) {
            if (str(org, "alias").equalsIgnoreCase(alias)) return org;
        }
        return null;
    }

    JsonObject orgById(String id) {
        for (JsonObject org : orgs) {
            if (str(org, "_id").equals(id)) return org;
        }
        return null;
    }

    JsonObject defaultOrg() {
        return orgs.get(0);
    }

    /** The public answer to a website-code lookup. */
    JsonObject orgLookup(JsonObject org, String domain) {
        JsonObject out = new JsonObject();
        out.addProperty("_id", str(org, "_id"));
        out.addProperty("name", str(org, "name"));
        out.addProperty("alias", str(org, "alias"));
        JsonArray domains = new JsonArray();
        domains.add(domain);
        out.add("domainName", domains);
        out.addProperty("useDefaultFirebase", !org.has("useDefaultFirebase") || org.get("useDefaultFirebase").getAsBoolean());
        return out;
    }

    /** The organisation's configuration as SessionUtility.saveOrganisation reads it ({"response": {...}}). */
    JsonObject orgConfig(JsonObject org, String domain) {
        JsonObject config = org.has("config") ? org.getAsJsonObject("config").deepCopy() : new JsonObject();
        config.addProperty("_id", str(org, "_id"));
        config.addProperty("name", str(org, "name"));
        config.addProperty("alias", str(org, "alias"));
        config.addProperty("type", str(org, "type"));
        JsonArray domains = new JsonArray();
        domains.add(domain);
        config.add("domainName", domains);
        if (org.has("membership")) {
            config.addProperty("membershipId", str(org.getAsJsonObject("membership"), "_id"));
        }
        absoluteSsoUrls(config, domain);
        config.add("localeStrings", org.has("strings") ? org.get("strings").deepCopy() : new JsonObject());
        // the app reads the organisation's strings per language under "mlangs" (SessionUtility.getMlangs)
        config.add("mlangs", org.has("strings") ? org.get("strings").deepCopy() : new JsonObject());
        JsonObject out = new JsonObject();
        out.add("response", config);
        return out;
    }

    /** The organisation's strings for one language, falling back to English. */
    JsonObject orgStrings(JsonObject org, String lang) {
        JsonObject strings = org.has("strings") ? org.getAsJsonObject("strings") : new JsonObject();
        if (lang != null && strings.has(lang)) return strings.getAsJsonObject(lang);
        return strings.has("en") ? strings.getAsJsonObject("en") : new JsonObject();
    }

    // ---------------------------------------------------------------- users and sessions

    JsonObject userById(JsonObject org, String id) {
        for (JsonElement u : arr(org, "users")) {
            if (str(u.getAsJsonObject(), "_id").equals(id)) return u.getAsJsonObject();
        }
        return null;
    }

    /**
     * The address without the organisation's prefix: the app sends emails namespaced as
     * "<alias>-address" (some screens "<orgId>-address"), the way the servers store them per organisation.
     */
    static String plainEmail(JsonObject org, String email) {
        if (email == null) return "";
        String e = email.trim();
        for (String prefix : new String[]{str(org, "alias") + "-", str(org, "_id") + "-"}) {
            if (prefix.length() > 1 && e.regionMatches(true, 0, prefix, 0, prefix.length())) return e.substring(prefix.length());
        }
        return e;
    }

    JsonObject userByEmail(JsonObject org, String email) {
        String wanted = plainEmail(org, email);
        for (JsonElement u : arr(org, "users")) {
            if (str(u.getAsJsonObject(), "email").equalsIgnoreCase(wanted)) return u.getAsJsonObject();
        }
        return null;
    }

    List<JsonObject> usersByPhone(JsonObject org, String phone) {
        List<JsonObject> found = new ArrayList<>();
        String wanted = normalisePhone(phone);
        for (JsonElement u : arr(org, "users")) {
            String p = normalisePhone(str(u.getAsJsonObject(), "phone"));
            if (!p.isEmpty() && (p.equals(wanted) || p.endsWith(wanted) && wanted.length() >= 8 || wanted.endsWith(p) && p.length() >= 8)) {
                found.add(u.getAsJsonObject());
            }
        }
        return found;
    }

    static String normalisePhone(String phone) {
        if (phone == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : phone.toCharArray()) {
            if (Character.isDigit(c) || c == '+' && sb.length() == 0) sb.append(c);
        }
        return sb.toString();
    }

    static boolean isValidPhone(String phone) {
        String digits = normalisePhone(phone).replace("+", "");
        return digits.length() >= 8 && digits.length() <= 15;
    }

    JsonObject createUser(JsonObject org, JsonObject fields) {
        JsonObject user = new JsonObject();
        user.addProperty("_id", "user-" + UUID.randomUUID().toString().substring(0, 8));
        user.addProperty("email", plainEmail(org, str(fields, "email")));
        user.addProperty("password", str(fields, "password"));
        user.addProperty("phone", str(fields, "phone"));
        user.addProperty("fname", str(fields, "fname").isEmpty() ? str(fields, "name") : str(fields, "fname"));
        user.addProperty("lname", str(fields, "lname"));
        user.addProperty("role", "learner");
        user.addProperty("emailVerified", false);
        user.addProperty("phoneVerified", false);
        user.addProperty("referCode", str(user, "fname").toUpperCase(Locale.ROOT) + (arr(org, "users").size() + 1));
        user.add("library", new JsonArray());
        user.add("books", new JsonArray());
        user.add("assessments", new JsonArray());
        user.add("liveSessions", new JsonArray());
        arr(org, "users").add(user);
        return user;
    }

    /** Signs the user in: a new session and login token, answered as the login endpoints do. */
    JsonObject signIn(JsonObject org, JsonObject user, boolean newAccount) {
        long ttl = setting("sessionTtlSeconds", 86400) * 1000L;
        String authToken = token();
        String microToken = token();
        Session session = new Session(str(user, "_id"), str(org, "_id"), System.currentTimeMillis() + ttl);
        sessions.put(authToken, session);
        sessions.put(microToken, session);
        String loginToken = token();
        loginTokens.put(loginToken, str(user, "_id"));
        user.addProperty("loginToken", loginToken);

        JsonObject out = new JsonObject();
        out.addProperty("response", true);
        out.addProperty("_id", str(org, "_id"));
        out.addProperty("userId", str(user, "_id"));
        out.addProperty("authToken", authToken);
        out.addProperty("microserviceAuthToken", microToken);
        String communityToken = token();
        sessions.put(communityToken, session);
        out.addProperty("communityToken", communityToken);
        out.addProperty("loginToken", loginToken);
        out.addProperty("email", str(user, "email"));
        out.addProperty("userEmail", str(user, "email"));
        out.addProperty("phone", str(user, "phone"));
        out.addProperty("fname", str(user, "fname"));
        out.addProperty("name", (str(user, "fname") + " " + str(user, "lname")).trim());
        out.addProperty("userName", str(user, "email").isEmpty() ? str(user, "phone") : str(user, "email"));
        out.addProperty("role", str(user, "role"));
        // the account screens read these from the stored user (referral code, a pending deletion)
        out.addProperty("referCode", str(user, "referCode"));
        out.addProperty("deleteRequested", user.has("deleteRequested") && user.get("deleteRequested").getAsBoolean());
        JsonArray roles = new JsonArray();
        roles.add(str(user, "role"));
        out.add("roles", roles);
        out.addProperty("deviceToken", "");
        out.addProperty("newAccount", newAccount);
        out.addProperty("phoneOTPLoginUnverified", false);
        out.add("userProfileFields", new JsonArray());
        out.add("downloadedCourses", new JsonArray());
        return out;
    }

    /** The user id of a login token, or "" when the token is unknown. */
    String loginTokenUser(String loginToken) {
        return loginToken == null ? "" : loginTokens.getOrDefault(loginToken, "");
    }

    boolean loginTokenBelongsTo(String loginToken, JsonObject user) {
        return loginToken != null && !loginToken.isEmpty() && str(user, "_id").equals(loginTokens.get(loginToken));
    }

    /** The session of a token, or null when the token is unknown or has expired. */
    Session session(String token) {
        if (token == null || token.isEmpty()) return null;
        Session s = sessions.get(token);
        if (s == null || s.expiresAt < System.currentTimeMillis()) return null;
        return s;
    }

    void signOut(String userId) {
        sessions.entrySet().removeIf(e -> e.getValue().userId.equals(userId) && endedTokens.add(e.getKey()));
    }

    /** Makes every session stale, as after a long time away (the app then renews its session). */
    void expireSessions() {
        for (Session s : sessions.values()) s.expiresAt = 0;
    }

    /** The user's profile as user/getById returns it (no password). */
    JsonObject profile(JsonObject org, JsonObject user) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            String k = e.getKey();
            if (k.equals("password") || k.equals("library") || k.equals("books") || k.equals("assessments") || k.equals("liveSessions")) continue;
            out.add(k, e.getValue().deepCopy());
        }
        out.addProperty("userId", str(user, "_id"));
        // a membership's next billing date, seeded as days from today
        if (user.has("membership") && user.getAsJsonObject("membership").has("nextBillingInDays")) {
            JsonObject m = out.getAsJsonObject("membership");
            m.addProperty("nextBillingDate", java.time.LocalDate.now().plusDays((long) num(m, "nextBillingInDays")).toString());
            m.remove("nextBillingInDays");
        }
        // the servers keep a user's email per organisation, as "<alias>-address"
        if (!str(user, "email").isEmpty()) out.addProperty("email", str(org, "alias") + "-" + str(user, "email"));
        out.addProperty("organisationId", str(org, "_id"));
        out.addProperty("profilePicVersion", user.has("profilePicVersion") ? user.get("profilePicVersion").getAsInt() : 0);
        out.addProperty("isAffiliate", user.has("isAffiliate") && user.get("isAffiliate").getAsBoolean());
        out.addProperty("referCodeDeepLink", "");
        out.addProperty("termsOfUseVersion", org.has("config") && org.getAsJsonObject("config").has("termsOfUseVersion")
                ? org.getAsJsonObject("config").get("termsOfUseVersion").getAsInt() : 0);
        return out;
    }

    /** Merges the profile fields a user may change. */
    void updateProfile(JsonObject user, JsonObject data) {
        for (String k : new String[]{"fname", "lname", "email", "phone", "gender", "city", "state", "country", "dob"}) {
            if (data.has(k) && !data.get(k).isJsonNull()) user.add(k, data.get(k).deepCopy());
        }
        if (data.has("customFields")) user.add("customFields", data.get("customFields").deepCopy());
    }

    // ---------------------------------------------------------------- OTP

    /** Issues a new OTP for the number; the code goes out through the SMS stand-in (BackendServer log). */
    String issueOtp(JsonObject org, String phone) {
        return issueCode(str(org, "_id") + "|" + normalisePhone(phone), (int) setting("otpLength", 6));
    }

    /** Issues a new code for an email address (the email OTP flows); it goes out through the mail stand-in. */
    String issueEmailOtp(JsonObject org, String email, int length) {
        return issueCode(emailKey(org, email), length > 0 ? length : (int) setting("emailOtpLength", 5));
    }

    private String issueCode(String key, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(random.nextInt(10));
        otps.put(key, new Otp(code.toString(), System.currentTimeMillis() + setting("otpTtlSeconds", 300) * 1000L));
        return code.toString();
    }

    private static String emailKey(JsonObject org, String email) {
        return str(org, "_id") + "|email:" + plainEmail(org, email).toLowerCase(Locale.ROOT);
    }

    String lastEmailOtp(String email) {
        String wanted = "|email:" + (email == null ? "" : email.trim().toLowerCase(Locale.ROOT));
        for (Map.Entry<String, Otp> e : otps.entrySet()) {
            if (e.getKey().endsWith(wanted)) return e.getValue().code;
        }
        return null;
    }

    String lastOtp(String phone) {
        String wanted = "|" + normalisePhone(phone);
        for (Map.Entry<String, Otp> e : otps.entrySet()) {
            if (e.getKey().endsWith(wanted)) return e.getValue().code;
        }
        return null;
    }

    /** "ok", "none", "expired", "wrong" or "locked" */
    String checkOtp(JsonObject org, String phone, String code) {
        String key = str(org, "_id") + "|" + normalisePhone(phone);
        String result = checkCode(key, code);
        if (result.equals("ok")) validatedPhones.put(key, System.currentTimeMillis() + 10 * 60 * 1000L);
        return result;
    }

    /** The same answers as checkOtp, for a code sent to an email address. */
    String checkEmailOtp(JsonObject org, String email, String code) {
        return checkCode(emailKey(org, email), code);
    }

    private String checkCode(String key, String code) {
        Otp otp = otps.get(key);
        if (otp == null) return "none";
        if (otp.expiresAt < System.currentTimeMillis()) {
            otps.remove(key);
            return "expired";
        }
        if (!otp.code.equals(code == null ? "" : code.trim())) {
            otp.failedAttempts++;
            if (otp.failedAttempts >= setting("otpMaxAttempts", 5)) {
                otps.remove(key);
                return "locked";
            }
            return "wrong";
        }
        otps.remove(key);
        return "ok";
    }

    boolean phoneRecentlyValidated(JsonObject org, String phone) {
        Long until = validatedPhones.get(str(org, "_id") + "|" + normalisePhone(phone));
        return until != null && until > System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- catalogue

    JsonObject course(JsonObject org, String id) {
        for (JsonElement c : arr(org, "courses")) {
            JsonObject o = c.getAsJsonObject();
            if (str(o, "_id").equals(id) || str(o, "slug").equals(id)) return o;
        }
        return null;
    }

    JsonObject item(JsonObject org, String listName, String id) {
        for (JsonElement c : arr(org, listName)) {
            JsonObject o = c.getAsJsonObject();
            if (str(o, "_id").equals(id) || str(o, "id").equals(id)) return o;
        }
        return null;
    }

    /** A course as the store and library lists carry it. */
    JsonObject courseJson(JsonObject c) {
        JsonObject res = new JsonObject();
        res.addProperty("galridex:title", str(c, "title"));
        res.addProperty("galridex:publisher", str(c, "publisher"));
        res.addProperty("galridex:courseUrl", str(c, "slug"));
        res.addProperty("galridex:courseType", "course");
        res.addProperty("galridex:type", "course");
        res.addProperty("galridex:mrp", num(c, "mrp"));
        res.addProperty("galridex:price", num(c, "price"));
        res.addProperty("galridex:shortDescription", str(c, "shortDescription"));
        res.addProperty("galridex:language", str(c, "language"));
        res.add("galridex:productVariants", new JsonArray());
        res.addProperty("galridex:pricingIncludingTaxes", true);
        res.addProperty("galridex:gstRate", 0);
        res.addProperty("galridex:purchaseType", num(c, "price") == 0 ? "free" : "paid");
        res.addProperty("galridex:coverVersion", (int) num(c, "coverVersion"));
        res.addProperty("galridex:filter1", str(c, "category"));
        res.addProperty("galridex:filter2", str(c, "subcategory"));
        res.addProperty("galridex:hidePackageRibbon", false);
        res.addProperty("galridex:totalLessons", (int) num(c, "lessons"));
        res.addProperty("galridex:validity", (int) num(c, "validityDays"));

        JsonObject out = new JsonObject();
        out.addProperty("_id", str(c, "_id"));
        out.addProperty("title", str(c, "title"));
        out.addProperty("publisher", str(c, "publisher"));
        out.addProperty("type", "course");
        out.addProperty("courseType", "course");
        out.addProperty("webUrlId", str(c, "slug"));
        out.addProperty("thumbnailUrl", "");
        // whole amounts as whole numbers: the store cards tell a free course by its price text "0"
        out.addProperty("price", whole(num(c, "price")));
        out.addProperty("mrp", whole(num(c, "mrp")));
        out.addProperty("currency", str(c, "currency").isEmpty() ? "INR" : str(c, "currency"));
        out.add("galridex:resource", res);
        if (c.has("productVariants")) out.add("productVariants", c.get("productVariants").deepCopy());
        if (c.has("singleClickCheckout")) out.add("singleClickCheckout", c.get("singleClickCheckout"));
        out.addProperty("sampleAvailable", false);
        // the store's rating model holds whole numbers (CourseRating: total, avgRating as Int)
        JsonObject rating = new JsonObject();
        if (c.has("rating")) {
            rating.addProperty("total", (int) num(c.getAsJsonObject("rating"), "total"));
            rating.addProperty("avgRating", (int) Math.round(num(c.getAsJsonObject("rating"), "avgRating")));
        }
        out.add("rating", rating);
        return out;
    }

    /** The value of filter level n of a course ("galridex:resource.galridex:filterN"). */
    static String filterValue(JsonObject c, int level) {
        return level == 1 ? str(c, "category") : level == 2 ? str(c, "subcategory") : "";
    }

    /** Whether the course matches a queryData object of filter keys, and a search text. */
    static boolean matches(JsonObject c, JsonObject query, String search) {
        if (query != null) {
            for (Map.Entry<String, JsonElement> e : query.entrySet()) {
                String key = e.getKey();
                int at = key.lastIndexOf("galridex:filter");
                if (e.getValue().isJsonNull() || !e.getValue().isJsonPrimitive() && !e.getValue().isJsonArray()) continue;
                int level;
                if (key.equals("category")) {
                    // a store filter section ({"category", "label", ...}) narrows by its category
                    level = 1;
                } else if (at < 0) {
                    continue;
                } else {
                    try {
                        level = Integer.parseInt(key.substring(at + "galridex:filter".length()));
                    } catch (NumberFormatException ex) {
                        continue;
                    }
                }
                String wanted = e.getValue().isJsonArray()
                        ? (e.getValue().getAsJsonArray().size() > 0 ? e.getValue().getAsJsonArray().get(0).getAsString() : "")
                        : e.getValue().getAsString();
                if (!wanted.isEmpty() && !wanted.equalsIgnoreCase(filterValue(c, level))) return false;
            }
        }
        if (search != null && !search.isEmpty()) {
            String s = search.toLowerCase(Locale.ROOT);
            return str(c, "title").toLowerCase(Locale.ROOT).contains(s)
                    || str(c, "shortDescription").toLowerCase(Locale.ROOT).contains(s)
                    || str(c, "publisher").toLowerCase(Locale.ROOT).contains(s);
        }
        return true;
    }

    /** Categories one level below the query: [{"_id": {"galridex:resource.galridex:filterN": name}, "count": n}]. */
    JsonArray categories(JsonObject org, JsonObject query, int level, int skip, int limit) {
        int groupLevel = level + 1;
        Map<String, Integer> counts = new LinkedHashMap<>();
        // the seeded order of categories first, then any other value the courses carry
        for (JsonElement cat : arr(org, "categories")) {
            JsonObject o = cat.getAsJsonObject();
            if (groupLevel == 1) counts.put(str(o, "name"), 0);
        }
        for (JsonElement e : arr(org, "courses")) {
            JsonObject c = e.getAsJsonObject();
            if (!matches(c, query, null)) continue;
            String v = filterValue(c, groupLevel);
            if (v.isEmpty()) continue;
            counts.merge(v, 1, Integer::sum);
        }
        JsonArray out = new JsonArray();
        int index = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (e.getValue() == 0) continue;
            if (index++ < skip) continue;
            if (limit > 0 && out.size() >= limit) break;
            JsonObject id = new JsonObject();
            id.addProperty("galridex:resource.galridex:filter" + groupLevel, e.getKey());
            JsonObject o = new JsonObject();
            o.add("_id", id);
            o.addProperty("title", e.getKey());
            o.addProperty("count", e.getValue());
            out.add(o);
        }
        return out;
    }

    /** Store courses matching a query, one page: {"data": [...], "total", "limit", "skip"}. */
    JsonObject coursePage(JsonObject org, JsonObject query, String search, int skip, int limit) {
        return coursePage(org, query, search, "", skip, limit);
    }

    /**
     * As above, in the order of a home feed section's sortBy: "freeOnSignup" only the free
     * courses, "popularCourse" most rated first, "topRated" best rated first, "createdDate" newest
     * (last stored) first; any other value keeps the stored order.
     */
    JsonObject coursePage(JsonObject org, JsonObject query, String search, String sortBy, int skip, int limit) {
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement e : arr(org, "courses")) {
            JsonObject c = e.getAsJsonObject();
            if (!"freeOnSignup".equals(sortBy) || num(c, "price") == 0) courses.add(c);
        }
        if ("popularCourse".equals(sortBy)) courses.sort((a, b) -> Double.compare(rating(b, "total"), rating(a, "total")));
        if ("topRated".equals(sortBy)) courses.sort((a, b) -> Double.compare(rating(b, "avgRating"), rating(a, "avgRating")));
        if ("createdDate".equals(sortBy)) java.util.Collections.reverse(courses);
        JsonArray data = new JsonArray();
        int total = 0;
        for (JsonObject c : courses) {
            if (!matches(c, query, search)) continue;
            if (total >= skip && (limit <= 0 || data.size() < limit)) data.add(courseJson(c));
            total++;
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.addProperty("total", total);
        page.addProperty("limit", limit);
        page.addProperty("skip", skip);
        return page;
    }

    private static Number whole(double amount) {
        return amount == Math.rint(amount) ? (Number) (long) amount : (Number) amount;
    }

    private static double rating(JsonObject c, String key) {
        return c.has("rating") ? num(c.getAsJsonObject("rating"), key) : 0;
    }

    /** The home feed (content/public/store). */
    JsonObject homeFeed(JsonObject org) {
        JsonObject out = new JsonObject();
        out.addProperty("cloudFrontDomain", "");
        JsonArray courses = new JsonArray();
        for (JsonElement e : arr(org, "courses")) courses.add(courseJson(e.getAsJsonObject()));
        out.addProperty("courseCount", courses.size());
        out.add("courses", courses);
        JsonArray categories = new JsonArray();
        JsonArray filters = new JsonArray();
        for (JsonElement cat : arr(org, "categories")) {
            String name = str(cat.getAsJsonObject(), "name");
            JsonArray items = new JsonArray();
            for (JsonElement e : arr(org, "courses")) {
                JsonObject c = e.getAsJsonObject();
                if (!name.equals(str(c, "category"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", str(c, "_id"));
                item.addProperty("coverVersion", (int) num(c, "coverVersion"));
                item.addProperty("coverUrl", "");
                items.add(item);
            }
            if (items.size() == 0) continue;
            JsonObject category = new JsonObject();
            category.addProperty("count", items.size());
            category.addProperty("label", name);
            category.add("courses", items);
            categories.add(category);
            JsonObject filter = new JsonObject();
            filter.addProperty("category", name);
            filter.addProperty("label", name);
            filter.addProperty("graphyCurated", false);
            filter.addProperty("url", "");
            filters.add(filter);
        }
        out.add("categories", categories);
        out.add("storeFilters", filters);
        return out;
    }

    // ---------------------------------------------------------------- library and orders

    /** The user's library courses (or archived ones) matching a query: circleData's answer. */
    JsonObject library(JsonObject org, JsonObject user, JsonObject query, String search, boolean archived, int skip, int limit) {
        JsonArray data = new JsonArray();
        Map<String, Integer> byCategory = new LinkedHashMap<>();
        int total = 0;
        for (JsonElement e : arr(user, "library")) {
            JsonObject entry = e.getAsJsonObject();
            boolean isArchived = entry.has("archived") && entry.get("archived").getAsBoolean();
            if (isArchived != archived) continue;
            JsonObject c = course(org, str(entry, "courseId"));
            if (c == null) continue;
            byCategory.merge(str(c, "category"), 1, Integer::sum);
            if (!matches(c, query, search)) continue;
            if (total >= skip && (limit <= 0 || data.size() < limit)) {
                JsonObject json = courseJson(c);
                json.addProperty("progress", num(entry, "progress"));
                json.addProperty("purchased", true);
                json.addProperty("orderId", str(entry, "orderId"));
                json.addProperty("addedDate", str(entry, "addedDate"));
                data.add(json);
            }
            total++;
        }
        JsonObject inner = new JsonObject();
        inner.add("data", data);
        inner.addProperty("total", total);
        JsonArray vertical = new JsonArray();
        for (Map.Entry<String, Integer> e : byCategory.entrySet()) {
            JsonObject id = new JsonObject();
            id.addProperty("galridex:resource.galridex:filter1", e.getKey());
            JsonObject f = new JsonObject();
            f.addProperty("count", e.getValue());
            f.add("_id", id);
            vertical.add(f);
        }
        JsonObject out = new JsonObject();
        out.add("data", inner);
        out.add("verticalFilters", vertical);
        return out;
    }

    /** Library courses the user has started (content/users/courses). */
    JsonObject continueWatching(JsonObject org, JsonObject user) {
        JsonArray data = new JsonArray();
        for (JsonElement e : arr(user, "library")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject c = course(org, str(entry, "courseId"));
            if (c == null || num(entry, "progress") <= 0) continue;
            JsonObject json = courseJson(c);
            json.addProperty("progress", num(entry, "progress"));
            data.add(json);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    boolean owns(JsonObject user, String listName, String key, String id) {
        for (JsonElement e : arr(user, listName)) {
            String have = e.isJsonObject() ? str(e.getAsJsonObject(), key) : e.getAsString();
            if (have.equals(id)) return true;
        }
        return false;
    }

    /**
     * Adds a free item to the user's library as an order. Answers the order id, or null when the
     * item is unknown; "paid" when the item has a price (paid items go through checkout).
     */
    String addToLibrary(JsonObject org, JsonObject user, String type, String id) {
        String orderId;
        switch (type) {
            case "addCourse": {
                JsonObject c = course(org, id);
                if (c == null) return null;
                if (num(c, "price") > 0) return "paid";
                orderId = nextOrder();
                addCourse(user, str(c, "_id"), orderId);
                return orderId;
            }
            case "addPackage": {
                JsonObject p = item(org, "packages", id);
                if (p == null) return null;
                if (num(p, "price") > 0) return "paid";
                orderId = nextOrder();
                for (JsonElement c : arr(p, "courses")) addCourse(user, c.getAsString(), orderId);
                for (JsonElement b : arr(p, "books")) addPlain(user, "books", b.getAsString());
                for (JsonElement a : arr(p, "assessments")) addPlain(user, "assessments", a.getAsString());
                addPlain(user, "packages", str(p, "_id"));
                return orderId;
            }
            case "addBook":
            case "addVideo":
            case "addAssessment": {
                String list = type.equals("addAssessment") ? "assessments" : "books";
                JsonObject i = item(org, list, id);
                if (i == null) return null;
                if (num(i, "price") > 0) return "paid";
                orderId = nextOrder();
                addPlain(user, list, str(i, "_id"));
                return orderId;
            }
            default:
                return null;
        }
    }

    String nextOrder() {
        return "ORD" + (1000 + ++orderCount);
    }

    void addCourse(JsonObject user, String courseId, String orderId) {
        if (owns(user, "library", "courseId", courseId)) return;
        JsonObject entry = new JsonObject();
        entry.addProperty("courseId", courseId);
        entry.addProperty("progress", 0);
        entry.addProperty("orderId", orderId);
        entry.addProperty("addedDate", java.time.Instant.now().toString());
        arr(user, "library").add(entry);
    }

    private void addPlain(JsonObject user, String list, String id) {
        if (!owns(user, list, "_id", id)) arr(user, list).add(id);
    }

    /** Archives or restores a library course; false when the user does not have it. */
    boolean setArchived(JsonObject user, String courseId, boolean archived) {
        for (JsonElement e : arr(user, "library")) {
            JsonObject entry = e.getAsJsonObject();
            if (str(entry, "courseId").equals(courseId)) {
                entry.addProperty("archived", archived);
                return true;
            }
        }
        return false;
    }

    /**
     * The user's wallet: transactions newest first, each with the balance after it ({"data": [...]}),
     * as the app reads them (message, createdDate/validTill as {"$date": ...}); onlyUnused keeps the
     * credits not yet used up (the validity view); byExpiry (sortBy=validTill) orders them by expiry date, those without
     * one first, as a sort on a missing field does.
     */
    JsonObject wallet(JsonObject user, int skip, int limit, boolean onlyUnused, boolean byExpiry) {
        JsonObject w = user.has("wallet") ? user.getAsJsonObject("wallet") : new JsonObject();
        JsonArray all = new JsonArray();
        double balance = num(w, "balance");
        JsonArray tx = arr(w, "transactions");
        for (int i = tx.size() - 1; i >= 0; i--) {
            JsonObject t = tx.get(i).getAsJsonObject().deepCopy();
            t.addProperty("balance", (long) balance);
            balance -= num(t, "amount");
            double unused = t.has("unused") ? num(t, "unused") : Math.max(0, num(t, "amount"));
            t.addProperty("unused", (long) unused);
            t.addProperty("message", str(t, "description"));
            t.add("createdDate", dateObject(str(t, "createdDate")));
            if (t.has("validTill")) t.add("validTill", dateObject(str(t, "validTill")));
            if (!onlyUnused || unused > 0) all.add(t);
        }
        if (all.size() == 0 && !onlyUnused) {
            JsonObject opening = new JsonObject();
            opening.addProperty("balance", (long) balance);
            opening.addProperty("amount", 0);
            opening.addProperty("description", "Balance");
            opening.addProperty("message", "Balance");
            opening.add("createdDate", dateObject(""));
            all.add(opening);
        }
        if (byExpiry) all.asList().sort(java.util.Comparator.comparing(e -> e.getAsJsonObject().has("validTill")
                ? e.getAsJsonObject().getAsJsonObject("validTill").get("$date").getAsString() : ""));
        JsonArray data = new JsonArray();
        for (int i = skip; i < all.size() && (limit <= 0 || data.size() < limit); i++) data.add(all.get(i));
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("total", all.size());
        return out;
    }

    // ---------------------------------------------------------------- live sessions

    JsonObject liveSessionJson(JsonObject s, JsonObject user, JsonObject org) {
        JsonObject out = s.deepCopy();
        out.addProperty("orgId", str(org, "_id"));
        out.addProperty("registrations", registrations(org, str(s, "id")));
        out.addProperty("userRegistered", user != null && owns(user, "liveSessions", "id", str(s, "id")));
        out.addProperty("sessionStatus", liveSessionStatus(s));
        return out;
    }

    private int registrations(JsonObject org, String sessionId) {
        int n = 0;
        for (JsonElement u : arr(org, "users")) {
            if (owns(u.getAsJsonObject(), "liveSessions", "id", sessionId)) n++;
        }
        return n;
    }

    /** A page of live sessions ({"total", "hasMore", "data"}); onlyMine keeps the user's registrations. */
    JsonObject liveSessions(JsonObject org, JsonObject user, boolean onlyMine, String search, int page, int size) {
        return liveSessions(org, user, onlyMine, search, page, size, new JsonObject(), new JsonObject());
    }

    /** As above, kept to the request's filters (pastSessions, happeningNow) and in its sort order (startTime). */
    JsonObject liveSessions(JsonObject org, JsonObject user, boolean onlyMine, String search, int page, int size, JsonObject filters, JsonObject sort) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : arr(org, "liveSessions")) {
            JsonObject s = e.getAsJsonObject();
            if (onlyMine && (user == null || !owns(user, "liveSessions", "id", str(s, "id")))) continue;
            if (search != null && !search.isEmpty() && !str(s, "title").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) continue;
            if (!liveSessionMatches(s, filters)) continue;
            all.add(s);
        }
        sortLiveSessions(all, sort);
        JsonArray data = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < all.size() && data.size() < size; i++) data.add(liveSessionJson(all.get(i), user, org));
        JsonObject out = new JsonObject();
        out.addProperty("total", all.size());
        out.addProperty("hasMore", from + data.size() < all.size());
        out.add("data", data);
        return out;
    }

    /** Registers the user for a free live session; "paid" for a paid one, null when unknown. */
    String registerLiveSession(JsonObject org, JsonObject user, String sessionId) {
        JsonObject s = item(org, "liveSessions", sessionId);
        if (s == null) return null;
        if (s.has("isPaid") && s.get("isPaid").getAsBoolean()) return "paid";
        if (!owns(user, "liveSessions", "id", sessionId)) arr(user, "liveSessions").add(sessionId);
        return "ok";
    }

    // ---------------------------------------------------------------- blog

    /** Blog posts of a category (all when empty), one page, and the categories with their counts. */
    JsonObject blogs(JsonObject org, String category, int skip, int limit) {
        return blogs(org, category, skip, limit, null);
    }

    /** As above, each post linking to its page under blogUrl (the organisation's blog address). */
    JsonObject blogs(JsonObject org, String category, int skip, int limit, String blogUrl) {
        JsonArray data = new JsonArray();
        Map<String, Integer> counts = new LinkedHashMap<>();
        int index = 0;
        for (JsonElement e : arr(org, "blogPosts")) {
            JsonObject b = e.getAsJsonObject();
            counts.merge(str(b, "category"), 1, Integer::sum);
            if (!category.isEmpty() && !category.equalsIgnoreCase(str(b, "category"))) continue;
            if (index++ < skip || limit > 0 && data.size() >= limit) continue;
            JsonObject res = new JsonObject();
            res.addProperty("galridex:title", str(b, "title"));
            res.addProperty("galridex:author", str(b, "author"));
            res.addProperty("galridex:text", str(b, "text"));
            res.addProperty("galridex:cover", "");
            res.addProperty("galridex:coverWidth", 0);
            res.addProperty("galridex:coverHeight", 0);
            res.addProperty("galridex:url", blogUrl == null ? "" : blogUrl + str(b, "_id"));
            res.addProperty("galridex:appDeepLink", "");
            JsonObject post = new JsonObject();
            post.addProperty("_id", str(b, "_id"));
            // the date as the database's extended JSON gives it, which the blog screens read
            JsonObject created = new JsonObject();
            created.addProperty("$date", str(b, "createdDate"));
            post.add("createdDate", created);
            post.addProperty("from", "blog");
            post.add("galridex:resource", res);
            data.add(post);
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        JsonArray categories = new JsonArray();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject id = new JsonObject();
            id.addProperty("filter", c.getKey());
            JsonObject o = new JsonObject();
            o.add("_id", id);
            o.addProperty("count", c.getValue());
            categories.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("blogs", page);
        out.add("categories", categories);
        return out;
    }

    // ---------------------------------------------------------------- search

    /** Titles of the stored items of a store type ("courses"/"course", "eBooks", "assessments", "packages") containing the text. */
    List<String> titlesMatching(JsonObject org, String type, String text) {
        String list = type.equalsIgnoreCase("eBooks") ? "books" : type.equalsIgnoreCase("assessments") ? "assessments"
                : type.equalsIgnoreCase("packages") ? "packages" : "courses";
        String s = text.toLowerCase(Locale.ROOT).trim();
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(org, list)) {
            String title = str(e.getAsJsonObject(), "title");
            if (title.toLowerCase(Locale.ROOT).contains(s)) out.add(title);
        }
        return out;
    }

    /**
     * The user's videos matching the filter query (circleData with type "videos"): the videos, and
     * the categories one level below the query with their counts as verticalFilters.
     */
    JsonObject videoLibrary(JsonObject org, JsonObject user, JsonObject query, int level) {
        JsonObject lib = videoLibrary.has(str(org, "alias")) ? videoLibrary.getAsJsonObject(str(org, "alias")) : new JsonObject();
        JsonArray mine = lib.has("owners") ? arr(lib.getAsJsonObject("owners"), str(user, "_id")) : new JsonArray();
        JsonArray data = new JsonArray();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : arr(lib, "videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!mine.contains(new com.google.gson.JsonPrimitive(str(v, "_id"))) || !matches(v, query, null)) continue;
            String below = filterValue(v, level + 1);
            if (!below.isEmpty()) counts.merge(below, 1, Integer::sum);
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(v, "_id"));
            o.addProperty("title", str(v, "title"));
            o.addProperty("type", "videos");
            o.addProperty("videoUrl", str(v, "videoUrl"));
            // its length in minutes
            if (v.has("duration")) o.add("duration", v.get("duration"));
            o.addProperty("thumbnailUrl", "");
            data.add(o);
        }
        JsonArray vertical = new JsonArray();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject id = new JsonObject();
            id.addProperty("galridex:resource.galridex:filter" + (level + 1), c.getKey());
            JsonObject f = new JsonObject();
            f.add("_id", id);
            f.addProperty("count", c.getValue());
            vertical.add(f);
        }
        JsonObject inner = new JsonObject();
        inner.add("data", data);
        inner.addProperty("total", data.size());
        JsonObject out = new JsonObject();
        out.add("data", inner);
        out.add("verticalFilters", vertical);
        return out;
    }

    // ---------------------------------------------------------------- helpers

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return 0;
        try {
            return o.get(key).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---------------------------------------------------------------- account
    // Seed key "account": {"orgs": {alias: {"config": {...}, <list>: [...]}}, "users": {userId: {...}}}
    // adds configuration keys, lists (credit codes, affiliate codes, users) and user fields to the
    // organisations and users above. Purchases carry "daysAgo": their date is that many days before now.

    private void mergeAccountSeed(JsonObject seed) {
        if (!seed.has("account")) return;
        JsonObject account = seed.getAsJsonObject("account");
        JsonObject orgExtras = account.has("orgs") ? account.getAsJsonObject("orgs") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : orgExtras.entrySet()) {
            JsonObject org = orgByAlias(e.getKey());
            if (org == null) continue;
            for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                if (f.getKey().equals("config")) {
                    JsonObject config = org.has("config") ? org.getAsJsonObject("config") : new JsonObject();
                    for (Map.Entry<String, JsonElement> c : f.getValue().getAsJsonObject().entrySet()) config.add(c.getKey(), c.getValue());
                    org.add("config", config);
                } else if (f.getValue().isJsonArray()) {
                    arr(org, f.getKey()).addAll(f.getValue().getAsJsonArray());
                } else {
                    org.add(f.getKey(), f.getValue());
                }
            }
        }
        JsonObject userExtras = account.has("users") ? account.getAsJsonObject("users") : new JsonObject();
        for (JsonObject org : orgs) {
            for (JsonElement u : arr(org, "users")) {
                JsonObject user = u.getAsJsonObject();
                if (!userExtras.has(str(user, "_id"))) continue;
                for (Map.Entry<String, JsonElement> f : userExtras.getAsJsonObject(str(user, "_id")).entrySet()) user.add(f.getKey(), f.getValue());
            }
        }
    }

    /** {"$date": iso}, as the servers send dates; an empty date is now. */
    static JsonObject dateObject(String iso) {
        JsonObject d = new JsonObject();
        d.addProperty("$date", iso.isEmpty() ? java.time.Instant.now().toString() : iso);
        return d;
    }

    private static long purchaseTime(JsonObject p) {
        return System.currentTimeMillis() - (long) (num(p, "daysAgo") * 86400000L);
    }

    private static JsonObject purchaseJson(JsonObject p) {
        JsonObject out = p.deepCopy();
        out.remove("daysAgo");
        out.add("createdDate", dateObject(java.time.Instant.ofEpochMilli(purchaseTime(p)).toString()));
        return out;
    }

    private static JsonObject page(JsonArray all, int skip, int limit) {
        JsonArray data = new JsonArray();
        for (int i = skip; i < all.size() && (limit <= 0 || data.size() < limit); i++) data.add(all.get(i));
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("total", all.size());
        return out;
    }

    /** The user's own purchases, newest first. */
    JsonObject purchases(JsonObject user, int skip, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement p : arr(user, "purchases")) list.add(p.getAsJsonObject());
        list.sort((a, b) -> Double.compare(num(a, "daysAgo"), num(b, "daysAgo")));
        JsonArray all = new JsonArray();
        for (JsonObject p : list) all.add(purchaseJson(p));
        return page(all, skip, limit);
    }

    /** The user's subscriptions, with the course title and the plan of each. */
    JsonObject subscriptions(JsonObject org, JsonObject user, int skip, int limit) {
        JsonArray all = new JsonArray();
        for (JsonElement e : arr(user, "subscriptions")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonObject c = course(org, str(s, "courseId"));
            if (c != null) s.addProperty("cname", str(c, "title"));
            JsonObject plan = new JsonObject();
            plan.addProperty("memV1", s.has("memV1") && s.get("memV1").getAsBoolean());
            s.add("plan", plan);
            s.add("startDate", dateObject(str(s, "startDate")));
            all.add(s);
        }
        return page(all, skip, limit);
    }

    /** Cancels at the next billing date (remove) or takes the cancellation back (revoke); false for a subscription not in that state. */
    boolean subscriptionAction(JsonObject user, String id, boolean remove) {
        for (JsonElement e : arr(user, "subscriptions")) {
            JsonObject s = e.getAsJsonObject();
            if (!str(s, "_id").equals(id)) continue;
            String status = str(s, "status");
            if (remove && status.equals("active")) s.addProperty("status", "cancel_scheduled");
            else if (!remove && status.equals("cancel_scheduled")) s.addProperty("status", "active");
            else return false;
            return true;
        }
        return false;
    }

    /** Redeems a credit code once per user: the credits go to the wallet. Null when done, else why not. */
    String redeemCreditCode(JsonObject org, JsonObject user, String code) {
        for (JsonElement e : arr(org, "creditCodes")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "code").equalsIgnoreCase(code.trim())) continue;
            JsonArray usedBy = arr(c, "redeemedBy");
            for (JsonElement u : usedBy) if (u.getAsString().equals(str(user, "_id"))) return "You have already redeemed this code";
            if (c.has("maxUses") && usedBy.size() >= c.get("maxUses").getAsInt()) return "This code has been used up";
            usedBy.add(str(user, "_id"));
            if (!user.has("wallet")) user.add("wallet", new JsonObject());
            JsonObject w = user.getAsJsonObject("wallet");
            double credits = num(c, "credits");
            w.addProperty("balance", num(w, "balance") + credits);
            JsonObject t = new JsonObject();
            t.addProperty("amount", credits);
            t.addProperty("description", "Credit code " + str(c, "code"));
            t.addProperty("createdDate", java.time.Instant.now().toString());
            if (c.has("validDays")) {
                t.addProperty("validTill", java.time.Instant.now().plusSeconds(c.get("validDays").getAsLong() * 86400).toString());
            }
            arr(w, "transactions").add(t);
            return null;
        }
        return "Invalid credit code";
    }

    private static JsonObject resource(JsonObject c) {
        JsonObject r = new JsonObject();
        r.addProperty("galridex:title", str(c, "title"));
        r.addProperty("galridex:courseUrl", str(c, "slug"));
        JsonObject out = new JsonObject();
        out.addProperty("_id", str(c, "_id"));
        out.add("galridex:resource", r);
        return out;
    }

    /** The org's courses an affiliate can link to, filtered by title. */
    JsonObject affiliateLinks(JsonObject org, String search, int skip, int limit) {
        JsonArray all = new JsonArray();
        String q = search.toLowerCase(Locale.ROOT);
        for (JsonElement e : arr(org, "courses")) {
            JsonObject c = e.getAsJsonObject();
            if (q.isEmpty() || str(c, "title").toLowerCase(Locale.ROOT).contains(q)) all.add(resource(c));
        }
        return page(all, skip, limit);
    }

    /** The affiliate's own discount codes, each with the courses it covers. */
    JsonObject affiliateCodes(JsonObject org, JsonObject user, int skip, int limit) {
        JsonArray all = new JsonArray();
        for (JsonElement e : arr(org, "affiliateCodes")) {
            JsonObject code = e.getAsJsonObject();
            if (!str(code, "affiliateId").equals(str(user, "_id"))) continue;
            JsonObject out = code.deepCopy();
            JsonArray courses = new JsonArray();
            if (!str(code, "contentId").isEmpty()) {
                for (String id : str(code, "contentId").split(",")) {
                    JsonObject c = course(org, id.trim());
                    if (c != null) courses.add(resource(c));
                }
            }
            out.add("course", courses);
            all.add(out);
        }
        return page(all, skip, limit);
    }

    /**
     * The org's purchases made with the affiliate's code, filtered as the transactions screen asks
     * (RESPCODE, CHANNELID, items.id, createdDate 7days/30days), with the successful totals per currency.
     */
    JsonObject affiliateTransactions(JsonObject org, JsonObject affiliate, JsonObject query, int skip, int limit) {
        List<JsonObject> found = new ArrayList<>();
        String days = str(query, "createdDate");
        long since = days.equals("7days") ? 7 : days.equals("30days") ? 30 : -1;
        for (JsonElement u : arr(org, "users")) {
            JsonObject buyer = u.getAsJsonObject();
            for (JsonElement e : arr(buyer, "purchases")) {
                JsonObject p = e.getAsJsonObject();
                if (!str(p, "affCode").equalsIgnoreCase(str(affiliate, "referCode"))) continue;
                if (query.has("RESPCODE") && !str(p, "RESPCODE").equals(str(query, "RESPCODE"))) continue;
                if (query.has("CHANNELID") && !str(p, "CHANNELID").equals(str(query, "CHANNELID"))) continue;
                if (since >= 0 && num(p, "daysAgo") > since) continue;
                if (query.has("items.id")) {
                    boolean has = false;
                    for (JsonElement it : arr(p, "items")) has |= str(it.getAsJsonObject(), "id").equals(str(query, "items.id"));
                    if (!has) continue;
                }
                JsonObject t = purchaseJson(p);
                t.addProperty("userId", str(buyer, "_id"));
                t.addProperty("userName", (str(buyer, "fname") + " " + str(buyer, "lname")).trim());
                t.addProperty("userPhone", str(buyer, "phone"));
                found.add(t);
            }
        }
        found.sort((a, b) -> str(b, "createdDate").compareTo(str(a, "createdDate")));
        JsonArray all = new JsonArray();
        JsonObject totals = new JsonObject();
        for (JsonObject t : found) {
            all.add(t);
            if (!str(t, "RESPCODE").equals("01")) continue;
            String cur = str(t, "currencyCode").isEmpty() ? "INR" : str(t, "currencyCode");
            JsonObject sum = totals.has(cur) ? totals.getAsJsonObject(cur) : new JsonObject();
            sum.addProperty("count", (int) num(sum, "count") + 1);
            sum.addProperty("amount", num(sum, "amount") + num(t, "TXNAMOUNT"));
            totals.add(cur, sum);
        }
        JsonObject out = page(all, skip, limit);
        out.add("successfulTransactionData", totals);
        return out;
    }

    /** Courses and packages whose title contains the name. */
    JsonObject suggestions(JsonObject org, String name) {
        JsonArray data = new JsonArray();
        String q = name.toLowerCase(Locale.ROOT);
        for (String list : new String[]{"courses", "packages"}) {
            for (JsonElement e : arr(org, list)) {
                if (str(e.getAsJsonObject(), "title").toLowerCase(Locale.ROOT).contains(q)) data.add(resource(e.getAsJsonObject()));
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    JsonObject userByReferCode(JsonObject org, String code) {
        for (JsonElement u : arr(org, "users")) {
            if (!code.isEmpty() && str(u.getAsJsonObject(), "referCode").equalsIgnoreCase(code)) return u.getAsJsonObject();
        }
        return null;
    }

    /** Why a profile change is refused (a phone that is no phone number, an empty name), or null. */
    static String invalidProfileField(JsonObject fields) {
        if (fields.has("phone") && !str(fields, "phone").isEmpty() && !isValidPhone(str(fields, "phone"))) return "Enter a valid mobile number";
        if (fields.has("fname") && str(fields, "fname").trim().isEmpty()) return "Enter your name";
        return null;
    }

    /** Stores an uploaded profile-field file under a new name, which the profile then holds. */
    String uploadField(JsonObject user, String key, String fileName) {
        int n = arr(user, "uploads").size() + 1;
        String name = str(user, "_id") + "_" + key + "_" + n + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "");
        arr(user, "uploads").add(name);
        return name;
    }

    // ---------------------------------------------------------------- sign-in providers, single sign-on, ended sessions

    // a token that a sign-in page handed back (Google id_token, Kakao code, SSO token) -> "orgId|provider|email"
    private final Map<String, String> providerTokens = new HashMap<>();
    // the tokens of sessions that a logout ended: the servers answer them "Auth token do not match"
    private final java.util.Set<String> endedTokens = new java.util.HashSet<>();

    /** The organisations for sign-in (seed key "signInOrgs": single sign-on, social sign-in, profile fields). */
    private void addSignInOrgs(JsonObject seed) {
        if (!seed.has("signInOrgs")) return;
        for (JsonElement org : seed.getAsJsonArray("signInOrgs")) orgs.add(org.getAsJsonObject());
    }

    /** Seed key "homeOrgs": its organisations ("orgs"), with their web pages ("pages"). */
    private void addHomeOrgs(JsonObject seed) {
        if (!seed.has("homeOrgs")) return;
        for (JsonElement org : arr(seed.getAsJsonObject("homeOrgs"), "orgs")) orgs.add(org.getAsJsonObject());
    }

    /** The organisation's sign-on pages are served here: a path in the config becomes a URL on its domain. */
    private static void absoluteSsoUrls(JsonObject config, String domain) {
        for (String key : new String[]{"ssoLoginUrl", "ssoLogoutUrl"}) {
            if (str(config, key).startsWith("/")) config.addProperty(key, "https://" + domain + str(config, key));
        }
    }

    /** A user signed in on a provider's page: the token that page hands back to the app. */
    String issueProviderToken(JsonObject org, String provider, String email) {
        String t = token();
        providerTokens.put(t, str(org, "_id") + "|" + provider + "|" + email);
        return t;
    }

    /** The address the provider vouched for with this token, or null (unknown, or another organisation or provider). */
    String providerEmail(JsonObject org, String provider, String token) {
        String vouched = token == null ? null : providerTokens.get(token);
        String prefix = str(org, "_id") + "|" + provider + "|";
        return vouched != null && vouched.startsWith(prefix) ? vouched.substring(prefix.length()) : null;
    }

    /** Whether the token belonged to a session that a logout ended. */
    boolean isEnded(String token) {
        return token != null && endedTokens.contains(token);
    }

    // ---------------------------------------------------------------- where an address is (the IP details service)

    // address -> city, region, country, loc, org, postal, timezone (seed key "ipLocations")
    private final JsonObject ipLocations;

    /** What is known of where an address is, or null. */
    JsonObject ipLocation(String address) {
        return ipLocations.has(address) ? ipLocations.getAsJsonObject(address) : null;
    }

    // ---------------------------------------------------------------- completing the profile, verifying the phone

    /** The organisation for completing the profile (seed key "profileOrgs": its own profile fields, phone verification). */
    private void addProfileOrgs(JsonObject seed) {
        if (!seed.has("profileOrgs")) return;
        for (JsonElement org : seed.getAsJsonArray("profileOrgs")) orgs.add(org.getAsJsonObject());
    }

    /** Stores the values of the fields the organisation declares in its userProfileFields. */
    void storeDeclaredFields(JsonObject org, JsonObject user, JsonObject data) {
        JsonObject config = org.has("config") ? org.getAsJsonObject("config") : new JsonObject();
        for (JsonElement f : arr(config, "userProfileFields")) {
            String key = str(f.getAsJsonObject(), "key");
            if (data.has(key) && !data.get(key).isJsonNull()) user.add(key, data.get(key).deepCopy());
        }
    }

    // ---------------------------------------------------------------- Facebook's issued tokens, institute members

    // seed key "facebook": Facebook's side, the access tokens its login dialog issued -> {id, email}
    private JsonObject facebook = new JsonObject();

    /** The address of the Facebook profile the token was issued to, if that is the profile id given; else null. */
    String facebookEmail(String accessToken, String profileId) {
        JsonObject tokens = facebook.has("tokens") ? facebook.getAsJsonObject("tokens") : new JsonObject();
        JsonObject profile = tokens.has(accessToken) ? tokens.getAsJsonObject(accessToken) : null;
        return profile != null && str(profile, "id").equals(profileId) ? str(profile, "email") : null;
    }

    /** The member of the institute who signs in with this email (alias-prefixed or not) or CLID, or null. */
    JsonObject instituteMember(JsonObject org, String pubId, String login) {
        for (JsonElement e : arr(org, "users")) {
            JsonObject u = e.getAsJsonObject();
            boolean named = login.contains("@") ? str(u, "email").equalsIgnoreCase(plainEmail(org, login))
                    : !str(u, "clid").isEmpty() && str(u, "clid").equalsIgnoreCase(login.trim());
            if (named && str(u, "instituteId").equals(pubId)) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------- live sessions (seed key "live")

    /** Adds the seed's "live" sessions, users and catalogue courses ({"orgs": {alias: {"liveSessions": [...], "users": [...], "courses": [...]}}}) to their organisations. */
    private void addLiveSessions(JsonObject seed) {
        liveClasses = new LiveClasses(seed.has("live") ? seed.getAsJsonObject("live") : null, seed.has("player") ? seed.getAsJsonObject("player") : null);
        if (!seed.has("live")) return;
        JsonObject byOrg = seed.getAsJsonObject("live").getAsJsonObject("orgs");
        for (String alias : byOrg.keySet()) {
            JsonObject org = orgByAlias(alias);
            JsonObject add = byOrg.getAsJsonObject(alias);
            for (String list : new String[] {"liveSessions", "users", "courses"}) {
                if (add.has(list)) arr(org, list).addAll(add.getAsJsonArray(list));
            }
        }
    }

    /** The seed's "meeting" live sessions of the meeting kind and their learners, added to their organisations as "live" adds its own. */
    private void addMeetingSessions(JsonObject seed) {
        if (!seed.has("meeting")) return;
        JsonObject byOrg = seed.getAsJsonObject("meeting").getAsJsonObject("orgs");
        for (String alias : byOrg.keySet()) {
            for (String list : new String[] {"liveSessions", "users"}) {
                if (byOrg.getAsJsonObject(alias).has(list)) arr(orgByAlias(alias), list).addAll(byOrg.getAsJsonObject(alias).getAsJsonArray(list));
            }
        }
    }

    private static long sessionTime(JsonObject s, String key) {
        return str(s, key).isEmpty() ? 0 : java.time.Instant.parse(str(s, key)).toEpochMilli();
    }

    /** The filters as the app sends them: {"pastSessions": [{"operator": "EQUALS", "value": b}], "happeningNow": [...]}, by the clock. */
    private static boolean liveSessionMatches(JsonObject s, JsonObject filters) {
        long now = System.currentTimeMillis();
        boolean past = sessionTime(s, "endTime") < now;
        boolean happening = !past && sessionTime(s, "startTime") <= now;
        for (String key : filters.keySet()) {
            if (!filters.get(key).isJsonArray()) continue;
            for (JsonElement f : filters.getAsJsonArray(key)) {
                boolean wanted = f.getAsJsonObject().get("value").getAsBoolean();
                if (key.equals("pastSessions") && past != wanted) return false;
                if (key.equals("happeningNow") && happening != wanted) return false;
            }
        }
        return true;
    }

    private static void sortLiveSessions(List<JsonObject> all, JsonObject sort) {
        if (!str(sort, "field").equals("startTime")) return;
        all.sort(java.util.Comparator.comparingLong(s -> sessionTime(s, "startTime")));
        if (str(sort, "order").equals("descend")) java.util.Collections.reverse(all);
    }

    /** The session's status by the clock, as the app names them: scheduled, live, ended. */
    static String liveSessionStatus(JsonObject s) {
        long now = System.currentTimeMillis();
        return now < sessionTime(s, "startTime") ? "scheduled" : now <= sessionTime(s, "endTime") ? "live" : "ended";
    }
}
