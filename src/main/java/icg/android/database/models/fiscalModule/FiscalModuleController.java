/*
 * Receives the terminal configuration through injection and stores it in a final field; the class
 * declares nothing else.
 */
package icg.android.database.models.fiscalModule;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * The fiscal module of the terminal.
 */
public class FiscalModuleController {

    private final IConfiguration configuration;

    @Inject
    public FiscalModuleController(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
