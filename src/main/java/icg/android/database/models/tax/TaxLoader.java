/*
 * Keeps the configuration given by injection in a final field, set once in the constructor.
 */
package icg.android.database.models.tax;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the taxes from the cloud.
 */
public class TaxLoader {

    private final IConfiguration configuration;

    @Inject
    public TaxLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
