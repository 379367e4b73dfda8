/*
 * Stand-in for the Facebook SDK's asynchronous request runner: each call answers on a worker
 * thread, as the real one does.
 */
package jp.quatenex.facebook;

import android.content.Context;

public class AsyncFacebookRunner {

    private final Facebook fb;

    public AsyncFacebookRunner(Facebook fb) {
        this.fb = fb;
    }

    public void logout(final Context context, final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                fb.setAccessToken(null);
                fb.setAccessExpires(0);
                listener.onComplete("true", null);
            }
        }.start();
    }

    public void request(final String graphPath, final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                listener.onComplete(fb.request(graphPath), null);
            }
        }.start();
    }

    public interface RequestListener {
        void onComplete(String response, Object state);
    }
}
