/*
 * Each static method assigns one ready dependency straight to a field of an already constructed
 * KDSActivity. These writes from outside the class only work while those fields stay visible
 * within this package. No method relies on another.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.user.UserLoader;

/**
 * Writes the fields KDSActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class KDSActivity_MembersInjector {
  public static void injectController(KDSActivity instance, KDSController controller) {
    instance.controller = controller;
  }

  public static void injectSellerAuthentication(KDSActivity instance, SellerAuthentication sellerAuthentication) {
    instance.sellerAuthentication = sellerAuthentication;
  }

  public static void injectUserLoader(KDSActivity instance, UserLoader userLoader) {
    instance.userLoader = userLoader;
  }
}
