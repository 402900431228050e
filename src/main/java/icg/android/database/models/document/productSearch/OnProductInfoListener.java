package icg.android.database.models.document.productSearch;

import icg.tpv.entities.product.ProductInfo;

import java.util.List;

/**
 * The answers of ProductSearchCloud: the product information the cloud found for a code.
 */
public interface OnProductInfoListener {

    /**
     * Null when nothing matched.
     */
    void onProductInfoFound(ProductInfo productInfo);

    void onProductInfoListFound(List<ProductInfo> productInfoList);

    void onException(Exception exception);
}
