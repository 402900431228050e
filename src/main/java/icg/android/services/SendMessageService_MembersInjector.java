package icg.android.services;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.message.MessageLauncher;

/**
 * Writes the fields SendMessageService declares; the component calls these from its injectSendMessageService.
 */
public final class SendMessageService_MembersInjector {
  public static void injectMessageLauncher(SendMessageService instance, MessageLauncher messageLauncher) {
    instance.messageLauncher = messageLauncher;
  }

  public static void injectGlobalAuditManager(SendMessageService instance, GlobalAuditManager globalAuditManager) {
    instance.globalAuditManager = globalAuditManager;
  }
}
