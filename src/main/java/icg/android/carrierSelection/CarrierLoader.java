package icg.android.carrierSelection;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;

/**
 * The carrier data of the address selection, built by the activity component from the
 * configuration whose cloud holds the carriers.
 */
public class CarrierLoader {

	private final IConfiguration configuration;

	@Inject
	public CarrierLoader(IConfiguration configuration) {
		this.configuration = configuration;
	}
}
