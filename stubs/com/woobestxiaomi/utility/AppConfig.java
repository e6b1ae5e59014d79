// Stand-in for the channel SDK's config: key=value pairs from the asset config.properties.
package com.woobestxiaomi.utility;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private final Properties values = new Properties();

    public static AppConfig getInstance() {
        return instance;
    }

    /** Reads the asset; a value already set by setConfigValue is kept. */
    public void load(Context context) {
        Properties asset = new Properties();
        try (InputStream in = context.getAssets().open("config.properties")) {
            asset.load(in);
        } catch (IOException e) {
            Log.e("AppConfig", "no config.properties", e);
        }
        for (String key : asset.stringPropertyNames()) {
            values.putIfAbsent(key, asset.getProperty(key));
        }
        Log.i("AppConfig", "config loaded: " + values);
    }

    /** Sets a value over the asset's; null takes it back. */
    public void setConfigValue(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }

    public String getConfigValue(String key) {
        return values.getProperty(key, "");
    }
}
