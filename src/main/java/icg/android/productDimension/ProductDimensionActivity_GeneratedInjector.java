/*
 * Hilt entry point in the activity component, whose method fills the injected fields of a
 * ProductDimensionActivity.
 */
package icg.android.productDimension;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Links this entry point to the activity class it was generated from.
 */
@OriginatingElement(
    topLevelClass = ProductDimensionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductDimensionActivity_GeneratedInjector {
  void injectProductDimensionActivity(ProductDimensionActivity productDimensionActivity);
}
