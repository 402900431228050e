/*
 * Builds SetupController objects for Dagger from nine providers: configuration, gallery loader,
 * product builder, family, seller, POS and shop editors, device controller and external module
 * provider. get() takes one value from each provider and passes them to the static newInstance,
 * which calls the SetupController constructor. create only wraps the constructor. The factory
 * keeps no instance of its own, so each get() call returns a new controller unless an outer
 * binding adds scoping.
 */
package icg.android.setup;

import dagger.internal.Factory;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.devices.DeviceController;
import icg.android.database.models.family.FamilyEditor;
import icg.android.database.models.gallery.GalleryLoader;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.product.old.ProductBuilder;
import icg.android.database.models.seller.SellerEditor;
import icg.android.database.models.shop.ShopEditor;
import icg.android.external.module.ExternalModuleProvider;

import javax.inject.Provider;

/**
 * Stores providers, not resolved values, so dependencies are looked up again on each get() call
 * rather than when the factory is built.
 */
public final class SetupController_Factory implements Factory<SetupController> {
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GalleryLoader> galleryLoaderProvider;

  private final Provider<ProductBuilder> productBuilderProvider;

  private final Provider<FamilyEditor> familyEditorProvider;

  private final Provider<SellerEditor> sellerEditorProvider;

  private final Provider<PosEditor> posEditorProvider;

  private final Provider<DeviceController> deviceControllerProvider;

  private final Provider<ShopEditor> shopEditorProvider;

  private final Provider<ExternalModuleProvider> moduleProvider;

  public SetupController_Factory(Provider<IConfiguration> configurationProvider,
      Provider<GalleryLoader> galleryLoaderProvider,
      Provider<ProductBuilder> productBuilderProvider,
      Provider<FamilyEditor> familyEditorProvider,
      Provider<SellerEditor> sellerEditorProvider,
      Provider<PosEditor> posEditorProvider,
      Provider<DeviceController> deviceControllerProvider,
      Provider<ShopEditor> shopEditorProvider,
      Provider<ExternalModuleProvider> moduleProvider) {
    this.configurationProvider = configurationProvider;
    this.galleryLoaderProvider = galleryLoaderProvider;
    this.productBuilderProvider = productBuilderProvider;
    this.familyEditorProvider = familyEditorProvider;
    this.sellerEditorProvider = sellerEditorProvider;
    this.posEditorProvider = posEditorProvider;
    this.deviceControllerProvider = deviceControllerProvider;
    this.shopEditorProvider = shopEditorProvider;
    this.moduleProvider = moduleProvider;
  }

  /**
   * Resolves all nine providers on every call, in constructor argument order, before building the
   * controller.
   */
  @Override
  public SetupController get() {
    return newInstance(configurationProvider.get(), galleryLoaderProvider.get(), productBuilderProvider.get(), familyEditorProvider.get(), sellerEditorProvider.get(), posEditorProvider.get(), deviceControllerProvider.get(), shopEditorProvider.get(), moduleProvider.get());
  }

  /**
   * Static construction helper; the parameter order is the same as the constructor's and as
   * newInstance's.
   */
  public static SetupController_Factory create(Provider<IConfiguration> configurationProvider,
      Provider<GalleryLoader> galleryLoaderProvider,
      Provider<ProductBuilder> productBuilderProvider,
      Provider<FamilyEditor> familyEditorProvider,
      Provider<SellerEditor> sellerEditorProvider,
      Provider<PosEditor> posEditorProvider,
      Provider<DeviceController> deviceControllerProvider,
      Provider<ShopEditor> shopEditorProvider,
      Provider<ExternalModuleProvider> moduleProvider) {
    return new SetupController_Factory(configurationProvider, galleryLoaderProvider, productBuilderProvider, familyEditorProvider, sellerEditorProvider, posEditorProvider, deviceControllerProvider, shopEditorProvider, moduleProvider);
  }

  /**
   * Lets callers that already have the dependencies build a controller directly; arguments are
   * passed through in the same order the SetupController constructor expects.
   */
  public static SetupController newInstance(IConfiguration configuration,
      GalleryLoader galleryLoader, ProductBuilder productBuilder, FamilyEditor familyEditor,
      SellerEditor sellerEditor, PosEditor posEditor, DeviceController deviceController,
      ShopEditor shopEditor, ExternalModuleProvider moduleProvider) {
    return new SetupController(configuration, galleryLoader, productBuilder, familyEditor, sellerEditor, posEditor, deviceController, shopEditor, moduleProvider);
  }
}
