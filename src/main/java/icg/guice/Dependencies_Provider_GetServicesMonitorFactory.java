/*
 * Supplies ServicesMonitor objects to the Dagger graph by calling the getServicesMonitor method of
 * a Dependencies.Provider module. get() resolves a LicenseValidator and a configuration from its
 * providers, then passes them, with the module, to the static getServicesMonitor, which returns
 * the module's result only when it is not null.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.validation.LicenseValidator;
import icg.android.services.monitor.ServicesMonitor;

import javax.inject.Provider;

/**
 * Factory for the ServicesMonitor binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetServicesMonitorFactory implements Factory<ServicesMonitor> {
  /**
   * Module that performs construction; it is fixed for the factory's lifetime.
   */
  private final Dependencies.Provider module;

  private final Provider<LicenseValidator> licenseValidatorProvider;

  private final Provider<IConfiguration> configurationProvider;

  /**
   * LicenseValidator comes before configuration here, in get() and in the module call; the
   * constructor stores both without resolving them.
   */
  public Dependencies_Provider_GetServicesMonitorFactory(Dependencies.Provider module,
      Provider<LicenseValidator> licenseValidatorProvider,
      Provider<IConfiguration> configurationProvider) {
    this.module = module;
    this.licenseValidatorProvider = licenseValidatorProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public ServicesMonitor get() {
    // No instance is kept: every call resolves the validator, then the configuration, and asks the
    // module again.
    return getServicesMonitor(module, licenseValidatorProvider.get(), configurationProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same arguments.
   */
  public static Dependencies_Provider_GetServicesMonitorFactory create(Dependencies.Provider module,
      Provider<LicenseValidator> licenseValidatorProvider,
      Provider<IConfiguration> configurationProvider) {
    return new Dependencies_Provider_GetServicesMonitorFactory(module, licenseValidatorProvider,
        configurationProvider);
  }

  /**
   * Lets callers build a ServicesMonitor from values they have already resolved.
   */
  public static ServicesMonitor getServicesMonitor(Dependencies.Provider instance,
      LicenseValidator licenseValidator, IConfiguration configuration) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so a null
    // monitor is never injected.
    return Preconditions.checkNotNullFromProvides(instance.getServicesMonitor(licenseValidator,
        configuration));
  }
}
