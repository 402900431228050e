/*
 * Static setters that assign the header's two injected fields straight onto an instance; they can
 * reach them because those fields are package-private in this package.
 */
package icg.android.document.receipt;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;

/**
 * Writes the header's injected fields.
 */
public final class ReceiptHeader_MembersInjector {
  public static void injectConfiguration(ReceiptHeader instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }

  public static void injectServiceTypeManager(ReceiptHeader instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }
}
