/*
 * Static setter for the selector's productSizeLoader field: the loader is assigned as given, so
 * null leaves the field null.
 */
package icg.android.productSizesSelection;

import icg.android.database.models.productSize.ProductSizeLoader;

/**
 * Writes the selector's injected fields.
 */
public final class ProductSizesSelector_MembersInjector {
  public static void injectProductSizeLoader(ProductSizesSelector instance, ProductSizeLoader productSizeLoader) {
    instance.productSizeLoader = productSizeLoader;
  }
}
