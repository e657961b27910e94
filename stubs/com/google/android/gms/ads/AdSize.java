// Stand-in for Google's ad size (see AdView): only the banner size that the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
