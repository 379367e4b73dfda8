/*
 * Tests the game activity under Robolectric. Each test launches it, calls the renderer's GL
 * callbacks by hand, and checks the native calls recorded in Engine.calls. Further cases cover
 * touch forwarding, the device id built from the phone number, the launcher lookup, the exit
 * dialog's languages and the alarm reminder. launch is shared with FacebookTest.
 */
package jp.quatenex.sklinebirzzleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.Button;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BirzzleLFTest {

	/**
	 * Engine.calls is static and tests change the default locale, so both are reset here.
	 * Otherwise one test's leftovers would break the next.
	 */
	@Before
	public void setUp() {
		Locale.setDefault(Locale.US);
		Engine.calls.clear();
	}

	static BirzzleLF launch() {
		return Robolectric.buildActivity(BirzzleLF.class).setup().get();
	}

	@Test
	public void startInitsEngineAndRendersFramesInSeconds() throws Exception {
		ShadowLooper.idleMainLooper(1, TimeUnit.DAYS); // a clock far from zero, as on a device
		BirzzleGLSurfaceView view = launch().mGLView;
		BirzzleRenderer renderer = view.mRenderer;
		// 320 by 470 is the display size Robolectric reports by default, which onCreate passes to
		// the view.
		assertEquals(320, view.getWidth());
		assertEquals(470, view.getHeight());

		// Robolectric runs no GL thread, so the renderer's callbacks are called directly, in the
		// order a GL thread would call them.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 320, 470);
		// Init gets an apk path, the surface size and en from the US locale. The regex accepts any
		// path.
		assertTrue(Engine.calls.get(0).matches("nativeInit\\[/.*, 320, 470, en\\]"));
		// With no phone number set, the device id is eleven zeros, and the android id arrives as
		// null here.
		assertEquals(Arrays.asList("nativeVersionInfo[1.0]",
				"nativeDeviceInfo[00000000000, Android OS" + Build.VERSION.RELEASE + ", null, " + Build.MODEL + "]",
				"nativeCreateNotification[]", "nativeResize[320, 470]"), Engine.calls.subList(1, 5));

		// The story-loop handler is private, so reflection reads it. This lets the test check that
		// the first frame posts message 0.
		Field field = BirzzleRenderer.class.getDeclaredField("m_handlerStoryLoop");
		field.setAccessible(true);
		Handler storyLoop = (Handler) field.get(renderer);
		renderer.onDrawFrame(null);
		assertTrue(storyLoop.hasMessages(0));
		// The first frame's delta must start with 0.0, whether it is exactly 0.0 or a small
		// fraction.
		assertTrue(Engine.calls.get(5).matches("nativeRender\\[0\\.0\\d*\\]"));
		// Advancing the paused clock by 16 ms runs the queued message 0 and makes the next delta
		// exactly 0.016 seconds.
		ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		renderer.onDrawFrame(null);
		assertFalse(storyLoop.hasMessages(0));
		assertEquals("nativeRender[0.016]", Engine.calls.get(Engine.calls.size() - 1));
	}

	@Test
	public void touchesReachEngineOnlyOnceSurfaceIsSetUp() {
		BirzzleGLSurfaceView view = launch().mGLView;
		// Before the surface exists, the view still consumes the touch but passes nothing to the
		// engine.
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0)));
		assertTrue(Engine.calls.isEmpty());

		view.mRenderer.onSurfaceCreated(null, null);
		// Surface creation may record calls of its own, so calls is emptied to leave only the
		// touches.
		Engine.calls.clear();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 2, 0));
		// MotionEvent has UP as 1 and MOVE as 2, but the engine receives down 0, move 1, up 2. So
		// the view remaps actions, and the coordinates arrive as floats.
		assertEquals(Arrays.asList("nativeTouchEvent[1.0, 2.0, 0]", "nativeTouchEvent[1.0, 2.0, 1]",
				"nativeTouchEvent[1.0, 2.0, 2]"), Engine.calls);
	}

	@Test
	public void deviceIdIsLocalNumberOrZeros() {
		BirzzleRenderer renderer = launch().mGLView.mRenderer;
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// The country prefix and dashes give way: +82-10-1234-5678 and 010-1234-5678 both become
		// 01012345678, and an empty number becomes eleven zeros.
		String[][] cases = { { "+82-10-1234-5678", "01012345678" }, { "010-1234-5678", "01012345678" },
				{ "", "00000000000" } };
		for (String[] c : cases) {
			shadowOf(tm).setLine1Number(c[0]);
			assertEquals(c[1], renderer.GetDeviceID());
		}
	}

	@Test
	public void isAppAvailableGivesLauncherIndex() {
		Context context = RuntimeEnvironment.getApplication();
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.applicationInfo = new ApplicationInfo();
		other.activityInfo.applicationInfo.packageName = "com.example.other";
		// A second launcher entry is registered. The game's own package is then expected at 1, and
		// a package with no launcher entry gives -1.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), other);
		BirzzleRenderer renderer = launch().mGLView.mRenderer;
		assertEquals(1, renderer.isAppAvailable(context, "jp.quatenex.sklinebirzzleplus"));
		assertEquals(-1, renderer.isAppAvailable(context, "com.example.absent"));
	}

	@Test
	public void backOpensExitDialogInDeviceLanguage() {
		// Korean and Japanese get their own No label. French, standing for any other language,
		// falls back to English.
		String[][] cases = { { "ko", "아니요" }, { "ja", "いいえ" }, { "fr", "No" } };
		for (String[] c : cases) {
			Locale.setDefault(new Locale(c[0]));
			BirzzleLF lf = launch();
			lf.onBackPressed();
			Dialog dialog = ShadowDialog.getLatestDialog();
			Button no = (Button) dialog.findViewById(R.id.exitNo);
			assertEquals(c[1], no.getText().toString());
			no.performClick();
			assertFalse(dialog.isShowing());
			// No only dismisses the dialog; the activity keeps running, and only Yes below
			// finishes it.
			assertFalse(lf.isFinishing());
		}
		BirzzleLF lf = launch();
		lf.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.exitYes).performClick();
		assertTrue(lf.isFinishing());
	}

	@Test
	public void alarmShowsReminderUnlessGameIsOnTop() {
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager nm = context.getSystemService(NotificationManager.class);
		// Korean reminder text starts with 지금, and Italian falls back to English text starting
		// with Play.
		String[][] cases = { { "ko", "지금 " }, { "it", "Play " } };
		for (String[] c : cases) {
			Locale.setDefault(new Locale(c[0]));
			new AlarmReceiver().onReceive(context, new Intent());
			Notification notif = shadowOf(nm).getNotification(10132);
			assertTrue(notif.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(c[1]));
			// The pattern alternates off and on times in ms: wait 100, vibrate 250, wait 100,
			// vibrate 500.
			assertTrue(Arrays.equals(new long[] { 100, 250, 100, 500 }, notif.vibrate));
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith(c[1]));
		}
		// The receiver also leaves this flag in the default shared preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("bNotificationReceived", false));

		nm.cancelAll();
		ShadowToast.reset();
		// With BirzzleLF as the top activity of the only running task, the receiver must post
		// neither a notification nor a toast.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(context, BirzzleLF.class);
		shadowOf(context.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(top));
		new AlarmReceiver().onReceive(context, new Intent());
		assertNull(shadowOf(nm).getNotification(10132));
		assertNull(ShadowToast.getLatestToast());
	}
}
