/*
 * Builds the prices screen for a product's sizes: a title, a ProductSizeGrid with its separate
 * header, a price list combo and a delete button. setActivity has to run before initialize and
 * before any click, because initialize reads the activity's configuration and the handlers call
 * the activity directly. The grid and header report row and cell events back through the listener
 * methods here. Those methods open the activity's barcode or numeric inputs and keep the header's
 * select-all check and the delete button in step with the selection. Delete stays hidden while any
 * selected size is marked as the cost and stock reference.
 */
package icg.android.productDimension;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.productBrowser.productGrid.ColumnsView;
import icg.android.productBrowser.productSizeGrid.OnProductSizeGridListener;
import icg.android.productBrowser.productSizeGrid.ProductSizeGrid;
import icg.android.productBrowser.productSizeGrid.ProductSizeGridColumn;
import icg.android.productBrowser.productSizeGrid.ProductSizeGridHeader;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

public class ProductPricesFrame extends RelativeLayoutForm implements OnProductSizeGridListener {

    private final int LABEL_PRODUCT_NAME = 100;
    private final int GRID_HEADER = 101;
    private final int GRID = 102;
    private final int COMBO_PRICELIST = 106;

    private final int BUTTON_DELETE = 122;

    private final int LABEL_REFERENCE_SIZE = 111;
    private final int COMBO_REFERENCE_SIZE = 112;
    private final int BUTTON_CLEAR = 113;
    private ProductDimensionActivity activity;

    private ProductSizeGridHeader gridHeader;
    private ProductSizeGrid grid;

    private String productName;
    private boolean useSizetables = false;
    private boolean productsAreSoldByDosage;
    private Product product;

    public ProductPricesFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        addLabel(LABEL_PRODUCT_NAME, 30, 10, "", 950, FontType.BEBAS, 34, 0xFF70A965);

