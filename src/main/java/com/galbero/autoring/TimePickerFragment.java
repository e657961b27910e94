package com.galbero.autoring;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * A time picker dialog set to the current time.
 */
public class TimePickerFragment extends DialogFragment {
	/**
	 * Used only by show(); the dialog itself is built on getActivity().
	 */
	private Activity activity;

	/** Used by the system when it recreates the dialog. */
	public TimePickerFragment() {
	}

	public TimePickerFragment(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		show(activity.getFragmentManager(), "timePicker");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		// The 12-hour or 24-hour display follows the device setting.
		return new TimePickerDialog(getActivity(), null, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
	}
}
