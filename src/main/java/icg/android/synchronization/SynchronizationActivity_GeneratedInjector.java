/*
 * Entry point installed in the Hilt ActivityComponent; calling injectSynchronizationActivity on
 * that component writes the injected fields of the given SynchronizationActivity.
 */
package icg.android.synchronization;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SynchronizationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SynchronizationActivity_GeneratedInjector {
  void injectSynchronizationActivity(SynchronizationActivity synchronizationActivity);
}
