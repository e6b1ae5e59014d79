/*
 * Checks what application start does: the statistics entry is initialised before the config is
 * logged as loaded, and the JZ_POLICY_CONFIG preferences get channel-specific flags.
 * startWithChannel overrides the channel and reruns onCreate, relying on AppConfig.load keeping
 * values that were set earlier.
 */
package com.qk.game;

import static com.qk.game.MainActivityTest.logIndex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.woobestxiaomi.utility.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {
    @After
    public void restoreChannel() {
        AppConfig.getInstance().setConfigValue("channel_id", null);
    }

    /**
     * Returns the preferences file so callers see what that onCreate run wrote.
     */
    private static SharedPreferences startWithChannel(String channel) {
        AppConfig.getInstance().setConfigValue("channel_id", channel);
        RuntimeEnvironment.getApplication().onCreate();
        return RuntimeEnvironment.getApplication().getSharedPreferences("JZ_POLICY_CONFIG", Context.MODE_PRIVATE);
    }

    @Test
    public void startInitialisesStatisticsThenLoadsConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        int init = logIndex("initBunEntry");
        // The init >= 0 check is needed because a missing entry gives -1, which would pass the
        // ordering check on its own.
        assertTrue(init >= 0 && init < logIndex("config loaded"));
        // Read from the asset config before any override.
        assertEquals("100001", AppConfig.getInstance().getConfigValue("channel_id"));
        SharedPreferences prefs = startWithChannel("100001");
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void channelPolicy() {
        SharedPreferences prefs = startWithChannel("700004");
        assertTrue(prefs.getBoolean("SKIP_REQUEST_PERMISSION_KEY", false));
        assertFalse(prefs.contains("ALLOW_KEY"));
        for (String channel : new String[] {"700003", "700005"}) {
            // Cleared between runs, or the SKIP_REQUEST_PERMISSION_KEY written for 700004 would
            // fail the assertFalse below.
            prefs.edit().clear().commit();
            startWithChannel(channel);
            assertTrue(channel, prefs.getBoolean("ALLOW_KEY", false));
            assertFalse(channel, prefs.contains("SKIP_REQUEST_PERMISSION_KEY"));
        }
    }
}
