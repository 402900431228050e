/*
 * Hilt entry point in the activity component; Hilt_PosListActivity casts the component to it to
 * inject PosListActivity's fields.
 */
package icg.android.posList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PosListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PosListActivity_GeneratedInjector {
  void injectPosListActivity(PosListActivity posListActivity);
}
