/*
 * Builds and owns the sale screen's controls on top of a dock layout. Docked controls are created
 * lazily, either by add methods that take a dock position or by getters that dock at a default
 * position. Popups are created on first request, added as plain child views and mostly start
 * hidden. Every control that reports events is wired to one shared DocumentFrameEventHandler, made
 * on first use from the activity given to initialize, so initialize must run before any control is
 * built. setDocument pushes a document into the controls that show it, and refreshDocumentChanges
 * then updates toolbars, visibility, layout and the floating call button.
 */
package icg.android.sale.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.controls.MenuPopup;
import icg.android.controls.NumericKeyPad;
import icg.android.controls.ScreenHelper;
import icg.android.controls.boxes.slaidingBoxes.HorizontallySlidingBoxes;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.controls.superMarket.ICustomerControl;
import icg.android.controls.superMarket.MarketCustomerPanel;
import icg.android.controls.superMarket.MarketSaleFooter;
import icg.android.controls.superMarket.TopMarketOptionsToolbar;
import icg.android.controls.superMarket.UnitsPopup;
import icg.android.controls.transition.ITransition;
import icg.android.controls.transition.TransitionType;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.distribution.controls.fullScreenOptionsPopup.FullScreenOptionsPopup;
import icg.android.distribution.dockLayout.DockLayout;
import icg.android.distribution.dockLayout.DockType;
import icg.android.document.depositSerialsPopup.DepositSerialsPopup;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.notificationsPopup.AlertsPopup;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup;
import icg.android.document.stockListPopup.StockListPopup;
import icg.android.document.tableReservationStatus.TableReservationStatusPopup;
import icg.android.erp.session.DashboardChooserPopup;
import icg.android.erp.utils.Utils;
import icg.android.giftSelection.GiftSelectionPopup;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.productEditor.AllergensSelectorPopup;
import icg.android.sale.FrameViewType;
import icg.android.sale.SaleActivity;
import icg.android.sale.combinableProductPopup.CombinableProductPopup;
import icg.android.sale.controls.confirmationToolbar.ConfirmationToolbar;
import icg.android.sale.controls.consumptionsInfoPopup.ConsumptionInfoPopUp;
import icg.android.sale.controls.customerInfoControl.CustomerInfoControl;
import icg.android.sale.controls.ecommerceView.ECommerceView;
import icg.android.sale.controls.ecommerceView.EcommerceOutOfServiceView;
import icg.android.sale.controls.familySelector.FamilySliding;
import icg.android.sale.controls.fastTotal.FastTotalPopup;
import icg.android.sale.controls.infoToolbar.CustomerInfoToolbar;
import icg.android.sale.controls.infoToolbar.TableInfoToolbar;
import icg.android.sale.controls.lastSalesControl.LastSalesControl;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInfoPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.sale.controls.modalKeyboard.ModalKeyboard;
import icg.android.sale.controls.productInfoPopup.ProductInfoPopup;
import icg.android.sale.controls.productSelector.ProductSelector;
import icg.android.sale.controls.receiptControl.ReceiptControl;
import icg.android.sale.controls.receiptControl.ReceiptLinesSplitter;
import icg.android.sale.controls.saleDisplay.SaleDisplay;
import icg.android.sale.controls.saleHeaderPanel.SaleHeaderPanel;
import icg.android.sale.controls.saleMenu.SaleMenu;
import icg.android.sale.controls.saleToolbar.IMainMenu;
import icg.android.sale.controls.saleToolbar.SaleToolbar;
import icg.android.sale.controls.sizeSelectorPopup.SizeSelectorPopup;
import icg.android.sale.controls.totalToolbar.TotalToolbar;
import icg.android.sale.listeners.ECommerceListener;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.interfaces.IProduct;
import icg.tpv.entities.product.FamilyProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IDocumentFrame for the standard sale layout. Each control field stays null until its
 * add or get method runs, so code that reads these public fields directly must check for null
 * first.
 */
public class DocumentFrame extends DockLayout implements IDocumentFrame {

	/**
	 * Owner activity, set by initialize. Its configuration, user, controller, documentMode and
	 * saleMode decide both how controls are built and which ones are shown.
	 */
	protected SaleActivity activity;

	public SaleToolbar mainToolbar;

	public NumericKeyPad keyboard;
	public FamilySliding familySelector;
	public ProductSelector productSelector;
	public ReceiptControl receiptControl;
	public SaleDisplay saleDisplay;
	public FastTotalPopup fastTotalPopup;
	public CashDroDisplayBar cashDroDisplayBar;

	// pantalla cliente pedidos
	public SaleHeaderPanel lastSalesHeaderPanel;
	public LastSalesControl lastSalesControl;

	public HeaderPopup headerPopup;
	public AlertsPopup alertsPopup;
	public LinesPopup linesPopup;
	public OptionsPopup optionsPopup;
	public StockListPopup stockListPopup;
	private AllergensSelectorPopup allergensPopup;
	private UnitsPopup unitsPopup;
	private OptionsPopup loyaltyCardsPopup;
	public FullScreenOptionsPopup fullScreenOptionsPopup;
	public SaleMenu saleMenu;

	private FloatingButton interventionButton;
	public FloatingButton callButton;
	public FloatingButton hotelRegimeButton;
	public FloatingButton hotelChargeRoomButton;

	public ReceiptLinesSplitter receiptLinesSplitter;

	public TotalToolbar totalToolbar;
	public ModalKeyboard modalKeyboard;
	public ProductInfoPopup productInfoPopup;

	public LoyaltyCardInputDialogPopup loyaltyCardInputDialog;
	public LoyaltyCardInfoPopup loyaltyCardInfoPopup;

	public CustomerInfoToolbar customerInfoToolbar;
	public TableInfoToolbar tableInfoToolbar;
	public DepositSerialsPopup depositSerialsPopup;

	private SizeSelectorPopup sizeSelectorPopup;
	public CombinableProductPopup combinableProductPopup;

	public ECommerceView eCommerceView;
	public EcommerceOutOfServiceView eCommerceOutOfServiceView;

	public OptionsPopup tableSelectionPopup;
	public DashboardChooserPopup dashboardChooserPopup;
	private CashdroPopup cashdroPopup;
	private GiftSelectionPopup giftSelectionPopup;

	public ConfirmationToolbar confirmationToolbar;
	public TableReservationStatusPopup tableStatusPopup;
	public ShopWarehousesPopup shopWarehousesPopup;
	public DiscountReasonsPopup discountReasonsPopup;
	public ReturnReasonsPopup returnReasonsPopup;
	public KitchenErrorPopup kitchenErrorPopup;
	private ConsumptionInfoPopUp consumptionInfoPopUp;

