/*
 * Builds and drives the screen for editing the sizes, or formats, of one or more products. The
 * screen has a title, a reference-size combo with a clear button, a container checkbox, a size
 * grid with its header, and a bottom bar with a price-list combo and Add, Comment and Delete
 * buttons. setActivity must run before initialize, because initialize, initializeGrid and every
 * grid callback read the activity. After initialize, the first product's sizes and flags stand for
 * the whole selection, while the clear button and the container checkbox write to every product.
 * Grid events become activity calls that open the editor for the clicked column, applied to the
 * clicked size plus the current row selection.
 */
package icg.android.productFormatsEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Receives grid and header events as their listener, and receives control events through the
 * buttonClick, comboClick and checkChanged overrides.
 */
public class ProductFormatFrame extends RelativeLayoutForm implements OnProductSizeGridListener {

    /**
     * Null until setActivity runs, so any grid event or initialize call before that throws.
     */
    private ProductFormatEditorActivity activity;
    private String productName;
    /**
     * True only when the first product is both sized and sold by dosage. Set by initializeGrid, it
     * chooses the formats or sizes column set and changes what a click on column 1000 does.
     */
    private boolean productsAreSoldByDosage;
    /**
     * Control ids passed to the add methods and later used with getViewById, setControlVisibility
     * and the click callbacks, so each id must be distinct.
     */
    private final int LABEL_PRODUCT_NAME = 100;
    private final int GRID_HEADER = 101;
    private final int GRID = 102;
    private final int LABEL_OTHER_PRODUCTS = 103;
    private final int COMBO_PRICELIST = 106;
    private final int BUTTON_ADD = 120;
    private final int BUTTON_DELETE = 122;
    private final int BUTTON_COMMENT = 123;
    private final int LABEL_REFERENCE_SIZE = 111;
    private final int COMBO_REFERENCE_SIZE = 112;
    private final int BUTTON_CLEAR = 113;
    private final int CHECK_CONTAINER = 114;

    /**
     * True when initialize receives more than one product. It selects the column sets without bar
     * codes, and it skips setting productName, which then keeps its previous value (null on first
     * use).
     */
    private boolean isEditingMultipleProducts = false;
    /**
     * Measuring family passed to selectFormatForProductSize in dosage mode. It is copied from the
     * first product and reset to 1 by the clear button.
     */
    private int currentMeasuringFamillyId = 1;
    /**
     * Chooses which popup the reference-size combo opens.
     */
    private boolean useSizetables = false;
    /**
     * Recomputed in initializeGrid from the first size. When true, it keeps the reference combo,
     * Add, Comment, Clear and Delete hidden.
     */
    private boolean isBilledByTime = false;

    /**
     * Holds the caller's list itself rather than a copy, so the clear button and the checkbox
     * modify the caller's Product objects.
     */
    private List<Product> products = new ArrayList<>();

    private final ProductSizeGridHeader gridHeader;
    private final ProductSizeGrid grid;

    public ProductFormatFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Three text sizes for the title, the secondary texts and the control captions. Portrait
        // uses the larger values.
        int scaledTextSize1, scaledTextSize2, scaledTextSize3;

        if (!ScreenHelper.isHorizontal) {
            scaledTextSize1 = 38;
            scaledTextSize2 = 26;
            scaledTextSize3 = 30;
        } else {
            scaledTextSize1 = 34;
            scaledTextSize2 = 19;
            scaledTextSize3 = 21;
        }

        addLabel(LABEL_PRODUCT_NAME, 30, 10, "", 950, FontType.BEBAS, scaledTextSize1, 0xFF70A965);
        TextView labelOtherProducts = addLabel(LABEL_OTHER_PRODUCTS, 30, 45, "", ScreenHelper.isHorizontal ? 460 : 330, FontType.SEGOE, scaledTextSize2, 0xFF555555);

