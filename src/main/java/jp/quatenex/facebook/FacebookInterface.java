/*
 * Wraps the Facebook SDK session for the game: login, logout, sharing through the feed dialog, and
 * relaying session changes back to the game activity. The constructor builds the Facebook object,
 * restores any saved session from SessionStore and registers SessionListener with SessionEvents
 * for auth and logout callbacks. The login, logout and dialog listeners report to SessionEvents or
 * to the game, and a Handler created on the constructing thread carries the asynchronous request
 * results back to that thread. setParentHandle must be called before any session or post callback
 * arrives, because the listeners call into mBirzzle without a null check.
 */
package jp.quatenex.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import jp.quatenex.sklinebirzzleplus.BirzzleLF;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are created by the activity, which must also forward its onActivityResult here so that
 * a login started by Login can complete.
 */
public class FacebookInterface {
	
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    
    private Facebook mFacebook;
    private AsyncFacebookRunner mAsyncRunner;
    private Handler mHandler;
    /**
     * Created with the field, so it can be registered in Initialize before setParentHandle gives
     * it a game reference.
     */
    private SessionListener mSessionListener = new SessionListener();
    private Activity mActivity;
    private Context mContext;
    private String[] mPermissions;
    BirzzleLF mBirzzle;
    
    public FacebookInterface(Activity activity, Context context) {
    	mActivity = activity;
    	mContext = context;
    	Initialize();
    }

	/**
	 * Sets the game reference both here and in SessionListener, which keeps its own copy;
	 * WallPostRequestListener and the session callbacks read these fields.
	 */
	public void setParentHandle(BirzzleLF birzzle) {
		mBirzzle = birzzle;
		mSessionListener.setParentHandle(mBirzzle);
	}
    
    /**
     * Does nothing when a valid session already exists, so calling it twice never opens a second
     * authorize flow.
     */
    public void Login() {
    	if(!IsConnected())
    		mFacebook.authorize(mActivity, mPermissions, new LoginDialogListener());
    }
    
