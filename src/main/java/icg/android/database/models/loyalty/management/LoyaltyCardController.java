/*
 * Receives through injection what a sale needs to handle loyalty cards: the card editor that
 * writes cards to the cloud, the sale editor, the line builder, the product and price DAOs, and
 * the configuration. The constructor only stores them.
 */
package icg.android.database.models.loyalty.management;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;

import javax.inject.Inject;

/**
 * The loyalty cards sold or charged in a sale.
 */
public class LoyaltyCardController {

    /**
     * Each of the six collaborators is final and set once by the constructor, so a controller
     * keeps the same instances for its whole life.
     */
    private final LoyaltyCardEditor loyaltyCardEditor;
    private final SaleEditor saleEditor;
    private final LineBuilder lineBuilder;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final IConfiguration configuration;

    @Inject
    public LoyaltyCardController(LoyaltyCardEditor loyaltyCardEditor, SaleEditor saleEditor, LineBuilder lineBuilder, DaoProduct daoProduct, DaoPrices daoPrices, IConfiguration configuration) {
        this.loyaltyCardEditor = loyaltyCardEditor;
        this.saleEditor = saleEditor;
        this.lineBuilder = lineBuilder;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.configuration = configuration;
    }
}
