package icg.android.kioskApp;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.ILoyaltyCardInfoDialog;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.seller.DaoSeller;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kiosk.noticeCustomerActivity.KioskNoticeCustomerActivity;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.process.DocumentAPISaleProcess;
import icg.android.kioskApp.process.ProductAvailabilityManager;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.productEditor.AllergensSelectorPopup;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManager;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.HubServerService;
import icg.android.services.PortalRestOrdersService;
import icg.android.services.PrintManagerService;
import icg.android.services.SyncExportService;
import icg.android.services.SyncHubService;
import icg.android.services.monitor.ServicesMonitor;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.listeners.OnScannerListener;
import icg.devices.scanners.IBarCodeScanner;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.fiscalPrinter.BusinessRecord;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.seller.Seller;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener,
	OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener, OnSoftKeyClickedListener, 
	OnKeyboardPopupEventListener, OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener, ExternalModuleCallback, 
	KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener, OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, 
	OnPrintManagementListener, SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener, RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, 
	OnOptionsPopupListener, OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener, 
	OnRelativeLayoutFormListener, HIDReaderListener {
	
	@Inject
	public KioskSaleController controller;
	@Inject 
	public KioskCashTransactionController cashTransactionController;
	@Inject 
	public SelfCheckoutController selfCheckoutController;
	@Inject 
	public UserLoader userLoader;
	@Inject 
	KioskProductLoader productLoader;
	@Inject 
	ProductImageSearch productImageSearch;
	@Inject 
	DaoSeller daoSeller;
	@Inject 
	PriceListGetter priceListGetter;
	@Inject 
	DaoPrices daoPrices;
	@Inject 
	KioskCashdroImporter cashdroOperationsImporter;
	@Inject 
	DocumentApiController documentApiController;
	@Inject 
	ProductAvailabilityManager productAvailabilityManager;
	@Inject 
	ServicesMonitor servicesMonitor;
	
	private DocumentAPISaleProcess documentAPISaleProcess;

	private AllergensSelectorPopup allergensPopup;
	private KioskSideMenu kioskSideMenuSurface;
	private ILoyaltyCardInfoDialog loyaltyCardInfoDialog;
	private IBarCodeScanner barcodeScanner;
	private KeyboardHelper keyboardHelper;
	private View modalBackground;
	
	public VideoStartFrame portraitVideoFrame;
	public KioskRKioskStartFrame rKioskStartFrame;
	public SelfCheckoutStartFrame selfCheckoutStartFrame;
	public KioskAppSurface surface;
	public boolean offersAndPromotionsAlreadyApplied = false;
	private FiscalPrinter fiscalPrinter = null;
	public LoyaltyModule loyaltyModule = null;
	public int currentAction;
	public RelativeLayout layout;
	private final RFIDManager rfidManager = new RFIDManager();
	private boolean isProductInfoOfMenuDish = false;
	private long lastActivityTime = System.currentTimeMillis();
	private boolean isInactivityTimerEnabled = true;
	private boolean showStartFrame = false;
	public boolean isEnabledCheckBillStatus = false;
	private boolean hasPerformedFiscalPrinterSubtotal = false;
	private final List<Integer> outOfServiceReasons = new ArrayList<>();
	private boolean createNewDoc = true;
	private boolean avoidSetVisibleRKioskStartFrameOnResume = false;

	/**
	 * Builds one business record per configured price list. A null or empty list still passes an
	 * empty list to the surface.
	 */
	private void setMultiBusinessToFrame() {
		List<BusinessRecord> list = new ArrayList<>();
		if (configuration.getPos().getPosConfiguration().multiBusinessPriceListList != null &&
				configuration.getPos().getPosConfiguration().multiBusinessPriceListList.isEmpty() == false) {
			for (PriceList priceList : configuration.getPos().getPosConfiguration().multiBusinessPriceListList) {
				BusinessRecord businessRecord = new BusinessRecord();
				businessRecord.priceListId = priceList.priceListId;
				businessRecord.image = priceList.image;
				businessRecord.name = priceList.getName();
				list.add(businessRecord);
			}

		}
		surface.setDataForMultiBusiness(list);
	}

	public void showAllergensPopup() {
		
		surface.showAllergensPopup();
	}
	
	public void uncheckAll() {
		
		allergensPopup.uncheckAll();
	}
	
	@Override
	public void onButtonClick(int buttonId) {
		// Only button 40 is handled. Any other id is ignored.
		if (buttonId == 40) {
			modalBackground.setVisibility(View.INVISIBLE);
		}
	}

	public boolean isPaymentGatewayModuleActive() {
		
		return externalModuleProvider.isModuleActive(1000);
	}
	
	/**
	 * Only runs when the kiosk is neither multi-front-rest nor multi-business, because in those
	 * modes the price list comes from the chosen business. With a loyalty card the order is: the
	 * card's list if it is above 0 and exists, then a list fixed by the API, then the customer's
	 * default list if above 0, then the configured lookup. Without a card it is the API list, then
	 * the service type default (both ids must be above 0), then the lookup.
	 */
	public void checkForPriceListChange() {
		
		if (!configuration.usesKioskToMultiFrontRest() && !configuration.getPos().getPosConfiguration().kioskAllowMultiBusiness) {
			int priceListId;
			
			if (getCurrentLoyaltyCard() != null) {
				boolean existsPriceList = false;
				try {
					if (getCurrentLoyaltyCard().getPriceListId() > 0)
						existsPriceList = daoPrices.existsPriceList(getCurrentLoyaltyCard().getPriceListId());
				}catch (Exception ex) {}
				
				if (existsPriceList) {
					priceListId = getCurrentLoyaltyCard().getPriceListId();
				}else if (controller.getCurrentDocument().getHeader().isPriceListFixesByAPI) {
					priceListId = controller.getCurrentDocument().getHeader().priceListId;
				}else if (controller.getCurrentDocument().getHeader().getCustomer() != null && controller.getCurrentDocument().getHeader().getCustomer().getDefaultPriceListId() > 0) {
					priceListId = controller.getCurrentDocument().getHeader().getCustomer().getDefaultPriceListId();
				}else {
					priceListId = priceListGetter.getPriceList(0, 0, controller.getCurrentServiceType());
				}
			}
			else
			{
				if (controller.getCurrentDocument().getHeader().isPriceListFixesByAPI) {
					priceListId = controller.getCurrentDocument().getHeader().priceListId;
				}else if (controller.getCurrentServiceType()>0 && controller.getCurrentServiceTypeDefaultPriceListId()>0) {
					priceListId = controller.getCurrentServiceTypeDefaultPriceListId();
				}else {
					priceListId = priceListGetter.getPriceList(0, 0, controller.getCurrentServiceType());
				}
			}
			
			// The loader is switched before the controller so the family and product boxes are
			// cleared before the new list is applied to the sale.
			changePriceListOfProductLoader(priceListId);
			controller.setPriceList(priceListId);
		}
	}
	
	/**
	 * Both list boxes are cleared only when the id really changes, so they cannot keep prices from
	 * the old list. Passing the current id does nothing.
	 */
	public void changePriceListOfProductLoader(int priceListId) {
		
		if (productLoader.getPriceListId() != priceListId) {
			surface.familyListBox.clear();
			surface.productListBox.clear();
			productLoader.setPriceListId(priceListId);
		}
	}
	
	public boolean isSamePriceListOfProductLoader(int priceListId) {
		
		// An id of 0 counts as a match.
		return priceListId == 0 || productLoader.getPriceListId() == priceListId;
	}
	
	/**
	 * Returns the kiosk to the start frame after the idle timeout. If no sale document exists, the
	 * cash transaction document is used for availability release, API cancellation and putting on
	 * hold.
	 */
	private void cancelForInactivity() {
		loyaltyCardInfoDialog.hide();
		Document document;
		
		if (controller.getCurrentDocument() != null) {
			document = controller.getCurrentDocument();
		}else {
			document = cashTransactionController.getCurrentDocument();
		}

		globalAuditManager.audit("KIOSK - INACTIVITY TIMEOUT", "Return to start frame", controller.getCurrentDocument());
		controller.registerLogMessage(106, "TQuiosk timeout: return to start frame");
		
		if (document != null) {
				
			if (configuration.getShopConfiguration().checkProductAvailabilty) {
				productAvailabilityManager.cancelDocument(document.getHeader().getDocumentId());
			}
			
			if (documentApiController != null && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.onDocumentCanceled))
				documentApiController.cancelDocument(document, DocumentAPI.BehaviorType.onDocumentCanceled, this);
			
			if (configuration.isKioskTabletLicense()) {
				//we need to remove the new lines before going to pending documents
				document.getLines().deleteNewLines();
				// The net amount is recomputed after the new lines are deleted, so the held
				// document's total matches only the lines that remain.
				document.getHeader().setNetAmount(document.getSubTotal(configuration.isHonduras()));
				setDocumentOnHold();
			}	
		}
		
		// The card discount refund and the offer cancellation apply only to a sale document, never
		// to a cash transaction document.
		if (controller.getCurrentDocument() != null) {
			controller.refundLoyaltyCardDiscount();
			cancelOffersAndPromotions();
		}
		
		surface.showStartFrame();
	}

	/**
	 * The inactivity timer is turned off so the notice screen is not reset by the idle timeout.
	 * The phone number comes from the document's customer first. The loyalty card's customer is
	 * tried only when the document's customer has no number.
	 */
	public void launchNoticeActivity() {

		enableInactivityTimer(false);
		Intent intent = new Intent(this, KioskNoticeCustomerActivity.class);

		boolean hasPhone = false;

		if (controller.getCurrentDocument().getHeader().hasCustomer())
			hasPhone = addPhoneNumberToIntent(controller.getCurrentDocument().getHeader().getCustomer(), intent);

		if (!hasPhone) {
			if (getCurrentLoyaltyCard() != null && getCurrentLoyaltyCard().getCustomer() != null) {
				addPhoneNumberToIntent(getCurrentLoyaltyCard().getCustomer(), intent);
			}
		}

		startActivityForResult(intent, 493);
	}

	/**
	 * Uses the first non-empty number in this order: mobile, phone, phone2. Returns false and
	 * leaves the intent unchanged when all three are empty. The getters must not return null.
	 */
	private boolean addPhoneNumberToIntent(Customer customer, Intent intent) {
		if (!customer.getMobilePhone().isEmpty())
			intent.putExtra("phoneNumber", customer.getMobilePhone());
		else if (!customer.getPhone().isEmpty()) {
			intent.putExtra("phoneNumber", customer.getPhone());
		} else if (!customer.getPhone2().isEmpty()) {
			intent.putExtra("phoneNumber", customer.getPhone2());
		} else {
			return false;
		}

		return true;
	}

	private boolean isShowingLoayltyCardFrames() {

		return surface.getPaymentMeanSelectorFrame().isVisible() || loyaltyCardInfoDialog.isVisible();
	}
	
	@Override
	public void updateLastActivityTime() {

		lastActivityTime = System.currentTimeMillis();	
	}
	
	/**
	 * When the timer goes from disabled to enabled, the last activity time is reset. The idle
	 * period then starts at re-enabling instead of counting the time spent disabled. Enabling an
	 * already enabled timer leaves the time unchanged.
	 */
	public void enableInactivityTimer(boolean isEnabled) {
		
		synchronized(this) {
			if (!isInactivityTimerEnabled && isEnabled) {
				updateLastActivityTime();
			}
			
			isInactivityTimerEnabled = isEnabled;
		}
	}
	
	public void enableCheckBillStatusTimer(boolean isEnabled) {
		synchronized (this) {
			isEnabledCheckBillStatus = isEnabled;
		}
	}
	
	public void setShowStartFrame(boolean showStartFrame) {
		
		synchronized(this) {
			this.showStartFrame = showStartFrame;
		}
	}
	
	public void setHasPerformedFiscalPrinterSubtotal(boolean hasPerformedFiscalPrinterSubtotal) {
		
		synchronized(this) {
			this.hasPerformedFiscalPrinterSubtotal = hasPerformedFiscalPrinterSubtotal;
		}
	}

	@Override
	public void onResume() {
		//Set the end sale image
		surface.getFinalThanksFrame().setEndSaleImage(configuration.getPosConfiguration().endSaleImage);
		
		// This must be set before the importer copies the flag below, or the importer would keep
		// the previous resume's value.
		controller.isUsingFiscalPrinter = externalModuleProvider.isModuleActive(1001);
		
		if (cashdroOperationsImporter != null) {
			cashdroOperationsImporter.isUsingFiscalPrinter = controller.isUsingFiscalPrinter;
		}
		if (controller.isUsingFiscalPrinter) {
			fiscalPrinter = externalModuleProvider.getFiscalPrinter();
			if (fiscalPrinter != null) {
				kioskSideMenuSurface.setCanRetryFiscalization(fiscalPrinter.behavior.canRetryFiscalization);
				//check for multi-business fiscal printer
				if ("KioskToFrontRest".equals(fiscalPrinter.getName())) {
					configuration.setUsesKioskToFrontRest(true);
				}else if ("KioskToMultiFrontRest".equals(fiscalPrinter.getName())) {
					configuration.setUsesKioskToMultiFrontRest(true);
				}
			}
		}

		surface.setAvailableBusiness(configuration);

		// The helper is created on the first resume only and reused on later resumes.
		if (keyboardHelper == null) {
			keyboardHelper = new KeyboardHelper();
			keyboardHelper.setOnKeyboardListener(this);
		}
		
		if (externalModuleProvider.isModuleActive(1002)) {
			loyaltyModule = externalModuleProvider.getLoyaltyModule();
		}
		
		barcodeScanner = DevicesProvider.getScanner();
		
		// Scanning starts only on a scanner that is already initialized. onPause stops it under
		// the same check.
		if (barcodeScanner != null && barcodeScanner.isInitialized()) {
			barcodeScanner.setOnScannerListener(this);
			barcodeScanner.startScan();
		}
		
		if (configuration.isRKioskLicense()) {
			if (!avoidSetVisibleRKioskStartFrameOnResume)
				if (isVideoCoverModeConfigured()) {
					surface.setVisibility(View.INVISIBLE);
					rKioskStartFrame.setVisibility(View.VISIBLE);
				}
		}
		else if (configuration.isSelfCheckoutLicense()) {
			if (selfCheckoutStartFrame.isVisible())
				selfCheckoutStartFrame.restartVideo();
			controller.loadPos(configuration.getPos().posId);
		}
		else if (isVideoCoverModeConfigured()) {
			if (surface.isStartFrameActive() && !surface.isACashInTransaction && !surface.isACashOutTransaction) {
				playVideo();
			}
		}

		// The suppression flag only skips the start frame for a single resume and is cleared here
		// every time.
		avoidSetVisibleRKioskStartFrameOnResume = false;

		activateHidRfidReader();
		
		//Hide out of paper components in the start frame
		surface.getStartFrame().hideOutOfPaperComponents();
		
		surface.invalidate();
		layout.requestLayout();
		layout.requestFocus();
		
		// The base class resume runs last, after the surface, scanner and reader have been set up.
		super.onResume();
	}

	/**
	 * Mirrors onResume by stopping the scanner and the HID RFID reader while the activity is not
	 * in front.
	 */
	@Override
	protected void onPause() {
		
		if (barcodeScanner != null && barcodeScanner.isInitialized())
			barcodeScanner.stopScan();

		deactivateHidRfidReader();
		super.onPause();
	}

	/**
	 * Stops the helpers and background services that this activity uses. The base class teardown
	 * runs last.
	 */
	@Override
	protected void onDestroy() {

		rfidManager.stop();
		outOfServiceReasons.clear();

		if (configuration.isSelfCheckoutLicense()) {
			selfCheckoutController.stop();
		}

		cashdroOperationsImporter.stop();

		surface.dispose();

		servicesMonitor.stopMonitor();

		stopService(new Intent(this, SyncExportService.class));
		stopService(new Intent(this, PrintManagerService.class));
		stopService(new Intent(this, PortalRestOrdersService.class));
		stopService(new Intent(this, CloudConnectionMonitorService.class));
		stopService(new Intent(this, CashdroOpenOperationService.class));
		stopService(new Intent(this, HubServerService.class));
		stopService(new Intent(this, SyncHubService.class));

		super.onDestroy();
	}

	public boolean isVideoCoverModeConfigured() {

		return configuration.getPosConfiguration().coverMode == 100002;
	}

	public void playVideo() {

		// Posting to the UI thread lets this be called from background threads.
		runOnUiThread(() -> {
			portraitVideoFrame.playVideo();
			surface.setVisibility(View.INVISIBLE);
		});
	}

	public void stopVideo() {

		runOnUiThread(() -> {
			portraitVideoFrame.stopVideo();
		});
	}

	public void newSale(int serviceTypeId, int defaultPriceListId, int mesaId) {

		documentAPISaleProcess.newSale(serviceTypeId, defaultPriceListId, mesaId, daoSeller);
	}

	/**
	 * A default seller id of -1 loads the super user. If the seller lookup fails with a connection
	 * error, no user is loaded but the sale is still created. RFID tags, the current action and
	 * out-of-service reasons are reset for every new sale.
	 */
	public void newRQuioskSale() {

		offersAndPromotionsAlreadyApplied = false;
		int defaultSellerId = configuration.getPosConfiguration().defaultSellerId;
		
		if (defaultSellerId != -1) {
			String defaultSellerName = configuration.getPosConfiguration().defaultSellerName;
			
			try {
				Seller seller = daoSeller.getSellerById(defaultSellerId);
				userLoader.loadCurrentUser(defaultSellerId, defaultSellerName, seller.sellerProfileId);
			} catch (ConnectionException e) {}
		}else
			userLoader.loadSuperUser();

		controller.createSale(0, 0, 0);
		rfidManager.deleteAllTags();
		currentAction = 0;
		outOfServiceReasons.clear();
	}

	/**
	 * Seller loading works as in newRQuioskSale. Afterwards the fiscal data text boxes 2 and 3 are
	 * emptied so they do not carry values from the previous sale.
	 */
	public void openSale(int CashierId) {

		int defaultSellerId = configuration.getPosConfiguration().defaultSellerId;
		
		if (defaultSellerId != -1) {
			String defaultSellerName = configuration.getPosConfiguration().defaultSellerName;
			
			try {
				Seller seller = daoSeller.getSellerById(defaultSellerId);
				userLoader.loadCurrentUser(defaultSellerId, defaultSellerName, seller.sellerProfileId);
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
		}
		else {
			userLoader.loadSuperUser();
		}

		controller.openSale(CashierId);

		//Clear fiscal data
		surface.fiscalData.setTextBoxValue(2, "");
		surface.fiscalData.setTextBoxValue(3, "");
		currentAction = 0;
		outOfServiceReasons.clear();
	}
	
	/**
	 * The flag is kept for later use, after the table state check started here has completed.
	 */
	public void newSaleOnHold(boolean createNewDoc) {

		this.createNewDoc = createNewDoc;
		
		controller.checkTableState();	
	}
	
	public boolean isDocumentEmpty() {
		
		return controller.isDocumentEmpty();
	}
	
	public IConfiguration getConfiguration() {
		
		return configuration;
	}
	
	public ProductImageSearch getProductImageSearch() {
				
		return productImageSearch;
	}
	
	public void loadFamilies() {
		
		boolean getAllFamilies;
		
		// All families are loaded unless the kiosk feeds several front rests or allows several
		// businesses. In those modes families are restricted to the selected business.
		if ((fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToMultiFrontRest")) || (configuration.getPos().getPosConfiguration().kioskAllowMultiBusiness))
			getAllFamilies = false;
		else
			getAllFamilies = true;

		productLoader.loadFamilies(getAllFamilies);
	}
	
	@Override
	public void onFamiliesLoaded(List<Family> families) {
		
		runOnUiThread(() -> {
			surface.setFamilies(families);
		});
	}
	
	public void loadProducts(int familyId) {
		
		boolean filterByBusiness;
				
		// Unlike loadFamilies, only the multi-front-rest printer turns the business filter off. A
		// multi-business setting alone still filters.
		if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToMultiFrontRest"))
			filterByBusiness = false;
		else
			filterByBusiness = true;
		
		productLoader.loadProducts(familyId, filterByBusiness);
	}
	
	@Override
	public void onProductsLoaded(List<FamilyProduct> products) {

		// Products without an image are removed from the list that was passed in, so the caller's
		// list is changed too.
		products.removeIf(familyProduct -> !familyProduct.getProduct().hasImage());
		
		// When there is no current document, nothing is shown, and units are not copied into the
		// products.
		if (controller.getCurrentDocument() != null) {
			//from the products already in the document, set the units in the products list
			FamilyProductHelper.updateUnits(products, controller.getCurrentDocument());
			
			runOnUiThread(() -> {
				
				surface.disableProductsByAllergens(products);
				surface.showProducts(products);
			});
		}
	}
	
	public void selectProduct(FamilyProduct familyProduct) {
		
		// With an electronic menu license the product is only looked up for consultation in the
		// default price list and is never added to the document.
		if (configuration.isElectronicMenuLicense()) {
			isProductInfoOfMenuDish = false;
			controller.searchProductForConsult(familyProduct.productId, configuration.getDefaultPriceList().priceListId, true);
		}
		else {
			// Remembered so later steps know which family product started the search.
			FamilyProductHelper.lastFamilyProduct = familyProduct;
			
			controller.searchProductById(familyProduct.productId, 1, 0.0, familyProduct.getCrossSellingId());
		}
	}
	
	public void searchProductForConsult(FamilyProduct fp) {
		
		if (fp != null) {
			isProductInfoOfMenuDish = false;
			controller.searchProductForConsult(fp.productId, configuration.getDefaultPriceList().priceListId, true);
		}
	}
}