	public CustomerInfoControl customerInfoControl;
	/**
	 * Read only by refreshDocumentChanges, which recomputes the table toolbar's visibility only
	 * when this is PRODUCTS_VIEW.
	 */
	private FrameViewType currentViewType;

	public LiteMessageBox liteMessageBox;
	private CardInputWaitDialog cardInputDialog;

	/**
	 * One handler shared by every wired control, created lazily by getEventHandler.
	 */
	private DocumentFrameEventHandler eventHandler;

	public DocumentFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Creates the handler on the first call with the current activity and caches it. A call before
	 * initialize would cache a handler built with a null activity, and later calls would keep
	 * returning it.
	 */
	public DocumentFrameEventHandler getEventHandler() {
		if (eventHandler == null)
			eventHandler = new DocumentFrameEventHandler(activity, this);

		return eventHandler;
	}

	/**
	 * Must precede any add or get call: the builders read activity.configuration and
	 * activity.user, and getEventHandler captures this activity.
	 */
	public void initialize(SaleActivity activity) {
		this.activity = activity;
	}

	public void setViewType(FrameViewType viewType) {
		this.currentViewType = viewType;
	}

	public FrameViewType getViewType() {
		return currentViewType;
	}	
	
	/**
	 * Pushes the seller only into controls that already exist; controls created later read
	 * activity.user themselves. The user must not be null, and the lines popup also recomputes its
	 * sale options from the controller's current document.
	 */
	public void setUser(User user) {
		if (mainToolbar != null)
			mainToolbar.setSellerName(user.getSellerName());

		if (receiptControl != null)
			receiptControl.setSellerName(user.getSellerName());

		if (headerPopup != null)
			headerPopup.setUser(user);

		if (linesPopup != null) {
			linesPopup.setUser(user);
			linesPopup.setSaleOptions(activity.controller.getCurrentDocument(), activity.serviceTypeManager);
		}
	}

	/**
	 * True only when all of these hold: the POS type does not hide the customer file; there is a
	 * retail, hospitality or distribution license; documentMode is 1 or 6; there is a current
	 * document with a customer; and that customer's id differs from the shop's default customer
	 * id. Example: with default customer id 1 and a document customer 1, it returns false.
	 */
	public boolean showCustomerInfoControl() {
		// si el cliente está seleccionado y no es el cliente por defecto mostramos los datos del cliente
		return (!activity.configuration.getPosTypeConfiguration().hideCustomerFile &&
				(((SaleActivity) activity).configuration.isRetailLicense()
				||((SaleActivity) activity).configuration.isHospitalityLicense()
				||((SaleActivity) activity).configuration.isDistributionLicense())) &&
				(activity.documentMode == 1 || activity.documentMode == 6) &&
				activity.controller.getCurrentDocument() != null && activity.controller.getCurrentDocument().getHeader().hasCustomer() &&
				activity.controller.getCurrentDocument().getHeader().customerId.intValue() != activity.configuration.getShopConfiguration().defaultCustomerId;
	}

	/**
	 * True when the current document has a customer or a non-empty loyalty card number; false when
	 * there is no current document.
	 */
	public boolean showCustomerInfoToolbar() {
		if ((activity.controller.getCurrentDocument() != null))
			return activity.controller.getCurrentDocument().getHeader().hasCustomer() ||
					!activity.controller.getCurrentDocument().getHeader().getLoyaltyCardNumber().isEmpty();

		return false;
	}

	/**
	 * Hands the same document to each existing display control, then runs the shared refresh so
	 * toolbars and visibility match it.
	 */
	public void setDocument(Document document) {
		if (receiptControl != null)
			receiptControl.setDocument(document);

		if (saleDisplay != null)
			saleDisplay.setDocument(document);

		if (lastSalesHeaderPanel != null)
			lastSalesHeaderPanel.setDocument(document);

		if (customerInfoToolbar != null)
			customerInfoToolbar.setDocument(document);

		if (tableInfoToolbar != null)
			tableInfoToolbar.setDocument(document);

		refreshDocumentChanges(document);
	}

	/**
	 * Tolerates a null document: the main toolbar is skipped, and the total toolbar is disabled,
	 * as it also is for an empty document. Each visibility change is followed by updateLayout so
	 * the dock re-measures. The method ends with refreshCallButton because the call button depends
	 * on whether the document has lines.
	 */
	public void refreshDocumentChanges(Document document) {		
		if (mainToolbar != null && document != null)
			mainToolbar.refresh(document);

		if (totalToolbar != null) {
			totalToolbar.setEnabled(document != null && !document.isEmpty());

			if (document != null)
				totalToolbar.setNetAmount(document.getHeader().getNetAsString(true));
		}

		if (customerInfoToolbar != null)
			customerInfoToolbar.refresh();

		if (receiptControl != null)
			receiptControl.refresh();

		if (tableInfoToolbar != null) {
			// Table toolbar visibility is recomputed only in the products view, where it is hidden
			// when saleMode is 2. In other views its visibility is left as it was, but its content
			// is still refreshed.
			if (getViewType() == FrameViewType.PRODUCTS_VIEW) {
				tableInfoToolbar.setVisible(activity.saleMode != 2);
				updateLayout();
			}
			tableInfoToolbar.refresh();
		}

		// The display is told whether a document on hold can be fetched before it refreshes, so
		// the refresh reflects that flag.
		if (saleDisplay != null) {
			saleDisplay.setIsDocumentOnHoldAvailable(activity.controller.isGetDocumentOnHoldAvailable());
			saleDisplay.refresh();
		}

		// Only the header panel is null-checked here; lastSalesControl is dereferenced directly,
		// so both last-sales controls are expected to be added together.
		if (lastSalesHeaderPanel != null && document != null) {
			lastSalesControl.setCurrency(document.getHeader().getCurrency());
			lastSalesHeaderPanel.setPriceListName(document.getHeader().priceListName);
		}

		// The customer toolbar's visibility is driven only when the customer info control also
		// exists; otherwise its visibility is left as set.
		if (customerInfoControl != null && customerInfoToolbar != null) {
			customerInfoToolbar.setVisible(showCustomerInfoToolbar());
			updateLayout();
		}

		refreshCallButton();
	}

	/**
	 * Calls the main toolbar directly, so addMainToolbar or getMainToolbar must have run before
	 * this.
	 */
	public void refresh() {
		mainToolbar.refreshTableButton();
	}

