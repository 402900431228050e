/*
 * Entry point that Hilt's view component implements so it can inject a ShopFileFrame; being
 * installed in ViewComponent, injection is done per view.
 */
package icg.android.shop;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ShopFileFrame.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ShopFileFrame_GeneratedInjector {
  void injectShopFileFrame(ShopFileFrame shopFileFrame);
}
