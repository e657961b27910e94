package com.galbero.autoring;

import android.content.Context;
import android.media.AudioManager;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A seek bar for the ring volume, from 0 to the ring stream's maximum; the value is kept under the
 * preference's key, so the bar shows it again when the screen is opened again.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Kept in step with the stored value by onSetInitialValue and onProgressChanged.
	 */
	private int mCurrentValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.seekbar_preference);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		SeekBar seekBar = view.findViewById(R.id.seek_bar);
		// The bar's range follows this device's ring stream maximum and is read again on every
		// bind.
		seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
		seekBar.setProgress(mCurrentValue);
		// The listener goes on last, so setting the stored progress on a new view does not save it
		// again.
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// Reads the stored value whatever the arguments say, and 0 when nothing is stored yet.
		mCurrentValue = getPersistedInt(0);
	}

	public int getCurrentValue() {
		return mCurrentValue;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every change is saved at once, from the user or from code alike.
		mCurrentValue = progress;
		persistInt(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
