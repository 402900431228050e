/*
 * Creates and caches the document screen's popups, dialogs and selectors on first request, so a
 * view is only built when some flow asks for it. Each getter follows one pattern: if its field is
 * null it builds the view with the activity and a null attribute set, gives it an id, registers
 * the activity as its listener, adds it to the shared RelativeLayout, hands it to the layout
 * helper for sizing or placement where needed, and hides it. Later calls return the same instance.
 * Callers must show and hide the returned views themselves. A few helpers fill, reset or drop
 * cached popups so that their next use rebuilds or reloads content.
 */
package icg.android.document.popups;

import android.view.View;
import android.widget.RelativeLayout;

import icg.android.bonus.controls.BonusSoldConsumptionsDialog;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.LoyaltyCardInfoDialog;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.CustomMessageBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.document.DocumentActivity;
import icg.android.document.LayoutHelperDocument;
import icg.android.document.customerObservationsPopup.CustomerObservationsPopup;
import icg.android.document.depositSerialsPopup.DepositSerialsPopup;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.documentObservationsPopup.DocumentObservationsPopup;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.document.labelsPrinterPopup.ProductLabelsPrintingPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.productInfoPopup.ProductInfoPopup;
import icg.android.document.referenceSelector.ReferenceSelector;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.servicesPopup.ServicesPopup;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup;
import icg.android.document.shrinkage.ShrinkageReasonsPopup;
import icg.android.document.sizeAndColorGrid.SizeAndColorGridFrame;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.document.stockListPopup.StockListPopup;
import icg.android.document.tableReservationStatus.TableReservationStatusPopup;
import icg.android.erp.session.DashboardChooserPopup;
import icg.android.erp.utils.Utils;
import icg.android.giftSelection.GiftSelectionPopup;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.documentSelectorPopup.DocumentSelectorPopup;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.sellerPopup.SellerPopup;
import icg.android.popups.serviceTypeSelector.ServiceTypeSelectorPopup;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productEditor.AllergensSelectorPopup;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.shop.LabelTemplate;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * This class take all the Android resources needed to order state and load them in user interface as needed.
 * It simulates an instance factory but limited to UI components.
 *
 */

public class DocumentPopups {
    /**
     * Option id of the fixed-amount choice in the labels amount popup; the listener receives this
     * id when that entry is picked.
     */
    public static final int LABELS_BY_AMOUNT = 0;
    /**
     * Option id of the by-stock choice in the labels amount popup; it must stay different from
     * LABELS_BY_AMOUNT or the two entries could not be told apart.
     */
    public static final int LABELS_BY_STOCK = 1;
    //PROPERTIES
    private final DocumentActivity context;
    /**
     * Single parent for every view created here. Because RelativeLayout draws children in the
     * order they were added, popups created later draw above earlier ones.
     */
    private final RelativeLayout layout;
    /**
     * Sizes or places most popups once at creation. It is not called again on later gets, so a
     * cached popup keeps its first layout.
     */
    private final LayoutHelperDocument layoutHelper;
    /**
     * Every field below stays null until its getter first runs and then holds the one instance
     * added to layout; only the label printing popup is ever set back to null.
     */
    private AllergensSelectorPopup allergensPopup;
    private BonusSoldConsumptionsDialog bonusSoldConsumptionsDialog;
    private CardInputWaitDialog cardInputDialog;
    @Deprecated
    private DocumentSelectorPopup documentSelectorPopup;
    private OptionsPopup ordersToReceivePopup;
    private CustomerObservationsPopup customerObservationsPopup;
    private DiscountReasonsPopup discountReasonsPopup;
    private DocumentObservationsPopup documentObservationsPopup;
    private KeyboardPopup keyboardPopup;
    private HeaderPopup headerPopup;
    private CustomMessageBox customMessageBox;
    private LinesPopup linesPopup;
    private LiteMessageBox liteMessageBox;
    private LoyaltyCardInfoDialog loyaltyCardInfoDialog;
    private MessageBox messageBox;
    private ModalBackground modalBackground;
    private OptionsPopup customerSelectorPopup;
    private OptionsPopup labelsAmountPopup;
    private OptionsPopup labelTemplatesPopup;
    private OptionsPopup tableSelectionPopup;
    private OptionsPopup loyaltyCardTypesPopup;
    private OptionsPopup loyaltyCardsPopup;
    private OptionsPopup stateOptionsPopup;
    private PriceListSelector priceListSelector;
    private ProductInfoPopup productInfoPopup;
    private ProductLabelsPrintingPopup labelPrintingPopup;
    private GiftSelectionPopup giftSelector;
    private ShopWarehousesPopup shopWarehousesPopup;
    private ReferenceSelector referenceSelector;
    private ReturnReasonsPopup returnReasonsPopup;
    private ShrinkageReasonsPopup shrinkageReasonsPopup;
    private InfoPopup infoPopup;
    private ServicesPopup servicesPopup;
    private ScaleDisplay scaleDisplay;
    private SellerPopup sellerPopup;
    private ServiceTypeSelectorPopup serviceTypeSelectorPopup;
    private KitchenErrorPopup kitchenPrintErrorPopup;
    private KitchenErrorPopup kitchenScreenErrorPopup;
    private SizeAndColorGridFrame sizeAndColorGridFrame;
    private DashboardChooserPopup dashboardChooserPopup;
    private SizeSelector sizeSelector;
    private StockListPopup stockListPopup;
    private TableReservationStatusPopup tableStatusPopup;
    private DepositSerialsPopup depositSerialsPopup;
    private CashdroPopup cashdroPopup;

