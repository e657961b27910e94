/*
 * Names the shared preferences file read and written across the app.
 */
package com.galbero.autoring;

public class Common {
	public static final String VOLUME_PREF = "volume_prefs";
}
