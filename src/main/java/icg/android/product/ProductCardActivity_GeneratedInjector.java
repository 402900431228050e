/*
 * Entry point in the activity component through which Hilt_ProductCardActivity hands over a
 * ProductCardActivity to have its fields injected.
 */
package icg.android.product;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductCardActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductCardActivity_GeneratedInjector {
  void injectProductCardActivity(ProductCardActivity productCardActivity);
}
