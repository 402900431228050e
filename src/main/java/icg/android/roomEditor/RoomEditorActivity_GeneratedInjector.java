/*
 * Hilt entry point installed in the activity component. Its single method fills a
 * RoomEditorActivity's injected fields, and Hilt_RoomEditorActivity.inject calls it.
 */
package icg.android.roomEditor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RoomEditorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface RoomEditorActivity_GeneratedInjector {
  void injectRoomEditorActivity(RoomEditorActivity roomEditorActivity);
}
