package icg.android.external.module;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;

import java.util.List;

/**
 * Checks that every module the configuration marks as mandatory is installed in the version it
 * asks for, before the POS starts working.
 */
public class ExternalModuleMandatoryCheck {

	public interface OnMandatoryModulesCheckListener {
		/**
		 * checkedOk when every mandatory module is ready; noModuleRequired when there is none;
		 * modulesCheckResult names the modules that are missing or too old.
		 */
		void onMandatoryModulesChecked(boolean checkedOk, boolean noModuleRequired, String modulesCheckResult);
	}

	/**
	 * onlyInstalled checks only that the modules are installed, whatever their version.
	 */
	public void checkMandatoryModules(OnMandatoryModulesCheckListener listener, List<ExternalModule> modules, IConfiguration configuration, boolean onlyInstalled) {
		boolean noModuleRequired = true;
		StringBuilder missing = new StringBuilder();
		for (ExternalModule module : modules) {
			if (!module.isMandatory)
				continue;
			noModuleRequired = false;
			boolean ready = module.isInstalled() && (onlyInstalled || !module.needsUpdate());
			if (!ready) {
				if (missing.length() > 0)
					missing.append(", ");
				missing.append(module.getName());
			}
		}
		String result = missing.length() == 0 ? "" : MsgCloud.getMessage("ExternalModuleNotInstalled") + ": " + missing;
		listener.onMandatoryModulesChecked(missing.length() == 0, noModuleRequired, result);
	}
}
