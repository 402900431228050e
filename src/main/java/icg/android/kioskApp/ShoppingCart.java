/*
 * Paints a cart summary on a scene surface from the Document set by setDatasource: total units,
 * any header discount, an optional fixed payment mean with its amount, and the net price still to
 * pay. isRKiosk switches the layout, drawing the unit count at the left and leaving out the total
 * price. A press that starts inside the bounds and is released without leaving them becomes one
 * click to the listener. When the document has lines, draw needs setCurrency to have been called.
 */
package icg.android.kioskApp;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

class ShoppingCart  extends SceneControl {

    //style
    private final SceneTextFont countFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(19), 0xff323232, Layout.Alignment.ALIGN_NORMAL, false);
    private final SceneTextFont priceFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(48), 0xff323232, Layout.Alignment.ALIGN_OPPOSITE, false);
    private final SceneTextFont paymentMeanFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(22), 0xff888888, Layout.Alignment.ALIGN_OPPOSITE, true);
    private final SceneTextFont productsFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(32), 0xff000000, Layout.Alignment.ALIGN_OPPOSITE, true);
    /**
     * Set by a press inside the bounds. Moving out, cancelling or releasing clears it.
     */
    private boolean isTouched = false;

    private OnSceneButtonClickListener listener;
    private KioskAppSurface surface;
    public boolean isRKiosk = false;
    private Document document;
    private Currency currency;
    private final SceneTemplate drawHelper = new SceneTemplate();

    public void setOnSceneButtonClickListener(OnSceneButtonClickListener listener){
        this.listener=listener;
    }

    public void setSurface(KioskAppSurface surface){
        this.surface = surface;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setDatasource(Document document){
        // The document swap is placed between lockPaint and unlockPaint on the scene builder, and
        // those two calls must stay paired.
        sceneBuilder.lockPaint();
        this.document = document;
        sceneBuilder.unlockPaint();
    }


    @Override
    protected void draw(Canvas canvas) {
        int left = getLeft();
        int top = getTop();

        // A null document or one without lines draws nothing.
        if (document != null && document.getLines().size() > 0) {
            // Total units are truncated to int, so 2.5 units shows as 2 with the plural label.
            // Only exactly 1 uses the singular label.
            int totalProducts = (int) document.getLines().getTotalUnits();
            String productsString = String.valueOf(totalProducts);
            if (totalProducts == 1)
                productsString = productsString + " " + MsgCloud.getMessage("KioskProduct");
            else
                productsString = productsString + " " +MsgCloud.getMessage( "KioskProducts");

            // The surface's button count is used only when it is above 1. A count of 3 then gives
            // a margin of 5 scaled pixels instead of 20.
            int columnCount = 2;
            if(surface!=null && surface.getNumberOfButtonsToShow() > 1)
                columnCount = surface.getNumberOfButtonsToShow();

            int margin = ScreenHelper.getScaled(20);
            if (columnCount > 2)
                margin = ScreenHelper.getScaled(5);

            int maxWith = ScreenHelper.getScaled(300);

            // Discount
            if(document.getHeader().getDiscount() != null && document.getHeader().getDiscount().discountPercentage > 0) {
                if (!document.getHeader().getDiscount().getDiscountPercentageAsString().isEmpty()) {
                    String discount = MsgCloud.getMessage("Discount") + ":  " + document.getHeader().getDiscount().getDiscountPercentageAsString();
                    drawHelper.drawText(canvas, discount, margin, top + ScreenHelper.getScaled(50), maxWith, ScreenHelper.getScaled(35), countFont);
                } else if (!document.getHeader().getDiscount().getDiscountAmountAsString(document.getHeader().getCurrency()).isEmpty()) {
                    String amount = MsgCloud.getMessage("Discount") + ":  " + document.getHeader().getDiscount().getDiscountAmountAsString(document.getHeader().getCurrency());
                    drawHelper.drawText(canvas, amount, margin, top + ScreenHelper.getScaled(50), maxWith, ScreenHelper.getScaled(35), countFont);
                }
            } else if(document.getHeader().getDiscount() != null && document.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0) {
                Currency documentCurrency = document.getHeader().getCurrency();

                String discountAmount;
                if (documentCurrency != null)
                    discountAmount = DecimalUtils.getAmountAsString(document.getHeader().getDiscountByAmount(), documentCurrency);
                else
                    discountAmount = DecimalUtils.getAmountAsString(document.getHeader().getDiscountByAmount(), 2);

                String amount = MsgCloud.getMessage("Discount") + ":  " + discountAmount;
                drawHelper.drawText(canvas, amount, margin, top + ScreenHelper.getScaled(50), maxWith, ScreenHelper.getScaled(35), countFont);
            }

            // Reset on every draw, since the price branch below leaves it at ALIGN_OPPOSITE.
            if(LanguageUtils.isRightToLeftLanguage())
                countFont.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            else
                countFont.setAlignment(Layout.Alignment.ALIGN_NORMAL);

            //nº products
            if(isRKiosk) {
                drawHelper.drawText(canvas, productsString, left + ScreenHelper.getScaled(20), top + ScreenHelper.getScaled(105), ScreenHelper.getScaled(200), ScreenHelper.getScaled(50), productsFont);
            }

            String priceText;

            // With a fixed payment mean, its name and amount are drawn, and the price shown is the
            // rest. For example, a net of 20.00 with 5.00 fixed gives 15.00.
            if(document.getHeader().fixedPaymentMeanId != 0 && document.getHeader().fixedPaymentMeanAmount != null) {
                //fixed payment mean
                String paymentMeanText = document.getHeader().fixedPaymentMean;

                if (paymentMeanText != null && !paymentMeanText.isEmpty()) {
                    drawHelper.drawText(canvas, paymentMeanText, left + ScreenHelper.getScaled(350), top + ScreenHelper.getScaled(5), ScreenHelper.getScaled(170), ScreenHelper.getScaled(35), countFont);
                }

                // Uses the currency field without a null check, so setCurrency must have run.
                String priceTextPaymentMean = DecimalUtils.getAmountAsString(document.getHeader().fixedPaymentMeanAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
                drawHelper.drawText(canvas, priceTextPaymentMean, left + ScreenHelper.getScaled(350), top + ScreenHelper.getScaled(5), ScreenHelper.getScaled(340), ScreenHelper.getScaled(45), paymentMeanFont);

                BigDecimal remainingAmount = document.getHeader().getNetAmount().subtract(document.getHeader().fixedPaymentMeanAmount);
                priceText = DecimalUtils.getAmountAsString(remainingAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
            } else {
                priceText = DecimalUtils.getAmountAsString(document.getHeader().getNetAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
            }

            // Spaces are removed from the formatted amount before it is measured and drawn.
            priceText = priceText.replace( " ","" );

            //total price
            if(! isRKiosk && document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0) {

                TextPaint paint = new TextPaint();
                paint.setTextSize(priceFont.getTextSize());
                int priceWidth = (int)paint.measureText(priceText);
                paint.setTextSize(countFont.getTextSize());
                int cartTextWidth = (int)paint.measureText(productsString);

                // Places the count text left of the price. With a width of 1080, a margin of 20, a
                // price of 200, a count of 120 and a scale of 1, this gives 1080-20-200-20-120-40
                // = 680.
                int textRight = ScreenHelper.screenWidth - margin - priceWidth - ScreenHelper.getScaled(20) - cartTextWidth - ScreenHelper.getScaled(40);

                countFont.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                drawHelper.drawText(canvas, productsString, textRight, top + ScreenHelper.getScaled(50), cartTextWidth + ScreenHelper.getScaled(20), ScreenHelper.getScaled(35), countFont);

                // The price box ends at screenWidth minus margin, and priceFont is right-aligned,
                // so the price's right edge sits on the margin.
                drawHelper.drawText(canvas, priceText, ScreenHelper.screenWidth - margin - maxWith, top + ScreenHelper.getScaled(25), maxWith, ScreenHelper.getScaled(60), priceFont);
            }

        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    @Override
    protected void touchDown(int x, int y) {
        if (bounds.contains(x, y)) {
            isTouched = true;
            invalidate(this);
        }
    }

    @Override
    protected void touchMove(int x, int y) {
        // Leaving the bounds cancels the press, and moving back inside does not restore it.
        if (!bounds.contains(x, y)) {
            isTouched = false;
            invalidate(this);
        }
    }

    @Override
    protected void touchUp(int x, int y) {
        // A click is sent only if the press never left the bounds. The flag is cleared first, so
        // each press sends at most one click.
        if (isTouched) {
            isTouched = false;
            invalidate(this);
            sendButtonClick();
        }
    }

    @Override
    protected void touchCancel(int x, int y) {
        isTouched = false;
        invalidate(this);
    }

    @Override
    public boolean isTouched() {
        return isTouched;
    }

    private void sendButtonClick() {
        if (listener != null)
            listener.onButtonClick(this);
    }

    public void setAmount(BigDecimal amount) {
        invalidate(this); //to redraw
    }

}
