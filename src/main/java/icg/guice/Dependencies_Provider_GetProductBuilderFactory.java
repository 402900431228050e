/*
 * Builds a ProductBuilder by resolving ten dependencies (configuration, product, family, tax,
 * barcode, price, translation, modifier, charge/discount and cost access) and passing them to
 * Dependencies.Provider.getProductBuilder. Construction only records the module and the providers.
 * Each get() resolves all ten afresh and routes them through the static getProductBuilder, which
 * turns a null module result into a NullPointerException. Apart from the final fields, nothing is
 * kept between calls.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.product.CostCalculator;
import icg.android.database.models.product.old.ProductBuilder;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;

import javax.inject.Provider;

/**
 * Factory for the ProductBuilder binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetProductBuilderFactory implements Factory<ProductBuilder> {
  /**
   * The same module object serves every get(), and its getProductBuilder receives the arguments in
   * exactly the order get() lists them.
   */
  private final Dependencies.Provider module;

  private final Provider<IConfiguration> configurationProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<DaoFamily> daoFamilyProvider;

  private final Provider<DaoTax> daoTaxProvider;

  private final Provider<DaoBarCode> daoBarCodeProvider;

  private final Provider<DaoPrices> daoPricesProvider;

  private final Provider<DaoTranslation> daoTranslationProvider;

  private final Provider<DaoModifier> daoModifierProvider;

  private final Provider<DaoChargeDiscount> daoChargeDiscountProvider;

  /**
   * CostCalculator is a built object rather than a DAO. Its provider is resolved on each get()
   * like the others and passed as the tenth and last argument.
   */
  private final Provider<CostCalculator> costCalculatorProvider;

  /**
   * The parameter order matches both create and the module method, so reordering one of them means
   * reordering all three.
   */
  public Dependencies_Provider_GetProductBuilderFactory(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider, Provider<DaoProduct> daoProductProvider,
      Provider<DaoFamily> daoFamilyProvider, Provider<DaoTax> daoTaxProvider,
      Provider<DaoBarCode> daoBarCodeProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<DaoTranslation> daoTranslationProvider, Provider<DaoModifier> daoModifierProvider,
      Provider<DaoChargeDiscount> daoChargeDiscountProvider,
      Provider<CostCalculator> costCalculatorProvider) {
    // No null checks are made here. A missing provider surfaces only when get() dereferences it.
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.daoProductProvider = daoProductProvider;
    this.daoFamilyProvider = daoFamilyProvider;
    this.daoTaxProvider = daoTaxProvider;
    this.daoBarCodeProvider = daoBarCodeProvider;
    this.daoPricesProvider = daoPricesProvider;
    this.daoTranslationProvider = daoTranslationProvider;
    this.daoModifierProvider = daoModifierProvider;
    this.daoChargeDiscountProvider = daoChargeDiscountProvider;
    this.costCalculatorProvider = costCalculatorProvider;
  }

  /**
   * Resolves each dependency on every call and calls the module method again. This class keeps no
   * cached instance.
   */
  @Override
  public ProductBuilder get() {
    // The arguments are resolved left to right, from configuration through costCalculator. If a
    // provider throws partway, for example daoTax as the fourth, the remaining six are skipped and
    // no ProductBuilder is built. Each successful call costs ten provider lookups plus one module
    // call.
    return getProductBuilder(module, configurationProvider.get(), daoProductProvider.get(),
        daoFamilyProvider.get(), daoTaxProvider.get(), daoBarCodeProvider.get(),
        daoPricesProvider.get(), daoTranslationProvider.get(), daoModifierProvider.get(),
        daoChargeDiscountProvider.get(), costCalculatorProvider.get());
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetProductBuilderFactory create(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider, Provider<DaoProduct> daoProductProvider,
      Provider<DaoFamily> daoFamilyProvider, Provider<DaoTax> daoTaxProvider,
      Provider<DaoBarCode> daoBarCodeProvider, Provider<DaoPrices> daoPricesProvider,
      Provider<DaoTranslation> daoTranslationProvider, Provider<DaoModifier> daoModifierProvider,
      Provider<DaoChargeDiscount> daoChargeDiscountProvider,
      Provider<CostCalculator> costCalculatorProvider) {
    // Forwards its arguments unchanged to the constructor and keeps no reference to the new
    // factory.
    return new Dependencies_Provider_GetProductBuilderFactory(module, configurationProvider,
        daoProductProvider, daoFamilyProvider, daoTaxProvider, daoBarCodeProvider,
        daoPricesProvider, daoTranslationProvider, daoModifierProvider, daoChargeDiscountProvider,
        costCalculatorProvider);
  }

  /**
   * Lets callers build a ProductBuilder from values they have already resolved.
   */
  public static ProductBuilder getProductBuilder(Dependencies.Provider instance,
      IConfiguration configuration, DaoProduct daoProduct, DaoFamily daoFamily, DaoTax daoTax,
      DaoBarCode daoBarCode, DaoPrices daoPrices, DaoTranslation daoTranslation,
      DaoModifier daoModifier, DaoChargeDiscount daoChargeDiscount, CostCalculator costCalculator) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getProductBuilder(configuration,
        daoProduct, daoFamily, daoTax, daoBarCode, daoPrices, daoTranslation, daoModifier,
        daoChargeDiscount, costCalculator));
  }
}
