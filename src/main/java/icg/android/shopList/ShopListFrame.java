/*
 * Presents a shop list on the left and the selected shop's details in a ShopViewer, and turns
 * every edit click on the viewer into a popup, a selector, or a sub-activity whose answer is
 * written back through the controller's shop editor. Data flows loadShopList → onShopListLoaded →
 * list selection → onItemSelected → loadShop → onShopLoaded → ShopViewer.setDataSource. Edits open
 * a popup tagged with a numeric record type, and the popup's answer returns through a listener
 * method that switches on that same number. The frame keeps the selected shop, the cash-box mode
 * and the filter flag between a request and its controller callback. Most callbacks post their UI
 * work through activity.runOnUiThread. setActivity and setController must be called before any
 * loading method, because the constructor assigns neither.
 */
package icg.android.shopList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.shop.OnShopListControllerListener;
import icg.android.database.models.shop.ShopListController;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.omnichanel.ShopAddressRequiredAttribute;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.shopList.booleanPopup.BooleanPopup;
import icg.android.shopList.booleanPopup.OnBooleanPopupListener;
import icg.android.shopList.cashBoxPopup.CashBoxPopup;
import icg.android.shopList.cashBoxPopup.OnCashBoxPopupListener;
import icg.android.shopList.shopGroupPopup.OnShopGroupPopupEventListener;
import icg.android.shopList.shopGroupPopup.ShopGroupPopup;
import icg.android.shopList.shopViewer.OnShopViewerEventListener;
import icg.android.shopList.shopViewer.ShopHeaderType;
import icg.android.shopList.shopViewer.ShopViewer;
import icg.android.start.R;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.entities.tax.TaxPacket;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Registers this one instance as the listener for the controller, the viewer, the boolean,
 * shop-group and cash-box popups, the options popups and the loyalty card loader. Each answer
 * therefore arrives at a method here, and that method has to tell its source apart by record type
 * or by popup identity.
 */
