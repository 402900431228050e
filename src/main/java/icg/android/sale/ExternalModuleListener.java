package icg.android.sale;

import icg.android.external.module.ExternalModule;

/**
 * Receives the results of an external module (fiscal printer, loyalty, caller app) that a process
 * of the sale screen is waiting for; SaleActivity forwards them by module type.
 */
public interface ExternalModuleListener {
	void onExternalModuleResult(ExternalModule module, int resultCode, int activityResult, boolean success, Object data, String errorMsg);
}
