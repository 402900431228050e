/*
 * Entry point Hilt's activity component implements to inject a ShopListActivity;
 * Hilt_ShopListActivity casts its generated component to this interface.
 */
package icg.android.shopList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ShopListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ShopListActivity_GeneratedInjector {
  void injectShopListActivity(ShopListActivity shopListActivity);
}