    /**
     * Only stores the three collaborators and builds no views, so creating this object costs
     * nothing until a getter is called. The activity serves both as Android context and as the
     * listener target for nearly every popup.
     */
    public DocumentPopups(DocumentActivity context, RelativeLayout layout, LayoutHelperDocument layoutHelper) {
        //CONSTRUCTOR
        this.context = context;
        this.layout = layout;
        this.layoutHelper = layoutHelper;
    }

    /**
     * Returns the allergen selector, building it once. It is hidden through
     * setVisibility(INVISIBLE) rather than hide(), so it keeps its place in the layout pass while
     * not shown.
     */
    public AllergensSelectorPopup getAllergensSelectorPopup() {
        if (allergensPopup == null) {
            allergensPopup = new AllergensSelectorPopup(context, null);
            allergensPopup.setId(Utils.generateViewId());
            allergensPopup.setOnAllergensSelectedListener(context);
            layout.addView(allergensPopup);
            layoutHelper.setAllergensPopup(allergensPopup);
            allergensPopup.setVisibility(View.INVISIBLE);
        }
        return allergensPopup;
    }

    /**
     * Built without a listener or layout helper call, so callers wire any events and placement
     * themselves.
     */
    public BonusSoldConsumptionsDialog getBonusSoldConsumptionsDialog() {
        if (bonusSoldConsumptionsDialog == null) {
            bonusSoldConsumptionsDialog = new BonusSoldConsumptionsDialog(context,null);
            bonusSoldConsumptionsDialog.setId(Utils.generateViewId());
            layout.addView(bonusSoldConsumptionsDialog);
            bonusSoldConsumptionsDialog.hide();
        }
        return bonusSoldConsumptionsDialog;
    }

    /**
     * The Cashdro background is added to layout before the popup itself, so the popup draws on top
     * of its own backdrop. Centering runs after addView, once the popup has a parent.
     */
    public CashdroPopup getCashdroPopup() {
        if (cashdroPopup == null) {
            cashdroPopup = new CashdroPopup(context, null);
            cashdroPopup.setId(Utils.generateViewId());
            cashdroPopup.setOnCashdroPopupListener(context);
            cashdroPopup.addBackgroundCashdroPopup(layout);
            layout.addView(cashdroPopup);
            cashdroPopup.centerInScreen();
            cashdroPopup.hideCashdroPopup();
        }
        return cashdroPopup;
    }


    /**
     * Uses a fixed resource id instead of a generated one, so other code can look the dialog up by
     * that id. The activity is set as both a plain click listener and the card-wait listener.
     */
    public CardInputWaitDialog getCardInputDialog() {
        if (cardInputDialog == null) {
            cardInputDialog = new CardInputWaitDialog(context, null);
            cardInputDialog.setId(R.id.documentPopupsCardInputDialog);
            cardInputDialog.setOnClickListener(context);
            cardInputDialog.setOnCardInputWaitDialogListener(context);
            layout.addView(cardInputDialog);
            cardInputDialog.hide();
        }
        return cardInputDialog;
    }

    /**
     * Builds the customer observations popup once, wiring its listener to the activity and its
     * sizing to the layout helper, then hides it.
     */
    public CustomerObservationsPopup getCustomerObservationsPopup() {
        if (customerObservationsPopup == null) {
            customerObservationsPopup = new CustomerObservationsPopup(context, null);
            customerObservationsPopup.setId(Utils.generateViewId());
            customerObservationsPopup.setOnCustomerObservationsListener(context);
            layout.addView(customerObservationsPopup);
            layoutHelper.setCustomerObservationsPopup(customerObservationsPopup);
            customerObservationsPopup.hide();
        }
        return customerObservationsPopup;
    }

    /**
     * Fixed-id message box that gets no event listener here; callers that need results must attach
     * their own.
     */
    public CustomMessageBox getCustomMessageBox() {
        if (customMessageBox == null) {
            customMessageBox = new CustomMessageBox(context, null);
            customMessageBox.setId(R.id.documentPopupsCustomMessageBox);
            layout.addView(customMessageBox);
            layoutHelper.setCustomMessageBox(customMessageBox);
            customMessageBox.hide();
        }
        return customMessageBox;
    }

