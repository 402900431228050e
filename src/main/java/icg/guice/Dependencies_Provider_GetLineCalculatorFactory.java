/*
 * Supplies LineCalculator objects to the Dagger graph by calling the getLineCalculator method of a
 * Dependencies.Provider module. Each get() resolves a DaoTax and a configuration from its
 * providers and passes them to the static getLineCalculator, which rejects a null result.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Provider;

/**
 * Factory for the LineCalculator binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetLineCalculatorFactory implements Factory<LineCalculator> {
  /**
   * Builds each LineCalculator; it is shared by all calls.
   */
  private final Dependencies.Provider module;

  private final Provider<DaoTax> daoTaxProvider;

  private final Provider<IConfiguration> configurationProvider;

  /**
   * Takes DaoTax before configuration, the same order that get() and the module method use.
   */
  public Dependencies_Provider_GetLineCalculatorFactory(Dependencies.Provider module,
      Provider<DaoTax> daoTaxProvider, Provider<IConfiguration> configurationProvider) {
    this.module = module;
    this.daoTaxProvider = daoTaxProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public LineCalculator get() {
    // DaoTax is resolved before configuration, and both are resolved again on every call because
    // nothing is cached.
    return getLineCalculator(module, daoTaxProvider.get(), configurationProvider.get());
  }

  /**
   * Same as the constructor, with the same parameter order.
   */
  public static Dependencies_Provider_GetLineCalculatorFactory create(Dependencies.Provider module,
      Provider<DaoTax> daoTaxProvider, Provider<IConfiguration> configurationProvider) {
    return new Dependencies_Provider_GetLineCalculatorFactory(module, daoTaxProvider,
        configurationProvider);
  }

  /**
   * Lets callers build a LineCalculator from values they have already resolved.
   */
  public static LineCalculator getLineCalculator(Dependencies.Provider instance, DaoTax daoTax,
      IConfiguration configuration) {
    // A null from the module raises NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.getLineCalculator(daoTax,
        configuration));
  }
}
