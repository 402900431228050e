package icg.android.document.labelsPrinterPopup;

import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;

public interface OnProductLabelsPrintingPopupListener {

	/** The choices to print the labels with, or canceled true when the popup was closed. */
	void onProductLabelsPrintingPopupResult(ProductLabelPrintingConfiguration configuration, boolean canceled);
}
