package icg.android.external.module.externalApi;

import icg.android.database.models.audit.GlobalAuditManager;

/**
 * Writes the fields LogExternalApiReceiver declares; the component calls these from its injectLogExternalApiReceiver.
 */
public final class LogExternalApiReceiver_MembersInjector {
  public static void injectGlobalAuditManager(LogExternalApiReceiver instance, GlobalAuditManager globalAuditManager) {
    instance.globalAuditManager = globalAuditManager;
  }
}
