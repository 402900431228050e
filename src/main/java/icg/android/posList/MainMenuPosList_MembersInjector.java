package icg.android.posList;

import icg.android.database.models.configuration.IConfiguration;

/**
 * Writes the fields MainMenuPosList declares; the MainMenu ones go through MainMenu_MembersInjector.
 */
public final class MainMenuPosList_MembersInjector {
  public static void injectConfiguration(MainMenuPosList instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }
}
