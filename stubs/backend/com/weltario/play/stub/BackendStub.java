/*
 * Stand-in for the game's backend server, which cannot be had here: a small in-memory HTTP server
 * on 127.0.0.1 for tests and the example. It answers the SDK's SDKV2/*.do calls,
 * Pay/Notify/googleiap.do and SDKV2/track.do (the SDK sends them here when the system property
 * nuts.server holds this server's base URL). Every reply is HTTP 200 JSON computed from the requests
 * seen so far; error codes are the ones the SDK knows (NutsConstant), plus -29 and -30. No mail and
 * no real payments: a test reads the codes it caused with lastEmailCode/lastResetCode.
 */
package com.weltario.play.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * All state is static and survives stop()/start(), as tickets do on a real server; reset() clears
 * it.
 */
public final class BackendStub {

    // ---- Stand-in data ----

    /** Shop catalogue: referenceId, tab, displayName, price (N-coins), description. */
    public static final String[][] PRODUCTS = {
            {"gem_100", "钻石", "100 Gems", "100", "100 gems"},
            {"gem_550", "钻石", "550 Gems", "500", "500 gems + 50 bonus"},
            {"month_card", "月卡", "Monthly Card", "300", "30 gems a day for 30 days"},
            {"starter_pack", "礼包", "Starter Pack", "200", "Gems, gold and a hero"},
    };

    /** Invite bonus tiers: level (invites needed), description. */
    public static final String[][] BONUS_TIERS = {
            {"1", "Invite 1 friend: 10 gems"},
            {"5", "Invite 5 friends: 60 gems"},
            {"10", "Invite 10 friends: 150 gems"},
    };

    /** Top-up cards present after reset(): number (serial), pin, value in N-coins. */
    public static final String[][] CARDS = {
            {"10000001", "111111", "100"},
            {"10000002", "222222", "500"},
    };

    /** A registered game client; the public fields are what init.do sends back. */
    public static final class Client {
        public final String key;
        public String styleVersion;
        public boolean showFacebookLogin = true;
        public boolean showGoogleLogin = true;
        public String facebookFanpage = "https://www.facebook.com/stand-in-fanpage";
        public int debugMark = 0;
        public String iconBig = "";
        public String iconSmall = "";
        /** The 8 facebookShareInviteInfo strings, by key (facebookShareLink, facebookInviteTitle...). */
        public final Map<String, String> facebookShareInviteInfo = new LinkedHashMap<>();

        Client(String key, String styleVersion) {
            this.key = key;
            this.styleVersion = styleVersion;
            for (String kind : new String[]{"Share", "Invite"}) {
                facebookShareInviteInfo.put("facebook" + kind + "Description", kind + " description");
                facebookShareInviteInfo.put("facebook" + kind + "Image", "https://example.com/" + kind.toLowerCase() + ".png");
                facebookShareInviteInfo.put("facebook" + kind + "Link", "https://example.com/" + kind.toLowerCase());
                facebookShareInviteInfo.put("facebook" + kind + "Title", kind + " title");
            }
        }
    }

    private static final class User {
        final int id;
        String account, password, email;
        String pendingEmail, emailCode, resetCode;
        boolean resetLive;
        int balance, invites;
        final Set<Integer> bonusTaken = new HashSet<>();

        User(int id) {
            this.id = id;
        }
    }

    private static final class Order {
        final String referenceId;
        boolean credited;

        Order(String referenceId) {
            this.referenceId = referenceId;
        }
    }

    private static final class Card {
        final String pin;
        final int value;
        boolean used;

        Card(String pin, int value) {
            this.pin = pin;
            this.value = value;
        }
    }

