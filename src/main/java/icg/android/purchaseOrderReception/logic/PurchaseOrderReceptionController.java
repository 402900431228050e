package icg.android.purchaseOrderReception.logic;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.product.DaoProduct;
import icg.android.purchase.logic.PurchaseProductLocator;

/**
 * The data of the purchase order reception screen: the product locator of purchases, the products
 * of the database, the cloud document loader the orders come from and the user. The activity
 * component builds it.
 */
public class PurchaseOrderReceptionController {

	private final IConfiguration configuration;
	private final PurchaseProductLocator productLocator;
	private final DaoProduct daoProduct;
	private final CloudDocumentLoader cloudDocumentLoader;
	private final User user;

	@Inject
	public PurchaseOrderReceptionController(IConfiguration configuration, PurchaseProductLocator productLocator, DaoProduct daoProduct, CloudDocumentLoader cloudDocumentLoader, User user) {
		this.configuration = configuration;
		this.productLocator = productLocator;
		this.daoProduct = daoProduct;
		this.cloudDocumentLoader = cloudDocumentLoader;
		this.user = user;
	}
}
