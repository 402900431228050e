package icg.android.screen;

import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * The orientation the screens of this terminal are shown in, kept in the preferences of the
 * program. The values are those of ActivityInfo, so they can be requested as they are.
 */
public final class ScreenConfiguration {

	public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	public static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	private static final String PREFERENCES = "ScreenConfiguration";
	private static final String ORIENTATION = "Orientation";

	private ScreenConfiguration() {
	}

	/** Keeps the orientation (LANDSCAPE or PORTRAIT) for the next start. */
	public static void persistOrientation(Context context, int orientation) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(ORIENTATION, orientation).apply();
	}
}
