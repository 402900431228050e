package icg.android.productSizesSelection;

/**
 * Told the size chosen of a product: productName is the product's name with the size's, and
 * productSizeId the size (internal position of the product's sizes).
 */
public interface OnProductSizesSelectorListener {
    void onProductSizeSelected(boolean isCanceled, String productName, int productSizeId, int productId);
}
