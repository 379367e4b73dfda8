/*
 * Shows the game's exit confirmation with a layout chosen by locale code: Korean for "ko",
 * Japanese for "ja", English otherwise. No closes the dialog; Yes calls onExit on the game, so
 * setParentHandle must be called before the dialog is shown.
 */
package jp.quatenex.sklinebirzzleplus;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

class BirzzleExitDialog extends Dialog implements android.view.View.OnClickListener {

	Context mContext;
	Button noButton;
	Button yesButton;
	BirzzleLF mBirzzle;
	
	public BirzzleExitDialog(Context context, String strLocale) {
		super(context, R.style.TransparentDialog);
		mContext = context;
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(strLocale.compareTo("ko") == 0) {
			setContentView(R.layout.exit_dialog);
		}else if(strLocale.compareTo("ja") == 0) {
			setContentView(R.layout.exit_dialog_jp);
		}else {
			setContentView(R.layout.exit_dialog_en);
		}
		
		noButton = (Button)findViewById(R.id.exitNo);
		yesButton = (Button)findViewById(R.id.exitYes);
		
		noButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);

	}
	

    public void onClick(View v){
	    if (v == noButton ) {
	    	dismiss();
	    }
	    else if(v == yesButton){
	    	// Yes does not dismiss the dialog itself; closing is left to onExit.
	    	mBirzzle.onExit();
	    }
    }
	
	public void setParentHandle(BirzzleLF birzzle)
	{
		mBirzzle = birzzle;
	}
}
