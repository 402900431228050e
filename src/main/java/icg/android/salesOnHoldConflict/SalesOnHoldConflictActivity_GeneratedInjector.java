/*
 * Installed in the activity component, which therefore implements this method;
 * Hilt_SalesOnHoldConflictActivity casts the component to this interface to inject
 * SalesOnHoldConflictActivity.
 */
package icg.android.salesOnHoldConflict;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SalesOnHoldConflictActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SalesOnHoldConflictActivity_GeneratedInjector {
  void injectSalesOnHoldConflictActivity(SalesOnHoldConflictActivity salesOnHoldConflictActivity);
}
