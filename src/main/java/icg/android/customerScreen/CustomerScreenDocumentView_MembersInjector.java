/*
 * Assigns the configuration field directly, which works because the field is package-private and
 * this class is in the view's package.
 */
package icg.android.customerScreen;

import icg.android.database.models.configuration.IConfiguration;

/**
 * Writes the view's injected fields.
 */
public final class CustomerScreenDocumentView_MembersInjector {
  public static void injectConfiguration(CustomerScreenDocumentView instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }
}
