/*
 * Stand-in for androidx.browser's CustomTabsIntent (served only as an AAR): a view intent that
 * asks the browser to open the page in a Custom Tab.
 */
package androidx.browser.customtabs;

import android.content.Intent;
import android.os.IBinder;

public final class CustomTabsIntent {
    public final Intent intent;

    CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public static final class Builder {
        public CustomTabsIntent build() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A browser that supports Custom Tabs looks for this extra.
            intent.putExtra("android.support.customtabs.extra.SESSION", (IBinder) null);
            return new CustomTabsIntent(intent);
        }
    }
}
