/*
 * Hosts the Unity player as the activity's only view and forwards lifecycle, key, touch, focus and
 * memory events to it. Public methods give the Unity side device data (paths, brightness, volume,
 * notch, status bar height, 4K decoding, location), and U3DTransmitInfo parses string commands
 * from it. Update checks run through PgyUpdateManager at creation and on command; when an update
 * exists, storage permission is requested first and onRequestPermissionsResult continues the flow.
 * Asynchronous results such as barcode scans return to Unity through U3DCallback, which sends
 * nothing until a set_callback command has stored the target object and method.
 */
package com.telritec.vr.AvitHeadControl2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.utils.CodeType;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class UnityPlayerActivity extends Activity
{
	/**
	 * Holds the latest update found by checkVersionUpdate. startVersionUpdate reads it, possibly
	 * later from the permission callback, and does nothing while it is null.
	 */
	AppBean mAppBean; 
	protected UnityPlayer mUnityPlayer;

	private IWXAPI api;

	/**
	 * Unity object and method names stored by the set_callback command. U3DCallback drops messages
	 * until both are non-null.
	 */
	private String mCallbackObject;
    private String mCallbackMethod;

    private LocationManager lm;

    /**
     * Request codes for the storage permission. When granted, both lead to startVersionUpdate, but
     * only the manual code shows a dialog on denial.
     */
    private static final int AUTO_UPDATE_CODE = 100;
    private static final int MANUAL_UPDATE_CODE = 200;

	/**
	 * Request code for the scan activity, matched in onActivityResult. OPEN_POSITION_SERVER below
	 * does the same for the location settings screen.
	 */
	public static final int REQUEST_CODE_FLAG = 17;
	private static final int OPEN_POSITION_SERVER=1315;

	/**
	 * Changes fullscreen state on the thread that created the activity. Message 0 shows the status
	 * bar, message 1 hides it again, and any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:{
					WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
					localLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					getWindow().setAttributes(localLayoutParams);
					// FORCE_NOT_FULLSCREEN is added on top of clearing FULLSCREEN to keep the
					// status bar shown. Case 1 clears it again, or the force flag would still win.
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					break;
				}
				case 1:{
					WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
					localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					getWindow().setAttributes(localLayoutParams);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					break;
				}
			}
		}
	};
	
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// The window feature must be requested before any content is set, so this runs before
		// enterUnityPlayer calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		enterUnityPlayer();
		
		// true marks an automatic check: no dialog appears when there is no update or the check
		// fails.
		checkVersionUpdate(true);
	}

	private void enterUnityPlayer() {
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Focus goes to the player so that key events reach it.
		mUnityPlayer.requestFocus();
	}

	@Override protected void onNewIntent(Intent intent)
	{
		// Only the stored intent is replaced, so later getIntent calls see the newest one. The
		// player itself is not told.
		this.setIntent(intent);
	}

    @Override
	protected void onDestroy() {
		// The player is torn down before the activity's own destruction runs.
		mUnityPlayer.destroy();
		super.onDestroy();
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
	
	@Override 
	protected void onStart()
	{
		super.onStart();

		mUnityPlayer.start();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();

		mUnityPlayer.stop();
	}
	
	@Override 
	public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override 
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the critical running level is forwarded. Milder trim levels are ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
			mUnityPlayer.lowMemory();
	}

	@Override 
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override 
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to the player. Others take the normal dispatch path,
		// which ends in onKeyDown or onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Each of these handlers returns whatever the player reports, so Activity's default key and
	 * touch handling never runs for them.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	/*API12*/ public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};

	/**
	 * Returns true when storage access is already granted, or on releases before M where there are
	 * no runtime permissions. Otherwise it starts an asynchronous request under request_code and
	 * returns false, and the flow resumes in onRequestPermissionsResult.
	 */
	private boolean GrantExternalRW(int request_code){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int premission_write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int premission_read = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			if (premission_write != PackageManager.PERMISSION_GRANTED
					|| premission_read != PackageManager.PERMISSION_GRANTED) {
				// We don't have permission so prompt the user
				requestPermissions(PERMISSIONS_STORAGE,request_code);
				return false;
			}
		}
		return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // The location result is reported to the Unity object ConstObj as the string "true" or
        // "false". Update codes continue the pending update.
        switch (requestCode){
        	case LOCATION_CODE:
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                UnityPlayer.UnitySendMessage("ConstObj","GetPositionPropertyBack","true");
	            } else {
	                UnityPlayer.UnitySendMessage("ConstObj","GetPositionPropertyBack","false");
	            }
	            break;
            
	        // AUTO_UPDATE_CODE falls through to the manual case. Both require two grants, matching
	        // the two entries of PERMISSIONS_STORAGE.
	        case AUTO_UPDATE_CODE:
	        	
	        case MANUAL_UPDATE_CODE:
	        	
        		if(grantResults.length > 1 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED &&
						grantResults[1] == PackageManager.PERMISSION_GRANTED) {
        			startVersionUpdate();
        		}else if(requestCode == MANUAL_UPDATE_CODE) {
        			new AlertDialog.Builder(this)
    			    .setTitle("版本更新")
    			    .setMessage("没有外部存储器读写权限，无法使用升级功能")
    			    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
    			            @Override
    			            public void onClick(DialogInterface dialog, int which) {
    			            }
    			    }).show();
        		}
	        	break;
	        	
        }
        // super runs for every request code, whether handled above or not.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
	
    /**
     * Shows the release note of mAppBean. Confirming passes its download URL to PgyUpdateManager,
     * and cancel just closes the dialog.
     */
    private void startVersionUpdate() {
    	
    	if(mAppBean == null) {
    		return;
    	}
    	
		new AlertDialog.Builder(this)
		    .setTitle("版本更新")
		    .setMessage(mAppBean.getReleaseNote())
		    .setPositiveButton("确定更新", new DialogInterface.OnClickListener() {
		            @SuppressLint("SetWorldReadable")
		            @Override public void onClick(DialogInterface dialog, int which) {
		            	PgyUpdateManager.downLoadApk(mAppBean.getDownloadURL());
		            }
		    })
		    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            }
		    }).show();
    	
	}

	/**
	 * Registers a listener with the update manager. isAuto decides whether the outcome is shown to
	 * the user and which permission request code is used when an update is found.
	 */
	private void checkVersionUpdate(final boolean isAuto) {
    	new PgyUpdateManager.Builder()
                .setForced(true)                //设置是否强制提示更新,非自定义回调更新接口此方法有用
                .setUserCanRetry(false)         //失败后是否提示重新下载，非自定义下载 apk 回调此方法有用
                .setDeleteHistroyApk(false)     // 检查更新前是否删除本地历史 Apk
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        //没有更新是回调此方法
                        Log.d("pgyer", "there is no new version");
                        if(!isAuto) {
                        	new AlertDialog.Builder(UnityPlayerActivity.this)
                		    .setTitle("版本更新")
                		    .setMessage("当前版本为最新版本")
                		    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                		            @Override
                		            public void onClick(DialogInterface dialog, int which) {
                		            }
                		    }).show();
                        }
                    }
                    @Override
                    public void onUpdateAvailable(AppBean appBean) {
                        // 有更新回调此方法
                        Log.d("pgyer", "there is new version can update"
                                +"new versionCode is "+appBean.getVersionCode());
                        
                        // The request code carries isAuto through the asynchronous permission
                        // request, so onRequestPermissionsResult knows whether to show the denial
                        // dialog.
                        int request_code = MANUAL_UPDATE_CODE;
                        if(isAuto) {
                        	request_code = AUTO_UPDATE_CODE;
                        }
                        
                        // Stored before the permission check because startVersionUpdate may run
                        // later, from the permission callback, and reads only this field.
                        mAppBean = appBean;
                        if(GrantExternalRW(request_code)) {
                        	startVersionUpdate();
                        }
                    }
                    @Override
                    public void checkUpdateFailed(Exception e) {
                        //更新检测失败回调
                        Log.e("pgyer","check update failed ", e);
                        if(!isAuto) {
                        	new AlertDialog.Builder(UnityPlayerActivity.this)
                		    .setTitle("版本更新")
                		    .setMessage("检查更新失败")
                		    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                		            @Override
                		            public void onClick(DialogInterface dialog, int which) {
                		            }
                		    }).show();
                        }
                    }
                }).register();
    	}

	/*************************   U3D 接口方法  *******************************/

	public boolean FileExists(String filePathStr) {
		File file = new File(filePathStr);
		return file.exists();
	}

	public String GetDataPath(){
		return Environment.getDataDirectory().getPath();
	}

	public String GetCachePath(){
		return Environment.getDownloadCacheDirectory().getPath();
	}

	public String GetStoragePath(){
		return Environment.getExternalStorageDirectory().getPath();
	}

	public String GetRootPath(){
		return Environment.getRootDirectory().getPath();
	}

	/**
	 * Lists a directory's entries joined by "?", each as name, isDirectory and path fields
	 * separated by "*". Returns null when the path cannot be read. For example, entries a (file)
	 * and b (folder) in /x give
	 * "name:a*isDirectory:false*path:/x/a?name:b*isDirectory:true*path:/x/b".
	 */
	public String GetFileList2(String filePathStr) {

		String result = "";
		File path = new File(filePathStr);
		if(!path.canRead()) {
		    return null;
		}


		if(path.canRead()) {
			File[] files = path.listFiles();
			for(int i=0;i<files.length;i++) {
				File tmp = files[i];
				// The "?" separator follows every entry except the last, so a single entry has no
				// separator.
				result += FileToString(tmp) + (i==files.length-1 ?"":"?");
			}
			return result;
		}

		return null;
	}

	private static String FileToString(File tmp)
	{
		String result = "";
		result += "name:"+tmp.getName()+"*";
		result += "isDirectory:"+tmp.isDirectory()+"*";
		result += "path:"+tmp.getPath();
		return result;
	}

	/**
	 * Reads a system property by reflection on android.os.SystemProperties.get(String). Any
	 * reflection failure is printed and "" is returned.
	 */
	public static String SystemPropertiesGet(String key) {
		String value = "";
		try {
			@SuppressWarnings("rawtypes")
			Class cls = Class.forName("android.os.SystemProperties");
			@SuppressWarnings("unchecked")
			Method hideMethod = cls.getMethod("get", String.class);
			// get is static, so the receiver passed to invoke is ignored.
			value = (String) hideMethod.invoke(cls,new Object[]{key});
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return value;
	}

	public  int GetBright(){
		// 1 is returned when the brightness setting cannot be found.
		int bright = 1;
		try{
			bright = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		}catch (Settings.SettingNotFoundException err){

		}
		return bright;
	}

	public  void SetBright(int value){
		// The value is written as given, with no range check.
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
	}

	public int GetMaxVolumn(){
		AudioManager mAudioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大音乐音量
	}

	public int GetCurrentVolumn(){
		AudioManager mAudioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void SetVolumn(int value){
		AudioManager mAudioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// FLAG_SHOW_UI shows the system volume panel, and FLAG_PLAY_SOUND plays a feedback tone.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	}
	
    /**
     * Checks decoders only, and returns true at the first AVC decoder that reports support for
     * 3840x2160 at 30 frames per second. If none does, the result is false.
     */
    public static boolean Support4Kdecode() {
        MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] mediaCodecInfos = mcl.getCodecInfos();

        for (MediaCodecInfo info : mediaCodecInfos) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase("video/avc")) {
                	MediaCodecInfo.CodecCapabilities caps =
                		info.getCapabilitiesForType("video/avc");
                	MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
                	boolean isSupport = videoCaps.areSizeAndRateSupported(3840, 2160, 30);
                	if(isSupport) {
                		return true;
                	}
                }
            }
        }
        return false;
    }

    /**
     * Parses "name", "name:arg1" or "name:arg1,arg2"; any input with more than one colon returns
     * "". For example, "set_callback:Obj,Fn" gives params set_callback, argv1 Obj and argv2 Fn.
     * Unknown commands also return "".
     */
    public String U3DTransmitInfo(String info){
        String params;
        String argv1 =null;
        String argv2 =null;

        String retStr = "";

        if (info == null) return "";
        if (info.isEmpty()) return "";

        String separator = ":";
        String[] s = info.split(separator);
        if(s.length == 1) {
            params = s[0].trim();
        } else if (s.length == 2){
            params = s[0].trim();
            separator = ",";
            s = s[1].split(separator);
            if(s.length == 1){
                argv1 = s[0].trim();
            }else if(s.length >= 2){
                argv1 = s[0].trim();
                argv2 = s[1].trim();
            }
        }else{
            return retStr;
        }

        if (params.compareTo("wlan_mac") == 0) {
            String mac = "";
			// From API N the address is read from the interface named wlan0. Older releases ask
			// WifiManager for it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

				try {

					List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

					for (NetworkInterface intf : interfaces) {

						if (!intf.getName().equalsIgnoreCase("wlan0")){

							continue;
						}


						byte[] mac1 = intf.getHardwareAddress();

						if (mac1==null){

							// Returns null from the whole method, not "", when wlan0 has no
							// hardware address.
							return null;
						}

						StringBuilder buf = new StringBuilder();

						for (byte b:mac1) {

							// Each byte becomes two uppercase hex digits and a colon, and the
							// trailing colon is removed below. For example, bytes 0A and 1B give
							// "0A:1B:" and then "0A:1B".
							buf.append(String.format("%02X:",b));

						}



						if (buf.length()>0) {

							buf.deleteCharAt(buf.length()-1);

						}

						mac = buf.toString();
					}

				}catch (Exception e){

					e.printStackTrace();

				}
			} else {
					WifiInfo wifiInfo = ((WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
					if ((wifiInfo == null) || (wifiInfo.getMacAddress() == null)) {
						Log.d("mac", "mac is null");
					} else if (("02:00:00:00:00:00").equals(wifiInfo.getMacAddress().trim())) {
						Log.d("mac", "mac is 02:00:00:00:00:00");
					} else {
						mac = wifiInfo.getMacAddress().trim();
					}
			}
			// The address is lowercased. If it is still empty, Build.SERIAL is returned instead.
			mac = mac.toLowerCase().trim();
			if(mac.isEmpty()) {
			    mac = Build.SERIAL;
            }
            Log.d("mac", "mac :"+mac);
            retStr = mac;

        }
        else if (params.compareTo("check_update") == 0){
            checkVersionUpdate(false);

        }
        else if (params.compareTo("auto_update") == 0){
            checkVersionUpdate(true);

        }
        else if (params.compareTo("set_callback") == 0){
            mCallbackObject = argv1;
            mCallbackMethod = argv2;

        }
        else if (params.compareTo("scan_code") == 0){
        	// An optional tips text comes from argv1. The scan result returns to onActivityResult
        	// under REQUEST_CODE_FLAG.
        	Intent intent = new Intent(UnityPlayerActivity.this,CaptureActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(argv1 != null)
				intent.putExtra("tips",argv1);
        	UnityPlayerActivity.this.startActivityForResult(intent, REQUEST_CODE_FLAG);

        }else if (params.compareTo("SetStatusBarView") == 0){
			Log.d("lshtest", "SetStatusBarView");
			// A message is posted instead of changing the window here, so the window change runs
			// on the handler's thread.
			mHandler.sendEmptyMessage(0);
        }else if (params.compareTo("SetStatusBarNotView") == 0){
			Log.d("lshtest", "SetStatusBarNotView");
			mHandler.sendEmptyMessage(1);
		}else if (params.compareTo("get_property") == 0){
            // With no argument, get_property returns "".
            if(argv1 == null) return retStr;

            String rstr = SystemPropertiesGet(argv1);
			Log.d("get_property", "param1: "+rstr);
            retStr = rstr;

        }else if (params.compareTo("4K_supported") == 0){
            if(Support4Kdecode()) {
                retStr = "true";
            }else{
                retStr = "false";
            }
        }

        return  retStr;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful scan with both result and format is sent as "scan_code:qrcode=..." or
		// "scan_code:barcode=...", depending on CodeType.isBarCode. A missing result or format is
		// sent as errcode=-1.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FLAG){
            String result = data.getStringExtra(com.google.zxing.client.android.Intents.Scan.RESULT);

            Log.d("UnityPlayerActivity","UnityPlayerActivity url :"+result);

			String format = data.getStringExtra(com.google.zxing.client.android.Intents.Scan.RESULT_FORMAT);

            Log.d("UnityPlayerActivity","UnityPlayerActivity format :"+format);
            Log.d("UnityPlayerActivity","UnityPlayerActivity CodeType.isBarCode(format) :"+CodeType.isBarCode(format));

			if(result != null && format != null) {
	            if(!CodeType.isBarCode(format)){
                    Log.d("UnityPlayerActivity","UnityPlayerActivity 2");
	                U3DCallback("scan_code:qrcode="+result);
	            }else{
                    Log.d("UnityPlayerActivity","UnityPlayerActivity 1");
	                U3DCallback("scan_code:barcode="+result);
	            }
			}else{
                Log.d("UnityPlayerActivity","UnityPlayerActivity error");
	            U3DCallback("scan_code:errcode=-1");
	        }
		} else if(resultCode == Activity.RESULT_OK && requestCode == OPEN_POSITION_SERVER){
			Log.e("unity","xxxxxxxxxxxxx");
		}else if(requestCode == REQUEST_CODE_FLAG){
            Log.d("UnityPlayerActivity","UnityPlayerActivity error");
            U3DCallback("scan_code:errcode=-1");
        }
	}

	public void U3DCallback(String value){
		if (mCallbackObject != null && mCallbackMethod != null) 
			UnityPlayer.UnitySendMessage(mCallbackObject, mCallbackMethod, value);
	}

	public int GetStatusBarHeight(){
		Resources resources = getResources();
		// Looks up the platform's status_bar_height dimension by name and returns it in pixels.
		int resId = resources.getIdentifier("status_bar_height","dimen","android");
		return resources.getDimensionPixelSize(resId);
	}
	/**
	 * From API P, a non-null DisplayCutout in the decor view's root insets means a notch.
	 * Otherwise, and on older releases, Build.MANUFACTURER is compared case-insensitively to pick
	 * one of four vendor-specific checks. An empty or unknown manufacturer gives false.
	 */
	public  boolean HasNotchInScreen () {
		boolean has = false;
		//安卓P 刘海屏系统API
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			if (displayCutout != null) {
				has = true;
				return has;
			}
		}
		String value = android.os.Build.MANUFACTURER;
		if (null == value || "".equals(value)) {
			return has;
		}
		//华为刘海屏判断
		if (value.equalsIgnoreCase("HUAWEI")) {
			has = hasNotchHw(this);
			//小米刘海屏判断
		} else if (value.equalsIgnoreCase("xiaomi")) {
			has = hasNotchXiaoMi(this);
			//oppo刘海屏判断
		} else if (value.equalsIgnoreCase("oppo")) {
			has = hasNotchOPPO(this);
			//vivo刘海屏判断
		} else if (value.equalsIgnoreCase("vivo")) {
			has = hasNotchVIVO(this);
		}
		return has;
	}

	//VIVO 刘海屏判断
	private static boolean hasNotchVIVO(Activity activity) {
		// Reflection on a vendor feature class. If the class or method is missing, the exception
		// is printed and false is returned.
		boolean ret = false;
		try {
			Class<?> clazz = Class.forName("android.util.FtFeature");
			Method get = clazz.getMethod("isFeatureSupport", int.class);
			ret = (boolean) get.invoke(clazz, 0x00000020);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	//OPPO 刘海屏判断
	private static boolean hasNotchOPPO(Activity activity) {
		return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	//小米刘海屏判断
	@SuppressLint("PrivateApi")
	private static boolean hasNotchXiaoMi(Activity activity) {
		boolean ret = false;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method method = clazz.getMethod("getInt", String.class, int.class);
			// The property is read with a default of 0, and only the exact value 1 counts as a
			// notch.
			int notch = (int) method.invoke(clazz, "ro.miui.notch", 0);
			if (notch == 1) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	//华为刘海屏判断
	private static boolean hasNotchHw(Activity activity) {
		boolean ret = false;
		try {
			ClassLoader classLoader = activity.getClassLoader();
			// The class is loaded through the activity's class loader. Any failure is swallowed
			// silently and false is returned.
			Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean) get.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
		}
		return ret;

	}

	/**
	 * Returns true if fine location is already granted. Otherwise it requests it under
	 * LOCATION_CODE and returns false, and the answer later reaches Unity through ConstObj in
	 * onRequestPermissionsResult.
	 */
	public boolean GetPositionPermission(){
		//1.获取LocationManager 位置管理者
        lm = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		//判断有没有包含这个权限，没有的话，申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
             Log.e("BRG","没有权限");
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_CODE);
			return false;
        }
		return true;
	}

    public boolean GPSServerISOpen(){
        lm = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        //判断GPS模块是否开启
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else{
            return false;
        }
    }
    /**
     * Opens the location settings screen only while the GPS provider is off. Its result comes back
     * under OPEN_POSITION_SERVER and is only logged.
     */
    public void GPSServerToOpen(){
		lm = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		//判断GPS模块是否开启，如果没有则开启
		if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, OPEN_POSITION_SERVER);
		}
    }

	public void regToWx() {
	}

	/**
	 * Request code for the location permission. It must differ from 100 and 200 because
	 * onRequestPermissionsResult switches on it.
	 */
	private final static int LOCATION_CODE = 1;
}
