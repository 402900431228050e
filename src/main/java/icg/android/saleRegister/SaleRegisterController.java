package icg.android.saleRegister;

import icg.android.database.models.document.documentLoader.LocalDocumentLoader;

import javax.inject.Inject;

/**
 * The register of one sale (a table's sale), as the sale in this terminal's database holds it.
 */
public class SaleRegisterController {

	private final LocalDocumentLoader localDocumentLoader;

	@Inject
	public SaleRegisterController(LocalDocumentLoader localDocumentLoader) {
		this.localDocumentLoader = localDocumentLoader;
	}
}
