/*
 * Builds the price-list editor screen and routes its user input to the owning
 * PriceListEditorActivity. initialize lays out the header fields, the product grid and the copy
 * popup, with positions that depend on orientation and resolution. The date combos appear only
 * under a retail license. The setters push price-list values into those controls. Combo, check,
 * button and grid callbacks are gated by the activity's restrictedByLite check where present, and
 * then forwarded to the activity. Call initialize before setActivity or any other method, because
 * those dereference productGrid, productGridHeader and copyPopup, which only initialize creates.
 */
package icg.android.priceListEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.productBrowser.productGrid.ColumnsView;
import icg.android.productBrowser.productGrid.OnProductGridListener;
import icg.android.productBrowser.productGrid.ProductGrid;
import icg.android.productBrowser.productGrid.ProductGridColumn;
import icg.android.productBrowser.productGrid.ProductGridHeader;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own grid and header listener, so selection and cell events from both views come back
 * through the callbacks below.
 */
public class PriceListEditorFrame extends RelativeLayoutForm implements OnProductGridListener {

    private PriceListEditorActivity activity;
    private ProductGridHeader productGridHeader;
    private ProductGrid productGrid;
    private Context context;
    /**
     * Public so the activity can show or hide the copy popup directly; setActivity also hands the
     * activity to it.
     */
    public CopyPriceListPopup copyPopup;

    public PriceListEditorFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    /**
     * Control IDs are the keys the form's callbacks receive as controlID. They must stay distinct
     * from each other and from BUTTON_SEARCH (300) and the grid's column IDs handled below.
     */
    private final int NAME_LABEL = 100;
    private final int NAME_COMBO = 101;
    private final int IS_TAX_INCLUDED_CHECK = 102;

    private final int LABEL_FAMILY = 103;
    private final int COMBO_FAMILY = 104;
    private final int ALTERNATIVE_LABEL = 105;
    public final int ALTERNATIVE_COMBO = 106;

    private final int LABEL_START_DATE = 107;
    private final int COMBO_START_DATE = 108;
    private final int LABEL_END_DATE = 109;
    private final int COMBO_END_DATE = 110;

    private final int GRID_HEADER = 200;
    private final int GRID = 201;
    private final int COPY_POPUP = 202;

    public void initialize(IConfiguration configuration) {
        // Portrait gets a 10-point correction that is added to most font sizes below, so portrait
        // text is larger.
        int correctionY = ScreenHelper.isHorizontal ? 0 : 10;
        addLabel(0, 30, 20, MsgCloud.getMessage("PriceList").toUpperCase(), 700, FontType.BEBAS, 40 + correctionY, -9393819);
        int yLine80 = ScreenHelper.isHorizontal ? 45 : 55;
        addLineScaled(1, ScreenHelper.getScaled(30), ScreenHelper.getScaled(20 + yLine80), ScreenHelper.screenWidth - ScreenHelper.getScaled(30), ScreenHelper.getScaled(20 + yLine80), -6710887);

        //NAME-TAX INCLUDED
        int yNameIs = ScreenHelper.isHorizontal ? 80 : 100;
        int xName = 30;
        int nameCorrection = ScreenHelper.isHorizontal ? 5 : 10;
        addLabel(NAME_LABEL, xName, yNameIs + nameCorrection, MsgCloud.getMessage("Name"), 360, FontType.SEGOE_CONDENSED, 21 + correctionY, -6710887);

        xName += ScreenHelper.isHorizontal ? 70 : 100;
        FormComboBox comboName = addComboBox(NAME_COMBO, xName, yNameIs, ScreenHelper.isHorizontal ? 350 : 280);
        comboName.setOrientationMode();
        comboName.setImage(null);

        xName += ScreenHelper.isHorizontal ? 380 : 290;
        addCheckBox(IS_TAX_INCLUDED_CHECK, xName, yNameIs,
                MsgCloud.getMessage("TaxIncluded"), 400, ScreenHelper.isHorizontal ? 50 : 70, 20 + (ScreenHelper.isHorizontal ? 0 : 7)).setOrientationMode();

        //FAMILY
        int yFamily = yNameIs;
        // The family row sits to the right of the name row in landscape, at a fixed x per
        // resolution. Any other landscape resolution starts it at x 0. In portrait it starts a new
        // row at x 30.
        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {
                case RES16_9:
                    xName = 920;
                    break;
                case RES4_3:
                    xName = 710;
                    break;
                default:
                    xName = 0;
                    break;
            }
        } else {
            xName = 30;
        }

