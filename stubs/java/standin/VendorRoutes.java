/*
 * Part of the stand-in server (StandInServer): the pages and services the vendor wrappers reach.
 * The reCAPTCHA challenge page, whose "I'm not a robot" link ends at xlrecaptcha://result with a
 * fresh token; the WEMIX wallet's web API (its wallet holds nothing, and signs a transaction only
 * when a test marked its data paid); XL's wallet methods (a transfer is unpaid unless marked).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

import standin.StandInServer.Response;

final class VendorRoutes {
    private static final String WALLET = "0x" + UUID.randomUUID().toString().replace("-", "");

    private VendorRoutes() {
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static void register() {
        StandInServer.route("/recaptcha", req -> Response.html("<html><body><a href=\"/recaptcha/verify\">"
                + "I'm not a robot</a></body></html>"));
        StandInServer.route("/recaptcha/verify", req -> Response.redirect("xlrecaptcha://result?token=" + token()));
        StandInServer.route("/wemix/login", req -> Response.json(new JSONObject().put("status", "1")
                .put("client_id", req.param("client_id")).put("address", WALLET)));
        StandInServer.route("/wemix/balance", req -> Response.json(new JSONObject().put("status", "1")
                .put("address", req.param("address")).put("contract", req.param("contract")).put("balance", "0")));
        StandInServer.route("/wemix/nfts", req -> Response.json(new JSONObject().put("status", "1")
                .put("address", req.param("address")).put("nfts", new JSONArray())));
        StandInServer.route("/wemix/sign", req -> Response.json(StandInServer.isPaid("wemix:" + req.param("data"))
                ? new JSONObject().put("status", "1").put("tx_hash", "0x" + token())
                : new JSONObject().put("status", "0").put("msg", "not approved")));
        StandInServer.method("mobile.wallet_info", req -> Response.json(new JSONObject().put("status", "1")
                .put("wallet", req.param("wallet")).put("network", req.param("network"))
                .put("cid", req.param("cid")).put("address", WALLET)));
        StandInServer.method("mobile.wallet_transfer", req -> Response.json(StandInServer.isPaid("wallet:" + req.param("from"))
                ? new JSONObject().put("status", "1").put("tx_hash", "0x" + token())
                : new JSONObject().put("status", "0").put("msg", "unpaid")));
    }
}
