/*
 * Finds the launcher activity from the package manager's launch intent instead of naming it, runs
 * it through setup, and checks the titles of the top-level settings in order. The cast to
 * SettingActivity makes the test fail if the launcher is some other activity.
 */
package com.galbero.autoring;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start: opens the launcher activity as a phone does and prints the titles of the
 * settings it shows. Run it with `mvn -q test -Dtest=LauncherTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherShowsTheSettings() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the launch intent's component, so the test follows whichever
		// activity the manifest marks as the launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		PreferenceScreen screen = ((SettingActivity) Robolectric.buildActivity(launcher, launch)
				.setup().get()).getPreferenceScreen();
		List<String> titles = new ArrayList<String>();
		// getPreference reads only direct children, so a preference placed inside a category would
		// appear only as that category's title.
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			titles.add(screen.getPreference(i).getTitle().toString());
			System.out.println(titles.get(i));
		}
		assertEquals(Arrays.asList("Ring for important callers", "Vibrate", "Ring volume",
				"Important contacts", "Play the SOS sound for SOS messages", "SOS message"), titles);
	}
}
