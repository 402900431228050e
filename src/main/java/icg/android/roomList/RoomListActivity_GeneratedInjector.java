/*
 * Entry point installed in the activity component; injectRoomListActivity fills the injected
 * fields of the activity given, the work RoomListActivity_MembersInjector does.
 */
package icg.android.roomList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RoomListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RoomListActivity_GeneratedInjector {
  void injectRoomListActivity(RoomListActivity roomListActivity);
}
