/*
 * Lets the seller pick the sale's customer in the customer selection screen and, when the frame
 * shows a customer panel, fills that panel from a summary loaded from the sales service. execute
 * checks the return rule and audits the step. It then hands off to the static selectCustomer,
 * which other callers can use with their own callbacks. The customer load and the summary fetch
 * both block, so they run on worker threads and post their results back with runOnUiThread.
 */
package icg.android.sale.process;

import android.app.Activity;
import android.content.Intent;

import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.controls.customerInfoControl.CustomerInfoControl;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerSummary;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;

/**
 * The customer of the sale: chosen in the customer screen (execute), and its panel with its
 * figures, most bought products and last sales (showCustomerInfo).
 */
public class CustomerInfoProcess extends BaseSaleProcess {

	public static final CustomerInfoProcess INSTANCE = new CustomerInfoProcess();
	private static final int REQUEST_CUSTOMER = 9104;
	private static final int LAST_SALES = 3;
	private static final int TOP_PRODUCTS = 10;

	/**
	 * Receives the fully loaded customer; having a single method lets callers pass a lambda.
	 */
	public interface CustomerCallback {
		void onCustomer(Customer customer);
	}

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		// On a return where the customer may not change, the process ends here, before the screen
		// opens or anything is audited.
		if (!activity.controller.allowChangeCustomerOnReturn()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DontAllowChangeCustomerOnReturn"));
			cancelProcess();
			return;
		}
		activity.globalAuditManager.audit("SALE - CUSTOMER SELECTION", "", activity.controller.getCurrentDocument());
		// setCustomer runs before the panel is filled because showCustomerInfo reads the customer
		// from the current document's header.
		selectCustomer(activity, customer -> {
			activity.controller.setCustomer(customer);
			if (activity.getFrame().showCustomerInfoControl())
				showCustomerInfo(activity);
			finishProcess();
		}, this::cancelProcess);
	}

	/** Opens the customer screen; the customer chosen comes loaded to the callback. */
	public static void selectCustomer(SaleActivity activity, CustomerCallback onCustomer, Runnable onCancel) {
		// The listener is registered before startActivityForResult so that it receives this
		// result, and it unregisters itself first so that it handles only this selection.
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			// A result other than OK, a null intent, or a missing or non-positive id all count as
			// a cancellation.
			int customerId = resultCode == Activity.RESULT_OK && data != null ? data.getIntExtra("customerId", 0) : 0;
			if (customerId <= 0) {
				onCancel.run();
				return;
			}
			activity.showProgressDialog(MsgCloud.getMessage("Loading"));
			// loadCustomerSynch blocks, so it runs on a worker thread while the progress dialog
			// stays up until the UI thread hides it.
			new Thread(() -> {
				Customer customer = activity.customerLoader.loadCustomerSynch(customerId);
				activity.runOnUiThread(() -> {
					activity.hideProgressDialog();
					// A load that returns null cancels instead of passing a missing customer on.
					if (customer != null)
						onCustomer.onCustomer(customer);
					else
						onCancel.run();
				});
			}).start();
		};
		Intent intent = new Intent(activity, CustomerSelectionActivity.class);
		// The current service type is passed to the selection screen as an extra.
		intent.putExtra("serviceTypeId", activity.serviceTypeManager.currentServiceTypeId);
		activity.startActivityForResult(intent, REQUEST_CUSTOMER);
	}

	/** Fills the customer panel of the frame with the figures of the sale's customer. */
	public void showCustomerInfo(SaleActivity activity) {
		// Stored so that the process holds the activity even when this method is called directly
		// rather than through execute.
		this.activity = activity;
		CustomerInfoControl control = activity.getFrame().getCustomerInfoControl();
		Document document = activity.controller.getCurrentDocument();
		// Without a panel, a document or a customer on the document header, nothing is shown.
		if (control == null || document == null || document.getHeader().getCustomer() == null)
			return;
		Customer customer = document.getHeader().getCustomer();
		new Thread(() -> {
			try {
				DocumentFilter filter = new DocumentFilter();
				filter.setContactId(customer.customerId);
				filter.shopId = activity.configuration.getShop().shopId;
				// The summary is fetched synchronously on this worker thread, filtered by the
				// customer and the shop.
				CustomerSummary summary = new SalesService(activity.configuration.getLocalConfiguration()).loadCustomerSummarySync(filter, LAST_SALES, TOP_PRODUCTS);
				activity.runOnUiThread(() -> {
					control.setDataSource(customer, summary.getIndicators(), summary.getTopProductList().getList(), summary.getSalesList().list, activity.configuration);
					control.setVisible(true);
				});
			} catch (Exception e) {
				activity.runOnUiThread(() -> {
					control.setDataSource(customer, null, null, null, activity.configuration);
					control.setVisible(true);
				});
			}
		}).start();
	}
}
