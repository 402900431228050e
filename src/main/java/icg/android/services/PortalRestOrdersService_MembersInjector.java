package icg.android.services;

/**
 * Writes the fields PortalRestOrdersService declares; the component calls these from its injectPortalRestOrdersService.
 */
public final class PortalRestOrdersService_MembersInjector {
  public static void injectMonitor(PortalRestOrdersService instance, PortalRestMonitor monitor) {
    instance.monitor = monitor;
  }
}
