/*
 * Drives the app's receivers and RingPlayService with real broadcasts under Robolectric. Each test
 * starts with Anna (id 7, important) and Ben (id 8, not important) stored, important mode on, ring
 * volume 5 and the ringer silent. receive sends a broadcast, runs the main looper so receivers
 * act, and then builds the service from whatever start intent they issued. The tests cover an
 * important call ringing, vibrating and restoring the ringer mode, the cases where nothing rings,
 * a restart with no intent, and SOS texts.
 */
package com.galbero.autoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.galbero.autoring.resolver.ImportantContactDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RingTest {
	/** A GSM SMS-DELIVER PDU whose text is "How are you?". */
	private static final byte[] PDU = new BigInteger(
			"07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Settings are written to the file named by Common.VOLUME_PREF; the tests rely on the app
	 * reading them from that file.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(Common.VOLUME_PREF, Context.MODE_PRIVATE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	@Before
	public void setUp() {
		Robolectric.buildContentProvider(TestContactsProvider.class).create(ContactsContract.AUTHORITY);
		// Every media source is reported as 1000 ms long with no preparation delay, so playback
		// can start at once and finish after enough looper time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ImportantContactDB db = new ImportantContactDB(app);
		ListImportantContactTest.store(db, 7, "Anna", "5551234", "true");
		ListImportantContactTest.store(db, 8, "Ben", "5556789", "false");
		db.close();
		// commit writes synchronously, so these values are in place before any broadcast is sent.
		prefs.edit().putBoolean("enable_important_mode", true).putInt("volume_values", 5).commit();
		// A silent ringer is the starting mode that the tests expect the service to restore when
		// it ends.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/** Sends the broadcast and runs the service that it starts, or returns null when none starts. */
	private ServiceController<RingPlayService> receive(Intent broadcast) {
		app.sendBroadcast(broadcast);
		// Idling the main looper delivers the broadcast to the receivers before the queue of
		// started services is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The service is built from the exact intent the receiver started, then created and given
		// one start command with flags 0 and start id 1; null means no service was started.
		return started == null ? null
				: Robolectric.buildService(RingPlayService.class, started).create().startCommand(0, 1);
	}

	private ServiceController<RingPlayService> call(String state, String number) {
		return receive(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
	}

	private boolean rings(String number) {
		ServiceController<RingPlayService> service = call(TelephonyManager.EXTRA_STATE_RINGING, number);
		// A number counts as ringing only if a service started and its mRing is playing.
		return service != null && service.get().mRing.isPlaying();
	}

	@Test
	public void importantCallerRingsUntilTheCallEnds() {
		prefs.edit().putBoolean("enable_vibrate_mode", true).commit();
		ServiceController<RingPlayService> service = call(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(service.get().mRing.isPlaying());
		// 5 is the volume_values stored in setUp, so the ring stream is expected to take its
		// volume from that preference.
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertTrue(shadowOf(vibrator).isVibrating());

		// Switching to normal before the call ends checks that the service restores the mode it
		// found (silent) rather than the current one.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// Off-hook and idle are each expected to start no service and to stop RingPlayService
		// once.
		assertNull(call(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234"));
		assertEquals(RingPlayService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(call(TelephonyManager.EXTRA_STATE_IDLE, "5551234"));
		assertEquals(RingPlayService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertFalse(service.get().mRing.isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void vibrationAndRingerModeEndWithTheServiceAfterTheRingtoneEnds() {
		prefs.edit().putBoolean("enable_vibrate_mode", true).commit();
		ServiceController<RingPlayService> service = call(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// Two seconds is longer than the 1000 ms media length set in setUp, so the ringtone ends
		// by itself; vibration and the ringer mode must still wait for the service's destroy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(service.get().mRing.isPlaying());
		service.destroy();
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void restartWithoutIntentPlaysNothing() {
		RingPlayService service = Robolectric.buildService(RingPlayService.class).create().get();
		// Calls onStartCommand directly with a null intent, as a system restart of the service
		// does; neither player may start.
		service.onStartCommand(null, 0, 1);
		assertFalse(service.mRing.isPlaying());
		assertFalse(service.mediaPlayer.isPlaying());
	}

	@Test
	public void nothingRingsOtherwise() {
		// The cases, in order, are an unknown number, a stored but unimportant contact, volume 0,
		// important mode off, and a ringer already in normal mode; none of them may ring.
		assertFalse(rings("5550000"));
		assertFalse(rings("5556789"));
		prefs.edit().putInt("volume_values", 0).commit();
		assertFalse(rings("5551234"));
		prefs.edit().putInt("volume_values", 5).putBoolean("enable_important_mode", false).commit();
		assertFalse(rings("5551234"));
		prefs.edit().putBoolean("enable_important_mode", true).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		assertFalse(rings("5551234"));
	}

	private ServiceController<RingPlayService> sms(String sosText, boolean enabled) {
		prefs.edit().putString("SOS_MESSAGE", sosText).putBoolean("SOS_MESSAGE_ENABLE", enabled).commit();
		// SMS_RECEIVED with a "pdus" array is the platform's raw incoming-SMS broadcast form.
		return receive(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { PDU }));
	}

	@Test
	public void sosTextPlaysTheSosSound() {
		// "How" is a prefix of the message text, which is expected to count as a match: music goes
		// to its maximum volume, the SOS sound plays, and the text is toasted with a trailing
		// newline.
		RingPlayService service = sms("How", true).get();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(service.mediaPlayer.isPlaying());
		assertEquals("How are you?\n", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherTextsStartNothing() {
		// A text without the SOS word, an empty SOS word, and SOS turned off all start nothing.
		// Only the first of these still shows a toast, which gives one toast in total.
		assertNull(sms("HELP", true));
		assertEquals("How are you?\n", ShadowToast.getTextOfLatestToast());
		assertNull(sms("", true));
		assertNull(sms("How", false));
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
