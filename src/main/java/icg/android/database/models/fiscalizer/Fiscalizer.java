package icg.android.database.models.fiscalizer;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.shop.DaoShop;

import javax.inject.Inject;

/**
 * Fiscalizes the documents of the shop as the fiscal rules of its country ask.
 */
public class Fiscalizer {

    private final IConfiguration configuration;
    private final DaoShop daoShop;

    @Inject
    public Fiscalizer(IConfiguration configuration, DaoShop daoShop) {
        this.configuration = configuration;
        this.daoShop = daoShop;
    }
}
