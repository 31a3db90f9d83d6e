/*
 * Stand-in server routes (StandInServer) for the vendor wrappers: the reCAPTCHA page, whose link
 * ends at xlrecaptcha://result with a token; the WEMIX web API and XL's wallet methods: an empty
 * wallet that moves or signs nothing unless a test marked it paid.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

final class VendorRoutes {
	private static final String WALLET = "0x" + UUID.randomUUID().toString().replace("-", "");

	private static Response wallet(Request req) throws Exception {
		return Response.json(new JSONObject(req.query).put("status", "1").put("wallet_address", WALLET).put("balance", "0").put("nfts", new JSONArray()));
	}

	private static Response transfer(String key) throws Exception {
		return Response.json(StandInServer.isPaid(key) ? new JSONObject().put("status", "1").put("tx_hash", "0x" + UUID.randomUUID())
				: new JSONObject().put("status", "0").put("msg", "unpaid"));
	}

	static void register() {
		StandInServer.route("/recaptcha", req -> Response.html("<a href=\"/recaptcha/verify\">I'm not a robot</a>"));
		StandInServer.route("/recaptcha/verify", req -> Response.redirect("xlrecaptcha://result?token=" + UUID.randomUUID()));
		for (String path : new String[]{"/wemix/login", "/wemix/balance", "/wemix/nfts"}) StandInServer.route(path, VendorRoutes::wallet);
		StandInServer.method("mobile.wallet_info", VendorRoutes::wallet);
		StandInServer.route("/wemix/sign", req -> transfer("wemix:" + req.param("data")));
		StandInServer.method("mobile.wallet_transfer", req -> transfer("wallet:" + req.param("from")));
	}
}
