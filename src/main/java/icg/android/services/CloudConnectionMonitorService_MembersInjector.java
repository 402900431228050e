package icg.android.services;

/**
 * Writes the fields CloudConnectionMonitorService declares; the component calls these from its injectCloudConnectionMonitorService.
 */
public final class CloudConnectionMonitorService_MembersInjector {
  public static void injectMonitor(CloudConnectionMonitorService instance, CloudConnectionMonitor monitor) {
    instance.monitor = monitor;
  }
}
