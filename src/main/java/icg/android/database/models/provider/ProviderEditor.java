/*
 * The @Inject constructor receives the configuration and keeps it in a final field set only once.
 */
package icg.android.database.models.provider;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the providers.
 */
public class ProviderEditor {

    private final IConfiguration configuration;

    @Inject
    public ProviderEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
