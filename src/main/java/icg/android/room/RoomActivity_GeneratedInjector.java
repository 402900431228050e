/*
 * Declares the Hilt entry point, installed in the activity component, through which that component
 * fills the fields of a RoomActivity.
 */
package icg.android.room;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RoomActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RoomActivity_GeneratedInjector {
  void injectRoomActivity(RoomActivity roomActivity);
}
