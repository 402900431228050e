/*
 * Entry point in the activity component through which a ShopActivity receives its injected fields.
 */
package icg.android.shop;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Ties this entry point to ShopActivity.
 */
@OriginatingElement(
    topLevelClass = ShopActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ShopActivity_GeneratedInjector {
  /**
   * Called with the activity to fill its fields.
   */
  void injectShopActivity(ShopActivity shopActivity);
}