        int clearButtonTop = 10;
        // Position depends on orientation, and the top is offset by the button height: y 41 (10 +
        // 31) in landscape and 50 (10 + 40) in portrait. initialize hides this button.
        int clearButtonLeft = ScreenHelper.isHorizontal ? 710 : 560;
        int clearButtonHeight = ScreenHelper.isHorizontal ? 31 : 40;
        addImageButton(BUTTON_CLEAR, clearButtonLeft, clearButtonTop + clearButtonHeight, 30, 25, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));

        // Portrait pushes the grid block 55 units lower; the header sits at yBase + 90, the rule
        // at yBase + 125 and the grid at yBase + 136.
        int yBase = ScreenHelper.isHorizontal ? 10 : 65;

        gridHeader = new ProductSizeGridHeader(context, attrs);
        gridHeader.setOnProductSizeGridListener(this);
        addCustomView(GRID_HEADER, 10, yBase + 80 + 10, gridHeader);
        gridHeader.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(2), ScreenHelper.getScaled(37));

        // Dividing the pixel size by the scale gives the screen size in unscaled units, matching
        // the unscaled coordinates used by addLine here; for example, 1280 pixels at scale 1.0
        // gives xEnd 1250.
        int xEnd = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 30;

        int height = (int) (ScreenHelper.screenHeight / ScreenHelper.getScale()) - 124;
        addLine(0, 30, yBase + 125, xEnd, yBase + 125, 0xFF999999);

        // SIZE_NAME_WIDTH is a static field of ProductSizeGridColumn, so the value is shared by
        // every user of that class; it is assigned before the grid is built, and other resolutions
        // keep whatever value it already had.
        switch (ScreenHelper.screenResolution) {
            case RES4_3:
                ProductSizeGridColumn.SIZE_NAME_WIDTH = 190;
                break;
            case RES16_9:
                ProductSizeGridColumn.SIZE_NAME_WIDTH = 300;
                break;
        }

        grid = new ProductSizeGrid(context, attrs);
        grid.setOnProductSizeGridListener(this);
        addCustomView(GRID, 10, yBase + 136, grid);
        grid.setSize(ScreenHelper.screenWidth - 20, height);

        addLine(0, 30, height - 6, xEnd, height - 5, 0xFF999999);

        int buttonTop = height + 6;
        int comboWidth = ScreenHelper.isHorizontal ? 250 : 280;
        int buttonWidth = ScreenHelper.isHorizontal ? 160 : 220;
        // Delete button x is 10 + 160 + 350 = 520 in landscape and 10 + 220 + 328 = 558 in
        // portrait.
        int buttonX = 10 + buttonWidth + (ScreenHelper.isHorizontal ? 350 : 328);

        addComboBox(COMBO_PRICELIST, 30, buttonTop, comboWidth);

        addFlatButton(BUTTON_DELETE, buttonX, buttonTop, buttonWidth, 45, MsgCloud.getMessage("Delete")).setRedStyle();

        setControlVisibility(BUTTON_DELETE, false);

        // The grid is linked to its header only after both views have been added.
        grid.setHeader(gridHeader);
    }

    public void setActivity(ProductDimensionActivity activity) {
        this.activity = activity;

        // The licence flags go onto the grid here; the header receives the same flags in
        // initialize.
        grid.isRetail = activity.configuration.isRetailLicense();
        grid.isHairDresser = activity.configuration.isHairDresserLicense();
    }

    public void setUseSizeTables(boolean useSizeTables) {
        this.useSizetables = useSizeTables;

        // Only when size tables are in use does the header get the translated "Size" caption;
        // false leaves the caption as it was.
        if (useSizeTables)
            gridHeader.setSizeName(MsgCloud.getMessage("Size"));
    }

    /**
     * Resets both views to the sizes column layout with weight selling off, loads the product's
     * sizes, hides the clear button, shows the main price list name and clears the header. The
     * activity cast needs setActivity to have run first.
     */
    public void initialize(Product product, PriceList mainPriceList) {
        this.product = product;

        productName = product.getName();
        setLabelValue(LABEL_PRODUCT_NAME, productName);

        grid.setColumnsView(ColumnsView.sizes);
        gridHeader.setColumnsView(ColumnsView.sizes);
        grid.isSoldByWeight = false;
        gridHeader.isSoldByWeight = false;
        gridHeader.isRetail = ((ProductDimensionActivity) activity).configuration.isRetailLicense();
        gridHeader.isHairDresser = ((ProductDimensionActivity) activity).configuration.isHairDresserLicense();

        grid.setProductSizes(product.getSizes());

        setControlVisibility(BUTTON_CLEAR, false);
        setComboBoxValue(COMBO_PRICELIST, mainPriceList.getName());

        gridHeader.clear();
    }

    public ProductSizeGrid getProductSizeGrid() {
        return grid;
    }

    @Override
    protected void buttonClick(int controlID) {
        if (controlID == BUTTON_DELETE) {
            // The selection is read before the button is hidden, then handed to the activity to
            // remove those sizes.
            List<ProductSize> selectedSizes = grid.getSelectedSizes();
            setControlVisibility(BUTTON_DELETE, false);

            activity.removeProductSizes(selectedSizes);
        }
    }

    public void editNextRecord(ProductSize refSize, int gridColumn) {
        // A null reference size means there is no row to advance from, so nothing happens.
        if (refSize != null)
            grid.editNextRecord(refSize, gridColumn);
    }

    @Override
    protected void comboClick(int controlId, int selectedIndex) {
        if (controlId == COMBO_PRICELIST) {
            activity.showPriceListPopup();
        }
    }

    public void setPriceList(PriceList priceList) {
        setComboBoxValue(COMBO_PRICELIST, priceList.getName());
    }

    public void refreshGrid() {
        grid.refresh();
    }

    @Override
    public void onAllRowSelect(boolean selected) {
        // Closes any keyboard popup before changing the selection. Delete shows only when at least
        // one size is selected and none of them is a cost stock reference; selecting all rows when
        // one is a reference keeps it hidden.
        activity.hideKeyboardPopup();

        grid.setAllRowSelection(selected);
        setControlVisibility(BUTTON_DELETE, grid.getSelectedSizes().size() > 0 && !isCostStockReferenceFormatSelected());
    }

    @Override
    public void onProductSizeGridCellSelected(ProductSize rowContext, int cellContext, boolean selected) {
        // Adds the touched row to the list if it is missing, so an input opened from an unselected
        // row still covers that row.
        List<ProductSize> selectedProductSizes = grid.getSelectedSizes();

        if (!selectedProductSizes.contains(rowContext))
            selectedProductSizes.add(rowContext);

        // 1103 opens barcode input for that single row; 1002, 1200 and 1203 pass the whole list
        // and the cell code to the numeric input; any other code does nothing.
        switch (cellContext) {
            case 1103:
                activity.showBarCodeInput(rowContext);
                break;
            case 1002:
                activity.showNumericInputInput(selectedProductSizes, cellContext);
                break;
            case 1200:
                activity.showNumericInputInput(selectedProductSizes, cellContext);
                break;
            case 1203:
                activity.showNumericInputInput(selectedProductSizes, cellContext);
                break;
        }
    }

    @Override
    public void onProductSizeGridCheckChanged(ProductSize rowContext, int column, boolean checked) {
        List<ProductSize> selectedProductSizes = grid.getSelectedSizes();

        if (!selectedProductSizes.contains(rowContext))
            selectedProductSizes.add(rowContext);
    }

    @Override
    public void onProductSizeGridRowSelectionChanged(ProductSize rowContext, boolean checked) {
        activity.hideKeyboardPopup();

        // Clears any cell editing, then sets the header's select-all state to checked when every
        // row is selected, unchecked when none is, and unknown otherwise.
        grid.unSelectEditions();

        if (grid.areAllRowsSelected())
            gridHeader.setRowSelectionChecked();
        else if (grid.areNoneRowsSelected())
            gridHeader.setRowSelectionUnchecked();
        else
            gridHeader.setRowSelectionUnknown();

        // The cost stock reference check takes priority, so delete stays hidden while such a size
        // is selected, even if other rows are selected too.
        if (!isCostStockReferenceFormatSelected())
            setControlVisibility(BUTTON_DELETE, !grid.areNoneRowsSelected());
        else
            setControlVisibility(BUTTON_DELETE, false);
    }

    public void unselectEditions() {
        grid.unSelectEditions();
    }

    /**
     * Returns at the first selected size flagged isCostStockReference; an empty selection gives
     * false.
     */
    private boolean isCostStockReferenceFormatSelected() {
        for (ProductSize size : grid.getSelectedSizes())
            if (size.isCostStockReference)
                return true;

        return false;
    }

}
