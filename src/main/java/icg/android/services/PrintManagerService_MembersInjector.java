package icg.android.services;

/**
 * Writes the fields PrintManagerService declares; the component calls these from its injectPrintManagerService.
 */
public final class PrintManagerService_MembersInjector {
  public static void injectManager(PrintManagerService instance, PrintManagerMonitor manager) {
    instance.manager = manager;
  }
}