    /**
     * Centered once at creation after being added to layout; it reuses the options-popup listener
     * callback on the activity.
     */
    public DashboardChooserPopup getDashboardChooserPopup() {
        if (dashboardChooserPopup == null) {
            dashboardChooserPopup = new DashboardChooserPopup(context, null);
            dashboardChooserPopup.setId(Utils.generateViewId());
            dashboardChooserPopup.setOnOptionsPopupListener(context);
            layout.addView(dashboardChooserPopup);
            dashboardChooserPopup.centerInScreen();
            dashboardChooserPopup.hide();
        }
        return dashboardChooserPopup;
    }

    /**
     * Builds the discount reasons popup once, with the activity as listener and the layout helper
     * setting its geometry.
     */
    public DiscountReasonsPopup getDiscountReasonsPopup() {
        if (discountReasonsPopup == null) {
            discountReasonsPopup = new DiscountReasonsPopup(context, null);
            discountReasonsPopup.setId(Utils.generateViewId());
            discountReasonsPopup.setOnDiscountReasonsPopupListener(context);
            layout.addView(discountReasonsPopup);
            layoutHelper.setDiscountReasonsPopup(discountReasonsPopup);
            discountReasonsPopup.hide();
        }
        return discountReasonsPopup;
    }

    /**
     * @return Popup para seleccionar los almacenes donde consumir el inventario al realizar la operación de "venta".
     */
    public ShopWarehousesPopup getShopWarehousesPopup() {
        if (shopWarehousesPopup == null) {
            shopWarehousesPopup = new ShopWarehousesPopup(context, null);
            shopWarehousesPopup.setId(Utils.generateViewId());
            shopWarehousesPopup.setOnShopWarehousesPopupListener(context);
            layout.addView(shopWarehousesPopup);
            layoutHelper.setShopWarehousesPopup(shopWarehousesPopup);
            shopWarehousesPopup.hide();
        }
        return shopWarehousesPopup;
    }

    /**
     * Builds the document observations popup once and hides it until a caller shows it.
     */
    public DocumentObservationsPopup getDocumentObservationsPopup() {
        if (documentObservationsPopup == null) {
            documentObservationsPopup = new DocumentObservationsPopup(context, null);
            documentObservationsPopup.setId(Utils.generateViewId());
            documentObservationsPopup.setOnDocumentObservationsListener(context);
            layout.addView(documentObservationsPopup);
            layoutHelper.setDocumentObservationsPopup(documentObservationsPopup);
            documentObservationsPopup.hide();
        }
        return documentObservationsPopup;
    }

    /**
     * Kept but marked deprecated; it shares the "Orders2" title with getOrdersToReceivePopup,
     * which builds an OptionsPopup for the same caption.
     */
    @Deprecated
    public DocumentSelectorPopup getDocumentSelectorPopup() {
        if (documentSelectorPopup == null) {
            documentSelectorPopup = new DocumentSelectorPopup(context, null);
            documentSelectorPopup.setId(Utils.generateViewId());
            documentSelectorPopup.setTitle(MsgCloud.getMessage("Orders2"));
            layout.addView(documentSelectorPopup);
            documentSelectorPopup.hide();
        }
        return documentSelectorPopup;
    }

    /**
     * The user and configuration are copied in once, at creation. Later changes on the activity
     * reach this popup only if something else pushes them.
     */
    public HeaderPopup getHeaderPopup() {
        if (headerPopup == null) {
            headerPopup = new HeaderPopup(context, null);
            headerPopup.setId(Utils.generateViewId());
            headerPopup.setOnMenuSelectedListener(context);
            headerPopup.setUser(context.user);
            headerPopup.setConfiguration(context.configuration);
            headerPopup.setScrollable(true);
            // Discount reasons count as present when the controller is null or reports them. With
            // no controller yet this passes true, and since the value is set only on first build,
            // a popup created before the controller existed keeps true.
            headerPopup.thereAreDiscountReasons(context.getController() == null || context.getController().thereAreDiscountReasons());
            layout.addView(headerPopup);
            layoutHelper.setHeaderPopup(headerPopup);
            headerPopup.hide();
        }
        return headerPopup;
    }

    /**
     * The second argument to the layout helper is passed as given. Like the allergens popup, this
     * one is hidden with setVisibility instead of hide().
     */
    public InfoPopup getInfoPopup() {
        if (infoPopup == null) {
            infoPopup = new InfoPopup(context, null);
            infoPopup.setId(Utils.generateViewId());
            layout.addView(infoPopup);
            layoutHelper.setInfoPopup(infoPopup, 5);
            infoPopup.setVisibility(View.INVISIBLE);
        }
        return infoPopup;
    }

