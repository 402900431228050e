/*
 * Builds the screen for arranging a product's size and colour dimensions: a title label, two table
 * combos with new-value buttons, a DimensionGrid whose rows are colours and whose columns are
 * sizes, and arrow and delete buttons. setActivity must be called before any combo or button
 * click, since those handlers call the activity directly. Combo clicks and the new buttons are
 * passed to the activity, while the arrows and delete act on the grid itself. The grid reports
 * selection changes back through the listener callbacks, which show the up/down or left/right
 * arrows and the delete button to match the current selection.
 */
package icg.android.productDimension;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.productDimension.dimensionGrid.DimensionGrid;
import icg.android.productDimension.dimensionGrid.DimensionGridEventListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.DimensionValue;
import icg.tpv.entities.product.Product;

import java.util.List;

public class ProductDimensionFrame extends RelativeLayoutForm implements DimensionGridEventListener {

    /**
     * Control ids by which the form routes clicks and visibility calls; each must be distinct
     * within this frame.
     */
    private final int PRODUCT_NAME_LABEL = 100;

    private final int SIZES_COMBO = 101;
    private final int COLORS_COMBO = 102;
    private final int NEW_SIZE_BUTTON = 103;
    private final int NEW_COLOR_BUTTON = 104;
    private final int GRID = 105;
    private final int DELETE_BUTTON = 106;
    private final int DOWN_BUTTON = 107;
    private final int UP_BUTTON = 108;
    private final int LEFT_BUTTON = 109;
    private final int RIGHT_BUTTON = 110;

    private ProductDimensionActivity activity;
    private DimensionGrid dimensionGrid;

    public ProductDimensionFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        int lineTop = ScreenHelper.getScaled(50);
        // lineTop doubles as the side margin, so the title rule, the bottom rule and the delete
        // button all start 50 scaled units from the left edge, and both rules end the same
        // distance from the right.
        int lineStart = lineTop;
        int lineEnd = ScreenHelper.screenWidth - lineTop;

        // Starts empty; setProduct fills in the product name.
        addLabel(PRODUCT_NAME_LABEL, 50, 22, "", 700, FontType.BEBAS, 36, 0xFF70A965);
        addLineScaled(0, lineStart, ScreenHelper.getScaled(64), lineEnd, ScreenHelper.getScaled(64), 0xFF999999);

        //combos
        int comboTop = ScreenHelper.getScaled(75);
        int comboWidth = ScreenHelper.getScaled(300);
        int comboHeight = ScreenHelper.getScaled(45);
        int buttonWidth = ScreenHelper.getScaled(150);

        int comboLeft = ScreenHelper.getScaled(50);

        addLabelScaled(0, comboLeft, comboTop, MsgCloud.getMessage("SizeTable"), ScreenHelper.getScaled(270), FontType.SEGOE, ScreenHelper.getScaled(21), 0xFF000000);
        comboTop += ScreenHelper.getScaled(30);
        addComboBoxScaled(SIZES_COMBO, comboLeft, comboTop, comboWidth, true);
        // Each button sits 10 units right of its combo. In unscaled units the size combo is at 50,
        // its button at 360 (50 + 300 + 10), the colour label and combo at 540 (360 + 150 + 30)
        // and the colour button at 850.
        comboLeft += comboWidth + ScreenHelper.getScaled(10);
        addFlatButtonScaled(NEW_SIZE_BUTTON, comboLeft, comboTop, buttonWidth, comboHeight, MsgCloud.getMessage("NewSize"));

        // Reset so the colour label and combo sit at the same height as the size ones.
        comboTop = ScreenHelper.getScaled(75);
        comboLeft += buttonWidth + ScreenHelper.getScaled(30);
        addLabelScaled(0, comboLeft, comboTop, MsgCloud.getMessage("ColorTable"), ScreenHelper.getScaled(270), FontType.SEGOE, ScreenHelper.getScaled(21), 0xFF000000);
        comboTop += ScreenHelper.getScaled(30);
        addComboBoxScaled(COLORS_COMBO, comboLeft, comboTop, comboWidth, true);
        comboLeft += comboWidth + ScreenHelper.getScaled(10);
        addFlatButtonScaled(NEW_COLOR_BUTTON, comboLeft, comboTop, buttonWidth, comboHeight, MsgCloud.getMessage("NewColor"));


        //grid
        int gridLeft = ScreenHelper.getScaled(50);
        // comboTop still holds the combo row (75 + 30 = 105 unscaled), so the grid starts about
        // 165 from the top.
        int gridTop = comboTop + ScreenHelper.getScaled(60);

        // The frame registers as the grid's listener so the grid's selection callbacks below can
        // drive the arrow and delete buttons.
        dimensionGrid = new DimensionGrid(context, attrs);
        dimensionGrid.setListener(this);

