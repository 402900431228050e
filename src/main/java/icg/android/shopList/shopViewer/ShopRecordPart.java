package icg.android.shopList.shopViewer;

import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopRelationRecord;

/**
 * A record related to the shop (a warehouse, a price list, a reason ...), shown by its name. The
 * records that can be the shop's default (price lists, currencies, label templates) show the
 * default mark, which reports the record's id when touched.
 */
public abstract class ShopRecordPart extends ShopPart {

    protected final ShopRelationRecord record;
    private final boolean canBeDefault;
    private boolean isDefaultPressed = false;

    protected ShopRecordPart(ShopViewer shopViewer, ShopRelationRecord record, int id, boolean canBeDefault) {
        super(shopViewer, id);
        this.record = record;
        this.canBeDefault = canBeDefault;
    }

    public ShopRelationRecord getRecord() {
        return record;
    }

    @Override
    protected void refreshValues() {
        // the name and default mark are read from the record when drawn
    }

    @Override
    public int getViewHeight() {
        return ScreenHelper.getScaled(45);
    }

    private int getCheckLeft() {
        return VALUE_LEFT + VALUE_WIDTH + ScreenHelper.getScaled(20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (record == null)
            return;
        int baseline = ScreenHelper.getScaled(30);
        drawEdit(canvas, LEFT, ScreenHelper.getScaled(7), VALUE_LEFT + VALUE_WIDTH - LEFT, ScreenHelper.getScaled(30),
                text(record.name), Layout.Alignment.ALIGN_NORMAL, false, true);
        if (canBeDefault) {
            drawEditLabel(canvas, getCheckLeft() + ScreenHelper.getScaled(40), baseline, MsgCloud.getMessage("Default"), true);
            drawCheck(canvas, getCheckLeft(), ScreenHelper.getScaled(7), record.isDefault);
        }
    }

    @Override
    protected void touchDown(int x, int y) {
        isDefaultPressed = canBeDefault && x >= getCheckLeft() && x <= getCheckLeft() + ScreenHelper.getScaled(150);
    }

    @Override
    protected void touchUp(int x, int y) {
        if (isDefaultPressed && shopViewer != null && !record.isDefault
                && x >= getCheckLeft() && x <= getCheckLeft() + ScreenHelper.getScaled(150))
            shopViewer.sendDefaultCheckClick(getHeaderType(), record.id);
        touchCancel();
    }

    @Override
    protected void touchCancel() {
        isDefaultPressed = false;
    }

    /** Records have no rows of values. */
    @Override
    protected boolean isVisible(ViewerField field) {
        return false;
    }
}
