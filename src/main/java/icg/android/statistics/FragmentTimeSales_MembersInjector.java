package icg.android.statistics;

import icg.android.database.models.configuration.IConfiguration;

/**
 * Writes the FragmentTimeSales fields the component injects (configuration).
 */
public final class FragmentTimeSales_MembersInjector {
  public static void injectConfiguration(FragmentTimeSales instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }
}
