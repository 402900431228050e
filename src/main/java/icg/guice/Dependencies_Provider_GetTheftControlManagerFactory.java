/*
 * Supplies TheftControlManager objects to the Dagger graph by delegating to the
 * getTheftControlManager method of a Dependencies.Provider module. Each get() resolves a
 * configuration from its provider and passes it, with the module, to the static
 * getTheftControlManager, which rejects a null result.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.theftControl.TheftControlManager;

import javax.inject.Provider;

/**
 * Factory for the TheftControlManager binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetTheftControlManagerFactory implements Factory<TheftControlManager> {
  /**
   * Module that builds each manager; it is shared by every call.
   */
  private final Dependencies.Provider module;

  /**
   * Called once per get(), never at construction.
   */
  private final Provider<IConfiguration> configurationProvider;

  public Dependencies_Provider_GetTheftControlManagerFactory(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider) {
    this.module = module;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public TheftControlManager get() {
    // Nothing is cached, so every call resolves the configuration again and asks the module for a
    // manager.
    return getTheftControlManager(module, configurationProvider.get());
  }

  /**
   * Equivalent to the constructor.
   */
  public static Dependencies_Provider_GetTheftControlManagerFactory create(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider) {
    return new Dependencies_Provider_GetTheftControlManagerFactory(module, configurationProvider);
  }

  /**
   * Lets callers build a TheftControlManager from values they have already resolved.
   */
  public static TheftControlManager getTheftControlManager(Dependencies.Provider instance,
      IConfiguration configuration) {
    // A null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.getTheftControlManager(configuration));
  }
}
