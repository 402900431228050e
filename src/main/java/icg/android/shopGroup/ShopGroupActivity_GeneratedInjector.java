/*
 * Entry point Hilt's activity component implements to inject a ShopGroupActivity;
 * Hilt_ShopGroupActivity casts its generated component to this interface.
 */
package icg.android.shopGroup;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ShopGroupActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ShopGroupActivity_GeneratedInjector {
  void injectShopGroupActivity(ShopGroupActivity shopGroupActivity);
}