    /**
     * Fixed-id numeric keyboard; the activity receives both key events and total-change events
     * from it, and the current user is set once at creation.
     */
    public KeyboardPopup getKeyboardPopup() {
        if (keyboardPopup == null) {
            keyboardPopup = new KeyboardPopup(context, null);
            keyboardPopup.setId(R.id.documentPopupsKeyboardPopup);
            keyboardPopup.setOnKeyboardPopupEventListener(context);
            keyboardPopup.setOnTotalChangeEventListener(context);
            keyboardPopup.setUser(context.user);
            layout.addView(keyboardPopup);
            layoutHelper.setKeyboardPopup(keyboardPopup);
            keyboardPopup.hide();
        }
        return keyboardPopup;
    }

    /**
     * Lower-case k in the name is how callers reach it. It is a separate KitchenErrorPopup
     * instance from the screen error one.
     */
    public KitchenErrorPopup getkitchenPrintErrorPopup() {
        if (kitchenPrintErrorPopup == null) {
            kitchenPrintErrorPopup = new KitchenErrorPopup(context, null);
            kitchenPrintErrorPopup.setId(Utils.generateViewId());
            kitchenPrintErrorPopup.setOnKitchenPrinterErrorPopupListener(context);
            layout.addView(kitchenPrintErrorPopup);
            layoutHelper.setKitchenErrorPopup(kitchenPrintErrorPopup);
            kitchenPrintErrorPopup.hide();
        }
        return kitchenPrintErrorPopup;
    }

    /**
     * Same type and setup as the print error popup but a distinct instance, so both can exist at
     * once; the activity is listener for both.
     */
    public KitchenErrorPopup getKitchenScreenErrorPopup() {
        if (kitchenScreenErrorPopup == null) {
            kitchenScreenErrorPopup = new KitchenErrorPopup(context, null);
            kitchenScreenErrorPopup.setId(Utils.generateViewId());
            kitchenScreenErrorPopup.setOnKitchenPrinterErrorPopupListener(context);
            layout.addView(kitchenScreenErrorPopup);
            layoutHelper.setKitchenErrorPopup(kitchenScreenErrorPopup);
            kitchenScreenErrorPopup.hide();
        }
        return kitchenScreenErrorPopup;
    }

    /**
     * Mirrors the header popup's setup: user and configuration are copied once, and scrolling is
     * enabled before it is added to layout.
     */
    public LinesPopup getLinesPopup() {
        if (linesPopup == null) {
            linesPopup = new LinesPopup(context, null);
            linesPopup.setId(Utils.generateViewId());
            linesPopup.setOnMenuSelectedListener(context);
            linesPopup.setUser(context.user);
            linesPopup.setConfiguration(context.configuration);
            linesPopup.setScrollable(true);
            layout.addView(linesPopup);
            layoutHelper.setLinesPopup(linesPopup);
            linesPopup.hide();
        }
        return linesPopup;
    }

    /**
     * Fixed-id lightweight message box, with the activity as message-box listener and no layout
     * helper call.
     */
    public LiteMessageBox getLiteMessageBox() {
        if (liteMessageBox == null) {
            liteMessageBox = new LiteMessageBox(context, null);
            liteMessageBox.setId(R.id.documentPopupsLiteMessageBox);
            liteMessageBox.setOnMessageBoxEventListener(context);
            layout.addView(liteMessageBox);
            liteMessageBox.hide();
        }
        return liteMessageBox;
    }

    /**
     * Placed through the layout helper's generic base-dialog sizing rather than a dedicated
     * setter.
     */
    public LoyaltyCardInfoDialog getLoyaltyCardInfoDialog() {
        if (loyaltyCardInfoDialog == null) {
            loyaltyCardInfoDialog = new LoyaltyCardInfoDialog(context, null);
            loyaltyCardInfoDialog.setId(R.id.documentPopupsLoyaltyCardInfoDialog);
            loyaltyCardInfoDialog.setOnLoyaltyCardInfoDialogListener(context);
            layout.addView(loyaltyCardInfoDialog);
            layoutHelper.setBaseDialog(loyaltyCardInfoDialog);
            loyaltyCardInfoDialog.hide();
        }
        return loyaltyCardInfoDialog;
    }

    /**
     * Main message box with a fixed id and the activity as listener; it is hidden until a caller
     * fills and shows it.
     */
    public MessageBox getMessageBox() {
        if (messageBox == null) {
            messageBox = new MessageBox(context, null);
            messageBox.setId(R.id.documentPopupsMessageBox);
            messageBox.setOnMessageBoxEventListener(context);
            layout.addView(messageBox);
            layoutHelper.setMessageBox(messageBox);
            messageBox.hide();
        }
        return messageBox;
    }

    /**
     * Fixed-id dimming layer. Because draw order follows add order, it covers only views added to
     * layout before it was first created.
     */
    public ModalBackground getModalBackground() {
        if (modalBackground == null) {
            modalBackground = new ModalBackground(context, null);
            modalBackground.setId(R.id.documentPopupsModalBackground);
            layout.addView(modalBackground);
            layoutHelper.setModalBackground(modalBackground);
            modalBackground.hide();
        }

        return modalBackground;
    }

