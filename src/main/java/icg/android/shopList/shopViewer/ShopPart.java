package icg.android.shopList.shopViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerField;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerResources;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A part of the shop viewer made of rows, each a caption with its value box or check, some with
 * a button that clears the value. Touching a value reports its record type to the viewer with
 * the part's section (getHeaderType); the button reports a removal. Information rows (negative
 * record type) are not touchable. Subclasses add their rows and fill their values from the data
 * in refreshValues, which runs before every drawing.
 */
public abstract class ShopPart extends ViewerPart {

    protected static final int LEFT = ScreenHelper.getScaled(30);
    protected static final int VALUE_LEFT = ScreenHelper.getScaled(340);
    protected static final int VALUE_WIDTH = ScreenHelper.getScaled(280);
    protected static final int ROW_HEIGHT = ScreenHelper.getScaled(45);
    protected static final int FIRST_ROW = ScreenHelper.getScaled(35);
    protected static final int BOTTOM_MARGIN = ScreenHelper.getScaled(15);

    private static final DecimalFormat PERCENTAGE_FORMAT = new DecimalFormat("0.##");

    protected ShopViewer shopViewer;
    protected final List<ViewerField> fields = new ArrayList<>();
    private int infoRowCount = 0;

    public ShopPart(Context context) {
        super(context);
    }

    /** A part the viewer adds with its own layout parameters (getLayoutParams). */
    public ShopPart(ShopViewer shopViewer, int id) {
        this(shopViewer.getContext());
        this.shopViewer = shopViewer;
        setId(id);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getViewHeight()));
    }

    public void setShopViewer(ShopViewer shopViewer) {
        this.shopViewer = shopViewer;
    }

    /** The section the rows of the part belong to. */
    protected abstract ShopHeaderType getHeaderType();

    /** Fills the values of the rows from the data. */
    protected abstract void refreshValues();

    /** Whether the row is shown; every row is unless a subclass hides it. */
    protected boolean isVisible(ViewerField field) {
        return true;
    }

    /** The height the visible rows need. */
    public int getViewHeight() {
        int rows = 0;
        for (ViewerField field : fields)
            if (isVisible(field))
                rows++;
        return FIRST_ROW + Math.max(1, rows) * ROW_HEIGHT - ROW_HEIGHT / 2 + BOTTOM_MARGIN;
    }

    /** Makes the part as tall as its rows, after they are added or some are hidden. */
    protected void fitHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getViewHeight()));
        else {
            params.height = getViewHeight();
            setLayoutParams(params);
        }
    }

    /** A row with a value box; touching it reports the record type. */
    protected ViewerField addValueRow(int recordType, String caption) {
        ViewerField field = new ViewerField(recordType, caption, LEFT, VALUE_LEFT, 0, VALUE_WIDTH);
        fields.add(field);
        return field;
    }

    /** A row with a value box and a button that clears the value. */
    protected ViewerField addRemovableRow(int recordType, String caption) {
        ViewerField field = addValueRow(recordType, caption);
        field.buttonImage = resources.getBitmap(ViewerResources.BitmapType.delete);
        return field;
    }

    /** A row with a check (a yes/no value); touching it reports the record type. */
    protected ViewerField addCheckRow(int recordType, String caption) {
        ViewerField field = new ViewerField(recordType, caption, LEFT, VALUE_LEFT, 0, 0);
        field.hasCheck = true;
        field.setPxCheck(VALUE_LEFT);
        fields.add(field);
        return field;
    }

    /** A row that only shows a value. */
    protected ViewerField addInfoRow(String caption) {
        infoRowCount++;
        ViewerField field = addValueRow(-infoRowCount, caption);
        field.isEnabled = false;
        return field;
    }

    protected static String text(String value) {
        return value == null ? "" : value;
    }

    protected static String amount(BigDecimal value) {
        return value == null ? "" : DecimalUtils.getAmountAsString(value, 2);
    }

    protected static String percentage(double value) {
        return PERCENTAGE_FORMAT.format(value) + " %";
    }

    protected static String percentage(BigDecimal value) {
        return value == null ? "" : PERCENTAGE_FORMAT.format(value) + " %";
    }

    /** The distance between rows; ROW_HEIGHT unless a part fits its rows in its height. */
    protected int getRowHeight() {
        return ROW_HEIGHT;
    }

    /**
     * The distance that fits the visible rows in the height the viewer gave the part (never more
     * than ROW_HEIGHT nor less than a value box).
     */
    protected int fitRowHeight() {
        int rows = 0;
        for (ViewerField field : fields)
            if (isVisible(field))
                rows++;
        if (rows == 0 || getHeight() <= 0)
            return ROW_HEIGHT;
        int available = (getHeight() - FIRST_ROW - BOTTOM_MARGIN) / rows + ROW_HEIGHT / (2 * rows);
        return Math.max(ScreenHelper.getScaled(33), Math.min(ROW_HEIGHT, available));
    }

    private void layoutFields() {
        int index = 0;
        int rowHeight = getRowHeight();
        for (ViewerField field : fields) {
            if (!isVisible(field))
                continue;
            field.setPy(FIRST_ROW + index * rowHeight);
            index++;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        refreshValues();
        layoutFields();
        for (ViewerField field : fields) {
            if (!isVisible(field))
                continue;
            drawEditLabel(canvas, field.pxLabel, field.py, field.caption, true);
            if (field.hasCheck)
                drawCheck(canvas, field.pxCheck, field.pyCheck, field.booleanValue);
            else
                drawEdit(canvas, field);
        }
    }

    @Override
    protected void touchDown(int x, int y) {
        for (ViewerField field : fields) {
            if (!isVisible(field) || field.fieldType < 0)
                continue;
            field.isButtonPressed = field.buttonImage != null && field.testButtonHit(x, y);
            field.isCheckPressed = field.hasCheck && field.testCheckHit(x, y);
            field.isPressed = !field.isButtonPressed && !field.hasCheck && field.testHit(x, y);
        }
    }

    @Override
    protected void touchUp(int x, int y) {
        for (ViewerField field : fields) {
            if (!isVisible(field) || field.fieldType < 0 || shopViewer == null)
                continue;
            if (field.isButtonPressed && field.buttonImage != null && field.testButtonHit(x, y)) {
                shopViewer.sendRemoveButtonClick(getHeaderType(), field.fieldType);
                break;
            }
            if ((field.isPressed && field.testHit(x, y)) || (field.isCheckPressed && field.testCheckHit(x, y))) {
                shopViewer.sendEditRecordClick(getHeaderType(), field.fieldType);
                break;
            }
        }
        touchCancel();
    }

    @Override
    protected void touchCancel() {
        for (ViewerField field : fields) {
            field.isPressed = false;
            field.isButtonPressed = false;
            field.isCheckPressed = false;
        }
    }
}
