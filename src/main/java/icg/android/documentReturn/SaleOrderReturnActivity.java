package icg.android.documentReturn;

import dagger.hilt.android.AndroidEntryPoint;
import icg.tpv.entities.document.Document;

/**
 * Cancels a sale order ("documentId"): the return screen of the order with every line already
 * moved to the return, since an order is cancelled whole; the user confirms it and refunds what
 * was paid on account. The results are those of the return screen.
 */
@AndroidEntryPoint
public class SaleOrderReturnActivity extends Hilt_SaleOrderReturnActivity {

	@Override
	public void onDocumentsLoaded(Document sourceDocument, Document targetDocument) {
		super.onDocumentsLoaded(sourceDocument, targetDocument);
		runOnUiThread(() -> {
			if (controller.getSourceDocument() != null && !controller.getSourceDocument().getLines().isEmpty())
				controller.returnAllLines(null);
		});
	}
}