    /** Ends a request with an error code. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // Codes from NutsConstant, plus -29 and -30 which the SDK checks by number.
    private static final int OK = 1, ACCOUNT_EXIST = -1, NO_ACCOUNT = -2, WRONG_PASSWORD = -3,
            EMAIL_EXIST = -4, BAD_PARAM = -5, BAD_TICKET = -6, BAD_CODE = -7, ALREADY_BOUND = -8,
            BAD_GAME = -9, BAD_TOKEN = -13, PAY_FAIL = -21, BALANCE_LOW = -22, DEAL_FAIL = -25,
            NO_PRODUCT = -26, CARD_USED = -27, BAD_CARD = -28, THIRD_BOUND = -29, ORDER_CREDITED = -30;

    /** Paths that need a known ticket (any path that is sent one needs it to be known). */
    private static final Set<String> TICKET_PATHS = new HashSet<>(Arrays.asList("/SDKV2/oauthAccount.do",
            "/SDKV2/accountBindThird.do", "/SDKV2/backendBindEmail.do", "/SDKV2/backendVerifyEmailByCode.do",
            "/SDKV2/balance.do", "/SDKV2/pay.do", "/SDKV2/inviteInfo.do", "/SDKV2/pushInvite.do",
            "/SDKV2/inviteBonus.do"));
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    private static HttpServer server;
    private static final Map<String, Client> clients = new HashMap<>();
    private static final Set<String> tokens = new HashSet<>();
    private static final Map<String, User> tickets = new HashMap<>();
    private static final Map<String, User> accounts = new HashMap<>();
    /** oauthSource + ":" + oauthId → user. */
    private static final Map<String, User> identities = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final List<String> credits = new ArrayList<>();
    private static final Map<String, Card> cards = new HashMap<>();
    private static final List<Map<String, String>> tracked = new ArrayList<>();
    private static final List<Map<String, String>> logs = new ArrayList<>();
    private static int nextUserId;
    private static int nextOrder;

    static {
        reset();
    }

    private BackendStub() {
    }

    // ---- Test-facing API ----

    /** Starts on 127.0.0.1 with a free port and points the SDK at it; returns the base URL. */
    public static String start() {
        return start(0);
    }

