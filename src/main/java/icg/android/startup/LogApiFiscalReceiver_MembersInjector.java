package icg.android.startup;

import icg.android.database.models.audit.GlobalAuditManager;

/**
 * Writes the fields LogApiFiscalReceiver declares; the component calls these from its injectLogApiFiscalReceiver.
 */
public final class LogApiFiscalReceiver_MembersInjector {
  public static void injectGlobalAuditManager(LogApiFiscalReceiver instance, GlobalAuditManager globalAuditManager) {
    instance.globalAuditManager = globalAuditManager;
  }
}
