/*
 * Hilt entry point installed in the activity component; its one method lets that component fill
 * the injectable fields of a ModifiersGroupListActivity with its bindings.
 */
package icg.android.modifiersGroupList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ModifiersGroupListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ModifiersGroupListActivity_GeneratedInjector {
  void injectModifiersGroupListActivity(ModifiersGroupListActivity modifiersGroupListActivity);
}
