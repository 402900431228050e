package icg.android.purchase.logic;

import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.product.PriceList;

import java.util.List;

/**
 * What the PurchaseController tells its screen. Calls come from the controller's worker threads.
 */
public interface PurchaseListener {

	void showLoading();

	void hideLoading();

	void refresh();

	void onDocumentLoaded(Document document);

	void onDocumentChanged(DocumentChangeType changeType, Document document);

	void onDocumentFinalized(boolean success, boolean dbError, String errorMessage);

	void onLineChanged(DocumentChangeType changeType, DocumentLine line);

	void onLineSelectionChanged(DocumentLine selectedLine);

	void onProductFound(ProductLocatorResult locatorResult);

	void onInventoryProductFound(DocumentLine line, FormatStockInfo formatStockInfo);

	void onUnitsSet();

	void onMustEnterSerialNumbers(DocumentLine documentLine);

	void onMustEnterBatchNumbers(DocumentLine documentLine);

	/** The provider has several price lists: the screen asks which one the template order uses. */
	void onMustSelectTemplatePriceList(List<PriceList> priceLists);

	/** An error that stops the current operation. */
	void onException(Exception ex);

	/** An error the purchase survives, such as a product not found. */
	void onWarning(Exception ex);
}
