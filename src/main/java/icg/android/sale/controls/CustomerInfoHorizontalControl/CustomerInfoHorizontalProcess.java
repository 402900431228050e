/*
 * Loads and shows the customer popup for the customer of the current sale document, through the
 * shared INSTANCE. execute stores the activity, then either shows the popup or cancels when the
 * document has no customer. showCustomerInfo loads the indicators and the last three sales on a
 * background thread and hands them to the popup on the UI thread. A second thread then fetches
 * product images for those sales' lines.
 */
package icg.android.sale.controls.CustomerInfoHorizontalControl;

import android.graphics.Bitmap;

import icg.android.document.DocumentActivity;
import icg.android.sale.model.customerSales.CustomerSalesModel;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.List;

public class CustomerInfoHorizontalProcess extends BaseSaleProcess {

	public static CustomerInfoHorizontalProcess INSTANCE = new CustomerInfoHorizontalProcess();
	private DocumentActivity activity;
	private CustomerSalesModel customerSalesModel;
	private CustomerInfoHorizontalControl customerInfoHorizontalControl;
	
	public void execute(DocumentActivity documentActivity) {
		activity = documentActivity;
		
		executeCustomerProcess();
	}

	private void executeCustomerProcess() {

		if (activity.getCurrentDocument().getHeader().getCustomer() != null)
			showCustomerInfo(activity);
		else
			cancelProcess();
	}

	public void showCustomerInfo(DocumentActivity documentActivity) {
		
		// Created once, with the configuration of the first activity passed in; later calls reuse
		// it.
		if (customerSalesModel == null)
			customerSalesModel = new CustomerSalesModel(documentActivity.configuration);
		
		new Thread(() -> {

			Document currentDoc = documentActivity.getCurrentDocument();
			// Checked again on the worker thread, so a document without a customer cancels here
			// too.
			if (currentDoc.getHeader().getCustomer() != null) {

				customerInfoHorizontalControl = documentActivity.customerInfoHorizontalControl;
			
				final int customerId = currentDoc.getHeader().getCustomer().customerId;
				// Storing the id before loading marks this customer as the one held. If the popup
				// already holds it, the process only finishes on the UI thread, without loading
				// again or calling show.
				if (customerInfoHorizontalControl.getCustomerId() != customerId) {
					customerInfoHorizontalControl.setCustomerId(customerId);

					try {
						CustomerIndicators indicators = customerSalesModel.loadCustomerIndicators(customerId);
						List<Document> lastSales = customerSalesModel.loadLastCustomerSales(customerId, 3);

						// Setting data and showing touch views, so they run on the UI thread; the
						// loads above stay on the worker.
						documentActivity.runOnUiThread(() -> {
							customerInfoHorizontalControl.setDataSource(currentDoc.getHeader().getCustomer(), indicators,
									lastSales, documentActivity.configuration);
							customerInfoHorizontalControl.show();
							this.finishProcess();
						});

						// Set on the worker thread, possibly before the posted runnable has run,
						// so the image thread started next already sees the popup as visible.
						customerInfoHorizontalControl.isVisible = true;
						setImagesTolines(lastSales);

					} catch (final Exception ex) {
						// Nothing was loaded, so the next call for this customer loads again.
						customerInfoHorizontalControl.setCustomerId(-1);
						documentActivity.runOnUiThread(() -> documentActivity.showMessage(MsgCloud.getMessage("Warning"),
								ex.getMessage()));
						this.cancelProcess();
					}
				} else {
					documentActivity.runOnUiThread(() -> finishProcess());
				}

			} else
				cancelProcess();
		}).start();
	}
	
	/**
	 * Uses the activity field set by execute. Each line with productSizeId > 0 is fetched while
	 * isVisible holds. A null image or a ConnectionException skips only that line, and each image
	 * is handed to the popup on the UI thread.
	 */
	private void setImagesTolines(List<Document> documentList) {
		new Thread(() -> {
			for (Document document : documentList) {
				for (DocumentLine line : document.getLines())
								
					// images are only loaded while the popup is visible
					if (customerInfoHorizontalControl.isVisible && line.productSizeId > 0) {
						try {
							final Bitmap image = activity.productImageLoader.getImage(line.productSizeId, line.productId, activity);
							if (image != null)
								activity.runOnUiThread(() -> customerInfoHorizontalControl.setDocLineImaqe(line.docLineId, image));
							
						} catch (ConnectionException ex) {
							//do nothing
						}
					}
			}
		}).start();				
	}
}
