/*
 * Keeps the injected terminal configuration as its only state, set once by the constructor.
 */
package icg.android.database.models.measuringFormat;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the measuring formats from the cloud.
 */
public class MeasuringFormatLoader {

    private final IConfiguration configuration;

    /**
     * Built by dependency injection.
     */
    @Inject
    public MeasuringFormatLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
