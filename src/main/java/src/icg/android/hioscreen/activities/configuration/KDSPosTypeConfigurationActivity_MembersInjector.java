package src.icg.android.hioscreen.activities.configuration;

import icg.android.database.models.systemConfiguration.PosTypeController;

/**
 * Writes the fields KDSPosTypeConfigurationActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class KDSPosTypeConfigurationActivity_MembersInjector {
  public static void injectPosTypeController(KDSPosTypeConfigurationActivity instance, PosTypeController posTypeController) {
    instance.posTypeController = posTypeController;
  }
}
