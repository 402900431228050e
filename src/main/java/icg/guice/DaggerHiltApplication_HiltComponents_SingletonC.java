package icg.guice;
import android.view.View;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.internal.Preconditions;
import icg.android.cashcount.frames.ControlFrame;
import icg.android.cashcount.frames.ControlFrame_MembersInjector;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenu_MembersInjector;
import icg.android.controls.sizeSelector.SizeSelector;
import icg.android.controls.sizeSelector.SizeSelector_MembersInjector;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.CurrencySelector_MembersInjector;
import icg.android.customerScreen.CustomerScreenDocumentView;
import icg.android.customerScreen.CustomerScreenDocumentView_MembersInjector;
import icg.android.database.models.family.FamilyProductLoader;
import icg.android.database.models.priceList.PriceListLoaderCloud;
import icg.android.database.models.productSize.ProductSizeLoader;
import icg.android.database.models.schedule.HistoryProductsLoader;
import icg.android.database.services.cashOutReasons.DaoCashOutReasons;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.returnReasons.DaoReturnReasons;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.document.cashOutReasonsPopup.CashOutReasonsPopup;
import icg.android.document.cashOutReasonsPopup.CashOutReasonsPopup_MembersInjector;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup_MembersInjector;
import icg.android.document.productSelector.FamilyViewer;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.productSelector.ProductSelector_MembersInjector;
import icg.android.document.productSelector.ScaleProductSelector;
import icg.android.document.productSelector.ScaleProductSelector_MembersInjector;
import icg.android.document.receipt.ReceiptFooter;
import icg.android.document.receipt.ReceiptHeader;
import icg.android.document.receipt.ReceiptHeader_MembersInjector;
import icg.android.document.receipt.ReceiptMinimized;
import icg.android.document.referenceSelector.ReferenceSelector;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup_MembersInjector;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup_MembersInjector;
import icg.android.document.shrinkage.ShrinkageReasonsPopup;
import icg.android.document.shrinkage.ShrinkageReasonsPopup_MembersInjector;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.DocumentViewer_MembersInjector;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.FamilySelectorPopup_MembersInjector;
import icg.android.modifierSelection.controls.ModifierGroupsListBox;
import icg.android.modifiers.groupSelection.ModifiersGroupSelector;
import icg.android.modifiers.groupSelection.ModifiersGroupSelector_MembersInjector;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.paymentMeanSelection.PaymentMeanSelector_MembersInjector;
import icg.android.posList.MainMenuPosList;
import icg.android.posList.MainMenuPosList_MembersInjector;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerPart_MembersInjector;
import icg.android.posList.posViewer.PosHioScreenConfiguration;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.priceListSelection.PriceListSelector_MembersInjector;
import icg.android.productSizesSelection.ProductSizesSelector;
import icg.android.productSizesSelection.ProductSizesSelector_MembersInjector;
import icg.android.roomSelector.RoomSelector;
import icg.android.roomSelector.RoomSelector_MembersInjector;
import icg.android.setup.frames.FrameSynchronize;
import icg.android.setup.frames.FrameSynchronize_MembersInjector;
import icg.android.shop.ShopFileFrame;
import icg.android.shop.ShopFileFrame_MembersInjector;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * This class is never instantiated. Components are obtained only through builder() or create().
   */
  private DaggerHiltApplication_HiltComponents_SingletonC() {
  }

  /**
   * Every builder creates an independent graph. Two builds yield two sets of singletons that share
   * no state.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * This is a shortcut for builder().build(). It works only while the component needs no module or
   * argument to be set on the builder.
   */
  public static HiltApplication_HiltComponents.SingletonC create() {
    return new Builder().build();
  }

  // View component: injects the custom views of the activity.
  private static final class ViewCImpl extends HiltApplication_HiltComponents.ViewC {
    private final ViewCImpl viewCImpl = this;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;
    private final ActivityCImpl activityCImpl;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Nothing is injected into these views. The bodies are empty, but the methods must stay
     * because ViewC declares them.
     */
    @Override
    public void injectCustomerScreenTotalizationFrame(
        CustomerScreenTotalizationFrame customerScreenTotalizationFrame) {
    }

    @Override
    public void injectFamilyViewer(FamilyViewer familyViewer) {
    }

    @Override
    public void injectModifierGroupsListBox(ModifierGroupsListBox modifierGroupsListBox) {
    }

    @Override
    public void injectReceiptFooter(ReceiptFooter receiptFooter) {
    }

    @Override
    public void injectReceiptMinimized(ReceiptMinimized receiptMinimized) {
    }

    @Override
    public void injectReferenceSelector(ReferenceSelector referenceSelector) {
    }

    @Override
    public void injectControlFrame(ControlFrame frame) {
      injectControlFrame2(frame);
    }

    @Override
    public void injectMainMenu(MainMenu menu) {
      injectMainMenu2(menu);
    }

    @Override
    public void injectSizeSelector(SizeSelector selector) {
      injectSizeSelector2(selector);
    }

    @Override
    public void injectCurrencySelector(CurrencySelector selector) {
      injectCurrencySelector2(selector);
    }

    @Override
    public void injectCustomerScreenDocumentView(CustomerScreenDocumentView view) {
      injectCustomerScreenDocumentView2(view);
    }

    @Override
    public void injectCashOutReasonsPopup(CashOutReasonsPopup popup) {
      injectCashOutReasonsPopup2(popup);
    }

    @Override
    public void injectDiscountReasonsPopup(DiscountReasonsPopup popup) {
      injectDiscountReasonsPopup2(popup);
    }

    @Override
    public void injectProductSelector(ProductSelector selector) {
      injectProductSelector2(selector);
    }

    @Override
    public void injectScaleProductSelector(ScaleProductSelector selector) {
      injectScaleProductSelector2(selector);
    }

    @Override
    public void injectReceiptHeader(ReceiptHeader header) {
      injectReceiptHeader2(header);
    }

    @Override
    public void injectReturnReasonsPopup(ReturnReasonsPopup popup) {
      injectReturnReasonsPopup2(popup);
    }

    @Override
    public void injectShopWarehousesPopup(ShopWarehousesPopup popup) {
      injectShopWarehousesPopup2(popup);
    }

    @Override
    public void injectShrinkageReasonsPopup(ShrinkageReasonsPopup popup) {
      injectShrinkageReasonsPopup2(popup);
    }

    @Override
    public void injectDocumentViewer(DocumentViewer viewer) {
      injectDocumentViewer2(viewer);
    }

    @Override
    public void injectFamilySelectorPopup(FamilySelectorPopup popup) {
      injectFamilySelectorPopup2(popup);
    }

    @Override
    public void injectModifiersGroupSelector(ModifiersGroupSelector selector) {
      injectModifiersGroupSelector2(selector);
    }

    @Override
    public void injectPaymentMeanSelector(PaymentMeanSelector selector) {
      injectPaymentMeanSelector2(selector);
    }

    @Override
    public void injectMainMenuPosList(MainMenuPosList posList) {
      injectMainMenuPosList2(posList);
    }

    @Override
    public void injectViewerPart(ViewerPart part) {
      injectViewerPart2(part);
    }

    @Override
    public void injectPosHioScreenConfiguration(PosHioScreenConfiguration configuration) {
      injectPosHioScreenConfiguration2(configuration);
    }

    @Override
    public void injectPriceListSelector(PriceListSelector selector) {
      injectPriceListSelector2(selector);
    }

    @Override
    public void injectProductSizesSelector(ProductSizesSelector selector) {
      injectProductSizesSelector2(selector);
    }

    @Override
    public void injectRoomSelector(RoomSelector selector) {
      injectRoomSelector2(selector);
    }

    @Override
    public void injectFrameSynchronize(FrameSynchronize synchronize) {
      injectFrameSynchronize2(synchronize);
    }

    @Override
    public void injectShopFileFrame(ShopFileFrame frame) {
      injectShopFileFrame2(frame);
    }

    /**
     * The configuration and gateway utilities are read from singleton-level providers. Their
     * scoping decides whether every view sees the same instance.
     */
    private ControlFrame injectControlFrame2(ControlFrame instance) {
      ControlFrame_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      ControlFrame_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      return instance;
    }

    private MainMenu injectMainMenu2(MainMenu instance) {
      MainMenu_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private SizeSelector injectSizeSelector2(SizeSelector instance) {
      // Loaders taken from activityCImpl come from the activity component. Whether they are shared
      // or rebuilt is decided there, not in this view component.
      SizeSelector_MembersInjector.injectProductLoader(instance, activityCImpl.productLoader());
      return instance;
    }

    private CurrencySelector injectCurrencySelector2(CurrencySelector instance) {
      CurrencySelector_MembersInjector.injectCurrencyLoader(instance, activityCImpl.currencyLoader());
      return instance;
    }

    private CustomerScreenDocumentView injectCustomerScreenDocumentView2(
        CustomerScreenDocumentView instance) {
      CustomerScreenDocumentView_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private CashOutReasonsPopup injectCashOutReasonsPopup2(CashOutReasonsPopup instance) {
      // Each popup gets a fresh DAO built with new. It is not shared with other views or with
      // earlier instances of the same popup.
      CashOutReasonsPopup_MembersInjector.injectDaoCashOutReasons(instance, new DaoCashOutReasons());
      CashOutReasonsPopup_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private DiscountReasonsPopup injectDiscountReasonsPopup2(DiscountReasonsPopup instance) {
      DiscountReasonsPopup_MembersInjector.injectDaoDiscountReasons(instance, new DaoDiscountReasons());
      DiscountReasonsPopup_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      // This DaoSeller is a separate instance from the one that historyProductsLoader creates.
      // Nothing in this component shares seller DAOs.
      DiscountReasonsPopup_MembersInjector.injectDaoSeller(instance, new DaoSeller());
      // The user comes from getSingletonComponentProvider, the same singleton-level source used
      // across the component.
      DiscountReasonsPopup_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      return instance;
    }

    private ProductSelector injectProductSelector2(ProductSelector instance) {
      // The six fields are injected in this order before the selector is used. None of these calls
      // depends on a value set by an earlier one.
      ProductSelector_MembersInjector.injectProductLoader(instance, familyProductLoader());
      ProductSelector_MembersInjector.injectServicesLoader(instance, activityCImpl.servicesLoader());
      ProductSelector_MembersInjector.injectHistoryLoader(instance, historyProductsLoader());
      ProductSelector_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      ProductSelector_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      ProductSelector_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      return instance;
    }

    private ScaleProductSelector injectScaleProductSelector2(ScaleProductSelector instance) {
      ScaleProductSelector_MembersInjector.injectProductLoader(instance, familyProductLoader());
      ScaleProductSelector_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      ScaleProductSelector_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      return instance;
    }

    private ReceiptHeader injectReceiptHeader2(ReceiptHeader instance) {
      ReceiptHeader_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      // serviceTypeManager() is called once per header injected. Its sharing depends on the
      // singleton component.
      ReceiptHeader_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private ReturnReasonsPopup injectReturnReasonsPopup2(ReturnReasonsPopup instance) {
      ReturnReasonsPopup_MembersInjector.injectDaoReturnReasons(instance, new DaoReturnReasons());
      return instance;
    }

    private ShopWarehousesPopup injectShopWarehousesPopup2(ShopWarehousesPopup instance) {
      ShopWarehousesPopup_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      ShopWarehousesPopup_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private ShrinkageReasonsPopup injectShrinkageReasonsPopup2(ShrinkageReasonsPopup instance) {
      ShrinkageReasonsPopup_MembersInjector.injectShrinkageReasonLoader(instance, activityCImpl.shrinkageReasonLoader());
      return instance;
    }

    private DocumentViewer injectDocumentViewer2(DocumentViewer instance) {
      // The data provider and the configuration come from singleton providers. The service type
      // manager is obtained fresh from singletonCImpl on each injection.
      DocumentViewer_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      DocumentViewer_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      DocumentViewer_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private FamilySelectorPopup injectFamilySelectorPopup2(FamilySelectorPopup instance) {
      FamilySelectorPopup_MembersInjector.injectFamilyLoader(instance, activityCImpl.familyLoader());
      return instance;
    }

    private ModifiersGroupSelector injectModifiersGroupSelector2(ModifiersGroupSelector instance) {
      ModifiersGroupSelector_MembersInjector.injectModifiersGroupLoader(instance, activityCImpl.modifiersGroupLoader());
      return instance;
    }

    private PaymentMeanSelector injectPaymentMeanSelector2(PaymentMeanSelector instance) {
      PaymentMeanSelector_MembersInjector.injectPaymentMeanLoader(instance, activityCImpl.paymentMeanLoader());
      return instance;
    }

    private MainMenuPosList injectMainMenuPosList2(MainMenuPosList instance) {
      // MainMenuPosList extends MainMenu, so the superclass's members are injected first and the
      // subclass's after. Each call reads the configuration provider on its own. Keep this order
      // if either injector is moved or another is added.
      MainMenu_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      MainMenuPosList_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private ViewerPart injectViewerPart2(ViewerPart instance) {
      ViewerPart_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PosHioScreenConfiguration injectPosHioScreenConfiguration2(
        PosHioScreenConfiguration instance) {
      // Only ViewerPart's injector runs here, so just the configuration field inherited from
      // ViewerPart is set. Any member that PosHioScreenConfiguration declares itself needs its own
      // injector call added after this one.
      ViewerPart_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PriceListSelector injectPriceListSelector2(PriceListSelector instance) {
      PriceListSelector_MembersInjector.injectPriceListLoader(instance, activityCImpl.priceListLoader());
      // The selector gets both the activity-level price list loader and a separate cloud loader
      // built just for it.
      PriceListSelector_MembersInjector.injectPriceListLoaderCloud(instance, priceListLoaderCloud());
      return instance;
    }

    private ProductSizesSelector injectProductSizesSelector2(ProductSizesSelector instance) {
      ProductSizesSelector_MembersInjector.injectProductSizeLoader(instance, productSizeLoader());
      return instance;
    }

    private RoomSelector injectRoomSelector2(RoomSelector instance) {
      RoomSelector_MembersInjector.injectRoomLoader(instance, activityCImpl.roomLoader());
      return instance;
    }

    private FrameSynchronize injectFrameSynchronize2(FrameSynchronize instance) {
      // The sync importer is asked for on each injection of the frame. The audit manager comes
      // from the shared singleton provider.
      FrameSynchronize_MembersInjector.injectDataSync(instance, singletonCImpl.dataSyncImport());
      FrameSynchronize_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private ShopFileFrame injectShopFileFrame2(ShopFileFrame instance) {
      ShopFileFrame_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    /**
     * Every call builds a new loader. ProductSelector and ScaleProductSelector therefore never
     * share a FamilyProductLoader, even inside the same activity.
     */
    private FamilyProductLoader familyProductLoader() {
      return new FamilyProductLoader(singletonCImpl.daoFamily(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Each call creates a new HistoryProductsLoader with its own DaoSeller.
     */
    private HistoryProductsLoader historyProductsLoader() {
      return new HistoryProductsLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    /**
     * A new cloud loader is built for every PriceListSelector that is injected.
     */
    private PriceListLoaderCloud priceListLoaderCloud() {
      return new PriceListLoaderCloud(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * A new ProductSizeLoader is built per injection, on top of whatever daoProduct() returns from
     * the singleton component.
     */
    private ProductSizeLoader productSizeLoader() {
      return new ProductSizeLoader(singletonCImpl.daoProduct());
    }
  }

  private static final class ViewCBuilder implements HiltApplication_HiltComponents.ViewC.Builder {
    private View view;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;
    private final ActivityCImpl activityCImpl;
  }

  private static final class ViewWithFragmentCBuilder implements HiltApplication_HiltComponents.ViewWithFragmentC.Builder {
    private View view;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;
    private final ActivityCImpl activityCImpl;
    private final FragmentCImpl fragmentCImpl;

    /**
     * The builder only carries the parent components. The view is supplied separately through
     * view() before build().
     */
    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // A null view is rejected here, when it is set, rather than later at build time.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws IllegalStateException if view() was never called. A component can't be built
      // without a view.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  private static final class ViewModelCBuilder implements HiltApplication_HiltComponents.ViewModelC.Builder {
    private SavedStateHandle savedStateHandle;
    private ViewModelLifecycle viewModelLifecycle;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle fails right away, so build() only has to check that the handle was set at
      // all.
      savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ViewModelC build() {
      // Both the saved-state handle and the lifecycle are required. Build fails if either setter
      // was skipped, even though ViewModelCImpl does not keep them.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  private static final class ViewWithFragmentCImpl extends HiltApplication_HiltComponents.ViewWithFragmentC {
    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;
    private final ActivityCImpl activityCImpl;
    private final FragmentCImpl fragmentCImpl;

    /**
     * The view is required to build this component, but no field keeps it. This component injects
     * nothing of its own.
     */
    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  // No view models are bound, so both maps are empty.
  private static final class ViewModelCImpl extends HiltApplication_HiltComponents.ViewModelC {
    private final ViewModelCImpl viewModelCImpl = this;
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * The handle and lifecycle are accepted but not kept, because no binding in this component
     * reads them.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // The returned map is immutable, so callers can't register entries at runtime. Any lookup by
      // view model key finds nothing.
      return ImmutableMap.<String, Provider<ViewModel>>of();
    }

    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      // This is the same as above for assisted view models: it is empty and read-only.
      return ImmutableMap.<String, Object>of();
    }
  }
}