        int yFamilyIncrement = ScreenHelper.isHorizontal ? 0 : 75;
        yFamily += yFamilyIncrement;
        addLabel(LABEL_FAMILY, xName, yFamily + (ScreenHelper.isHorizontal ? 5 : 10), MsgCloud.getMessage("Family"), 240, FontType.SEGOE_CONDENSED, 21 + correctionY, -7829368);

        xName += ScreenHelper.isHorizontal ? 70 : 100;
        FormComboBox comboFamily = addComboBox(COMBO_FAMILY, xName, yFamily, ScreenHelper.isHorizontal ? 210 : 280);
        comboFamily.setOrientationMode();

        // Only retail licenses get date fields. Each label is placed 255 left of its combo and is
        // 240 wide with right gravity, so its text ends 15 before the combo.
        if (configuration.isRetailLicense()) {
            int xDate = ScreenHelper.isHorizontal ? 240 : 430;
            yFamily += ScreenHelper.isHorizontal ? 50 : 80;

            addLabel(LABEL_START_DATE, xDate - 255, yFamily + (ScreenHelper.isHorizontal ? 5 : 10), MsgCloud.getMessage("StartDate"), 240, FontType.SEGOE_CONDENSED, 21 + correctionY, -7829368, Gravity.RIGHT);
            FormComboBox comboStartDate = addComboBox(COMBO_START_DATE, xDate, yFamily, ScreenHelper.isHorizontal ? 210 : 310);
            comboStartDate.setOrientationMode();

            xDate += ScreenHelper.isHorizontal ? 360 : 0;
            yFamily += ScreenHelper.isHorizontal ? 0 : 80;

            addLabel(LABEL_END_DATE, xDate - 255, yFamily + (ScreenHelper.isHorizontal ? 5 : 10), MsgCloud.getMessage("EndDate"), 240, FontType.SEGOE_CONDENSED, 21 + correctionY, -7829368, Gravity.RIGHT);
            FormComboBox comboEndDate = addComboBox(COMBO_END_DATE, xDate, yFamily, ScreenHelper.isHorizontal ? 210 : 310);
            comboEndDate.setOrientationMode();
        }

        // In landscape the alternative combo reuses the family combo's x, for example 920 + 70 =
        // 990 at 16:9. Its right-aligned label, at 990 - 375 and 360 wide, then ends 15 before it.
        xName = ScreenHelper.isHorizontal ? xName : 430;
        // Nested ternary: in landscape add 0 when retail and 50 otherwise, and in portrait always
        // add 80. In landscape this gives y 130 either way (80 + 50 + 0 with dates, 80 + 0 + 50
        // without). In portrait it gives 415 with dates and 255 without.
        yFamily += ScreenHelper.isHorizontal ? configuration.isRetailLicense() ? 0 : 50 : 80;

        addLabel(ALTERNATIVE_LABEL, xName - 375, yFamily + (ScreenHelper.isHorizontal ? 5 : 10), MsgCloud.getMessage("AlternativePricelist"), 360, FontType.SEGOE_CONDENSED, 21 + correctionY, -7829368, Gravity.RIGHT);
        FormComboBox comboAlternativePricelist = addComboBox(ALTERNATIVE_COMBO, xName, yFamily, ScreenHelper.isHorizontal ? 350 : 310);
        comboAlternativePricelist.setOrientationMode();
        comboAlternativePricelist.showDeleteIconWhenNotEmpty(true);

