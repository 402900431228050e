/*
 * Builds a filter panel for a sale list: labelled combo boxes for series, number and, optionally,
 * table, whose clicks become requests to the owning SaleListActivity. The caller first sets the
 * activity and whether table filtering is on. It then calls one of the layout methods, which
 * create the combo boxes that the set and clear methods later use. Each filter keeps an empty flag
 * in step with its icon: a delete icon while a value is set, a zoom icon once cleared. comboClick
 * reads those flags to choose between opening input and clearing the filter. In vertical mode only
 * the number combo is built.
 */
package icg.android.saleList;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class NumberFilterPanel extends RelativeLayoutForm {

    private SaleListActivity activity;
    private FormComboBox comboNumber, comboSerie, comboTable;
    /**
     * Passed back to the activity by the number combo's click handling, both when opening the
     * numeric keyboard and when clearing the number filter.
     */
    private int numerFilterPanelId;

    /**
     * Control ids shared by addLabel, addComboBox and setComboBoxValue and matched in comboClick
     * to tell which combo was pressed.
     */
    final int COMBO_NUMBER = 1;
    final int LABEL_NUMBER = 2;

    final int COMBO_SERIE = 3;
    final int LABEL_SERIE = 4;

    final int COMBO_TABLE = 5;
    final int LABEL_TABLE = 6;

    /**
     * Every filter starts empty; only the set and clear methods below change these flags, and
     * comboClick decides from them whether an icon click clears or opens input.
     */
    private boolean isNumberEmpty;
    private boolean isSerieEmpty;
    private boolean isTableEmpty;

    /**
     * The layout methods read this flag when they build the controls, so it must be set before
     * they are called for the table combo to appear.
     */
    private boolean filterByTable;

    public boolean getShouldFilterByTable() {
        return filterByTable;
    }

    public NumberFilterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        isNumberEmpty = true;
        isSerieEmpty = true;
        isTableEmpty = true;
        filterByTable = false;
    }

    /**
     * orderId is kept as numerFilterPanelId and handed to the activity's number keyboard and clear
     * calls.
     */
    public void setActivity(SaleListActivity activity, int orderId) {
        this.activity = activity;
        numerFilterPanelId = orderId;
    }

    public void setFilterByTable(boolean filterByTable) {
        this.filterByTable = filterByTable;
    }

    public void setKioskLayout(Rect rect, boolean isVertical) {
        setVerticalLayout(rect, isVertical, ScreenHelper.getScaled(35), 15, 28, 24, ScreenHelper.getScaled(22));
        requestLayout();
    }

    public void setVerticalMobileLayout(Rect rect, boolean isVertical) {
        setVerticalLayout(rect, isVertical, ScreenHelper.getScaled(50), 35, 12, 5, ScreenHelper.getScaled(32));
        requestLayout();
    }

    /**
     * The label and combo positions here are fixed, unscaled values. With table filtering in the
     * non-vertical row, series sits at x 10 and is 250 wide, number sits at x 265 and is 125 wide,
     * and table sits at 265 + 125 + 5 = 395, also 125 wide.
     */
    public void setVerticalLayout(Rect rect, boolean isVertical, int fontOffset, int verticalOffset, int horizontalOffset, int buttonHorizontalOffset, int fontSize) {
        int margin = 10;
        int comboLabelY = 5;
        int comboY = 38;
        int defaultWidth = 250;

        int panelWidth = rect.width();
        int comboWidth;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

        // The layout params are null until the view has a parent; in that case the controls are
        // still added but the panel's margins and size are left unchanged.
        if (layoutParams != null) {
            layoutParams.setMargins(rect.left, rect.top, 0, 0);
            layoutParams.width = panelWidth;
            layoutParams.height = rect.height();
            setSize(rect.width(), rect.height());
        }

        if (!isVertical) {

            TextView lblSerie = addLabel(LABEL_SERIE, margin, comboLabelY, MsgCloud.getMessage("Series"), defaultWidth);
            lblSerie.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            comboSerie = addComboBox(COMBO_SERIE, margin, comboY, defaultWidth);
            comboSerie.setVerticalMode(fontOffset, verticalOffset, verticalOffset, horizontalOffset, buttonHorizontalOffset, fontSize);

            // Number and table share the width of one series combo when the table filter is shown.
            if (filterByTable) comboWidth = defaultWidth / 2;
            else comboWidth = defaultWidth;

            int numberX = margin + defaultWidth + 5;

            TextView lblNumber = addLabel(LABEL_NUMBER, numberX, comboLabelY, MsgCloud.getMessage("Number"), comboWidth);
            lblNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            comboNumber = addComboBox(COMBO_NUMBER, numberX, comboY, comboWidth);
            comboNumber.setVerticalMode(fontOffset, verticalOffset, verticalOffset, horizontalOffset, buttonHorizontalOffset, fontSize);

            if (filterByTable) {
                int tableX = numberX + comboWidth + 5;

                TextView lblTable = addLabel(LABEL_TABLE, tableX, comboLabelY, MsgCloud.getMessage("Table"), comboWidth);
                lblTable.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                comboTable = addComboBox(COMBO_TABLE, tableX, comboY, comboWidth);
                comboTable.setVerticalMode(fontOffset, verticalOffset, verticalOffset, horizontalOffset, buttonHorizontalOffset, fontSize);
            }
        } else {

            TextView lblNumber = addLabel(LABEL_NUMBER, margin, comboLabelY, MsgCloud.getMessage("ReceiptCardNumberReduced"), defaultWidth);
            lblNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            comboNumber = addComboBox(COMBO_NUMBER, margin, comboY, defaultWidth);
            comboNumber.setVerticalMode(fontOffset, verticalOffset, verticalOffset, horizontalOffset, buttonHorizontalOffset, fontSize);
        }
    }

    public void setLayout(boolean isVertical, boolean useDoubleHeader) {

        // In portrait the label text grows by 10 and the combos move down by 10.
        int yOffset = ScreenHelper.isHorizontal ? 0 : 10;
        int panelHeight = ScreenHelper.isHorizontal ? 75 : 85;
        int panelWidth, new_left;
        int lblTextSize = 20;
        int top = 60;
        int margin = 5;

        if (!isVertical) {

            if (ScreenHelper.isHorizontal) {
                switch (ScreenHelper.screenResolution) {
                    case RES4_3:
                        panelWidth = 242;
                        new_left = 5;//início do margem esquerda
                        break;
                    default:
                        panelWidth = 340;
                        new_left = 20;//início do margem esquerda
                }
            } else {
                // Portrait uses a taller panel for the double header, and the panel's top moves
                // from 60 to 90.
                panelHeight = useDoubleHeader ? 145 : 115;
                panelWidth = 496;
                new_left = 142;//início do margem esquerda
            }

            setMargins(ScreenHelper.getScaled(new_left), ScreenHelper.getScaled(useDoubleHeader ? 90 : top));
            setSize(ScreenHelper.getScaled(panelWidth), ScreenHelper.getScaled(panelHeight));

            // Example with panelWidth 340 and a table: series gets 340/2 - 7 = 163, number and
            // table each get 168/2 = 84, number starts at 168 and table at 163 + 84 + 5 + 5 = 257.
            // Without a table, series and number are each 168 wide, and number starts at 173.
            int halfWidth = (panelWidth / 2) - 2;

            if (filterByTable) {
                panelWidth = panelWidth / 2;
                panelWidth -= 7;
            } else
                panelWidth = halfWidth;

            //serie
            TextView lblSerie = addLabel(LABEL_SERIE, 0, 10, MsgCloud.getMessage("Series"), panelWidth);
            lblSerie.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(lblTextSize + yOffset));
            comboSerie = addComboBox(COMBO_SERIE, 0, 35 + yOffset, panelWidth);
            comboSerie.setOrientationMode();
            // Keeps the series width as the number's x offset, because panelWidth is then reused
            // for the number and table widths.
            int panelWidthNumber = panelWidth;

            //--- número ---
            if (filterByTable)
                panelWidth = halfWidth / 2;

            TextView lblNumber = addLabel(LABEL_NUMBER, panelWidthNumber + margin, 10, MsgCloud.getMessage("Number"), panelWidth);
            lblNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(lblTextSize + yOffset));
            comboNumber = addComboBox(COMBO_NUMBER, panelWidthNumber + margin, 35 + yOffset, panelWidth);
            comboNumber.setOrientationMode();

            //-- table ---
            if (filterByTable) {
                // The table column starts after the series width, the number width and one margin;
                // the extra margin is added below.
                int panelWidthTable = panelWidthNumber + panelWidth + margin;

                TextView lblTable = addLabel(LABEL_TABLE, panelWidthTable + margin, 10, MsgCloud.getMessage("Table"), panelWidth);
                lblTable.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(lblTextSize + yOffset));
                comboTable = addComboBox(COMBO_TABLE, panelWidthTable + margin, 35 + yOffset, panelWidth);
                comboTable.setOrientationMode();
            }

        } else {

            // In vertical mode there is a single number field, labelled with a different message
            // key, in a fixed-width panel whose position depends on screen orientation.
            if (ScreenHelper.isHorizontal) {
                panelWidth = 340;
                new_left = 20;//início do margem esquerda
                top = 135;
            } else {
                panelWidth = 230;
                new_left = 490;//início do margem esquerda
                top = 60;
            }

            setMargins(ScreenHelper.getScaled(new_left), ScreenHelper.getScaled(top));
            setSize(ScreenHelper.getScaled(panelWidth), ScreenHelper.getScaled(panelHeight));

            TextView lblNumber = addLabel(LABEL_NUMBER, 0, 10, MsgCloud.getMessage("ReceiptCardNumberReduced"), panelWidth);
            lblNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(lblTextSize + yOffset));
            comboNumber = addComboBox(COMBO_NUMBER, 0, 35 + yOffset, panelWidth);
        }
    }

    /**
     * Each combo exists only after a layout call has created it, and the table combo only when
     * table filtering was on, hence the null checks.
     */
    public void setComboWidth(int width) {
        if (comboSerie != null)
            comboSerie.setWidth(width);

        if (comboNumber != null)
            comboNumber.setWidth(width);

        if (comboTable != null)
            comboTable.setWidth(width);

        invalidate();
    }

    @Override
    protected void comboClick(int comboId, int imageId) {

        // Until setActivity has run, clicks on the combos do nothing.
        if (activity == null)
            return;

        switch (comboId) {
            case COMBO_NUMBER:
                // With a nonzero imageId, the empty flag decides: an empty filter opens the
                // numeric keyboard, a filled one asks the activity to clear it. A zero imageId
                // always opens the keyboard.
                if (imageId != 0) {
                    if (isNumberEmpty)
                        activity.showNumericKeyboard(numerFilterPanelId);
                    else
                        activity.clearFilterByNumber(numerFilterPanelId);
                } else {
                    activity.showNumericKeyboard(numerFilterPanelId);
                }

                break;
            case COMBO_SERIE:
                // Same pattern as the number combo, using the series keyboard and the series clear
                // call.
                if (imageId != 0) {
                    if (isSerieEmpty)
                        activity.showKeyboardForSerieInput();
                    else
                        activity.clearFilterBySerie();
                } else {
                    activity.showKeyboardForSerieInput();
                }
                break;
            case COMBO_TABLE:
                // Same pattern, using room and table selection and the table clear call.
                if (imageId != 0) {
                    if (isTableEmpty)
                        activity.showRoomTableSelection();
                    else
                        activity.clearFilterByTable();
                } else {
                    activity.showRoomTableSelection();
                }
                break;
        }
    }

    /**
     * The number is shown as its decimal text, for example 42 becomes "42". It needs comboNumber,
     * so a layout method must have run first.
     */
    public void setNumber(int number) {
        setComboBoxValue(COMBO_NUMBER, String.valueOf(number));
        isNumberEmpty = false;
        comboNumber.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
    }

    public void clearNumber() {
        setComboBoxValue(COMBO_NUMBER, "");
        isNumberEmpty = true;
        comboNumber.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
    }

    public void setSerie(String serie) {
        // A null or empty series is handled as a clear, so isSerieEmpty stays true and the zoom
        // icon is shown.
        if (serie == null || serie.isEmpty()) {
            clearSerie();
            return;
        }
        setComboBoxValue(COMBO_SERIE, serie);
        isSerieEmpty = false;
        comboSerie.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
    }

    public void clearSerie() {
        setComboBoxValue(COMBO_SERIE, "");
        isSerieEmpty = true;
        comboSerie.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
    }

    /**
     * There is no empty check here. It needs comboTable, which exists only if table filtering was
     * on when the layout was built.
     */
    public void setTable(String tableName) {
        setComboBoxValue(COMBO_TABLE, tableName);
        isTableEmpty = false;
        comboTable.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
    }

    /**
     * Leaves the table text blank and restores the zoom icon, so the next icon click in comboClick
     * opens table selection again.
     */
    public void clearTable() {
        setComboBoxValue(COMBO_TABLE, "");
        isTableEmpty = true;
        comboTable.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
    }
}
