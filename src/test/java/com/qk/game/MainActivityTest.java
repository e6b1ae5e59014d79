/*
 * Drives MainActivity under Robolectric and judges it mostly by what the stubbed engine and
 * publisher services log. launch() builds a resumed activity, player() fetches the UnityPlayer
 * view from the content frame, and logIndex searches ShadowLog. The spinner, loading bar and
 * download timer are held in static fields of MainActivity, which the tests read directly. Work
 * posted to the main looper is run with idle() before its log is checked, and tearDown drops any
 * channel override, which the AppConfig singleton would otherwise keep.
 */
package com.qk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jzyx.support.SplashSupport;
import com.qk.util.NativeStream;
import com.unity3d.player.UnityPlayer;
import com.woobestxiaomi.utility.AppConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Joins each entry's tag and message with a space and returns the first index whose text
     * contains the given text, or -1; the ad stub's message 'active {channel=100001}' under tag
     * JAdManager becomes 'JAdManager active {channel=100001}'.
     */
    static int logIndex(String text) {
        for (int i = 0; i < ShadowLog.getLogs().size(); i++) {
            if ((ShadowLog.getLogs().get(i).tag + " " + ShadowLog.getLogs().get(i).msg).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static boolean logged(String text) {
        return logIndex(text) >= 0;
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible; the
     * controller is kept so tests can pause and resume it later.
     */
    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return activity = controller.get();
    }

    private UnityPlayer player() {
        // Relies on the activity putting the player as the content frame's first child; any other
        // view there makes the cast fail.
        return (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Runs tasks already posted to the main looper, such as the dialog click callbacks checked
     * below.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        AppConfig.getInstance().setConfigValue("channel_id", null);
    }

    @Test
    public void launchShowsGameScreen() {
        launch();
        Window window = activity.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.getAttributes().layoutInDisplayCutoutMode);
        assertTrue(player().isShown());
        assertSame(activity.getAssets(), NativeStream.getAssetManager());
        assertNotNull(((ImageView) player().getChildAt(0)).getDrawable());
        assertTrue(logged("JAdManager init") && logged("JAdManager active {channel=100001}"));
        // The notch text matches both the below-API-28 log and the posted check's log.
        assertTrue(logged("JZStatistics setChannelId 100001") && logged("NotchScreenCheck notch: "));
        // The test JVM's /proc name is not the package's, so it is not the main process.
        assertFalse(logged("JAdManager onCreate"));
    }

    @Test
    public void adManagerCreatedInMainProcess() throws Exception {
        // exec -a makes bash become cat with argv[0] com.qk.game; cat blocks on its stdin, so the
        // process stays alive until it is destroyed.
        Process process = new ProcessBuilder("bash", "-c", "exec -a com.qk.game cat").start();
        try {
            Path cmdline = Paths.get("/proc/" + process.pid() + "/cmdline");
            // Waits up to 100 × 20 ms = 2 s for the exec to show in /proc; if it never does, the
            // loop just ends and the test goes on.
            for (int i = 0; i < 100 && !Files.readString(cmdline).startsWith("com.qk.game"); i++) {
                Thread.sleep(20);
            }
            // Process.myPid() now returns the child's pid, whose /proc cmdline starts with the
            // package name.
            ShadowProcess.setPid((int) process.pid());
            launch();
            assertTrue(logged("JAdManager onCreate 24 100001"));
        } finally {
            process.destroy();
        }
    }

    @Test
    public void emptyChannelFallsBackTo160092() {
        // An empty override replaces the asset's 100001; both the ad and statistics calls must
        // then get 160092.
        AppConfig.getInstance().setConfigValue("channel_id", "");
        launch();
        assertTrue(logged("active {channel=160092}"));
        assertTrue(logged("setChannelId 160092"));
    }

    @Test
    public void playerColumnOnlyOnScreensWiderThan9By16() {
        // 1440 / 1920 = 0.75 is wider than 9 / 16 = 0.5625, so the player becomes a column 1920 ×
        // 9 / 16 = 1080 wide, centred with (1440 − 1080) / 2 = 180 on the left.
        RuntimeEnvironment.setQualifiers("w1440dp-h1920dp");
        launch();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player().getLayoutParams();
        assertEquals(1080, params.width);
        assertEquals(1920, params.height);
        assertEquals(180, params.leftMargin);
        // 1080 × 1920 is exactly 9:16, not wider, so the player keeps MATCH_PARENT.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        launch();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player().getLayoutParams().width);
    }

    @Test
    public void secondInstanceFinishes() {
        controller = Robolectric.buildActivity(MainActivity.class);
        // Only create runs, with the activity reporting it is not the task root; the missing
        // setChannelId log shows it finished before the statistics setup.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        assertFalse(logged("setChannelId"));
    }

    @Test
    public void pauseAndResume() {
        launch();
        activity.ShowEditBoxDialog("{\"text\":\"a\"}");
        MainActivity.ActiveRedDownloadTimer(100000, 100000, "tip", true, true);
        MainActivity.ShowLoadingUI("wait");
        // Cleared so the pause and resume checks only see entries logged from here on, not any
        // from launch.
        ShadowLog.clear();
        controller.pause();
        assertTrue(logged("UnityPlayer pause"));
        // Only the splash logo remains; pausing removed the edit box.
        assertEquals(1, player().getChildCount());
        assertNull(MainActivity.timerTask);
        assertNull(MainActivity.loadingUI);
        MainActivity.ActiveRedDownloadTimer(100000, 100000, "tip", true, true);
        MainActivity.ShowLoadingUI("wait");
        controller.resume();
        assertTrue(logged("UnityPlayer resume"));
        assertNull(MainActivity.timerTask);
        assertNull(MainActivity.loadingUI);
    }

    @Test
    public void productCodeAndKey() {
        launch();
        assertEquals("10001", activity.getProductCode());
        assertEquals("sample_product_key", activity.getProductKey());
    }

    @Test
    public void permissions() {
        launch();
        String camera = Manifest.permission.CAMERA;
        assertEquals(PackageManager.PERMISSION_DENIED, activity.checkSelfPermission(camera));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        assertEquals(PackageManager.PERMISSION_GRANTED, activity.checkSelfPermission(camera));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        assertTrue(activity.canShowRequestPermissionRationale(camera));
        activity.requestPermission(camera, 3);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(3, new String[] {camera}, new int[] {0});
        // Main is the Unity addressee here; the message carries the request code and the first
        // grant result.
        assertTrue(logged("UnitySendMessage Main OnPermissionResult {\"requestCode\":3,\"grantResult\":0}"));
    }

    @Test
    public void permissionResultBranches() {
        launch();
        activity.onRequestPermissionsResult(4, new String[0], new int[0]);
        // With empty arrays the grant result reported to Unity is -1.
        assertTrue(logged("OnPermissionResult {\"requestCode\":4,\"grantResult\":-1}"));
        // The channel is changed after launch and the forwarding to the channel SDK follows it, so
        // the activity reads the channel when each result arrives.
        AppConfig.getInstance().setConfigValue("channel_id", "700001");
        activity.onRequestPermissionsResult(5, new String[] {"p"}, new int[] {0});
        assertTrue(logged("Union15yxSDK onRequestPermissionsResult 5 [0]"));
        assertTrue(logged("OnPermissionResult {\"requestCode\":5,\"grantResult\":0}"));
        AppConfig.getInstance().setConfigValue("channel_id", "700003");
        activity.onRequestPermissionsResult(6, new String[] {"p"}, new int[] {-1});
        assertTrue(logged("Q1PlatformSDK onRequestPermissionsResult 6 [-1]"));
        assertTrue(logged("OnPermissionResult {\"requestCode\":6,\"grantResult\":-1}"));
    }

    @Test
    public void openApplicationSettings() {
        launch().openApplicationSettings();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.qk.game", intent.getDataString());
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void locale() {
        launch();
        assertEquals("fr", activity.getLanguage());
        assertEquals("fr-CA", activity.getLanguageTag());
        assertEquals("CA", activity.getCountry());
    }

    @Test
    public void closeLogo() {
        launch().CloseLogoView();
        assertEquals(0, player().getChildCount());
        assertNull(SplashSupport.mInstance);
    }

    @Test
    public void editBox() {
        launch().ShowEditBoxDialog("{\"text\":\"hello\"}");
        // The edit box is the player's last child, added after the splash logo.
        EditText box = (EditText) player().getChildAt(player().getChildCount() - 1);
        assertEquals("hello", box.getText().toString());
        activity.SetEditBoxString("bye");
        assertEquals("bye", box.getText().toString());
        activity.CloseEditBoxDialog();
        assertNull(box.getParent());
    }

    @Test
    public void nativeDialogOneAtATime() {
        launch();
        MainActivity.ShowNativeDlg("k", "content", "title");
        // A second call while the first dialog shows is ignored, so one dialog stays shown with
        // the first title and message.
        MainActivity.ShowNativeDlg("k2", "other", "other");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("title", shadowOf(dialog).getTitle());
        assertEquals("content", shadowOf(dialog).getMessage());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click callback only shows in the log after the looper runs.
        idle();
        assertTrue(logged("onNativeDlgClickCallback k|true"));
        // A new dialog shows for k3 because the click closed the first one; its negative click
        // then reports k3|false.
        MainActivity.ShowNativeDlg("k3", "content", "title");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(logged("onNativeDlgClickCallback k3|false"));
    }

    @Test
    public void downloadTimerShowsSpinnerUntilCancelled() throws Exception {
        launch();
        // Delay 0 lets the first tick come at once; the poll sleeps between idles for up to 200 ×
        // 10 ms = 2 s until the spinner appears.
        MainActivity.ActiveRedDownloadTimer(0, 100000, "tip", true, true);
        for (int i = 0; i < 200 && MainActivity.loadingUI == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("tip", shadowOf(MainActivity.loadingUI).getMessage());
        MainActivity.CancelRedDownloadTimer();
        assertNull(MainActivity.timerTask);
        assertNull(MainActivity.loadingUI);
    }

    @Test
    public void downloadTimerFlags() {
        launch();
        // The 100000 ms delay and period keep the timer from ticking by itself, so each run()
        // below is one tick driven by hand.
        MainActivity.ActiveRedDownloadTimer(100000, 100000, "tip", false, true);
        // With the fourth argument false, the first tick only sets ShowTimerUI and the second
        // shows the spinner.
        MainActivity.timerTask.run();
        assertTrue(MainActivity.ShowTimerUI);
        assertNull(MainActivity.loadingUI);
        MainActivity.timerTask.run();
        assertNotNull(MainActivity.loadingUI);
        MainActivity.CancelRedDownloadTimer();
        // With the fifth argument false, a tick shows no spinner.
        MainActivity.ActiveRedDownloadTimer(100000, 100000, "tip", true, false);
        MainActivity.timerTask.run();
        assertNull(MainActivity.loadingUI);
        MainActivity.CancelRedDownloadTimer();
    }

    @Test
    public void loadingSpinner() {
        launch();
        MainActivity.ShowLoadingUI("wait");
        MainActivity.ShowLoadingUI("wait");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ProgressDialog spinner = MainActivity.loadingUI;
        assertEquals("wait", shadowOf(spinner).getMessage());
        MainActivity.HideLoadingUI();
        assertFalse(spinner.isShowing());
        assertNull(MainActivity.loadingUI);
    }

    @Test
    public void loadingBar() {
        launch();
        MainActivity.ShowLoadingBarUI("load", 42.7, 100);
        ProgressDialog bar = MainActivity.loadingBarUI;
        // The second call reuses the bar and takes the new progress, 60, but keeps the first
        // message, load, and the first max, 100.
        MainActivity.ShowLoadingBarUI("other", 60, 200);
        assertSame(bar, MainActivity.loadingBarUI);
        assertEquals(ProgressDialog.STYLE_HORIZONTAL, shadowOf(bar).getProgressStyle());
        assertEquals("load", shadowOf(bar).getMessage());
        assertEquals(100, bar.getMax());
        assertEquals(60, bar.getProgress());
        MainActivity.HideLoadingBarUI();
        assertFalse(bar.isShowing());
        assertNull(MainActivity.loadingBarUI);
    }
}
