/*
 * Entry point in the view component; Hilt_RoomSelector.inject casts the view's component to this
 * interface and calls injectRoomSelector once per view.
 */
package icg.android.roomSelector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RoomSelector.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface RoomSelector_GeneratedInjector {
  void injectRoomSelector(RoomSelector roomSelector);
}
