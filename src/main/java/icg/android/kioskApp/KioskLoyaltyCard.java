/*
 * Starts hidden, and setting a card does not make it visible, so visibility is set elsewhere. With
 * no card, draw paints nothing. Otherwise it draws a rounded panel with lines stacked downward:
 * the name, then the card type, then the balance and the points, each of the last two only when
 * not null. When the balance is missing, the points move up to its place.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * The loyalty card read during the sale, at the top left of the kiosk: the customer's name, the
 * card type, its balance and its points.
 */
public class KioskLoyaltyCard extends SceneControl {

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont nameFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(20), 0xFF323232, Layout.Alignment.ALIGN_NORMAL, false);
    private final SceneTextFont infoFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(16), 0xFF505050, Layout.Alignment.ALIGN_NORMAL, false);

    private LoyaltyCard dataContext;
    private PaymentGatewayUtils paymentGatewayUtils;

    public KioskLoyaltyCard(Context context) {
        setVisible(false);
    }

    public void setPaymentGatewayUtils(PaymentGatewayUtils paymentGatewayUtils) {
        this.paymentGatewayUtils = paymentGatewayUtils;
    }

    public void setDataContext(LoyaltyCard loyaltyCard) {
        this.dataContext = loyaltyCard;
        // A null card leaves the control drawing nothing.
        invalidate();
    }

    public LoyaltyCard getDataContext() {
        return dataContext;
    }

    @Override
    protected void draw(Canvas canvas) {
        if (dataContext == null)
            return;
        int margin = ScreenHelper.getScaled(12);
        // The text width is the control's width less the 12 scaled margin on both sides.
        int width = getWidth() - 2 * margin;
        drawHelper.drawRoundRect(canvas, getLeft(), getTop(), getRight(), getBottom(), 0xFFDDDDDD, 0xF0FFFFFF, ScreenHelper.getScaled(10));

        int top = getTop() + margin;
        // The name and the card type are each cut to one line of that width.
        drawHelper.drawText(canvas, drawHelper.formatText(dataContext.getCustomerName(), 1, width, nameFont), getLeft() + margin, top, width, ScreenHelper.getScaled(30), nameFont);
        // The line steps are 32 after the name, 34 after the type and 28 after the balance. With a
        // scale of 1, the lines start 12, 44, 78 and 106 below the top; the points start at 78
        // when there is no balance.
        top += ScreenHelper.getScaled(32);
        drawHelper.drawText(canvas, drawHelper.formatText(dataContext.getLoyaltyCardTypeName(), 1, width, infoFont), getLeft() + margin, top, width, ScreenHelper.getScaled(26), infoFont);
        top += ScreenHelper.getScaled(34);
        if (dataContext.getBalance() != null) {
            // The balance and the points both use 2 decimals but pass different flags to
            // getAmountAsString.
            drawHelper.drawText(canvas, MsgCloud.getMessage("Balance") + ": " + DecimalUtils.getAmountAsString(dataContext.getBalance(), 2, true), getLeft() + margin, top, width, ScreenHelper.getScaled(26), infoFont);
            top += ScreenHelper.getScaled(28);
        }
        if (dataContext.getPoints() != null)
            drawHelper.drawText(canvas, MsgCloud.getMessage("Points") + ": " + DecimalUtils.getAmountAsString(dataContext.getPoints(), 2, false), getLeft() + margin, top, width, ScreenHelper.getScaled(26), infoFont);
    }
}
