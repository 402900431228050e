/*
 * Static setter that Hilt's injection code calls to write an IConfiguration into the frame.
 */
package icg.android.shop;

import icg.android.database.models.configuration.IConfiguration;

/**
 * Writes the frame's injected field.
 */
public final class ShopFileFrame_MembersInjector {
  public static void injectConfiguration(ShopFileFrame instance, IConfiguration configuration) {
    // The field is assigned directly, so configuration must not be private.
    instance.configuration = configuration;
  }
}