    /**
     * Announces the start of logout before the request is sent, and completion arrives later
     * through LogoutRequestListener.
     */
    public void Logout() {
    	if(IsConnected()) {
            SessionEvents.onLogoutBegin();
            AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFacebook);
            asyncRunner.logout(mContext, new LogoutRequestListener());
    	}
    }
    
    public boolean IsConnected()
    {
        return mFacebook.isSessionValid();
    }
    
    /**
     * Opens the feed dialog only with a valid session; otherwise the call is silently ignored. The
     * properties parameter is sent as a one-element JSON array text, e.g. [{"text":...,
     * "href":...}], built from the more-info text and link.
     */
    public void SendMessage( String strMsg, String strAppName, String strAppImageLink, String strItunesLink, String strMoreInfoText, String strMoreInfoLink ) {
    	
    	if (IsConnected()) {
    	
			try {
				
				JSONObject properties = new JSONObject();
				properties.put("text", strMoreInfoText);
				properties.put("href", strMoreInfoLink);
				
				Bundle params = new Bundle();
				params.putString("user_message_prompt", "Share on Facebook");
				params.putString("name", strMsg );
				params.putString("caption", strAppName );
				params.putString("link", strItunesLink );
				params.putString("picture", strAppImageLink );
				params.putString("description", "more info" );
				params.putString("properties", "[" + properties.toString() + "]");
				
	            mFacebook.dialog(mActivity, "feed", params, new SampleDialogListener());
	            	        	           
		        } catch (JSONException e) {
		        	Log.i("[Birzzle]", "JSON Error in response");
		        }
		    }
		}
    
    public String GetAccessToken()
    {
    	return mFacebook.getAccessToken();
    }
	
    /**
     * The no-argument Handler binds to the looper of the thread running the constructor, which is
     * the thread where posted callbacks later run.
     */
    private void Initialize() {
        mFacebook = new Facebook(APP_ID);
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        mHandler = new Handler();
        SessionStore.restore(mFacebook, mContext); 
        SessionEvents.addAuthListener(mSessionListener);
        SessionEvents.addLogoutListener(mSessionListener);
        
        mPermissions = new String[] {"publish_stream", "read_stream", "offline_access"};
    }
	
    /**
     * Hands the result of the authorize activity to the SDK so that LoginDialogListener receives
     * the outcome.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mFacebook.authorizeCallback(requestCode, resultCode, data);
    }
	
    /**
     * Maps every login outcome onto SessionEvents; a user cancel is reported as a login error with
     * the text "Action Canceled".
     */
    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }
        
        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onCancel() {
            SessionEvents.onLoginError("Action Canceled");
        }
    }

    /**
     * The request completes on a background thread, so the finish event is posted through mHandler
     * to run on the handler thread.
     */
    private class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response, final Object state) {
            mHandler.post(new Runnable() {
                public void run() {
                    SessionEvents.onLogoutFinish();
                }
            });
        }   
    }
    
    /**
     * A feed dialog that returns a post_id triggers a fetch of that post; a missing id means the
     * user closed the dialog without posting.
     */
    public class SampleDialogListener extends BaseDialogListener {

        @Override
        public void onComplete(Bundle values) {
            final String postId = values.getString("post_id");
            if (postId != null) {
                Log.d("[Birzzle]", "Dialog Success! post_id=" + postId);
                mAsyncRunner.request(postId, new WallPostRequestListener());
            } else {
                Log.d("[Birzzle]", "No wall post made");
            }
        }
    }

    public class WallPostRequestListener extends BaseRequestListener {

        @Override
        public void onComplete(final String response, final Object state) {
            Log.d("[Birzzle]", "Got response: " + response);
            String message = "<empty>";
            try {
                JSONObject json = Util.parseJson(response);
                message = json.getString("message");
            } catch (JSONException e) {
            	Log.w("[Birzzle]", "JSON Error in response");
            } catch (FacebookError e) {
            	Log.w("[Birzzle]", "Facebook Error: " + e.getMessage());
            }
            
            final String text = "Your Wall Post: " + message;
            
            // Notify the game on the UI thread that posting has ended
            mHandler.post(new Runnable() {
                public void run() {
	                mBirzzle.onSNSPostEnd( 0 );
                }
            });
            
        }
    }
    
    public class WallPostDeleteListener extends BaseRequestListener {

        @Override
        public void onComplete(final String response, final Object state) {
            // A successful delete is detected only by the exact response text "true"; any other
            // body counts as failure.
            if (response.equals("true")) {
                Log.d("[Birzzle]", "Successfully deleted wall post");
                
            } else {
                Log.d("[Birzzle]", "Could not delete wall post");
            }
        }
    }

    public class SampleRequestListener extends BaseRequestListener {
        @Override
        public void onComplete(final String response, final Object state) {
            try {
                Log.d("[Birzzle]", "Response: " + response.toString());
                JSONObject json = Util.parseJson(response);
                final String name = json.getString("name");
                
            } catch (JSONException e) {
                Log.w("[Birzzle]", "JSON Error in response");
            } catch (FacebookError e) {
                Log.w("[Birzzle]", "Facebook Error: " + e.getMessage());
            }
        }
    }

    public class SampleUploadListener extends BaseRequestListener {
        @Override
        public void onComplete(final String response, final Object state) {
            try {
                Log.d("[Birzzle]", "Response: " + response.toString());
                JSONObject json = Util.parseJson(response);
                final String src = json.getString("src");
                
            } catch (JSONException e) {
            	Log.w("[Birzzle]", "JSON Error in response");
            } catch (FacebookError e) {
            	Log.w("[Birzzle]", "Facebook Error: " + e.getMessage());
            }
        }
    }

    /**
     * Registered for both auth and logout events in Initialize; its mBirzzle is only set through
     * the outer setParentHandle.
     */
    private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
    	
    	BirzzleLF mBirzzle;
		public void setParentHandle(BirzzleLF birzzle) {
			mBirzzle = birzzle;
		}

        public void onAuthSucceed() {
        	// Saves the session before notifying the game, so a restart after this point restores
        	// the login; the access token request follows the update.
        	SessionStore.save(mFacebook, mContext);
            mBirzzle.onSNSUpdate();
            // Once connected, request the Facebook access token
        	BirzzleLF.Facebook_RequestAccessToken();
        }

        public void onAuthFail(String error) {
        	Log.v("[Birzzle]", "SessionListener onAuthFail : " + error);
        	mBirzzle.onSNSUpdate();
        }

        public void onLogoutBegin() {
        }
        
        public void onLogoutFinish() {
            // Clears the stored session so that the next construction does not restore a
            // logged-out token.
            SessionStore.clear(mContext);
            mBirzzle.onSNSUpdate();
        }
    }
}
