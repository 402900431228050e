package icg.android.external.module.documentAPI;

/**
 * The intent actions of the document APIs. An API installed under its own package answers the
 * actions under that package ("com.example.api.actions.documentAPI.MODIFY_DOCUMENT"), so two
 * installed APIs never take each other's requests; without a package the shared actions
 * ("icg.actions.documentAPI.MODIFY_DOCUMENT") are used.
 */
public final class DocumentAPIAction {

	private static final String SHARED_PREFIX = "icg.actions.documentAPI";

	private DocumentAPIAction() {
	}

	public static String getActionPrefix(String apkName) {
		if (apkName == null || apkName.trim().isEmpty())
			return SHARED_PREFIX;
		return apkName.trim() + ".actions.documentAPI";
	}

	public static String obtainRightFormattedAction(String apkName, String action) {
		return getActionPrefix(apkName) + "." + action.trim().toUpperCase();
	}
}
