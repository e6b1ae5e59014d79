// Stand-in for the channel SDK's application base: loads the config at start.
package com.woobestxiaomi;

import android.app.Application;

import com.woobestxiaomi.utility.AppConfig;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().load(this);
    }
}
