package icg.android.shop;

import icg.android.database.models.shop.ShopEditor;
import icg.android.external.dynamic.DynamicProvider;

/**
 * Writes the fields ShopActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class ShopActivity_MembersInjector {
  public static void injectShopEditor(ShopActivity instance, ShopEditor shopEditor) {
    instance.shopEditor = shopEditor;
  }

  public static void injectDynamicProvider(ShopActivity instance, DynamicProvider dynamicProvider) {
    instance.dynamicProvider = dynamicProvider;
  }
}
