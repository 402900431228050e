/*
 * Shows two labelled boxes side by side, each drawn with the same computed width, and maps a touch
 * to the box under it. Values are stored as strings and never null, since a null value becomes an
 * empty string. While showDataBoxes is false, draw paints nothing and touchUp reports nothing. The
 * layout in draw and the split in touchUp both depend on boxWidth, so a change to the margins must
 * change both.
 */
package icg.android.kioskApp;

import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;

/**
 * The customer's fiscal data on the receipt screen where an invoice needs them (Portugal): two
 * boxes, the fiscal id (area 2) and the name (area 3). A touch on a box reports its area, and the
 * kiosk opens the keyboard for it.
 */
public class KioskFiscalData extends SceneControl {

    /**
     * These area ids are what the listener receives and what setTextBoxValue and getTextBoxValue
     * take.
     */
    public static final int FISCAL_ID_AREA = 2;
    public static final int NAME_AREA = 3;

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont labelFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(16), 0xFF505050, Layout.Alignment.ALIGN_NORMAL, false);
    private final SceneTextFont valueFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(20), 0xFF323232, Layout.Alignment.ALIGN_NORMAL, false);

    private OnAreaClickListener listener;
    /**
     * Besides hiding the control, this flag stops drawing and touch reports.
     */
    private boolean showDataBoxes = false;
    private String fiscalIdLabel = "";
    private String fiscalIdValue = "";
    private String nameValue = "";

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    public void showDataBoxes(boolean show) {
        this.showDataBoxes = show;
        setVisible(show);
        invalidate();
    }

    /** The caption of the fiscal id as the country names it. */
    public void updateFiscalLabelByCountry(String countryIsoCode) {
        // Only the code "PRT" gives "NIF"; any other code, null included, gives the translated
        // caption, since equals is called on the literal.
        fiscalIdLabel = "PRT".equals(countryIsoCode) ? "NIF" : MsgCloud.getMessage("FiscalId");
        invalidate();
    }

    /** The value (or prompt) of a box: FISCAL_ID_AREA or NAME_AREA. */
    public void setTextBoxValue(int area, String value) {
        // An area other than the two constants changes no value but still triggers a redraw.
        if (area == FISCAL_ID_AREA)
            fiscalIdValue = value == null ? "" : value;
        else if (area == NAME_AREA)
            nameValue = value == null ? "" : value;
        invalidate();
    }

    /** The value of a box: FISCAL_ID_AREA or NAME_AREA. */
    public String getTextBoxValue(int area) {
        // An unknown area gives an empty string.
        return area == FISCAL_ID_AREA ? fiscalIdValue : area == NAME_AREA ? nameValue : "";
    }

    private int boxWidth() {
        // The two boxes share the width less 60 scaled: 20 on the left, 20 between them and 20 on
        // the right. For example, with a scale of 1 and a width of 1000, each box is 470 wide.
        return (getWidth() - ScreenHelper.getScaled(60)) / 2;
    }

    @Override
    protected void draw(Canvas canvas) {
        if (!showDataBoxes)
            return;
        int margin = ScreenHelper.getScaled(20);
        int width = boxWidth();
        drawBox(canvas, getLeft() + margin, fiscalIdLabel, fiscalIdValue, width);
        // The second box starts after the left margin, the first box and the gap.
        drawBox(canvas, getLeft() + 2 * margin + width, MsgCloud.getMessage("Name"), nameValue, width);
    }

    private void drawBox(Canvas canvas, int left, String label, String value, int width) {
        // The label is 22 high at 5 below the top, and the box runs from 24 below that down to 5
        // above the bottom.
        int top = getTop() + ScreenHelper.getScaled(5);
        drawHelper.drawText(canvas, label, left, top, width, ScreenHelper.getScaled(22), labelFont);
        drawHelper.drawRoundRect(canvas, left, top + ScreenHelper.getScaled(24), left + width, getBottom() - ScreenHelper.getScaled(5), 0xFFCCCCCC, 0xFFFFFFFF, ScreenHelper.getScaled(6));
        // The value is cut to one line that fits the box less its 10 scaled inner margin on each
        // side.
        drawHelper.drawText(canvas, drawHelper.formatText(value, 1, width - ScreenHelper.getScaled(20), valueFont), left + ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(32), width - ScreenHelper.getScaled(20), ScreenHelper.getScaled(30), valueFont);
    }

    @Override
    protected void touchUp(int x, int y) {
        // The touched state is read before super.touchUp runs, and a click counts only if the
        // press was on this control.
        boolean wasTouched = isTouched();
        super.touchUp(x, y);
        // The release must also fall inside the control's bounds.
        if (!wasTouched || !showDataBoxes || listener == null || !getBounds().contains(x, y))
            return;
        // The split lies in the middle of the 20 scaled gap. With a scale of 1, left 0 and box
        // width 470, the middle is 500: x 499 reports the fiscal id and x 500 the name.
        int middle = getLeft() + ScreenHelper.getScaled(30) + boxWidth();
        listener.onAreaClick(this, x < middle ? FISCAL_ID_AREA : NAME_AREA);
    }
}
