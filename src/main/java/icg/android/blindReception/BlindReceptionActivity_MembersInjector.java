/*
 * Static setters that each assign one dependency straight into a package-visible field of a
 * BlindReceptionActivity; a null argument is stored as given, and a second call overwrites the
 * first.
 */
package icg.android.blindReception;

import icg.android.database.models.orderReceive.BlindReceptionController;

/**
 * Writes the fields BlindReceptionActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class BlindReceptionActivity_MembersInjector {
  public static void injectController(BlindReceptionActivity instance, BlindReceptionController controller) {
    instance.controller = controller;
  }

  public static void injectProductHelperBatches(BlindReceptionActivity instance, ProductHelperBatches productHelperBatches) {
    instance.productHelperBatches = productHelperBatches;
  }
}
