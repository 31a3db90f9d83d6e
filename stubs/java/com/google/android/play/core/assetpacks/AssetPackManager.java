/*
 * Stand-in for Play Asset Delivery's AssetPackManager (on-demand packs). The store can't be had
 * here: fetch "downloads" the pack's files from the app's assets folder of that name into
 * files/assetpacks/<name> on a worker thread, then reports COMPLETED (FAILED when there is no such
 * folder) to the listeners on the main looper.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AssetPackManager {
    private static final Set<AssetPackStateUpdateListener> listeners = new CopyOnWriteArraySet<>();
    private final Context context;

    AssetPackManager(Context context) {
        this.context = context;
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void fetch(List<String> packNames) {
        for (String name : packNames) {
            new Thread(() -> {
                long bytes = copy(name, dir(name));
                AssetPackState state = new AssetPackState(name, bytes < 0 ? AssetPackStatus.FAILED : AssetPackStatus.COMPLETED, Math.max(bytes, 0));
                new Handler(Looper.getMainLooper()).post(() -> listeners.forEach(l -> l.onStateUpdate(state)));
            }).start();
        }
    }

    public AssetPackLocation getPackLocation(String packName) {
        return dir(packName).isDirectory() ? new AssetPackLocation(dir(packName).getPath()) : null;
    }

    public void removePack(String packName) {
        delete(dir(packName));
    }

    private File dir(String packName) {
        return new File(context.getFilesDir(), "assetpacks/" + packName);
    }

    /** Copies the files of the assets folder; the bytes copied, or -1 when it is missing or unreadable. */
    private long copy(String asset, File target) {
        long bytes = 0;
        try {
            String[] files = context.getAssets().list(asset);
            if (files.length == 0) return -1;
            target.mkdirs();
            for (String file : files) {
                try (InputStream in = context.getAssets().open(asset + "/" + file); FileOutputStream out = new FileOutputStream(new File(target, file))) {
                    bytes += in.transferTo(out);
                }
            }
            return bytes;
        } catch (IOException e) {
            return -1;
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
