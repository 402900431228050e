/*
 * Lays out and runs the supermarket-style sale screen. The constructor divides the whole screen
 * into zones: a top menu row, a CashDro bar row, a family list on the left, a receipt area with a
 * footer in the middle, and a right column holding toolbars, the keypad and the total. initialize
 * then fills each zone with a control, and every control reports to one shared
 * MarketFrameEventHandler. Most popups are built on first request, added as children of this frame
 * and cached in a field, so later calls reuse the same instance. setDocument and
 * refreshDocumentChanges push the current Document into the menu, the receipt, the footer, the
 * customer panel and the customer screen. Each of them ends by deciding whether the looping
 * scan-a-product prompt is shown.
 */
package icg.android.sale;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.controls.NumericKeyPad;
import icg.android.controls.ScreenHelper;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.controls.superMarket.FamilySelector;
import icg.android.controls.superMarket.ICustomerControl;
import icg.android.controls.superMarket.MarketCustomerPanel;
import icg.android.controls.superMarket.MarketSaleFooter;
import icg.android.controls.superMarket.MidMarketOptionsToolbar;
import icg.android.controls.superMarket.TopMarketOptionsToolbar;
import icg.android.controls.superMarket.UnitsPopup;
import icg.android.controls.transition.ITransition;
import icg.android.controls.transition.TransitionType;
import icg.android.controls.transition.ZoomTransition;
import icg.android.controls.videoView.CustomVideoView;
import icg.android.controls.videoView.OnCustomVideoViewListener;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.distribution.controls.fullScreenOptionsPopup.FullScreenOptionsPopup;
import icg.android.document.MainMenuDocument;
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
import icg.android.sale.combinableProductPopup.CombinableProductPopup;
import icg.android.sale.controls.consumptionsInfoPopup.ConsumptionInfoPopUp;
import icg.android.sale.controls.customerInfoControl.CustomerInfoControl;
import icg.android.sale.controls.documentLinesSelector.DocumentLinesSelector;
import icg.android.sale.controls.ecommerceView.ECommerceView;
import icg.android.sale.controls.ecommerceView.EcommerceOutOfServiceView;
import icg.android.sale.controls.familySelector.IFamilySelector;
import icg.android.sale.controls.fastTotal.FastTotalPopup;
import icg.android.sale.controls.infoToolbar.CustomerInfoToolbar;
import icg.android.sale.controls.infoToolbar.TableInfoToolbar;
import icg.android.sale.controls.lastSalesControl.LastSalesControl;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInfoPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.sale.controls.modalKeyboard.ModalKeyboard;
import icg.android.sale.controls.productInfoPopup.ProductInfoPopup;
import icg.android.sale.controls.productSelector.ProductSelector;
import icg.android.sale.controls.receiptControl.IReceiptControl;
import icg.android.sale.controls.saleDisplay.SaleDisplay;
import icg.android.sale.controls.saleHeaderPanel.SaleHeaderPanel;
import icg.android.sale.controls.saleMenu.SaleMenu;
import icg.android.sale.controls.saleToolbar.IMainMenu;
import icg.android.sale.controls.saleToolbar.SaleToolbar;
import icg.android.sale.controls.sizeSelectorPopup.SizeSelectorPopup;
import icg.android.sale.controls.totalToolbar.TotalToolbar;
import icg.android.sale.frame.IDocumentFrame;
import icg.android.sale.layoutAPI.LayoutAlignment;
import icg.android.sale.layoutAPI.LayoutColumn;
import icg.android.sale.layoutAPI.LayoutHelper;
import icg.android.sale.layoutAPI.LayoutRow;
import icg.android.sale.layoutAPI.RowsLayout;
import icg.android.sale.marketPopup.HeaderMarketPopup;
import icg.android.sale.marketPopup.LinesMarketPopup;
import icg.android.sale.process.loyalty.SearchForLoyaltyCardProcess;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.FamilyProduct;

import java.util.List;

public class MarketFrame extends RelativeLayout implements IDocumentFrame {
    protected SaleActivity activity;
    /**
     * Root of the zone tree built in the constructor; each zone field below keeps its computed
     * bounds, which initialize and the popup getters read to size and place controls.
     */
    public RowsLayout layoutZones = new RowsLayout();
    LayoutRow topMenuZone;
    LayoutRow cashDroDisplayZone;
    LayoutColumn familyZone;
    LayoutRow documentZone;
    LayoutColumn documentFooterZone;
    LayoutRow topZone;
    LayoutRow topZone2;
    LayoutRow optionsZone;
    LayoutRow keyboardZone;
    LayoutRow totalZone;