    /** Starts on 127.0.0.1:port (0 = any free port), sets nuts.server; returns the base URL. */
    public static synchronized String start(int port) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen", e);
            }
            server.createContext("/", BackendStub::exchange);
            server.start();
        }
        String base = baseUrl();
        System.setProperty("nuts.server", base);
        return base;
    }

    /**
     * Stops the server; nuts.server keeps pointing at it, so the SDK meets a dead server. The lock
     * is not held while stopping: stop waits for a request in progress, which needs the lock.
     */
    public static void stop() {
        HttpServer running;
        synchronized (BackendStub.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** The running server's base URL, e.g. http://127.0.0.1:41234, or null when stopped. */
    public static synchronized String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Forgets clients, tokens, users, tickets, orders and logs; restores the stand-in cards. */
    public static synchronized void reset() {
        clients.clear();
        tokens.clear();
        tickets.clear();
        accounts.clear();
        identities.clear();
        orders.clear();
        credits.clear();
        cards.clear();
        tracked.clear();
        logs.clear();
        nextUserId = 100001;
        nextOrder = 1;
        for (String[] card : CARDS) {
            addCard(card[0], card[1], Integer.parseInt(card[2]));
        }
    }

    /** Registers a game client (style "standard", "full" or "lite"); tweak the returned record. */
    public static synchronized Client addClient(String clientId, String key, String styleVersion) {
        Client client = new Client(key, styleVersion);
        clients.put(clientId, client);
        return client;
    }

    /** Creates an account as signup does (password kept as given); returns its user id. */
    public static synchronized int addAccount(String account, String password) {
        User user = new User(nextUserId++);
        user.account = account;
        user.password = password;
        accounts.put(account, user);
        return user.id;
    }

    /** The last email-binding code issued to a user (by account, email or oauth id); null if none. */
    public static synchronized String lastEmailCode(String account) {
        return need(account).emailCode;
    }

    /** The last reset-password code issued to a user (by account, email or oauth id); null if none. */
    public static synchronized String lastResetCode(String account) {
        return need(account).resetCode;
    }

    /** N-coin balance of a user (by account, email or oauth id, so guests too). */
    public static synchronized int balance(String account) {
        return need(account).balance;
    }

    public static synchronized void setBalance(String account, int balance) {
        need(account).balance = balance;
    }

    /** Adds an unused top-up card. */
    public static synchronized void addCard(String number, String pin, int value) {
        cards.put(number, new Card(pin, value));
    }

    /** Every track.do request's parameters (clientID, token, time, language, data), in order. */
    public static synchronized List<Map<String, String>> trackedEvents() {
        return new ArrayList<>(tracked);
    }

    /** The "action" in each tracked event's data JSON, in order (Track_Install, Track_Login...). */
    public static synchronized List<String> trackedActions() {
        List<String> actions = new ArrayList<>();
        for (Map<String, String> event : tracked) {
            actions.add(event.containsKey("data") ? find(JsonParser.parseString(event.get("data")), "action") : null);
        }
        return actions;
    }

    /** Transaction ids of the Google orders googleiap.do credited, in order. */
    public static synchronized List<String> creditedOrders() {
        return new ArrayList<>(credits);
    }

    /** Every pushLog.do request's parameters, in order. */
    public static synchronized List<Map<String, String>> pushedLogs() {
        return new ArrayList<>(logs);
    }

    // ---- HTTP ----

    private static void exchange(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            Map<String, String> p = params(ex);
            synchronized (BackendStub.class) {
                reply = route(ex.getRequestURI().getPath(), p);
            }
        } catch (Refusal refusal) {
            reply = reply(refusal.code, refusal.getMessage());
        } catch (RuntimeException e) {
            reply = reply(BAD_PARAM, "bad request: " + e);
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string plus a url-encoded body; empty values and the text "null" count as absent. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                body.write(chunk, 0, n);
            }
            parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!value.isEmpty() && !value.equals("null")) {
                into.put(key, value);
            }
        }
    }

    private static JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            case "/SDKV2/init.do":
                return init(p);
            case "/SDKV2/track.do":
                tracked.add(p);
                return reply(OK, "tracked");
            case "/SDKV2/pushLog.do":
                logs.add(p);
                return reply(OK, "logged");
        }
        check(tokens.contains(p.get("token")), BAD_TOKEN, "invalid token");
        User user = tickets.get(p.get("ticket"));
        check(user != null || !(p.containsKey("ticket") || TICKET_PATHS.contains(path)), BAD_TICKET, "invalid ticket");
        switch (path) {
            case "/SDKV2/backendSignup.do":
                check(!accounts.containsKey(req(p, "account")), ACCOUNT_EXIST, "account exists");
                addAccount(p.get("account"), req(p, "second"));
                return reply(OK, "registered");
            case "/SDKV2/backendAccountExist.do":
                check(!accounts.containsKey(req(p, "account")), ACCOUNT_EXIST, "account exists");
                return reply(OK, "account is free");
            case "/SDKV2/backendSignin.do":
                return signin(p);
            case "/SDKV2/oauth.do":
                return login(identity(req(p, "oauthSource"), req(p, "oauthId")));
            case "/SDKV2/oauthAccount.do":
                return oauthAccount(p);
            case "/SDKV2/thirdBindAccount.do":
                return thirdBindAccount(p);
            case "/SDKV2/accountBindThird.do":
                return accountBindThird(p, user);
            case "/SDKV2/backendBindEmail.do":
                return bindEmail(p, user);
            case "/SDKV2/backendVerifyEmailByCode.do":
                return verifyEmail(p, user);
            case "/SDKV2/backendResetPasswordEmailSend.do":
                return resetSend(p);
            case "/SDKV2/backendResetPasswordByCode.do":
                return resetByCode(p);
            case "/SDKV2/balance.do":
                return ok(user.balance);
            case "/SDKV2/thirdProductList.do":
                return productList();
            case "/SDKV2/productInfo.do":
                return ok(obj("price", Integer.parseInt(product(p.get("referenceId"))[3])));
            case "/SDKV2/applyGoogleIap.do":
                return applyGoogleIap(p);
            case "/Pay/Notify/googleiap.do":
                return notifyGoogle(p);
            case "/SDKV2/pay.do":
                return pay(p, user);
            case "/SDKV2/inviteInfo.do":
                return inviteInfo(user);
            case "/SDKV2/pushInvite.do":
                return pushInvite(p, user);
            case "/SDKV2/inviteBonus.do":
                return inviteBonus(p, user);
            default:
                throw new Refusal(BAD_PARAM, "unknown path " + path);
        }
    }

    // ---- Endpoints ----

    private static JsonObject init(Map<String, String> p) {
        Client client = clients.get(req(p, "clientID"));
        check(client != null, BAD_GAME, "unknown client");
        String mac = hex("MD5", p.get("clientID") + req(p, "time") + client.key);
        check(mac.equals(p.get("mac")), BAD_PARAM, "wrong mac");
        String token = "K" + uuidHex();
        tokens.add(token);
        return ok(obj("accessToken", token, "style_version", client.styleVersion,
                "showFacebookLogin", client.showFacebookLogin, "isShowFacebookLogin", client.showFacebookLogin,
                "showGoogleLogin", client.showGoogleLogin, "isShowGoogleLogin", client.showGoogleLogin,
                "facebookFanpage", client.facebookFanpage, "debugMark", client.debugMark,
                "iconBig", client.iconBig, "iconSmall", client.iconSmall,
                "userCenterComponentList", new String[]{"userInfo", "bindEmail", "bindFacebook"},
                "facebookShareInviteInfo", client.facebookShareInviteInfo));
    }

    /** Signup stores SHA-1(pw) as sent; bind and reset store pw; signin always sends pw. */
    private static JsonObject signin(Map<String, String> p) {
        User user = accounts.get(req(p, "account"));
        check(user != null, NO_ACCOUNT, "no such account");
        String given = req(p, "second");
        check(given.equals(user.password) || hex("SHA-1", given).equalsIgnoreCase(user.password),
                WRONG_PASSWORD, "wrong password");
        return login(user);
    }

    /** Unbound identities are named "<oauthId>@<oauthSource>", bound ones by their account. */
    private static JsonObject oauthAccount(Map<String, String> p) {
        String source = req(p, "oauthSource"), id = req(p, "oauthId");
        User user = identities.get(source + ":" + id);
        check(user != null, NO_ACCOUNT, "unknown oauth identity");
        String account = user.account != null ? user.account : id + "@" + source;
        return ok(obj("id", user.id, "account", account, "email", user.email, "oauthId", id, "oauthSource", source));
    }

    /** Turns a guest (or Facebook) identity into an account with a password. */
    private static JsonObject thirdBindAccount(Map<String, String> p) {
        User user = identity(req(p, "oauthSource"), req(p, "oauthId"));
        String account = req(p, "account"), password = req(p, "passwd");
        check(user.account == null, ALREADY_BOUND, "already bound");
        check(!accounts.containsKey(account), ACCOUNT_EXIST, "account exists");
        user.account = account;
        user.password = password;
        accounts.put(account, user);
        return reply(OK, "bound");
    }

    /** Attaches a third-party id to the ticket's user. */
    private static JsonObject accountBindThird(Map<String, String> p, User user) {
        String key = req(p, "oauthSource") + ":" + req(p, "oauthId");
        check(identities.get(key) == null || identities.get(key) == user, THIRD_BOUND, "id already bound");
        identities.put(key, user);
        return reply(OK, "bound");
    }

    private static JsonObject bindEmail(Map<String, String> p, User user) {
        String email = req(p, "email");
        check(emailOwner(email) == null || emailOwner(email) == user, EMAIL_EXIST, "email exists");
        user.pendingEmail = email;
        user.emailCode = code();
        return reply(OK, "code sent");
    }

    private static JsonObject verifyEmail(Map<String, String> p, User user) {
        String email = req(p, "email");
        check(email.equals(user.pendingEmail) && user.emailCode.equals(p.get("code")), BAD_CODE, "code invalid or expired");
        check(emailOwner(email) == null || emailOwner(email) == user, EMAIL_EXIST, "email exists");
        user.email = email;
        user.pendingEmail = null;
        return reply(OK, "email bound");
    }

    /** The "email" key carries the typed account name; an email address works too. */
    private static JsonObject resetSend(Map<String, String> p) {
        User user = accountOrEmail(req(p, "email"));
        check(user != null, NO_ACCOUNT, "no such account");
        user.resetCode = code();
        user.resetLive = true;
        return reply(OK, "code sent");
    }

    private static JsonObject resetByCode(Map<String, String> p) {
        User user = accountOrEmail(req(p, "email"));
        check(user != null, NO_ACCOUNT, "no such account");
        check(user.resetLive && user.resetCode.equals(p.get("code")), BAD_CODE, "code invalid or expired");
        user.password = req(p, "secound");
        user.resetLive = false;
        return login(user);
    }

    private static JsonObject productList() {
        JsonArray list = new JsonArray();
        for (String[] product : PRODUCTS) {
            list.add(obj("referenceId", product[0], "tab", product[1], "displayName", product[2],
                    "price", Integer.parseInt(product[3]), "descripton", product[4], "description", product[4],
                    "photo", "", "status", 1));
        }
        return ok(list);
    }

    /** Records a Google order; its transactionId becomes the purchase's developer payload. */
    private static JsonObject applyGoogleIap(Map<String, String> p) {
        String referenceId = product(p.get("referenceId"))[0];
        String transactionId = "GP" + System.currentTimeMillis() + "-" + nextOrder++;
        orders.put(transactionId, new Order(referenceId));
        return ok(obj("transactionId", transactionId));
    }

    /** Credits a recorded order once, when the purchase carries it as payload for its product. */
    private static JsonObject notifyGoogle(Map<String, String> p) {
        JsonElement purchase = JsonParser.parseString(req(p, "Purchase"));
        String payload = find(purchase, "developerPayload"), productId = find(purchase, "productId");
        Order order = payload == null ? null : orders.get(payload);
        check(order != null && order.referenceId.equals(productId), PAY_FAIL, "no such order for this product");
        check(!order.credited, ORDER_CREDITED, "order already credited");
        order.credited = true;
        credits.add(payload);
        return ok(obj("nutsValue", Double.parseDouble(product(productId)[3]), "tradeCurrency", "NCOIN",
                "transactionId", payload));
    }

    /** NUTSCOIN pays from the balance; BLUECOINS/BLUESMS open an order; anything else is a card. */
    private static JsonObject pay(Map<String, String> p, User user) {
        String type = req(p, "cardtype");
        if (type.equals("NUTSCOIN")) {
            int price = Integer.parseInt(req(p, "prepareValue"));
            check(user.balance >= price, BALANCE_LOW, "balance too low");
            user.balance -= price;
            return reply(OK, "paid");
        }
        if (type.equals("BLUECOINS") || type.equals("BLUESMS")) {
            JsonObject order = reply(OK, "order created"); // read as NutsDNYBean: only data is used
            order.addProperty("data", type + "-" + nextOrder++);
            return order;
        }
        // vi_vn sends serial (cardno) + PIN (cardpass); other languages one input (cardpass) only,
        // which may be the card's PIN or number. The card's value goes to the balance.
        String number = p.get("cardno"), pin = p.get("cardpass");
        Card card = null;
        for (Map.Entry<String, Card> entry : cards.entrySet()) {
            boolean match = number != null ? entry.getKey().equals(number) && entry.getValue().pin.equals(pin)
                    : entry.getKey().equals(pin) || entry.getValue().pin.equals(pin);
            card = match ? entry.getValue() : card;
        }
        check(card != null, BAD_CARD, "wrong card number or pin");
        check(!card.used, CARD_USED, "card already used");
        card.used = true;
        user.balance += card.value;
        return reply(OK, "card credited");
    }

    /** Tiers already taken are sent with ishown 0 (hidden). */
    private static JsonObject inviteInfo(User user) {
        JsonArray bonusList = new JsonArray();
        for (String[] tier : BONUS_TIERS) {
            int level = Integer.parseInt(tier[0]);
            bonusList.add(obj("level", level, "description", tier[1], "ishown", user.bonusTaken.contains(level) ? 0 : 1));
        }
        return ok(obj("inviteCount", user.invites, "bonusList", bonusList));
    }

    /** receiver holds one entry per invite (comma-separated); data is the new invite count. */
    private static JsonObject pushInvite(Map<String, String> p, User user) {
        for (String receiver : req(p, "receiver").split(",")) {
            user.invites += receiver.trim().isEmpty() ? 0 : 1;
        }
        return ok(user.invites);
    }

    private static JsonObject inviteBonus(Map<String, String> p, User user) {
        int level = Integer.parseInt(req(p, "bonusLevel"));
        boolean tier = false;
        for (String[] t : BONUS_TIERS) {
            tier |= Integer.parseInt(t[0]) == level;
        }
        check(tier, NO_PRODUCT, "no such bonus tier");
        check(user.invites >= level, DEAL_FAIL, "tier not reached");
        check(user.bonusTaken.add(level), CARD_USED, "bonus already taken");
        return ok(level);
    }

    // ---- Helpers ----

    private static void check(boolean condition, int code, String message) {
        if (!condition) {
            throw new Refusal(code, message);
        }
    }

    private static String req(Map<String, String> p, String key) {
        check(p.containsKey(key), BAD_PARAM, key + " is required");
        return p.get(key);
    }

    private static JsonObject reply(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject ok(Object data) {
        JsonObject reply = reply(OK, "success");
        reply.add("data", GSON.toJsonTree(data));
        return reply;
    }

    /** A JSON object from key, value, key, value... (null values are left out). */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
            }
        }
        return o;
    }

    private static JsonObject login(User user) {
        String ticket = "T" + uuidHex();
        tickets.put(ticket, user);
        return ok(obj("ticket", ticket, "userid", user.id));
    }

    /** The user behind an oauth identity, created on first use. */
    private static User identity(String source, String id) {
        User user = identities.get(source + ":" + id);
        if (user == null) {
            user = new User(nextUserId++);
            identities.put(source + ":" + id, user);
        }
        return user;
    }

    private static User emailOwner(String email) {
        Set<User> users = new LinkedHashSet<>(accounts.values());
        users.addAll(identities.values());
        for (User user : users) {
            if (email.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    private static User accountOrEmail(String name) {
        return accounts.containsKey(name) ? accounts.get(name) : emailOwner(name);
    }

    /** For the test API: a user by account, email or any oauth id. */
    private static User need(String name) {
        User user = accountOrEmail(name);
        for (Map.Entry<String, User> entry : identities.entrySet()) {
            user = user == null && entry.getKey().endsWith(":" + name) ? entry.getValue() : user;
        }
        if (user == null) {
            throw new IllegalArgumentException("backend stand-in has no user " + name);
        }
        return user;
    }

    private static String[] product(String referenceId) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(referenceId)) {
                return product;
            }
        }
        throw new Refusal(NO_PRODUCT, "no such product");
    }

    /** Finds a scalar under key, at any depth, also inside string fields that hold JSON. */
    private static String find(JsonElement e, String key) {
        String found = null;
        if (e.isJsonObject()) {
            JsonElement direct = e.getAsJsonObject().get(key);
            if (direct != null && direct.isJsonPrimitive()) {
                return direct.getAsString();
            }
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                found = found != null ? found : find(entry.getValue(), key);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                found = found != null ? found : find(item, key);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("{")) {
            try {
                found = find(JsonParser.parseString(e.getAsString()), key);
            } catch (RuntimeException notJson) {
                // a string that only looks like JSON
            }
        }
        return found;
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String code() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    private static String uuidHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
