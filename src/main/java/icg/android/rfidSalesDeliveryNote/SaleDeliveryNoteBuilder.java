package icg.android.rfidSalesDeliveryNote;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.user.User;

import javax.inject.Inject;

/**
 * What the sale delivery note of the products read with RFID is built with: the sale editor, the
 * product locator, the configuration and the seller.
 */
public class SaleDeliveryNoteBuilder {

    private final SaleEditor saleEditor;
    private final ProductLocator productLocator;
    private final IConfiguration configuration;
    private final User user;

    @Inject
    public SaleDeliveryNoteBuilder(SaleEditor saleEditor, ProductLocator productLocator, IConfiguration configuration, User user) {
        this.saleEditor = saleEditor;
        this.productLocator = productLocator;
        this.configuration = configuration;
        this.user = user;
    }
}
