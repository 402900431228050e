/*
 * A rounded panel that asks the customer to check the address given to showMail. It shows a bold
 * centred heading at the top and the address in the accent colour, centred in the lower half. A
 * null address is stored as empty, and drawText draws nothing for it.
 */
package icg.android.customerScreen.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;

import icg.cloud.messages.MsgCloud;

/** A panel that shows the customer the address the receipt is sent to, to check it. */
public class EmailValidationtView extends CustomerScreenView {

    private String mail = "";

    public EmailValidationtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showMail(String mail) {
        this.mail = mail == null ? "" : mail;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int margin = ScreenHelperSecondScreen.getScaled(30);
        fillPaint.setColor(color.getPanelColor());
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), margin / 2f, margin / 2f, fillPaint);
        drawText(canvas, MsgCloud.getMessage("CheckYourEmail"), margin, margin, getWidth() - 2 * margin, ScreenHelperSecondScreen.getScaled(60),
                ScreenHelperSecondScreen.getScaled(34), color.getTextColor(), Layout.Alignment.ALIGN_CENTER, true);
        // The address box runs from the middle down to one margin above the bottom, so a long
        // address wraps there and its last line ends in an ellipsis.
        drawText(canvas, mail, margin, getHeight() / 2, getWidth() - 2 * margin, getHeight() / 2 - margin,
                ScreenHelperSecondScreen.getScaled(40), color.getAccentColor(), Layout.Alignment.ALIGN_CENTER, false);
    }
}
