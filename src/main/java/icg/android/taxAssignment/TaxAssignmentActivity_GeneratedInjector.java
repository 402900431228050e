/*
 * Entry point in the activity component; Hilt_TaxAssignmentActivity.inject() casts the component
 * to it and calls injectTaxAssignmentActivity once.
 */
package icg.android.taxAssignment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TaxAssignmentActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TaxAssignmentActivity_GeneratedInjector {
  void injectTaxAssignmentActivity(TaxAssignmentActivity taxAssignmentActivity);
}
