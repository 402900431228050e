/*
 * Sets RoomSelector.roomLoader directly; load() reads that field to list the rooms.
 */
package icg.android.roomSelector;

import icg.android.database.models.roomEditor.RoomLoader;

/**
 * Writes the selector's injected field.
 */
public final class RoomSelector_MembersInjector {
  public static void injectRoomLoader(RoomSelector instance, RoomLoader roomLoader) {
    instance.roomLoader = roomLoader;
  }
}
