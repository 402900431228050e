package icg.android.posSituations;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;

/**
 * The data of the terminal situations screen, from the configuration. The activity component
 * builds it.
 */
public class PosSituationsController {

	private final IConfiguration configuration;

	@Inject
	public PosSituationsController(IConfiguration configuration) {
		this.configuration = configuration;
	}
}
