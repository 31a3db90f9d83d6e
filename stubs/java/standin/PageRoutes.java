/*
 * Part of the stand-in server (StandInServer): the pages the SDK's screens show. mobile.fold lists
 * the first-view pages of each group ("default", "patched", "logined"); each page is served at
 * /page/firstview and closes itself through the xlsdk://close address.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class PageRoutes {
    private PageRoutes() {
    }

    static void register() {
        StandInServer.method("mobile.fold", req -> {
            JSONObject fold = new JSONObject();
            fold.put("default", new JSONArray()
                    .put(page(1, 1, 1, 0, 0))
                    .put(page(2, 1, 0, 1, 1)));
            fold.put("patched", new JSONArray().put(page(3, 0, 1, 0, 0)));
            fold.put("logined", new JSONArray());
            return StandInServer.Response.json(fold);
        });
        StandInServer.route("/page/firstview", req -> StandInServer.Response.html(
                "<html><body><h2>Notice " + req.param("idx") + "</h2>"
                        + "<a href=\"xlsdk://close\">Close</a></body></html>"));
    }

    private static JSONObject page(int idx, int close, int skip, int navPos, int navStyle) throws Exception {
        return new JSONObject()
                .put("idx", String.valueOf(idx))
                .put("url", StandInServer.BASE + "/page/firstview?idx=" + idx)
                .put("close", String.valueOf(close))
                .put("skip", String.valueOf(skip))
                .put("nav_pos", String.valueOf(navPos))
                .put("nav_style", String.valueOf(navStyle))
                .put("reopen", "0");
    }
}