public class ShopListFrame extends RelativeLayoutForm implements OnShopListControllerListener, OnShopViewerEventListener, 
    OnBooleanPopupListener, OnShopGroupPopupEventListener, OnCashBoxPopupListener, OnOptionsPopupListener, OnLoyaltyCardLoaderListener {

    /**
     * Assigned only by setActivity. Nearly every method dereferences it without a check, so it has
     * to be set before the frame is used.
     */
    private ShopListActivity activity;
    /**
     * Assigned only by setController, which also registers this frame as its listener. Shop
     * loading, editing and saving all go through it.
     */
    private ShopListController controller;

    /**
     * Set on every list selection and read by the edit button, the relations popup and the reload
     * after relations change, so those paths assume a shop has been selected.
     */
    private Shop currentShop;
    /**
     * Records which cash-box field the cash-box popup was opened for: true for central (record
     * 12), false for small (record 13). The popup's selection callback carries only the chosen
     * box, so this flag supplies the mode.
     */
    private boolean isEditingCentralCashBox;
    /**
     * Injected by setLoyaltyCardLoader. Only the customer record 83 path and the card-types
     * callback use it.
     */
    private LoyaltyCardLoader loyaltyCardLoader;
    
    /**
     * Ids under which the constructor registers each child control with the form. updateLayout,
     * setControlEnabled and the combo helpers later find controls by these ids, so each id must
     * stay unique within this form.
     */
    private final int LISTBOX_BACKGROUND = 5;
    private final int SHOP_LISTBOX = 10;
    private final int FILTER_COMBO = 11;
    private final int SHOP_VIEWER = 12;
    private final int RELATIONS_POPUP = 14;
    private final int BOOLEAN_POPUP = 15;
    private final int SHOPGROUP_POPUP = 16;
    private final int CASHBOX_POPUP = 17;
    private final int PRODUCT_BATCH_POPUP = 18;
    private final int CARD_TYPE_POPUP = 19;
    private final int ADDRESS_FIELDS_POPUP = 20;
    /**
     * Set by filterShops just before a filtered reload and cleared at the end of onShopListLoaded.
     * While set, the reload selects the first result instead of the controller's own shop.
     */
    private boolean isLoadingWithFilter = false;
    /**
     * Always shows two decimals, so a tip fee of 3.5 becomes "3.50" in the keyboard screen's
     * initial text.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Shows at most two decimals and drops trailing zeros, so a correction margin of 12.50 becomes
     * "12.5" and 10 becomes "10".
     */
    private final DecimalFormat percentageFormat = new DecimalFormat("0.##");
    
    private final ScrollListBox listBox;
    private final ShopViewer shopViewer;
    private final FormComboBox comboSearch;
    private final ShopRelationsPopup relationsPopup;
    private final BooleanPopup booleanPopup;
    private final ShopGroupPopup shopGroupPopup;
    private final CashBoxPopup cashBoxPopup;
    private final OptionsPopup productBatchPopup;
    /**
     * Not final because it is created lazily by getAddressRequiredAttributePopUp on first use.
     */
    private OptionsPopup addressRequiredAttributePopup;
    private final OptionsPopup loyaltyCardTypesPopup;

    /**
     * Builds every child control at fixed design-unit positions, leaves all popups hidden, and
     * points their listeners at this frame. updateLayout later repositions the controls for
     * orientation.
     */
    public ShopListFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        addShape(LISTBOX_BACKGROUND, 0, 0, 295, 740, ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.configmenu_background));
        addLabel(0, 20, 15, MsgCloud.getMessage("Shop").toUpperCase(), 700, FontType.BEBAS, 40, -9393819);

        // Single selection with setAlwaysSelected(true), so a row normally stays selected.
        // Selection changes reach onItemSelected.
        listBox = new ScrollListBox(context, attrs);
        listBox.setItemTemplate(new ShopListBoxTemplate(context));
        listBox.setOnItemSelectedListener(this);
        listBox.isMultiSelection = false;
        listBox.setAlwaysSelected(true);
        listBox.setClickOnTouchDown(false);
        addCustomView(SHOP_LISTBOX, 10, 70, listBox);

        // Viewer size and combo top depend on screen resolution. A resolution that is neither 4:3
        // nor 16:9 leaves all three values at 0.
        int shopViewerWidth = 0;
        int shopViewerHeight = 0;
        int searchComboTop = 0;

        listBox.setSize(ScreenHelper.getScaled(275), ScreenHelper.getScaled(550));

        switch (ScreenHelper.screenResolution) {
            case RES4_3:
                shopViewerWidth = 700;
                shopViewerHeight = 640;
                searchComboTop = 600;
                break;
            case RES16_9:
                shopViewerWidth = 850;
                shopViewerHeight = 655;
                searchComboTop = 620;
                break;
        }

        shopViewer = new ShopViewer(context, attrs);
        addCustomView(SHOP_VIEWER, 320, 10, shopViewer);
        // This device gets 120 extra design units of viewer height before scaling; on a 4:3
        // screen, 640 becomes 760.
        if (HWDetector.isAposA8()) {
            shopViewer.setSize(ScreenHelper.getScaled(shopViewerWidth), ScreenHelper.getScaled(shopViewerHeight + 120));
        } else {
            shopViewer.setSize(ScreenHelper.getScaled(shopViewerWidth), ScreenHelper.getScaled(shopViewerHeight));
        }
        
        shopViewer.setOnShopViewerEventListener(this);

        comboSearch = addComboBox(FILTER_COMBO, 10, searchComboTop, 270);

        // The relations popup receives a reference to the frame itself instead of a listener.
        relationsPopup = new ShopRelationsPopup(context, attrs);
        relationsPopup.hide();
        relationsPopup.setFrame(this);
        addCustomView(RELATIONS_POPUP, 200, 10, relationsPopup);

        booleanPopup = new BooleanPopup(context, attrs);
        booleanPopup.hide();
        booleanPopup.setOnBooleanPopupListener(this);
        addCustomView(BOOLEAN_POPUP, 400, 130, booleanPopup);

        shopGroupPopup = new ShopGroupPopup(context, attrs);
        shopGroupPopup.hide();
        shopGroupPopup.setOnShopGroupPopupEventListener(this);
        addCustomView(SHOPGROUP_POPUP, 400, 50, shopGroupPopup);

        cashBoxPopup = new CashBoxPopup(context, attrs);
        cashBoxPopup.hide();
        cashBoxPopup.setOnCashBoxPopupListener(this);
        addCustomView(CASHBOX_POPUP, 400, 50, cashBoxPopup);
        
        productBatchPopup = new OptionsPopup(context, attrs);
        productBatchPopup.hide();

        // The option ids 0 to 3 are passed unchanged to setProductBatchManagement in
        // onOptionSelected, so their order defines the stored batch mode.
        productBatchPopup.addOption(0, MsgCloud.getMessage("DontAsk"), null);
        productBatchPopup.addOption(1, MsgCloud.getMessage("AskAlways"), null);
        productBatchPopup.addOption(2, MsgCloud.getMessage("FIFOQueue"), null);
        productBatchPopup.addOption(3, MsgCloud.getMessage("LIFOQueue"), null);
        productBatchPopup.setTitle(MsgCloud.getMessage("BatchManagement"));
        productBatchPopup.setOnOptionsPopupListener(this);
        addCustomView(PRODUCT_BATCH_POPUP, 400, 50, productBatchPopup);

        // Gets only a title here; its options are rebuilt each time card types arrive in
        // onLoyaltyCardTypesLoaded.
        loyaltyCardTypesPopup = new OptionsPopup(context, attrs);
        loyaltyCardTypesPopup.setTitle(MsgCloud.getMessage("CardType"));
        loyaltyCardTypesPopup.setOnOptionsPopupListener(this);
        loyaltyCardTypesPopup.hide();
        addCustomView(CARD_TYPE_POPUP, 400, 50, loyaltyCardTypesPopup);
        // Centered once at construction. updateLayout does not re-center this popup.
        loyaltyCardTypesPopup.centerInScreen();
    }

    /**
     * Passes straight to the controller, so setController must already have run.
     */
    public void setDefaultShopId(int shopId){
        controller.setDefaultShopId(shopId);
    }

    /**
     * Builds the multiple-choice popup on the first omnichannel record 92 click and reuses it
     * afterwards. Because of the null check it is added to the form under ADDRESS_FIELDS_POPUP
     * only once. Each option gets attributeId as both its id and its value, so
     * onMultipleOptionSelected receives attribute ids.
     */
    private OptionsPopup getAddressRequiredAttributePopUp() {
        if (addressRequiredAttributePopup == null) {
            addressRequiredAttributePopup = new OptionsPopup(this.getContext(), null);

            addressRequiredAttributePopup.setMode(OptionsPopup.Mode.MULTIPLE_OPTION);
            addressRequiredAttributePopup.setTitle(MsgCloud.getMessage("RequiredFields"));
            addressRequiredAttributePopup.setOnOptionsPopupListener(this);
            List<ShopAddressRequiredAttribute> shopAddressRequiredAttributes = ShopAddressRequiredAttribute.getRequiredAttributes();
            // Orders options by display name with String.compareTo, which is case-sensitive: "Zip"
            // sorts before "city".
            Collections.sort(shopAddressRequiredAttributes, (element1, element2) -> element1.getName().compareTo(element2.getName()));
            for (ShopAddressRequiredAttribute shopAddressRequiredAttribute : shopAddressRequiredAttributes) {
                addressRequiredAttributePopup.addOption(shopAddressRequiredAttribute.attributeId, shopAddressRequiredAttribute.getName(), shopAddressRequiredAttribute.attributeId);
            }

            addCustomView(ADDRESS_FIELDS_POPUP, 400, 50, addressRequiredAttributePopup);
        }

        return addressRequiredAttributePopup;
    }

    /**
     * Also registers this frame as the loader's listener, so onLoyaltyCardTypesLoaded fires after
     * the loader's loadShopLoyaltyCardTypes is triggered from record 83.
     */
    public void setLoyaltyCardLoader(LoyaltyCardLoader loyaltyCardLoader){
        this.loyaltyCardLoader = loyaltyCardLoader;
        this.loyaltyCardLoader.setOnLoyaltyCardLoaderListener(this);
    }

    /**
     * Repositions controls with scaled values for the current orientation. Landscape keeps the
     * list at the left with the viewer beside it. Portrait stacks the list above the viewer, which
     * moves down to y 500. In both cases the four non-options popups and the batch popup are then
     * centered.
     */
    public void updateLayout() {
        if (ScreenHelper.isHorizontal) {
            listBox.setSize(ScreenHelper.getScaled(275), ScreenHelper.getScaled(520));
            comboSearch.setWidth(ScreenHelper.getScaled(270));
            setControlSize(LISTBOX_BACKGROUND, ScreenHelper.getScaled(295), ScreenHelper.getScaled(740));
            setControlMargins(SHOP_VIEWER, ScreenHelper.getScaled(320), ScreenHelper.getScaled(10));

            // Same combo tops as the constructor uses: 600 by default and 620 for 16:9.
            int searchComboTop = 600;
            if (ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES16_9) {
                searchComboTop = 620;

            }
            setControlMargins(FILTER_COMBO, ScreenHelper.getScaled(10), ScreenHelper.getScaled(searchComboTop));
            setControlMargins(RELATIONS_POPUP, ScreenHelper.getScaled(200), ScreenHelper.getScaled(10));
            setControlMargins(BOOLEAN_POPUP, ScreenHelper.getScaled(400), ScreenHelper.getScaled(130));
            setControlMargins(SHOPGROUP_POPUP, ScreenHelper.getScaled(400), ScreenHelper.getScaled(50));
            setControlMargins(PRODUCT_BATCH_POPUP, ScreenHelper.getScaled(400), ScreenHelper.getScaled(50));
        } else {
            // On this device the list and combo stretch to the full screen width; elsewhere they
            // use a fixed 600 design units.
            if (HWDetector.isAposA8()) {
                listBox.setSize(ScreenHelper.getScaled(ScreenHelper.screenWidth), ScreenHelper.getScaled(350));
                comboSearch.setWidth(ScreenHelper.getScaled(ScreenHelper.screenWidth));
                setControlSize(LISTBOX_BACKGROUND, ScreenHelper.screenWidth, ScreenHelper.getScaled(490));
            } else {
                listBox.setSize(ScreenHelper.getScaled(600), ScreenHelper.getScaled(350));
                comboSearch.setWidth(ScreenHelper.getScaled(600));
                // Unlike the other sizes in this branch, the background width 770 is passed
                // unscaled.
                setControlSize(LISTBOX_BACKGROUND, 770, ScreenHelper.getScaled(490));
            }
            
            setControlMargins(SHOP_VIEWER, ScreenHelper.getScaled(20), ScreenHelper.getScaled(500));
            setControlMargins(FILTER_COMBO, ScreenHelper.getScaled(10), ScreenHelper.getScaled(435));
             setControlMargins(RELATIONS_POPUP, ScreenHelper.getScaled(50), ScreenHelper.getScaled(250));
        }
        // These centerInScreen calls come after the margin calls above, for either orientation.
        booleanPopup.centerInScreen();
        shopGroupPopup.centerInScreen();
        cashBoxPopup.centerInScreen();
        productBatchPopup.centerInScreen();
    }

    /**
     * Gives the relations popup the activity's current user, so setActivity must run before any
     * relations popup is shown.
     */
    public void setActivity(ShopListActivity activity) {
        this.activity = activity;
        this.relationsPopup.setUser(activity.getCurrentUser());
    }
    
    /**
     * Written straight into the relations popup's field; this frame does not use it elsewhere.
     */
    public void setAccessLevel(int accessLevel) {
        this.relationsPopup.accessLevel = accessLevel;
    }

    /**
     * Registration makes this frame the target of every ShopListController callback implemented
     * below.
     */
    public void setController(ShopListController controller) {
        this.controller = controller;
        controller.setOnShopListControllerListener(this);
    }

    /**
     * The progress dialog shown here is hidden in onShopListLoaded or onException.
     */
    public void loadShopList() {
        activity.showProgressDialog(MsgCloud.getMessage("LoadingShops"));
        controller.loadShopList();
    }

    // from ShopListControllerListener
    @Override
    public void onShopListLoaded(final List<Shop> shops) {
        
        // List and dialog changes are posted through runOnUiThread, so they run on the Android UI
        // thread.
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            listBox.clear();

            // An empty result leaves the list cleared.
            if (!shops.isEmpty())
                for (Shop shop : shops)
                    listBox.addItem(shop);


            // Selection rule: after a filtered load, take the first result; otherwise take the
            // controller's own shop if it has one; otherwise take the first row. The with-event
            // variants fire onItemSelected, and that starts loading the chosen shop's details.
            if (isLoadingWithFilter)
                listBox.selectFirstWithEvent();
            else if (controller.getThisShop() != null)
                listBox.selectItemWithEvent(controller.getThisShop());
            else
                listBox.selectFirstWithEvent();

            // Reset here so that later unfiltered reloads prefer the controller's own shop again.
            isLoadingWithFilter = false;
        });
    }

    /**
     * Mirrors the text into the combo first. A null or empty filter clears the controller's filter
     * without setting isLoadingWithFilter, so the reload goes back to the controller's own shop.
     * Otherwise the flag is set before the request, so it is already in place when
     * onShopListLoaded runs.
     */
    public void filterShops(String filter) {
        this.setComboBoxValue(FILTER_COMBO, filter);

        if (filter == null || filter.isEmpty()) {
            controller.clearShopFilter();
        } else {
            isLoadingWithFilter = true;
            controller.filterShops(filter);
        }
    }

    /**
     * A null item is ignored. For a real shop the viewer is cleared and scrolled to the top before
     * the load request, so the previous shop's data does not stay visible while the new one loads.
     */
    @Override
    public void onItemSelected(Object control, int row, Object item) {
        currentShop = (Shop) item;

        if (currentShop != null) {
            shopViewer.clear();
            shopViewer.resetScroll();
            loadShop(currentShop.shopId);
        }
    }

    public void loadShop(int shopId) {
        controller.loadShop(shopId);
    }
    
    /**
     * Each load resets the shop's current required address attributes to its previous ones before
     * the viewer shows them. After the viewer is refreshed, any pending price-list relation ids
     * make the editor drop unavailable assessment price lists. The relation object is then
     * replaced with a fresh one, so that removal runs only once per pending relation.
     */
    @Override
    public void onShopLoaded(final ShopEntity shop) {
        activity.runOnUiThread(() -> {
            shop.shop.setCurrentRequiredAddressAttributes(shop.shop.getPreviousRequiredAddressAttributes());
            shopViewer.setDataSource(activity.getConfiguration(), shop, controller.getCurrentShopConfiguration(), controller.canConfigureLabelDesigns(), controller.usesHiOfficeLabelTemplates());

            if (controller.priceListShopRelation.ids != null)
            {
                controller.getShopEditor().removeUnavailableAssessmentPriceLists(controller.priceListShopRelation.ids);
                controller.priceListShopRelation = new ShopListController.PriceListShopRelation();
            }
        });
    }

    /**
     * Opens sub-activity 140 for the selected shop; this needs currentShop to be set.
     */
    @Override
    public void onShopEditButtonClick() {
        activity.executeActivity(140, currentShop.shopId);
    }

    /**
     * Clears the field behind a record's remove button. Properties records: 10 clears the shop
     * group to id 0 with an empty name, 11 resets the rupture time through the activity's time
     * callback with 0:00, 13 drops the small cash box, 15 drops the default customer. Theme
     * records 1 and 2 restore the theme's default colors. Any other record type does nothing.
     */
    @Override
    public void onRemoveButtonClick(ShopHeaderType headerType, int recordType) {
        int selectedTaxColor;

        if (headerType == ShopHeaderType.properties) {
            if (recordType == 10)
                controller.getShopEditor().setShopGroup(0, "");
            else if (recordType == 11)
                activity.onTimePickedUp(0,0);
            else if (recordType == 13)
                removeSmallCashBox();
            else if (recordType == 15)
                removeDefaultCustomer();
        }else if (headerType == ShopHeaderType.shopTheme) {
            switch (recordType) {
                case 1:
                    selectedTaxColor = ShopTheme.getDefaultPrimary();
                    // Masking with 0xFFFFFF drops the alpha byte before formatting, so a color of
                    // 0xFF2196F3 becomes "#2196F3".
                    String primaryHex = String.format("#%06X", (0xFFFFFF & selectedTaxColor));
                    controller.getShopEditor().setShopPrimaryColor(primaryHex);
                    break;
                case 2:
                    selectedTaxColor = ShopTheme.getDefaultOnPrimary();
                    String onPrimaryHex = String.format("#%06X", (0xFFFFFF & selectedTaxColor));
                    controller.getShopEditor().setShopOnPrimaryColor(onPrimaryHex);
                    break;
            }
        }
    }

    /**
     * Hides the simple popups first, so two popups are never open together. It then dispatches on
     * the header and the record type. Sections wrapped in activity.isRestricted do nothing when
     * restricted; taxes, the two print-image sections, moneyLaunderingPrevention, customer and
     * timeBilling have no such check. A record type shown in the boolean popup is handed back
     * unchanged to onBooleanValueSelected, so a new boolean record needs a case in both switches.
     */
    @Override
    public void onEditRecordClick(ShopHeaderType headerType, int recordType) {
        
        String itemValue = "";

        hidePopups();

        switch (headerType) {
            case properties:
                if (!activity.isRestricted(headerType)) {
                    switch (recordType) {
                        // Groups and cash boxes load asynchronously; their popups open in
                        // onShopGroupListLoaded and onCashBoxesLoaded.
                        case 10:
                            showShopGroups();
                            break;
                        case 11:
                            activity.showTimeInput(controller.getShopEditor().getRuptureTime());
                            break;
                        case 12:
                            showCashBoxesPopup(true);
                            break;
                        case 13:
                            showCashBoxesPopup(false);
                            break;
                        case 14:
                            booleanPopup.setCaption(MsgCloud.getMessage("UseSmallCashBox"));
                            booleanPopup.show(recordType);
                            break;
                        case 15:
                            activity.showCustomerSelection();
                            break;
                        case 16:
                            booleanPopup.setCaption(MsgCloud.getMessage("UseDepositManagement"));
                            booleanPopup.show(recordType);
                            break;
                        case 17:
                            productBatchPopup.show();
                            break;
                        case 18:
                            // Keyboard request codes in the 100xx range are distinct for each
                            // field, so the activity can tell which value came back.
                            itemValue = controller.getShopEditor().getEan128Separator();
                            activity.executeKeyboardActivity(10024, itemValue);
                            break;
                        case 19:
                            activity.showLanguageSelectionPopUp();
                            break;
                        case 84:
                            booleanPopup.setCaption(MsgCloud.getMessage("RequestSerialNumbers"));
                            booleanPopup.show(recordType);
                            break;
                        case 72:
                            activity.executeKeyboardActivity(10026, "");
                            break;
                        case 73:
                            booleanPopup.setCaption(MsgCloud.getMessage("CheckProductAvailability"));
                            booleanPopup.show(recordType);
                            break;
                        case 74:
                            booleanPopup.setCaption(MsgCloud.getMessage("TimeControlInSales"));
                            booleanPopup.show(recordType);
                            break;
                        case 75:
                            booleanPopup.setCaption(MsgCloud.getMessage("RequestedDeliveryDate"));
                            booleanPopup.show(recordType);
                            break;
                    }
                }
                break;
            case taxes:
                // The tax-type argument is not in record order: sale is 1, take-away is 3,
                // purchase is 2.
                switch (recordType) {
                    case 20:
                        activity.executeTaxAssignmentActivity(1, controller.getShopEditor().getCurrentShop().getDefaultSaleTaxes());
                        break;
                    case 21:
                        activity.executeTaxAssignmentActivity(3, controller.getShopEditor().getCurrentShop().getDefaultTakeAwayTaxes());
                        break;
                    case 22:
                        activity.executeTaxAssignmentActivity(2, controller.getShopEditor().getCurrentShop().getDefaultPurchaseTaxes());
                        break;
                }
                break;
            // Local-network record 1 shares the number 1 with shopTheme record 1, but only
            // local-network record 1 opens the boolean popup, so case 1 in onBooleanValueSelected
            // means the local hub.
            case localnetwork:
                if (!activity.isRestricted(headerType)) {
                    switch (recordType) {
                        case 1:
                            booleanPopup.setCaption(MsgCloud.getMessage("CentralizedSalesOnHold"));
                            booleanPopup.show(recordType);
                            break;
                        case 2:
                            activity.showCustomerVisibilitySelector();
                            break;
                    }
                }
                break;
            case cashcount:
                if (!activity.isRestricted(headerType)) {
                    switch (recordType) {
                        case 30:
                            booleanPopup.setCaption(MsgCloud.getMessage("SendEMailZReport"));
                            booleanPopup.show(recordType);
                            break;
                        case 31:
                            activity.executeKeyboardActivity(10008, controller.getShopEditor().getCurrentShop().getZEmail());
                            break;
                        case 32:
                            booleanPopup.setCaption(MsgCloud.getMessage("DiscrepancyWarning"));
                            booleanPopup.show(recordType);
                            break;
                        case 33:
                            activity.executeKeyboardActivity(10015, "");
                            break;
                        case 34:
                            booleanPopup.setCaption(MsgCloud.getMessage("ZAutoAfterRupture"));
                            booleanPopup.show(recordType);
                            break;
                        case 35:
                            booleanPopup.setCaption(MsgCloud.getMessage("MandatoryObservations"));
                            booleanPopup.show(recordType);
                            break;
                        case 36:
                            booleanPopup.setCaption(MsgCloud.getMessage("DepositIsMandatory"));
                            booleanPopup.show(recordType);
                            break;
                        case 37:
                            activity.executeKeyboardActivity(10023, "");
                            break;
                    }
                }
                break;
            case tipsManagement:
                if (!activity.isRestricted(headerType)) {
                    switch (recordType) {
                        case 40:
                            // Current tip values are pre-filled with two decimals; for example, a
                            // tip percentage of 5 is sent as "5.00".
                            itemValue = decimalFormat.format(controller.getShopEditor().getTipBankFee());
                            activity.executeKeyboardActivity(10009, itemValue);
                            break;
                        case 41:
                            itemValue = decimalFormat.format(controller.getShopEditor().getTipShopFee());
                            activity.executeKeyboardActivity(10010, itemValue);
                            break;
                        case 42:
                            itemValue = decimalFormat.format(controller.getShopEditor().getTipPercentage1());
                            activity.executeKeyboardActivity(10011, itemValue);
                            break;
                        case 43:
                            itemValue = decimalFormat.format(controller.getShopEditor().getTipPercentage2());
                            activity.executeKeyboardActivity(10012, itemValue);
                            break;
                        case 44:
                            itemValue = decimalFormat.format(controller.getShopEditor().getTipPercentage3());
                            activity.executeKeyboardActivity(10013, itemValue);
                            break;
                    }
                }
                break;
            case customerScreen:
                if (!activity.isRestricted(headerType)) {
                    switch (recordType) {
                        case 100:
                            activity.showCustomerScreenModesSelector();
                            break;
                        case 101:
                            activity.showCustomerScreenTimeIntervalSelector();
                            break;
                        case 103:
                            booleanPopup.setCaption(MsgCloud.getMessage("QROnTotalize"));
                            booleanPopup.show(recordType);
                            break;
                        case 104:
                            activity.showCustomerScreenTimeIntervalQrSelector();
                            break;
                        case 105:
                            activity.showCustomerScreenColorThemeSelector();
                            break;
                        case 106:
                            booleanPopup.setCaption(MsgCloud.getMessage("ShowTicketDetail"));
                            booleanPopup.show(recordType);
                            break;
                        case 107:
                            booleanPopup.setCaption(MsgCloud.getMessage("ShowLoyaltyInformation"));
                            booleanPopup.show(recordType);
                            break;
                    }
                }
                break;
            case assessmentPriceList:
                if (!activity.isRestricted(headerType)) {
                    switch (recordType) {
                        // All five assessment price-list records go to the same selector, which is
                        // told which record was clicked.
                        case 200:
                        case 201:
                        case 202:
                        case 203:
                        case 204:
                            activity.showPriceListSelector(recordType);
                            break;
                    }
                }
                break;
            case shopTheme:
                if (!activity.isRestricted(headerType)) {
                    switch (recordType) {
                        case 1:
                            // The current primary color is passed twice, presumably as both the
                            // initial and the reference value of the picker.
                            activity.showColorPickerDialog("primary", ShopTheme.getPrimary(), ShopTheme.getPrimary());
                            break;
                        case 2:
                            activity.showColorPickerDialog("on_primary", ShopTheme.getOnPrimary(), ShopTheme.getOnPrimary());
                            break;
                    }
                }
                break;
            case serviceType:
                if (!activity.isRestricted(headerType)) {
                    switch (recordType) {
                        case 50:
                            booleanPopup.setCaption(MsgCloud.getMessage("Delivery"));
                            booleanPopup.show(recordType);
                            break;
                        case 51:
                            booleanPopup.setCaption(MsgCloud.getMessage("PickUp"));
                            booleanPopup.show(recordType);
                            break;
                        case 52:
                            activity.showVehicleGeolocationSelector();
                            break;
                        case 87:
                            booleanPopup.setCaption(MsgCloud.getMessage("AddressGeolocation"));
                            booleanPopup.show(recordType);
                            break;
                    }
                }
                break;
            case omnichannel:
                if (!activity.isRestricted(headerType)) {
                    switch (recordType) {
                        case 91:
                            booleanPopup.setCaption(MsgCloud.getMessage("AllowOmnichannel"));
                            booleanPopup.show(recordType);
                            break;
                        case 92:
                            // The getter is called twice, but the popup is built only on the first
                            // call. The options are checked from the activity's current required
                            // attributes before the popup is shown.
                            getAddressRequiredAttributePopUp().setOptionsChecked(activity.getShopRequiredAttributes());
                            getAddressRequiredAttributePopUp().show();
                            break;
                    }
                }
                break;
            case imagesToPrintTicket:
                // Ticket images use records 61 and 63; invoice images below use 60 and 62. An
                // unlisted record still opens the boolean popup, with an empty caption.
                switch (recordType) {
                    case 61:
                        itemValue = MsgCloud.getMessage("PrintHeaderImage");
                        break;
                    case 63:
                        itemValue = MsgCloud.getMessage("PrintFooterImage");
                        break;
                }

                booleanPopup.setCaption(itemValue);
                booleanPopup.show(recordType);
                break;
            case imagesToPrintInvoice:
                switch (recordType) {
                    case 60:
                        itemValue = MsgCloud.getMessage("PrintHeaderImage");
                        break;
                    case 62:
                        itemValue = MsgCloud.getMessage("PrintFooterImage");
                        break;
                }

                booleanPopup.setCaption(itemValue);
                booleanPopup.show(recordType);
                break;
            case moneyLaunderingPrevention:
                switch (recordType){
                    case 53:
                        activity.executeKeyboardActivity(10017, "");
                        break;
                    case 54:
                        activity.executeKeyboardActivity(10018, "");
                        break;
                    case 55:
                        activity.executeKeyboardActivity(10019, "");
                        break;
                    case 56:
                        activity.showFtpConfiguration();
                        break;
                    case 57:
                        activity.executeKeyboardActivity(10021, "");
                        break;
                    case 58:
                        activity.executeKeyboardActivity(10022, "");
                        break;
                    case 59:
                        booleanPopup.setCaption(MsgCloud.getMessage("PartialCashOverMax"));
                        booleanPopup.show(recordType);
                        break;
                    case 64:
                        booleanPopup.setCaption(MsgCloud.getMessage("TicketAllowsPendingPayment"));
                        booleanPopup.show(recordType);
                        break;
                }
                break;
            case advancedPayment:
                if(!activity.isRestricted(headerType)) {
                    switch (recordType) {
                        case 70: {
                            booleanPopup.setCaption(MsgCloud.getMessage("AdvancedPaymentDoTicket"));
                            booleanPopup.show(recordType);
                            break;
                        }
                        case 71: {
                            // The keyboard for record 71 always starts from "0", not from a stored
                            // value.
                            activity.executeKeyboardActivity(10025, "0");
                            break;
                        }
                    }
                }
                break;
            case externalLink:
                if(!activity.isRestricted(headerType)) {
                    switch (recordType) {
                        case 80: {
                            booleanPopup.setCaption(MsgCloud.getMessage("AllowExternalReturn"));
                            booleanPopup.show(recordType);
                            break;
                        }
                        case 81: {
                            activity.showExternalReturnUrlSelector();
                            break;
                        }
                        case 85: {
                            activity.showExternalReturnMessageSelector();
                            break;
                        }
                        case 86: {
                            booleanPopup.setCaption(MsgCloud.getMessage("OnlyCash"));
                            booleanPopup.show(recordType);
                            break;
                        }
                        case 89: {
                            booleanPopup.setCaption(MsgCloud.getMessage("RecoverExternalDeliveryNote"));
                            booleanPopup.show(recordType);
                            break;
                        }
                        case 90: {
                            activity.showExternalDeliveryNoteUrlSelector();
                            break;
                        }
                    }
                }
                break;
            case customer:
                switch (recordType) {
                    case 82: {
                        booleanPopup.setCaption(MsgCloud.getMessage("InvoiceUsingQr"));
                        booleanPopup.show(recordType);
                        break;
                    }
                    case 93: {
                        booleanPopup.setCaption(MsgCloud.getMessage("CustomerLoyalty"));
                        booleanPopup.show(recordType);
                        break;
                    }
                    // On the first click the card types are not cached yet, so the loader is asked
                    // to fetch them, and onLoyaltyCardTypesLoaded later fills and shows the popup.
                    // Later clicks show the already filled popup directly. This path needs
                    // setLoyaltyCardLoader to have run.
                    case 83: {
                        if (loyaltyCardLoader.getLoyaltyCardTypes().isEmpty()) {
                            loyaltyCardLoader.loadShopLoyaltyCardTypes();
                        } else {
                            loyaltyCardTypesPopup.show();
                        }
                        break;
                    }
                }
                break;
            case timeBilling:
                // A margin of 7.50 is sent as "7.5".
                if(recordType == 88) {
                    itemValue = percentageFormat.format(controller.getShopEditor().getCorrectionMargin());
                    activity.executeKeyboardActivity(10029, itemValue);
                }
                break;
        }
    }

    /**
     * Writes the popup's yes/no answer to the field selected by the record type set in
     * onEditRecordClick. Every record type this frame shows in the boolean popup has a case here;
     * any other number is ignored. Customer-screen flags 103, 106 and 107 go through controller
     * assign methods; all others go through the shop editor.
     */
    @Override
    public void onBooleanValueSelected(int recordType, boolean value) {
        switch (recordType) {
            case 14:
                controller.getShopEditor().setUseSmallCashBox(value);
                break;
            case 16:
                controller.getShopEditor().setUseDepositManagement(value);
                break;
            case 30:
                controller.getShopEditor().setSendZByEmail(value);
                break;
            case 32:
                controller.getShopEditor().setZDiscrepancyWarning(value);
                break;
            case 34:
                controller.getShopEditor().setZAutoAfterRuptureTime(value);
                break;
            case 35:
                controller.getShopEditor().setZMandatoryObservations(value);
                break;
            case 36:
                controller.getShopEditor().setDepositIsMandatory(value);
                break;
            case 1:
                controller.getShopEditor().setLocalHubActive(value);
                break;
            case 50:
                controller.getShopEditor().setDelivery(value);
                break;
            case 51:
                controller.getShopEditor().setPickUp(value);
                break;
            case 87:
                controller.getShopEditor().setAddressGeolocation(value);
                break;
            case 84:
                controller.getShopEditor().setRequestSerialNumbers(value);
                break;
            // The first argument is true for the invoice records 60 and 62 and false for the
            // ticket records 61 and 63, so setPrintHeaderImage(true, v) updates the invoice
            // header.
            case 60:
                controller.getShopEditor().setPrintHeaderImage(true, value);
                break;
            case 61:
                controller.getShopEditor().setPrintHeaderImage(false, value);
                break;
            case 62:
                controller.getShopEditor().setPrintFooterImage(true, value);
                break;
            case 63:
                controller.getShopEditor().setPrintFooterImage(false, value);
                break;
            case 59:
                controller.getShopEditor().setPartialCashIfTotalOverMax(value);
                break;
            case 103:
                controller.assignCustomerScreenShowQr(value);
                break;
            case 107:
                controller.assignCustomerScreenShowLoyaltyInformation(value);
                break;
            case 106:
                controller.assignCustomerScreenShowTicketDetail(value);
                break;
            case 91:
                controller.getShopEditor().setOmnichannelAllowed(value);
                break;
            case 64:
                controller.getShopEditor().setTicketAllowsPendingPayments(value);
                break;
            case 70: {
                controller.getShopEditor().setAdvancedPaymentDoTicket(value);
                break;
            }
            case 80: {
                controller.getShopEditor().setExternalReturn(value);
                break;
            }
            case 86: {
                controller.getShopEditor().setExternalReturnOnlyCash(value);
                break;
            }
            case 89: {
                controller.getShopEditor().setExternalDeliveryNote(value);
                break;
            }
            case 82: {
                controller.getShopEditor().setInvoiceUsingQr(value);
                break;
            }
            case 73: {
                controller.getShopEditor().setCheckProductAvailability(value);
                break;
            }
            case 74: {
                controller.getShopEditor().setTimeControlInSale(value);
                break;
            }
            case 75: {
                controller.getShopEditor().setRequestedDeliveryDate(value);
                break;
            }
            case 93: {
                controller.getShopEditor().setCustomerUsingLoyalty(value);
                break;
            }
        }
    }

    /**
     * Here recordType carries the id of the checked price list, currency or label template, and
     * that id becomes the default. Any other header is ignored.
     */
    @Override
    public void onDefaultCheckClick(ShopHeaderType headerType, int recordType) {
        switch (headerType) {
            case priceList:
                controller.getShopEditor().setDefaultPriceListId(recordType);
                break;
            case currency:
                controller.getShopEditor().setDefaultCurrencyId(recordType);
                break;
            case labelTemplates:
                controller.getShopEditor().setDefaultTemplateId(recordType);
        }
    }

    public void setZEmail(String email) {
        controller.getShopEditor().setZEmail(email);
    }

    public void setTaxes(TaxPacket taxPacket) {
        controller.getShopEditor().updateTaxes(taxPacket);
    }

    // from ShopListControllerListener
    @Override
    public void onShopChanged(Shop shop) {
        shopViewer.setDataSource(activity.getConfiguration(), controller.getCurrentShop(), controller.getCurrentShopConfiguration(), controller.canConfigureLabelDesigns(), controller.usesHiOfficeLabelTemplates());
    }

    // from ShopListControllerListener
    @Override
    public void onShopModifiedChanged(final boolean isModified) {
        activity.runOnUiThread(() -> {
            if (isModified){
              listBox.setItemsEnabled(false);
              setControlEnabled(FILTER_COMBO, false);
                activity.setMainMenuInEditionMode();
            }else{ 
                listBox.setItemsEnabled(true);
                setControlEnabled(FILTER_COMBO, true);
                activity.setMainMenuInNormalMode();
            }
        });
    }

    /**
     * The progress dialog is hidden in onShopSaved or onException.
     */
    public void saveChanges() {
        activity.showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
        controller.saveChanges();
    }

    //From ShopListControllerListener
    @Override
    public void onShopSaved() {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            setLisBoxEnabled(true);
            activity.setMainMenuInNormalMode();
        });
    }

    /**
     * The progress dialog is hidden in onShopCanceled or onException.
     */
    public void cancelChanges() {
        activity.showProgressDialog(MsgCloud.getMessage("Canceling"));
        controller.cancelChanges();
    }

    //From ShopListControllerListener
    @Override
    public void onShopCanceled() {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            shopViewer.setDataSource(activity.getConfiguration(), controller.getCurrentShop(), controller.getCurrentShopConfiguration(), controller.canConfigureLabelDesigns(), controller.usesHiOfficeLabelTemplates());
        });
    }

    public void setLisBoxEnabled(boolean enabled) {
        listBox.setItemsEnabled(enabled);
    }

    /**
     * Only starts the asynchronous load; the popup is filled and shown in onShopGroupListLoaded.
     */
    private void showShopGroups() {
        hidePopups();
        controller.loadShopGroupList();
    }

    //From ShopListControllerListener
    @Override
    public void onShopGroupListLoaded(final List<ShopGroup> shopGroups) {
        activity.runOnUiThread(() -> {
            shopGroupPopup.setItemsSource(shopGroups);
            shopGroupPopup.show();
        });
    }

    /**
     * In edit mode the chosen group opens in sub-activity 148. Otherwise it is assigned to the
     * shop. onNewShopGroupSelected reuses code 148 with null, so that screen receives null for a
     * new group.
     */
    @Override
    public void onShopGroupSelected(ShopGroup shopGroup, boolean editionMode) {
        if (editionMode)
            activity.executeActivity(148, shopGroup);
        else
            controller.getShopEditor().setShopGroup(shopGroup);
    }

    @Override
    public void onNewShopGroupSelected() {
        activity.executeActivity(148, null);
    }

    public void setShopGroup(int shopGroupId, String name) {
        controller.getShopEditor().setShopGroup(shopGroupId, name);
    }

    public void removeShopGroup() {
        controller.getShopEditor().removeShopGroup();
    }

    /**
     * Price-list relations are saved only if the controller confirms that every assessment price
     * list involved is available; otherwise only a warning is shown. Other relation types are
     * saved directly.
     */
    public void addShopRelations(ShopRelationType shopRelationType, List<Integer> selectedShopIds, List<Integer> selectedItemIds) {
        if (shopRelationType == ShopRelationType.PRICE_LIST) {
            if (controller.checkAllAssessmentPriceListsAreAvailable(shopRelationType, selectedShopIds, selectedItemIds)) {
                saveShopRelation(shopRelationType, selectedShopIds, selectedItemIds);
            } else {
                activity.showAssessmentWarning();
            }
        } else {
            saveShopRelation(shopRelationType, selectedShopIds, selectedItemIds);
        }
    }

    /**
     * An empty item selection does nothing and shows no dialog. Otherwise the dialog stays up
     * until onShopRelationsChanged or onException hides it.
     */
    public void saveShopRelation(ShopRelationType shopRelationType, List<Integer> selectedShopIds, List<Integer> selectedItemIds) {
        if (!selectedItemIds.isEmpty()) {
            activity.showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
            controller.addShopRelations(shopRelationType, selectedShopIds, selectedItemIds);
        }
    }

    /**
     * The save runs even when the header turns out to be restricted. Loader cases show a progress
     * dialog, and their result reaches onAvailableItemsLoaded. Customer-screen and print-image
     * headers open a screen directly without a dialog. Unlisted headers only save.
     */
    @Override
    public void onBlockEditButtonClick(ShopHeaderType headerType) {
        // always save previous updates before editing a list
        controller.saveChanges();

        String progressMsg = MsgCloud.getMessage("AccessingCloud");

        if (!activity.isRestricted(headerType))
            switch (headerType) {
            case currency:
                activity.showProgressDialog(progressMsg);
                controller.loadAvailableCurrencies();
                break;
            case priceList:
                activity.showProgressDialog(progressMsg);
                controller.loadAvailablePriceLists();
                break;
            case labelTemplates:
                activity.showProgressDialog(progressMsg);
                controller.loadAvailableLabelTemplates();
                break;
            case paymentMeans:
                activity.showProgressDialog(progressMsg);
                controller.loadAvailablePaymentMeans();
                break;
            case discountPrivileges:
                activity.showProgressDialog(progressMsg);
                controller.loadAvailableSellers();
                break;
            case discountReasons:
                activity.showProgressDialog(progressMsg);
                controller.loadAvailableDiscountReasons();
                break;
            case returnReasons:
                activity.showProgressDialog(progressMsg);
                controller.loadAvailableReturnReasons();
                break;
            case cancellationReasons:
                activity.showProgressDialog(progressMsg);
                controller.loadAvailableCancellationReasons();
                break;
            case cashInOut:
                activity.showProgressDialog(progressMsg);
                controller.loadAvailableCashOutReasons();
                break;
            case labelDesigns:
            	activity.showProgressDialog(progressMsg);
            	controller.loadAvailableLabelDesigns();
            	break;
            case vehicles:
            	activity.showProgressDialog(progressMsg);
            	controller.loadAvailableVehicles();
            	break;
            case zones:
            	activity.showProgressDialog(progressMsg);
            	controller.loadAvailableZones();
            	break;
            case customerScreen:
                activity.showCustomerScreenResourceSelector();
                break;
            case warehouses:
                activity.showProgressDialog(progressMsg);
                controller.loadAvailableWareHouses();
                break;
            case loyaltyCards:
                // The loyalty-card list is loaded only when the configuration has the loyalty
                // module; otherwise a message is shown.
                if (activity.getConfiguration().useHiOfficeLoyaltyModule()){
                    activity.showProgressDialog(progressMsg);
                    controller.loadCardTypes();
                }else {
                    activity.showMessage("", MsgCloud.getMessage("LoyaltyModuleNotContracted"));
                }
                break;
            case imagesToPrintTicket:
                // Print-image popups are told 1 for ticket and 9 for invoice.
                activity.showImagesToPrintPopup(1);
                break;
            case imagesToPrintInvoice:
                activity.showImagesToPrintPopup(9);
                break;
            }
    }

    /**
     * Opens the relations popup with the full shop list, the selected shop's id and the available
     * records of the requested type. This needs currentShop to be set.
     */
    @Override
    public void onAvailableItemsLoaded(final ShopRelationType shopRelationType, final List<ShopRelationRecord> availableShopRelations) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            hidePopups();
            relationsPopup.setShops(controller.getShopList(), currentShop.shopId);
            relationsPopup.setDataSource(shopRelationType, availableShopRelations);
            relationsPopup.centerInScreen();
            relationsPopup.show();
        });
    }

    /**
     * Reloads the selected shop so the viewer shows the relations that were just saved.
     */
    @Override
    public void onShopRelationsChanged(ShopRelationType shopRelationType) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            loadShop(currentShop.shopId);
        });
    }

    /**
     * Only the filter combo reacts to clicks. It opens the keyboard under code 10007, pre-filled
     * with the current filter text.
     */
    @Override
    protected void comboClick(int comboId, int listBoxIndex) {
        switch (comboId) {
        case FILTER_COMBO:
            activity.executeKeyboardActivity(10007, this.getComboBoxValue(FILTER_COMBO));
            break;
        }
    }

    /**
     * We changed the customer screen saved data
     */
    @Override
    public void onCustomerScreenChanged(final CustomerScreen screen) {
        // Refreshes this viewer and the activity's customer-screen preview, then invalidates the
        // frame so it redraws.
        activity.runOnUiThread(() -> {
            shopViewer.refresh();
            activity.refreshCustomerScreen(screen);
            invalidate();
        });
    }

    @Override
    public void onCustomerScreenResourceUploadFinished() {
        activity.hideProgressDialog();
    }

    /**
     * A failed request hides the dialog and every simple popup before the error is shown, so no
     * half-filled popup is left open.
     */
    @Override
    public void onException(final Exception exception) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            hidePopups();
            activity.showException(exception);
        });
    }

    /**
     * Covers the boolean, relations, shop-group and cash-box popups only. The three options popups
     * are not hidden here.
     */
    private void hidePopups() {
        booleanPopup.hide();
        relationsPopup.hide();
        shopGroupPopup.hide();
        cashBoxPopup.hide();
    }

    /**
     * Stores the mode before the asynchronous load, because onCashBoxSelected reads it when the
     * user picks a box.
     */
    private void showCashBoxesPopup(boolean isEditingCentralCashBox) {
        this.isEditingCentralCashBox = isEditingCentralCashBox;
        hidePopups();
        controller.loadCashBoxes();
    }

    @Override
    public void onCashBoxesLoaded(final List<CashBox> cashBoxes) {
        activity.runOnUiThread(() -> {
            cashBoxPopup.setItemsSource(cashBoxes);
            cashBoxPopup.show();
        });
    }

    /**
     * Wraps a plain message in an Exception so it uses the activity's error display.
     */
    private void showException(String message) {
        activity.showException(new Exception(message));
    }

    /**
     * Stops one box from being both central and small. With central id 3 and small id 5: editing
     * small and picking 3 gives the error, and picking 7 calls updateCashBox(false, box) and
     * refreshes the viewer.
     */
    @Override
    public void onCashBoxSelected(CashBox cashBox) {
        if ((isEditingCentralCashBox && cashBox.cashBoxId == controller.getCurrentShop().shop.smallCashBoxId)
                || (!isEditingCentralCashBox && cashBox.cashBoxId == controller.getCurrentShop().shop.centralCashBoxId)) {

            showException(MsgCloud.getMessage("CentralAndSmallCashBoxCantBeTheSame"));

        } else {
            controller.updateCashBox(isEditingCentralCashBox, cashBox);
            shopViewer.refresh();
        }
    }

    /**
     * The viewer is refreshed right after the controller call so the cleared field disappears.
     */
    private void removeSmallCashBox() {
        controller.removeSmallCashBox();
        shopViewer.refresh();
    }

    private void removeDefaultCustomer(){
        controller.getShopEditor().removeDefaultCustomer();
    }

    /**
     * Returns the price-list map held by the viewer for the currently shown shop.
     */
    public HashMap<Integer, String> getShopPriceLists() {
        return shopViewer.getPriceLists();
    }

    /**
     * The popup instance decides the meaning of the option id: for the batch popup it is the mode
     * 0 to 3, for the card-type popup it is the card type id, or -1 for None. The viewer refreshes
     * after any single-option selection.
     */
    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int option, String caption, Object value) {
        if(optionsPopup == productBatchPopup)
            controller.getShopEditor().setProductBatchManagement(option);
        else if(optionsPopup == loyaltyCardTypesPopup)
            controller.getShopEditor().setLoyaltyCardType(option, caption);

        shopViewer.refresh();
    }

    /**
     * Only the address popup uses multiple mode, so its source is not checked. The option values
     * were set to attribute ids, so each entry is treated as an Integer. The result reaches the
     * shop editor through the activity's controller field.
     */
    @Override
    public void onMultipleOptionSelected(OptionsPopup optionsPopup, List<Object> options) {
        List<Integer> selectedAttributtes = new ArrayList<>();
        for(Integer option: (List<Integer>)(Object)options) {
            selectedAttributtes.add(option);
        }

        activity.controller.getShopEditor().setShopAddressRequiredAttributes(selectedAttributtes);
    }

    /**
     * The options are rebuilt on every load, so a repeated load does not duplicate entries. A
     * "None" entry with id -1 always comes first, and the popup opens once the list is filled.
     */
    @Override
    public void onLoyaltyCardTypesLoaded(final List<LoyaltyCardType> cardTypes) {
        activity.runOnUiThread(() -> {
            loyaltyCardTypesPopup.clearOptions();
            loyaltyCardTypesPopup.addOption(-1, MsgCloud.getMessage("None"), null);
            for(LoyaltyCardType cardType: cardTypes) {
                loyaltyCardTypesPopup.addOption(cardType.getCardTypeId(), cardType.getDescription(), null);
            }

            loyaltyCardTypesPopup.show();
        });
    }

    /**
     * The list, single-card, missing-card and multi-card callbacks below are left empty; this
     * frame uses only the card-type result.
     */
    @Override
    public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCards) {

    }

    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard card) {

    }

    @Override
    public void onLoyaltyCardNotExist(String cardNumber) {

    }

    @Override
    public void onLoyaltyCardsLoaded(List<LoyaltyCard> cards) {

    }
}