	/**
	 * Add methods are idempotent: the dock position is used only on the first call, and later
	 * calls return the existing control without moving it. The toolbar is configured and
	 * initialized before docking and gets its command listener last.
	 */
	public SaleToolbar addMainToolbar(DockType dockType){
		if (mainToolbar == null) {
			mainToolbar = new SaleToolbar(getContext(), null);
			mainToolbar.setConfigurationAndUser(activity.configuration, activity.user);
			mainToolbar.initialize();
			addDockView(dockType, mainToolbar);
			mainToolbar.setCommandListener(getEventHandler());
		}

		return mainToolbar; 
	}

	/**
	 * Falls back to docking at the top when nothing was added yet.
	 */
	public SaleToolbar getMainToolbar(){
		if (mainToolbar == null)
			addMainToolbar(DockType.TOP);

		return mainToolbar; 
	}

	/**
	 * Builds a single-option sliding family bar, docks it and routes selections to the shared
	 * handler.
	 */
	public FamilySliding addFamilySelector(DockType dockType){
		if (familySelector == null) {
			familySelector = new FamilySliding(getContext(), HorizontallySlidingBoxes.Mode.SINGLE_OPTION, 2);
			addDockView(dockType, familySelector);
			familySelector.setListener(getEventHandler());
		}

		return familySelector;
	}

	/**
	 * Unlike the keypad, receipt or total toolbar getters, this one never creates the control and
	 * returns null until addFamilySelector ran; the product selector, sale display and info
	 * toolbar getters behave the same way.
	 */
	@Override
	public FamilySliding getFamilySelector(){
		return familySelector; 
	}

	/**
	 * Receives configuration and user from the activity, so initialize must have run with both
	 * set.
	 */
	public ProductSelector addProductSelector(DockType dockType){
		if (productSelector == null) {
			productSelector = new ProductSelector(getContext(), null);
			productSelector.setConfiguration(activity.configuration);
			productSelector.setUser(activity.user);
			addDockView(dockType, productSelector);
			productSelector.setListener(getEventHandler());
		}

		return productSelector;
	}

	/**
	 * Docked without a listener; its visibility is switched later through
	 * setCahDroDisplayBarVisibility.
	 */
	public CashDroDisplayBar addCashDroDisplayBar(DockType dockType){
		if (cashDroDisplayBar == null) {
			cashDroDisplayBar = new CashDroDisplayBar(getContext());
			addDockView(dockType, cashDroDisplayBar);
		}

		return cashDroDisplayBar;
	}

	public ProductSelector getProductSelector(){
		return productSelector; 
	}

	/**
	 * The shared handler is registered both as the general listener and as the customer info
	 * listener.
	 */
	public CustomerInfoControl addCustomerInfoControl(DockType dockType){
		if (customerInfoControl == null) {
			customerInfoControl = new CustomerInfoControl(getContext(), null);
			addDockView(dockType, customerInfoControl);
			customerInfoControl.setListener(getEventHandler());
			customerInfoControl.setCustomerInfoListener(getEventHandler());
		}

		return customerInfoControl;
	}

	public CustomerInfoControl getCustomerInfoControl() {
		return customerInfoControl;
	}

	/**
	 * Starts visible with default command 199 set on the keypad; key presses go to the shared
	 * handler.
	 */
	public NumericKeyPad addNumericKeyPad(DockType dockType){
		if (keyboard == null) {
			keyboard = new NumericKeyPad(getContext(), null);
			keyboard.setVisible(true);
			keyboard.setDefaultCommand(199);
			addDockView(dockType, keyboard);
			keyboard.setNumericKeyPadListener(getEventHandler());
		}

		return keyboard;
	}

	public NumericKeyPad getKeyPad(){
		if (keyboard == null)
			addNumericKeyPad(DockType.BOTTOM);

		return keyboard;
	}

	/**
	 * Takes configuration, the service type manager, the seller name and the activity's
	 * controller, so the activity's user and controller must already be set.
	 */
	public ReceiptControl addReceiptControl(DockType dockType){
		if (receiptControl == null) {
			receiptControl = new ReceiptControl(getContext(), null);
			receiptControl.setConfiguration(activity.configuration);
			receiptControl.setServiceTypeManager(activity.serviceTypeManager);
			receiptControl.setSellerName(activity.user.getSellerName());
			receiptControl.setNavigatorController(activity.controller);
			addDockView(dockType, receiptControl);
			receiptControl.setListener(getEventHandler());
		}

		return receiptControl;
	}

	/**
	 * Passes the eventHandler field rather than getEventHandler(), so the splitter gets a listener
	 * only if an earlier add or get call has already created the handler.
	 */
	public ReceiptLinesSplitter addReceiptLinesSplitter(DockType dockType){
		if (receiptLinesSplitter == null) {
			receiptLinesSplitter = new ReceiptLinesSplitter(getContext());
			receiptLinesSplitter.setListener(eventHandler);
			addDockView(dockType, receiptLinesSplitter);
		}

		return receiptLinesSplitter;
	}

	/**
	 * Creates the receipt and docks it at the bottom when it is absent.
	 */
	public ReceiptControl getReceiptControl() {
		if (receiptControl == null)
			addReceiptControl(DockType.BOTTOM);

		return receiptControl;
	}

	/**
	 * Configuration is set after docking here; the shared handler serves as both listener and
	 * command listener.
	 */
	public SaleDisplay addSaleDisplay(DockType dockType){
		if (saleDisplay == null) {
			saleDisplay = new SaleDisplay(getContext(), null);
			addDockView(dockType, saleDisplay);
			saleDisplay.setConfiguration(activity.configuration);
			saleDisplay.setListener(getEventHandler());
			saleDisplay.setCommandListener(getEventHandler());
		}

		return saleDisplay;
	}

	public SaleDisplay getSaleDisplay(){
		return saleDisplay; 
	}

	/**
	 * Initialized with false and wired to the shared handler for its commands.
	 */
	public ConfirmationToolbar addConfirmationToolbar(DockType dockType){
		if (confirmationToolbar == null) {
			confirmationToolbar = new ConfirmationToolbar(getContext(), null);
			confirmationToolbar.initialize(false);
			addDockView(dockType, confirmationToolbar);
			confirmationToolbar.setCommandListener(getEventHandler());
		}

		return confirmationToolbar;
	}

