/*
 * Renders the game through the GLSurfaceView callbacks by driving native code. On surface creation
 * it gathers the APK path, device and version details and hands them to native init; each frame
 * passes the elapsed time in seconds to nativeRender. The first drawn frame also sends one message
 * to the story loop handler. mbCreate is public so the view can gate touch input on it.
 */
package jp.quatenex.sklinebirzzleplus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class BirzzleRenderer implements GLSurfaceView.Renderer {

	public BirzzleRenderer(Context context, int nDeviceWidth, int nDeviceHeight) {
		this.context = context;
		
		m_nDeviceWidth = nDeviceWidth;
		m_nDeviceHeight = nDeviceHeight;
		m_bRunLoop = false;
		mbCreate = false;
		m_lPrevTick = System.currentTimeMillis();
		
		m_handlerStoryLoop = new StoryLoopHandler();
		m_threadStoryLoop = new StoryLoopThread(m_handlerStoryLoop);
	}

	/**
	 * Returns the position of the first launcher activity whose package matches AppName, or -1 if
	 * none matches; the queried list stays in mAppList, so the index refers to that list.
	 */
	public int isAppAvailable(Context context, String AppName)
	{
		final PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		mAppList = packageManager.queryIntentActivities(intent, 0);

		int nAppIndex = -1;
		for(int i = 0; i < mAppList.size(); i++)
		{
			if(mAppList.get(i).activityInfo.applicationInfo.packageName.equals(AppName))
			{
				nAppIndex = i;
				break;
			}
		}
		
		return nAppIndex;
	}
	
	/**
	 * The GL thread may call this again when the context is recreated. Device info and nativeInit
	 * are redone each time, but mCountry keeps its first value.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Get the path to the application files
		final PackageManager packageManager = context.getPackageManager();
		ApplicationInfo appInfo;

		try {
			// A missing package aborts surface creation with a RuntimeException, because native
			// init needs the APK path.
			appInfo = packageManager.getApplicationInfo("jp.quatenex.sklinebirzzleplus", 0);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}

		mDeviceID = GetDeviceID();
		mDeviceVersion = GetDeviceVersion();
		mAndroidID = GetAndroidID();
		mDeviceModel = GetDeviceModel();
		mAppVersion = GetAppVersion();
		
		if(mCountry == null)
			mCountry = GetDeviceCountry();
		
		final String apkFilePath = appInfo.sourceDir;
		Log.v("[Birzzle]", "onSurfaceCreated");
		// nativeInit runs before the version, device and notification calls, so native state
		// exists when they arrive.
		nativeInit(apkFilePath, m_nDeviceWidth, m_nDeviceHeight, mCountry);
		nativeVersionInfo(mAppVersion);
		nativeDeviceInfo(mDeviceID, mDeviceVersion, mAndroidID, mDeviceModel);
		nativeCreateNotification();
    	
		// Set last, so touch forwarding starts only after every native setup call has returned.
		mbCreate = true;
	}

	public String GetDeviceCountry() {
			
			// Language of the default locale
			Locale lang = Locale.getDefault();
			
			Log.e("[Birzzle]", "country " + lang.getLanguage());
			return lang.getLanguage();
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		nativeResize(w, h);
	}

	public String GetAppVersion()
	{
		// Used only when the package lookup fails; a found package returns its versionName.
		String strVersion = "0.1";
		
		try
		{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			strVersion = pi.versionName;
		}
		catch(android.content.pm.PackageManager.NameNotFoundException e)
		{
		}
		
		return strVersion;
	}
	
	public String GetDeviceVersion()
	{
		return String.format("%s%s", "Android OS", Build.VERSION.RELEASE);
	}
	
	
	public String GetDeviceID()
	{
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Uses the line number as the device id. Empty or missing numbers become "00000000000". A
		// Korean +82 prefix is replaced by a leading 0 and dashes are removed, e.g. "+82-10-123"
		// becomes "0-10-123" and then "010123".
		String strDeviceID = telManager.getLine1Number();
		
		if (strDeviceID == null || strDeviceID.equals(""))
			strDeviceID = null;
		
		// no phone number available
		if(strDeviceID == null)
			strDeviceID = "00000000000";		
		else
		{
			// convert the Korean country code to a local number
			if(strDeviceID.startsWith("+82"))
				strDeviceID = "0" + strDeviceID.substring(3);
			strDeviceID = strDeviceID.replace("-", "");
		}
		
		return strDeviceID;
	}
	
	public String GetDeviceModel()
	{
		String strModel = Build.MODEL;
		Log.v("[Birzzle]", "MODEL NAME = " + strModel);
		return strModel;
	}
	
	public String GetAndroidID()
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public void onDrawFrame(GL10 gl) {
		
		// m_bRunLoop starts false and is set true after the first frame, so the handler gets a
		// message only once per renderer, even if the surface is later recreated.
		if(m_bRunLoop == false)
		{
			m_handlerStoryLoop.sendEmptyMessage(0);
		}
		
		long lCurrent = System.currentTimeMillis();
		// Milliseconds since the previous frame, scaled to seconds for native code; for example,
		// 16 ms becomes 0.016. The first value counts from construction, not from the first frame.
		float fDeltaTime = lCurrent - m_lPrevTick;
		nativeRender((float) (fDeltaTime / 1000.0));
		m_lPrevTick = lCurrent;

		m_bRunLoop = true;
	}

    private static native void nativeInit(final String apkFilePath, int deviceWidth, int deviceHeight, String Country);
    private static native void nativeWagleAppStatus(boolean status);
    private static native void nativeResize(final int width, final int height);
    private static native void nativeRender(final float deltaTime);
    private static native void nativeDeviceInfo(final String deviceID, final String deviceVersion, final String androidID, final String deviceModel);
    private static native void nativeVersionInfo(final String appVersion);
    private static native void nativeCreateNotification();

	private long m_lPrevTick;
	private Context context;
	
	private String mDeviceID;
	private String mDeviceVersion;
	private String mAndroidID;
	private String mAppVersion;
	private String mDeviceModel;
	/**
	 * Stays null until the first onSurfaceCreated and is then reused for every later nativeInit
	 * call.
	 */
	private String mCountry;
	
	private StoryLoopThread m_threadStoryLoop;
	private StoryLoopHandler m_handlerStoryLoop;
	
	private boolean m_bRunLoop;

	private int m_nDeviceWidth = 0;
	private int m_nDeviceHeight = 0;
	public boolean mbCreate;
	
    List <ResolveInfo>mAppList;
}
