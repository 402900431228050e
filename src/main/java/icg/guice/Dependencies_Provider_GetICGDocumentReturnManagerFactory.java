/*
 * Supplies IICGDocumentReturnManager objects to the Dagger graph through the
 * getICGDocumentReturnManager method of a Dependencies.Provider module. get() resolves a
 * configuration and an ICGDocumentBuilder from its providers, then passes both, with the module,
 * to the static getICGDocumentReturnManager. That method hands the module's result back only after
 * checking that it is not null.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.documentReturn.IICGDocumentReturnManager;
import icg.android.document.ICGDocument.ICGDocumentBuilder;

import javax.inject.Provider;

/**
 * Factory for the IICGDocumentReturnManager binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetICGDocumentReturnManagerFactory implements Factory<IICGDocumentReturnManager> {
  /**
   * Module that performs the construction; it is set once and used by every call.
   */
  private final Dependencies.Provider module;

  private final Provider<IConfiguration> configurationProvider;

  /**
   * Resolved again on each get(), so each manager receives the builder this provider returns at
   * that time.
   */
  private final Provider<ICGDocumentBuilder> documentBuilderProvider;

  /**
   * Stores the three references; no provider is called yet.
   */
  public Dependencies_Provider_GetICGDocumentReturnManagerFactory(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider,
      Provider<ICGDocumentBuilder> documentBuilderProvider) {
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.documentBuilderProvider = documentBuilderProvider;
  }

  @Override
  public IICGDocumentReturnManager get() {
    // No instance is cached here: every call resolves configuration first, then the document
    // builder, then asks the module for a new result.
    return getICGDocumentReturnManager(module, configurationProvider.get(),
        documentBuilderProvider.get());
  }

  /**
   * Static shortcut for the constructor, taking the same arguments.
   */
  public static Dependencies_Provider_GetICGDocumentReturnManagerFactory create(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider,
      Provider<ICGDocumentBuilder> documentBuilderProvider) {
    return new Dependencies_Provider_GetICGDocumentReturnManagerFactory(module,
        configurationProvider, documentBuilderProvider);
  }

  /**
   * Lets callers build an IICGDocumentReturnManager from values they have already resolved.
   */
  public static IICGDocumentReturnManager getICGDocumentReturnManager(Dependencies.Provider instance,
      IConfiguration configuration, ICGDocumentBuilder documentBuilder) {
    // checkNotNullFromProvides turns a null module result into a NullPointerException, so callers
    // never receive null.
    return Preconditions.checkNotNullFromProvides(instance.getICGDocumentReturnManager(configuration,
        documentBuilder));
  }
}
