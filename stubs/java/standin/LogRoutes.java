/*
 * Part of the stand-in server (StandInServer): the event-log URL (/log), which keeps each posted
 * event in memory, and /download/<name>, which answers a file made of the name's bytes repeated
 * ("?size=N" bytes, 1024 by default) for the download jobs.
 */
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class LogRoutes {
    private static final List<JSONObject> events = new ArrayList<>();

    private LogRoutes() {
    }

    static void register() {
        StandInServer.route("/log", req -> {
            JSONObject event = new JSONObject(req.body);
            if (!(event.opt("data") instanceof JSONObject)) event.put("data", new JSONObject());
            synchronized (events) {
                events.add(event);
            }
            return StandInServer.Response.json(new JSONObject().put("status", 1));
        });
        StandInServer.route("/download/file.bin", req -> {
            String size = req.param("size");
            int n = size.isEmpty() ? 1024 : Integer.parseInt(size);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) sb.append((char) ('a' + i % 26));
            return StandInServer.Response.text(sb.toString());
        });
    }

    /** Each logged event, oldest first: "event" (its code as text), "data" and the ids sent with it. */
    public static List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
