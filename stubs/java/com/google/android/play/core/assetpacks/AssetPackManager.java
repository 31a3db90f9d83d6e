/*
 * Stand-in for Play Asset Delivery's AssetPackManager (on-demand packs). The store can't be had
 * here: a fetch "downloads" the pack from the app's own assets folder of that name into
 * files/assetpacks/<name>, on a worker thread, and reports COMPLETED (FAILED when there is no such
 * folder) to the listeners on the main looper.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssetPackManager {
    final Context context;
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();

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
                AssetPackState state = new AssetPackState(name,
                        bytes < 0 ? AssetPackStatus.FAILED : AssetPackStatus.COMPLETED, Math.max(bytes, 0));
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (AssetPackStateUpdateListener l : listeners) l.onStateUpdate(state);
                });
            }).start();
        }
    }

    /** The pack's location once delivered, else null. */
    public AssetPackLocation getPackLocation(String packName) {
        return dir(packName).isDirectory() ? new AssetPackLocation(dir(packName).getAbsolutePath()) : null;
    }

    public void removePack(String packName) {
        delete(dir(packName));
    }

    private File dir(String packName) {
        return new File(context.getFilesDir(), "assetpacks/" + packName);
    }

    /** Copies the assets folder; the bytes copied, or -1 when it is missing or unreadable. */
    private long copy(String asset, File target) {
        long bytes = 0;
        try {
            String[] children = context.getAssets().list(asset);
            if (children.length == 0) return -1;
            target.mkdirs();
            for (String child : children) {
                String path = asset + "/" + child;
                if (context.getAssets().list(path).length > 0) {
                    long sub = copy(path, new File(target, child));
                    if (sub < 0) return -1;
                    bytes += sub;
                    continue;
                }
                try (InputStream in = context.getAssets().open(path);
                     FileOutputStream out = new FileOutputStream(new File(target, child))) {
                    bytes += in.transferTo(out);
                }
            }
            return bytes;
        } catch (Exception e) {
            return -1;
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
