/*
 * Entry point, installed in the activity component, that Hilt_ModifierListActivity.inject() casts
 * the component to and calls to fill a ModifierListActivity.
 */
package icg.android.modifierList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ModifierListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ModifierListActivity_GeneratedInjector {
  void injectModifierListActivity(ModifierListActivity modifierListActivity);
}
