package icg.android.external.module.printer;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.guice.GuiceActivity;

/**
 * A printer module (type 1500): an application that prints for the POS on a printer the POS has
 * no driver for. Its behavior tells the paper it prints on, so the POS can render the receipts
 * as images of that width.
 */
public class PrinterModule extends ExternalModule {

	/**
	 * The paper of the module's printer.
	 */
	public static class PrintInfo {
		public int horizontalDots = 576;
		public int columns = 48;
	}

	private final PrintInfo printInfo = new PrintInfo();

	public PrinterModule() {
		this.moduleType = 1500;
	}

	public PrintInfo getPrintInfo() {
		return printInfo;
	}

	@Override
	public int getRequestCodeBase() {
		return 8000;
	}

	@Override
	protected String getActionPrefix() {
		return "icg.actions.printer";
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		if (!isRequestCodeOfModule(requestCode))
			return false;

		boolean ok = isResultOk(resultCode);
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, ok, !ok && data != null ? data.getStringExtra("ErrorMessage") : null);
		if (requestCode == getRequestCodeBase() + GET_VERSION) {
			if (data != null)
				this.installedVersion = data.getIntExtra("Version", -1);
			result.setResultData(this.installedVersion);
		} else if (requestCode == getRequestCodeBase() + GET_BEHAVIOR && ok && data != null) {
			printInfo.horizontalDots = data.getIntExtra("HorizontalDots", printInfo.horizontalDots);
			printInfo.columns = data.getIntExtra("Columns", printInfo.columns);
			result.setResultData(printInfo);
		}
		return finishCheckResult(callback, result, requestCode, activity, this.moduleType);
	}
}
