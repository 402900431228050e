/*
 * Declares the activity-level injection method for ProductActivity; Hilt_ProductActivity reaches
 * it by casting its component holder's component to this type.
 */
package icg.android.productEditor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductActivity_GeneratedInjector {
  void injectProductActivity(ProductActivity productActivity);
}
