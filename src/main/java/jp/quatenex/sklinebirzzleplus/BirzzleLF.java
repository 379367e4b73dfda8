/*
 * Hosts the game. It loads the native library once per process, builds the GL view at the
 * display's pixel size, and creates the Facebook interface. That interface is kept static so the
 * static Facebook_RequestAccessToken can reach it. Lifecycle events and activity results go on to
 * the view and to Facebook, back opens an exit dialog, and the SNS methods pass results to native
 * code.
 */
package jp.quatenex.sklinebirzzleplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.Locale;

import jp.quatenex.facebook.FacebookInterface;

/**
 * Starts the game: the engine's GL view at the display's size, and the Facebook session that the
 * engine reaches through this activity.
 */
public class BirzzleLF extends Activity {

	static {
		System.loadLibrary("birzzle");
	}

	BirzzleGLSurfaceView mGLView;
	/**
	 * Each onCreate replaces this with a new instance. Facebook_RequestAccessToken throws
	 * NullPointerException if it runs before any onCreate.
	 */
	static FacebookInterface mFacebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mGLView = new BirzzleGLSurfaceView(this, dm.widthPixels, dm.heightPixels);
		setContentView(mGLView);

		mFacebook = new FacebookInterface(this, this);
		mFacebook.setParentHandle(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The GL view pauses and resumes with the activity, so its render thread does not run
		// while the activity is hidden.
		mGLView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mFacebook.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The dialog's wording follows the default locale's language code, such as ko or ja.
		BirzzleExitDialog dialog = new BirzzleExitDialog(this, Locale.getDefault().getLanguage());
		dialog.setParentHandle(this);
		dialog.show();
	}

	public void onExit() {
		finish();
	}

	public void onSNSUpdate() {
		nativeSNSUpdate(mFacebook.IsConnected());
	}

	public void onSNSPostEnd(int nResult) {
		nativeSNSPostEnd(nResult);
	}

	public static void Facebook_RequestAccessToken() {
		nativeAccessToken(mFacebook.GetAccessToken());
	}

	private static native void nativeSNSUpdate(boolean connected);
	private static native void nativeSNSPostEnd(int result);
	private static native void nativeAccessToken(String accessToken);
}