    /**
     * Title is set before the popup is added; options are left for callers to fill.
     */
    public OptionsPopup getCustomerSelectorPopup() {
        if (customerSelectorPopup == null) {
            customerSelectorPopup = new OptionsPopup(context, null);
            customerSelectorPopup.setId(Utils.generateViewId());
            customerSelectorPopup.setTitle(MsgCloud.getMessage("Customer"));
            layout.addView(customerSelectorPopup);
            customerSelectorPopup.setOnOptionsPopupListener(context);
            customerSelectorPopup.centerInScreen();
            customerSelectorPopup.hide();
        }
        return customerSelectorPopup;
    }

    /**
     * The two options are added once, at first build, with the class constants as their ids.
     * Calling clearOptions on this instance would leave it empty, because this getter never adds
     * them again.
     */
    public OptionsPopup getLabelsAmountPopup() {
        if (labelsAmountPopup == null) {
            labelsAmountPopup = new OptionsPopup(context, null);
            labelsAmountPopup.setId(Utils.generateViewId());
            labelsAmountPopup.setTitle(MsgCloud.getMessage("Labels"));
            labelsAmountPopup.setOnOptionsPopupListener(context);
            layout.addView(labelsAmountPopup);

            //add options
            labelsAmountPopup.addOption(LABELS_BY_AMOUNT, MsgCloud.getMessage("FixAmount"), null);
            labelsAmountPopup.addOption(LABELS_BY_STOCK, MsgCloud.getMessage("ByStock"), null);

            labelsAmountPopup.centerInScreen();
            labelsAmountPopup.hide();
        }

        return labelsAmountPopup;
    }

    /**
     * Fixed-id template chooser that starts with no options; showLabelTemplatesPopup fills it.
     */
    public OptionsPopup getLabelTemplatesPopup() {
        if (labelTemplatesPopup == null) {
            labelTemplatesPopup = new OptionsPopup(context, null);
            labelTemplatesPopup.setId(R.id.documentPopupsLabelTemplatesPopup);
            labelTemplatesPopup.setTitle(MsgCloud.getMessage("LabelTemplates"));
            labelTemplatesPopup.setOnOptionsPopupListener(context);
            layout.addView(labelTemplatesPopup);
            labelTemplatesPopup.centerInScreen();
            labelTemplatesPopup.hide();
        }
        return labelTemplatesPopup;
    }

    /**
     * Creates the popup if needed and fills it only while it has no options, so templates load
     * once and later shows reuse them. If the controller's list is empty the popup stays empty and
     * the next call tries again.
     */
    public void showLabelTemplatesPopup() {
        OptionsPopup popup = getLabelTemplatesPopup();

        if (popup.isEmpty()) {
            for (LabelTemplate template : context.controller.getLabelTemplatesList())
                popup.addOption(template.getTemplateId(), template.getName(), template);
        }

        popup.show();
    }

    /**
     * Removes loaded templates so the next showLabelTemplatesPopup reloads from the controller. It
     * does nothing if the popup was never created or is already empty, and it never creates the
     * popup.
     */
    public void clearLabelTemplates(){
        if(labelTemplatesPopup != null && !labelTemplatesPopup.isEmpty())
            labelTemplatesPopup.clearOptions();
    }

    /**
     * Enables the cancel-button event on this chooser and centers it after it has been hidden.
     * Options are left to callers.
     */
    public OptionsPopup getLoyaltyCardsPopup() {
        if (loyaltyCardsPopup == null) {
            loyaltyCardsPopup = new OptionsPopup(context, null);
            loyaltyCardsPopup.setId(Utils.generateViewId());
            loyaltyCardsPopup.setTitle(MsgCloud.getMessage("Cards"));
            layout.addView(loyaltyCardsPopup);
            loyaltyCardsPopup.setOnOptionsPopupListener(context);
            loyaltyCardsPopup.hide();
            loyaltyCardsPopup.setFireCancelButtonPressedEvent(true);
            loyaltyCardsPopup.centerInScreen();
        }
        return loyaltyCardsPopup;
    }

    /**
     * Loyalty card type chooser; the layout helper places it, then it is hidden and centered.
     */
    public OptionsPopup getLoyaltyCardTypesPopup() {
        if (loyaltyCardTypesPopup == null) {
            loyaltyCardTypesPopup = new OptionsPopup(context, null);
            loyaltyCardTypesPopup.setId(Utils.generateViewId());
            loyaltyCardTypesPopup.setTitle(MsgCloud.getMessage("CardType"));
            layout.addView(loyaltyCardTypesPopup);
            layoutHelper.setLoyaltyCardTypesPopup(loyaltyCardTypesPopup);
            loyaltyCardTypesPopup.setOnOptionsPopupListener(context);
            loyaltyCardTypesPopup.hide();
            loyaltyCardTypesPopup.centerInScreen();
        }
        return loyaltyCardTypesPopup;
    }

