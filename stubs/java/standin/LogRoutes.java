/*
 * Part of the stand-in server (StandInServer): the event-log URL (/log), which keeps each posted
 * event in memory, and /download/file.bin?size=N, a file of N bytes for the download jobs.
 */
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class LogRoutes {
    private static final List<JSONObject> events = new ArrayList<>();

    static void register() {
        StandInServer.route("/log", req -> {
            synchronized (events) {
                events.add(new JSONObject(req.body));
            }
            return StandInServer.Response.json(new JSONObject().put("status", 1));
        });
        StandInServer.route("/download/file.bin", req -> StandInServer.Response.text("x".repeat(Integer.parseInt(req.param("size")))));
    }

    /** Each logged event, oldest first: "event" (its code as text), "data" and the ids sent with it. */
    public static List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
