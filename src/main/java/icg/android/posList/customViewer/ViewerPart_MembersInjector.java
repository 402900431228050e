/*
 * Sets the configuration field of a ViewerPart. The injector keeps the provider it was built with,
 * and each injectMembers call asks that provider for a configuration and passes it to the static
 * injectConfiguration. That method can also be called directly with a configuration already in
 * hand.
 */
package icg.android.posList.customViewer;

import dagger.MembersInjector;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Provider;

/**
 * Fills the part's injected fields from the providers given at construction.
 */
public final class ViewerPart_MembersInjector implements MembersInjector<ViewerPart> {
  private final Provider<IConfiguration> configurationProvider;

  public ViewerPart_MembersInjector(Provider<IConfiguration> configurationProvider) {
    this.configurationProvider = configurationProvider;
  }

  public static MembersInjector<ViewerPart> create(Provider<IConfiguration> configurationProvider) {
    return new ViewerPart_MembersInjector(configurationProvider);
  }

  @Override
  public void injectMembers(ViewerPart instance) {
    // The provider is asked again on every call, so each part injected gets whatever the provider
    // returns at that moment.
    injectConfiguration(instance, configurationProvider.get());
  }

  public static void injectConfiguration(ViewerPart instance, IConfiguration configuration) {
    instance.configuration = configuration;
  }
}
