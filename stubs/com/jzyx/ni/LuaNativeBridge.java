// Stand-in for the game's Lua side: logs each callback.
package com.jzyx.ni;

import android.util.Log;

public class LuaNativeBridge {
    public static void InvokeCallback(String function, String args) {
        Log.i("LuaNativeBridge", function + " " + args);
    }
}