    /**
     * Zoom animation for the customer panel, built in initialize, so getTransition returns null
     * until initialize has run.
     */
    private ITransition customerPanelTransition;
    private MainMenuDocument mainMenu;
    private TopMarketOptionsToolbar TopOptionsToolbar;
    public MarketCustomerPanel customerPanel;
    private TotalToolbar totalToolbar;
    private NumericKeyPad numericKeyPad;
    public IReceiptControl receiptControl;
    private FamilySelector familySelector;
    private ProductSelector productSelector;
    private MarketSaleFooter saleFooter;
    private LinearLayout scanContainer;
    private CustomVideoView scanView;
    private FloatingButton interventionButton;
    public ModalBackground modalBackground;
    private MarketFrameEventHandler eventHandler;
    public LiteMessageBox liteMessageBox;
    public UnitsPopup unitsPopup;
    public FullScreenOptionsPopup fullScreenOptionsPopup;
    public ScaleDisplay scaleDisplay;
    public LoyaltyCardInfoPopup loyaltyCardInfoPopup;
    public DiscountReasonsPopup discountReasonsPopup;
    public ModalKeyboard modalKeyboard;
    public OptionsPopup optionsPopup;
    public ProductInfoPopup productInfoPopup;
    public HeaderPopup headerPopup;
    /**
     * Market-style header popup, built and hidden in initialize; it lives beside the lazily built
     * headerPopup, and each has its own getter.
     */
    private HeaderMarketPopup headerPopupNew;
    public LoyaltyCardInputDialogPopup loyaltyCardInputDialog;
    public LinesPopup linesPopup;
    /**
     * Market-style lines popup, built eagerly in initialize, unlike the lazily built linesPopup.
     */
    private LinesMarketPopup linesPopupNew;
    public ReturnReasonsPopup returnReasonsPopup;
    public DepositSerialsPopup depositSerialsPopup;
    private GiftSelectionPopup giftSelectionPopup;
    public ShopWarehousesPopup shopWarehousesPopup;
    public FastTotalPopup fastTotalPopup;
    private StockListPopup stockListPopup;
    private SizeSelectorPopup sizeSelectorPopup;
    private OptionsPopup loyaltyCardsPopup;
    public CashDroDisplayBar cashDroDisplayBar;
    private CashdroPopup cashdroPopup;

    public MarketFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only fixed sizes and screen metrics are used here, so the zone bounds are known before
        // initialize attaches any control.
        this.setBackgroundColor(Color.WHITE);
        layoutZones.setMainLayout(this);
        // Rows are stacked in the order they are added: menu and CashDro bar at the top, then the
        // main row, which takes the remaining height.
        topMenuZone = layoutZones.addRow(LayoutAlignment.TOP, ScreenHelper.scale(60));
        cashDroDisplayZone = layoutZones.addRow(LayoutAlignment.TOP, ScreenHelper.scale(45));

        LayoutRow row = layoutZones.addRow(LayoutAlignment.FILL);
        // The main row is split into a fixed left column for families, a filling middle column and
        // a fixed right column of scale(333); getFastTotalCashPopup repeats that 333 to line up
        // with the right column.
        familyZone = row.columns.addColumn(LayoutAlignment.LEFT, ScreenHelper.scale(260));
        LayoutColumn col = row.columns.addColumn(LayoutAlignment.FILL);

        // The receipt area height is derived from the screen, not from the row: with a screen
        // height of 800 and scale(150) equal to 150, the document zone is 650 pixels tall and the
        // footer sits below it.
        documentZone = col.rows.addRow(LayoutAlignment.TOP, ScreenHelper.screenHeight - ScreenHelper.scale(150));

        LayoutRow footerRow = col.rows.addRow(LayoutAlignment.BOTTOM, ScreenHelper.scale(100));
        documentFooterZone = footerRow.columns.addColumn(LayoutAlignment.FILL);

        col = row.columns.addColumn(LayoutAlignment.RIGHT, ScreenHelper.scale(333));
        // The two filling rows share the space left above the fixed options, keypad and total
        // rows; the top options toolbar and the customer panel go into them, and only one of the
        // two is shown at a time.
        topZone = col.rows.addRow(LayoutAlignment.FILL);
        topZone2 = col.rows.addRow(LayoutAlignment.FILL);
        optionsZone = col.rows.addRow(LayoutAlignment.BOTTOM, ScreenHelper.scale(140));
        keyboardZone = col.rows.addRow(LayoutAlignment.BOTTOM, ScreenHelper.scale(290));
        totalZone = col.rows.addRow(LayoutAlignment.BOTTOM, ScreenHelper.scale(75));

