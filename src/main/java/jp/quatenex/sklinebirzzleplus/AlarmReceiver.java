/*
 * Handles an alarm broadcast by showing a localized notification and toast inviting the player
 * back to the game, unless the game's main activity is already on top of the most recent task. The
 * text is chosen from the default locale's language code, with English as the fallback. A flag in
 * the default shared preferences records that a notification was shown.
 */
package jp.quatenex.sklinebirzzleplus;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent){
		// Skip the notification if the game is already in the foreground
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
		// Asks for only one task, so only the most recent task's top activity is checked.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1); 
		
		for(ActivityManager.RunningTaskInfo r : tasks) { 
			String pkgName = r.topActivity.getPackageName();
			String className = r.topActivity.getClassName();
			Log.i("HelloAlarmActivity", pkgName);
			// Returning here skips the notification, toast and preference flag entirely.
			if(pkgName.equals("jp.quatenex.sklinebirzzleplus") && className.equals("jp.quatenex.sklinebirzzleplus.BirzzleLF"))
				return;
		
		}
		// Any exception is printed and swallowed; if one is thrown before commit, the received
		// flag stays unset.
		try
		{
			Log.i("HelloAlarmActivity", "Notification Received");
			Intent notificationIntent = new Intent(context, BirzzleLF.class);
			// FLAG_ONE_SHOT lets this pending intent launch the activity only once.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,  PendingIntent.FLAG_ONE_SHOT);

			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);		
			Notification notif = new Notification(R.drawable.icon, "LINE Birzzle+", System.currentTimeMillis());
			notif.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_ONGOING_EVENT;
			String strText;
			Locale lang = Locale.getDefault();
			// Compares only the language part of the locale, so, for example, both zh_CN and zh_TW
			// pick the Chinese text.
			if(lang.getLanguage().compareTo("zh") == 0) {
				strText = "现在玩LINE Birzzle，道具打半价。快快来玩哦！";
			}else if(lang.getLanguage().compareTo("ko") == 0) {
				strText = "지금 LINE Birzzle을 플레이하시면 아이템이 반값!!\n지금 바로 플레이하세요!";				
			}else if(lang.getLanguage().compareTo("ja") == 0) {
				strText = "今LINE Birzzleをプレイすると、アイテムがなんと半額！\nこのチャンスをお見逃しなく！";
			}else if(lang.getLanguage().compareTo("fr") == 0) {
				strText = "Jouez Line Birzzle maintenant à moitié prix. Jouez tout de suite";				
			}else if(lang.getLanguage().compareTo("de") == 0) {
				strText = "Du kannst Line Birzzle jetzt für den halben Preis spielen! Jetzt spielen!";				
			}else if(lang.getLanguage().compareTo("es") == 0) {
				strText = "¡Juega Line Birzzle ahora a mitad de precio! ¡Juega ahora!";					
			}else{
				strText = "Play Line Birzzle now and buy items at half price!";				
			}
			
			notif.setLatestEventInfo(context, "LINE Birzzle+",strText, contentIntent);
			// The pattern alternates wait and vibrate durations in milliseconds, starting with a
			// wait.
			notif.vibrate = new long[] { 100, 250, 100, 500};
			// A fixed notification id makes each new alarm replace the previous notification
			// instead of stacking.
			nm.notify(10132, notif);
			Toast.makeText(context, strText, Toast.LENGTH_LONG).show();
	    	
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    	SharedPreferences.Editor ed = prefs.edit();
	    	ed.putBoolean("bNotificationReceived", true);
			ed.commit();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
