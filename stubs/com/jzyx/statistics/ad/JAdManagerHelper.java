// Stand-in for the publisher's ad service: logs what it is given and shows no ads.
package com.jzyx.statistics.ad;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class JAdManagerHelper {
    private static final String TAG = "JAdManager";
    private static final JAdManagerHelper instance = new JAdManagerHelper();

    public static JAdManagerHelper getInstance() {
        return instance;
    }

    public void onCreate(Activity activity, String appId, String channel) {
        Log.i(TAG, "onCreate " + appId + " " + channel);
    }

    public void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public void active(HashMap<String, String> options) {
        Log.i(TAG, "active " + options);
    }
}