        // Computes every zone's bounds against the full screen rectangle; later code reads zone
        // bounds that are only valid after this call.
        layoutZones.calculateLayout(new Rect(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight));
    }

    @Override
    public void initialize(SaleActivity activity) {
        // Must run before any document method, because the controls, the scan prompt and the event
        // handler that those methods use are created here.
        this.activity = activity;

        this.eventHandler = new MarketFrameEventHandler(activity, this);
        // Registers the same event handler on the shared FixUnitsHelper singleton, so fixed-unit
        // callbacks reach this frame's handler.
        FixUnitsHelper.INSTANCE.setListener(eventHandler);

        this.numericKeyPad = ControlFactory.createNumericKeyPad(this);
        this.numericKeyPad.setDefaultCommand(199);
        this.numericKeyPad.setNumericKeyPadListener(this.eventHandler);
        this.numericKeyPad.setHorizontalMode(true);
        // The keypad is sized to the bounds computed in the constructor; getModalKeyboard later
        // overlays the same zone.
        this.numericKeyPad.setSize(keyboardZone.bounds.width(), keyboardZone.bounds.height());
        this.numericKeyPad.setDisplayAlwaysVisible(false);
        keyboardZone.content = numericKeyPad;

        this.mainMenu = ControlFactory.createMainMenu(this);
        this.mainMenu.setUser(activity.user);
        this.mainMenu.setConfiguration(activity.configuration);
        this.mainMenu.setMarketMode(true);
        this.mainMenu.setRefreshTimerEnabled(activity);
        this.mainMenu.setOnMenuSelectedListener(this.eventHandler);
        topMenuZone.content = mainMenu;

        this.cashDroDisplayBar = ControlFactory.createCashDroDisplay(this);
        cashDroDisplayZone.content = cashDroDisplayBar;

        this.TopOptionsToolbar = ControlFactory.createTopMarketOptionsToolbar(this);
        this.TopOptionsToolbar.setCommandListener(this.eventHandler);
        topZone.content = TopOptionsToolbar;

        this.customerPanel = ControlFactory.createMarketCustomerPanel(this);
        this.customerPanel.setCommandListener(this.eventHandler);
        topZone2.content = customerPanel;
        // The customer panel starts hidden; refreshCustomerAndOnHoldSalesZone later shows it or
        // the top options toolbar, never both.
        customerPanel.setVisible(false);

        MidMarketOptionsToolbar midMarketOptionsToolbar = ControlFactory.createMidMarketOptionsToolbar(this);
        midMarketOptionsToolbar.setCommandListener(this.eventHandler);
        optionsZone.content = midMarketOptionsToolbar;

        this.totalToolbar = ControlFactory.createTotalToolbar(this);
        this.totalToolbar.setCommandListener(this.eventHandler);
        totalZone.content = totalToolbar;

        this.saleFooter = ControlFactory.createMarketSaleFooter(this);
        this.documentFooterZone.content = saleFooter;

        this.familySelector = ControlFactory.createFamilySelector(this);
        this.familySelector.setListener(this.eventHandler);
        this.familyZone.content = familySelector;

        this.productSelector = ControlFactory.createProductSelector(this);
        this.productSelector.setConfiguration(activity.configuration);
        this.productSelector.setUser(activity.user);
        // The product selector is not the content of any zone. It shares the document zone with
        // the receipt control, so its size is set by assignZoneDimensions and must be reapplied
        // whenever the layout is recomputed (see refreshProductSelector).
        this.productSelector.isVerticalMode = false;
        this.productSelector.setVisible(false);
        this.productSelector.setListener(this.eventHandler);
        // A Z of -1 puts the selector below siblings left at the default, so the scan prompt and
        // popups added later draw over it; the receipt control gets the same treatment.
        this.productSelector.setZ(-1);
        LayoutHelper.assignZoneDimensions(productSelector, documentZone);

        this.receiptControl = ControlFactory.createReceiptControl(this);
        this.receiptControl.setConfiguration(activity.configuration);
        this.receiptControl.setServiceTypeManager(activity.serviceTypeManager);
        this.receiptControl.setListener(this.eventHandler);
        ((View) this.receiptControl).setZ(-1);
        // The receipt control is the zone content of the document area, so layout refreshes size
        // it directly.
        documentZone.content = (DocumentLinesSelector) this.receiptControl;

        // Applies the bounds computed earlier to the controls that were just assigned as zone
        // contents.
        layoutZones.refresh();

        requestLayout();

        //Customer panel animator
        Rect finalRect = topZone.bounds;
        // The start rectangle has zero size at the centre of topZone, so the panel zooms out from
        // that point to the full topZone bounds; the last argument is the transition duration
        // value.
        Rect startRect = new Rect(topZone.bounds.centerX(), topZone.bounds.centerY(), topZone.bounds.centerX(), topZone.bounds.centerY());
        customerPanelTransition = new ZoomTransition(this, customerPanel, startRect, finalRect, 400);

        //Scale Display hookup
        if (activity.configuration.getDefaultScale() != null) {
            this.scaleDisplay = new ScaleDisplay(getContext(), null);
            this.scaleDisplay.setDisplayScale(ScreenHelper.getScale());
            this.addView(this.scaleDisplay);
            activity.initializeScale();

            // The display sits along the bottom edge: 2 scaled pixels from the left, 125 above the
            // screen bottom and 120 tall. Its width is the screen width minus the keypad column,
            // so it ends where the right column begins.
            this.scaleDisplay.setMargins(ScreenHelper.getScaled(2), ScreenHelper.screenHeight - ScreenHelper.getScaled(125));
            this.scaleDisplay.setSize(ScreenHelper.screenWidth - keyboardZone.bounds.width(), ScreenHelper.getScaled(120));
        }

        // Container for the scan prompt (looping video plus caption); it starts GONE, and
        // manageScanGif decides its visibility.
        scanContainer = new LinearLayout(getContext());
        scanContainer.setOrientation(LinearLayout.VERTICAL);
        scanContainer.setVisibility(GONE);
        scanContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        scanView = new CustomVideoView(getContext());

        // The video height can only be set and playback started once the media player is prepared;
        // repositioning afterwards keeps the container centred for that height.
        scanView.setListener(new OnCustomVideoViewListener() {
            @Override
            public void onMediaPlayerPrepared(MediaPlayer mp) {
                // Same height rule as positionScanView: the document zone height minus 200 scaled
                // pixels.
                int height = documentZone.bounds.height() - ScreenHelper.getScaled(200);
                scanView.setFixedHeight(height);
                mp.start();
                positionScanView();
            }
        });

        // The video is addressed through the android.resource scheme under this app's package
        // name.
        Uri video = Uri.parse("android.resource://" + getContext().getPackageName() + "/2131820553");

        scanView.setSource(video, true, true);

        // The video is drawn semi-transparent so it reads as a background hint over the empty
        // receipt.
        scanView.setAlpha(0.55f);


        TextView textScanAProduct = new TextView(getContext());
        textScanAProduct.setText(MsgCloud.getMessage("ScanAProductStartSale"));
        textScanAProduct.setTextColor(Color.BLACK);
        textScanAProduct.setTextSize(22);
        textScanAProduct.setAlpha(.6f);
        textScanAProduct.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        textScanAProduct.setMaxLines(2);

        scanContainer.addView(scanView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scanContainer.addView(textScanAProduct, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Caps the caption width so a long translated message wraps, up to the two lines allowed
        // above.
        textScanAProduct.setMaxWidth(ScreenHelper.getScaled(460));

        this.addView(scanContainer);

        // Shows the prompt right away when the current document is null or empty and no family is
        // selected.
        manageScanGif();

        //Header Popup
        headerPopupNew = new HeaderMarketPopup(activity, null);
        headerPopupNew.initialize(activity.configuration, activity.user);
        headerPopupNew.setonMenuSelectedListener(eventHandler);
        this.addView(headerPopupNew);
        headerPopupNew.hide();

        linesPopupNew = new LinesMarketPopup(activity, null);
        linesPopupNew.initialize(activity.configuration, activity.user);
        linesPopupNew.setonMenuSelectedListener(eventHandler);
        // Sale options come from the current document at this moment; setUser refreshes them
        // later.
        linesPopupNew.setSaleOptions(activity.controller.getCurrentDocument());
        this.addView(linesPopupNew);
        linesPopupNew.hide();

        // Hides the CashDro row and reflows the zones, so the bar stays hidden until it is enabled
        // through setCahDroDisplayBarVisibility.
        setCahDroDisplayBarVisibility(false);
    }

    public void refreshProductSelector() {
        // Copies the document zone's current bounds onto the product selector, which layout
        // refreshes do not size on their own.
        LayoutHelper.assignZoneDimensions(productSelector, documentZone);
    }

    private void refreshRowVisibility(LayoutRow row, boolean visible) {
        // The visibility flag is stored on the row, and the recomputed layout below reads it.
        row.isVisible = visible;

        Object content = row.content;

        // Only a CashDroDisplayBar content has its own visibility toggled; for other contents,
        // only the row flag changes.
        if (content instanceof CashDroDisplayBar)
            ((CashDroDisplayBar) content).setVisible(visible);

        // Recomputes all zone bounds over the full screen, so neighbouring zones move when the row
        // is shown or hidden.
        layoutZones.refreshLayout(new Rect(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight));
        // Needed because the product selector is not a zone content and would otherwise keep its
        // old size and position.
        refreshProductSelector();
    }

    @Override
    public IReceiptControl getReceiptControl() {
        return this.receiptControl;
    }

    @Override
    public IMainMenu getMainMenu() {
        return this.mainMenu;
    }

    @Override
    public IFamilySelector getFamilySelector() {
        return this.familySelector;
    }

    @Override
    public ProductSelector getProductSelector() {
        return this.productSelector;
    }

    @Override
    public FrameViewType getViewType() {
        return null;
    }

    @Override
    public void setViewType(FrameViewType frameViewType) {

    }

    @Override
    public ECommerceView getECommerceView() {
        return null;
    }

    @Override
    public EcommerceOutOfServiceView getECommerceOutOfServiceView() {
        return null;
    }

    @Override
    public void resetAllergensFilter() {

    }

    @Override
    public void setIsShowingEcommerce(boolean value) {

    }

    @Override
    public void setECommerceOutOfServiceVisibility(boolean isVisible) {

    }

    @Override
    public SaleToolbar getMainToolbar() {
        return null;
    }

    @Override
    public SaleMenu getSaleMenu() {
        return null;
    }

    @Override
    public LastSalesControl getLastSalesControl() {
        return null;
    }

    @Override
    public SaleHeaderPanel getLastSalesHeaderPanel() {
        return null;
    }

    @Override
    public void setSaleMode(final int mode) {
        // The toolbar is re-initialized with the current configuration and user after the mode
        // changes.
        this.totalToolbar.setSaleMode(mode);
        this.totalToolbar.initialize(activity.configuration, activity.user);

        // With no current document, the toolbar's enabled state is left as it was; otherwise it is
        // enabled only when the document has content.
        if (activity.controller.getCurrentDocument() != null)
            this.totalToolbar.setEnabled(!this.activity.controller.getCurrentDocument().isEmpty());
    }

    @Override
    public TotalToolbar getTotalToolbar() {
        return this.totalToolbar;
    }

    @Override
    public TopMarketOptionsToolbar getTopMarketOptionsToolbar() {
        return this.TopOptionsToolbar;
    }

    @Override
    public void setUser(User user) {
        // Each popup is updated only if it already exists; popups created later read activity.user
        // when they are built.
        if (mainMenu != null)
            mainMenu.setUser(user);

        if (linesPopup != null) {
            linesPopup.setUser(user);
            // Sale options depend on the current document, so they are rebuilt together with the
            // user.
            linesPopup.setSaleOptions(this.activity.controller.getCurrentDocument(), activity.serviceTypeManager);
        }

        if (headerPopup != null)
            headerPopup.setUser(user);
        if (headerPopupNew != null)
            headerPopupNew.setUser(user);

        if (linesPopupNew != null) {
            linesPopupNew.setUser(user);
            linesPopupNew.setSaleOptions(this.activity.controller.getCurrentDocument());
        }
    }

    @Override
    public void closePopups() {

    }

    @Override
    public void showProductInfoPopup(FamilyProduct familyProduct) {
        // The popup is created and added once; later calls only refresh its data and show it
        // again.
        if (this.productInfoPopup == null) {
            this.productInfoPopup = new ProductInfoPopup(getContext(), null);
            // Horizontal screens get a narrow popup (getScaled(400)) spanning the full screen
            // height; vertical screens use scale(600, 600) by scale(1000, 1000).
            this.productInfoPopup.initialize(!ScreenHelper.isHorizontal ? ScreenHelper.scale(600, 600) : ScreenHelper.getScaled(400),
                    !ScreenHelper.isHorizontal ? ScreenHelper.scale(1000, 1000) : ScreenHelper.screenHeight, -1, 1);
            this.productInfoPopup.initializeControls();

            this.addView(this.productInfoPopup);
        }

        // A new ProductsService is built on each call from the local configuration and handed to
        // the popup.
        ProductsService service = new ProductsService(activity.configuration.getLocalConfiguration());

        this.productInfoPopup.setProductsService(service);

        // Sizes are fetched only for products that have them; otherwise the popup receives null.
        List sizes = null;
        if (familyProduct.hasSizes())
            sizes = activity.controller.getSaleSizesAndPrices(familyProduct.getProductId());

        this.productInfoPopup.setDataSource(familyProduct, sizes, activity.configuration);

        this.productInfoPopup.show();
    }

    @Override
    public LinesPopup getLinesPopup() {
        // Built once through ControlFactory and configured for the new style without contrast
        // mode; later calls return the cached instance unchanged.
        if (this.linesPopup == null) {
            this.linesPopup = ControlFactory.createLinesPopup(this);
            this.linesPopup.setConfiguration(activity.configuration);
            this.linesPopup.setNewStyleDesign(true);
            this.linesPopup.setContrastMode(false);
            this.linesPopup.setUser(activity.user);
            this.linesPopup.setOnMenuSelectedListener(this.eventHandler);
            this.linesPopup.setSaleOptions(activity.controller.getCurrentDocument(), activity.serviceTypeManager);
        }

        return this.linesPopup;
    }

    @Override
    public DashboardChooserPopup getDashboardChooserPopup() {
        return null;
    }

    @Override
    public LinesMarketPopup getLinesMarketPopup() {
        return this.linesPopupNew;
    }

    @Override
    public HeaderPopup getHeaderPopup() {
        // Built once on first request; setUser keeps its user current afterwards.
        if (this.headerPopup == null) {
            this.headerPopup = ControlFactory.createHeaderPopup(this);
            this.headerPopup.setNewStyleDesign(true);
            this.headerPopup.setContrastMode(false);
            this.headerPopup.setConfiguration(activity.configuration);
            this.headerPopup.setUser(activity.user);
            this.headerPopup.setOnMenuSelectedListener(this.eventHandler);
        }

        return this.headerPopup;
    }

    @Override
    public NumericKeyPad getKeyPad() {
        return this.numericKeyPad;
    }

    @Override
    public LoyaltyCardInputDialogPopup getLoyaltyCardInputDialog() {
        // Created once and attached to this frame; the caller configures and shows it.
        if (this.loyaltyCardInputDialog == null) {
            this.loyaltyCardInputDialog = new LoyaltyCardInputDialogPopup(getContext(), null);
            this.addView(this.loyaltyCardInputDialog);
        }

        return this.loyaltyCardInputDialog;
    }

    @Override
    public LoyaltyCardInfoPopup getLoyaltyCardPopup() {
        if (loyaltyCardInfoPopup == null) {
            this.loyaltyCardInfoPopup = new LoyaltyCardInfoPopup(getContext(), null);
            // The listener is set only at creation, so all later uses report to the same event
            // handler.
            this.loyaltyCardInfoPopup.setListener(this.eventHandler);
            this.addView(loyaltyCardInfoPopup);
        }

        return loyaltyCardInfoPopup;
    }

    @Override
    public FullScreenOptionsPopup getFullScreenOptionsPopup() {
        if (fullScreenOptionsPopup == null) {
            fullScreenOptionsPopup = new FullScreenOptionsPopup(getContext(), null);
            fullScreenOptionsPopup.setConfiguration(activity.configuration);
            fullScreenOptionsPopup.setServiceTypeManager(activity.serviceTypeManager);
            this.addView(fullScreenOptionsPopup);
        }

        return fullScreenOptionsPopup;
    }

    @Override
    public ModalKeyboard getModalKeyboard() {
        if (modalKeyboard == null) {
            modalKeyboard = new ModalKeyboard(getContext(), null, true);
            // The keyboard overlays the keypad zone, widened by ModalKeyboard.PADDING on each
            // side; the confirmation part uses the total zone's size in the same way.
            modalKeyboard.setKeyboardSize(keyboardZone.bounds.width() + ModalKeyboard.PADDING * 2, keyboardZone.bounds.height());
            modalKeyboard.setConfirmationSize(totalZone.bounds.width() + ModalKeyboard.PADDING * 2, totalZone.bounds.height());
            // The left edge is moved out by the padding and then in by 11 scaled pixels, and the
            // top is moved down by 11 scaled pixels, so the keys line up with the keypad
            // underneath.
            modalKeyboard.initialize(true, keyboardZone.bounds.left - ModalKeyboard.PADDING + ScreenHelper.getScaled(11), keyboardZone.bounds.top + ScreenHelper.getScaled(11));
            this.addView(modalKeyboard);
        }

        return modalKeyboard;
    }

    @Override
    public SaleDisplay getSaleDisplay() {
        return null;
    }

    @Override
    public FloatingButton getInterventionButton() {
        // Built once with a saved-position key and normal and selected images;
        // removeInterventionButton drops it, and the next call builds a fresh one.
        if (interventionButton == null) {
            interventionButton = new FloatingButton(getContext(), null);
            interventionButton.setConfiguration("marketFrameIntervention.position",
                    ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_intervention),
                    ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.button_intervention_select),
                    0, 0);
            this.addView(interventionButton, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return interventionButton;
    }

    @Override
    public ReturnReasonsPopup getReturnReasonsPopup() {
        if (returnReasonsPopup == null) {
            returnReasonsPopup = new ReturnReasonsPopup(getContext(), null);
            // Hidden before it is attached so it never appears on its own; centring is done once,
            // at creation.
            returnReasonsPopup.hide();
            this.addView(returnReasonsPopup);
            returnReasonsPopup.centerInScreen();
        }

        return returnReasonsPopup;
    }

    @Override
    public DiscountReasonsPopup getDiscountReasonsPopup() {
        if (this.discountReasonsPopup == null) {
            this.discountReasonsPopup = new DiscountReasonsPopup(getContext(), null);
            this.addView(this.discountReasonsPopup);
            this.discountReasonsPopup.centerInScreen();
        }

        return discountReasonsPopup;
    }

    @Override
    public ShopWarehousesPopup getWarehousesPopup() {
        if (this.shopWarehousesPopup == null) {
            shopWarehousesPopup = new ShopWarehousesPopup(getContext(), null);
            this.addView(shopWarehousesPopup);
            shopWarehousesPopup.centerInScreen();
        }

        return shopWarehousesPopup;
    }

    @Override
    public ICustomerControl getCustomerControl() {
        return this.customerPanel;
    }

    @Override
    public FastTotalPopup getFastTotalCashPopup() {
        if (this.fastTotalPopup == null) {
            this.fastTotalPopup = new FastTotalPopup(getContext(), null, true);

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The left margin lines the popup up with the right column: with a screen width of
            // 1280, scale(333) of 333, PADDING of 10 and getScaled(8) of 8, it starts at 1280 -
            // 333 - 20 - 8 = 919. The negative right margin lets it extend past the right edge by
            // roughly its padding.
            params.setMargins(ScreenHelper.screenWidth - ScreenHelper.scale(333) - FastTotalPopup.PADDING * 2 - ScreenHelper.getScaled(8), 0,
                    -FastTotalPopup.PADDING + ScreenHelper.getScaled(9), ScreenHelper.getScaled(7));
            this.fastTotalPopup.setLayoutParams(params);

            this.addView(fastTotalPopup);
        }

        return this.fastTotalPopup;
    }

    @Override
    public ScaleDisplay getScaleDisplay() {
        return this.scaleDisplay;
    }

    @Override
    public UnitsPopup getUnitsPopUp() {
        if (unitsPopup == null) {
            unitsPopup = new UnitsPopup(getContext(), null);
            unitsPopup.setListener(eventHandler);
            this.addView(unitsPopup);
        }
        return unitsPopup;
    }

    @Override
    public double getPopUpFixedUnits() {
        // Reads the fixed units value that the event handler keeps from the units popup.
        return eventHandler.getFixedUnits();
    }

    @Override
    public OptionsPopup getLoyaltyCardsPopup() {
        // A separate OptionsPopup instance from optionsPopup, titled with the "Cards" message and
        // hidden until used.
        if (this.loyaltyCardsPopup == null) {
            this.loyaltyCardsPopup = new OptionsPopup(getContext(), null);
            this.addView(this.loyaltyCardsPopup);
            this.loyaltyCardsPopup.centerInScreen();
            loyaltyCardsPopup.setTitle(MsgCloud.getMessage("Cards"));
            this.loyaltyCardsPopup.hide();
        }

        return this.loyaltyCardsPopup;
    }

    @Override
    public StockListPopup getStockListPopup() {
        if (stockListPopup == null) {
            stockListPopup = new StockListPopup(getContext(), null);
            stockListPopup.hide();
            this.addView(stockListPopup);
            stockListPopup.centerInScreen();
        }

        return this.stockListPopup;
    }

    @Override
    public ITransition getTransition(TransitionType transitionType) {
        // Only the customer panel zoom is available; every other transition type gets null.
        if (transitionType == TransitionType.CUSTOMER_PANEL_ZOOM)
            return customerPanelTransition;

        return null;
    }

    private void updateMainMenu(Document document) {
        // The CashDro flag is true only when a CashDro configuration exists and is active; the
        // remaining flags come from the document header and the controller's modes.
        mainMenu.initializeSale(true, activity.user.getSellerName(), activity.configuration.getPos(),
                document.isEmpty(), activity.configuration.getCashdroConfiguration() != null && activity.configuration.getCashdroConfiguration().isActive(),
                document.getHeader().hasCustomer(), activity.controller.hasDeliveryNoteSerieConfigured(), activity.controller.hasOrderSerieConfigured(), activity.controller.isReopeningMode, document.getHeader().hasTableMinPayments(), activity.controller.isSaleOrderMode);
    }

    @Override
    public void updateButtonOnHold(Document document) {
        // A null document leaves the on-hold item unchanged.
        if (document != null)
            this.mainMenu.addOnHoldItem(activity.controller.isReopeningMode, document.isEmpty(), document.getHeader().hasCustomer());
    }

    /**
     * Expects a non-null document with a header. The order matters: the menu, receipt, footer and
     * customer are loaded first, then the selectors are reset, and the scan prompt is decided last
     * so that it sees the cleared family selection.
     */
    @Override
    public void setDocument(Document document) {
        updateMainMenu(document);
        this.receiptControl.setDocument(document);
        this.saleFooter.setDocument(document);
        getCustomerControl().setCustomer(document.getHeader().getCustomer());

        // When the header carries a loyalty card number, the controller's cached card is shown if
        // there is one; otherwise a lookup process is started for that number.
        if (document.getHeader().getLoyaltyCardNumber() != null && !document.getHeader().getLoyaltyCardNumber().isEmpty()) {
            if (activity.controller.getLoyaltyCard() != null)
                getCustomerControl().setLoyaltyCard(activity.controller.getLoyaltyCard());
            else
                SearchForLoyaltyCardProcess.INSTANCE.execute(activity, document.getHeader().getLoyaltyCardNumber(), false, true);
        }

        // The customer-facing screen is updated only when the singleton presentation is in use and
        // a customer screen is integrated.
        if (CustomerScreenPresentation.useSingleton() && activity.isThereCustomerScreenIntegrated())
            CustomerScreenPresentation.INSTANCE.showDocument(document);

        refreshCustomerAndOnHoldSalesZone(document);

        this.totalToolbar.setEnabled(!document.isEmpty());
        this.receiptControl.setVisible(true);
        // Starting a document always returns the middle area to the receipt, with the product grid
        // hidden and emptied.
        this.productSelector.setVisible(false);
        this.productSelector.clear();
        this.familySelector.clearSelection();
        this.familySelector.scrollToTop(200);

        manageScanGif();
    }

    private void refreshCustomerAndOnHoldSalesZone(Document document) {

        // The two flags are exact complements: the top options show only for an empty document
        // with no loyalty card and no customer, and the customer panel shows in every other case.
        boolean showTopOptions = document.isEmpty() && document.loyaltyCard == null && document.getHeader().getCustomer() == null;
        boolean showCustomer = !document.isEmpty() || document.loyaltyCard != null || document.getHeader().getCustomer() != null;

        getTopMarketOptionsToolbar().setVisible(showTopOptions);
        getCustomerControl().setVisible(showCustomer);
    }

    @Override
    public void refreshDocumentChanges(Document document) {
        // Expects a non-null document; refresh passes the controller's current document straight
        // through.
        updateMainMenu(document);

        if (this.receiptControl != null)
            this.receiptControl.refresh();

        // The panel's loyalty card is replaced only when the document holds exactly one card; with
        // none or several, it keeps what it had.
        if (document.getLoyaltyCards().size() == 1)
            customerPanel.setLoyaltyCard(document.getLoyaltyCards().get(0));

        refreshCustomerAndOnHoldSalesZone(document);

        this.saleFooter.setDocument(document);
        this.totalToolbar.setEnabled(!document.isEmpty());

        if (CustomerScreenPresentation.useSingleton() && activity.isThereCustomerScreenIntegrated())
            CustomerScreenPresentation.INSTANCE.showDocument(document);

        manageScanGif();
    }

    @Override
    public void manageScanGif() {
        // The prompt shows only when there is no document or it is empty and no family is selected
        // (selected id 0); in every other case it is hidden.
        Document document = activity.controller.getCurrentDocument();

        if (document == null || document.isEmpty()) {
            if (familySelector.getSelectedId() == 0) {
                if (scanContainer == null) //para evitar error si es prematuro
                    return;

                // Repositions before showing, because the zone bounds may have changed since the
                // last time.
                positionScanView();

                scanContainer.setVisibility(VISIBLE);
                // The video restarts from the beginning, and the container is raised above the
                // other children each time the prompt is shown.
                scanView.restart();
                scanContainer.bringToFront();
            } else
                hideScanGif();
        } else
            hideScanGif();
    }

    private void hideScanGif() {
        if (scanContainer == null)
            return;

        // Pauses the video as well as hiding it, so a hidden prompt does not keep playing.
        scanView.pause(true);
        scanContainer.setVisibility(GONE);
    }

    private void positionScanView() {
        int scalePaddingTop = ScreenHelper.getScaled(200);
        // The video is 200 scaled pixels shorter than the document zone, and the container is 60
        // taller than the video to leave room for the caption. With a zone 650 tall: video 450,
        // container 510, and the container starts (650 - 510) / 2 = 35 below the zone top, so it
        // is centred vertically.
        int videoHeight = documentZone.bounds.height() - scalePaddingTop;
        int fixedHeight = videoHeight + ScreenHelper.getScaled(60);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(documentZone.bounds.width(), fixedHeight);
        params.leftMargin = documentZone.bounds.left;
        params.topMargin = documentZone.bounds.top + (documentZone.bounds.height() - fixedHeight) / 2;

        scanContainer.setLayoutParams(params);
        scanContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        scanView.setFixedHeight(videoHeight);
    }

    @Override
    public void refresh() {
        refreshDocumentChanges(activity.controller.getCurrentDocument());
    }

    @Override
    public void removeInterventionButton() {
        // The field is cleared after removal, so a later getInterventionButton call creates and
        // adds a new button.
        if (interventionButton != null) {
            this.removeView(interventionButton);
            interventionButton = null;
        }
    }

    @Override
    public void showModalBackground() {
        // Calling this again while the background is already shown does nothing. On creation it is
        // raised above every child present at that moment.
        if (modalBackground == null) {
            modalBackground = new ModalBackground(getContext(), null);
            modalBackground.setVisibility(View.VISIBLE);
            modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
            this.addView(modalBackground);

            modalBackground.bringToFront();
            requestLayout();
        }
    }

    @Override
    public void hideModalBackground() {
        // The background is removed and the field cleared, so the next showModalBackground builds
        // a new one.
        if (modalBackground != null) {
            this.removeView(modalBackground);
            modalBackground = null;
            requestLayout();
        }
    }

    @Override
    public AlertsPopup getAlertsPopup() {
        return null;
    }

    @Override
    public OptionsPopup getOptionsPopup() {
        if (this.optionsPopup == null) {
            optionsPopup = new OptionsPopup(getContext(), null);
            optionsPopup.hide();
            this.addView(optionsPopup);
            optionsPopup.centerInScreen();
        }

        return this.optionsPopup;
    }

    @Override
    public ConsumptionInfoPopUp getConsumptionInfoPopup() {
        return null;
    }

    @Override
    public KitchenErrorPopup getKitchenErrorPopup() {
        return null;
    }

    @Override
    public TableReservationStatusPopup getTableRerservationStatusPopup() {
        return null;
    }

    @Override
    public OptionsPopup getTableSelectionPopup() {
        return null;
    }

    @Override
    public TableInfoToolbar getTableInfoToolbar() {
        return null;
    }

    @Override
    public CashdroPopup getCashdroPopup() {
        if (this.cashdroPopup == null) {
            this.cashdroPopup = new CashdroPopup(getContext(), null);
            // A generated id is assigned, and the popup attaches its background to this frame
            // before the popup itself is added, centred and hidden.
            this.cashdroPopup.setId(Utils.generateViewId());
            this.cashdroPopup.addBackgroundCashdroPopup(this);
            this.addView(cashdroPopup);
            cashdroPopup.centerInScreen();
            cashdroPopup.hideCashdroPopup();
        }
        return this.cashdroPopup;
    }

    @Override
    public LiteMessageBox getLiteMessageBox() {
        if (liteMessageBox == null) {
            liteMessageBox = new LiteMessageBox(getContext(), null);
            liteMessageBox.setOnMessageBoxEventListener(eventHandler);
            this.addView(liteMessageBox);
        }

        return liteMessageBox;
    }

    @Override
    public GiftSelectionPopup getGiftSelectionPopup() {
        if (this.giftSelectionPopup == null) {
            this.giftSelectionPopup = new GiftSelectionPopup(getContext(), null);
            this.giftSelectionPopup.setId(Utils.generateViewId());
            this.giftSelectionPopup.setTitle(MsgCloud.getMessage("SelectGiftProducts"));

            this.addView(this.giftSelectionPopup);
            // Horizontal screens centre the popup. Vertical screens centre it horizontally and
            // place it 10% down: with a width of 800, WINDOW_WIDTH of 600 and a height of 1280,
            // the margins are 100 and 128.
            if (ScreenHelper.isHorizontal)
                this.giftSelectionPopup.centerInScreen();
            else {
                float marginLeft = ScreenHelper.screenWidth / 2.0F - this.giftSelectionPopup.WINDOW_WIDTH / 2.0F;
                float marginTop = (int) (ScreenHelper.screenHeight * 0.1);
                this.giftSelectionPopup.setMargins(marginLeft, marginTop);
            }

            this.giftSelectionPopup.hide();
        }

        return giftSelectionPopup;
    }

    @Override
    public CustomerInfoControl getCustomerInfoControl() {
        return null;
    }

    @Override
    public boolean showCustomerInfoControl() {
        return false;
    }

    @Override
    public CustomerInfoToolbar getCustomerInfoToolbar() {
        return null;
    }

    @Override
    public boolean showCustomerInfoToolbar() {
        return false;
    }

    @Override
    public CombinableProductPopup getCombinableProductPopup() {
        return null;
    }

    @Override
    public HeaderMarketPopup getHeaderMarketPopup() {
        return this.headerPopupNew;
    }

    /**
     * Exposes the document zone's right and top edges so other code can place views relative to
     * the receipt area.
     */
    public int getDocumentZoneBoundsRight() {
        return documentZone.bounds.right;
    }

    public int getDocumentZoneBoundsTop() {
        return documentZone.bounds.top;
    }

    @Override
    public MarketSaleFooter getMarketFooter() {
        return this.saleFooter;
    }

    @Override
    public SizeSelectorPopup getSizeSelectorPopup() {
        if (sizeSelectorPopup == null) {
            sizeSelectorPopup = new SizeSelectorPopup(getContext(), null);
            this.addView(sizeSelectorPopup);

            // A left margin of screen width minus the popup's width puts it flush against the
            // right edge, at the top.
            sizeSelectorPopup.setMargins(ScreenHelper.screenWidth - sizeSelectorPopup.width, 0, 0, 0);
        }

        return sizeSelectorPopup;
    }

    @Override
    public AllergensSelectorPopup getAllergensPopup() {
        return null;
    }

    @Override
    public CashDroDisplayBar getCashDroDisplayBar() {
        return cashDroDisplayBar;
    }

    @Override
    public DepositSerialsPopup getDepositSerialsPopup() {
        if (depositSerialsPopup == null) {
            this.depositSerialsPopup = new DepositSerialsPopup(getContext(), null);
            // Gets a fixed resource id instead of a generated one, then is centred and hidden
            // once.
            this.depositSerialsPopup.setId(R.id.documentPopupsCardInputDialog);

            this.addView(depositSerialsPopup);
            this.depositSerialsPopup.centerInScreen();
            this.depositSerialsPopup.hide();
        }

        return depositSerialsPopup;
    }

    @Override
    public void setCahDroDisplayBarVisibility(boolean visible) {
        // Shows or hides the CashDro row and reflows all zones through refreshRowVisibility.
        refreshRowVisibility(cashDroDisplayZone, visible);
    }

    @Override
    public MarketCustomerPanel getMarketCustomerPanel() {
        return customerPanel;
    }
}
