/*
 * Part of the stand-in server (StandInServer), standing in for XL's account server: the pages
 * behind mobile.redir (login, bind, payment, account removal, promotion, ...), the login, quick
 * login, logout, pay-check, web-pay and promotion methods XlAccountAPI calls, and Google's
 * translate endpoint. Accounts and tokens live in memory; a web order is unpaid unless a test
 * marks it paid (StandInServer.markPaid).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public final class XlRoutes {
    /** The pay-check mode the login answer reports; a test may set it. */
    public static int payCheckMode = 1;

    static final class Account {
        String id;
        String name;
        String password;
        boolean bound;
        boolean loggedIn;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(10000);
    private static final Set<String> promoted = Collections.synchronizedSet(new HashSet<>());

    private XlRoutes() {
    }

    static void register() {
        StandInServer.method("mobile.redir", XlRoutes::page);
        StandInServer.method("mobile.page_login", req -> {
            Account a = null;
            for (Account each : accounts.values()) {
                if (each.name.equals(req.param("account"))) a = each;
            }
            if (a == null) a = newAccount(req.param("account"), req.param("password"));
            else if (!a.password.equals(req.param("password"))) return Response.html("<p>The password is incorrect.</p>" + CANCEL);
            return Response.redirect(req.param("deeplink") + "://login?aid=" + a.id + "&token=" + newToken(a));
        });
        StandInServer.method("mobile.page_bind", req -> {
            Account a = session(req);
            if (a == null || a.bound) return Response.html("<p>This account can not be bound.</p>" + CANCEL);
            a.name = req.param("account");
            a.password = req.param("password");
            a.bound = true;
            return Response.redirect(req.param("deeplink") + "://bind?aid=" + a.id + "&token=" + newToken(a));
        });
        StandInServer.method("mobile.page_removal", req -> {
            Account a = session(req);
            if (a != null) accounts.remove(a.id);
            else PortalRoutes.remove(req.param("aid"), req.param("token")); // a ZCoreSDK player's
            return Response.redirect(req.param("deeplink") + "://logout");
        });
        StandInServer.method("mobile.page_webpay", req -> {
            JSONObject order = webOrder(req.param("order_key"));
            if (order.has("transaction_id")) return Response.redirect(event("webpay_success", order.getString("transaction_id")));
            return Response.redirect(event("webpay_fail", order.toString()));
        });
        StandInServer.method("mobile.login", req -> loginAnswer(session(req), req.param("token")));
        StandInServer.method("mobile.guest_login", req -> {
            Account a = newAccount("guest", "");
            return loginAnswer(a, newToken(a));
        });
        StandInServer.method("mobile.logout", req -> {
            tokens.remove(req.param("token"));
            return Response.json(new JSONObject().put("status", "1"));
        });
        StandInServer.method("mobile.pay_check", req -> {
            JSONObject answer = new JSONObject().put("payload", req.param("payload"));
            try {
                JSONObject receipt = new JSONObject(req.param("receipt"));
                answer.put("product_id", receipt.getString("productId"));
                String token = receipt.getString("purchaseToken");
                // Only a purchase the store was paid for passes; one already checked gives -2.
                answer.put("status", !StandInServer.isPaid(token) ? "-11035" : StandInServer.deliverOnce(token) ? "1" : "-2");
            } catch (Exception e) {
                answer.put("status", "-11035");
            }
            return Response.json(answer);
        });
        StandInServer.method("mobile.webpay_check", req -> Response.json(webOrder(req.param("order_key"))));
        StandInServer.method("mobile.promotion", req -> {
            JSONObject answer = new JSONObject().put("status", "1");
            // each character is shown the promotion once, when it first enters the game
            if (promoted.add(req.param("aid") + "/" + req.param("sid") + "/" + req.param("cid"))) {
                answer.put("url", StandInServer.BASE + "/xl?method=mobile.redir&target=promotion&cid=" + req.param("cid"));
            }
            return Response.json(answer);
        });
        // Any key or source parameter is ignored and every request succeeds; Google's v2 translate
        // endpoint rejects a request without a valid API key, and when no source language is given
        // it adds detectedSourceLanguage to each translation.
        StandInServer.route("/gtrans", req -> {
            // no translation engine here: the text comes back tagged with the target language
            JSONObject t = new JSONObject().put("translatedText", "[" + req.param("target") + "] " + req.param("q"));
            return Response.json(new JSONObject().put("data", new JSONObject().put("translations", new JSONArray().put(t))));
        });
    }

    /** A web order's state: unpaid, paid (delivered now) or already delivered. */
    static JSONObject webOrder(String key) throws Exception {
        if (!StandInServer.isPaid(key)) {
            return new JSONObject().put("status", "-11035").put("errmsg", "The order has not been paid.");
        }
        if (!StandInServer.deliverOnce(key)) {
            return new JSONObject().put("status", "-11034").put("errmsg", "The order has already been completed.");
        }
        return new JSONObject().put("status", "1").put("transaction_id", "tx_" + key);
    }

    /** Whether the account has a session (a token not logged out). */
    static boolean signedIn(String aid) {
        return accounts.containsKey(aid) && tokens.containsValue(aid);
    }

    static Account newAccount(String name, String password) {
        Account a = new Account();
        a.id = String.valueOf(ids.incrementAndGet());
        a.name = name;
        a.password = password;
        a.bound = !password.isEmpty();
        accounts.put(a.id, a);
        return a;
    }

    static String newToken(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.id);
        return token;
    }

    /** The account whose aid and token the request carries, or null. */
    static Account session(Request req) {
        String id = tokens.get(req.param("token"));
        return id != null && id.equals(req.param("aid")) ? accounts.get(id) : null;
    }

    static Response loginAnswer(Account a, String token) throws Exception {
        if (a == null) {
            return Response.json(new JSONObject().put("status", "-11022"));
        }
        JSONObject retvar = new JSONObject().put("aid", a.id).put("account", a.name).put("bind", a.bound ? "1" : "0");
        JSONObject data = new JSONObject()
                .put("id", a.id)
                .put("token", token)
                .put("retvar", retvar.toString())
                .put("bind", a.bound ? "1" : "0")
                .put("first", a.loggedIn ? 0 : 1)
                .put("age_list", "[\"0-15\",\"16-19\",\"20+\"]")
                .put("paycheck_mode", payCheckMode)
                .put("iap_list", new JSONArray().put("gem_100").put("gem_500"));
        a.loggedIn = true;
        return Response.json(new JSONObject().put("status", "1").put("data", data));
    }

    static String event(String name, String msg) throws Exception {
        return "xlsdk://event/" + name + "?close=1&msg=" + URLEncoder.encode(msg, "UTF-8");
    }

    /** mobile.redir: the page of the target, whose forms lead to the page_ methods above. */
    static Response page(Request req) {
        String target = req.param("target");
        String keep = hidden("deeplink", req.param("deeplink")) + hidden("aid", req.param("aid"))
                + hidden("token", req.param("token"));
        String body;
        switch (target) {
            case "login":
                body = form("mobile.page_login", keep, true, "Log in");
                break;
            case "bind":
                body = form("mobile.page_bind", keep, true, "Bind");
                break;
            case "req_removal":
                body = "<p>Remove this account and its game data?</p>" + form("mobile.page_removal", keep, false, "Remove");
                break;
            case "payment":
                body = "<p>" + req.param("productname") + " (" + req.param("productid") + ")</p>"
                        + form("mobile.page_webpay", hidden("order_key", req.param("order_key")), false, "Pay");
                break;
            default:
                body = "<p>" + target + "</p>";
        }
        // Leaving the login or bind page cancels the login that opened it.
        boolean logging = target.equals("login") || target.equals("bind");
        return Response.html("<html><body><h1>" + target + "</h1>" + body
                + (logging ? CANCEL : "<a href=\"xlsdk://close\">Close</a>") + "</body></html>");
    }

    static final String CANCEL = "<a href=\"xlsdk://event/login_cancel?close=1\">Cancel</a>";

    static String form(String method, String fields, boolean credentials, String button) {
        return "<form action=\"/xl\">" + hidden("method", method) + fields
                + (credentials ? "<input name=\"account\"><input name=\"password\" type=\"password\">" : "")
                + "<button>" + button + "</button></form>";
    }

    static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value.replace("\"", "&quot;") + "\">";
    }
}
