/*
 * Runs one HTTPS server whose `handle` picks the sign-in routine or the diary routine by the Host
 * header (a missing header counts as the diary) and turns the returned `Answer` into the response,
 * gzipping non-empty JSON bodies when the client accepts gzip. The sign-in routine turns away any
 * `redirect_uri` outside the diary. It then either forwards a known session with a fresh sso key
 * and token, or shows a login form whose successful POST stores a new session in `esaSessions`.
 * The diary routine serves `sso-key-url`, `sso-key` and file downloads without a session. Every
 * other path needs a cookie pair that `verify` accepts; paths under the netrika prefixes must also
 * repeat the token in the X-JWT-Token header and be POST, while all other paths must not be POST.
 * `route` maps those paths onto `DiaryData` queries, and the journal lists go through `page` with
 * a default limit set per path.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the diary server (dnevnik2.petersburgedu.ru) and its sign-in host
 * (esa.petersburgedu.ru): one HTTPS server on 127.0.0.1:443 that answers the endpoints the app
 * calls from the data in data/diary.json (see DiaryData).
 *
 * The build points both host names at it (jdk.net.hosts.file = stubs/server/hosts) and makes the
 * JVM trust its certificate (javax.net.ssl.trustStore, made by keytool at build time together with
 * the server key store named by the standin.keystore property). Data are read from the directory
 * in the standin.data property.
 *
 * Sign-in is a plain stand-in: the ESA host knows an account by its "session" cookie (the
 * account's esaSession in the data, or one issued by its login form) and redirects to
 * /api/journal/esa/sso-key?esa-sso-key=K&x-access-token=JWT, where the JWT payload (standard
 * base64) carries esk=K, exp and the account login as sub, signed with the data's signingKey.
 * Diary endpoints answer 401 unless the cookies sso-key and X-JWT-Token form such a pair.
 *
 * start() and stop() work from tests and the start runner; one server runs per JVM, whichever
 * class loader started it.
 */
public final class StandInServer {

    public static final String DIARY_HOST = "dnevnik2.petersburgedu.ru";
    public static final String ESA_HOST = "esa.petersburgedu.ru";
    private static final String DIARY = "https://" + DIARY_HOST;
    private static final String ESA = "https://" + ESA_HOST;
    /** System property slot holding the running server, seen by every class loader of the JVM. */
    private static final String RUNNING = "standin.server.instance";

    private final DiaryData data;
    private final byte[] signingKey;
    private final long jwtLifetime;
    /** ESA sessions issued by the login form: session id -> account login. */
    private final Map<String, String> esaSessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StandInServer(DiaryData data) {
        this.data = data;
        this.signingKey = data.root.optString("signingKey").getBytes(StandardCharsets.UTF_8);
        this.jwtLifetime = data.root.optLong("jwtLifetimeSeconds", 3600);
    }

    // ---- start / stop

