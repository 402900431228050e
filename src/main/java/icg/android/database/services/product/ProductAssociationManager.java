package icg.android.database.services.product;

import icg.android.database.models.configuration.IConfiguration;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.ProductAssociation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Builds the lines of the products associated with a product size (ProductAssociation): selling
 * the size adds them to the sale. An association gives the units to add, either for each unit of
 * the line sold (units application method 1) or as a fixed amount, and whether they are charged
 * at their price list price or given free.
 */
public class ProductAssociationManager {

    private static final int UNITS_PER_UNIT_SOLD = 1;

    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final IConfiguration configuration;

    @Inject
    public ProductAssociationManager(DaoProduct daoProduct, DaoPrices daoPrices, IConfiguration configuration) {
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.configuration = configuration;
    }

    /**
     * The lines to add to the sale for the products associated with the size of parentLine, in
     * the order they are stored, priced with the given price list (the sale's one when it is 0);
     * an empty list when it has none.
     */
    public List<DocumentLine> applyAssociatedProducts(int priceListId, Document document, DocumentLine parentLine) throws ConnectionException {
        List<DocumentLine> lines = new ArrayList<>();
        if (priceListId <= 0)
            priceListId = document.getHeader().priceListId;

        for (ProductAssociation association : daoProduct.getAssociatedProducts(parentLine.productSizeId)) {
            int productSizeId = association.getAssociatedProductSizeId();
            int productId = daoProduct.getProductIdFromProductSize(productSizeId);

            DocumentLine line = new DocumentLine();
            line.productId = productId;
            line.productSizeId = productSizeId;
            line.priceListId = priceListId;
            line.serviceTypeId = parentLine.serviceTypeId;
            line.warehouseId = configuration.getSaleWarehouseId();
            line.setProductName(daoProduct.getFullProductName(productId));

            double units = association.getUnits();
            if (association.getUnitsApplicationMethod() == UNITS_PER_UNIT_SOLD)
                units = units * parentLine.getUnits();
            line.setUnits(units);

            BigDecimal price = BigDecimal.ZERO;
            if (association.isHasPrice()) {
                Price listPrice = daoPrices.getPrice(priceListId, productSizeId);
                if (listPrice != null && listPrice.getPrice() != null)
                    price = listPrice.getPrice();
            }
            line.setPrice(price);

            lines.add(line);
        }
        return lines;
    }
}
