package icg.android.timeBilling;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.DaoTimeBilling;

import javax.inject.Inject;

/**
 * Edits the time billing of a product: whether it is sold by time fractions and the minutes of a
 * fraction.
 */
public class TimeBillingEditor {

	private final IConfiguration configuration;
	private final DaoProduct daoProduct;
	private final DaoTimeBilling daoTimeBilling;

	@Inject
	public TimeBillingEditor(IConfiguration configuration, DaoProduct daoProduct, DaoTimeBilling daoTimeBilling) {
		this.configuration = configuration;
		this.daoProduct = daoProduct;
		this.daoTimeBilling = daoTimeBilling;
	}
}
