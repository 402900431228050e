package icg.android.document.ICGDocument;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;

/**
 * Builds the documents exchanged with another ICG program when a sale made there is returned here
 * (see ICGDocumentReturnManager): it takes the shop's configuration (the shop, POS and the
 * external return service set in the shop parameters).
 */
public class ICGDocumentBuilder {

    private final IConfiguration configuration;

    @Inject
    public ICGDocumentBuilder(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }
}