	/**
	 * Initialized with configuration and user. refreshDocumentChanges later enables it only for a
	 * non-empty document and sets its net amount.
	 */
	public TotalToolbar addTotalToolbar(DockType dockType){
		if (totalToolbar == null) {
			totalToolbar = new TotalToolbar(getContext(), null);
			totalToolbar.initialize(activity.configuration, activity.user);
			addDockView(dockType, totalToolbar);
			totalToolbar.setCommandListener(getEventHandler());
		}

		return totalToolbar;
	}

	/**
	 * Creates the total toolbar and docks it at the bottom when it is absent.
	 */
	public TotalToolbar getTotalToolbar(){
		if (totalToolbar == null)
			addTotalToolbar(DockType.BOTTOM);

		return totalToolbar; 
	}

	/**
	 * Its visibility is managed in refreshDocumentChanges, and only when the customer info control
	 * also exists.
	 */
	public CustomerInfoToolbar addCustomerInfoToolbar(DockType dockType){
		if (customerInfoToolbar == null) {
			customerInfoToolbar = new CustomerInfoToolbar(getContext());
			addDockView(dockType, customerInfoToolbar);
			customerInfoToolbar.setListener(getEventHandler());
		}

		return customerInfoToolbar;
	}

	public CustomerInfoToolbar getCustomerInfoToolbar() {
		return customerInfoToolbar;
	}

	/**
	 * Its visibility is set in refreshDocumentChanges while the frame is in the products view.
	 */
	public TableInfoToolbar addTableInfoToolbar(DockType dockType){
		if (tableInfoToolbar == null) {
			tableInfoToolbar = new TableInfoToolbar(getContext());
			addDockView(dockType, tableInfoToolbar);
			tableInfoToolbar.setListener(getEventHandler());
		}

		return tableInfoToolbar;
	}

	public TableInfoToolbar getTableInfoToolbar() {
		return tableInfoToolbar;
	}

	/**
	 * Unlike the other docked controls, its events go to a new ECommerceListener bound to the
	 * activity rather than to the shared handler.
	 */
	public ECommerceView addEcommerceView(DockType dockType){
		if (eCommerceView == null) {
			eCommerceView = new ECommerceView(getContext());
			addDockView(dockType, eCommerceView);
			eCommerceView.setListener(new ECommerceListener(activity));
		}

		return eCommerceView;
	}

	/**
	 * No-op in this frame; present to satisfy IDocumentFrame.
	 */
	@Override
	public void setIsShowingEcommerce(boolean isShowingEcommerce) {
		//No tiene que hacer nada
	}

	/**
	 * No-op in this frame as well.
	 */
	@Override
	public void setSaleMode(int saleMode) {
		//no hace nada en DocumentFrame
	}

	/**
	 * Defaults to filling the remaining dock space.
	 */
	public ECommerceView getECommerceView() {
		if (eCommerceView == null)
			addEcommerceView(DockType.FILL);

		return eCommerceView;
	}

	/**
	 * The configured out-of-service image is applied only when its byte array is non-null and
	 * non-empty. The caption is always the localized ConnectionLost message.
	 */
	public EcommerceOutOfServiceView addEcommerceOutOfServiceView(DockType dockType){
		if (eCommerceOutOfServiceView == null) {
			eCommerceOutOfServiceView = new EcommerceOutOfServiceView(getContext());

			if (activity.configuration.getPosConfiguration().eCommerceOutOfServiceImage != null && activity.configuration.getPosConfiguration().eCommerceOutOfServiceImage.length > 0)
				eCommerceOutOfServiceView.setImage(Utils.getBitmapValue(activity.configuration.getPosConfiguration().eCommerceOutOfServiceImage));

			eCommerceOutOfServiceView.setCaption(MsgCloud.getMessage("ConnectionLost"));

			addDockView(dockType, eCommerceOutOfServiceView);
		}

		return eCommerceOutOfServiceView;
	}

	public EcommerceOutOfServiceView getECommerceOutOfServiceView() {
		if (eCommerceOutOfServiceView == null)
			addEcommerceOutOfServiceView(DockType.FILL);

		return eCommerceOutOfServiceView;
	}

	/**
	 * Removes the view from the dock and clears the field, so the next add builds a fresh view
	 * that reads the current image again.
	 */
	public void removeECommerceOutOfServiceView() {
		if (eCommerceOutOfServiceView != null) {
			removeDockView(eCommerceOutOfServiceView);
			eCommerceOutOfServiceView = null;
		}
	}

	@Override
	public CashDroDisplayBar getCashDroDisplayBar() {
		return cashDroDisplayBar;
	}

	/**
	 * true shows the out-of-service view, creating it if needed, and hides the e-commerce view.
	 * false removes the out-of-service view and shows the e-commerce view. The e-commerce view is
	 * used without a null check, so it must already exist.
	 */
	public void setECommerceOutOfServiceVisibility(boolean isAvailable){
		if (isAvailable) {
			if (eCommerceOutOfServiceView == null)
				eCommerceOutOfServiceView = addEcommerceOutOfServiceView(DockType.FILL);

			eCommerceView.setVisible(false);
			eCommerceOutOfServiceView.setVisible(true);
		} else {
			removeECommerceOutOfServiceView();
			eCommerceView.setVisible(true);
		}

		updateLayout();
	}

	/**
	 * The bar is used without a null check, so addCashDroDisplayBar must have run; the layout is
	 * updated after toggling.
	 */
	public void setCahDroDisplayBarVisibility(boolean isAvailable){
		cashDroDisplayBar.setVisible(isAvailable);

		updateLayout();
	}

	/**
	 * Header panel for the last-sales screen; refreshDocumentChanges keeps its price list name in
	 * step with the document.
	 */
	public SaleHeaderPanel addLastSalesHeaderPannel(DockType dockType){
		if (lastSalesHeaderPanel == null) {
			lastSalesHeaderPanel = new SaleHeaderPanel(getContext(), null);
			addDockView(dockType, lastSalesHeaderPanel);
		}

		return lastSalesHeaderPanel;
	}

	public SaleHeaderPanel getLastSalesHeaderPanel(){
		if (lastSalesHeaderPanel == null)
			addLastSalesHeaderPannel(DockType.TOP);

		return lastSalesHeaderPanel;
	}

	/**
	 * Shows the last sales and forwards events to the shared handler; its currency is set from the
	 * document in refreshDocumentChanges.
	 */
	public LastSalesControl addLastSalesControl(DockType dockType){
		if (lastSalesControl == null) {
			lastSalesControl = new LastSalesControl(getContext(), null);
			addDockView(dockType, lastSalesControl);
			lastSalesControl.setListener(getEventHandler());
		}

		return lastSalesControl;
	}

