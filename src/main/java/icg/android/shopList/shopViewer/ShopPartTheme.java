package icg.android.shopList.shopViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerField;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;

/**
 * The colours of the shop's theme: the primary colour of the panels and the colour of the text
 * on it, each shown in its box, with a button that puts back the default colour. The part adds
 * itself at the end of the layout it is given.
 */
public class ShopPartTheme extends ShopPart {

    private final ViewerField primary, onPrimary;

    public ShopPartTheme(Context context, LinearLayout layout) {
        super(context);
        primary = addRemovableRow(1, MsgCloud.getMessage("PrimaryColor"));
        onPrimary = addRemovableRow(2, MsgCloud.getMessage("OnPrimaryColor"));
        if (layout != null)
            layout.addView(this, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getViewHeight()));
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.shopTheme;
    }

    @Override
    protected void refreshValues() {
        primary.intValue = ShopTheme.getPrimary();
        onPrimary.intValue = ShopTheme.getOnPrimary();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        refreshValues();
        int y = FIRST_ROW;
        for (ViewerField field : fields) {
            field.setPy(y);
            drawEditLabel(canvas, field.pxLabel, field.py, field.caption, true);
            int top = field.py - ScreenHelper.getScaled(23);
            drawEdit(canvas, field.px, top, field.width, field.height, field.intValue);
            if (field.isButtonPressed)
                drawSelectionRect(canvas, field.px + field.width, top, ScreenHelper.getScaled(60), field.height);
            drawImageButton(canvas, field.px + field.width + ScreenHelper.getScaled(15), top, ScreenHelper.getScaled(30), field.height, field.buttonImage, false);
            y += ROW_HEIGHT;
        }
    }
}
