/*
 * Shows one product's sizes in a selectable grid and hands cell clicks to PriceListEditorActivity
 * to edit price, offer price, discount or offer date range. The constructor builds the layout at
 * fixed, unscaled coordinates, with grid height and size-name width chosen per resolution.
 * setActivity must run before any grid event arrives, since every handler calls the activity.
 * setProduct then loads the sizes and clears the header's selection state.
 */
package icg.android.priceListEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.productBrowser.productGrid.ColumnsView;
import icg.android.productBrowser.productSizeGrid.OnProductSizeGridListener;
import icg.android.productBrowser.productSizeGrid.ProductSizeGrid;
import icg.android.productBrowser.productSizeGrid.ProductSizeGridColumn;
import icg.android.productBrowser.productSizeGrid.ProductSizeGridHeader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

public class PriceListEditorSizesFrame extends RelativeLayoutForm implements OnProductSizeGridListener {

    private PriceListEditorActivity activity;
    private ProductSizeGridHeader gridHeader;
    private ProductSizeGrid grid;

    private final int LABEL_PRODUCT_NAME = 100;
    private final int GRID_HEADER = 101;
    private final int GRID = 102;

    public PriceListEditorSizesFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        addLabel(LABEL_PRODUCT_NAME, 30, 35, "", 600, FontType.BEBAS, 34, -9393819);

        gridHeader = new ProductSizeGridHeader(context, attrs);
        gridHeader.setOnProductSizeGridListener(this);
        addCustomView(GRID_HEADER, 10, 105, gridHeader);
        gridHeader.setSize(ScreenHelper.screenWidth - 20, 35);
        gridHeader.setColumnsView(ColumnsView.sizes_offer_range);

        addLine(0, 30, 140, ScreenHelper.screenWidth - 30, 140, -6710887);

        int gridHeight = 465;

        // At resolutions other than 16:9 and 4:3, the height stays 465 and the static
        // SIZE_NAME_WIDTH keeps whatever value it already had.
        switch (ScreenHelper.screenResolution) {
            case RES16_9:
                gridHeight = 465;
                ProductSizeGridColumn.SIZE_NAME_WIDTH = 300;
                break;
            case RES4_3:
                gridHeight = 425;
                ProductSizeGridColumn.SIZE_NAME_WIDTH = 190;
                break;
        }

        grid = new ProductSizeGrid(context, attrs);
        // Rows can be dragged to reorder. The sorter the activity supplies in setActivity is
        // attached to the grid.
        grid.setAllowDragDropLines(true);
        grid.setOnProductSizeGridListener(this);
        addCustomView(GRID, 10, 151, grid);
        grid.setSize(ScreenHelper.screenWidth - 20, gridHeight);
        grid.setColumnsView(ColumnsView.sizes_offer_range);

        addLine(0, 30, ScreenHelper.screenHeight - 130, ScreenHelper.screenWidth - 30, ScreenHelper.screenHeight - 130, -6710887);
    }

    public void setActivity(PriceListEditorActivity activity) {
        this.activity = activity;
        grid.setSorter(activity.getSorter());
        // License flags are read from the activity's configuration, so that configuration must be
        // set by the time this is called.
        grid.isRetail = activity.configuration.isRetailLicense();
        grid.isHairDresser = activity.configuration.isHairDresserLicense();
    }

    public void setConfiguration(IConfiguration configuration) {
        // Only hospitality licenses relabel the size column with the "Format" message. Other
        // licenses keep the header's own label.
        if (configuration.isHospitalityLicense()) {
            gridHeader.setSizeName(MsgCloud.getMessage("Format"));
        }
    }

    public void setProduct(Product product) {
        // A null product leaves the label, rows and header unchanged.
        if (product != null) {
            setLabelValue(LABEL_PRODUCT_NAME, product.getName());
            grid.setProductSizes(product.getSizes());
            gridHeader.clear();
        }
    }

    public void refreshGrid() {
        grid.refresh();
    }

    @Override
    public void onAllRowSelect(boolean isChecked) {
        // Any keyboard popup is hidden before every row is selected or deselected.
        activity.hideKeyboardPopup();
        grid.setAllRowSelection(isChecked);
    }

    @Override
    public void onProductSizeGridRowSelectionChanged(ProductSize size, boolean isChecked) {
        activity.hideKeyboardPopup();
        grid.unSelectEditions();

        // Sets the header's tri-state selection box: checked when all rows are selected, unchecked
        // when none are, and unknown otherwise.
        if (grid.areAllRowsSelected()) {
            gridHeader.setRowSelectionChecked();
        } else if (grid.areNoneRowsSelected()) {
            gridHeader.setRowSelectionUnchecked();
        } else {
            gridHeader.setRowSelectionUnknown();
        }
    }

    @Override
    public void onProductSizeGridCheckChanged(ProductSize size, int controlID, boolean isChecked) {
        //Nothing to do here
    }

    @Override
    public void onProductSizeGridCellSelected(ProductSize size, int controlID, boolean isChecked) {
        // Unlike the product frame, there is no for-sale or restriction check here. Only the
        // current edition is checked before the selection is read.
        activity.checkCurrentEdition();
        List<ProductSize> selectedSizes = grid.getSelectedSizes();

        switch (controlID) {
            case 1002: // price
                activity.showPriceInput(size, selectedSizes);
                break;
            case 1702: // offer price
                activity.showOfferPriceInput(size, selectedSizes);
                break;
            case 1203: // discount
                activity.showDiscountInput(size, selectedSizes);
                break;
            case 1703: // offer date range
                // Opens the range input when the size has a price with no offer start date, or
                // when isChecked is false. Otherwise the size's offer range is cleared. For
                // example, with a null price and isChecked true, clearOfferRange runs.
                if ((size.price != null && size.price.getOfferStartDate() == null) || !isChecked)
                    activity.showOfferRangeInputForSize(size, selectedSizes);
                else
                    activity.clearOfferRange(size);
                break;
        }
    }
}