	public LastSalesControl getLastSalesControl(){
		if (lastSalesControl == null)
			addLastSalesControl(DockType.FILL);

		return lastSalesControl;
	}

	/**
	 * Added as a plain child view, not docked, and hidden at once. Top is 15% of screen height and
	 * height is 70%. Width is a scaled 550 on mobile or 450 otherwise, and the left margin is
	 * screen width minus that width minus a scaled 25. Example on an 800-high screen: top 120,
	 * height 560, bottom edge at 680.
	 */
	public HeaderPopup getHeaderPopup(){
		if (headerPopup == null) {
			headerPopup = new HeaderPopup(getContext(), null);
			headerPopup.setScrollable(true);
			headerPopup.hide();
			addView(headerPopup);

			// new style dialog
			int sy = (int) (ScreenHelper.screenHeight * 0.15f);
			int sw = ScreenHelper.scale(ScreenHelper.isMobileScreen() ? 550:450);
			int sh = (int) (ScreenHelper.screenHeight * 0.7f);

			int sx = ScreenHelper.screenWidth - sw - ScreenHelper.scale(25, 25);
			headerPopup.setMargins(sx, sy);
			headerPopup.setDirection(MenuPopup.Direction.none);
			headerPopup.setNewStyleDesign(true);
			headerPopup.setSize(sw, sh);
			headerPopup.setContrastMode(activity.configuration.getPosTypeConfiguration().contrastMode);
			headerPopup.setConfiguration(activity.configuration);
			headerPopup.setUser(activity.user);
			headerPopup.setOnMenuSelectedListener(getEventHandler());
		}

		return headerPopup;
	}

	/**
	 * Uses the same horizontal placement as the header popup but is shorter. On mobile, top and
	 * height are both 35% of screen height; otherwise top is 25% and height 40%. Example on a
	 * 1000-high tablet screen: top 250, height 400, bottom edge at 650.
	 */
	public AlertsPopup getAlertsPopup(){
		if (alertsPopup == null) {
			alertsPopup = new AlertsPopup(getContext(), null);
			alertsPopup.setConfiguration(activity.configuration);
			alertsPopup.setUser(activity.user);
			alertsPopup.setScrollable(true);
			alertsPopup.hide();
			addView(alertsPopup);

			// new style dialog
			int sy = (int) ((ScreenHelper.screenHeight * (ScreenHelper.isMobileScreen() ? 0.35f : 0.25f)));
			int sw = ScreenHelper.scale(ScreenHelper.isMobileScreen()? 550:450);
			int sh = (int) (ScreenHelper.screenHeight * (ScreenHelper.isMobileScreen()? 0.35f:0.4f));

			int sx = ScreenHelper.screenWidth - sw - ScreenHelper.scale(25, 25);
			alertsPopup.setMargins(sx, sy);
			alertsPopup.setDirection(MenuPopup.Direction.none);
			alertsPopup.setNewStyleDesign(true);
			alertsPopup.setSize(sw, sh);
			alertsPopup.setContrastMode(activity.configuration.getPosTypeConfiguration().contrastMode);
			alertsPopup.setOnMenuSelectedListener(getEventHandler());
		}

		return alertsPopup;
	}

	/**
	 * Same geometry as the header popup. setUser later also refreshes its sale options from the
	 * current document.
	 */
	public LinesPopup getLinesPopup() {
		if (linesPopup == null) {
			linesPopup = new LinesPopup(getContext(), null);
			linesPopup.setScrollable(true);
			linesPopup.hide();
			addView(linesPopup);

			int sy = (int) (ScreenHelper.screenHeight * 0.15f);
			int sw = ScreenHelper.scale(ScreenHelper.isMobileScreen() ? 550:450);
			int sh = (int) (ScreenHelper.screenHeight * 0.7f);

			int sx = ScreenHelper.screenWidth - sw - ScreenHelper.scale(25, 25);
			linesPopup.setMargins(sx, sy);
			linesPopup.setDirection(MenuPopup.Direction.none);
			linesPopup.setNewStyleDesign(true);
			linesPopup.setSize(sw, sh);
			linesPopup.setContrastMode(activity.configuration.getPosTypeConfiguration().contrastMode);
			linesPopup.setConfiguration(activity.configuration);
			linesPopup.setUser(activity.user);
			linesPopup.setOnMenuSelectedListener(getEventHandler());
		}

		return linesPopup;
	}

	/**
	 * Generic options popup reused by callers; hidden before being added and then centered.
	 */
	public OptionsPopup getOptionsPopup(){
		if (optionsPopup == null) {
			optionsPopup = new OptionsPopup(getContext(), null);
			optionsPopup.hide();
			addView(optionsPopup);
			optionsPopup.centerInScreen();
		}

		return optionsPopup;
	}	

	/**
	 * Hidden, added and centered on first request; closePopups does not hide it.
	 */
	public StockListPopup getStockListPopup() {
		if (stockListPopup == null) {
			stockListPopup = new StockListPopup(getContext(), null);
			stockListPopup.hide();
			addView(stockListPopup);
			stockListPopup.centerInScreen();
		}

		return stockListPopup;
	}

	/**
	 * Seeded with one entry per Allergen enum value, each marked selected, so the popup starts
	 * with every allergen chosen. It is hidden through INVISIBLE visibility rather than hide(),
	 * and resetAllergensFilter resets it.
	 */
	public AllergensSelectorPopup getAllergensPopup(){
		if (allergensPopup == null) {
			allergensPopup = new AllergensSelectorPopup(getContext(), null);
			allergensPopup.setVisibility(View.INVISIBLE);

			List<ProductAllergen> allergens = new ArrayList<>();
			for (Allergen allergen : Allergen.values()) {
				ProductAllergen productAllergen = new ProductAllergen();
				productAllergen.allergen = allergen;
				productAllergen.isSelected = true;
				allergens.add(productAllergen);
			}

			allergensPopup.setDataSource("", allergens, false);

			addView(allergensPopup);
		}

		return allergensPopup;
	}

	/**
	 * A separate OptionsPopup instance from getOptionsPopup, titled with the localized Cards
	 * message, so loyalty card options do not replace the content of the shared options popup.
	 */
	public OptionsPopup getLoyaltyCardsPopup(){
		if (loyaltyCardsPopup == null) {
			loyaltyCardsPopup = new OptionsPopup(getContext(), null);
			addView(loyaltyCardsPopup);
			loyaltyCardsPopup.centerInScreen();
			loyaltyCardsPopup.setTitle(MsgCloud.getMessage("Cards"));
			loyaltyCardsPopup.hide();
		}

		return loyaltyCardsPopup;
	}

