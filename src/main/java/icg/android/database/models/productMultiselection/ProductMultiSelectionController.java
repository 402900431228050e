package icg.android.database.models.productMultiselection;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoModifiersGroup;
import icg.android.database.services.product.DaoProduct;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.serializable.ESerializationError;

import java.util.List;

import javax.inject.Inject;

/**
 * Selection of several products at once, with their modifier groups.
 */
public class ProductMultiSelectionController {

    private final DaoProduct daoProduct;
    private final DaoModifiersGroup daoModifiersGroup;
    private final IConfiguration configuration;

    @Inject
    public ProductMultiSelectionController(DaoProduct daoProduct, DaoModifiersGroup daoModifiersGroup, IConfiguration configuration) {
        this.daoProduct = daoProduct;
        this.daoModifiersGroup = daoModifiersGroup;
        this.configuration = configuration;
    }

    /**
     * The product with the sizes it can be chosen in: the sizes sold, priced or not, and with
     * purchase formats allowed every active size, purchased ones too.
     */
    public Product getProduct(int productId, boolean purchaseFormatsAllowed) throws ConnectionException {
        Product product = daoProduct.getProduct(productId);
        product.setSizes(purchaseFormatsAllowed ? daoProduct.getProductSizes(productId) : daoProduct.getSaleProductSizesForConsult(productId));
        return product;
    }

    /** The sizes chosen (the first size of each product given) as a ProductSizeList XML of their product and size ids. */
    public String getXmlResponse(List<Product> selection) throws ESerializationError {
        ProductSizeList sizes = new ProductSizeList();
        for (Product product : selection) {
            ProductSize size = new ProductSize();
            size.productId = product.productId;
            size.productSizeId = product.getSizes().get(0).productSizeId;
            sizes.getList().add(size);
        }
        return sizes.serialize();
    }
}
