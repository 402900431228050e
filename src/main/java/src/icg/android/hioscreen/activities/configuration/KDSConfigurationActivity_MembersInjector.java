/*
 * Static setters that write each dependency straight into the activity's fields, so those fields
 * cannot be private. The two setters are independent and can run in either order.
 */
package src.icg.android.hioscreen.activities.configuration;

import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.systemConfiguration.PosTypeController;

/**
 * Writes the fields KDSConfigurationActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class KDSConfigurationActivity_MembersInjector {
  public static void injectPosEditor(KDSConfigurationActivity instance, PosEditor posEditor) {
    instance.posEditor = posEditor;
  }

  public static void injectPosTypeController(KDSConfigurationActivity instance, PosTypeController posTypeController) {
    instance.posTypeController = posTypeController;
  }
}