	/**
	 * Receives configuration and the service type manager; it is not hidden here, and closePopups
	 * hides it.
	 */
	public FullScreenOptionsPopup getFullScreenOptionsPopup() {
		if (fullScreenOptionsPopup == null) {
			fullScreenOptionsPopup = new FullScreenOptionsPopup(getContext(), null);
			fullScreenOptionsPopup.setConfiguration(activity.configuration);
			fullScreenOptionsPopup.setServiceTypeManager(activity.serviceTypeManager);
			addView(fullScreenOptionsPopup);
		}

		return fullScreenOptionsPopup;
	}

	/**
	 * Gets a generated view id. In horizontal orientation it is centered. Otherwise x is half the
	 * screen width minus half of WINDOW_WIDTH, and y is 10% of screen height. Example: a 720-wide,
	 * 1280-high screen with a 600-wide window gives x 60 and y 128.
	 */
	public GiftSelectionPopup getGiftSelectionPopup() {
		if (giftSelectionPopup == null){
			giftSelectionPopup = new GiftSelectionPopup(getContext(), null);
			giftSelectionPopup.setId(Utils.generateViewId());
			giftSelectionPopup.setTitle(MsgCloud.getMessage("SelectGiftProducts"));
			addView(giftSelectionPopup);

			if (ScreenHelper.isHorizontal) {
				//En horizontal centramos en pantalla.
				giftSelectionPopup.centerInScreen();
			} else {
				float newEcommerceOptionsPopupXCoord = ScreenHelper.screenWidth / 2.0f - giftSelectionPopup.WINDOW_WIDTH / 2.0f;
				float newEcommerceOptionsPopupYCoord = (int) (ScreenHelper.screenHeight * 0.1);
				giftSelectionPopup.setMargins(newEcommerceOptionsPopupXCoord, newEcommerceOptionsPopupYCoord);
			}

			giftSelectionPopup.hide();
		}

		return giftSelectionPopup;
	}

	/**
	 * Initialized with false and added without being hidden or positioned here.
	 */
	public ModalKeyboard getModalKeyboard(){
		if (modalKeyboard == null) {
			modalKeyboard = new ModalKeyboard(getContext(), null);
			modalKeyboard.initialize(false);
			addView(modalKeyboard);
		}

		return modalKeyboard;
	}

	/**
	 * Brought to front on every call, not only on creation, so it draws above any view added after
	 * it.
	 */
	public SaleMenu getSaleMenu() {
		if (saleMenu == null) {
			saleMenu = new SaleMenu(getContext(), null);
			saleMenu.initialize();
			addView(saleMenu);

			saleMenu.setListener(getEventHandler());
		}

		saleMenu.bringToFront();

		return saleMenu;
	}

	/**
	 * Hidden before being added, then centered; closePopups hides it.
	 */
	public ReturnReasonsPopup getReturnReasonsPopup() {
		if (returnReasonsPopup == null) {
			returnReasonsPopup = new ReturnReasonsPopup(getContext(), null);
			returnReasonsPopup.hide();
			addView(returnReasonsPopup);
			returnReasonsPopup.centerInScreen();	
		}

		return returnReasonsPopup;
	}

	/**
	 * Added, centered and then hidden; resetDiscountReasonsPopup clears its content.
	 */
	public DiscountReasonsPopup getDiscountReasonsPopup() {
		if (discountReasonsPopup == null) {
			discountReasonsPopup = new DiscountReasonsPopup(getContext(), null);
			addView(discountReasonsPopup);
			discountReasonsPopup.centerInScreen();
			discountReasonsPopup.hide();
		}

		return discountReasonsPopup;
	}

	/**
	 * Clears only a popup that already exists; before first use it does nothing.
	 */
	public void resetDiscountReasonsPopup() {
		if (discountReasonsPopup != null)
			discountReasonsPopup.clear();
	}

	public ShopWarehousesPopup getWarehousesPopup() {
		if (shopWarehousesPopup == null){
			shopWarehousesPopup = new ShopWarehousesPopup(getContext(), null);
			addView(shopWarehousesPopup);
			shopWarehousesPopup.centerInScreen();
		}

		return shopWarehousesPopup;
	}

	/**
	 * Added without hiding or positioning; closePopups hides it.
	 */
	public FastTotalPopup getFastTotalCashPopup() {
		if (fastTotalPopup == null) {
			fastTotalPopup = new FastTotalPopup(getContext(), null);
			addView(fastTotalPopup);
		}

		return fastTotalPopup;
	}

	/**
	 * Added on first request; closePopups does not hide it.
	 */
	public CardInputWaitDialog getCardInputDialog() {
		if (cardInputDialog == null) {
			cardInputDialog = new CardInputWaitDialog(getContext(), null);
			addView(cardInputDialog);
		}

		return cardInputDialog;
	}

	/**
	 * Its layout is set only after it has been added to this frame.
	 */
	public KitchenErrorPopup getKitchenErrorPopup() {
		if (kitchenErrorPopup == null){
			kitchenErrorPopup = new KitchenErrorPopup(getContext(), null);
			addView(kitchenErrorPopup);
			kitchenErrorPopup.setLayout();
		}

		return kitchenErrorPopup;
	}

	/**
	 * Unlike the other popups, it is not added to this layout here; it is only created and cached.
	 */
	public UnitsPopup getUnitsPopUp() {
		if (unitsPopup == null)
			unitsPopup = new UnitsPopup(getContext(), null);

		return unitsPopup;
	}

	/**
	 * Message box events go to the shared handler.
	 */
	public LiteMessageBox getLiteMessageBox() {
		if (liteMessageBox == null) {
			liteMessageBox = new LiteMessageBox(getContext(), null);
			liteMessageBox.setOnMessageBoxEventListener(getEventHandler());
			addView(liteMessageBox);
		}

		return liteMessageBox;
	}

	public LoyaltyCardInputDialogPopup getLoyaltyCardInputDialog() {
		if (loyaltyCardInputDialog == null) {
			loyaltyCardInputDialog = new LoyaltyCardInputDialogPopup(getContext(), null);
			addView(loyaltyCardInputDialog);
		}

		return loyaltyCardInputDialog;
	}

