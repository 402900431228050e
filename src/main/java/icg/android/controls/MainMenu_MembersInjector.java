/*
 * Sets a MainMenu's configuration field: create or the constructor keeps the provider, and
 * injectMembers asks it for an IConfiguration and hands it to injectConfiguration, which writes
 * the field directly.
 */
package icg.android.controls;

import dagger.MembersInjector;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Provider;

/**
 * Fills the menu's injected fields from the providers given at construction.
 */
public final class MainMenu_MembersInjector implements MembersInjector<MainMenu> {
  private final Provider<IConfiguration> configurationProvider;

  public MainMenu_MembersInjector(Provider<IConfiguration> configurationProvider) {
    this.configurationProvider = configurationProvider;
  }

  public static MembersInjector<MainMenu> create(Provider<IConfiguration> configurationProvider) {
    return new MainMenu_MembersInjector(configurationProvider);
  }

  @Override
  public void injectMembers(MainMenu instance) {
    // get runs on every injection, so whether menus share one configuration depends on the
    // provider's scope.
    injectConfiguration(instance, configurationProvider.get());
  }

  public static void injectConfiguration(MainMenu instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }
}
