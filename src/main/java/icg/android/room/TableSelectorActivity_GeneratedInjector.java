/*
 * Declares the Hilt entry point in the activity component that lets that component fill the fields
 * of a TableSelectorActivity once it exists.
 */
package icg.android.room;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TableSelectorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TableSelectorActivity_GeneratedInjector {
  void injectTableSelectorActivity(TableSelectorActivity tableSelectorActivity);
}
