/*
 * Entry point installed in the activity component whose one method fills the @Inject fields of
 * ProductDepositSelectionActivity; the activity's base class calls it from inject().
 */
package icg.android.productDepositSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductDepositSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductDepositSelectionActivity_GeneratedInjector {
  void injectProductDepositSelectionActivity(ProductDepositSelectionActivity productDepositSelectionActivity);
}
