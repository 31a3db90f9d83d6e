/*
 * Drives the example game from text steps in the example.args system property: the first step
 * picks the bridge, and each later step is a method name plus words. call() picks an overload of
 * JXLSDKInterface by reflection, and convert() turns the words into typed arguments. Between
 * steps, settle() runs the main looper until the EngineGlue call log stops growing, then prints
 * any new dialog, views and started activities. The shown set lives for the whole run, so each
 * dialog, view and web-view URL is printed only once.
 */
package com.xl.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.xl.sdk.ibridge.JXLSDKInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import engine.EngineGlue;
import games.coresdk.DeepLink;

/**
 * Runs the example game under Robolectric (example/run): starts the bridge named first on a device
 * with Play services, a Google account and two store products (the player types account "player"
 * and password "secret" into the portal's pages), then performs each further call
 * ("OnAutoLogin 1", "printGameEventLog 3 {}") on it; the engine stand-in prints each callback,
 * and after each call this prints what the SDK put on screen.
 * Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Holds the dialogs, views and hashCode-plus-URL strings already printed; add() returning
     * false is what suppresses a repeat.
     */
    private final Set<Object> shown = new HashSet<>();

    @Test
    public void run() throws Exception {
        // Steps are separated by "|", so "ZCoreSDK|OnAutoLogin 1" starts ZCoreSDK and makes one
        // call; without the property only XLSDK starts and nothing more is called.
        String[] args = System.getProperty("example.args", "XLSDK").split("\\|");
        android.content.pm.PackageInfo gms = new android.content.pm.PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installing a package with this name makes the shadow package manager report Play
        // services as present on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
        PlayStore.addProduct("gem_100", BillingClient.ProductType.INAPP, 4990000, "USD");
        PlayStore.addProduct("gem_500", BillingClient.ProductType.INAPP, 19990000, "USD");
        DeepLink.typed = "account=player&password=secret"; // what the player types into the portal's pages
        // setup() drives create, start and resume, so the bridge's onStart and onResume have run
        // before the first call.
        ActivityController<ExampleGame> controller = Robolectric.buildActivity(ExampleGame.class,
                new Intent().putExtra("bridge", args[0])).setup();
        ExampleGame game = controller.get();
        System.out.println("== started " + args[0]);
        settle(game);
        for (int i = 1; i < args.length; i++) {
            // Words are split on whitespace, so a JSON argument must contain no spaces: "{}"
            // works, but "{ }" does not.
            String[] words = args[i].trim().split("\\s+");
            System.out.println("== " + args[i].trim());
            Object result = call(game.sdk, words[0], Arrays.copyOfRange(words, 1, words.length));
            // invoke() returns null for void methods, so those calls print nothing here.
            if (result != null) System.out.println("returned: " + printable(result));
            settle(game);
        }
        // Each of these steps goes through ExampleGame, which forwards it to the bridge's onPause,
        // onStop and onDestroy.
        controller.pause().stop().destroy();
    }

    /** Calls the bridge method of that name whose parameters the text arguments convert to. */
    private static Object call(JXLSDKInterface sdk, String name, String[] words) throws Exception {
        Method best = null;
        Object[] bestArgs = null;
        // Starting at -1 lets an overload whose parameters are all String still win when it is the
        // only one that fits.
        int bestTyped = -1;
        for (Method m : JXLSDKInterface.class.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != words.length) continue;
            try {
                Object[] values = new Object[words.length];
                int typed = 0;
                for (int i = 0; i < words.length; i++) {
                    values[i] = convert(m.getParameterTypes()[i], words[i]);
                    // Counts the parameters that needed a real conversion, so specific types are
                    // preferred: with foo(String) and foo(int), "5" picks foo(int), while "abc"
                    // fails to parse and leaves foo(String).
                    if (m.getParameterTypes()[i] != String.class) typed++;
                }
                // The comparison is strict, so on a tie the overload that getMethods() listed
                // first is kept; that order is not specified.
                if (typed > bestTyped) {
                    best = m;
                    bestArgs = values;
                    bestTyped = typed;
                }
            } catch (Exception notThisOne) {
                // the words don't fit this overload
            }
        }
        // Reached when no overload with this name and argument count accepted all the words.
        if (best == null) throw new IllegalArgumentException("no bridge call " + name + " with " + words.length + " arguments");
        return best.invoke(sdk, bestArgs);
    }

    private static Object convert(Class<?> type, String word) throws Exception {
        if (type == String.class) return word;
        // A NumberFormatException thrown here counts in call() as "this overload does not fit".
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == boolean.class) {
            // Boolean.parseBoolean turns any other word into false; this check makes "yes" reject
            // the overload instead.
            if (!word.equals("true") && !word.equals("false")) throw new IllegalArgumentException(word);
            return Boolean.parseBoolean(word);
        }
        if (type == byte[].class) return word.getBytes(StandardCharsets.UTF_8);
        if (type == JSONObject.class) return new JSONObject(word);
        throw new IllegalArgumentException(type.getName());
    }

    /** Idles the main looper until a second passes with nothing new, then prints what is new. */
    private void settle(ExampleGame game) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        // The loop stops 1000 ms after the call log last grew, or 15000 ms after it began,
        // whichever comes first; a callback arriving at 900 ms restarts the one-second wait.
        long end = quietSince + 15000;
        int count = EngineGlue.calls().size();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = EngineGlue.calls().size();
            if (now != count) {
                count = now;
                quietSince = System.currentTimeMillis();
            }
            // The short sleep gives other threads time to post their results to the looper before
            // the next idle().
            Thread.sleep(20);
        }
        // Only the latest dialog is checked, so a dialog that was shown and then replaced within
        // one settle is not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && shown.add(dialog)) printDialog(dialog);
        printViews(game.getWindow().getDecorView(), game.layout);
        Intent started;
        // Draining the queue of started activities means each started intent is printed once.
        while ((started = shadowOf(game).getNextStartedActivity()) != null) {
            System.out.println("started: " + started + (started.getExtras() != null ? " " + started.getExtras() : ""));
        }
    }

    private static void printDialog(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            List<String> buttons = new ArrayList<>();
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                // Only visible buttons are listed, so the printout shows the choices the dialog
                // actually offers.
                if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE) {
                    buttons.add(String.valueOf(alert.getButton(which).getText()));
                }
            }
            System.out.println("dialog: title=\"" + shadowOf(alert).getTitle() + "\" message=\""
                    + shadowOf(alert).getMessage() + "\" buttons=" + buttons);
        } else {
            System.out.println("dialog: " + dialog.getClass().getName());
        }
    }

    /** Prints each view newly added to the game's layout or content, and each web view's URL once. */
    private void printViews(View view, ViewGroup layout) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            // The key combines the view's hash with the URL, so a new URL in the same web view is
            // printed again.
            if (url != null && shown.add(view.hashCode() + url)) System.out.println("web view: " + url);
        }
        // Counts as the game's only if it is a direct child of the game's layout, or a sibling of
        // that layout under the content frame (for example a full-screen overlay added next to
        // it).
        boolean inGame = view.getParent() == layout || (view != layout && view.getParent() instanceof View
                && ((View) view.getParent()).getId() == android.R.id.content);
        if (inGame && view.getVisibility() == View.VISIBLE && shown.add(view)) {
            System.out.println("view added: " + view.getClass().getName());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks the whole tree from the decor view, so views nested at any depth are checked.
            for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), layout);
        }
    }

    private static String printable(Object result) {
        // Byte results are printed with their length followed by their text decoded as UTF-8.
        return result instanceof byte[] ? "byte[" + ((byte[]) result).length + "] "
                + new String((byte[]) result, StandardCharsets.UTF_8) : String.valueOf(result);
    }
}
