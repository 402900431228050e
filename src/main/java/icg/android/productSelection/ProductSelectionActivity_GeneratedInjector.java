/*
 * Hilt entry point in the activity component through which Hilt injects a
 * ProductSelectionActivity; its single method fills every injected field of the activity passed
 * in.
 */
package icg.android.productSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductSelectionActivity_GeneratedInjector {
  void injectProductSelectionActivity(ProductSelectionActivity productSelectionActivity);
}
