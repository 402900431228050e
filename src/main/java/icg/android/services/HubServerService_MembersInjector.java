/*
 * Static setters, one for each injected field of HubServerService. They can write those fields
 * directly because the fields are package-private and this class is in the same package.
 */
package icg.android.services;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.nanohttpd.LocalServer;

/**
 * Writes the fields HubServerService declares; the component calls these from its injectHubServerService.
 */
public final class HubServerService_MembersInjector {
  /**
   * The value is stored as given, with no null check.
   */
  public static void injectLocalServer(HubServerService instance, LocalServer localServer) {
    instance.localServer = localServer;
  }

  public static void injectGlobalAuditManager(HubServerService instance, GlobalAuditManager globalAuditManager) {
    instance.globalAuditManager = globalAuditManager;
  }

  public static void injectConfiguration(HubServerService instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }
}
