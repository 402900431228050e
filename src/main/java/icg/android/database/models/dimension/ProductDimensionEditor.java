package icg.android.database.models.dimension;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;

import javax.inject.Inject;

/**
 * Edits the dimensions of the products, with their families, prices and barcodes.
 */
public class ProductDimensionEditor {

    private final IConfiguration configuration;
    private final DaoProduct daoProduct;
    private final DaoFamily daoFamily;
    private final DaoPrices daoPrices;
    private final DaoBarCode daoBarCode;

    @Inject
    public ProductDimensionEditor(IConfiguration configuration, DaoProduct daoProduct, DaoFamily daoFamily, DaoPrices daoPrices, DaoBarCode daoBarCode) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        this.daoFamily = daoFamily;
        this.daoPrices = daoPrices;
        this.daoBarCode = daoBarCode;
    }
}
