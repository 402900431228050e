/*
 * Entry point in ActivityComponent; injectTableShiftActivity asks that component to write the
 * injected fields of the given TableShiftActivity.
 */
package icg.android.tableShift;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TableShiftActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TableShiftActivity_GeneratedInjector {
  void injectTableShiftActivity(TableShiftActivity tableShiftActivity);
}
