/*
 * Starts RingPlayService in SOS mode when an incoming SMS begins with the user's saved SOS text,
 * but only while the SOS switch is on and that text is not empty. All message parts are decoded
 * from the broadcast's PDUs and joined, and the joined text is then shown in a toast whether or
 * not it matched.
 */
package com.galbero.autoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

public class SMSReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		SharedPreferences prefs = context.getSharedPreferences(Common.VOLUME_PREF, Context.MODE_PRIVATE);
		if (!prefs.getBoolean("SOS_MESSAGE_ENABLE", false)) {
			return;
		}
		String sosMes = prefs.getString("SOS_MESSAGE", "");
		
		if (sosMes.isEmpty()) {
			return;
		}
		//---get the SMS message passed in---
		Bundle bundle = intent.getExtras();        
		SmsMessage[] msgs = null;
		String str = "";            
		if (bundle != null)
		{
			//---retrieve the SMS message received---
			Object[] pdus = (Object[]) bundle.get("pdus");   
			msgs = new SmsMessage[pdus.length];            
			for (int i=0; i<msgs.length; i++){
				msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);                
				// Each part is followed by a newline. With saved text "HELP", the body "HELP now"
				// becomes "HELP now\n" and matches. The match is case-sensitive and must be at the
				// very start.
				str += msgs[i].getMessageBody().toString();
				str += "\n";        
			}
			
			if (str.startsWith(sosMes)) {
				Intent ringIntent = new Intent(context, RingPlayService.class);
				ringIntent.putExtra("SOS_MESSAGE", true);
				context.startService(ringIntent);
			}
			//---display the new SMS message---
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}                           
	}

}
