// Stand-in for channel 700003's sign-in SDK: logs the permission result it is handed.
package com.q1.sdk;

import android.util.Log;

import java.util.Arrays;

public class Q1PlatformSDK {
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("Q1PlatformSDK", "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(grantResults));
    }
}
