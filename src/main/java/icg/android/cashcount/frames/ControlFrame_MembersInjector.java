package icg.android.cashcount.frames;

import icg.android.database.models.configuration.IConfiguration;

/** Writes the field ControlFrame receives by injection (configuration). */
public final class ControlFrame_MembersInjector {
  public static void injectConfiguration(ControlFrame instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }
}
