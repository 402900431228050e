/*
 * Shows one full-width text button captioned "+ " followed by the translated "Products" message,
 * on a white background. onMeasure stretches the button to fill the view inside fixed margins. It
 * also centres the text by writing positions into longButtonStyle before updating the button.
 */
package icg.android.controls.superMarket;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.controls.baseView.BaseView;
import icg.android.distribution.controls.baseView.BaseViewStyle;
import icg.android.distribution.controls.baseView.ButtonType;
import icg.android.distribution.controls.baseView.VirtualButton;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class ProductSearchButton extends BaseView {
    private final int MARGIN_X = ScreenHelper.scale(10);
    private final int MARGIN_Y = ScreenHelper.scale(10);
    private final int MARGIN_BETWEEN_BUTTONS = ScreenHelper.scale(7);

    VirtualButton searchButton;

    BaseViewStyle.ButtonStyle longButtonStyle;

    public ProductSearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        getStyle().BACKGROUND_COLOR = Color.WHITE;

        BaseViewStyle.TextStyle textStyle = new BaseViewStyle.TextStyle(AppFont.PRegular22.typeface, AppFont.PRegular22.size, Color.WHITE, Color.WHITE);

        longButtonStyle = new BaseViewStyle.ButtonStyle(0, 0, ScreenHelper.getScaled(15), ScreenHelper.getScaled(0), 0, 0xFF9ABF58, 0xFF7FA047, 0xFFD8D9D5, textStyle);

        searchButton = addButton(
                R.id.product_search_button,
                ButtonType.TEXT,
                "+ " + MsgCloud.getMessage("Products"),
                null,
                null, null, 0, 0, longButtonStyle);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        int x = MARGIN_X;
        int y = MARGIN_Y;

        // The button takes the width less both side margins and the height less twice the button
        // gap, and its top sits at MARGIN_Y; with scaling returning its input, a 300 by 80 view
        // gives a 280 by 66 button at (10, 10).
        int buttonWidth = width - 2 * MARGIN_X ;
        int buttonHeight = height - 2 * MARGIN_BETWEEN_BUTTONS;

        // Text offsets are relative to the button: in the example above, 140 across and 33 plus 9
        // scaled units down.
        longButtonStyle.text_left_position = buttonWidth / 2;
        longButtonStyle.text_top_position = buttonHeight / 2 + ScreenHelper.getScaled(9);

        updateButton(searchButton, x, y, buttonWidth, buttonHeight);

    }
}