	public LoyaltyCardInfoPopup getLoyaltyCardPopup() {
		if (loyaltyCardInfoPopup == null){
			loyaltyCardInfoPopup = new LoyaltyCardInfoPopup(getContext(), null);
			loyaltyCardInfoPopup.setListener(getEventHandler());
			addView(loyaltyCardInfoPopup);
		}

		return loyaltyCardInfoPopup;
	}

	/**
	 * Built with the activity as its context. Size is a scaled 400 by 475, and margins are derived
	 * from those numbers. centerInScreen then runs after the popup is added, and the popup starts
	 * hidden.
	 */
	public DashboardChooserPopup getDashboardChooserPopup() {
		if (dashboardChooserPopup == null) {
			dashboardChooserPopup = new DashboardChooserPopup(activity, null);
			dashboardChooserPopup.setId(View.generateViewId());
			dashboardChooserPopup.setOnOptionsPopupListener(getEventHandler());
			dashboardChooserPopup.setSize(ScreenHelper.getScaled(400), ScreenHelper.getScaled(475));
			dashboardChooserPopup.setMargins(ScreenHelper.screenWidth / 2 - ScreenHelper.getScaled(400), ScreenHelper.screenHeight / 2 - ScreenHelper.getScaled(475) / 2);

			addView(dashboardChooserPopup);
			dashboardChooserPopup.centerInScreen();
			dashboardChooserPopup.hide();
		}

		return dashboardChooserPopup;
	}

	/**
	 * Added on first request; closePopups hides it.
	 */
	public TableReservationStatusPopup getTableRerservationStatusPopup() {
		if (tableStatusPopup == null) {
			tableStatusPopup = new TableReservationStatusPopup(getContext(), null);
			addView(tableStatusPopup);
		}
		return tableStatusPopup;
	}

	/**
	 * Added on first request; closePopups hides it.
	 */
	public SizeSelectorPopup getSizeSelectorPopup() {
		if (sizeSelectorPopup == null){
			sizeSelectorPopup = new SizeSelectorPopup(getContext(), null);
			addView(sizeSelectorPopup);
		}

		return sizeSelectorPopup;
	}

	/**
	 * Receives configuration and user; closePopups hides it.
	 */
	public CombinableProductPopup getCombinableProductPopup() {
		if (combinableProductPopup == null) {
			combinableProductPopup = new CombinableProductPopup(getContext(), null);
			combinableProductPopup.setConfiguration(activity.configuration);
			combinableProductPopup.setUser(activity.user);
			addView(combinableProductPopup);
		}

		return combinableProductPopup;
	}

	/**
	 * Laid out over the whole frame with MATCH_PARENT params. removeInterventionButton clears the
	 * field, so the next call rebuilds it.
	 */
	public FloatingButton getInterventionButton() {
		if (interventionButton == null) {
			interventionButton = new FloatingButton(getContext(), null);
			interventionButton.setConfiguration("documentFrameIntervention.position", ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_intervention), 
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_intervention_select), 0, 0);
			addView(interventionButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		return interventionButton;
	}

	public void removeInterventionButton() {
		if (interventionButton != null) {
			removeView(interventionButton);
			interventionButton = null;
		}
	}

	/**
	 * Goes through activity.getFrame() rather than this. The product selector must have been
	 * added, while the allergens popup is created if needed.
	 */
	public void resetAllergensFilter() {
		//limpiamos el filtro de alérgenos.
		activity.getFrame().getProductSelector().clearAllergens();
		activity.getFrame().getAllergensPopup().resetControl();
	}

