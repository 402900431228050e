/*
 * Shows a caption with a single text box under it. setLayout places the caption, the edit box and
 * a delete zone that covers the right end of the edit box. Touch down records which of the two
 * zones was hit. Touch up sends editCommandId and formulaMember to the listener only if the edit
 * box was pressed.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.formulas.FormulaMember;

public class FormulaPropertyBlock extends FormulaBlock
{
    public int deleteCommandId, editCommandId;
    public String caption, editText;
    public int editWidth;
    public Rect captionBounds, editBounds, deleteBounds;
    public boolean isEditPressed, isDeletePressed;
    private final Rect scrollBounds;
    public FormulaMember formulaMember;

    public FormulaPropertyBlock()
    {
        captionBounds = new Rect();
        editBounds = new Rect();
        deleteBounds = new Rect();
        scrollBounds = new Rect();

        isEditPressed = false;
        isDeletePressed = false;

        formulaMember = new FormulaMember();
    }

    //region Drawing methods
    @Override
    public void draw(Canvas canvas, int scrollX, int scrollY)
    {
        // The same scratch rect is shifted by scroll in turn for the caption, the edit box and the
        // hit tests.
        scrollBounds.set(this.captionBounds);
        scrollBounds.offset(scrollX, scrollY);
        super.drawText(canvas, this.caption, scrollBounds, Layout.Alignment.ALIGN_NORMAL, Color.BLACK, BlockStyle.CAPTION_TEXT_SIZE, false);

        scrollBounds.set(this.editBounds);
        scrollBounds.offset(scrollX, scrollY);
        int backColor = Color.WHITE;
        if (isEditPressed)
            backColor = 0xCCFFFFE7;

        super.drawEdition(canvas, this.scrollBounds, this.editText, Layout.Alignment.ALIGN_NORMAL, backColor, Color.BLACK, BlockStyle.EDIT_TEXT_SIZE);
    }
    //endregion

    //region Data methods
    @Override
    public int setLayout(Rect bounds)
    {
        int y = bounds.top;

        // x is measured from 0 plus LEFT_MARGIN here, not from bounds.left.
        int x = BlockStyle.LEFT_MARGIN;
        captionBounds.set(x, y, bounds.right, y + BlockStyle.CAPTION_HEIGHT);

        // An editWidth of 0 means the default TEXTBOX_WIDTH is used.
        int editWidth = BlockStyle.TEXTBOX_WIDTH;
        if (this.editWidth != 0)
            editWidth = this.editWidth;

        x = BlockStyle.LEFT_MARGIN;
        y += BlockStyle.CAPTION_HEIGHT;
        editBounds.set(x, y, x + editWidth, y + BlockStyle.TEXTBOX_HEIGHT);

        // The delete zone is the last FUNCTION_BUTTON_WIDTH of the edit box itself. Example with
        // margin 10, width 200 and button 40: the edit box spans 10..210 and the delete zone
        // 170..210.
        x = x + editWidth - BlockStyle.FUNCTION_BUTTON_WIDTH;
        deleteBounds.set(x, y, x + BlockStyle.FUNCTION_BUTTON_WIDTH, y + BlockStyle.TEXTBOX_HEIGHT);

        y = y + BlockStyle.TEXTBOX_HEIGHT + BlockStyle.BOTTOM_MARGIN;

        this.bounds.set (0, bounds.top, bounds.right, y);
        // Equals the final y, which is the top for the next block.
        return bounds.top + this.bounds.height();
    }

    @Override
    public int getTotalWidth()
    {
        // Since bounds start at 0, this equals the right edge of the rect last passed to
        // setLayout.
        return this.bounds.width();
    }

    public void setText (String value)
    {
        // Null becomes an empty string, so draw never receives a null edit text.
        if (value == null)
            value = "";

        this.editText = value;
    }
    //endregion

    //region Touch methods
    @Override
    public boolean handleTouchDown(int x, int y, int scrollX, int scrollY)
    {
        isDeletePressed = isPressed(deleteBounds, x, y, scrollX, scrollY);
        isEditPressed = isPressed(editBounds, x, y, scrollX, scrollY);

        // Both flags are updated, but only an edit press claims the touch.
        return isEditPressed;
    }

    @Override
    public boolean handleTouchUp(int x, int y, int scrollX, int scrollY)
    {
        if (isEditPressed)
        {
            if (listener != null)
                listener.onCommand(editCommandId, formulaMember);

            // Cleared after dispatch, so the highlight goes away and a repeated touch up returns
            // false.
            isEditPressed = false;
            return true;
        }

        return false;
    }

    private boolean isPressed(Rect bounds, int x, int y, int scrollX, int scrollY)
    {
        scrollBounds.set(bounds);
        scrollBounds.offset(scrollX, scrollY);

        return scrollBounds.contains(x, y);
    }
    //endregion

    @Override
    public Point getPopupPoint (FormulaMember formulaMember)
    {
        // The popup is anchored 40 scaled pixels right of the edit box's left edge and 15 above
        // its bottom, in unscrolled coordinates, whatever member is passed.
        return new Point(this.editBounds.left + ScreenHelper.scale(40), this.editBounds.bottom - ScreenHelper.scale(15));
    }
}
