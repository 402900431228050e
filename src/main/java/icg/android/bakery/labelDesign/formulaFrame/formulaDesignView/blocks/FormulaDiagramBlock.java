/*
 * Draws the decision symbol for a conditional formula over the whole area it is given, with a
 * localized upper-case YES strip in the top-right quarter-width band and NO in the bottom one. The
 * symbol and labels are laid out from setLayout's rectangle and shifted by the scroll offset when
 * drawn. The block ignores touches and gives no popup position.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.formulas.FormulaMember;

public class FormulaDiagramBlock extends FormulaBlock {

    private final Rect scrolledBounds = new Rect();
    private final Rect diagramBounds = new Rect();
    private final Rect yesBounds = new Rect();
    private final Rect noBounds = new Rect();

    private int totalWidth = 0;

    /**
     * Both label strips start at the horizontal centre and are scale(15) pixels tall, one at the
     * top edge and one at the bottom edge. It returns 0 instead of a next vertical position, and
     * totalWidth is simply the given width.
     */
    @Override
    public int setLayout(Rect boundsToSet) {
        diagramBounds.set(boundsToSet);
        yesBounds.set(boundsToSet.centerX(), boundsToSet.top, boundsToSet.right, boundsToSet.top + ScreenHelper.scale(15));
        noBounds.set(boundsToSet.centerX(), boundsToSet.bottom - ScreenHelper.scale(15), boundsToSet.right, boundsToSet.bottom);

        totalWidth = boundsToSet.width();
        return 0;
    }

    @Override
    public void draw(Canvas canvas, int scrollX, int scrollY) {

        scrolledBounds.set(diagramBounds);
        scrolledBounds.offset(scrollX, scrollY);
        drawConditionalSymbol(canvas, scrolledBounds.left, scrolledBounds.top, scrolledBounds.width(), scrolledBounds.height());

        scrolledBounds.set(yesBounds);
        scrolledBounds.offset(scrollX, scrollY);
        drawText(canvas, MsgCloud.getMessage("Yes").toUpperCase(), scrolledBounds, Layout.Alignment.ALIGN_CENTER, Color.BLACK, ScreenHelper.scale(15), false);

        scrolledBounds.set(noBounds);
        scrolledBounds.offset(scrollX, scrollY);
        drawText(canvas, MsgCloud.getMessage("No").toUpperCase(), scrolledBounds, Layout.Alignment.ALIGN_CENTER, Color.BLACK, ScreenHelper.scale(15), false);
    }

    @Override
    public int getTotalWidth() {
        return totalWidth;
    }

    /**
     * No member belongs to this block, so the origin is returned.
     */
    @Override
    public Point getPopupPoint(FormulaMember formulaMember) {
        return new Point();
    }

    @Override
    public boolean handleTouchDown(int touchX, int touchY, int scrollX, int scrollY) {
        return false;
    }

    @Override
    public boolean handleTouchUp(int touchX, int touchY, int scrollX, int scrollY) {
        return false;
    }
}
