package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Inject;

/**
 * The taxes of the products as the sale screens are given them: those of the product, or the
 * shop's default ones, for the service type of the sale.
 */
public class TaxesManager {

    private final IConfiguration configuration;
    private final DaoTax daoTax;
    private final ServiceTypeManager serviceTypeManager;

    @Inject
    public TaxesManager(IConfiguration configuration, DaoTax daoTax, ServiceTypeManager serviceTypeManager) {
        this.configuration = configuration;
        this.daoTax = daoTax;
        this.serviceTypeManager = serviceTypeManager;
    }
}
