/*
 * Builds the product browser screen and turns control events into calls on ProductBrowserActivity.
 * The constructor places filter combos, a visible-family check box, the grid header, the grid, a
 * columns toolbar, search and delete buttons, and a hidden options popup, with positions that
 * depend on ScreenHelper orientation and resolution. Grid cell, check, button and row events read
 * the grid's current selection and pass the clicked product plus that list to the activity.
 * setActivity and setDynamicProvider must run before setConfiguration, setUser or any grid event,
 * because those code paths dereference both fields. The options popup is shared by two ISO code
 * pickers, and popupType records which one is open.
 */
package icg.android.productBrowser;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.dynamic.OnDynamicFieldEditListener;
import icg.android.external.module.taxFree.TaxFreeCategoryResult;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.productBrowser.productGrid.ColumnsToolBar;
import icg.android.productBrowser.productGrid.ColumnsView;
import icg.android.productBrowser.productGrid.OnColumnsToolbarListener;
import icg.android.productBrowser.productGrid.OnProductGridListener;
import icg.android.productBrowser.productGrid.ProductGrid;
import icg.android.productBrowser.productGrid.ProductGridColumn;
import icg.android.productBrowser.productGrid.ProductGridHeader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.chargeDiscount.ChargeDiscount;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.seller.SellerProfileDashboardList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This frame lays out the product browser and routes toolbar, grid and popup events to
 * ProductBrowserActivity. The ids of its controls are the constants below.
 */
public class ProductBrowserFrame extends RelativeLayoutForm implements OnColumnsToolbarListener, OnProductGridListener, OnOptionsPopupListener {
    /**
     * Receives every routed event; null until setActivity is called, and most handlers dereference
     * it without checking.
     */
    private ProductBrowserActivity activity;
    /**
     * Kept so setConfiguration and the dynamic-column branches of the grid handlers can reach it;
     * set only through setDynamicProvider.
     */
    private DynamicProvider dynamicProvider;
    /**
     * Set by showIsoCategoryPopup or showIsoInventoryPopup just before the shared popup is shown,
     * so onOptionSelected can tell which activity setter receives the chosen code.
     */
    private ProductBrowserFrame.IsoPopupType popupType;
    private final int LABEL_TITLE = 1;
    private final int COMBO_FAMILY = 2;
    private final int LABEL_PRICELIST = 3;
    private final int COMBO_PRICELIST = 4;
    public final int CHECK_VISIBLEFAMILY = 5;
    private final int LABEL_PRODUCT_DEPOSIT = 6;
    private final int COMBO_PRODUCT_DEPOSIT = 7;
    private final int OPTIONS_POPUP = 10;
    private final int GRID_HEADER = 200;
    private final int GRID = 201;
    private final int COLUMNS_TOOLBAR = 202;
    private final int BUTTON_SAVE = 300;
    private final int BUTTON_SEARCH = 303;
    private final int BUTTON_DELETE = 304;
    /**
     * Toolbar item id of the last columns view that was accepted; used to put the toolbar
     * selection back when a lite-mode restriction rejects a new view.
     */
    private int lastSelectedId = 0;
    private final ProductGridHeader productGridHeader;
    private final ProductGrid productGrid;
    private final ColumnsToolBar columnsToolBar;
    private final OptionsPopup optionsPopup;

    /**
     * Every coordinate literal passed to the add methods is a layout position, while setSize
     * receives pixels already passed through getScaled; scaled screen sizes are divided by
     * getScale before they are used as positions.
     */
    public ProductBrowserFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.productGridHeader = new ProductGridHeader(context, attrs);
        this.productGrid = new ProductGrid(context, attrs);
        // Added to every font size, so portrait text is 31 and 30 while horizontal text stays at
        // 21 and 20.
        int tabletFactor = 10;
        int topMargin = ScreenHelper.isHorizontal ? 40 : 45;
        int labelMargin = ScreenHelper.isHorizontal ? 15 : 25;
        int secondLineMargin = ScreenHelper.isHorizontal ? 25 : 35;
        int comboWidth = ScreenHelper.isHorizontal ? 250 : 350;
        int comboHeight = ScreenHelper.isHorizontal ? 50 : 100;
        if (ScreenHelper.isHorizontal) {
            tabletFactor = 0;
        }

