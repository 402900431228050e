/*
 * Draws a section title over a line, taking the caption from the ShopHeaderType given to
 * setHeaderType. When that type has a block type, it also draws an edit button near the right
 * edge. A press that starts and ends on the button sends the block type to the viewer. The part
 * has no rows, so it replaces the base drawing and the row touch handling.
 */
package icg.android.shopList.shopViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerResources;

/**
 * The title of a section of the shop viewer, over a line; the sections of related records have
 * an edit button at the right that opens the list to choose them from.
 */
public class ShopPartHeader extends ShopPart {

    private static final int BUTTON_SIZE = ScreenHelper.getScaled(44);

    /**
     * Until setHeaderType is called, the header shows the properties section.
     */
    private ShopHeaderType headerType = ShopHeaderType.properties;
    private boolean isButtonPressed = false;

    public ShopPartHeader(Context context) {
        super(context);
    }

    public void setHeaderType(ShopHeaderType headerType) {
        this.headerType = headerType;
        invalidate();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return headerType;
    }

    @Override
    protected void refreshValues() {
        // the title comes from the section type
    }

    private boolean hasEditButton() {
        // A section without a block type has no edit button, so it ignores touches.
        return headerType.getBlockType() != null;
    }

    private int getButtonLeft() {
        // This is clamped at zero so the button never starts left of the part on a narrow width.
        return Math.max(0, getWidth() - BUTTON_SIZE - ScreenHelper.getScaled(20));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line sits 8 scaled units above the bottom, and the title 14 above that line.
        int bottom = getHeight() - ScreenHelper.getScaled(8);
        drawSubTitle(canvas, LEFT, bottom - ScreenHelper.getScaled(14), headerType.getCaption());
        drawSubTitleLine(canvas, LEFT, bottom, getWidth() - ScreenHelper.getScaled(20), bottom);
        if (hasEditButton()) {
            int top = Math.max(0, bottom - BUTTON_SIZE - ScreenHelper.getScaled(4));
            if (isButtonPressed)
                drawSelectionRect(canvas, getButtonLeft(), top, BUTTON_SIZE, BUTTON_SIZE);
            Bitmap edit = resources.getBitmap(ViewerResources.BitmapType.edit);
            drawImageButton(canvas, getButtonLeft(), top, BUTTON_SIZE, BUTTON_SIZE, edit, false);
        }
    }

    private boolean isInButton(int x) {
        // Only x is tested, so the full height counts as the button, from ten scaled units left of
        // it to the right edge.
        return hasEditButton() && x >= getButtonLeft() - ScreenHelper.getScaled(10);
    }

    @Override
    protected void touchDown(int x, int y) {
        isButtonPressed = isInButton(x);
    }

    @Override
    protected void touchUp(int x, int y) {
        // The press must begin on the button at touchDown and still be over it at touchUp.
        // shopViewer stays null for a header built from a Context until setShopViewer is called.
        if (isButtonPressed && isInButton(x) && shopViewer != null)
            shopViewer.sendBlockEditButtonClick(headerType.getBlockType());
        touchCancel();
    }

    @Override
    protected void touchCancel() {
        isButtonPressed = false;
    }
}
