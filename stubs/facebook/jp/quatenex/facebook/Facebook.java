/*
 * Stand-in for the Facebook SDK's session class and Facebook's sign-in and feed service, which
 * can't be had here. authorize starts an activity for result (the Facebook app's login, absent
 * here) and authorizeCallback turns what comes back into the listener's call; the feed dialog
 * posts to an in-memory store that request reads back.
 */
package jp.quatenex.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Facebook {

    private static final int AUTHORIZE_REQUEST = 32665;
    private static final String TOKEN = "access_token";

    private static final Map<String, JSONObject> sPosts = new ConcurrentHashMap<String, JSONObject>();

    private final String mAppId;
    private String mAccessToken;
    private long mAccessExpires;
    private DialogListener mAuthDialogListener;

    public Facebook(String appId) {
        mAppId = appId;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        mAuthDialogListener = listener;
        Intent intent = new Intent("jp.quatenex.facebook.AUTHORIZE");
        intent.putExtra("client_id", mAppId);
        intent.putExtra("scope", TextUtils.join(",", permissions));
        activity.startActivityForResult(intent, AUTHORIZE_REQUEST);
    }

    /** The answer to authorize: RESULT_OK with an access_token (and expires_in seconds) signs in. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTHORIZE_REQUEST)
            return;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(TOKEN) != null) {
            mAccessToken = data.getStringExtra(TOKEN);
            long expiresIn = data.getLongExtra("expires_in", 0);
            mAccessExpires = expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000;
            mAuthDialogListener.onComplete(data.getExtras());
        } else {
            mAuthDialogListener.onCancel();
        }
    }

    public boolean isSessionValid() {
        return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    /** The feed dialog: the post is stored and its id answered. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        Map<String, Object> post = new HashMap<String, Object>();
        for (String key : parameters.keySet())
            post.put(key, parameters.get(key));
        String postId = action + "_" + (sPosts.size() + 1);
        post.put("id", postId);
        sPosts.put(postId, new JSONObject(post));
        Bundle values = new Bundle();
        values.putString("post_id", postId);
        listener.onComplete(values);
    }

    /** A graph object by id, as JSON; an unknown id answers an error object. */
    String request(String graphPath) {
        JSONObject post = sPosts.get(graphPath);
        return post != null ? post.toString()
                : "{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"Unknown path: " + graphPath + "\"}}";
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
