/*
 * Part of the stand-in server (StandInServer): the coresdk portal (config, login-domain check,
 * guest login, user info, bind status, coins, and the login, bind and payment pages that send the
 * browser on to the coresdk:// callback) and the XL routes GameAccountAPI calls (social login,
 * bind, pay check, pay prepare, push token, translate). Users, tokens (jwt), binds, game accounts
 * and coins live in memory. A pay check is paid only for a payload that a test marked paid
 * (StandInServer.markPaid), and delivered once; the payment page only for a jwt so marked.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public final class PortalRoutes {
    private static final AtomicInteger ids = new AtomicInteger(1000);
    /** Portal user id to its account name ("" for a guest), and a member's id to its password. */
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** jwt to portal user id. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Object> coins = new ConcurrentHashMap<>();
    /** Portal user id to its game account id, and game account id to its game token. */
    private static final Map<String, String> gameAccounts = new ConcurrentHashMap<>();
    private static final Map<String, String> gameTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** The member signed in to the portal in the browser ("" when none). */
    private static volatile String browserMember = "";
    /** Monthly purchase limits of the age bands the login answers hand out; the oldest has none. */
    private static final Map<String, String> QUOTAS = Map.of("0-15", "5000", "16-19", "20000", "20+", "-1");

    private PortalRoutes() {
    }

    /** The coins the portal holds for a user: a number, or whatever value a test gives. */
    public static void setCoins(String userId, Object value) {
        coins.put(userId, value);
    }

    /** The push token XL's server holds for a game account, or null. */
    public static String pushToken(String gameAccount) {
        return pushTokens.get(gameAccount);
    }

    static void register() {
        String base = StandInServer.BASE;
        JSONObject config = new JSONObject();
        try {
            config.put("config", new JSONArray().put(base + "/conf/config"))
                    .put("login", new JSONArray().put(base + "/portal"))
                    .put("payment", base + "/pay");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StandInServer.route("/conf/config", req -> Response.json(config));
        // Mirrors that misbehave: one answers an error page, one an empty body.
        StandInServer.route("/conf/broken", req -> Response.html("<html><body>Service Unavailable</body></html>"));
        StandInServer.route("/conf/empty", req -> Response.text(""));

        StandInServer.route("/portal/api/checkLoginUrl", req -> Response.json(ok()));
        StandInServer.route("/portal/api/guestLogin", req -> {
            String userId = newUser("");
            return Response.json(ok().put("jwt", newToken(userId)).put("is_new_user", 1)
                    .put("user_info", userInfo(userId)));
        });
        StandInServer.route("/portal/api/getUserInfo", req -> {
            String userId = bearer(req);
            return Response.json(userId == null ? invalid() : ok().put("user_info", userInfo(userId)));
        });
        StandInServer.route("/portal/api/checkBindGameStatus", req -> {
            String userId = bearer(req);
            return Response.json(userId == null ? invalid() : ok().put("game_id", req.param("game_id"))
                    .put("bind", !accounts.get(userId).isEmpty()));
        });
        StandInServer.route("/portal/api/getUserCoins", req -> {
            String userId = bearer(req);
            return Response.json(userId == null ? invalid() : ok().put("account", accounts.get(userId))
                    .put("coins", coins.getOrDefault(userId, 0)));
        });
        StandInServer.route("/portal/login", PortalRoutes::loginPage);
        StandInServer.route("/portal/bind", req -> {
            String guest = tokens.get(req.param("jwt"));
            if (guest == null || !accounts.get(guest).isEmpty() || member(req.param("account")) != null) {
                return back(req, "bind=fail");
            }
            if (req.param("account").isEmpty()) return form(req);
            browserMember = newMember(req);
            return back(req, "bind=success&token=" + newToken(browserMember));
        });
        StandInServer.route("/pay/payment", req -> {
            String jwt = req.param("jwt");
            if (!tokens.containsKey(jwt)) return back(req, "payment=fail");
            return back(req, "payment=" + (StandInServer.isPaid(jwt) ? "success" : "unpaid"));
        });

        StandInServer.route("/xl/member/social_login", req -> {
            String userId = req.param("fbid");
            if (!userId.equals(tokens.get(req.param("accesstoken")))) return Response.json(xlStatus("-11022"));
            boolean isNew = !gameAccounts.containsKey(userId);
            String aid = gameAccounts.computeIfAbsent(userId, k -> String.valueOf(ids.incrementAndGet()));
            String gameToken = UUID.randomUUID().toString();
            gameTokens.put(aid, gameToken);
            JSONObject retvar = new JSONObject().put("aid", aid).put("provider", req.param("provider"))
                    .put("is_new", isNew ? 1 : 0).put("bind", accounts.get(userId).isEmpty() ? 0 : 1);
            JSONObject data = new JSONObject().put("id", aid).put("token", gameToken)
                    .put("age_list", "[\"0-15\",\"16-19\",\"20+\"]").put("retvar", retvar.toString());
            return Response.json(xlStatus("1").put("data", data));
        });
        StandInServer.route("/xl/member/ero_bind", req -> {
            String from = req.param("from_id");
            String to = req.param("to_id");
            if (!from.equals(tokens.get(req.param("from_token"))) || !to.equals(tokens.get(req.param("to_token")))) {
                return Response.json(xlStatus("-11022"));
            }
            String aid = gameAccounts.get(from);
            if (aid == null || !req.param("accesstoken").equals(gameTokens.get(aid))) return Response.json(xlStatus("-11072"));
            if (gameAccounts.containsKey(to)) return Response.json(xlStatus("-11071"));
            gameAccounts.remove(from);
            gameAccounts.put(to, aid);
            return Response.json(xlStatus("1").put("id", aid));
        });
        StandInServer.route("/xl/purchase/pay_check", req -> {
            String jwt = req.param("purchaseToken");
            if (!tokens.containsKey(jwt)) return Response.json(xlStatus("-11022"));
            String payload = req.param("payload");
            if (!StandInServer.isPaid(payload)) {
                return Response.json(xlStatus("-10902").put("errmsg", "Payment not completed.")
                        .put("openurl", base + "/pay/payment?jwt=" + enc(jwt) + "&callback="
                                + enc("coresdk://coresdk.games/" + req.param("packageName"))));
            }
            if (!StandInServer.deliverOnce(payload)) return Response.json(xlStatus("-11034"));
            return Response.json(xlStatus("1").put("productId", req.param("productId")).put("payload", payload)
                    .put("id", req.param("id")).put("cid", req.param("cid")).put("sid", req.param("sid")));
        });
        StandInServer.method("mobile.pay_prepare", req -> {
            String aid = req.param("aid");
            if (!gameTokens.containsKey(aid) && !XlRoutes.signedIn(aid)) return Response.json(xlStatus("-11021"));
            String quota = QUOTAS.get(req.param("ppv1")); // the age the player picked
            if (quota == null) return Response.json(xlStatus("-10001"));
            return Response.json(xlStatus("1").put("order_key", "ORD" + ids.incrementAndGet()).put("quota", quota)
                    .put("age_list", "[\"0-15\",\"16-19\",\"20+\"]"));
        });
        StandInServer.method("mobile.push_token", req -> {
            pushTokens.put(req.param("aid"), req.param("token"));
            return Response.json(xlStatus("1"));
        });
        // The stand-in can't translate: it marks the text with the language asked for.
        StandInServer.route("/trans", req -> Response.json(xlStatus("1")
                .put("content", "[" + req.param("lang") + "] " + req.param("content"))));
    }

    // The login page signs the browser in to its member, or when none is signed in to the member
    // whose account and password the form is given (a new one for a new name), and returns a
    // fresh jwt; with logout=true it signs the browser out.
    private static Response loginPage(Request req) {
        if ("true".equals(req.param("logout"))) {
            browserMember = "";
            return back(req, "logout=success");
        }
        if (browserMember.isEmpty()) {
            if (req.param("account").isEmpty()) return form(req);
            String member = member(req.param("account"));
            if (member == null) member = newMember(req);
            else if (!passwords.get(member).equals(req.param("password"))) return Response.html("<p>The password is incorrect.</p>");
            browserMember = member;
        }
        return back(req, "token=" + newToken(browserMember));
    }

    /** The page asks for an account and password; the form sends them with the page's own query. */
    private static Response form(Request req) {
        StringBuilder fields = new StringBuilder();
        req.query.forEach((k, v) -> fields.append(XlRoutes.hidden(k, v)));
        return Response.html("<form action=\"" + req.path + "\">" + fields
                + "<input name=\"account\"><input name=\"password\" type=\"password\"><button>OK</button></form>");
    }

    /** The member of that account name, or null. */
    private static String member(String account) {
        for (Map.Entry<String, String> e : accounts.entrySet()) {
            if (!account.isEmpty() && e.getValue().equals(account)) return e.getKey();
        }
        return null;
    }

    private static String newMember(Request req) {
        String member = newUser(req.param("account"));
        passwords.put(member, req.param("password"));
        return member;
    }

    /** XL's account removal: the game account of this aid and token goes, with its portal member. */
    static void remove(String aid, String token) {
        if (!token.equals(gameTokens.get(aid))) return;
        gameTokens.remove(aid);
        gameAccounts.forEach((userId, id) -> {
            if (!id.equals(aid)) return;
            gameAccounts.remove(userId);
            accounts.remove(userId);
            tokens.values().removeIf(userId::equals);
            if (userId.equals(browserMember)) browserMember = "";
        });
    }

    private static Response back(Request req, String query) {
        String callback = req.param("callback");
        return Response.redirect(callback + (callback.contains("?") ? "&" : "?") + query);
    }

    private static String newUser(String account) {
        String userId = "u" + ids.incrementAndGet();
        accounts.put(userId, account);
        return userId;
    }

    private static String newToken(String userId) {
        String jwt = UUID.randomUUID().toString().replace("-", "");
        tokens.put(jwt, userId);
        return jwt;
    }

    private static String bearer(Request req) {
        String auth = req.header("Authorization");
        return auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
    }

    private static JSONObject userInfo(String userId) throws Exception {
        return new JSONObject().put("user_id", userId).put("account", accounts.get(userId));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("result", "0000");
    }

    private static JSONObject invalid() throws Exception {
        return new JSONObject().put("result", "4001").put("reason", "invalid token");
    }

    private static JSONObject xlStatus(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
