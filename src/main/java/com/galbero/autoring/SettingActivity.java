/*
 * Hosts the settings screen and copies the user's choices into the Common.VOLUME_PREF file that
 * the receivers and RingPlayService read. Switch changes are written at once in
 * onPreferenceChange, and the SOS text is edited in a dialog. Whenever the screen leaves the
 * foreground, onPause writes the volume bar value and the call switch again. The
 * important-contacts entry opens ListImportantContact, and a banner ad is added three parents
 * above the preference list.
 */
package com.galbero.autoring;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	Preference mImportantContacts;
	SwitchPreference callMode;
	SwitchPreference vibratemode;
	SwitchPreference sosMessageEnable;
	Preference sosMessage;
	Preference mTimeSet;
	/**
	 * One editor serves every write here, and each write is followed by commit, which saves
	 * synchronously.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Copied from the volume bar only in onPause.
	 */
	int currentVol;
	/**
	 * Has no change listener; its value is saved as "volume_values" only in onPause.
	 */
	SeekBarPreference mVolumeBar;
	Context mContext;
	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preference);
		// Create an ad.
		mAdView = new AdView(this);
		mAdView.setAdUnitId(this.getResources().getString(R.string.ad_unit_id));
		mAdView.setAdSize(AdSize.BANNER);

		// The three getParent calls depend on how PreferenceActivity nests its list view.
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.list)
				.getParent().getParent().getParent();
		if (contentView != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentView.addView(mAdView, params);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		
		// Preference widgets save to the default preferences file unless told otherwise, which is
		// why each value is copied here by key into Common.VOLUME_PREF.
		editor = this.getSharedPreferences(Common.VOLUME_PREF, MODE_PRIVATE).edit();
		sosMessageEnable = (SwitchPreference) findPreference("sos_checkbox_preference");
		sosMessageEnable.setOnPreferenceChangeListener(this);
		mVolumeBar = (SeekBarPreference) findPreference("volume_rate");
		callMode = (SwitchPreference) findPreference("call_checkbox_preference");
		callMode.setOnPreferenceChangeListener(this);
		mImportantContacts = findPreference("contact_pref");
		sosMessage = findPreference("sos_message_pref");
		sosMessage
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						showSOSInput();
						// Returning true marks the click as handled.
						return true;
					}
				});

		mContext = this;
		vibratemode = (SwitchPreference) findPreference("vibrate_preference");
		vibratemode.setOnPreferenceChangeListener(this);
		mImportantContacts.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(mContext, ListImportantContact.class);
				startActivity(i);
				return true;
			}
		});

	}

	/**
	 * Pre-fills the dialog with the saved SOS text. OK saves whatever is typed, so saving an empty
	 * text makes SMSReceiver ignore every message.
	 */
	public void showSOSInput() {
		SharedPreferences prefs = this.getSharedPreferences(Common.VOLUME_PREF, MODE_PRIVATE);
		String sosMes = prefs.getString("SOS_MESSAGE", "");
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
 
        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.sos_message));
 
        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.enter_sos_message));
 
        // Setting your own text inside EditText
        final EditText input = new EditText(this);
        input.setText(sosMes);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);
        
        
        alertDialog.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	editor.putString("SOS_MESSAGE", input.getText().toString());
                    	editor.commit();
                    }
                });
 
        alertDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// Cancel leaves the saved SOS text unchanged.
                    	dialog.dismiss();
                    }
                });
        
        alertDialog.show();
	}
	public void showTimePickerDialog() {
		Calendar myCalendar = Calendar.getInstance();
		int hourOfDay = myCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = myCalendar.get(Calendar.MINUTE);

		// The fragment is built with this activity and shown straight away; the hour and minute
		// read above are not passed to it.
		TimePickerFragment fragment = new TimePickerFragment(this);

		fragment.show();
	}

	/**
	 * Save config when the screen is paused
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// getCurrentValue supplies the ring volume index that RingPlayService reads as
		// "volume_values".
		currentVol = mVolumeBar.getCurrentValue();
		editor.putString("ringtone_path", "Mira");
		// The call switch is saved here as well as in onPreferenceChange, so the stored flag
		// matches the switch each time the screen is left.
		editor.putBoolean("enable_important_mode", callMode.isChecked());
		editor.putInt("volume_values", currentVol);
		editor.commit();
	}

	/**
	 * Listener of preference change
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Each switch key maps to a stored key: call_checkbox_preference to enable_important_mode
		// for PhoneStateReceiver, vibrate_preference to enable_vibrate_mode for RingPlayService,
		// and sos_checkbox_preference to SOS_MESSAGE_ENABLE for SMSReceiver. All three are
		// SwitchPreferences, so newValue is cast to Boolean.
		if (preference.getKey().equals("call_checkbox_preference")) {
			editor.putBoolean("enable_important_mode", (Boolean)newValue);
			editor.commit();
		}
		if (preference.getKey().equals("vibrate_preference")) {
			editor.putBoolean("enable_vibrate_mode", (Boolean)newValue);
			editor.commit();
		}
		if (preference.getKey().equals("sos_checkbox_preference")) {
			editor.putBoolean("SOS_MESSAGE_ENABLE", (Boolean)newValue);
			editor.commit();
		}
		// Returning true lets the switch keep its new state.
		return true;
	}
}
