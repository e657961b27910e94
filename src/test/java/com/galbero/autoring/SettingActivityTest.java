/*
 * Tests SettingActivity's preference screen by driving its list view and dialogs as a user would,
 * then reading the shared preferences file named by Common.VOLUME_PREF. The checks cover the keys
 * that the switches and the volume bar are saved under and that these values are written again
 * when the screen pauses. They also cover the SOS message dialog, the contacts entry and the time
 * picker.
 */
package com.galbero.autoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(Common.VOLUME_PREF, Context.MODE_PRIVATE);

	/** Taps the setting with this key in the screen's list, as a user does. */
	private static void tap(SettingActivity activity, String key) {
		ListView list = activity.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are matched by identity with the preference found by key, and the click goes
			// through the list so that the preference's own click handling runs; an absent key
			// taps nothing.
			if (adapter.getItem(i) == activity.findPreference(key)) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
			}
		}
		// Idling lets posted work, such as showing a dialog, finish before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void switchesSaveUnderTheirReadersKeys() {
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		// Each switch starts off, so one tap turns it on; the keys asserted below are not the
		// preference keys tapped here.
		tap(screen.get(), "call_checkbox_preference");
		tap(screen.get(), "vibrate_preference");
		tap(screen.get(), "sos_checkbox_preference");
		assertTrue(prefs.getBoolean("enable_important_mode", false));
		assertTrue(prefs.getBoolean("enable_vibrate_mode", false));
		assertTrue(prefs.getBoolean("SOS_MESSAGE_ENABLE", false));

		// Clearing the file and then pausing shows that a pause writes enable_important_mode again
		// from the screen's state.
		prefs.edit().clear().commit();
		screen.pause();
		assertTrue(prefs.getBoolean("enable_important_mode", false));
	}

	@Test
	public void volumeIsSavedOnPauseAndShownAgain() {
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		SeekBar bar = seekBar(screen.get());
		AudioManager audio = (AudioManager) screen.get().getSystemService(Context.AUDIO_SERVICE);
		// The bar's maximum should equal the ring stream's maximum, which SeekBarPreference sets
		// when it binds its view.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), bar.getMax());
		bar.setProgress(5);
		// A full pause, stop and destroy, so that the second setup below is a new activity that
		// must read the saved 5 back.
		screen.pause().stop().destroy();
		assertEquals(5, prefs.getInt("volume_values", 0));

		screen = Robolectric.buildActivity(SettingActivity.class).setup();
		assertEquals(5, seekBar(screen.get()).getProgress());
		// As with the switches, clearing the file and then pausing must write volume_values again.
		prefs.edit().clear().commit();
		screen.pause();
		assertEquals(5, prefs.getInt("volume_values", 0));
	}

	private static SeekBar seekBar(SettingActivity activity) {
		ListView list = activity.findViewById(android.R.id.list);
		// getView with no view to reuse binds a fresh row, which runs onBindView and so sets the
		// bar's maximum and progress.
		return activity.findPreference("volume_rate").getView(null, list).findViewById(R.id.seek_bar);
	}

	@Test
	public void sosMessageDialogSavesOnOkOnly() {
		prefs.edit().putString("SOS_MESSAGE", "HELP").commit();
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The text box first shows the stored "HELP". OK saves "SOS"; then Cancel, with "lost"
		// typed, must leave "SOS" stored.
		assertEquals("HELP", typeSosMessage(activity, "SOS", AlertDialog.BUTTON_POSITIVE));
		assertEquals("SOS", prefs.getString("SOS_MESSAGE", null));

		assertEquals("SOS", typeSosMessage(activity, "lost", AlertDialog.BUTTON_NEGATIVE));
		assertEquals("SOS", prefs.getString("SOS_MESSAGE", null));
	}

	/** Opens the SOS message dialog, types the text and presses the button; returns the text shown first. */
	private static String typeSosMessage(SettingActivity activity, String text, int button) {
		tap(activity, "sos_message_pref");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is expected to be the EditText itself.
		EditText input = (EditText) shadowOf(dialog).getView();
		String shown = input.getText().toString();
		input.setText(text);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shown;
	}

	@Test
	public void importantContactsOpensTheList() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(activity, "contact_pref");
		assertEquals(ListImportantContact.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void timePickerShowsTheCurrentTime() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Calendar before = Calendar.getInstance();
		activity.showTimePickerDialog();
		shadowOf(Looper.getMainLooper()).idle();
		Calendar after = Calendar.getInstance();
		ShadowTimePickerDialog picker = shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog());
		// Times are compared in minutes since midnight, so 14:05 is 845. The minute read before
		// the call and the one read after are both accepted, so crossing a minute boundary during
		// the test does not fail it.
		int shown = picker.getHourOfDay() * 60 + picker.getMinute();
		assertTrue(shown == before.get(Calendar.HOUR_OF_DAY) * 60 + before.get(Calendar.MINUTE)
				|| shown == after.get(Calendar.HOUR_OF_DAY) * 60 + after.get(Calendar.MINUTE));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
