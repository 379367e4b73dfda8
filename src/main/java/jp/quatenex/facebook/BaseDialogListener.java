package jp.quatenex.facebook;

import android.util.Log;

/**
 * Base of the dialog listeners: errors and cancel are logged, and each subclass handles
 * onComplete.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {

    public void onFacebookError(FacebookError e) {
        Log.w("[Birzzle]", "Facebook Error: " + e.getMessage());
    }

    public void onError(DialogError e) {
        Log.w("[Birzzle]", "Dialog Error: " + e.getMessage());
    }

    public void onCancel() {
        Log.d("[Birzzle]", "Dialog canceled");
    }
}
