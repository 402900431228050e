/*
 * Checks the permission and audits the request, then tries the openers in order: a fiscal printer
 * able to open the drawer, then the configured drawer device by its connection type. The driver
 * connection chooses a model-specific drawer or the provider's own and opens it directly. The
 * printer connection sends the open command on a worker thread and returns to the UI thread with
 * any error. Successful paths go through opened(), which records the opening in the background and
 * finishes the process.
 */
package icg.android.sale.process;

import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.device.DevicesProvider;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.CashDrawerDevice;

/**
 * Opens the cash drawer without a sale (needs permission 62) and records the opening in the cash
 * control: through the fiscal printer when it opens it, the drawer's own driver (connection 7) or
 * the receipt printer (connection 6).
 */
public class OpenCashDrawerProcess extends BaseSaleProcess implements OnCashDrawerListener {

	public static final OpenCashDrawerProcess INSTANCE = new OpenCashDrawerProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (!activity.user.hasPermission(62)) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"));
			cancelProcess();
			return;
		}
		activity.globalAuditManager.audit("SALE - OPEN CASH DRAWER", "", activity.controller.getCurrentDocument());
		// Here the opening counts as done without checking any result from the fiscal printer.
		if (activity.fiscalPrinter != null && activity.fiscalPrinter.behavior.canOpenCashDrawer) {
			activity.fiscalPrinter.openCashDrawer(activity);
			opened();
			return;
		}
		CashDrawerDevice device = DevicesProvider.getCashDrawerDevice();
		// With no drawer device configured, the process cancels without showing a message.
		if (device == null) {
			cancelProcess();
			return;
		}
		// The drawer is instantiated again from the device when its settings have changed or the
		// current instance is not initialized, before either connection path uses it.
		if (device.isModified() || !DevicesProvider.getCashDrawer(activity).isInitialized())
			DevicesProvider.instantiateCashdrawer(device);

		if (device.connection == 7) {
			ICashDrawer cashDrawer;
			// The TPS680 and SUN9 models get their own drivers, and any other model uses the
			// drawer the provider holds.
			if (device.getModel().equals(ResourceGetter.CashDrawer.TPS680.name()))
				cashDrawer = new TPS680CashDrawer(activity);
			else if (device.getModel().equals(ResourceGetter.CashDrawer.SUN9.name()))
				cashDrawer = new SUN9CashDrawer();
			else
				cashDrawer = DevicesProvider.getCashDrawer(activity);
			if (cashDrawer.isInitialized()) {
				// The listener is set before openDrawer so that errors the driver reports reach
				// onException.
				cashDrawer.setOnCashDrawerListener(this);
				cashDrawer.openDrawer();
				opened();
			} else {
				activity.showMessage(MsgCloud.getMessage("Warning"), cashDrawer.getErrorMessage());
				cancelProcess();
			}
		} else if (device.connection == 6) {
			new Thread(() -> {
				PrinterManager printerManager = DevicesProvider.getPrinter(activity);
				String error = null;
				if (printerManager != null && printerManager.isInitialized) {
					PrintResult result = OpenCashDrawer.openCashDrawer(printerManager);
					if (!result.isPrintJobOK())
						error = result.getErrorMessage();
				} else if (printerManager != null)
					error = printerManager.errorMessage;
				// Copied to a local that is never reassigned because the UI lambda can capture
				// only effectively final variables.
				String message = error;
				activity.runOnUiThread(() -> {
					if (message != null) {
						activity.showMessage(MsgCloud.getMessage("Warning"), message);
						cancelProcess();
					} else
						opened();
				});
			}).start();
		} else
			cancelProcess();
	}

	private void opened() {
		// The opening is recorded on a worker thread, and the process finishes without waiting for
		// it.
		new Thread(() -> activity.controller.registerCashdrawerOpening(false)).start();
		finishProcess();
	}

	@Override
	public void onException(String message) {
		// Only shows the driver's message and does not change the state of the process.
		activity.showMessage(MsgCloud.getMessage("Warning"), message);
	}
}
