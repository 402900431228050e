package icg.android.document.productSelector;

import icg.tpv.entities.document.DocumentLine;

public interface OnLastSalesViewerListener {

	/** A line of one of the customer's last sales was touched, to sell it again. */
	void onDocumentLineSelected(DocumentLine documentLine);
}
