/*
 * Declares the one method that injects an EntitySelector, installed in the activity component;
 * Hilt_EntitySelector casts its component to this type to call it.
 */
package icg.android.erp.Selector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EntitySelector.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface EntitySelector_GeneratedInjector {
  void injectEntitySelector(EntitySelector entitySelector);
}
