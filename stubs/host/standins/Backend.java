/*
 * Stand-in for the app's backend API: a small HTTP server on 127.0.0.1 that answers every endpoint
 * the app posts to from its own data (stubs/data/backend.json): OAuth tokens for the client and
 * its users, accounts with security image, password and SMS code, prices and balances, stations
 * ordered by distance and filtered as asked, and the ratings and state reports sent to it.
 */
package standins;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {
    /** One request as the server saw it. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;
        public final String authorization;
        public final int status;

        Request(String path, Map<String, String> params, String authorization, int status) {
            this.path = path;
            this.params = params;
            this.authorization = authorization;
            this.status = status;
        }
    }

    /** An SMS the backend sent to a phone. */
    public static final class Sms {
        public final String phone;
        public final String text;

        Sms(String phone, String text) {
            this.phone = phone;
            this.text = text;
        }
    }

    static final class Token {
        final String user;
        long expiresAt;

        Token(String user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private JsonObject data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> grants = Collections.synchronizedList(new ArrayList<>());
    public final List<Sms> outbox = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> ratings = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    /** While true every endpoint answers 503. */
    public volatile boolean maintenance;
    /** Apps whose versionCode header is below this are told to update (426). */
    public volatile int minVersionCode;

    private Backend(JsonObject data) throws IOException {
        this.data = data;
        this.minVersionCode = data.get("minVersionCode").getAsInt();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), data.get("port").getAsInt()), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/api/", this::handle);
        server.start();
    }

    static JsonObject shippedData() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/backend.json")) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** Starts the server with the data shipped beside it. */
    public static Backend start() throws IOException {
        return new Backend(shippedData());
    }

    /** Back to the shipped data, with no token, code, message or record kept. */
    public synchronized void reset() throws IOException {
        data = shippedData();
        maintenance = false;
        minVersionCode = data.get("minVersionCode").getAsInt();
        accessTokens.clear();
        refreshTokens.clear();
        smsCodes.clear();
        requests.clear();
        grants.clear();
        outbox.clear();
        ratings.clear();
        reports.clear();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Every access token issued so far stops working, as if its time ran out. */
    public synchronized void expireTokens() {
        for (Token t : accessTokens.values()) {
            t.expiresAt = 0;
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + data.get("port").getAsInt() + "/api" + path;
    }

    public List<Request> requestsTo(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api".length());
        Map<String, String> params = form(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        int status;
        byte[] body;
        try {
            Object[] answer = answer(exchange, path, params, authorization);
            status = (Integer) answer[0];
            body = answer[1] instanceof byte[] ? (byte[]) answer[1] : String.valueOf(answer[1]).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            body = new byte[0];
        }
        requests.add(new Request(path, params, authorization, status));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }

    private Object[] answer(HttpExchange exchange, String path, Map<String, String> p, String authorization) throws IOException {
        if (maintenance) {
            return reply(503, "");
        }
        String versionCode = exchange.getRequestHeaders().getFirst("versionCode");
        if (versionCode != null && Integer.parseInt(versionCode) < minVersionCode) {
            return reply(426, "");
        }
        if (path.startsWith("/image/")) {
            try (InputStream in = Backend.class.getResourceAsStream("/backend/" + path.substring("/image/".length()))) {
                return in == null ? reply(404, "") : reply(200, in.readAllBytes());
            }
        }
        if (path.equals("/oauth/token")) {
            return token(p, authorization);
        }
        Token token = bearer(authorization);
        if (token == null) {
            return reply(401, "");
        }
        switch (path) {
            case "/prices":
                return reply(200, prices());
            case "/stations":
                return reply(200, stations(p));
            case "/identification": {
                JsonObject account = accountById(p.get("identification"));
                if (account == null) {
                    return reply(404, "");
                }
                JsonObject image = new JsonObject();
                image.addProperty("url", url("/image/" + account.get("image").getAsString()));
                return reply(200, image);
            }
            case "/password":
                return password(p);
            case "/code":
                return code(p);
            default:
                return signedIn(path, p);
        }
    }

    private static Object[] reply(int status, Object body) {
        return new Object[] {status, body instanceof JsonElement ? new Gson().toJson((JsonElement) body) : body};
    }

    // ---- OAuth

    private synchronized Object[] token(Map<String, String> p, String authorization) {
        String expected = data.get("clientId").getAsString() + ":" + data.get("clientSecret").getAsString();
        String given = "";
        if (authorization != null && authorization.startsWith("Basic ")) {
            given = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        }
        if (!given.equals(expected) || !data.get("clientId").getAsString().equals(p.get("client_id"))) {
            return reply(401, "");
        }
        String grant = String.valueOf(p.get("grant_type"));
        String user;
        switch (grant) {
            case "client_credentials":
                user = null;
                break;
            case "password":
                user = userOf(p.get("username"), p.get("password"));
                if (user == null) {
                    return reply(400, "");
                }
                break;
            case "refresh_token": {
                Token old = refreshTokens.get(p.get("refresh_token"));
                if (old == null) {
                    return reply(400, "");
                }
                user = old.user;
                break;
            }
            default:
                return reply(400, "");
        }
        grants.add(user == null ? grant : grant + ":" + user);
        long seconds = data.get("tokenSeconds").getAsLong();
        String access = newSecret();
        String refresh = newSecret();
        accessTokens.put(access, new Token(user, System.currentTimeMillis() + seconds * 1000));
        refreshTokens.put(refresh, new Token(user, Long.MAX_VALUE));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", seconds);
        o.addProperty("scope", "");
        return reply(200, o);
    }

    /** The password grant's username is hash + device id and its password device id + hash. */
    private String userOf(String username, String password) {
        if (username == null || password == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            String hash = e.getAsJsonObject().getAsJsonObject("profile").get("hashBankCustomer").getAsString();
            if (username.startsWith(hash) && password.endsWith(hash)
                    && username.substring(hash.length()).equals(password.substring(0, password.length() - hash.length()))) {
                return hash;
            }
        }
        return null;
    }

    private synchronized Token bearer(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        Token t = accessTokens.get(authorization.substring(7));
        return t != null && t.expiresAt > System.currentTimeMillis() ? t : null;
    }

    private String newSecret() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- accounts

    private JsonObject accountById(String identification) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("identification").getAsString().equals(identification)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject accountByHash(String hash) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().getAsJsonObject("profile").get("hashBankCustomer").getAsString().equals(hash)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A right password sends an SMS code to the account's phone. */
    private synchronized Object[] password(Map<String, String> p) {
        JsonObject account = accountById(p.get("identification"));
        if (account == null) {
            return reply(404, "");
        }
        JsonObject o = new JsonObject();
        boolean checked = account.get("password").getAsString().equals(p.get("password"));
        o.addProperty("checked", checked);
        if (checked) {
            String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            // the code is checked later for the account's rif, which the answer hands back
            smsCodes.put(account.getAsJsonObject("profile").get("rif").getAsString(), code.toString());
            outbox.add(new Sms(account.get("phone").getAsString(), "MONEDERO PATRIA: Para sincronizar vePDV utilice el codigo "
                + code.substring(0, 3) + " " + code.substring(3) + ". No lo comparta."));
            o.addProperty("rif", account.getAsJsonObject("profile").get("rif").getAsString());
        }
        return reply(200, o);
    }

    /** A code is good once, for the account (by rif) it was sent for. */
    private synchronized Object[] code(Map<String, String> p) {
        String rif = p.get("rif");
        String expected = smsCodes.get(rif);
        if (expected == null || !expected.equals(p.get("code"))) {
            return reply(403, "");
        }
        smsCodes.remove(rif);
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject profile = e.getAsJsonObject().getAsJsonObject("profile");
            if (profile.get("rif").getAsString().equals(rif)) {
                return reply(200, profile);
            }
        }
        return reply(404, "");
    }

    private Object[] signedIn(String path, Map<String, String> p) {
        JsonObject account = accountByHash(String.valueOf(p.get("hashBankCustomer")));
        if (account == null) {
            return reply(403, "");
        }
        JsonObject profile = account.getAsJsonObject("profile");
        switch (path) {
            case "/profile": {
                JsonObject o = new JsonObject();
                o.addProperty("vehicle", profile.get("vehicle").getAsInt());
                o.addProperty("cdlp", profile.get("cdlp").getAsString());
                o.addProperty("reloadFirebase", false);
                return reply(200, o);
            }
            case "/balance": {
                JsonObject o = prices();
                for (Map.Entry<String, JsonElement> e : account.getAsJsonObject("balance").entrySet()) {
                    o.add(e.getKey(), e.getValue());
                }
                return reply(200, o);
            }
            case "/rating":
                return rate(p);
            case "/state":
                return report(p);
            default:
                return reply(404, "");
        }
    }

    // ---- prices and stations

    private JsonObject prices() {
        JsonObject o = data.getAsJsonObject("prices").deepCopy();
        o.addProperty("date", System.currentTimeMillis());
        return o;
    }

    private JsonObject station(int id) {
        for (JsonElement e : data.getAsJsonArray("stations")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The stations matching the filters, nearest first: type is a comma list of categories,
     * acceptPtr and acceptLtg ask for the payments, lessTime for a sale within that many ms.
     */
    private synchronized JsonArray stations(Map<String, String> p) {
        double lat = Double.parseDouble(p.get("latitude"));
        double lng = Double.parseDouble(p.get("longitude"));
        List<String> types = p.containsKey("type") ? List.of(p.get("type").split(",")) : null;
        long now = System.currentTimeMillis();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            int minutes = s.get("lastSaleMinutesAgo").getAsInt();
            long lastSale = minutes < 0 ? 0 : now - minutes * 60000L;
            if ((types != null && !types.contains(s.get("type").getAsString()))
                    || ("true".equals(p.get("acceptPtr")) && !s.get("acceptPetro").getAsBoolean())
                    || ("true".equals(p.get("acceptLtg")) && !s.get("acceptLiter").getAsBoolean())
                    || (p.containsKey("lessTime") && (lastSale == 0 || now - lastSale > Long.parseLong(p.get("lessTime"))))) {
                continue;
            }
            double km = distanceKm(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble());
            JsonObject o = new JsonObject();
            for (String key : new String[] {"id", "name", "address", "type", "lat", "lng", "acceptPetro", "acceptLiter"}) {
                o.add(key, s.get(key));
            }
            o.addProperty("lastBiopOperation", lastSale);
            o.addProperty("distance", km);
            o.addProperty("distanceShow", String.format(new Locale("es", "VE"), "%.1f km", km));
            o.addProperty("createAt", now / 1000);
            JsonArray services = new JsonArray();
            for (JsonElement se : s.getAsJsonArray("services")) {
                JsonObject service = se.getAsJsonObject().deepCopy();
                JsonArray given = (JsonArray) service.remove("ratings");
                double sum = 0;
                for (JsonElement r : given) {
                    sum += r.getAsDouble();
                }
                service.addProperty("rating", given.size() == 0 ? 0 : sum / given.size());
                services.add(service);
            }
            o.add("services", services);
            JsonArray states = new JsonArray();
            for (JsonElement st : s.getAsJsonArray("states")) {
                JsonObject state = st.getAsJsonObject().deepCopy();
                int active = state.remove("active").getAsInt();
                for (JsonElement op : state.getAsJsonArray("options")) {
                    op.getAsJsonObject().addProperty("active", op.getAsJsonObject().get("option").getAsInt() == active);
                }
                states.add(state);
            }
            o.add("states", states);
            found.add(o);
        }
        found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    /** A rating from 1 to 5 joins the service's ratings. */
    private synchronized Object[] rate(Map<String, String> p) {
        JsonObject station = station(Integer.parseInt(p.get("trade")));
        int value = Integer.parseInt(p.get("rating"));
        if (station == null || value < 1 || value > 5) {
            return reply(404, "");
        }
        for (JsonElement se : station.getAsJsonArray("services")) {
            if (se.getAsJsonObject().get("id").getAsString().equals(p.get("service"))) {
                se.getAsJsonObject().getAsJsonArray("ratings").add(value);
                JsonObject stored = new JsonObject();
                p.forEach(stored::addProperty);
                ratings.add(stored);
                return reply(200, "{}");
            }
        }
        return reply(404, "");
    }

    /** A report sets the station state's current option. */
    private synchronized Object[] report(Map<String, String> p) {
        JsonObject station = station(Integer.parseInt(p.get("trade")));
        if (station == null) {
            return reply(404, "");
        }
        for (JsonElement st : station.getAsJsonArray("states")) {
            JsonObject state = st.getAsJsonObject();
            if (state.get("status").getAsString().equals(p.get("status"))) {
                for (JsonElement op : state.getAsJsonArray("options")) {
                    if (op.getAsJsonObject().get("option").getAsString().equals(p.get("option"))) {
                        state.addProperty("active", op.getAsJsonObject().get("option").getAsInt());
                        JsonObject stored = new JsonObject();
                        p.forEach(stored::addProperty);
                        reports.add(stored);
                        return reply(200, "{}");
                    }
                }
            }
        }
        return reply(404, "");
    }
}
