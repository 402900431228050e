package src.icg.android.hioscreen.activities.hioscreen;

import icg.android.database.services.room.DaoRoom;

/**
 * Writes the controller's injected field after the component has built it.
 */
public final class KDSController_MembersInjector {
  public static void injectDaoRoom(KDSController instance, DaoRoom daoRoom) {
    instance.daoRoom = daoRoom;
  }
}
