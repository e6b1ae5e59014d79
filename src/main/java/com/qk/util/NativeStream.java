package com.qk.util;

import android.content.res.AssetManager;

/** Keeps the asset manager for the game's native reads. */
public class NativeStream {
    private static AssetManager assetManager;

    public static void setAssetManager(AssetManager manager) {
        assetManager = manager;
    }

    public static AssetManager getAssetManager() {
        return assetManager;
    }
}