        addCustomView(GRID, gridLeft, gridTop, dimensionGrid);
        // Width keeps the 50-unit margin on both sides; height is 440 scaled units.
        dimensionGrid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(100), ScreenHelper.getScaled(480 - 40));

        // The bottom rule sits 130 scaled units above the screen bottom, and the delete button
        // goes 15 below the rule.
        int buttonTop = ScreenHelper.screenHeight - ScreenHelper.getScaled(130);

        //buttons panel
        addLineScaled(0, lineStart, buttonTop, lineEnd, buttonTop, 0xFF999999);

        buttonTop += ScreenHelper.getScaled(15);

        addFlatButtonScaled(DELETE_BUTTON, lineStart, buttonTop, buttonWidth, comboHeight, MsgCloud.getMessage("Delete")).setRedStyle();

        // The arrows use fixed positions rather than positions relative to the grid: up and down
        // stack at x 4, y 210 and 270; left and right sit side by side at y 160, x 110 and 170
        // (all unscaled).
        int arrowsLeft = ScreenHelper.getScaled(4);
        buttonTop = ScreenHelper.getScaled(210);

        int imgSize = ScreenHelper.getScaled(50);
        addImageButtonScaled(UP_BUTTON, arrowsLeft, buttonTop, imgSize, imgSize, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_top_green));
        addImageButtonScaled(DOWN_BUTTON, arrowsLeft, buttonTop + ScreenHelper.getScaled(60), imgSize, imgSize, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_bottom_green));

        arrowsLeft = ScreenHelper.getScaled(100 + 10);
        buttonTop = ScreenHelper.getScaled(160);
        addImageButtonScaled(LEFT_BUTTON, arrowsLeft, buttonTop, imgSize, imgSize, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_left_green));
        addImageButtonScaled(RIGHT_BUTTON, arrowsLeft + ScreenHelper.getScaled(60), buttonTop, imgSize, imgSize, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_right_green));

        // All arrows and delete start hidden and are shown only once the grid reports a row or
        // column selection.
        setControlVisibility(UP_BUTTON, false);
        setControlVisibility(DOWN_BUTTON, false);
        setControlVisibility(LEFT_BUTTON, false);
        setControlVisibility(RIGHT_BUTTON, false);
        setControlVisibility(DELETE_BUTTON, false);
    }

    public void setActivity(ProductDimensionActivity productDimensionActivity) {
        this.activity = productDimensionActivity;
    }

    public DimensionGrid getDimensionGrid() {
        return dimensionGrid;
    }

    public void setProduct(Product product) {
        setLabelValue(PRODUCT_NAME_LABEL, product.getName());
    }

    @Override
    protected void comboClick(int controlId, int selectedIndex) {
        // A combo click only asks the activity to choose a table; the combo's text is set
        // separately through setSizeTableName or setColorTableName.
        if (controlId == SIZES_COMBO)
            activity.selectSizeTable();
        else if (controlId == COLORS_COMBO)
            activity.selectColorTable();
    }

    public void setSizeTableName(String sizeTableName, boolean isFixed) {
        setComboBoxValue(SIZES_COMBO, sizeTableName);

        // When isFixed is false, the combo's image is cleared and the combo is disabled; when it
        // is true, the combo is left as it was.
        if (!isFixed) {
            setComboBoxImage(SIZES_COMBO, null);
            setControlEnabled(SIZES_COMBO, false);
        }
    }

    public void setColorTableName(String colorTableName, boolean isFixed) {
        setComboBoxValue(COLORS_COMBO, colorTableName);

        if (!isFixed) {
            setComboBoxImage(COLORS_COMBO, null);
            setControlEnabled(COLORS_COMBO, false);
        }
    }

    /**
     * Colours map to grid rows and sizes to grid columns; these two methods pass a whole list,
     * while addColorToGrid and addSizeToGrid pass a single value.
     */
    public void updateGridColors(List<DimensionValue> colors) {
        dimensionGrid.setRows(colors);
    }

    public void updateGridSizes(List<DimensionValue> sizes) {
        dimensionGrid.setColumns(sizes);
    }

    public void addSizeToGrid(DimensionValue size) {
        dimensionGrid.addColumn(size);
    }

    public void addColorToGrid(DimensionValue color) {
        dimensionGrid.addRow(color);
    }

    @Override
    public void onGridRowSelected(Object selectedRow, DimensionValue value) {
        // A row selection offers only vertical moves plus delete, so the horizontal arrows are
        // hidden.
        setControlVisibility(LEFT_BUTTON, false);
        setControlVisibility(RIGHT_BUTTON, false);

        setControlVisibility(UP_BUTTON, true);
        setControlVisibility(DOWN_BUTTON, true);

        setControlVisibility(DELETE_BUTTON, true);
    }

    @Override
    public void onGridColumnSelected(Object selectedColumn, DimensionValue value) {
        // A column selection offers only horizontal moves plus delete, so the vertical arrows are
        // hidden.
        setControlVisibility(UP_BUTTON, false);
        setControlVisibility(DOWN_BUTTON, false);

        setControlVisibility(LEFT_BUTTON, true);
        setControlVisibility(RIGHT_BUTTON, true);

        setControlVisibility(DELETE_BUTTON, true);
    }

    @Override
    public void onGridSelectionRemoved(Object deselectedItem) {
        // With nothing selected, every arrow and delete are hidden again.
        setControlVisibility(LEFT_BUTTON, false);
        setControlVisibility(RIGHT_BUTTON, false);
        setControlVisibility(UP_BUTTON, false);
        setControlVisibility(DOWN_BUTTON, false);

        setControlVisibility(DELETE_BUTTON, false);
    }

    @Override
    protected void buttonClick(int controlId) {
        // Only one arrow pair is visible at a time, so each pair shares two grid calls: down and
        // right call moveUp, and up and left call moveDown. Delete acts on whatever the grid
        // currently has selected.
        switch (controlId) {
            case NEW_SIZE_BUTTON:
                activity.enterNewSize();
                break;
            case NEW_COLOR_BUTTON:
                activity.enterNewColor();
                break;
            case DOWN_BUTTON:
            case RIGHT_BUTTON:
                dimensionGrid.moveUp();
                break;
            case UP_BUTTON:
            case LEFT_BUTTON:
                dimensionGrid.moveDown();
                break;
            case DELETE_BUTTON:
                dimensionGrid.deleteSelected();
                break;
        }
    }
}
