/*
 * Hosts the Unity player as the activity's whole content view and passes the activity's pause and
 * resume on to it; getConfigValue hands key lookups to the shared AppConfig.
 */
package com.qk.unity;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.woobestxiaomi.utility.AppConfig;

public class QuickUnityPlayerproxyActivity extends Activity {
    /**
     * Set in onCreate, which Android runs before onPause and onResume.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    public String getConfigValue(String key) {
        return AppConfig.getInstance().getConfigValue(key);
    }
}
