/*
 * Service that, once started, repeatedly broadcasts a logout intent on a timer whose period comes
 * from the logout_interval setting, in seconds. The binder and timer task are built with this
 * service, and the static helpers let other classes clear the running flag and send the broadcast.
 */
package com.lanrara.nswallet;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Timer;

public class NSWalletLogoutService extends Service {
	private Timer timer = new Timer();
	private final IBinder binder = new LogoutBinder(this);
	private long intervalMillis;
	private SharedPreferences prefs;
	/**
	 * Set true on each onStart and cleared by stopRunning.
	 */
	boolean running;

	static void stopRunning(NSWalletLogoutService service) {
		service.running = false;
	}

	static void sendLogoutBroadcast(NSWalletLogoutService service) {
		Intent intent = new Intent();
		intent.setAction("com.lanrara.nswallet.custom.intent.action.LOGOUT");
		service.sendBroadcast(intent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			 timer.cancel(); 
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The setting is stored as a string of seconds; the default 600 gives an interval of
		// 600000 ms.
		intervalMillis = Integer.parseInt(prefs.getString("logout_interval", "600")) * 1000;
		running = true;
		
        // A delay of 0 runs the first task at once. Each onStart replaces the earlier task, so the
        // countdown starts again, and onDestroy cancels it.
        timer.cancel();
        timer = new Timer();
        timer.scheduleAtFixedRate(new LogoutTimerTask(this), 0, intervalMillis);
    		
		super.onStart(intent, startId);
	}
		
}
