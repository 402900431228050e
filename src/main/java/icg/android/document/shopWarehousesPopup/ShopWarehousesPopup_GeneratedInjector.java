/*
 * Hilt entry point on the view component; Hilt_ShopWarehousesPopup.inject casts its component to
 * this type and calls injectShopWarehousesPopup once, during construction.
 */
package icg.android.document.shopWarehousesPopup;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ShopWarehousesPopup.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ShopWarehousesPopup_GeneratedInjector {
  void injectShopWarehousesPopup(ShopWarehousesPopup shopWarehousesPopup);
}
