/*
 * Unity host activity that keeps a single task-root instance and draws full screen over display
 * cutouts. On screens wider than 9:16 it narrows the Unity view to a centred 9:16 column, and it
 * passes the configured channel to the ad and statistics SDKs. Static fields hold the current
 * activity, one timer task and two progress dialogs, so static helpers can post dialog work to the
 * UI thread through mActivity. Permission results go to channel SDKs by reflection and then to
 * Unity as JSON. Pausing or resuming tears down the download timer and its spinner.
 */
package com.qk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.jzyx.ni.LuaNativeBridge;
import com.jzyx.statistics.ad.JAdManagerHelper;
import com.jzyx.statistics.sdk.JZStatisticsHelper;
import com.jzyx.support.EditBoxSupport;
import com.jzyx.support.SplashSupport;
import com.qk.unity.QuickUnityPlayerproxyActivity;
import com.qk.util.NativeStream;
import com.qk.util.NotchScreenCheck;
import com.qk.util.UnityCallJava;
import com.woobestxiaomi.utility.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONStringer;

public class MainActivity extends QuickUnityPlayerproxyActivity
{
    private static String TAG = "MainActivity";
    /**
     * Set in onCreate only by the task-root instance. Every static UI helper posts through it, so
     * none of them may run before that onCreate.
     */
    private static Activity mActivity;
	
	public static final String addressee = "Main";
    /**
     * Target width-to-height ratio of 9/16; adaptResolution sizes the view to height times this
     * value.
     */
    static final float WIDTH_HEIGHT_RATIO = 0.5625f;
	/**
	 * Spinner from ShowLoadingUI. Non-null means one is on screen. It is only read and written
	 * inside runOnUiThread blocks.
	 */
	static ProgressDialog loadingUI;
	/**
	 * Horizontal progress dialog from ShowLoadingBarUI, following the same non-null-means-shown
	 * rule as loadingUI.
	 */
	static ProgressDialog loadingBarUI;
    /**
     * Shared by all instances and created once in onCreate. timerTask holds the single scheduled
     * task, or null when none is scheduled.
     */
    public static Timer timer;
    public static TimerTask timerTask;

	/**
	 * Read by the timer task on each tick. When it is false, the first tick only flips it to true,
	 * so with ShowTimerUIMode set the spinner appears from the second tick on.
	 */
	public static boolean ShowTimerUI;
    public static boolean ShowTimerUIMode;


	protected void onCreate(Bundle bundle){
		// A non-root instance still calls super.onCreate, as Activity requires, and then closes
		// itself so the existing task keeps running.
		if(!isTaskRoot()) {
			super.onCreate(bundle);
			finish();
			return;
		}
		mActivity = this;

        // Only the first instance creates the timer; later ones reuse it.
        if (timer == null) timer = new Timer();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Set before super.onCreate so the window may use the short-edge cutout from its first
		// layout; fullScreen applies it again at the end.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
        String channel = AppConfig.getInstance().getConfigValue("channel_id");
        // An empty channel_id falls back to a fixed default, so the ad SDK, its activation options
        // and the statistics SDK all receive the same non-empty value.
        if(channel.isEmpty()){
            //后台取不到默认写死
            channel="160092";
        }
        // The ad SDK's onCreate runs only in the main process, meaning the one whose name matches
        // applicationInfo.processName.
        if(inMainProcess(this)){
            JAdManagerHelper.getInstance().onCreate(this, "24", channel);
        }
		
		super.onCreate(bundle);
		
		adaptResolution();
		NativeStream.setAssetManager(getAssets());
		SplashSupport.Create(this,mUnityPlayer,getConfigValue("logo_name"));
		JAdManagerHelper.getInstance().init(this);
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("channel",channel);
        JAdManagerHelper.getInstance().active(options);
        JZStatisticsHelper.getInstance().setChannelId(channel);

        //验证手机是否为刘海屏
        NotchScreenCheck.init(this);
        fullScreen();
	}


