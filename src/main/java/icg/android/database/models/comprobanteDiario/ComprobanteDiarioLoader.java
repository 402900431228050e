package icg.android.database.models.comprobanteDiario;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the daily receipts (comprobante diario) from the cloud.
 */
public class ComprobanteDiarioLoader {

    private final IConfiguration configuration;

    @Inject
    public ComprobanteDiarioLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
