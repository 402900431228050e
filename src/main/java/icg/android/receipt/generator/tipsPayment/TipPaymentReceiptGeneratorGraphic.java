/*
 * Draws a tips receipt line by line onto the graphic receipt base. It prints the shop name, a
 * large title, the seller and the time of printing, a separator, the sales, cash tips and card
 * tips, then a bold total. generateReceipt first replaces missing amounts with zero, and
 * drawAmount formats every amount line the same way.
 */
package icg.android.receipt.generator.tipsPayment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.device.receipt.generator.GraphicReceiptGeneratorBase;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * The receipt of the tips paid to a seller, as an image for printers in graphic mode (the same
 * content the text printers print): the shop, the title, the seller and date, the seller's sales,
 * the tips in cash and by card, and their total.
 */
public class TipPaymentReceiptGeneratorGraphic extends GraphicReceiptGeneratorBase {

    public TipPaymentReceiptGeneratorGraphic(int horizontalDots) {
        super(horizontalDots);
    }

    public void generateReceipt(IConfiguration configuration, String sellerName, BigDecimal salesAmount,
                                BigDecimal tipsAmount, BigDecimal cardTipsAmount) {
        // Missing amounts count as zero, so the sum and the formatting below never meet null.
        BigDecimal cash = tipsAmount == null ? BigDecimal.ZERO : tipsAmount;
        BigDecimal card = cardTipsAmount == null ? BigDecimal.ZERO : cardTipsAmount;
        BigDecimal sales = salesAmount == null ? BigDecimal.ZERO : salesAmount;

        drawTextLine(configuration.getShop().getName(), Alignment.CENTER, BOLD_FORMAT);
        drawEmptyLine();
        drawTextLine(MsgCloud.getMessage("Tips").toUpperCase(), Alignment.CENTER, BIG_SIZE);
        drawEmptyLine();
        drawTwoTextValueLine(MsgCloud.getMessage("Seller"), Alignment.LEFT, NORMAL_FORMAT, 0.4f,
                sellerName == null ? "" : sellerName, Alignment.RIGHT, NORMAL_FORMAT, 0.6f);
        // The date printed is the moment of printing, not when the tips were earned.
        drawTwoTextValueLine(MsgCloud.getMessage("Date"), Alignment.LEFT, NORMAL_FORMAT, 0.4f,
                new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date()), Alignment.RIGHT, NORMAL_FORMAT, 0.6f);
        drawFilledCharTextLine('-', NORMAL_FORMAT);
        drawAmount(configuration, MsgCloud.getMessage("Sales"), sales, NORMAL_FORMAT);
        drawAmount(configuration, MsgCloud.getMessage("Cash"), cash, NORMAL_FORMAT);
        drawAmount(configuration, MsgCloud.getMessage("Card"), card, NORMAL_FORMAT);
        drawFilledCharTextLine('-', NORMAL_FORMAT);
        // The total adds only cash and card tips; sales are printed but not added. For example,
        // cash 12.50 and card 7.50 give 20.00 whatever the sales are.
        drawAmount(configuration, MsgCloud.getMessage("Total"), cash.add(card), BOLD_FORMAT);
        drawEmptyLine();
    }

    /**
     * The caption and the amount each take half the line, and the amount is formatted in the
     * configuration's default currency.
     */
    private void drawAmount(IConfiguration configuration, String caption, BigDecimal amount, FormatCodes[] format) {
        drawTwoTextValueLine(caption, Alignment.LEFT, format, 0.5f,
                DecimalUtils.getAmountAsString(amount, configuration.getDefaultCurrency()), Alignment.RIGHT, format, 0.5f);
    }
}
