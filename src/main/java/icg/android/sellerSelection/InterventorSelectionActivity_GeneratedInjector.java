/*
 * Entry point Hilt installs in the activity component; through injectInterventorSelectionActivity
 * that component fills the fields an InterventorSelectionActivity receives by injection.
 */
package icg.android.sellerSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InterventorSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface InterventorSelectionActivity_GeneratedInjector {
  void injectInterventorSelectionActivity(InterventorSelectionActivity interventorSelectionActivity);
}
