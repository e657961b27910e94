package com.galbero.autoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * Starts the ring service when an incoming call rings and stops it when the call is answered or
 * ends, only while important mode is enabled.
 */
public class PhoneStateReceiver extends BroadcastReceiver{
	/**
	 * Static so the intent from the ringing broadcast is still available when the later idle
	 * broadcast arrives in a new receiver instance.
	 */
	static Intent ringIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
	    String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
	    
	    final SharedPreferences prefs = context.getSharedPreferences(Common.VOLUME_PREF, Context.MODE_PRIVATE);
	    boolean enableMode = prefs.getBoolean("enable_important_mode", false);
	    // checking logic call state
	    if (enableMode && number != null) {
	    	// The ringing stops when the call ends or is answered
	    	if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)
	    			|| state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
	    		
	    		if (ringIntent != null) {
	    			context.stopService(ringIntent);
	    		}
	    	} else if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				// Start ringtone service for important people
	    		ringIntent = new Intent(context, RingPlayService.class);
				  ringIntent.putExtra("number", number);
				  context.startService(ringIntent);
	    	}
	    }
	}

}
