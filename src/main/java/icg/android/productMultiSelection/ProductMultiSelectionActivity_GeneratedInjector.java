/*
 * Hilt entry point installed in the activity component; the generated component implements it so
 * that injectProductMultiSelectionActivity fills the @Inject members of a
 * ProductMultiSelectionActivity.
 */
package icg.android.productMultiSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductMultiSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductMultiSelectionActivity_GeneratedInjector {
  void injectProductMultiSelectionActivity(ProductMultiSelectionActivity productMultiSelectionActivity);
}
