package icg.android.kit;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;

/**
 * The data of the kit screen: the configuration and the products of the database the kit is made
 * of. The activity component builds it.
 */
public class KitController {

	private final IConfiguration configuration;
	private final DaoProduct daoProduct;

	@Inject
	public KitController(IConfiguration configuration, DaoProduct daoProduct) {
		this.configuration = configuration;
		this.daoProduct = daoProduct;
	}
}
