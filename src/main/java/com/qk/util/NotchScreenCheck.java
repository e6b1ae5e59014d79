/*
 * Records in the static hasNotch whether the window reports a display cutout. Below API 28 it only
 * logs; from 28 on it posts the check to the decor view and logs the result when that check runs.
 */
package com.qk.util;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

public class NotchScreenCheck {
    private static final String TAG = "NotchScreenCheck";
    /**
     * Still false straight after init, until the posted check runs.
     */
    public static boolean hasNotch;

    public static void init(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Log.d(TAG, "notch: false (API " + Build.VERSION.SDK_INT + ")");
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        // The insets are known once the decor view is attached.
        decor.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decor.getRootWindowInsets();
                hasNotch = insets != null && insets.getDisplayCutout() != null;
                Log.d(TAG, "notch: " + hasNotch);
            }
        });
    }
}
