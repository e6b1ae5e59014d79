/*
 * Runs at process start: attachBaseContext initialises the statistics SDK with the base context
 * before onCreate runs. onCreate then writes one-time flags into the private JZ_POLICY_CONFIG
 * preferences according to the configured channel_id. Channel 700004 gets
 * SKIP_REQUEST_PERMISSION_KEY, and channels 700003 and 700005 get ALLOW_KEY.
 */
package com.qk.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.jzyx.statistics.sdk.JZStatisticsHelper;
import com.woobestxiaomi.utility.AppConfig;

public class GameApplication extends com.woobestxiaomi.GameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences config = getApplicationContext().getSharedPreferences("JZ_POLICY_CONFIG", MODE_PRIVATE);
        if (AppConfig.getInstance().getConfigValue("channel_id").equals("700004") && config.getBoolean("SKIP_REQUEST_PERMISSION_KEY",false) == false) {
            SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("SKIP_REQUEST_PERMISSION_KEY",true);
            editor.commit();
        }
        // The early return leaves ALLOW_KEY untouched for every channel except these two. The
        // read-before-write checks mean commit only runs while a flag is still false, and this
        // class only ever writes true.
        if (!AppConfig.getInstance().getConfigValue("channel_id").equals("700003") && !AppConfig.getInstance().getConfigValue("channel_id").equals("700005")) {
            return;
        }
        if (config.getBoolean("ALLOW_KEY",false) == false) {
            SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("ALLOW_KEY",true);
            editor.commit();
        }
    }
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // 聚众统计sdk 初始化
        JZStatisticsHelper.getInstance().initBunEntry(context);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
