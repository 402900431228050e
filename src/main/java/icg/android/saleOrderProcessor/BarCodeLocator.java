package icg.android.saleOrderProcessor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;

import javax.inject.Inject;

/**
 * Finds the product of a scanned bar code for the sale order processor.
 */
public class BarCodeLocator {

	private final DaoProduct daoProduct;
	private final IConfiguration configuration;

	@Inject
	public BarCodeLocator(DaoProduct daoProduct, IConfiguration configuration) {
		this.daoProduct = daoProduct;
		this.configuration = configuration;
	}
}
