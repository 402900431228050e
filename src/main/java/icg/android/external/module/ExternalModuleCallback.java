package icg.android.external.module;

import icg.guice.GuiceActivity;

/**
 * Receives the answers of the external modules.
 */
public interface ExternalModuleCallback {

	/**
	 * One answer of a module to the request with that code. isOk tells whether the module did
	 * what was asked; data holds what it answered, of the type each request gives (a sale result,
	 * a loyalty card ...), and errorMessage what went wrong when it failed.
	 */
	void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity);
}