    /**
     * Centered before its title is set. The "Orders2" title is also the one used by the deprecated
     * document selector.
     */
    public OptionsPopup getOrdersToReceivePopup() {
        if (ordersToReceivePopup == null) {
            ordersToReceivePopup = new OptionsPopup(context, null);
            ordersToReceivePopup.setId(Utils.generateViewId());
            ordersToReceivePopup.setOnOptionsPopupListener(context);
            layout.addView(ordersToReceivePopup);
            ordersToReceivePopup.centerInScreen();
            ordersToReceivePopup.setTitle(MsgCloud.getMessage("Orders2"));
            ordersToReceivePopup.hide();
        }
        return ordersToReceivePopup;
    }

    /**
     * Five fixed entries with ids 1 to 5, each labelled by ServiceState for the same number, so
     * the id the listener receives is that state number.
     */
    public OptionsPopup getStateOptionsPopup() {
        if (stateOptionsPopup == null) {
            stateOptionsPopup = new OptionsPopup(context, null);
            stateOptionsPopup.setId(Utils.generateViewId());
            stateOptionsPopup.setTitle(MsgCloud.getMessage("ChangeState"));
            stateOptionsPopup.addOption(1, ServiceState.getStateDescripton(1), null);
            stateOptionsPopup.addOption(2, ServiceState.getStateDescripton(2), null);
            stateOptionsPopup.addOption(3, ServiceState.getStateDescripton(3), null);
            stateOptionsPopup.addOption(4, ServiceState.getStateDescripton(4), null);
            stateOptionsPopup.addOption(5, ServiceState.getStateDescripton(5), null);
            layout.addView(stateOptionsPopup);
            stateOptionsPopup.setOnOptionsPopupListener(context);
            stateOptionsPopup.centerInScreen();
            stateOptionsPopup.hide();
        }
        return stateOptionsPopup;
    }

    /**
     * Getter name says popup but it returns the PriceListSelector, built once and sized by the
     * layout helper.
     */
    public PriceListSelector getPriceListPopup() {
        if (priceListSelector == null) {
            priceListSelector = new PriceListSelector(context, null);
            priceListSelector.setId(Utils.generateViewId());
            priceListSelector.setOnPriceListSelectorListener(context);
            layout.addView(priceListSelector);
            layoutHelper.setPriceListSelector(priceListSelector);
            priceListSelector.hide();
        }
        return priceListSelector;
    }