    /**
     * 判断是否是主进程
     */
    public static boolean inMainProcess(Context context) {
        // The main process carries the application's processName. Secondary processes have a
        // different cmdline, such as a name with a suffix after a colon. A null from
        // getProcessName makes the comparison false.
        String packageName = context.getApplicationInfo().processName;
        String processName = getProcessName();
        if(processName!=null){
            Log.d("####cur processName = ",processName);
        }
        else {
            Log.d("####cur processName = ","null");
        }
        return TextUtils.equals(packageName, processName); //返回true是主进程，否则不是
    }
    /**
     * 直接读取系统文件 无需context
     * @return 进程名
     */
    public static String getProcessName() {
        BufferedReader reader = null;
        try {
            // The process name is the first argument in /proc/<pid>/cmdline. trim removes every
            // character up to U+0020, which also strips the trailing NUL padding.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine().trim();
        } catch (IOException e) {
            // 读取失败时返回null
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when reading failed, so the caller gets null.
        return null;
    }
    @Override
    protected void onPause()
    {
        // Pausing closes any open edit box and cancels the download timer together with its
        // spinner, so no timer tick posts a dialog while the activity is in the background.
        super.onPause();
		EditBoxSupport.CloseEditBox();
		CancelRedDownloadTimer();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
		// Resuming also cancels the timer, so a timer started before a pause does not carry over;
		// a new ActiveRedDownloadTimer call is needed to restart it.
		CancelRedDownloadTimer();
    }

	public String getProductCode(){
		return AppConfig.getInstance().getConfigValue("product_code");
	}
	public String getProductKey(){
		return AppConfig.getInstance().getConfigValue("product_key");
	}
	/**
	 * Thin wrappers over ActivityCompat. requestPermission asks for exactly one permission, and
	 * the outcome arrives in onRequestPermissionsResult with the same requestCode.
	 */
	public int checkSelfPermission(String permission) {
		return ActivityCompat.checkSelfPermission(this, permission);
	}
	public boolean canShowRequestPermissionRationale(String permission) {
		return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
	}
	public void requestPermission(String permission, int requestCode) {
		ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
	}
	//安卓6.0及以上权限申请
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.i("PermissionDebug", "onRequestPermissionsResult 1" + requestCode + permissions);
		//15qudao
		if(AppConfig.getInstance().getConfigValue("channel_id").equals("700001")){
			Log.i("PermissionDebug", "onRequestPermissionsResult 15qudao yes");
			try {
				Class<?> aClass = Class.forName("com.game15yx.unionSdk.Union15yxSDK");
				Method method = aClass.getMethod("getInstance");
				Object o = method.invoke(null);
				Method method2 = aClass.getMethod("onRequestPermissionsResult",int.class,String[].class,int[].class);
				method2.invoke(o,requestCode,permissions,grantResults);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// For channel 700003, the same forwarding uses a static method, so it is invoked with a
		// null receiver.
		if(AppConfig.getInstance().getConfigValue("channel_id").equals("700003")){
			Log.i("PermissionDebug", "onRequestPermissionsResult shenzhen bing chuang yes");
			try {
				Class<?> aClass = Class.forName("com.q1.sdk.Q1PlatformSDK");
				Method method2 = aClass.getMethod("onRequestPermissionsResult",int.class,String[].class,int[].class);
				method2.invoke(null,requestCode,permissions,grantResults);
				Log.i("PermissionDebug", "onRequestPermissionsResult shenzhen bing chuang end");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
        // Unity receives only the first grant result, e.g. {"requestCode":3,"grantResult":0} for a
        // granted permission. An empty result array gives -1, the same value as PERMISSION_DENIED.
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("requestCode");
            stringer.value(requestCode);
            stringer.key("grantResult");
            stringer.value(grantResults.length > 0 ? grantResults[0] : -1);
            stringer.endObject();
			UnityCallJava.CallUnity("OnPermissionResult",stringer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens this app's details page in system settings, where the user can change permissions by
     * hand.
     */
    public void openApplicationSettings(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

	//全面屏
    private void fullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //设置使用刘海区
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // From Lollipop on, the window draws its own bar backgrounds, so the status bar can be
        // fully transparent while the navigation bar stays translucent. Older versions only get a
        // translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
	
	public String getLanguage(){
		return Locale.getDefault().getLanguage();
	}
	public String getLanguageTag(){
		// Locale.toLanguageTag needs API 21, so older devices get an empty string instead of a tag
		// such as zh-CN.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			return getResources().getConfiguration().locale.toLanguageTag();
		}
		return "";
	}
	public String getCountry(){
		return Locale.getDefault().getCountry();
	}
	
	public void CloseLogoView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The splash end is only signalled when a SplashSupport instance still exists.
				if( SplashSupport.mInstance != null) {
					SplashSupport.mInstance.CSharpEnd();
				}
			}
		});
	}
	
	public void ShowEditBoxDialog(final String jsonString) {
		// The activity is captured for the runnable, and the JSON string is passed unchanged to
		// EditBoxSupport on the UI thread.
		final MainActivity activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EditBoxSupport.ShowEditBox(activity, mUnityPlayer, jsonString);
			}
		});
	}
	
	public void CloseEditBoxDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EditBoxSupport.CloseEditBox();
			}
		});
	}
	
	public void SetEditBoxString(final String edit_string){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EditBoxSupport.SetString(edit_string);
			}
		});
	}
	
	/**
	 * Only one native dialog is shown at a time. The flag is cleared by a button click, or when
	 * the dialog cannot be shown.
	 */
	private static boolean bShowNativeDlg = false;
	public static void ShowNativeDlg(final String key,final String content,final String title ) {
		// The flag is set on the calling thread before the dialog is posted, so a second call made
		// while a dialog is pending or open returns at once. That call is dropped, not queued.
		if(bShowNativeDlg) {
			return;
		}
		bShowNativeDlg = true;
		mActivity.runOnUiThread(new Runnable() { 
			public void run() {  
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(title);
					builder.setMessage(content);  
					// Not cancelable, so only a button click clears the flag once the dialog is
					// shown.
					builder.setCancelable(false);
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface arg0, int arg1) {
							bShowNativeDlg = false;
							// The Lua callback gets key|true for the confirm button and key|false
							// for cancel; for example, a key of update gives update|true.
							LuaNativeBridge.InvokeCallback(
									"onNativeDlgClickCallback",
									String.format("%s|true", key));
						}  
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface arg0, int arg1) {
							bShowNativeDlg = false;
							LuaNativeBridge.InvokeCallback(
									"onNativeDlgClickCallback",
									String.format("%s|false", key));
						}
					});
					builder.create().show();
				} catch (Exception e) { 
					// A failure while building or showing the dialog clears the flag, so the next
					// call can try again.
					bShowNativeDlg = false;
					Log.e("Crown Native", e.getStackTrace().toString());  
				}
			}  
		});  
	}

	public static boolean ActiveRedDownloadTimer(double time, double period, final String tipText,boolean disguiseUI,boolean loadingUIMode) {

        // Both flags are overwritten on every call, even when a task is already scheduled. A
        // repeat call therefore changes how the running task behaves, but not its delay or period.
        ShowTimerUI = disguiseUI;
        ShowTimerUIMode = loadingUIMode;

		Log.d(TAG,"ActiveRedDownloadTimer" + tipText);
		HideLoadingUI();
		if (timerTask == null) {

			timerTask = new TimerTask() {
				public void run() {
                    // Runs on the Timer thread. ShowLoadingUI posts to the UI thread and does
                    // nothing while a spinner is up, so repeated ticks keep a single spinner.
                    if(ShowTimerUI) {
                        if(ShowTimerUIMode) {
                            Log.d(TAG,"###" + tipText);
                            ShowLoadingUI(tipText);
                        }
                        else {
                            Log.d(TAG,"###" + tipText);
                        }
                    }
                    else {
                        Log.d(TAG,"###" + "ShowTimerUI转化了状态，下一个Timer会显示转圈");
                        ShowTimerUI = true;
                    }
				}
			};
			// Times are truncated to whole milliseconds; e.g. time 1500.7 and period 1000 first
			// fires after 1500 ms and then every 1000 ms.
			timer.schedule(timerTask,(int)time,(int)period);
		}
		return true;
	}
	public static void CancelRedDownloadTimer(){
		// With no task scheduled this only hides the spinner. Cancelling stops future ticks, and
		// clearing timerTask lets the next ActiveRedDownloadTimer schedule a fresh task on the
		// same Timer.
		HideLoadingUI();
		if(timerTask != null){
			Log.d(TAG,"CancelRedDownloadTimer");
			timerTask.cancel();
			timerTask = null;
		}
		
	}


    
	public static void ShowLoadingUI( final String text ) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(loadingUI != null) {
						return;
					}
					
					loadingUI = ProgressDialog.show(mActivity, "", text, true);
				} catch (Exception e) {
					 Log.e(TAG, e.getStackTrace().toString());
				}
			}
		});
	}
	
	public static void HideLoadingUI() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(loadingUI == null) {
						return;
					}
					loadingUI.dismiss();
					loadingUI = null;
				} catch (Exception e) {
					 Log.e(TAG, e.getStackTrace().toString());
				}
			}
		});
	}

	public static void ShowLoadingBarUI( final String text,final double i,final double num ) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					// The dialog is built only on the first call, which fixes max and message.
					// Later calls only move the progress: i=30 with num=120 shows 30 of 120, and
					// new text or num values are ignored until HideLoadingBarUI clears the dialog.
					if(loadingBarUI == null) {

						loadingBarUI = new ProgressDialog(mActivity);
						loadingBarUI.setMax((int)num);
						loadingBarUI.setMessage(text);
						loadingBarUI.setCancelable(false);

						loadingBarUI.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						loadingBarUI.setIndeterminate(false);
						loadingBarUI.show();
						Log.e(TAG, "ShowLoadingBarUI " + "显示 原生进度条");
					}

					loadingBarUI.setProgress((int)i);

				}
				catch (Exception e) {
					 Log.e(TAG, e.getStackTrace().toString());
				}
			}
		});
	}

	public static void HideLoadingBarUI() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(loadingBarUI == null) {
						return;
					}
					loadingBarUI.dismiss();
					loadingBarUI = null;
				} catch (Exception e) {
					 Log.e(TAG, e.getStackTrace().toString());
				}
			}
		});
	}
    
    void adaptResolution()
    {
		
        DisplayMetrics displayMetrics = new DisplayMetrics();
		// getRealMetrics includes the system bar areas and so gives the full panel size. Before
		// API 17 only the app area is available.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
		} else {
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		}
		
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        
        Log.d("adaptResolution","setLayout : " + (int)(height * WIDTH_HEIGHT_RATIO) + "," + height);
        // The view is narrowed only when the screen is wider than 9:16 by at least one pixel. For
        // 1440x1920, the target width is 1920*0.5625=1080, which leaves 360 px, so the view is
        // 1080 wide with a 180 px left margin. Screens that are exactly 9:16 or taller keep the
        // existing layout.
        if(width - height * WIDTH_HEIGHT_RATIO >= 1.0f)
		{
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			frameParams.width = (int)(height * WIDTH_HEIGHT_RATIO);
			frameParams.height = height;
			frameParams.leftMargin = (width - frameParams.width) / 2;
			
			setContentView(mUnityPlayer, frameParams);
			
	        Log.d("adaptResolution","setLayout : " + frameParams.width + "," + frameParams.height);
		}
    }
}
