package icg.android.customerScreen.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** The veil over the customer screen while the e-mail of the receipt is shown. */
public class OpacityMailBackgroundView extends CustomerScreenView {

    public OpacityMailBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(ScreenHelperSecondScreen.screenWidth, ScreenHelperSecondScreen.screenHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fillPaint.setColor((color.getBackGroundColor() & 0x00FFFFFF) | 0xC0000000);
        canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
    }
}
