package icg.android.external.module.fiscalprinter;

import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import javax.inject.Inject;

/**
 * Readies a document made out of another one (a return, an invoice of a sale) before the fiscal
 * module registers it: its amounts are checked, and each line and modifier carries the reference
 * of its product, which documents read from the cloud lack.
 */
public class FiscalPrinterHelper {

	private final DaoProduct daoProduct;
	private final SaleEditor saleEditor;

	@Inject
	public FiscalPrinterHelper(DaoProduct daoProduct, SaleEditor saleEditor) {
		this.daoProduct = daoProduct;
		this.saleEditor = saleEditor;
	}

	public void prepareDocumentBeforeSendToFiscalPrinter(Document document) {
		saleEditor.checkDocumentAmounts(document);
		for (DocumentLine line : document.getLines())
			setProductReference(line);
	}

	private void setProductReference(DocumentLine line) {
		if ((line.productReference == null || line.productReference.isEmpty()) && line.productId > 0) {
			try {
				line.productReference = daoProduct.getProductReferenceFromProduct(line.productId);
			} catch (Exception e) {
				// the line goes without a reference, as it came
			}
		}
		for (DocumentLine modifier : line.getModifiers())
			setProductReference(modifier);
	}
}
