package src.icg.android.hioscreen.activities;

import icg.android.database.models.product.ProductLoader;

/**
 * Writes the field KDSProductDataActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class KDSProductDataActivity_MembersInjector {
  public static void injectProductLoader(KDSProductDataActivity instance, ProductLoader productLoader) {
    instance.productLoader = productLoader;
  }
}
