package icg.android.database.models.product;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Builds the products of the catalogue that come from files of other systems (the file import).
 */
public class ExternalProductBuilder {

    private final IConfiguration configuration;

    @Inject
    public ExternalProductBuilder(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
