/*
 * Copies a ProductLoader from its provider into SizeSelector's package-visible productLoader
 * field. injectMembers calls get() on each injection, so the provider's scope decides whether
 * instances are shared.
 */
package icg.android.controls.sizeSelector;

import dagger.MembersInjector;

import icg.android.database.models.product.ProductLoader;

import javax.inject.Provider;

/**
 * Fills the selector's injected fields from the providers given at construction.
 */
public final class SizeSelector_MembersInjector implements MembersInjector<SizeSelector> {
  private final Provider<ProductLoader> productLoaderProvider;

  public SizeSelector_MembersInjector(Provider<ProductLoader> productLoaderProvider) {
    this.productLoaderProvider = productLoaderProvider;
  }

  public static MembersInjector<SizeSelector> create(Provider<ProductLoader> productLoaderProvider) {
    return new SizeSelector_MembersInjector(productLoaderProvider);
  }

  @Override
  public void injectMembers(SizeSelector instance) {
    injectProductLoader(instance, productLoaderProvider.get());
  }

  /**
   * Public and static, so a caller that already holds a ProductLoader can set the field without a
   * provider.
   */
  public static void injectProductLoader(SizeSelector instance, ProductLoader productLoader) {
    instance.productLoader = productLoader;
  }
}
