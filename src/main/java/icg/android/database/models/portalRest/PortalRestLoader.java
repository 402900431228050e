/*
 * Receives the terminal configuration by injection and keeps it in a final field; the constructor
 * only stores it.
 */
package icg.android.database.models.portalRest;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads data from the restaurant portal.
 */
public class PortalRestLoader {

    private final IConfiguration configuration;

    @Inject
    public PortalRestLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
