/*
 * Sets the daoPos field of a WebApiActivity directly, which works because that field is
 * package-private.
 */
package icg.android.kiosk.webApi;

import icg.android.database.services.pos.DaoPos;

/**
 * Writes the activity's injected fields.
 */
public final class WebApiActivity_MembersInjector {
  public static void injectDaoPos(WebApiActivity instance, DaoPos daoPos) {
    instance.daoPos = daoPos;
  }
}
