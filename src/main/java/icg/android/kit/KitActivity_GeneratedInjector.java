/*
 * Entry point on the activity component through which the inject of Hilt_KitActivity hands over
 * the activity so its fields are filled.
 */
package icg.android.kit;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KitActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KitActivity_GeneratedInjector {
  void injectKitActivity(KitActivity kitActivity);
}
