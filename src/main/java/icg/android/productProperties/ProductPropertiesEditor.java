package icg.android.productProperties;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;

/**
 * The data of the product properties screen, from the configuration. The activity component
 * builds it.
 */
public class ProductPropertiesEditor {

	private final IConfiguration configuration;

	@Inject
	public ProductPropertiesEditor(IConfiguration configuration) {
		this.configuration = configuration;
	}
}
