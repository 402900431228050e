/*
 * Each static method assigns one of the selector's two injected fields directly, which works
 * because those fields are package-private. No argument is checked, so a null is stored as it is.
 */
package icg.android.priceListSelection;

import icg.android.database.models.priceList.PriceListLoader;
import icg.android.database.models.priceList.PriceListLoaderCloud;

/**
 * Writes the selector's injected fields.
 */
public final class PriceListSelector_MembersInjector {
  public static void injectPriceListLoader(PriceListSelector instance, PriceListLoader priceListLoader) {
    instance.priceListLoader = priceListLoader;
  }

  public static void injectPriceListLoaderCloud(PriceListSelector instance, PriceListLoaderCloud priceListLoaderCloud) {
    instance.priceListLoaderCloud = priceListLoaderCloud;
  }
}
