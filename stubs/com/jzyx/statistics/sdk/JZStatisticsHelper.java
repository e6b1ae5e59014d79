// Stand-in for the publisher's statistics service: logs what it is given.
package com.jzyx.statistics.sdk;

import android.content.Context;
import android.util.Log;

public class JZStatisticsHelper {
    private static final JZStatisticsHelper instance = new JZStatisticsHelper();

    public static JZStatisticsHelper getInstance() {
        return instance;
    }

    public void initBunEntry(Context context) {
        Log.i("JZStatistics", "initBunEntry " + context);
    }

    public void setChannelId(String channelId) {
        Log.i("JZStatistics", "setChannelId " + channelId);
    }
}