        int headerY = yFamily + (ScreenHelper.isHorizontal ? 50 : 80);
        productGridHeader = new ProductGridHeader(context, null);
        productGridHeader.setOrientationMode();
        productGridHeader.setOnProductGridListener(this);
        addCustomView(GRID_HEADER, 10, headerY, productGridHeader);
        productGridHeader.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 35 : 60));
        productGridHeader.setColumnsView(ColumnsView.price_lists);

        int rightLintX = ScreenHelper.isHorizontal ? 30 : 20;
        int yLine = headerY + (ScreenHelper.isHorizontal ? 35 : 60);
        addLineScaled(0, ScreenHelper.getScaled(rightLintX), ScreenHelper.getScaled(yLine), ScreenHelper.screenWidth - ScreenHelper.getScaled(30), ScreenHelper.getScaled(yLine), -6710887);

        // Portrait height fills the screen minus a scaled 550. In landscape it is set per
        // resolution below.
        int gridHeight = ScreenHelper.isHorizontal ? 0 : ScreenHelper.screenHeight - ScreenHelper.getScaled(550);
        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {
                case RES16_9:
                    gridHeight = ScreenHelper.getScaled(418);
                    // ProductGridColumn widths are static fields, so the change is not limited to
                    // this frame. They are assigned before the grid is constructed.
                    ProductGridColumn.NAME_WIDTH = ScreenHelper.getScaled(320);
                    ProductGridColumn.PRICE_WIDTH = ScreenHelper.getScaled(185);
                    ProductGridColumn.DATE_RANGE_WIDTH = ScreenHelper.getScaled(300);
                    break;
                case RES4_3:
                    gridHeight = ScreenHelper.getScaled(310);
                    ProductGridColumn.NAME_WIDTH = ScreenHelper.getScaled(245);
                    ProductGridColumn.PRICE_WIDTH = ScreenHelper.getScaled(135);
                    ProductGridColumn.DATE_RANGE_WIDTH = ScreenHelper.getScaled(265);
                    break;
            }
        }
        productGrid = new ProductGrid(context, null);
        productGrid.setOrientationMode();
        productGrid.setOnProductGridListener(this);
        // The grid is linked to the header so header and row selection can be kept in step through
        // onAllRowSelect and onProductGridRowSelectionChanged.
        productGrid.setHeader(productGridHeader);
        addCustomView(GRID, 10, yLine + (ScreenHelper.isHorizontal ? 0 : 5), productGrid);
        productGrid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), gridHeight);
        productGrid.setConfiguration(configuration);
        productGrid.setColumnsView(ColumnsView.price_lists);
        int yBottomLine = ScreenHelper.isHorizontal ? 115 : 150;
        addLineScaled(0, ScreenHelper.getScaled(rightLintX), ScreenHelper.screenHeight - ScreenHelper.getScaled(yBottomLine),
                ScreenHelper.screenWidth - ScreenHelper.getScaled(30), ScreenHelper.screenHeight - ScreenHelper.getScaled(yBottomLine), -6710887);

        int ySearchButton = ScreenHelper.screenHeight - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 110 : 135);
        FlatButton searchButton = addFlatButtonScaled(BUTTON_SEARCH, ScreenHelper.screenWidth - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 230),
                ySearchButton, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 130 : 200), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 70), MsgCloud.getMessage("Search"));
        searchButton.setTextSize(19 + correctionY);

        copyPopup = new CopyPriceListPopup(context, null);
        // The popup is hidden on creation and added last, so it sits above the other views.
        copyPopup.hide();
        addCustomView(COPY_POPUP, 200, 40, copyPopup);
    }

    /**
     * Instance final, so it is already set when initialize reads it, although it is declared after
     * that method.
     */
    public final int BUTTON_SEARCH = 300;

    /**
     * Must follow initialize, since copyPopup is created there.
     */
    public void setActivity(PriceListEditorActivity activity) {
        this.activity = activity;
        copyPopup.activity = activity;
    }

    /**
     * Each count n from 1 to 4 gives n fixed decimals plus one optional digit. With 2 ("0.00#"),
     * 1.5 shows as 1.50 and 1.125 as 1.125. Zero gives up to three optional decimals. Any other
     * count falls back to exactly two.
     */
    public void setDecimalFormat(int numberOfDecimals) {
        String decimalFormat;

        switch (numberOfDecimals) {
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
            case 0:
                decimalFormat = "0.###";
                break;
            default:
                decimalFormat = "0.00"; //default
        }

        productGrid.setDecimalFormat(decimalFormat);
    }

    /**
     * Family and alternative price list are not set here. They have their own setters.
     */
    public void setPriceList(PriceList priceList) {

        setComboBoxValue(NAME_COMBO, priceList.getName());
        initializeCheckBoxValue(IS_TAX_INCLUDED_CHECK, priceList.isTaxIncluded);
        setDate(COMBO_START_DATE, priceList.getStartDate());
        setDate(COMBO_END_DATE, priceList.getEndDate());
    }

    /**
     * The combo's icon reflects state. With a date set it shows the delete icon, and option 1 then
     * clears the date in comboClick. Without one it shows the calendar icon.
     */
    private void setDate(int comboID, Date date) {

        setComboBoxValue(comboID, DateUtils.getDateAsString(date, "dd MMM yyyy"));
        if (date != null)
            setComboBoxImage(comboID, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
        else
            setComboBoxImage(comboID, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_calendar));
    }

    public void setFamilyName(String familyName) {
        setComboBoxValue(COMBO_FAMILY, familyName);
    }

    public void setAlternativePricelist(String alternativePriceListName) {
        setComboBoxValue(ALTERNATIVE_COMBO, alternativePriceListName);
    }

    /**
     * Resets only the name and the tax flag. Family, dates and alternative list keep their values.
     */
    public void clearData() {
        setComboBoxValue(NAME_COMBO, "");
        initializeCheckBoxValue(IS_TAX_INCLUDED_CHECK, false);
    }

    @Override
    protected void checkChanged(int controlID, boolean isChecked) {
        switch (controlID) {
            case IS_TAX_INCLUDED_CHECK:
                activity.setPriceListTaxIncluded(isChecked);
                break;
        }
    }

    @Override
    protected void buttonClick(int controlID) {
        switch (controlID) {
            case BUTTON_SEARCH:
                activity.saveAndSearchProduct();
                break;
        }
    }

    @Override
    protected void comboClick(int controlID, int option) {
        // When the activity reports the control as restricted, the click is dropped before any
        // dispatch.
        if (activity.restrictedByLite(controlID))
            return;

        switch (controlID) {
            case ALTERNATIVE_COMBO:
                // Option 0 opens the selector. Option 1 clears only when an alternative list id is
                // set. With none set it opens the selector instead, so the same button acts as
                // pick-or-remove.
                if (option == 0)
                    activity.showPriceListSelector();
                else if (option == 1) //Remove
                {
                    if (activity.priceListEditor.getCurrentPriceList().alternativePriceListId != null)
                        activity.clearAlternativePricelist();
                    else
                        activity.showPriceListSelector();
                }
                break;
            case COMBO_FAMILY:
                activity.saveAndShowFamilyPopup();
                break;
            case NAME_COMBO:
                activity.editPriceListName();
                break;
            case COMBO_START_DATE:
                if (option == 0)
                    activity.showStartDateSelection();
                else if (option == 1) //Remove
                {
                    // An empty combo means no date is set, so the remove option falls back to
                    // opening the date picker. The same rule applies to the end date below.
                    if (getComboBoxValue(COMBO_START_DATE).isEmpty())
                        activity.showStartDateSelection();
                    else
                        activity.priceListEditor.setStartDate(null);
                }
                break;
            case COMBO_END_DATE:
                if (option == 0)
                    activity.showEndDateSelection();
                else if (option == 1) //Remove
                {
                    if (getComboBoxValue(COMBO_END_DATE).isEmpty())
                        activity.showEndDateSelection();
                    else
                        activity.priceListEditor.setEndDate(null);
                }
                break;
        }
    }

    @Override
    public void onProductGridCheckChanged(Product product, int controlID, boolean isChecked) {
        //Nothing to do here
    }

    @Override
    public void onAllRowSelect(boolean isChecked) {
        // Header "select all" toggle, applied to every row of the grid.
        productGrid.changeAllRowsSelection(isChecked);
    }

    public void setProductList(List<Product> products) {
        // The header is cleared when a new list is loaded so its selection check does not carry
        // over from the previous list.
        productGridHeader.clear();
        productGrid.setProductList(products);
    }

    public void refreshProduct(Product currentProduct) {
        productGrid.refreshProduct(currentProduct);
    }

    public void refreshGrid() {
        productGrid.refresh();
    }

    public void localizeAndSelectProduct(int productId) {
        productGrid.localizeAndSelectProduct(productId);
    }

    @Override
    public void onProductGridCellSelected(Product product, int controlID, boolean isChecked) {
        if (activity.restrictedByLite(controlID)) {
            return;
        }

        // The activity's current edition is checked before the selection is read and any new input
        // is opened.
        activity.checkCurrentEdition();
        List<Product> selectedProducts = productGrid.getSelectedProducts();
        // Stops without opening an input if the clicked product or any selected product is not for
        // sale.
        if (!allProductsAreSold(selectedProducts, product)) {
            return;
        }

        switch (controlID) {
            case 102: // price
                activity.showPriceInput(product, selectedProducts);
                break;
            case 702: // offer price
                activity.showOfferPriceInput(product, selectedProducts);
                break;
            case 110: // discount
                activity.showDiscountInput(product, selectedProducts);
                break;
            case 700: // offer date range
                activity.showOfferDateRangeInputOrResetDate(product, selectedProducts, isChecked);
                break;
        }
    }

    /**
     * Checks the clicked product first, then each selected one. It stops at the first product not
     * for sale, reports only that one through activity.onException with its name filled into the
     * message, and returns false.
     */
    private boolean allProductsAreSold(List<Product> selectedProducts, Product product) {
        if (!product.isSold || sizesAreNotSold(product)) {
            String message = MsgCloud.getMessage("ProductNotForSale").replace("{0}", product.getName());
            activity.onException(new Exception(message));
            return false;
        }
        for (Product selectedProduct : selectedProducts) {
            if (!selectedProduct.isSold || sizesAreNotSold(selectedProduct)) {
                String message = MsgCloud.getMessage("ProductNotForSale").replace("{0}", selectedProduct.getName());
                activity.onException(new Exception(message));
                return false;
            }
        }
        return true;
    }

    /**
     * True only when the product has sizes and none is sold. For sizes [unsold, sold] it returns
     * false. For [unsold] it returns true. For no sizes the loop is skipped and it returns !true,
     * which is false.
     */
    private boolean sizesAreNotSold(Product product) {
        for (ProductSize size : product.getSizes()) {
            if (size.isSold) {
                return false;
            }
        }
        return !product.getSizes().isEmpty();
    }

    @Override
    public void onProductGridRowSelectionChanged(Product product, boolean isSelected) {
        activity.hideKeyboardPopup();
        // Any open cell edit is dropped before the header's tri-state check is recomputed from the
        // new selection.
        productGrid.unSelectEditions();

        if (productGrid.areAllRowsSelected())
            productGridHeader.setRowSelectionChecked();
        else if (productGrid.areNoneRowsSelected())
            productGridHeader.setRowSelectionUnchecked();
        else
            productGridHeader.setRowSelectionUnknown();
    }

    public void unselectEditions() {
        productGrid.unSelectEditions();
    }

    @Override
    public void onProductGridButtonClick(Product product, int buttonID) {
        if (activity.restrictedByLite(buttonID))
            return;

        if (buttonID == 600) { // configure sizes
            // An empty list is passed, so only this product's for-sale state is checked, not the
            // grid selection.
            if (allProductsAreSold(new ArrayList<>(), product)) {
                activity.showSizesFrame(product);
            }
        } else if (buttonID == 601) { // clear price
            // Clearing a price does not run the for-sale check. The activity receives the product
            // plus the current selection.
            List<Product> selectedProducts = productGrid.getSelectedProducts();
            activity.showDeletePriceConfirmation(product, selectedProducts);
        }
    }

    /**
     * Lets the activity move editing to the next record in the given column after an input is
     * confirmed.
     */
    public void editNextRecord(Product product, int columnId) {
        productGrid.editNextRecord(product, columnId);
    }
}
