/* Stand-in for Play Asset Delivery's AssetPackState: one pack's status and byte counters. */
package com.google.android.play.core.assetpacks;

public class AssetPackState {
    private final String name;
    private final int status;
    private final long bytesDownloaded;

    AssetPackState(String name, int status, long bytesDownloaded) {
        this.name = name;
        this.status = status;
        this.bytesDownloaded = bytesDownloaded;
    }

    public String name() {
        return name;
    }

    public int status() {
        return status;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    /**
     * Gives only 0 or 100 here, while Play reports partial progress as a pack transfers.
     */
    public int transferProgressPercentage() {
        return status == AssetPackStatus.COMPLETED ? 100 : 0;
    }
}
