/*
 * A form that shows one product's sizes and colors as an editable stock grid, takes a unit count
 * per cell and reports the chosen quantities. show() clears the previous state, loads the sizes
 * into the SizeAndColorPicker and gives its color rows and size columns to the header and the
 * grid. Tapping a cell stores the matching StockBySize, its color row and its column, then asks
 * the frame listener for units. setUnits writes the answer into that entry and into the visible
 * cell. Accept walks every cell and reports either each size to the size selector listener on a
 * background thread, or, in purchase mode, one ProductSelectionInfo to the frame listener.
 */
package icg.android.document.sizeAndColorGrid;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.android.controls.editGrid.OnEditGridEventListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.stock.SizeAndColorPicker;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.stockReport.OnProductColorPopupListener;
import icg.android.stockReport.StockGrid;
import icg.android.stockReport.StockGridHeader;
import icg.android.stockReport.StockGridRow;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductColor;
import icg.tpv.entities.product.ProductSelectionInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeSelectionInfo;
import icg.tpv.entities.product.StockByColor;
import icg.tpv.entities.product.StockBySize;

import java.util.Objects;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SizeAndColorGridFrame extends RelativeLayoutForm implements OnProductColorPopupListener, OnEditGridEventListener {
    private final int LABEL_TITLE = 10;
    private final int LABEL_SUBTITLE = 15;
    int STOCK_GRID_VIEW = 20;
    private final int BUTTON_EXIT = 30;
    private final int BUTTON_ACCEPT = 31;
    private StockGridHeader gridHeader;
    private StockGrid stockGrid;
    private SizeAndColorPicker sizeAndColorPicker;
    /**
     * Starts as a no-op implementation, and the setter swaps null for another, so calls on it
     * never need a null check.
     */
    private OnSizeSelectorListener listener = new OnSizeSelectorListener() {
    };
    private sizeAndColorGridFrameListener sizeAndColorListener = new sizeAndColorGridFrameListener() {
    };
    private Product product;
    private IConfiguration configuration;
    private int viewWidth;
    /**
     * Selection state: set together by onGridItemSelected and read by setUnits and setValueToView
     * to find the entry and the on-screen cell to update.
     */
    private StockBySize currentStockBySize;
    private StockByColor currentStockByColor;
    int currentColumn = 0;
    /**
     * Bottom edge of the grid in pixels: the scaled top position plus the same height the grid is
     * given.
     */
    public int bottomStockGrid;
    public boolean purchaseModeEnabled = false;
    /**
     * These three hold the configuration's own flag values while sendSizesAndColorsSelected
     * overrides them, so the finally block can put them back.
     */
    public boolean allowFreeProductsRealValue;
    public boolean askForUnitsInInventoryRealValue;
    public boolean askForUnitsInTransferRealValue;
    /**
     * When this is 3, Accept sends cells that were edited even if their units are zero.
     */
    public int documentMode;

    /**
     * Prints up to five decimals with no trailing zeros, so 2.5 shows as "2.5" and 3.0 as "3".
     */
    private final DecimalFormat df = new DecimalFormat("#.#####");

    public SizeAndColorGridFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public void setOnSizeSelectorListener(OnSizeSelectorListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnSizeSelectorListener() {
        });
    }

    public void setSizeAndColorGridFrameListener(sizeAndColorGridFrameListener listener) {
        this.sizeAndColorListener = Objects.requireNonNullElse(listener, new sizeAndColorGridFrameListener() {
        });
    }

    private void initialize(Context context, AttributeSet attrs) {
        sizeAndColorPicker = new SizeAndColorPicker();

        // Horizontal screens get a fixed scaled width of 920, and vertical screens use the full
        // screen width.
        viewWidth = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(920) : ScreenHelper.screenWidth;

        int margin = ScreenHelper.isHorizontal ? 40 : 0;
        // y moves down as each row is placed: title, subtitle, separator line, header, then grid.
        int y = ScreenHelper.isHorizontal ? 20 : 30;
        int labelHeight = 40;
        int labelExtraMarginV = ScreenHelper.isHorizontal ? 0 : 10;
        int lineMarginV = 32;
        int labelExtraMarginH = ScreenHelper.isHorizontal ? 0 : 10;

        addLabel(LABEL_TITLE, margin, y, "", 350, RelativeLayoutForm.FontType.BEBAS, labelHeight + labelExtraMarginH, -9393819);
        y += labelHeight + labelExtraMarginV;
        addLabel(LABEL_SUBTITLE, margin, y, "", 350, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 21 + labelExtraMarginH, -10066330);
        y += labelExtraMarginV + lineMarginV;
        addLine(0, 40, y, 880, y, -5592406);
        y += labelExtraMarginV + 24;

        int gridHeaderHeight = ScreenHelper.isHorizontal ? 35 : 60;

        //Width will always be the width of the grid
        int gridWidth = viewWidth;

        gridHeader = new StockGridHeader(context);
        // The header takes control id 0, and only the grid gets its own id.
        addCustomView(0, margin, y, gridHeader);
        gridHeader.setSize(gridWidth, ScreenHelper.getScaled(gridHeaderHeight));
        gridHeader.setOrientationMode();
        gridHeader.setVisibility(VISIBLE);
        y += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 35 : 60);
        stockGrid = new StockGrid(context, attrs, false);
        addCustomView(STOCK_GRID_VIEW, margin, y, stockGrid);
        // On vertical screens the grid loses the display toolbar's height while a CashDro payment
        // is in progress.
        stockGrid.setSize(gridWidth, ScreenHelper.isHorizontal ? ScreenHelper.getScaled(400) : ScreenHelper.getScaled(600) - (CashdroPayment.INSTANCE.isInPayment() ? CashDroDisplayBar.getDisplayToolbarHeight() : 0));
        bottomStockGrid = ScreenHelper.getScaled(y) + (ScreenHelper.isHorizontal ? ScreenHelper.getScaled(400) : ScreenHelper.getScaled(600) - (CashdroPayment.INSTANCE.isInPayment() ? CashDroDisplayBar.getDisplayToolbarHeight() : 0));
        // Cell taps and deletions from the grid come back to this frame through
        // OnEditGridEventListener.
        stockGrid.setOnStockGridListener(this);
        stockGrid.setVisibility(VISIBLE);

        // Both buttons start at 0,0, and updateButtonMargins positions them once the screen size
        // is known.
        addFlatButton(BUTTON_EXIT, 0, 0, 144, 49, MsgCloud.getMessage("Cancel"), labelExtraMarginH + 19).setRedStyle();

        addFlatButton(BUTTON_ACCEPT, 0, 0, 144, 49, MsgCloud.getMessage("Accept"), labelExtraMarginH + 19).setGreenStyle();
    }

    /**
     * gridHeight is scaled here, but gridWidth is used as given. The stored viewWidth becomes the
     * width passed to the grid on the next show().
     */
    public void setStockGridSize(int gridWidth, int gridHeight) {
        viewWidth = gridWidth;
        stockGrid.setSize(gridWidth, ScreenHelper.getScaled(gridHeight));
    }

    /**
     * Clears the picker and the selection, so a cell from the previous product can't receive
     * units.
     */
    private void resetValues() {
        sizeAndColorPicker.clear();
        currentStockBySize = null;
        currentStockByColor = null;
        currentColumn = 0;
    }

    /**
     * setConfiguration should come first. With no configuration the subtitle falls back to the
     * size prompt, not the format prompt.
     */
    public void show(List<ProductSize> productSizes, Product product) {
        resetValues();

        setVisibility(VISIBLE);
        this.product = product;

        setLabelValue(LABEL_TITLE, product.getName());

        if (configuration != null && configuration.isHospitalityLicense())
            setLabelValue(LABEL_SUBTITLE, MsgCloud.getMessage("SelectFormat"));
        else
            setLabelValue(LABEL_SUBTITLE, MsgCloud.getMessage("SelectSize"));

        // Order matters: the picker builds its color rows and sizes first, then the header sizes
        // its first column from the rows and gets its column labels. The grid then uses that
        // header to lay out its cells.
        sizeAndColorPicker.setDatsource(productSizes);
        gridHeader.setFirstColumnDynamicalWidth(sizeAndColorPicker.stockByColorList);

        // The labels returned by the header are copied into a new list before being given to the
        // grid.
        ArrayList<String> headerSizes = new ArrayList<>(gridHeader.setSizes(sizeAndColorPicker.sizes, false));

        gridHeader.setProductWithoutStock(false);
        gridHeader.invalidate();

        stockGrid.setHeader(gridHeader);
        stockGrid.setDatasource(sizeAndColorPicker.stockByColorList, sizeAndColorPicker.sizes, null, headerSizes, false, viewWidth);
    }

    /**
     * Horizontal screens scale the whole margin values and keep the default button size. Vertical
     * screens scale only the offsets and enlarge both buttons to 200 by 80 scaled.
     */
    public void updateButtonMargins(int screenHeight, int screenWidth) {
        if (ScreenHelper.isHorizontal) {
            setControlMargins(BUTTON_EXIT, ScreenHelper.getScaled(screenHeight - 144), ScreenHelper.getScaled(screenWidth + 105));
            setControlMargins(BUTTON_ACCEPT, ScreenHelper.getScaled(screenHeight - 300), ScreenHelper.getScaled(screenWidth + 105));
        } else {
            setControlMargins(BUTTON_EXIT, screenHeight - ScreenHelper.getScaled(200), screenWidth + ScreenHelper.getScaled(20));
            setControlSize(BUTTON_EXIT, ScreenHelper.getScaled(200), ScreenHelper.getScaled(80));
            setControlMargins(BUTTON_ACCEPT, screenHeight - ScreenHelper.getScaled(420), screenWidth + ScreenHelper.getScaled(20));
            setControlSize(BUTTON_ACCEPT, ScreenHelper.getScaled(200), ScreenHelper.getScaled(80));
        }
    }

    @Override
    protected void buttonClick(int ID) {
        switch (ID) {
            case BUTTON_EXIT:
                // Cancel reports no selection, with zero values and a null size.
                listener.onSizeSelected(false, 0, null, 0);
                break;
            case BUTTON_ACCEPT:
                // Document mode 3 also accepts zero units on modified cells
                if (areSizesAndColorsSelected() || documentMode == 3)
                    sendSizesAndColorsSelected();
                else
                    listener.onSizeSelected(false, 0, null, 0);
                break;
        }
    }

    /**
     * Linear search over the picker's sizes. Returns null when no size has that id, and that null
     * is passed on to the listener as is.
     */
    private ProductSize getProductSizeById(int productSizeId) {
        for (ProductSize productSize : sizeAndColorPicker.getProductSizes())
            if (productSize.productSizeId == productSizeId)
                return productSize;

        return null;
    }

    /**
     * Stops at the first cell with positive units. An empty color list gives false.
     */
    private boolean areSizesAndColorsSelected() {
        for (StockByColor stockByColor : sizeAndColorPicker.stockByColorList)
            for (StockBySize stockBySize : stockByColor.values)
                if (stockBySize.stock > 0)
                    return true;

        return false;
    }

    private void sendSizesAndColorsSelected() {
        if (!purchaseModeEnabled) {
            // Runs on a new thread, synchronized on the frame, so two Accept presses are processed
            // one after the other and not interleaved.
            new Thread(() -> {
                synchronized (this) {
                try {
                    sizeAndColorListener.onProcessingColorAndSizesMultiSelectionStarted();
                    // Save the real flags first, then force them. While each size is reported, the
                    // configuration allows free products and does not ask for units in inventory
                    // or transfer.
                    allowFreeProductsRealValue = configuration.getPosTypeConfiguration().allowFreeProducts;
                    askForUnitsInInventoryRealValue = configuration.getPosTypeConfiguration().askForUnitsInInventory;
                    askForUnitsInTransferRealValue = configuration.getPosTypeConfiguration().askForUnitsInTransfer;
                    configuration.getPosTypeConfiguration().allowFreeProducts = true;
                    configuration.getPosTypeConfiguration().askForUnitsInInventory = false;
                    configuration.getPosTypeConfiguration().askForUnitsInTransfer = false;
                    for (StockByColor stockByColor : sizeAndColorPicker.stockByColorList)
                        for (StockBySize stockBySize : stockByColor.values)
                            if (stockBySize.stock > 0 || (stockBySize.isModified && documentMode == 3))
                                listener.onSizeSelected(true, 0, getProductSizeById(stockBySize.productSizeId), stockBySize.stock);
                } finally {
                    // Runs even if a listener call throws, so the real flags come back and
                    // Finished is always reported.
                    configuration.getPosTypeConfiguration().allowFreeProducts = allowFreeProductsRealValue;
                    configuration.getPosTypeConfiguration().askForUnitsInInventory = askForUnitsInInventoryRealValue;
                    configuration.getPosTypeConfiguration().askForUnitsInTransfer = askForUnitsInTransferRealValue;
                    sizeAndColorListener.onProcessingColorAndSizesMultiSelectionFinished();
                }
                }
            }).start();
        } else {
            // Purchase mode runs on the calling thread and gathers every size into one result,
            // with no per-size callbacks.
            sizeAndColorListener.onProcessingColorAndSizesMultiSelectionStarted();
            List<ProductSelectionInfo> products = new ArrayList<>();
            List<ProductSizeSelectionInfo> productSizesSelection = new ArrayList<>();
            for (StockByColor stockByColor : sizeAndColorPicker.stockByColorList)
                for (StockBySize stockBySize : stockByColor.values)
                    if (stockBySize.stock > 0) {
                        ProductSizeSelectionInfo productSizeSelectionInfo = new ProductSizeSelectionInfo();
                        productSizeSelectionInfo.productId = product.productId;
                        productSizeSelectionInfo.productSizeId = stockBySize.productSizeId;
                        productSizeSelectionInfo.units = stockBySize.stock;
                        productSizeSelectionInfo.setName(stockBySize.sizeName);
                        productSizesSelection.add(productSizeSelectionInfo);
                    }
            // With nothing selected no result is sent, but Finished still fires to balance
            // Started.
            if (!productSizesSelection.isEmpty()) {
                ProductSelectionInfo productSelectionInfo = new ProductSelectionInfo();
                productSelectionInfo.productId = product.productId;
                productSelectionInfo.isSized = true;
                productSelectionInfo.setName(product.getName());
                productSelectionInfo.setProductReference(product.getReferenceAsString());
                productSelectionInfo.setSizes(productSizesSelection);
                products.add(productSelectionInfo);
                sizeAndColorListener.onMultipleSizesSelected(products);
            }
            sizeAndColorListener.onProcessingColorAndSizesMultiSelectionFinished();
        }
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void onGridItemSelected(Object item, Object subItem, int row, int column) {
        // Clearing first means a tap that matches no size leaves nothing selected, and later units
        // then change no entry.
        currentStockBySize = null;
        currentColumn = 0;
        currentStockByColor = null;
        StockByColor stockByColor = (StockByColor) subItem;
        if (stockByColor != null) {
            // The header maps the column to a size name. The cell is the first entry in that color
            // row with an equal name.
            String sizeName = gridHeader.getSizeByColumnId(column);
            if (sizeName != null) {
                for (StockBySize stockBySize : stockByColor.values) {
                    if (stockBySize.sizeName.equals(sizeName)) {
                        currentStockBySize = stockBySize;
                        currentStockByColor = stockByColor;
                        currentColumn = column;
                        break;
                    }
                }
            }
        }
        if (currentStockBySize != null) {
            // The current units are passed along with the size id, and the entered value comes
            // back through setUnits.
            sizeAndColorListener.onMustEnterUnitsForSizeAndColor(currentStockBySize.stock, currentStockBySize.productSizeId);
        }
    }

    @Override
    public void onProductColorSelected(ProductColor productColor) {
    }

    @Override
    public void onGridItemDeleted(Object item, int row) {
    }

    public void setUnits(KeyboardPopupResult result) {
        if (currentStockBySize != null) {
            // Marking the entry as modified is what lets mode 3 send it later, even at zero units.
            currentStockBySize.stock = result.doubleValue;
            currentStockBySize.isModified = true;
            stockGrid.changeStockUnits(currentStockBySize);
        }

        setValueToView(result.doubleValue);
    }

    private void setValueToView(double value) {
        // The row is found by reference identity with the selected color row. The cell is found by
        // an id equal to the stored column.
        for (StockGridRow row : stockGrid.getRows()) {
            if (row.getStockByColor() == currentStockByColor) {
                for (CustomViewerEdition editionCell : row.getEditions()) {
                    if (editionCell.getId() == currentColumn) {
                        editionCell.setValue(df.format(value));
                    }
                }
            }
        }
    }

}