    /** Starts the stand-in unless one already runs in this JVM. */
    public static synchronized void start() throws Exception {
        if (System.getProperties().get(RUNNING) != null) return;
        File dataDir = new File(System.getProperty("standin.data", "stubs/server/data"));
        StandInServer handler = new StandInServer(new DiaryData(dataDir));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = System.getProperty("standin.keystore.password", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            ks.load(in, pass);
        }
        // The JDK's own TLS (the build turns Robolectric's Conscrypt off, see pom.xml standin.tls).
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetSocketAddress address = new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}),
                Integer.getInteger("standin.port", 443));
        HttpsServer server = null;
        // Another JVM on this machine may hold the port for a while: wait for it up to a minute.
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = HttpsServer.create(address, 50);
            } catch (BindException e) {
                if (attempt >= 120) throw e;
                Thread.sleep(500);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", handler::handle);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in diary server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        System.getProperties().put(RUNNING, new Object[]{server, pool});
    }

    /** Stops the stand-in that runs in this JVM, if any. */
    public static synchronized void stop() {
        Object[] running = (Object[]) System.getProperties().remove(RUNNING);
        if (running == null) return;
        ((HttpsServer) running[0]).stop(0);
        ((ExecutorService) running[1]).shutdownNow();
    }

    // ---- request handling

    private static final class Answer {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final List<String[]> headers = new ArrayList<>();

        Answer json(int code, Object json) {
            this.code = code;
            body = json.toString().getBytes(StandardCharsets.UTF_8);
            return this;
        }

        Answer redirect(String location) {
            code = 302;
            headers.add(new String[]{"Location", location});
            return this;
        }

        Answer header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    private void handle(HttpExchange ex) {
        Answer a;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? DIARY_HOST : host.replaceFirst(":\\d+$", "").toLowerCase();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String path = ex.getRequestURI().getPath();
            a = ESA_HOST.equals(host) ? esa(ex, path, params) : diary(ex, path, params);
        } catch (Exception e) {
            a = new Answer().json(500, error(500, String.valueOf(e)));
        }
        try {
            byte[] body = a.body;
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", a.type);
            for (String[] kv : a.headers) h.add(kv[0], kv[1]);
            String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
            if (body.length > 0 && accept != null && accept.contains("gzip") && a.type.startsWith("application/json")) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                    gz.write(body);
                }
                body = bos.toByteArray();
                h.set("Content-Encoding", "gzip");
            }
            ex.sendResponseHeaders(a.code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (Exception ignore) {
        } finally {
            ex.close();
        }
    }

    /** Query string or form body into a map; repeated keys (p_x[]=1&p_x[]=2) keep all values, comma-joined. */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            map.merge(k, v, (o, n) -> o + "," + n);
        }
        return map;
    }

    private static Set<String> values(Map<String, String> params, String key) {
        Set<String> set = new HashSet<>();
        String v = params.get(key);
        if (v != null) for (String s : v.split(",")) if (!s.isEmpty()) set.add(s);
        return set;
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // ---- sign-in host

    private Answer esa(HttpExchange ex, String path, Map<String, String> params) throws Exception {
        String back = params.getOrDefault("redirect_uri", "");
        if (!back.startsWith(DIARY + "/")) {
            return new Answer().json(400, error(400, "redirect_uri must point at the diary"));
        }
        if ("/oauth/authorize".equals(path)) {
            String session = cookies(ex).get("session");
            JSONObject account = session == null ? null : data.account("esaSession", session);
            if (account == null && session != null && esaSessions.containsKey(session)) {
                account = data.account("login", esaSessions.get(session));
            }
            if (account == null) {
                return new Answer().redirect(ESA + "/login?redirect_uri=" + enc(back));
            }
            String key = hex(16);
            String jwt = jwt(key, account.optString("login"));
            return new Answer().header("Set-Cookie", "session=" + session + "; Path=/; Secure; HttpOnly")
                    .redirect(back + (back.contains("?") ? "&" : "?") + "esa-sso-key=" + key + "&x-access-token=" + enc(jwt));
        }
        if ("/login".equals(path)) {
            if ("POST".equals(ex.getRequestMethod())) {
                JSONObject account = data.account("login", params.get("login"));
                if (account != null && account.optString("password").equals(params.get("password"))) {
                    String session = "esa-" + hex(12);
                    esaSessions.put(session, account.optString("login"));
                    return new Answer().header("Set-Cookie", "session=" + session + "; Path=/; Secure; HttpOnly")
                            .redirect(ESA + "/oauth/authorize?redirect_uri=" + enc(back));
                }
            }
            Answer a = new Answer();
            a.code = "POST".equals(ex.getRequestMethod()) ? 401 : 200;
            a.type = "text/html; charset=utf-8";
            a.body = ("<html><body><form method=\"post\" action=\"/login\">"
                    + (a.code == 401 ? "<p>Неверный логин или пароль</p>" : "")
                    + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + back.replace("\"", "&quot;") + "\">"
                    + "<input name=\"login\"><input name=\"password\" type=\"password\"><button>Войти</button>"
                    + "</form></body></html>").getBytes(StandardCharsets.UTF_8);
            return a;
        }
        return new Answer().json(404, error(404, "not found"));
    }

    // ---- tokens

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String jwt(String esk, String login) throws Exception {
        Base64.Encoder b64 = Base64.getEncoder();
        // The header and payload are encoded with standard base64 with padding, while `sign`
        // encodes the signature as base64url without padding. The JWT format uses base64url
        // without padding for all three parts, so a client that decodes the payload strictly by
        // that format may fail on tokens from this server.
        String header = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        JSONObject payload = new JSONObject().put("aud", DIARY_HOST).put("sub", login).put("esk", esk)
                .put("iat", Instant.now().getEpochSecond()).put("exp", Instant.now().getEpochSecond() + jwtLifetime);
        String body = b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        return header + "." + body + "." + sign(header + "." + body);
    }

    private String sign(String s) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** Payload of a JWT this server signed for the given sso key and that has not expired, else null. */
    private JSONObject verify(String jwt, String esk) {
        try {
            String[] parts = jwt.split("\\.");
            if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8),
                    parts[2].getBytes(StandardCharsets.UTF_8))) {
                return null;
            }
            JSONObject payload = new JSONObject(new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            if (!payload.optString("esk").equals(esk) || payload.optLong("exp") <= Instant.now().getEpochSecond()) return null;
            return payload;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> cookies(HttpExchange ex) {
        Map<String, String> map = new LinkedHashMap<>();
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return map;
        for (String h : headers) {
            for (String c : h.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) map.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
        return map;
    }

    // ---- diary host

    private Answer diary(HttpExchange ex, String path, Map<String, String> params) throws Exception {
        String method = ex.getRequestMethod();
        if ("/api/journal/esa/sso-key-url".equals(path)) {
            String back = params.getOrDefault("p_redirect_url", DIARY);
            String url = ESA + "/oauth/authorize?redirect_uri=" + enc(DIARY + "/api/journal/esa/sso-key?p_redirect_url=" + enc(back));
            return new Answer().json(200, new JSONObject().put("data", new JSONObject().put("url", url)));
        }
        if ("/api/journal/esa/sso-key".equals(path)) {
            String key = params.getOrDefault("esa-sso-key", "");
            String jwt = params.getOrDefault("x-access-token", "");
            if (verify(jwt, key) == null) return new Answer().json(401, error(401, "invalid sso key"));
            return new Answer().header("Set-Cookie", "sso-key=" + key + "; Path=/; Secure")
                    .header("Set-Cookie", "X-JWT-Token=" + jwt + "; Path=/; Secure")
                    .json(200, new JSONObject().put("data", new JSONObject().put("success", true)));
        }
        if ("/api/filekit/file/download".equals(path)) {
            // The app opens this link outside its session (as a link in the homework text), so the
            // file's uuid alone gives access.
            JSONObject f = data.file(params.getOrDefault("p_uuid", ""));
            if (f == null) return new Answer().json(404, error(404, "file not found"));
            Answer a = new Answer();
            a.type = f.optString("file_type", "application/octet-stream");
            a.body = Files.readAllBytes(new File(data.dir, f.optString("path")).toPath());
            return a.header("Content-Disposition", "attachment; filename=\"" + f.optString("file_name") + "\"");
        }

        // Everything else needs the signed-in cookie pair.
        Map<String, String> cookies = cookies(ex);
        String jwt = cookies.getOrDefault("X-JWT-Token", "");
        JSONObject payload = verify(jwt, cookies.getOrDefault("sso-key", ""));
        JSONObject account = payload == null ? null : data.account("login", payload.optString("sub"));
        boolean netrika = path.startsWith("/acs/api/netrika/") || path.startsWith("/fps/api/netrika/");
        if (account != null && netrika && !jwt.equals(ex.getRequestHeaders().getFirst("X-JWT-Token"))) {
            account = null;
        }
        if (account == null) return new Answer().json(401, error(401, "Unauthorized"));
        if (netrika != "POST".equals(method)) return new Answer().json(405, error(405, "method not allowed"));

        Answer a = route(path, params, account);
        // A token in the second half of its life is renewed with the answer, as the real service does.
        if (a.code == 200 && payload.optLong("exp") - Instant.now().getEpochSecond() < jwtLifetime / 2) {
            a.header("Set-Cookie", "X-JWT-Token=" + jwt(payload.optString("esk"), account.optString("login")) + "; Path=/; Secure");
        }
        return a;
    }

    private Answer route(String path, Map<String, String> params, JSONObject account) throws Exception {
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        Answer a = new Answer();
        List<JSONObject> items = new ArrayList<>();
        switch (path.endsWith("/") ? path.substring(0, path.length() - 1) : path) {
            case "/api/user/permission/get": {
                return a.json(200, new JSONObject().put("data", new JSONObject().put("items", account.optJSONArray("permissions"))));
            }
            case "/api/journal/person/related-child-list": {
                for (JSONObject p : data.children(account)) {
                    JSONObject o = new JSONObject();
                    for (String k : new String[]{"surname", "firstname", "middlename", "hash_uid", "educations"}) o.put(k, p.opt(k));
                    items.add(o);
                }
                return page(a, items, params, 20);
            }
            case "/api/group/group/get-list-period": {
                Set<String> groups = values(params, "p_group_ids[]");
                boolean known = false;
                for (JSONObject e : data.educations(account)) known |= groups.contains(e.optString("group_id"));
                if (known) for (DiaryData.Period p : data.periods(today)) items.add(data.periodJson(p));
                return page(a, items, params, 20);
            }
            case "/api/journal/subject/list-studied": {
                Set<String> groups = values(params, "p_groups[]");
                Set<String> ids = new java.util.LinkedHashSet<>();
                for (JSONObject e : data.educations(account)) {
                    if (groups.contains(e.optString("group_id"))) ids.addAll(data.groupSubjects(e.optString("group_id")));
                }
                for (String id : ids) items.add(new JSONObject().put("id", id).put("name", data.subject(id).optString("name")));
                return page(a, items, params, 100);
            }
            case "/api/classifier/estimate-type/list": {
                Set<String> codes = values(params, "p_classifier_codes[]");
                JSONArray types = data.root.optJSONArray("estimateTypes");
                for (int i = 0; i < types.length(); i++) {
                    JSONObject t = types.optJSONObject(i);
                    if (codes.isEmpty() || codes.contains(t.optString("code"))) items.add(t);
                }
                return page(a, items, params, 100);
            }
            case "/api/journal/estimate/table": {
                LocalDate from = DiaryData.parseDay(params.get("p_date_from")), to = DiaryData.parseDay(params.get("p_date_to"));
                if (from == null || to == null) return a.json(400, error(400, "p_date_from and p_date_to are required"));
                Set<String> edus = values(params, "p_educations[]");
                Set<String> periods = values(params, "p_periods[]"), types = values(params, "p_estimate_types[]");
                for (JSONObject e : data.educations(account)) {
                    if (!edus.contains(e.optString("education_id"))) continue;
                    if (types.isEmpty()) items.addAll(data.lessonMarks(e, from, to, today));
                    for (DiaryData.Period p : data.periods(today)) {
                        if (p.to.isBefore(from) || p.from.isAfter(to) || (!periods.isEmpty() && !periods.contains(p.id))) continue;
                        if (!types.isEmpty() && !types.contains(p.finalType)) continue;
                        items.addAll(data.finalMarks(e, p, today));
                    }
                }
                items.sort(java.util.Comparator.comparing(o -> DiaryData.parseDay(o.optString("date"))));
                return page(a, items, params, 200);
            }
            case "/api/journal/lesson/list-by-education": {
                LocalDate from = DiaryData.parseDay(params.get("p_datetime_from")), to = DiaryData.parseDay(params.get("p_datetime_to"));
                if (from == null || to == null) return a.json(400, error(400, "p_datetime_from and p_datetime_to are required"));
                Set<String> edus = values(params, "p_educations[]"), groups = values(params, "p_group_ids[]");
                for (JSONObject e : data.educations(account)) {
                    if (!edus.contains(e.optString("education_id"))) continue;
                    if (!groups.isEmpty() && !groups.contains(e.optString("group_id"))) continue;
                    items.addAll(data.lessons(e, from, to, today));
                }
                return page(a, items, params, 100);
            }
            case "/api/journal/teacher/list": {
                Set<String> edus = values(params, "p_educations[]");
                for (JSONObject e : data.educations(account)) {
                    if (edus.contains(e.optString("education_id"))) items.addAll(data.teachers(e.optString("group_id")));
                }
                return page(a, items, params, 100);
            }
            case "/api/journal/acs/list": {
                for (JSONObject e : data.educations(account)) {
                    if (!e.optString("education_id").equals(params.get("p_education"))) continue;
                    List<DiaryData.Entry> entries = data.entries(e.optJSONObject("_person"), now);
                    for (int i = entries.size() - 1; i >= 0; i--) {
                        items.add(new JSONObject().put("datetime", DiaryData.DAY_TIME.format(entries.get(i).time))
                                .put("direction", entries.get(i).in ? "input" : "output"));
                    }
                }
                return page(a, items, params, 60);
            }
            case "/acs/api/netrika/mobile/v1/enterEvents": {
                JSONObject person = data.childByRegId(account, params.get("RegId"));
                LocalDate from = DiaryData.parseDay(params.get("dateFrom")), to = DiaryData.parseDay(params.get("dateTo"));
                JSONArray events = new JSONArray();
                if (person != null && from != null && to != null) {
                    for (DiaryData.Entry en : data.entries(person, now)) {
                        LocalDate d = en.time.toLocalDate();
                        if (d.isBefore(from) || d.isAfter(to)) continue;
                        events.put(new JSONObject().put("evtDateTime", DiaryData.ISO_TIME.format(en.time)).put("direction", en.in ? 0 : 1));
                    }
                }
                return a.json(200, new JSONObject().put("enterEvents", events));
            }
            case "/fps/api/netrika/mobile/v1/accounts": {
                JSONObject person = data.childByRegId(account, params.get("RegId"));
                if (person == null) return a.json(200, netrikaError());
                JSONArray accounts = new JSONArray();
                JSONArray list = person.optJSONObject("canteen").optJSONArray("accounts");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject acc = list.optJSONObject(i);
                    accounts.put(new JSONObject().put("id", acc.optString("id")).put("accounttypeid", acc.optInt("type"))
                            .put("accounttypename", acc.optString("name"))
                            .put("sum", DiaryData.money(data.balance(person, acc.optInt("type"), now)))
                            .put("customer_name", person.optJSONObject("canteen").optString("customer_name")));
                }
                return a.json(200, netrikaOk(now).put("accounts", accounts));
            }
            case "/fps/api/netrika/mobile/v1/sales":
            case "/fps/api/netrika/mobile/v1/transactionsbydate": {
                boolean sales = path.contains("/sales");
                JSONObject person = data.childByRegId(account, params.get("RegId"));
                LocalDate from = DiaryData.parseDay(params.get("dateFrom")), to = DiaryData.parseDay(params.get("dateTo"));
                if (person == null || from == null || to == null) return a.json(200, netrikaError());
                JSONArray arr = new JSONArray();
                for (DiaryData.Operation o : data.operations(person, now)) {
                    // dateTo is the first day left out
                    if (o.time.toLocalDate().isBefore(from) || !o.time.toLocalDate().isBefore(to)) continue;
                    if (sales && o.topUp) continue;
                    JSONObject acc = data.canteenAccount(person, o.accountType);
                    JSONObject j = new JSONObject().put("timestamp", DiaryData.ISO_TIME.format(o.time));
                    if (sales) {
                        j.put("account_type", o.accountType).put("account_name", acc.optString("name"))
                                .put("transactionid", o.id);
                    } else {
                        j.put("accounttypeid", o.accountType).put("accounttypename", acc.optString("name")).put("id", o.id)
                                .put("transactiontypeid", o.topUp ? 2 : 1)
                                .put("transactiontypename", o.topUp ? "Пополнение" : "Списание");
                    }
                    j.put("sum", DiaryData.money(o.sum)).put("productid", o.productId).put("productname", o.productName)
                            .put("quantity", o.quantity).put("discount", o.discount);
                    arr.put(j);
                }
                return a.json(200, netrikaOk(now).put(sales ? "sales" : "transactions", arr));
            }
            default:
                return a.json(404, error(404, "not found"));
        }
    }

    private static Answer page(Answer a, List<JSONObject> items, Map<String, String> params, int defaultLimit) throws Exception {
        return a.json(200, DiaryData.itemsAnswer(DiaryData.page(items, params.get("p_limit"), params.get("p_page"), defaultLimit), items.size()));
    }

    private static JSONObject netrikaOk(LocalDateTime now) throws Exception {
        return new JSONObject().put("errorCode", "0").put("serverTimestamp", DiaryData.ISO_TIME.format(now));
    }

    private static JSONObject netrikaError() throws Exception {
        return new JSONObject().put("errorCode", "404").put("errorMessage", "unknown RegId");
    }
}
