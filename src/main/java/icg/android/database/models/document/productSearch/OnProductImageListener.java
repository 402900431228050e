package icg.android.database.models.document.productSearch;

/**
 * The answer of ProductImageSearch: where the cloud keeps the image of a product size; null
 * when it has none or cannot be asked.
 */
public interface OnProductImageListener {

    void onProductPathImageLoaded(int productId, int productSizeId, String imagePath);

    /** The image could not be looked for. */
    void onException(Exception ex);
}
