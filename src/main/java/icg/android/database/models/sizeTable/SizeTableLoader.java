/*
 * Stores the injected IConfiguration in a final field; no loading method is defined, so an
 * instance only carries that reference.
 */
package icg.android.database.models.sizeTable;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the size tables from the cloud.
 */
public class SizeTableLoader {

    private final IConfiguration configuration;

    @Inject
    public SizeTableLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
