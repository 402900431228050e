/*
 * The component installed in the activity scope extends this interface, which lets
 * Hilt_KDSActivity cast the component to it and call injectKDSActivity.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KDSActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KDSActivity_GeneratedInjector {
  void injectKDSActivity(KDSActivity kDSActivity);
}
