/*
 * Stand-in for the coresdk client library's DeepLink, which opens a portal page in the browser and
 * returns through the app's coresdk:// deep link. Here it plays the browser: it loads the page
 * over HTTP, follows its redirects to the first address that is not http(s) (the coresdk://
 * callback) and hands that address to onSuccess on the main looper. A page that asks for an
 * account is sent once more with what the player types (typed), or left open when that is "".
 */
package games.coresdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public final class DeepLink {
    private static final String TAG = "DeepLink";
    /** What the player types into a page's form, as "account=...&password=..." (the example and tests set it). */
    public static volatile String typed = "";

    private DeepLink() {
    }

    public static void openURL(Activity activity, final String url, final DeepLinkCallback callback) {
        new Thread(() -> {
            try {
                String next = url;
                for (int hops = 0; hops < 10 && next.startsWith("http"); hops++) {
                    HttpURLConnection conn = (HttpURLConnection) new URL(next).openConnection();
                    conn.setInstanceFollowRedirects(false);
                    conn.getResponseCode();
                    String location = conn.getHeaderField("Location");
                    conn.disconnect();
                    if (location == null && !typed.isEmpty() && !next.endsWith("&" + typed)) {
                        location = next + "&" + typed; // the player fills in the page's form
                    } else if (location == null) {
                        Log.i(TAG, "page did not return to the app: " + next);
                        return;
                    }
                    next = location.startsWith("/") ? new URL(new URL(next), location).toString() : location;
                }
                final String result = next;
                new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                Log.i(TAG, "openURL failed: " + e);
            }
        }).start();
    }
}
