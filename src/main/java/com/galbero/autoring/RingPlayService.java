/*
 * Plays an alert for two kinds of start. An SOS start raises the music stream to its maximum and
 * plays a bundled sound. A call start applies only when the ringer is not in normal mode and a
 * volume is saved: it looks up the caller and plays the default ringtone at the saved volume if
 * that contact is marked important. onCreate prepares the player, ringtone, audio manager, saved
 * volume and contact database once. onStartCommand picks a path for each start, and onDestroy
 * stops ringing and vibration, releases the player and writes back the ringer mode.
 * PhoneStateReceiver starts it on ringing and stops it when the call is answered or ends.
 */
package com.galbero.autoring;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.galbero.autoring.resolver.ImportantContactDB;

import java.io.File;

public class RingPlayService extends Service {
	MediaPlayer mediaPlayer;
	/**
	 * Ring stream volume index saved under "volume_values"; 0 means no volume was chosen, so a
	 * call start plays nothing.
	 */
	int volume;
	ImportantContactDB dbQuery;
	private AudioManager myAudioManager;
	boolean isVibrating;
	/**
	 * Set only after mRing.play, and onDestroy uses it to decide whether ringing cleanup and the
	 * ringer-mode write are needed.
	 */
	boolean isRinging;
    Ringtone mRing;
    Vibrator vib;
    /**
     * Stays -1 until a call start records the current mode.
     */
    int previousRingerMode = -1;
    
	public RingPlayService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = MediaPlayer.create(this,
				R.raw.sos_sound);
		isVibrating = false;
		String path = Environment.getExternalStorageDirectory() + "/b.mp3";
	    Uri Sound = Uri.fromFile(new File(path));
	    mRing = RingtoneManager.getRingtone(getApplicationContext(), Settings.System.DEFAULT_RINGTONE_URI);
		myAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		SharedPreferences prefs = this.getSharedPreferences(Common.VOLUME_PREF, MODE_PRIVATE);
		volume = prefs.getInt("volume_values", 0);
		dbQuery = new ImportantContactDB(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart brings no intent, so there is nothing to play.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		// The SOS check comes first, so an SOS start skips the ringer-mode, volume and contact
		// checks.
		boolean isSOS = intent.getBooleanExtra("SOS_MESSAGE", false);

		if (isSOS) {
			
			// Flag 0 changes the volume without showing UI or playing a sound.
			myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, myAudioManager.getStreamMaxVolume(AudioManager
			        .STREAM_MUSIC), 0);

			mediaPlayer.start();

			return super.onStartCommand(intent, flags, startId);
		}
		
		// The ringer mode is kept in previousRingerMode so onDestroy can put it back.
		previousRingerMode = myAudioManager.getRingerMode();
		// The phone already rings normally
		if (previousRingerMode == AudioManager.RINGER_MODE_NORMAL) {
			return START_STICKY_COMPATIBILITY;
		}
		// This value was read in onCreate, so it reflects the setting when the service instance
		// was created.
		if (volume == 0) {
			return START_STICKY_COMPATIBILITY;
		}
	      

		
		// Using the ring stream makes the ringtone follow the ring volume set further down.
		mRing.setStreamType(AudioManager.STREAM_RING);
		String phoneNumber = intent.getStringExtra("number");
		// Uri.encode keeps characters such as '+' in the number intact in the path. PhoneLookup
		// matches the number to a contact, and the first row's _ID is that contact's ID, the same
		// kind of ID that ListImportantContact saves as original_contact_id.
		Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		Cursor cur = this.getContentResolver().query(lookupUri, new String[]{ ContactsContract.PhoneLookup._ID }, null, null, null);  
		// Callers that are not in the contacts are never important
		if (cur == null || !cur.moveToFirst()) {
			if (cur != null) {
				cur.close();
			}
			return START_STICKY_COMPATIBILITY;
		}
		long contactId = cur.getLong(0);
		cur.close();

		if (dbQuery.isImportant(contactId)) {
			this.getContentResolver().query(lookupUri, new String[]{ ContactsContract.PhoneLookup._ID }, null, null, null);  
	    	SharedPreferences prefs = this.getSharedPreferences(Common.VOLUME_PREF, MODE_PRIVATE);
	    	// Volume and vibrate are read again because a running instance can serve several
	    	// starts while the settings screen changes them.
	    	volume = prefs.getInt("volume_values", 0);
	    	isVibrating = prefs.getBoolean("enable_vibrate_mode", false);
		    // For a saved volume of 5, the ring stream index is set to 5 before the ringtone
		    // starts.
		    myAudioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
		    int result = super.onStartCommand(intent, flags, startId);
		    if (mRing != null) {
		    	mRing.play();
		    	isRinging = true;
		    	if (isVibrating) {
			        vib = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			        // The first value is a delay and then on and off times alternate, so this
			        // gives 500 ms pauses and 500 ms buzzes. Repeat index 0 loops the pattern
			        // until onDestroy cancels it.
			        long[] pattern = {500,500,500,500,500,500,500,500,500,500};
			        vib.vibrate(pattern, 0);
			    }
		    }
		   	// Returns the start mode that Service gives by default.
		   	return result;
		  } 
		return START_STICKY_COMPATIBILITY;
	}

		

	/**
	 * Release resource
	 */
	@Override
	public void onDestroy() {
		// Cleanup and the ringer-mode restore happen once the ringtone was started, even if it has
		// already ended; vib is only set when vibration started.
		if (isRinging) {
			if (isVibrating) {
				vib.cancel();
			}
			mRing.stop();
			myAudioManager.setRingerMode(previousRingerMode);
		}
		// The player is released on every destroy, whether or not an SOS sound played.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

}
