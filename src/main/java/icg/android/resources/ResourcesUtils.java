package icg.android.resources;

import android.content.Context;

/**
 * Finds the application's resources by name, for the art and sounds a screen picks at run time
 * (for example a sound per language).
 */
public final class ResourcesUtils {

	private ResourcesUtils() {
	}

	/**
	 * The id of the resource of the given name and type ("drawable", "raw"...) in the
	 * application's package; 0 when there is none.
	 */
	public static int getResourceId(Context context, String name, String type) {
		if (context == null || name == null || name.isEmpty())
			return 0;
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