        // Labels sit secondLineMargin above their combo: horizontal 40 - 25 = 15, portrait 45 - 35
        // = 10.
        int labelTop = topMargin - secondLineMargin;
        this.addLabel(1, 30, labelTop, MsgCloud.getMessage("Family"), comboWidth, RelativeLayoutForm.FontType.DROID, tabletFactor + 21, -7829368);
        this.addLabel(LABEL_PRICELIST, 30 + comboWidth + labelMargin, labelTop, MsgCloud.getMessage("PriceList"), comboWidth, RelativeLayoutForm.FontType.DROID, tabletFactor + 21, -7829368);
        this.addComboBox(COMBO_FAMILY, 30, topMargin, comboWidth).setOrientationMode();
        this.addComboBox(COMBO_PRICELIST, 30 + comboWidth + labelMargin, topMargin, comboWidth).setOrientationMode();
        // In horizontal mode the deposit combo shares the first row at x 990; in portrait it
        // starts a second row at x 30, 105 units lower (topMargin 150, label at 115).
        int CT_X = ScreenHelper.isHorizontal ? 990 : 30;
        if (!ScreenHelper.isHorizontal) {
            topMargin += 105;
        }
        this.addLabel(LABEL_PRODUCT_DEPOSIT, CT_X, topMargin - secondLineMargin, MsgCloud.getMessage("ProductDeposit"), comboWidth, RelativeLayoutForm.FontType.DROID, tabletFactor + 21, -7829368);
        this.addComboBox(COMBO_PRODUCT_DEPOSIT, CT_X, topMargin, comboWidth).setOrientationMode();
        // The check box goes 400 to the left of the deposit combo in horizontal mode (590); in
        // portrait it sits beside the deposit combo at 30 + 350 + 25 = 405.
        CT_X = ScreenHelper.isHorizontal ? CT_X - 400 : 30 + comboWidth + labelMargin;
        this.addCheckBox(CHECK_VISIBLEFAMILY, CT_X, topMargin, MsgCloud.getMessage("VisibleFamily"), 400, comboHeight, tabletFactor + 20).setOrientationMode();
        // Grid header top: horizontal 40 + 55 = 95, portrait 150 + 90 = 240.
        topMargin = ScreenHelper.isHorizontal ? topMargin + 55 : topMargin + 90;
        this.productGridHeader.setOrientationMode();
        this.productGrid.setOrientationMode();
        this.productGridHeader.setOnProductGridListener(this);
        this.addCustomView(GRID_HEADER, 10, topMargin, this.productGridHeader);
        this.productGridHeader.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 35 : 60));
        // Separator width in layout units: the screen width less 30 scaled pixels, divided back by
        // the scale.
        int CT_LINE_WIDTH = (int)((float)(ScreenHelper.screenWidth - ScreenHelper.getScaled(30)) / ScreenHelper.getScale());
        // The separator is drawn at the header's bottom edge, using the same 35 or 60 offset that
        // sizes the header.
        this.addLine(0, ScreenHelper.isHorizontal ? 30 : 20, topMargin + (ScreenHelper.isHorizontal ? 35 : 60), CT_LINE_WIDTH, topMargin + (ScreenHelper.isHorizontal ? 35 : 60), -6710887);
        int productGridHeight;
        if (ScreenHelper.isHorizontal) {
            // These widths are static fields of ProductGridColumn, so they change column widths
            // for every grid that reads them. Only the 4:3 case sets REFERENCE_WIDTH, and the
            // default case keeps the current widths and uses an unscaled height of 465.
            switch (ScreenHelper.screenResolution) {
                case RES4_3:
                    productGridHeight = ScreenHelper.getScaled(425);
                    ProductGridColumn.NAME_WIDTH = ScreenHelper.getScaled(205);
                    ProductGridColumn.PRICE_WIDTH = ScreenHelper.getScaled(120);
                    ProductGridColumn.COST_WIDTH = ScreenHelper.getScaled(120);
                    ProductGridColumn.REFERENCE_WIDTH = ScreenHelper.getScaled(165);
                    ProductGridColumn.MARGIN_WIDTH = ScreenHelper.getScaled(120);
                    ProductGridColumn.MARGIN_PERCENTGE_WIDTH = ScreenHelper.getScaled(120);
                    ProductGridColumn.MODIFIER_WIDTH = ScreenHelper.getScaled(127);
                    ProductGridColumn.MODIFIER_MAX_WIDTH = ScreenHelper.getScaled(30);
                    ProductGridColumn.TAX_WIDTH = ScreenHelper.getScaled(160);
                    ProductGridColumn.MIN_PRICE_WIDTH = ScreenHelper.getScaled(120);
                    ProductGridColumn.MAX_PRICE_WIDTH = ScreenHelper.getScaled(120);
                    break;
                case RES16_9:
                    productGridHeight = ScreenHelper.getScaled(465);
                    ProductGridColumn.NAME_WIDTH = ScreenHelper.getScaled(300);
                    ProductGridColumn.PRICE_WIDTH = ScreenHelper.getScaled(150);
                    ProductGridColumn.COST_WIDTH = ScreenHelper.getScaled(150);
                    ProductGridColumn.MARGIN_WIDTH = ScreenHelper.getScaled(150);
                    ProductGridColumn.MARGIN_PERCENTGE_WIDTH = ScreenHelper.getScaled(150);
                    ProductGridColumn.MODIFIER_WIDTH = ScreenHelper.getScaled(152);
                    ProductGridColumn.MODIFIER_MAX_WIDTH = ScreenHelper.getScaled(30);
                    ProductGridColumn.TAX_WIDTH = ScreenHelper.getScaled(160);
                    ProductGridColumn.MIN_PRICE_WIDTH = ScreenHelper.getScaled(150);
                    ProductGridColumn.MAX_PRICE_WIDTH = ScreenHelper.getScaled(150);
                    break;
                default:
                    productGridHeight = 465;
            }
        } else {
            // In portrait the grid takes the screen height minus 445 scaled pixels for the
            // controls above and below it.
            productGridHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(445);
        }
        // Starts with the ERP button off; setUser turns it on later when the user and
        // configuration allow it.
        productGrid.setAllowERPButton(false);
        this.productGrid.setOnProductGridListener(this);
        // Links the header to the grid; onProductGridRowSelectionChanged and setProductList then
        // update the header to match the grid's rows.
        this.productGrid.setHeader(productGridHeader);
        this.addCustomView(GRID, 10, ScreenHelper.isHorizontal ? 140 : 310, this.productGrid);
        this.productGrid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), productGridHeight);
        // Lower separator placed 130 scaled pixels above the bottom of the screen, just over the
        // toolbar and buttons, which sit 120 above it.
        this.addLine(0, ScreenHelper.isHorizontal ? 30 : 20, (int)((float)(ScreenHelper.screenHeight - ScreenHelper.getScaled(130)) / ScreenHelper.getScale()), CT_LINE_WIDTH, (int)((float)(ScreenHelper.screenHeight - ScreenHelper.getScaled(130)) / ScreenHelper.getScale()), -6710887);
        this.columnsToolBar = new ColumnsToolBar(context, attrs);
        this.columnsToolBar.setOnColumnsToolbarListener(this);
        this.addCustomView(COLUMNS_TOOLBAR, 30, (int)((float)(ScreenHelper.screenHeight - ScreenHelper.getScaled(120)) / ScreenHelper.getScale()), this.columnsToolBar);
        this.columnsToolBar.setSize(ScreenHelper.getScaled(750), ScreenHelper.getScaled(50));
        // The search button starts 160 scaled pixels from the right edge, and delete starts 300
        // from it, so delete sits to the left of search.
        int btnLeft = (int)((float)(ScreenHelper.screenWidth - ScreenHelper.getScaled(160)) / ScreenHelper.getScale());
        topMargin = (int)((float)(ScreenHelper.screenHeight - ScreenHelper.getScaled(120)) / ScreenHelper.getScale());
        this.addFlatButton(BUTTON_SEARCH, btnLeft, topMargin, 130, 45, MsgCloud.getMessage("Search"));
        this.addFlatButton(BUTTON_DELETE, (int)((float)(ScreenHelper.screenWidth - ScreenHelper.getScaled(300)) / ScreenHelper.getScale()), topMargin, 130, 45, MsgCloud.getMessage("Delete")).setRedStyle();
        // Delete starts hidden; the selection handlers show it only while at least one row is
        // selected.
        this.setControlVisibility(BUTTON_DELETE, false);
        this.optionsPopup = new OptionsPopup(context, attrs);
        this.optionsPopup.setOnOptionsPopupListener(this);
        this.optionsPopup.setTitle(MsgCloud.getMessage("IsoCode"));
        // The popup is added once, hidden and centred, and later filled with options by the ISO
        // popup methods.
        this.addCustomView(OPTIONS_POPUP, 420, 90, this.optionsPopup);
        this.optionsPopup.hide();
        this.optionsPopup.centerInScreen();
    }

    /**
     * Passes the same provider to the grid and the header so both build matching dynamic columns;
     * it also has to be stored here before setConfiguration uses it.
     */
    public void setDynamicProvider(DynamicProvider dynamicProvider, OnDynamicFieldEditListener dynamicFieldEditListener) {
        this.dynamicProvider = dynamicProvider;
        this.productGrid.setDynamicProvider(dynamicProvider, dynamicFieldEditListener);
        this.productGridHeader.setDynamicProvider(dynamicProvider);
    }

    /**
     * Needs setDynamicProvider first. The toolbar learns whether any dynamic field in group 1 is
     * visible, and group 1 is also the group the grid handlers use for fiscal edits. Lite mode
     * hides the price-list controls, and the deposit controls appear only when the shop uses
     * deposit management.
     */
    public void setConfiguration(IConfiguration configuration, boolean fiscalTax) {
        this.productGridHeader.setConfiguration(configuration);
        this.productGrid.setConfiguration(configuration);
        this.productGrid.setDecimalFormat(this.getDecimalFormat(configuration.getDefaultCurrency().decimalCount));
        this.productGrid.setManagingTaxFree(fiscalTax);
        this.columnsToolBar.setFiscalFieldsVisibile(this.dynamicProvider.hasVisibleDynamicFieldsInGroup(1));
        this.columnsToolBar.initializeButtons(configuration, fiscalTax);
        this.setControlVisibility(LABEL_PRICELIST, !configuration.getLocalConfiguration().isLiteMode);
        this.setControlVisibility(COMBO_PRICELIST, !configuration.getLocalConfiguration().isLiteMode);
        this.setControlVisibility(LABEL_PRODUCT_DEPOSIT, configuration.getShopConfiguration().useDepositManagement);
        this.setControlVisibility(COMBO_PRODUCT_DEPOSIT, configuration.getShopConfiguration().useDepositManagement);
    }

    public void setTaxFreeCategoriesAPI(List<TaxFreeCategoryResult> value) {
        this.productGrid.setTaxFreeCategoriesAPI(value);
    }

    /**
     * The ERP button is shown only outside lite mode and only when SellerProfileDashboardList
     * reports ERP access for this user id. The activity must already be set.
     */
    public void setUser(int selectedUserId) {
        if (this.activity.getConfiguration().getLocalConfiguration().isLiteMode) {
            this.productGrid.setAllowERPButton(false);
        } else {
            this.productGrid.setAllowERPButton(SellerProfileDashboardList.hasERP(selectedUserId));
        }
    }

    public void setChargeDiscountList(List<ChargeDiscount> chargeDiscountList) {
        this.productGrid.setChargeDiscountList(chargeDiscountList);
    }

    /**
     * Builds a DecimalFormat-style pattern: the given number of fixed decimals plus one optional
     * digit. For example, 2 gives "0.00#", so 3.5 shows as 3.50 and 3.125 as 3.125. Counts 0 to 4
     * are handled; any other count, negative included, falls back to "0.00".
     */
    private String getDecimalFormat(int decimalCount) {
        String decimalFormat;
        switch (decimalCount) {
            case 0:
                decimalFormat = "0.###";
                break;
            case 1:
                decimalFormat = "0.0##";
                break;
            case 2:
                decimalFormat = "0.00#";
                break;
            case 3:
                decimalFormat = "0.000#";
                break;
            case 4:
                decimalFormat = "0.0000#";
                break;
            default:
                decimalFormat = "0.00";
        }

        return decimalFormat;
    }

    public void setActivity(ProductBrowserActivity activity) {
        this.activity = activity;
    }

    public void setFamilyName(String familyName) {
        this.setComboBoxValue(COMBO_FAMILY, familyName);
    }

    public void setPriceListName(String priceListName) {
        this.setComboBoxValue(COMBO_PRICELIST, priceListName);
    }

    public void setProductDepositName(String depositName) {
        this.setComboBoxValue(COMBO_PRODUCT_DEPOSIT, depositName);
    }

    /**
     * Sets the check box without going through the checkChanged path, so loading a value does not
     * call updateFamilyVisibility.
     */
    public void setFamilyVisible(boolean familyVisible) {
        this.initializeCheckBoxValue(CHECK_VISIBLEFAMILY, familyVisible);
    }

    /**
     * When lite mode restricts a view, the toolbar goes back to the last accepted item and the
     * grid is left as it was. Otherwise the product-properties item opens another activity and
     * leaves the grid alone. Any other view rebuilds header and grid columns and reselects the
     * products that were selected before the switch.
     */
    public void onColumnsViewChanged(ColumnsView columnsView) {
        if (!this.activity.restrictedByLite(columnsView)) {
            this.lastSelectedId = this.columnsToolBar.getIdFromColumnView(columnsView);
            this.activity.hidePopups();
            if (columnsView == ColumnsView.productProperties) {
                this.activity.openProductPropertiesActivity();
            } else {
                // The selection is captured before setColumnsView, so the selected rows can be
                // restored afterwards with selectRows.
                List<Product> selectedProducts = this.productGrid.getSelectedProducts();
                this.productGridHeader.setColumnsView(columnsView);
                this.productGrid.setColumnsView(columnsView);
                this.productGrid.selectRows(selectedProducts);
            }

        } else {
            this.columnsToolBar.selectItem(this.lastSelectedId);
        }
    }

    public void selectFirstToolbarItem() {
        this.columnsToolBar.selectItem(0);
    }

    /**
     * The header's select-all check box selects or clears every row, and the delete button follows
     * the same flag.
     */
    public void onAllRowSelect(boolean selected) {
        this.productGrid.changeAllRowsSelection(selected);
        this.setControlVisibility(BUTTON_DELETE, selected);
    }

    /**
     * Id 300 is BUTTON_SAVE, which the constructor does not add. Delete sends the grid's current
     * selection to the activity for confirmation.
     */
    protected void buttonClick(int buttonId) {
        switch (buttonId) {
            case 300:
                this.activity.save();
                break;
            case BUTTON_SEARCH:
                this.activity.saveAndSearchProduct();
                break;
            case BUTTON_DELETE:
                this.activity.askBeforeDeleteProducts(this.productGrid.getSelectedProducts());
        }

    }

    /**
     * Each combo tap opens the matching picker through the activity; the option index is not used.
     */
    protected void comboClick(int comboId, int selectedOptionIndex) {
        switch (comboId) {
            case COMBO_FAMILY:
                this.activity.saveAndShowFamilyPopup();
                break;
            case COMBO_PRICELIST:
                this.activity.saveAndShowPriceListPopup();
                break;
            case COMBO_PRODUCT_DEPOSIT:
                this.activity.saveAndShowProductDepositPopup();
        }

    }

    protected void checkChanged(int checkId, boolean isChecked) {
        if (checkId == CHECK_VISIBLEFAMILY) {
            this.activity.updateFamilyVisibility(isChecked);
        }

    }

    /**
     * Replacing the list clears the header and hides delete, because the new rows start with no
     * selection shown.
     */
    public void setProductList(List<Product> productList) {
        this.productGridHeader.clear();
        this.productGrid.setProductList(productList);
        this.setControlVisibility(BUTTON_DELETE, false);
    }

    public void addNewProduct(Product product) {
        this.productGrid.addNewProduct(product);
    }

    public void refreshProduct(Product product) {
        this.productGrid.refreshProduct(product);
    }

    public void refreshGrid() {
        this.productGrid.refresh();
    }

    /**
     * Delete becomes visible only if the grid found the product and selected it.
     */
    public void localizeAndSelectProduct(int productId) {
        this.setControlVisibility(BUTTON_DELETE, this.productGrid.localizeAndSelectProduct(productId));
    }

    /**
     * Unselects sized products in the grid and removes them from the given list. The list is
     * changed in place, so the caller then passes only non-sized products to the activity. Removal
     * happens in a second pass over removingList because removing inside the first iteration would
     * throw ConcurrentModificationException. The grid is refreshed afterwards so the cleared
     * selections show.
     */
    private void removeSizedProductsFromSelection(List<Product> productList) {
        List<Product> removingList = new ArrayList();
        Iterator iterator = productList.iterator();

        while(iterator.hasNext()) {
            Product product = (Product)iterator.next();
            if (product.isSized) {
                this.productGrid.unSelectProduct(product.productId);
                removingList.add(product);
            }
        }

        iterator = removingList.iterator();

        while(iterator.hasNext()) {
            Product product = (Product)iterator.next();
            productList.remove(product);
        }

        this.productGrid.refresh();
    }

    /**
     * Mirror of removeSizedProductsFromSelection: unselects and removes non-sized products, so
     * only sized products travel to the sizes frame.
     */
    private void removeNotSizedProductsFromSelection(List<Product> productList) {
        List<Product> removingList = new ArrayList();
        Iterator iterator = productList.iterator();

        while(iterator.hasNext()) {
            Product product = (Product)iterator.next();
            if (!product.isSized) {
                this.productGrid.unSelectProduct(product.productId);
                removingList.add(product);
            }
        }

        iterator = removingList.iterator();

        while(iterator.hasNext()) {
            Product product = (Product)iterator.next();
            productList.remove(product);
        }

        this.productGrid.refresh();
    }

    /**
     * Starts with checkCurrentEdition, then maps the tapped column to an activity editor, passing
     * the clicked product and the current selection. In the charges view, ids above 10000 carry a
     * charge/discount id offset by 10000: column 10005 edits entry 5.
     */
    public void onProductGridCellSelected(Product product, int columnId, boolean isShiftClick) {
        this.activity.checkCurrentEdition();
        List<Product> productList = this.productGrid.getSelectedProducts();
        // This check comes before the switch, so in the charges view a column above 10000 never
        // reaches the dynamic-field default branch.
        if (columnId > 10000 && this.productGrid.getColumnsView() == ColumnsView.charges) {
            this.activity.editChargeDiscountValue(columnId - 10000, product, productList);
        } else {
            switch (columnId) {
                case 100:
                    this.activity.showNameInput(product, productList);
                    return;
                case 101:
                    this.activity.showReferenceInput(product);
                    return;
                case 102:
                    // Price, discount, cost, margin and margin percentage share one rule. A
                    // non-sized clicked product narrows the selection to non-sized products and
                    // opens a direct input. A sized one narrows it to sized products and opens the
                    // sizes frame with the tapped column id.
                    if (!product.isSized) {
                        this.removeSizedProductsFromSelection(productList);
                        this.activity.showPriceInput(product, productList);
                    } else {
                        this.removeNotSizedProductsFromSelection(productList);
                        this.activity.gotoSizesFrame(product, productList, columnId);
                    }

                    return;
                case 104:
                    this.activity.showBarCodesFrame(product);
                    return;
                case 107:
                    this.activity.showTaxFreeCategorySelector(product, productList);
                    return;
                case 108:
                    this.activity.showDurationKeyboardPopup(product, productList);
                    return;
                case 109:
                    this.activity.showSellerGroupPopup(product, productList);
                    return;
                case 110:
                    if (!product.isSized) {
                        this.removeSizedProductsFromSelection(productList);
                        this.activity.showDiscountInput(product, productList);
                    } else {
                        this.removeNotSizedProductsFromSelection(productList);
                        this.activity.gotoSizesFrame(product, productList, columnId);
                    }

                    return;
                case 200:
                    if (!product.isSized) {
                        this.removeSizedProductsFromSelection(productList);
                        this.activity.showCostInput(product, productList);
                    } else {
                        this.removeNotSizedProductsFromSelection(productList);
                        this.activity.gotoSizesFrame(product, productList, columnId);
                    }

                    return;
                case 201:
                    if (!product.isSized) {
                        this.removeSizedProductsFromSelection(productList);
                        this.activity.showMarginInput(product, productList);
                    } else {
                        this.removeNotSizedProductsFromSelection(productList);
                        this.activity.gotoSizesFrame(product, productList, columnId);
                    }

                    return;
                case 202:
                    if (!product.isSized) {
                        this.removeSizedProductsFromSelection(productList);
                        this.activity.showMarginPercentageInput(product, productList);
                    } else {
                        this.removeNotSizedProductsFromSelection(productList);
                        this.activity.gotoSizesFrame(product, productList, columnId);
                    }

                    return;
                case 204:
                    this.activity.showMinPriceInput(product, productList);
                    return;
                case 205:
                    this.activity.showMaxPriceInput(product, productList);
                    return;
                case 212:
                    this.activity.showCategoryPopup(product, productList);
                    return;
                case 300:
                    this.activity.showTaxAssignmentActivity(1, product, productList, product.getSaleTax());
                    return;
                case 301:
                    this.activity.showTaxAssignmentActivity(3, product, productList, product.getTakeAwayTax());
                    return;
                case 302:
                    this.activity.showTaxAssignmentActivity(2, product, productList, product.getPurchaseTax());
                    return;
                case 421:
                    // Current and selected products are stored on the activity before the order
                    // input opens, because showOrderInput receives no arguments.
                    this.activity.setCurrentAndSelectedProducts(product, productList);
                    this.activity.showOrderInput();
                    return;
                // Columns 500 to 503 pass their own id, so one activity method serves all four
                // modifier columns.
                case 500:
                case 501:
                case 502:
                case 503:
                    this.activity.showModifierAssignmentActivity(columnId, product, productList);
                    return;
                case 505:
                case 506:
                case 507:
                case 508:
                    this.activity.showModifiersFrame(product, productList);
                    return;
                // The ISO pickers use the shared popup, so the products are stored on the activity
                // first and read back when onOptionSelected fires.
                case 703:
                    this.activity.setCurrentAndSelectedProducts(product, productList);
                    this.showIsoCategoryPopup();
                    return;
                case 704:
                    this.activity.setCurrentAndSelectedProducts(product, productList);
                    this.showIsoInventoryPopup();
                    return;
                case 800:
                    // Deposit columns put the products on the activity's productBuilder, and the
                    // target enum tells the popup whether the delivery or the local deposit
                    // changes.
                    this.activity.productBuilder.setCurrentProduct(product);
                    this.activity.productBuilder.setCurrentProductList(productList);
                    this.activity.showProductDepositPopup(ProductBrowserActivity.ProductDepositTarget.change_deliveryDeposit);
                    return;
                case 802:
                    this.activity.productBuilder.setCurrentProduct(product);
                    this.activity.productBuilder.setCurrentProductList(productList);
                    this.activity.showProductDepositPopup(ProductBrowserActivity.ProductDepositTarget.change_LocalDeposit);
                    return;
                case 900:
                    this.activity.showWeightInput(product, productList);
                    return;
                case 901:
                    this.activity.showWeightToleranceInput(product, productList);
                    return;
                case 1000:
                    this.activity.showCentralProductIdInput(product, productList);
                    return;
                case 1001:
                    // Same sized split as the price columns, but sized products go to the B2B
                    // sizes frame.
                    if (!product.isSized) {
                        this.removeSizedProductsFromSelection(productList);
                        this.activity.showCentralProductSizeIdInput(product, productList);
                    } else {
                        this.removeNotSizedProductsFromSelection(productList);
                        this.activity.gotoB2BSizesFrame(product, productList, columnId);
                    }

                    return;
                case 1020:
                    this.activity.showConsumptionTypeSelection(product, productList);
                    return;
                case 1021:
                    this.activity.showNumberOfConsumptionsInput(product, productList);
                    return;
                default:
                    // Ids from 1500000 up are dynamic fiscal fields. Only the clicked product id
                    // goes in the ids list, while the full selection is passed separately.
                    if (columnId >= 1500000) {
                        List<Object> ids = new ArrayList();
                        ids.add(product.productId);
                        this.dynamicProvider.showDynamicEdition(1, "ProductFiscal_", columnId, product, productList, this.activity, ids);
                    }

            }
        }
    }

    /**
     * Check-box columns call the matching activity setter with the selection. The same event is
     * then also tested against the kitchen-situation columns and the dynamic fiscal range, so
     * several branches can act on one event.
     */
    public void onProductGridCheckChanged(Product product, int columnId, boolean isChecked) {
        List<Product> productList = this.productGrid.getSelectedProducts();
        switch (columnId) {
            case 105:
                this.activity.setUseStock(product, productList, isChecked);
                break;
            case 106:
                this.activity.setProductByWeight(product, productList, isChecked);
                break;
            case 203:
                this.activity.setFreePrice(product, productList, isChecked);
                break;
            case 211:
                this.activity.setAllowDiscounts(product, productList, isChecked);
                break;
            case 303:
                this.activity.setEBT(product, productList, isChecked);
                break;
            case 304:
                this.activity.setTaxExcluded(product, productList, isChecked);
                break;
            case 902:
                this.activity.setSkipWeight(product, productList, isChecked);
        }

        // Situation ids start at 1 for list index 0. If situations.get(2) equals the column id,
        // setSituation(3, ...) is called.
        int situationId = 1;

        for(int i = 0; i < this.activity.getConfiguration().getKitchenSituationCount(); ++i) {
            if (!ProductGridColumn.situations.isEmpty() && ProductGridColumn.situations.get(i) == columnId) {
                this.activity.setSituation(situationId, product, productList, isChecked);
            }

            ++situationId;
        }

        if (columnId >= 1500000) {
            List<Object> ids = new ArrayList();
            // When the clicked product is part of a multi-row selection, one change per selected
            // product is queued, each with its own one-id list. Otherwise only the clicked product
            // changes.
            if (productList != null && productList.size() != 1 && productList.contains(product)) {
                Iterator iterator = productList.iterator();

                while(iterator.hasNext()) {
                    Product prod = (Product)iterator.next();
                    ids = new ArrayList();
                    ((List)ids).add(prod.productId);
                    this.dynamicProvider.addChangeToSave("ProductFiscal_", columnId, isChecked, (List)ids, this.activity);
                    this.refreshGrid();
                }
            } else {
                ids.add(product.productId);
                this.dynamicProvider.addChangeToSave("ProductFiscal_", columnId, isChecked, ids, this.activity);
            }
        }

    }

    /**
     * Hides popups and cancels any cell edition, then sets the header's select-all check box to
     * checked, unchecked or the mixed state from the grid's selection. Delete stays visible while
     * any row is selected.
     */
    public void onProductGridRowSelectionChanged(Product product, boolean checked) {
        this.activity.hidePopups();
        this.productGrid.unSelectEditions();
        if (this.productGrid.areAllRowsSelected()) {
            this.productGridHeader.setRowSelectionChecked();
        } else if (this.productGrid.areNoneRowsSelected()) {
            this.productGridHeader.setRowSelectionUnchecked();
        } else {
            this.productGridHeader.setRowSelectionUnknown();
        }

        this.setControlVisibility(BUTTON_DELETE, !this.productGrid.areNoneRowsSelected());
    }

    public void unselectEditions() {
        this.productGrid.unSelectEditions();
    }

    public void onProductGridButtonClick(Product product, int columnId) {
        List<Product> productList = this.productGrid.getSelectedProducts();
        // Button 600 opens the sizes frame as if the price column (102) had been tapped.
        if (columnId == 600) {
            this.activity.gotoSizesFrame(product, productList, 102);
        } else if (columnId == 601) {
            this.activity.deletePrice(product);
        } else if (columnId == 504) {
            this.activity.showModifiersFrame(product, productList);
        } else if (columnId == 602) {
            this.activity.deleteTaxFreeCategory(product, productList);
        } else if (columnId == 603) {
            this.activity.openProductDashboard(product);
        } else if (columnId == 604) {
            this.activity.openKitEdition(product);
        }

    }

    public void editNextRecord(Product product, int columnIdCalling) {
        this.productGrid.editNextRecord(product, columnIdCalling);
    }

    /**
     * Records the popup type before showing it. The value of each option is the one-letter code
     * that onOptionSelected passes to setIsoCategory.
     */
    private void showIsoCategoryPopup() {
        this.popupType = ProductBrowserFrame.IsoPopupType.product_category;
        this.optionsPopup.clearOptions();
        this.optionsPopup.setTitle("Categoria de produto");
        this.optionsPopup.addOption(0, "P-Produtos", "P");
        this.optionsPopup.addOption(1, "S-Serviços", "S");
        this.optionsPopup.addOption(2, "E-Impostos Especiais de Consumo", "E");
        this.optionsPopup.addOption(3, "I-Impostos, taxas e encargos parafiscais", "I");
        this.optionsPopup.addOption(4, "O-Outros", "O");
        this.optionsPopup.show();
    }

    /**
     * Same pattern as the category popup, but the chosen code goes to setIsoInventory.
     */
    private void showIsoInventoryPopup() {
        this.popupType = ProductBrowserFrame.IsoPopupType.inventory_Category;
        this.optionsPopup.clearOptions();
        this.optionsPopup.setTitle("Categoria de inventário");
        this.optionsPopup.addOption(0, "M-Mercadorias", "M");
        this.optionsPopup.addOption(1, "P-Matérias-primas, subsidiárias e de consumo", "P");
        this.optionsPopup.addOption(2, "A-Produtos acabados e intermédios", "A");
        this.optionsPopup.addOption(3, "S-Subprodutos, desperdícios e refugos", "S");
        this.optionsPopup.addOption(4, "T-Produtos e trabalhos em curso", "T");
        this.optionsPopup.show();
    }

    /**
     * Ignores a null option value. The activity already holds the products stored when the popup
     * was opened, so only the code is passed on.
     */
    public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String text, Object optionValue) {
        String option = (String)optionValue;
        if (option != null) {
            switch (this.popupType) {
                case product_category:
                    this.activity.setIsoCategory(option);
                    break;
                case inventory_Category:
                    this.activity.setIsoInventory(option);
            }
        }

    }

    public void onMultipleOptionSelected(OptionsPopup optionsPopup, List<Object> selectedOptionValues) {
    }

    /**
     * Tells onOptionSelected which of the two ISO pickers filled the shared popup.
     */
    private static enum IsoPopupType {
        product_category,
        inventory_Category;

        private IsoPopupType() {
        }
    }
}
