package com.xl.sdk.ibridge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.xl.example.ExampleGame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import engine.EngineGlue;

/** Starts the example game on a bridge under Robolectric and waits for what it reports. */
public final class Games {
    private Games() {
    }

    /**
     * The example game, created and resumed, with the named bridge started through JXLSDKMgr, on
     * a device that has Google Play services.
     */
    public static ActivityController<ExampleGame> start(String bridge) {
        return start(bridge, true);
    }

    /** The same, on a device with or without Google Play services. */
    public static ActivityController<ExampleGame> start(String bridge, boolean playServices) {
        EngineGlue.clear();
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        }
        Intent intent = new Intent().putExtra("bridge", bridge);
        return Robolectric.buildActivity(ExampleGame.class, intent).setup();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /** Waits for the engine to receive a callback of that name and returns it. */
    public static EngineGlue.Call callback(String name) {
        waitFor(() -> EngineGlue.last(name) != null);
        return EngineGlue.last(name);
    }

    /** Waits for an OtherEventsCB with that event and returns the latest one's data. */
    public static String event(String event) {
        waitFor(() -> eventData(event) != null);
        return eventData(event);
    }

    private static String eventData(String event) {
        java.util.List<EngineGlue.Call> calls = EngineGlue.calls();
        for (int i = calls.size() - 1; i >= 0; i--) {
            EngineGlue.Call c = calls.get(i);
            if (c.name.equals("OtherEventsCB") && event.equals(c.args[0])) return (String) c.args[1];
        }
        return null;
    }
}