    /**
     * Size is fixed at first build. Landscape uses scaled 600 wide and the screen height minus
     * scaled 30; portrait uses scaled 500 by scaled 1000. If getScaled returned its argument
     * unchanged, a landscape screen of height 800 would give 600 by 770.
     */
    public ProductInfoPopup getProductInfoPopup() {
        if (productInfoPopup == null) {
            int popupWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 600 : 500);
            int popupHeight = ScreenHelper.isHorizontal ? ScreenHelper.screenHeight - ScreenHelper.getScaled(30) : ScreenHelper.getScaled(1000);

            productInfoPopup = new ProductInfoPopup(context, null);
            productInfoPopup.setId(View.generateViewId());
            // A new ProductsService is made from the local configuration for this popup only.
            // Currency is also read once here.
            productInfoPopup.setProductsService(new ProductsService(context.configuration.getLocalConfiguration()));
            productInfoPopup.setSize(popupWidth, popupHeight);
            productInfoPopup.initialize(popupWidth, popupHeight, context);
            productInfoPopup.setCurrency(context.configuration.getDefaultCurrency());
            layout.addView(productInfoPopup);
            productInfoPopup.hide();
            // This popup is handed to the layout helper after being hidden, the reverse of most
            // getters here.
            layoutHelper.setProductInfoPopup(productInfoPopup);
        }
        return productInfoPopup;
    }

    public ProductLabelsPrintingPopup getLabelPrintingPopup() {
        if (labelPrintingPopup == null) {
            labelPrintingPopup = new ProductLabelsPrintingPopup(context, null);
            // The flag passed to init is decided only at first build, from whether currentMode
            // equals 12. A popup created in another mode keeps its setting until the field is
            // cleared.
            labelPrintingPopup.init(context.currentMode == 12);
            labelPrintingPopup.setId(Utils.generateViewId());
            labelPrintingPopup.setOnProductLabelsPrintingPopupListener(context);
            layout.addView(labelPrintingPopup);
            layoutHelper.setLabelPrintingPopup(labelPrintingPopup);
            labelPrintingPopup.hide();
        }

        return labelPrintingPopup;
    }

    /**
     * Drops only the cached reference; the view already in layout is not removed here. The next
     * getLabelPrintingPopup builds a fresh instance and adds it to layout.
     */
    public void clearLabelPrintingPopup() {
        labelPrintingPopup = null;
    }

    /**
     * Does the same as clearLabelPrintingPopup; every other cached popup is left as it is.
     */
    public void clear() {
        labelPrintingPopup = null;
    }

    /**
     * Gift chooser with a title but no listener attached here, so callers must register any
     * listener they need.
     */
    public GiftSelectionPopup getGiftSelectorPopup() {
        if (giftSelector == null) {
            giftSelector = new GiftSelectionPopup(context, null);
            giftSelector.setId(Utils.generateViewId());
            giftSelector.setTitle(MsgCloud.getMessage("SelectGiftProducts"));

            layout.addView(giftSelector);
            giftSelector.centerInScreen();
            giftSelector.hide();
        }

        return giftSelector;
    }

    /**
     * Reference selector built once, with the activity as listener and the layout helper placing
     * it.
     */
    public ReferenceSelector getReferenceSelector() {
        if (referenceSelector == null) {
            referenceSelector = new ReferenceSelector(context, null);
            referenceSelector.setId(Utils.generateViewId());
            referenceSelector.setOnReferenceSelectedListener(context);
            layout.addView(referenceSelector);
            layoutHelper.setReferenceSelector(referenceSelector);
            referenceSelector.hide();
        }
        return referenceSelector;
    }

    /**
     * Return reasons popup built once, with the activity as listener and placed through the layout
     * helper.
     */
    public ReturnReasonsPopup getReturnReasonPopup() {
        if (returnReasonsPopup == null) {
            returnReasonsPopup = new ReturnReasonsPopup(context, null);
            returnReasonsPopup.setId(Utils.generateViewId());
            returnReasonsPopup.setOnReturnReasonsPopupListener(context);
            layout.addView(returnReasonsPopup);
            layoutHelper.setReturnReasonsPopup(returnReasonsPopup);
            returnReasonsPopup.hide();
        }
        return returnReasonsPopup;
    }

    /**
     * Reasons loading state is tracked inside the popup; resetShrinkageReasonsPopup clears it.
     */
    public ShrinkageReasonsPopup getShrinkageReasonsPopup() {
        if (shrinkageReasonsPopup == null) {
            shrinkageReasonsPopup = new ShrinkageReasonsPopup(context, null);
            shrinkageReasonsPopup.setId(Utils.generateViewId());
            shrinkageReasonsPopup.setOnShrinkageReasonsPopupListener(context);

            layout.addView(shrinkageReasonsPopup);
            layoutHelper.setShrinkageReasonsPopup(shrinkageReasonsPopup);
            shrinkageReasonsPopup.hide();
        }
        return shrinkageReasonsPopup;
    }

    /**
     * Sets the popup's loaded flag to false without touching its view. It does nothing if the
     * popup was never created, so it never forces creation.
     */
    public void resetShrinkageReasonsPopup() {
        if (shrinkageReasonsPopup != null) {
            shrinkageReasonsPopup.setIfShrinkageReasonLoaded(false);
        }
    }
    /**
     * Unlike the popups, the scale display is not hidden after creation, and it gets its id from
     * View.generateViewId.
     */
    public ScaleDisplay getScaleDisplay() {
        if (scaleDisplay == null) {
            scaleDisplay = new ScaleDisplay(context, null);
            scaleDisplay.setId(View.generateViewId());
            layout.addView(scaleDisplay);
            layoutHelper.setScaleDisplay(scaleDisplay);
        }

        return scaleDisplay;
    }

    /**
     * Seller chooser, centered after being added to layout, then hidden.
     */
    public SellerPopup getSellerPopup() {
        if (sellerPopup == null) {
            sellerPopup = new SellerPopup(context, null);
            sellerPopup.setId(Utils.generateViewId());
            sellerPopup.setOnSellerPopupListener(context);
            layout.addView(sellerPopup);
            sellerPopup.centerInScreen();
            sellerPopup.hide();
        }
        return sellerPopup;
    }

    /**
     * Services menu with the activity as menu listener, sized by the layout helper.
     */
    public ServicesPopup getServicesPopup() {
        if (servicesPopup == null) {
            servicesPopup = new ServicesPopup(context, null);
            servicesPopup.setId(Utils.generateViewId());
            servicesPopup.setOnMenuSelectedListener(context);
            layout.addView(servicesPopup);
            layoutHelper.setServicesPopup(servicesPopup);
            servicesPopup.hide();
        }
        return servicesPopup;
    }

    /**
     * The layout helper sizes this selector as a full-screen view rather than as a popup.
     */
    public ServiceTypeSelectorPopup getServiceTypeSelectorPopup() {
        if (serviceTypeSelectorPopup == null) {
            serviceTypeSelectorPopup = new ServiceTypeSelectorPopup(context, null);
            serviceTypeSelectorPopup.setId(Utils.generateViewId());
            serviceTypeSelectorPopup.setOnServiceTypeSelectorPopupListener(context);
            layout.addView(serviceTypeSelectorPopup);
            layoutHelper.setFullScreenView(serviceTypeSelectorPopup);
            serviceTypeSelectorPopup.hide();
        }
        return serviceTypeSelectorPopup;
    }

    /**
     * No id is assigned. The grid is added to layout before the layout helper sizes it, and the
     * helper also receives the activity.
     */
    public SizeAndColorGridFrame getSizeAndColorGridFrame() {
        if (sizeAndColorGridFrame == null) {
            sizeAndColorGridFrame = new SizeAndColorGridFrame(context, null);
            layout.addView(sizeAndColorGridFrame);

            // documentMode is copied only while a current document exists; with none, the grid
            // keeps the mode it had.
            if (context.controller.getCurrentDocument() != null)
                sizeAndColorGridFrame.documentMode = context.currentMode;

            layoutHelper.setSizeAndColorGrid(sizeAndColorGridFrame, context);
            sizeAndColorGridFrame.setConfiguration(context.configuration);
            sizeAndColorGridFrame.setOnSizeSelectorListener(context);
            sizeAndColorGridFrame.setSizeAndColorGridFrameListener(context);
            sizeAndColorGridFrame.hide();
        } else if (context.controller.getCurrentDocument() != null)
            sizeAndColorGridFrame.documentMode = context.currentMode;

        return sizeAndColorGridFrame;
    }

    /**
     * Options set here are fixed at first build: the extra configuration runs only when
     * currentMode equals 1 at that moment.
     */
    public SizeSelector getSizeSelector() {
        if (sizeSelector == null) {
            sizeSelector = new SizeSelector(context, null);

            if (context.currentMode == 1)
                sizeSelector.configureSizeSelector(true, true);

            sizeSelector.setId(R.id.documentPopupsSizeSelector);
            layout.addView(sizeSelector);
            layoutHelper.setSizeSelector(sizeSelector, context.configuration);

            // Price formatting is set only when a default currency exists. The mask comes from the
            // currency's decimal count, and the initials go before or after the number according
            // to initialsBefore.
            if (context.configuration.getDefaultCurrency() != null) {
                String numericMask = DecimalUtils.getNumericMask(context.configuration.getDefaultCurrency().decimalCount, true);
                sizeSelector.setPriceFormat(numericMask, context.configuration.getDefaultCurrency().getInitials(), context.configuration.getDefaultCurrency().initialsBefore);
            }

            sizeSelector.setConfiguration(context.configuration);
            sizeSelector.setOnSizeSelectorListener(context);
            sizeSelector.hide();
        }
        return sizeSelector;
    }

    /**
     * Lets callers check whether the size selector exists without calling getSizeSelector, which
     * would create it.
     */
    public boolean sizeSelectorInitialized() {
        return sizeSelector != null;
    }

    /**
     * Stock list with no listener or layout helper call; it is centered and hidden at first build.
     */
    public StockListPopup getStockListPopup() {
        if (stockListPopup == null) {
            stockListPopup = new StockListPopup(context, null);
            stockListPopup.setId(View.generateViewId());
            layout.addView(stockListPopup);
            stockListPopup.centerInScreen();
            stockListPopup.hide();
        }

        return stockListPopup;
    }

    /**
     * Fixed-id reservation status popup, sized by the layout helper's generic frame setter.
     */
    public TableReservationStatusPopup getTableStatusPopup() {
        if (tableStatusPopup == null) {
            tableStatusPopup = new TableReservationStatusPopup(context, null);
            tableStatusPopup.setId(R.id.documentPopupsTableStatusPopup);
            tableStatusPopup.setOnTableReservationStatusPopupListener(context);
            layout.addView(tableStatusPopup);
            layoutHelper.setFrame(tableStatusPopup);
            tableStatusPopup.hide();
        }
        return tableStatusPopup;
    }

    public DepositSerialsPopup getDepositSerialsPopup() {
        if (depositSerialsPopup == null) {
            depositSerialsPopup = new DepositSerialsPopup(context, null);
            // This popup is given a generated id, distinct from the fixed id that
            // getCardInputDialog() assigns.
            depositSerialsPopup.setId(Utils.generateViewId());
            layout.addView(depositSerialsPopup);
            depositSerialsPopup.centerInScreen();
            depositSerialsPopup.hide();
        }

        return depositSerialsPopup;
    }

    /**
     * Unlike the other OptionsPopup getters, this one sets no listener and is neither centered nor
     * hidden here. It is added with wrap-content layout params, and cancel-button events are
     * turned on before it is added.
     */
    public OptionsPopup getTableSelectionPopup() {
        if (tableSelectionPopup == null) {
            tableSelectionPopup = new OptionsPopup(context, null);
            tableSelectionPopup.setId(Utils.generateViewId());
            tableSelectionPopup.setTitle(MsgCloud.getMessage("SelectTargetTable"));
            tableSelectionPopup.setFireCancelButtonPressedEvent(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(tableSelectionPopup, params);
        }
        return tableSelectionPopup;
    }

}
