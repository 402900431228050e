/*
 * Entry point installed in the activity component through which a ContainerChangeActivity gets its
 * fields injected; Hilt_ContainerChangeActivity.inject casts the component to it.
 */
package icg.android.containerChange;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ContainerChangeActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ContainerChangeActivity_GeneratedInjector {
  void injectContainerChangeActivity(ContainerChangeActivity containerChangeActivity);
}
