/*
 * Paints the customer screen's totals panel from the sale given to setDatasource, and redraws
 * whenever the sale or the loyalty card changes. From the top it stacks the units count, then the
 * savings when they are positive, then the loyalty balance, each row pushing the next one down.
 * The total sits at a fixed place at the bottom. Without a sale, only the panel background is
 * drawn.
 */
package icg.android.customerScreen.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The totals of the sale on the customer screen: the number of units, the savings, the total to
 * pay and, when the screen shows it, the customer's loyalty card balance.
 */
public class DocumentHeaderView extends CustomerScreenView {

    private IConfiguration configuration;
    private Document document;
    private LoyaltyCard loyaltyCard;

    public DocumentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setDatasource(Document document) {
        this.document = document;
        invalidate();
    }

    public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
        this.loyaltyCard = loyaltyCard;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int margin = ScreenHelperSecondScreen.getScaled(30);
        fillPaint.setColor(color.getPanelColor());
        canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        if (document == null)
            return;

        int width = getWidth() - 2 * margin;
        int y = margin;
        double units = 0;
        // Units are summed over lines that are not hidden; for example, lines of 2 and 0.5 units
        // show 2.5, with up to 3 decimals.
        for (var line : document.getLines())
            if (!line.isHidden)
                units += line.getUnits();
        drawText(canvas, MsgCloud.getMessage("Units") + ": " + DecimalUtils.getDoubleAsString(units, 3, false), margin, y, width, ScreenHelperSecondScreen.getScaled(45),
                ScreenHelperSecondScreen.getScaled(28), color.getSecondaryTextColor(), Layout.Alignment.ALIGN_NORMAL, false);
        y += ScreenHelperSecondScreen.getScaled(50);

        // The savings row appears only for a positive amount, and only then does it push the next
        // row down by 50 units.
        BigDecimal savings = document.getHeader().getTotalSavings();
        if (savings != null && savings.signum() > 0) {
            drawText(canvas, MsgCloud.getMessage("TotalSavings") + ": " + document.getHeader().getAmountAsString(savings, true), margin, y, width, ScreenHelperSecondScreen.getScaled(45),
                    ScreenHelperSecondScreen.getScaled(28), color.getAccentColor(), Layout.Alignment.ALIGN_NORMAL, false);
            y += ScreenHelperSecondScreen.getScaled(50);
        }

        // The balance shows when a card is set, unless the configuration's customer screen
        // settings turn it off; a null configuration or null settings count as showing it.
        boolean showLoyalty = loyaltyCard != null && (configuration == null || configuration.getCustomerScreen() == null || configuration.getCustomerScreen().showLoyaltyInformation);
        if (showLoyalty && loyaltyCard.getBalance() != null) {
            drawText(canvas, MsgCloud.getMessage("Balance") + ": " + document.getHeader().getAmountAsString(loyaltyCard.getBalance(), true), margin, y, width, ScreenHelperSecondScreen.getScaled(45),
                    ScreenHelperSecondScreen.getScaled(28), color.getSecondaryTextColor(), Layout.Alignment.ALIGN_NORMAL, false);
        }

        // The total is anchored 110 units plus the margin above the bottom, whichever rows are
        // drawn above it.
        int totalTop = getHeight() - margin - ScreenHelperSecondScreen.getScaled(110);
        drawText(canvas, MsgCloud.getMessage("Total").toUpperCase(), margin, totalTop, width / 2, ScreenHelperSecondScreen.getScaled(100),
                ScreenHelperSecondScreen.getScaled(44), color.getTextColor(), Layout.Alignment.ALIGN_NORMAL, true);
        // The amount box starts a third of the way across and runs to the right edge, aligned
        // right, so it overlaps the label box, which takes the left half.
        drawText(canvas, document.getHeader().getAmountAsString(document.getHeader().getNetAmount(), true), margin + width / 3, totalTop, width - width / 3, ScreenHelperSecondScreen.getScaled(100),
                ScreenHelperSecondScreen.getScaled(64), color.getTextColor(), Layout.Alignment.ALIGN_OPPOSITE, true);
    }
}
