/*
 * Entry point installed in ActivityComponent; injectTableRangeSelectorActivity asks that component
 * to write the injected fields of the given TableRangeSelectorActivity.
 */
package icg.android.tableRangeSelector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TableRangeSelectorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TableRangeSelectorActivity_GeneratedInjector {
  void injectTableRangeSelectorActivity(TableRangeSelectorActivity tableRangeSelectorActivity);
}
