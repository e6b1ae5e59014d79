// Stand-in for channel 700001's sign-in SDK: logs the permission result it is handed.
package com.game15yx.unionSdk;

import android.util.Log;

import java.util.Arrays;

public class Union15yxSDK {
    private static final Union15yxSDK instance = new Union15yxSDK();

    public static Union15yxSDK getInstance() {
        return instance;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("Union15yxSDK", "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(grantResults));
    }
}
