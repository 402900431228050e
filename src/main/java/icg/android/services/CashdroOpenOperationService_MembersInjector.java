package icg.android.services;

import icg.android.database.models.cashdro.CashdroOpenOperationManager;

/**
 * Writes the fields CashdroOpenOperationService declares; the component calls these from its injectCashdroOpenOperationService.
 */
public final class CashdroOpenOperationService_MembersInjector {
  public static void injectManager(CashdroOpenOperationService instance, CashdroOpenOperationManager manager) {
    instance.manager = manager;
  }
}
