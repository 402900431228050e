package icg.android.database.models.tax;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Inject;

/**
 * Edits the taxes.
 */
public class TaxEditor {

    private final IConfiguration configuration;
    private final DaoTax daoTax;

    @Inject
    public TaxEditor(IConfiguration configuration, DaoTax daoTax) {
        this.configuration = configuration;
        this.daoTax = daoTax;
    }
}