        // posx is reused for each column of controls in turn. Landscape puts the reference block
        // at 500 and portrait at 350.
        int posx = ScreenHelper.isHorizontal ? 500 : 350;
        addLabel(LABEL_REFERENCE_SIZE, posx, 10, MsgCloud.getMessage("ReferenceFormat"), 250, FontType.DROID, scaledTextSize3, 0xFF888888);
        FormComboBox formatCombo = addComboBox(COMBO_REFERENCE_SIZE, posx, ScreenHelper.isHorizontal ? 35 : 45, 210);
        formatCombo.setImage(null);
        // The clear button sits just right of the combo, at 710 in landscape, where the combo
        // starts at 500 and is 210 wide.
        addImageButton(BUTTON_CLEAR, ScreenHelper.isHorizontal ? 710 : 560, ScreenHelper.isHorizontal ? 41 : 50, 30, 25, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));

        posx = ScreenHelper.isHorizontal ? 750 : 350;
        // In portrait the checkbox drops below the header row (posy 65 instead of 10), and the
        // grid header, line and grid below are all offset from posy.
        int posy = ScreenHelper.isHorizontal ? 10 : 65;
        addCheckBox(CHECK_CONTAINER, posx, posy + 25, MsgCloud.getMessage("RegisterContainerChange"), 450, scaledTextSize3);
        // The checkbox is created hidden.
        setControlVisibility(CHECK_CONTAINER, false);

        //GRID + Footer
        gridHeader = new ProductSizeGridHeader(context, attrs);
        gridHeader.setSizeName(MsgCloud.getMessage("Format"));
        gridHeader.setOnProductSizeGridListener(this);

        addCustomView(GRID_HEADER, 10, posy + 90, gridHeader);
        // Sized in pixels with getScaled, while addCustomView positions use layout units.
        gridHeader.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(2), ScreenHelper.getScaled(37));


        // Converts the pixel screen size into layout units, so the separator lines and bottom bar
        // fit the real screen. For example, 1920 pixels at scale 1.5 gives a width of 1280.
        int width = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale());
        int height = (int) (ScreenHelper.screenHeight / ScreenHelper.getScale());

        addLine(0, 30, posy + 125, width - 30, posy + 125, 0xFF999999);

        // Assigns a static field on ProductSizeGridColumn before the grid is built. Other
        // resolutions keep whatever value the field already holds.
        switch (ScreenHelper.screenResolution) {
        case RES4_3:
            ProductSizeGridColumn.SIZE_NAME_WIDTH = 190;
            break;
        case RES16_9:
            ProductSizeGridColumn.SIZE_NAME_WIDTH = 300;
            break;
        default:
            break;
        }


        grid = new ProductSizeGrid(context, attrs);

        if (ScreenHelper.isHorizontal) {
            // Row drag and drop is enabled only in landscape.
            grid.setAllowDragDropLines(true);
        }

        grid.setOnProductSizeGridListener(this);

        addCustomView(GRID, 10, posy + 136, grid);
        // The grid fills the width less 20 scaled units and leaves 300 scaled units of height for
        // the header area and the bottom bar.
        grid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.screenHeight - ScreenHelper.getScaled(300));

        //bottom area
        addLine(0, 30, height - 130, width - 30, height - 129, 0xFF999999);

        // The bottom bar starts 118 units above the bottom, just under the separator at height -
        // 130.
        posy = height - 118;
        int buttonWidth = ScreenHelper.isHorizontal ? 160 : 220;
        posx = ScreenHelper.isHorizontal ? 350 : 328;

        int labelFormatListWidth = ScreenHelper.isHorizontal ? 250 : 280;
        FormComboBox priceList = addComboBox(COMBO_PRICELIST, 30, posy, labelFormatListWidth);

        if (!ScreenHelper.isHorizontal) {
            priceList.setTextSize(scaledTextSize2);
        }

        // The buttons sit in one row, buttonWidth plus 10 apart. In landscape, with posx 350 and
        // width 160, Add is at 350, Comment at 520 and Delete at 690.
        FlatButton flatButtonAdd = addFlatButton(BUTTON_ADD, posx, posy, buttonWidth, 45, MsgCloud.getMessage("AddFormats"));
        flatButtonAdd.setSetupMarkedStyle();
        addFlatButton(BUTTON_COMMENT, posx + buttonWidth + 10, posy, buttonWidth, 45, MsgCloud.getMessage("Comment"));
        FlatButton flatButtonDelete = addFlatButton(BUTTON_DELETE, posx + buttonWidth * 2 + 20, posy, buttonWidth, 45, MsgCloud.getMessage("Delete"));
        flatButtonDelete.setRedStyle();
        // Delete stays hidden until the row selection handlers show it.
        setControlVisibility(BUTTON_DELETE, false);


        // Links the grid to its header.
        grid.setHeader(gridHeader);

        if (!ScreenHelper.isHorizontal) {
            labelOtherProducts.setHeight(ScreenHelper.getScaled(100));

            gridHeader.setVerticalMode();
            gridHeader.setPaintBackground(true);

            grid.setVerticalMode();

            // In portrait the price-list combo grows 7 scaled units past its measured height.
            priceList.setHeight(priceList.getMeasuredHeight() + ScreenHelper.getScaled(7));

            flatButtonAdd.setTextSize(scaledTextSize3);
            flatButtonDelete.setTextSize(scaledTextSize3);
        }
    }

    /**
     * Copies the license flags and the sorter into the grid. This must precede initialize, which
     * also reads activity.configuration.
     */
    public void setActivity(ProductFormatEditorActivity activity) {
        this.activity = activity;

        grid.isRetail = activity.configuration.isRetailLicense();
        grid.isHairDresser = activity.configuration.isHairDresserLicense();
        grid.setSorter(this.activity.getSorter());
    }

    public void paintDosageColumn(List<Integer> orphanIndices) {
        grid.paintDosageColumn(orphanIndices);
    }

    /**
     * Only true changes the header, label and Add captions; false leaves them unchanged. A later
     * initializeGrid on a product not sold by dosage overwrites the label caption again.
     */
    public void setUseSizeTables(boolean useSizeTables) {
        this.useSizetables = useSizeTables;

        if (useSizeTables) {
            gridHeader.setSizeName(MsgCloud.getMessage("Size"));
            ((TextView) getViewById(LABEL_REFERENCE_SIZE)).setText(MsgCloud.getMessage("SizeTable"));
            ((FlatButton) getViewById(BUTTON_ADD)).setCaption(MsgCloud.getMessage("NewSize"));
        }
    }

    /**
     * A null or empty list returns before any state changes. Otherwise the first product supplies
     * the sizes, the reference size and the grid contents, and a sold size may be opened for
     * editing according to priceFilter.
     */
    public void initialize(List<Product> products, PriceList priceList, int priceFilter, boolean isDosageActivated) {
        if (products == null || products.isEmpty())
            return;

        this.products = products;
        isEditingMultipleProducts = products.size() > 1;

        if (!isEditingMultipleProducts) {
            productName = products.get(0).getName();
        }

        initializeGrid();
        grid.isSoldByWeight = isDosageActivated;
        grid.isBilledByTime = isBilledByTime;

        gridHeader.isSoldByWeight = isDosageActivated;
        gridHeader.isRetail = this.activity.configuration.isRetailLicense();
        gridHeader.isHairDresser = this.activity.configuration.isHairDresserLicense();
        gridHeader.isBilledByTime = isBilledByTime;

        if (products.size() > 1) {
            // The title shows the count followed by the "Products" message.
            setLabelValue(LABEL_PRODUCT_NAME, String.valueOf(products.size()) + " " + MsgCloud.getMessage("Products"));

            StringBuilder productNames = new StringBuilder();

            // Every name except the first element is preceded by " , ", so products A, B and C
            // give "A , B , C".
            for (Product product : products) {
                if (product != products.get(0)) {
                    productNames.append(" , ");
                }

                productNames.append(product.getName());
            }
            setLabelValue(LABEL_OTHER_PRODUCTS, productNames.toString());
        } else {
            setLabelValue(LABEL_PRODUCT_NAME, products.get(0).getName());
            setLabelValue(LABEL_OTHER_PRODUCTS, "");
        }

        // Clear is hidden first, and shown again only if the first product has a reference size
        // and is not billed by time.
        setControlVisibility(BUTTON_CLEAR, false);

        // Only the first reference size found is shown in the combo.
        for (ProductSize size : products.get(0).getSizes()) {
            if (size.isCostStockReference) {
                setComboBoxValue(COMBO_REFERENCE_SIZE, size.getName());
                setControlVisibility(BUTTON_CLEAR, !isBilledByTime);
                currentMeasuringFamillyId = products.get(0).measuringFamilyId;
                break;
            }
        }

        // Checked only when every product is in a container; one product that is not unchecks it.
        boolean allInContainer = true;

        for (Product product : products) {
            if (!product.isInContainer) {
                allInContainer = false;
                break;
            }
        }
        setCheckBoxValue(CHECK_CONTAINER, allInContainer);

        if (products.get(0).getSizes() != null)
            grid.setProductSizes(products.get(0).getSizes());

        // priceList must be non-null here.
        setComboBoxValue(COMBO_PRICELIST, priceList.getName());
        gridHeader.clear();

        // Start editing the first sold size in the column matching the price filter
        for (ProductSize size : products.get(0).getSizes()) {
            // Only the first sold size is considered. Any priceFilter other than the four listed
            // returns without editing, and with no sold size nothing is opened. For example,
            // priceFilter 200 puts that size's cell in column 1200 into edition and opens the cost
            // input.
            if (size.isSold) {
                List<ProductSize> selectedSizes = new ArrayList<>();
                selectedSizes.add(size);

                switch (priceFilter) {
                case 102:
                    grid.setCellInEdition(size, 1002);
                    activity.showPriceInput(selectedSizes);
                    return;
                case 200:
                    grid.setCellInEdition(size, 1200);
                    activity.showCostInput(selectedSizes);
                    return;
                case 201:
                    grid.setCellInEdition(size, 1201);
                    activity.showMarginInput(selectedSizes);
                    return;
                case 202:
                    grid.setCellInEdition(size, 1202);
                    activity.showMarginPercentageInput(selectedSizes);
                    return;
                default:
                    return;
                }
            }
        }
    }

    public void setReferenceSizeVisible(boolean visible) {
        setControlVisibility(LABEL_REFERENCE_SIZE, visible);
        setControlVisibility(COMBO_REFERENCE_SIZE, visible);
    }

    public void setAddFormatButtonVisible(boolean visible) {
        setControlVisibility(BUTTON_ADD, visible);
    }

    public void setCommentButtonVisible(boolean visible) {
        setControlVisibility(BUTTON_COMMENT, visible);
    }

    public void showContainerChange(boolean visible) {
    }

    @Override
    protected void buttonClick(int buttonId) {
        switch (buttonId) {
            case BUTTON_ADD:
                // Row selection is cleared before the add frame opens.
                grid.setAllRowSelection(false);
                activity.showAddFormatsFrame();
                break;
            case BUTTON_DELETE:
                // The selection is read before Delete is hidden and handed to the activity.
                List<ProductSize> selectedSizes = grid.getSelectedSizes();
                setControlVisibility(BUTTON_DELETE, false);
                activity.deleteSizes(selectedSizes);
                break;
            case BUTTON_COMMENT:
                activity.newComment();
                break;
            case BUTTON_CLEAR:
                //Unselect reference format
                for (Product product : products) {
                    // isSized is recomputed from the size count: one size gives false, two or more
                    // give true.
                    product.isSized = product.getSizes().size() > 1;
                    product.isSoldByDosage = false;
                    product.measuringFamilyId = 1;
                    product.measuringUnitId = 1;
                    product.setModified(true);

                    for (ProductSize size : product.getSizes()) {
                        size.isCostStockReference = false;
                        size.isSold = true;
                        size.isPurchased = true;
                        size.setModified(true);
                    }
                }
                // Grid and header are rebuilt after the product flags change. With dosage now
                // false, initializeGrid picks the sizes column set.
                currentMeasuringFamillyId = 1;
                activity.setProductNotSoldByDosage();
                // An empty name blanks the combo and hides the clear button.
                updateReferenceSizeName("");
                initializeGrid();
                showContainerChange(false);
                grid.paintAllRowsAsOK();
                break;
        }
    }

    /**
     * A null record is ignored.
     */
    public void editNextRecord(ProductSize recordToEdit, int column) {
        if (recordToEdit != null) {

            grid.editNextRecord(recordToEdit, column);
        }
    }

    @Override
    protected void comboClick(int comboId, int selectedIndex) {
        switch (comboId) {
            case COMBO_REFERENCE_SIZE:
                // Size tables use their own selection popup
                if(useSizetables)
                    activity.showSelectSizePopup();
                else
                    activity.showReferenceFormatSelection();
                break;
            case COMBO_PRICELIST:
                activity.showPriceListPopup();
                break;
        }
    }

    /**
     * Requires initialize to have stored a non-empty list, because it reads products.get(0). It is
     * called from initialize and from the clear button.
     */
    public void initializeGrid() {
        productsAreSoldByDosage = (products.get(0).isSized && products.get(0).isSoldByDosage);
        currentMeasuringFamillyId = products.get(0).measuringFamilyId;

        // A first size whose timeBillingType is not 0 marks the product as billed by time. No
        // sizes means not billed by time.
        if (products.get(0).getSizes() != null && !products.get(0).getSizes().isEmpty())
            isBilledByTime = products.get(0).getSizes().get(0).timeBillingType != 0;
        else
            isBilledByTime = false;

        setReferenceSizeVisible(!isBilledByTime);
        setAddFormatButtonVisible(!isBilledByTime);

        // Dosage products get the formats columns and no Comment button. Editing several products
        // drops the bar-code column.
        if (productsAreSoldByDosage) {
            setCommentButtonVisible(false);

            if (!isEditingMultipleProducts) {
                grid.setColumnsView(ColumnsView.formats);
                gridHeader.setColumnsView(ColumnsView.formats);
            } else {
                grid.setColumnsView(ColumnsView.formatsWithoutBarCode);
                gridHeader.setColumnsView(ColumnsView.formatsWithoutBarCode);
            }
        } else {
            setCommentButtonVisible(!isBilledByTime);

            String sAssociateSize = MsgCloud.getMessage("ReferenceFormat");

            // Retail and hairdresser licenses use the size-table caption for the reference label.
            if (activity.getConfiguration().isRetailLicense() || (activity.getConfiguration().isHairDresserLicense())) {
                sAssociateSize = MsgCloud.getMessage("AssociateSizeTable");
            }

            ((TextView) this.getViewById(LABEL_REFERENCE_SIZE)).setText(sAssociateSize);

            if (!isEditingMultipleProducts) {
                grid.setColumnsView(ColumnsView.sizes);
                gridHeader.setColumnsView(ColumnsView.sizes);
            } else {
                grid.setColumnsView(ColumnsView.sizesWithoutBarCode);
                gridHeader.setColumnsView(ColumnsView.sizesWithoutBarCode);
            }
        }
    }

    /**
     * Redraws the existing rows, whereas reloadGrid replaces them with a new size list.
     */
    public void refreshGrid() {
        grid.refresh();
    }

    public void reloadGrid(List<ProductSize> productSizes) {
        grid.setProductSizes(productSizes);
    }

    /**
     * Open popups are hidden before selection changes. Delete is shown only when something is
     * selected, no selected size is the reference size, and the product is not billed by time.
     */
    @Override
    public void onAllRowSelect(boolean isSelected) {
        activity.hidePopups();
        grid.setAllRowSelection(isSelected);

        // Reference size selected cannot be deleted
        if(!isCostStockReferenceFormatSelected())
            setControlVisibility(BUTTON_DELETE, !grid.getSelectedSizes().isEmpty() && !isBilledByTime);
        else
            setControlVisibility(BUTTON_DELETE, false);
    }

    /**
     * The current edition is checked before a new editor opens. The clicked size is added to the
     * selection if it is missing, so the editor covers it even when its row is not selected.
     */
    @Override
    public void onProductSizeGridCellSelected(ProductSize selectedProductSize, int column, boolean ctrlPressed) {
        activity.checkCurrentEdition();
        List<ProductSize> sizes = grid.getSelectedSizes();

        if (!sizes.contains(selectedProductSize))
            sizes.add(selectedProductSize);

        switch (column) {
            case 1000:
                // Clicking column 1000 on the reference size does nothing.
                if (!selectedProductSize.isCostStockReference) {
                    if (!productsAreSoldByDosage) {
                        activity.renameFormat(selectedProductSize);
                    } else {
                        activity.selectFormatForProductSize(selectedProductSize, currentMeasuringFamillyId);
                    }
                }
                break;
            case 1001:
                // Uses the activity's dosage flag rather than productsAreSoldByDosage. It passes
                // family 0 when the product is not sold by dosage.
                if (!activity.isSoldByDosage()) {
                    activity.selectFormatForProductSize(selectedProductSize, 0);
                } else {
                    activity.selectFormatForProductSize(selectedProductSize, currentMeasuringFamillyId);
                }
                break;
            case 1103:
                // productName is only set for a single product.
                activity.showBarCodesFrame(selectedProductSize, productName);
                break;
            case 1002:
                activity.showPriceInput(sizes);
                break;
            case 1200:
                activity.showCostInput(sizes);
                break;
            case 1201:
                activity.showMarginInput(sizes);
                break;
            case 1202:
                activity.showMarginPercentageInput(sizes);
                break;
            case 1203:
                activity.showDiscountInput(sizes);
                break;
        }
    }

    public void unselectEditions() {
        grid.unSelectEditions();
    }

    /**
     * The container checkbox writes its value to every product and marks each one modified.
     */
    @Override
    protected void checkChanged(int checkId, boolean value) {
        if (checkId == CHECK_CONTAINER) {
            for (Product product : products) {
                product.isInContainer = value;
                product.setModified(true);
            }
        }
    }

    /**
     * The clicked size joins the selection, and ctrlPressed is forwarded unchanged. Column 1704
     * sets sold and 1705 sets purchased; other columns are ignored.
     */
    @Override
    public void onProductSizeGridCheckChanged(ProductSize selectedProductSize, int column, boolean ctrlPressed) {
        List<ProductSize> sizes = grid.getSelectedSizes();

        if (!sizes.contains(selectedProductSize))
            sizes.add(selectedProductSize);

        switch (column) {
            case 1704:
                activity.setIsSold(sizes, ctrlPressed);
                break;
            case 1705:
                activity.setIsPurchased(sizes, ctrlPressed);
                break;
        }
    }

    @Override
    public void onProductSizeGridRowSelectionChanged(ProductSize selectedProductSize, boolean ctrlPressed) {
        // Any keyboard popup and cell edition is closed when the row selection changes.
        activity.hideKeyboardPopup();
        grid.unSelectEditions();

        // The header's select-all box mirrors the grid: all rows selected checks it, none unchecks
        // it, and a partial selection shows the unknown state.
        if (grid.areAllRowsSelected()) {
            gridHeader.setRowSelectionChecked();
        } else if (grid.areNoneRowsSelected()) {
            gridHeader.setRowSelectionUnchecked();
        } else {
            gridHeader.setRowSelectionUnknown();
        }

        // Reference size selected cannot be deleted
        if(!isCostStockReferenceFormatSelected())
            setControlVisibility(BUTTON_DELETE, !grid.areNoneRowsSelected() && !isBilledByTime);
        else
            setControlVisibility(BUTTON_DELETE, false);
    }

    /**
     * referenceSizeName must be non-null, since isEmpty is called on it. An empty name hides
     * Clear; a non-empty one shows it unless the product is billed by time.
     */
    public void updateReferenceSizeName(String referenceSizeName) {
        setComboBoxValue(COMBO_REFERENCE_SIZE, referenceSizeName);
        setControlVisibility(BUTTON_CLEAR, !referenceSizeName.isEmpty() && !isBilledByTime);
    }

    // Reference size selected cannot be deleted
    private boolean isCostStockReferenceFormatSelected(){
        // Scans the current selection and stops at the first reference size. An empty selection
        // returns false.
        List<ProductSize> selectedSizes = grid.getSelectedSizes();

        for(ProductSize selectedSize: selectedSizes){
            if(selectedSize.isCostStockReference)
                return true;
        }
        return false;
    }
}
