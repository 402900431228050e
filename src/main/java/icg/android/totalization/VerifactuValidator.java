package icg.android.totalization;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.tpv.entities.cloud.VerifactuConfiguration;

/**
 * Checks at start whether the Spanish invoice register (Verifactu) is configured as the fiscal
 * module of the POS and whether its application is installed. A missing application only lets the
 * POS go on billing when the module configured is the test one (FiscalPrinter.VERIFACTU_TEST): the
 * caller then drops the module (isVerifactuRemoved tells the screens that rely on the fiscal
 * module that it was dropped on purpose). With the real module missing, start stops.
 */
public class VerifactuValidator {

	/** True once validate has found a Verifactu module that is configured but not installed and may be dropped. */
	public static volatile boolean isVerifactuRemoved = false;

	public static VerifactuConfiguration validate(ExternalModuleProvider externalModuleProvider, IConfiguration configuration) {
		VerifactuConfiguration result = new VerifactuConfiguration();
		isVerifactuRemoved = false;
		if (externalModuleProvider == null)
			return result;

		boolean onlyTestModules = true;
		boolean installed = false;
		for (ExternalModule module : externalModuleProvider.getModules()) {
			if (module instanceof FiscalPrinter && ((FiscalPrinter) module).isVerifactu()) {
				result.isVerifactuConfigured = true;
				if (module.isInstalled())
					installed = true;
				if (module.apkId != FiscalPrinter.VERIFACTU_TEST)
					onlyTestModules = false;
			}
		}
		result.isVerifactuInstalled = installed;
		result.isBillingAllowed = !result.isVerifactuConfigured || installed || onlyTestModules;

		if (result.isVerifactuConfigured && !result.isVerifactuInstalled && result.isBillingAllowed)
			isVerifactuRemoved = true;
		return result;
	}
}
