/*
 * Created by the injector: the constructor stores the given configuration in a final field that
 * never changes afterwards.
 */
package icg.android.database.models.provider;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the providers from the cloud.
 */
public class ProviderLoader {

    private final IConfiguration configuration;

    @Inject
    public ProviderLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
