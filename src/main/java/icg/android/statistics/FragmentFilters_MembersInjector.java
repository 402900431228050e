package icg.android.statistics;

import icg.android.database.models.pos.PosLoader;

/**
 * Writes the filter fragment's injected field.
 */
public final class FragmentFilters_MembersInjector {
  public static void injectPosLoader(FragmentFilters instance, PosLoader posLoader) {
    instance.posLoader = posLoader;
  }
}
