package icg.android.statistics;

import icg.android.database.models.configuration.IConfiguration;

/**
 * Writes the FragmentReportBase fields the component injects (configuration).
 */
public final class FragmentReportBase_MembersInjector {
  public static void injectConfiguration(FragmentReportBase instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }
}
