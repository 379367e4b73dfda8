/*
 * A thread that keeps the Handler passed to its constructor.
 */
package jp.quatenex.sklinebirzzleplus;

import android.os.Handler;

class StoryLoopThread extends Thread {
	private Handler mHandler;

	public StoryLoopThread(Handler handler) {
		mHandler = handler;
	}
}
