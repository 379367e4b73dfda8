/*
 * Tests the Facebook flow through BirzzleLF.mFacebook, checking each outcome in the native calls
 * recorded in Engine.calls. Login is answered by feeding a result back to the activity. Posting
 * and logout answer on worker threads, so those tests poll. A later launch within the same test
 * restores the session an earlier login saved.
 */
package jp.quatenex.sklinebirzzleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Facebook jobs, driven through the FacebookInterface that BirzzleLF creates. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	@Before
	public void setUp() {
		Engine.calls.clear();
	}

	/** Login, answered through the activity's result as the Facebook login would. */
	static BirzzleLF login(int resultCode, Intent data) {
		// The static mFacebook now belongs to this launch, so the calls below act on this
		// activity's interface.
		BirzzleLF lf = BirzzleLFTest.launch();
		BirzzleLF.mFacebook.Login();
		ShadowActivity shadow = shadowOf(lf);
		// Answers the login activity that Login started, as if it had returned resultCode and
		// data.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
		return lf;
	}

	static void awaitCall(String call) throws InterruptedException {
		// Answers come from worker threads, so this polls up to 500 times at 10 ms, about five
		// seconds. It idles the main looper each round in case the answer was posted there, then
		// fails if the call never came.
		for (int i = 0; i < 500 && !Engine.calls.contains(call); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(Engine.calls.contains(call));
	}

	static String last(int n) {
		return Engine.calls.subList(Engine.calls.size() - n, Engine.calls.size()).toString();
	}

	@Test
	public void loginSucceedsOrTellsGameItFailed() {
		login(Activity.RESULT_CANCELED, null);
		assertFalse(BirzzleLF.mFacebook.IsConnected());
		// A cancelled login connects nothing and tells the game it is disconnected.
		assertEquals("[nativeSNSUpdate[false]]", last(1));

		BirzzleLF lf = login(Activity.RESULT_OK, new Intent().putExtra("access_token", "T1"));
		assertTrue(BirzzleLF.mFacebook.IsConnected());
		assertEquals("[nativeSNSUpdate[true], nativeAccessToken[T1]]", last(2));

		// Once connected, Login starts no second login activity.
		BirzzleLF.mFacebook.Login();
		assertNull(shadowOf(lf).getNextStartedActivityForResult());
	}

	@Test
	public void savedSessionIsRestoredOnNextStart() {
		// expires_in of 3600 seconds puts the expiry an hour ahead, so the session that the next
		// launch restores is still valid.
		login(Activity.RESULT_OK, new Intent().putExtra("access_token", "T2").putExtra("expires_in", 3600L));
		BirzzleLFTest.launch();
		assertTrue(BirzzleLF.mFacebook.IsConnected());
		assertEquals("T2", BirzzleLF.mFacebook.GetAccessToken());
	}

	@Test
	public void postWhileLoggedInEndsWithPostEnd() throws InterruptedException {
		BirzzleLFTest.launch();
		BirzzleLF.mFacebook.SendMessage("msg", "app", "img", "store", "more", "link");
		// With no login, no post-end call must come. The fixed wait gives any worker thread time
		// to answer first.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Engine.calls.contains("nativeSNSPostEnd[0]"));

		login(Activity.RESULT_OK, new Intent().putExtra("access_token", "T3"));
		BirzzleLF.mFacebook.SendMessage("msg", "app", "img", "store", "more", "link");
		awaitCall("nativeSNSPostEnd[0]");
	}

	@Test
	public void logoutClearsSessionAndTellsGame() throws InterruptedException {
		login(Activity.RESULT_OK, new Intent().putExtra("access_token", "T4"));
		// Emptied so that awaitCall can only match the update that the logout itself sends.
		Engine.calls.clear();
		BirzzleLF.mFacebook.Logout();
		awaitCall("nativeSNSUpdate[false]");
		assertFalse(BirzzleLF.mFacebook.IsConnected());
		// A fresh launch restores from the stored session, so a result of not connected shows the
		// logout cleared the store too.
		BirzzleLFTest.launch();
		assertFalse(BirzzleLF.mFacebook.IsConnected());
	}
}
