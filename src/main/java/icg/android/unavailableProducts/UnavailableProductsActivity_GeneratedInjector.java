/*
 * Hilt entry point installed in the activity component. Hilt_UnavailableProductsActivity calls its
 * one method to fill the injectable fields of an UnavailableProductsActivity.
 */
package icg.android.unavailableProducts;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = UnavailableProductsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface UnavailableProductsActivity_GeneratedInjector {
  void injectUnavailableProductsActivity(UnavailableProductsActivity unavailableProductsActivity);
}