	/**
	 * Creates the button only when the delivery rule holds at call time; otherwise it returns the
	 * existing field, which may still be null. Clicks send command 330 to the shared handler.
	 */
	public FloatingButton addCallButton() {
		if (callButton == null && mustShowDeliveryCallButton()) {
			callButton = new FloatingButton(getContext(), null);
			callButton.setConfiguration("documentFrameCallButton.position",
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_phone_green),
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_phone_green_selected),
					0,
					ScreenHelper.scale(120, 120));
			addView(callButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			callButton.setCommandId(330);
			callButton.setCommandListener(getEventHandler());
		}
		return callButton;
	}

	/**
	 * Once created, the button is never removed here, only shown or hidden, so the rule is
	 * re-evaluated on every document refresh. Example: with delivery enabled, it shows on an empty
	 * document and hides once the first line is added.
	 */
	private void refreshCallButton() {
		//en caso de que aún no exista el botón intentar añadirlo
		addCallButton();

		//cuando el botón existe, puede estar visible u oculto.. lo decidiremos cada vez.
		if (callButton != null) {
			if(mustShowDeliveryCallButton()) {
				callButton.show();
			} else {
				callButton.hide();
			}
		}
	}

	/**
	 * All four must hold: the room screen is not the main screen, the license is not retail and
	 * saleMode is not 2; there is no current document or it is empty; there is neither a HiOrder
	 * nor a distribution license; home delivery or pickup is enabled.
	 */
	private boolean mustShowDeliveryCallButton() {
		boolean isNotRoomMode = (!((SaleActivity) activity).configuration.useRoomScreenAsMain() && !((SaleActivity) activity).configuration.isRetailLicense()) && activity.saleMode != 2;
		boolean hasNoDocumentLines = activity.controller.getCurrentDocument() ==  null || activity.controller.getCurrentDocument().isEmpty();
		boolean isNotHiOrderOrDistribution = !((SaleActivity) activity).configuration.isHiOrderLicense() && !((SaleActivity) activity).configuration.isDistributionLicense();
		boolean hasDeliveryOrPickup = activity.configuration.useHomeDelivery() || activity.configuration.usePickup();

		return isNotRoomMode && hasNoDocumentLines && isNotHiOrderOrDistribution && hasDeliveryOrPickup;
	}


	/**
	 * Created once, when the hotel rule holds, and wired to command 337. Unlike the call button,
	 * nothing here later shows or hides it. It passes a scaled -110 where the charge-room button
	 * passes -220.
	 */
	public FloatingButton addHotelRegimeButton() {
		if (hotelRegimeButton == null && mustShowHotelButton()) {
			hotelRegimeButton = new FloatingButton(getContext(), null);
			// definimos el botón
			hotelRegimeButton.setConfiguration("documentFrameHotelRegime.position",
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_hotel_regime),
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_hotel_regime_select),
					-ScreenHelper.getScaled(110), 0);

			addView(hotelRegimeButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			hotelRegimeButton.setCommandId(337);
			hotelRegimeButton.setCommandListener(getEventHandler());
		}

		return hotelRegimeButton;
	}

	/**
	 * Created once under the same hotel rule; clicks send command 338 to the shared handler.
	 */
	public FloatingButton addHotelChargeRoomButton() {
		if (hotelChargeRoomButton == null && mustShowHotelButton()) {
			hotelChargeRoomButton = new FloatingButton(getContext(), null);
			// definimos el botón
			hotelChargeRoomButton.setConfiguration("documentFrameHotelCharge.position",
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_hotel_charge_room),
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_hotel_charge_room_select),
					-ScreenHelper.getScaled(220), 0);

			addView(hotelChargeRoomButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			hotelChargeRoomButton.setCommandId(338);
			hotelChargeRoomButton.setCommandListener(getEventHandler());
		}

		return hotelChargeRoomButton;
	}

	/**
	 * Requires a non-null, active hotel API controller, a hospitality license and documentMode 1.
	 */
	private boolean mustShowHotelButton() {
		boolean isSaleDocumentMode = (activity.documentMode == 1);
		//el controlador de hotel existe y está activo, la empresa tiene licencia de hostelería y estamos en el modo de documento 1
		return (activity.hotelApiController != null && activity.hotelApiController.isModuleActive() &&
				((SaleActivity) activity).configuration.isHospitalityLicense() &&
				isSaleDocumentMode);
	}

	/**
	 * The popup is built once with scaled 600 by 1000 size arguments, but its products service is
	 * replaced on every call. Sizes and prices are loaded from the controller only for products
	 * with sizes; otherwise null is passed.
	 */
	public void showProductInfoPopup(IProduct p){

		if (productInfoPopup == null) {
			productInfoPopup = new ProductInfoPopup(getContext(), null);

			productInfoPopup.initialize(ScreenHelper.scale(600, 600),ScreenHelper.scale(1000, 1000),-1 , 1);
			productInfoPopup.initializeControls();

			addView(productInfoPopup);
		}

		List sizes = null;
		productInfoPopup.setProductsService(new ProductsService(activity.configuration.getLocalConfiguration()));
		if (p.hasSizes()){
			sizes = activity.controller.getSaleSizesAndPrices(p.getProductId());
		}

		productInfoPopup.setDataSource(p, sizes, activity.configuration);
		productInfoPopup.show();
	}

	/**
	 * Hides only the popups listed here. The alerts, stock list, allergens, loyalty cards, gift
	 * selection and other popups keep their state. Each is null-checked because it may never have
	 * been created.
	 */
	public void closePopups() {
		if (headerPopup != null)
			headerPopup.hide();

		if (linesPopup != null)
			linesPopup.hide();

		if (fullScreenOptionsPopup != null)
			fullScreenOptionsPopup.hide();

		if (optionsPopup != null)
			optionsPopup.hide();

		if (discountReasonsPopup != null)
			discountReasonsPopup.hide();

		if (returnReasonsPopup != null)
			returnReasonsPopup.hide();

		if (productInfoPopup != null)
			productInfoPopup.hide();

		if (tableStatusPopup != null)
			tableStatusPopup.hide();

		if (fastTotalPopup != null)
			fastTotalPopup.hide();

		if (loyaltyCardInputDialog != null)
			loyaltyCardInputDialog.hide();

		if (sizeSelectorPopup != null)
			sizeSelectorPopup.hide();

		if (combinableProductPopup != null)
			combinableProductPopup.hide();

		if (loyaltyCardInfoPopup != null)
			loyaltyCardInfoPopup.hide();
	}

	/**
	 * Receives this frame as its second constructor argument, then is added as a child.
	 */
	@Override
	public ConsumptionInfoPopUp getConsumptionInfoPopup() {
		if (consumptionInfoPopUp == null) {
			consumptionInfoPopUp = new ConsumptionInfoPopUp(getContext(), this);
			addView(consumptionInfoPopUp);
		}

		return consumptionInfoPopUp;
	}

	/**
	 * Gets the fixed resource id documentPopupsCardInputDialog rather than a generated one, then
	 * is centered and hidden.
	 */
	public DepositSerialsPopup getDepositSerialsPopup() {
		if (depositSerialsPopup == null){
			depositSerialsPopup = new DepositSerialsPopup(getContext(), null);
			depositSerialsPopup.setId(R.id.documentPopupsCardInputDialog);
			addView(depositSerialsPopup);
			depositSerialsPopup.centerInScreen();
			depositSerialsPopup.hide();
		}

		return depositSerialsPopup;
	}

	/**
	 * This interface member and the other market-style members below return null in this frame, so
	 * shared callers must handle null.
	 */
	@Override
	public IMainMenu getMainMenu() {
		return null;
	}

	@Override
	public ICustomerControl getCustomerControl() {
		return null;
	}

	@Override
	public MarketCustomerPanel getMarketCustomerPanel() {
		return null;
	}

	/**
	 * Added with wrap-content layout params; cancel presses are reported as events.
	 */
	public OptionsPopup getTableSelectionPopup() {
		if (tableSelectionPopup == null) {
			tableSelectionPopup = new OptionsPopup(getContext(), null);
			tableSelectionPopup.setId(Utils.generateViewId());
			tableSelectionPopup.setTitle(MsgCloud.getMessage("SelectTargetTable"));
			tableSelectionPopup.setFireCancelButtonPressedEvent(true);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
			addView(tableSelectionPopup, params);
		}

		return tableSelectionPopup;
	}

	/**
	 * Attaches its background to this frame before adding itself, then centers and hides through
	 * its own hideCashdroPopup.
	 */
	public CashdroPopup getCashdroPopup() {
		if (cashdroPopup == null) {
			cashdroPopup = new CashdroPopup(getContext(), null);
			cashdroPopup.setId(Utils.generateViewId());
			cashdroPopup.addBackgroundCashdroPopup(this);
			addView(cashdroPopup);
			cashdroPopup.centerInScreen();
			cashdroPopup.hideCashdroPopup();
		}

		return cashdroPopup;
	}

	@Override
	public TopMarketOptionsToolbar getTopMarketOptionsToolbar() {
		return null;
	}

	/**
	 * No transitions are provided by this frame for any type.
	 */
	@Override
	public ITransition getTransition(TransitionType type) {
		return null;
	}

	@Override
	public MarketSaleFooter getMarketFooter() {
		return null;
	}

	@Override
	public ScaleDisplay getScaleDisplay() {
		return null;
	}

	/**
	 * No-op for family products; only the IProduct overload shows the info popup.
	 */
	@Override
	public void showProductInfoPopup(FamilyProduct product) {}
}
