/*
 * Lays out a voucher slip for SingleBitmapGenerator. generateVoucher stores its inputs in fields
 * and calls render, which runs drawContent twice: once to measure and once to paint. Both passes
 * must therefore read the same fields and leave the shared title paint as they found it.
 * drawContent stacks the design's shop lines, then one of two middle blocks, then the balance,
 * with each block advancing y from the one before.
 */
package icg.android.document.print.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.util.List;

/**
 * Renders the voucher slip printed when a return voucher or a gift card is used: the shop lines
 * chosen in the voucher design (trade name, fiscal id, address, city, phone, name, e-mail),
 * then either the return voucher (title, QR of the code, the shop's voucher lines, the code and
 * today's date) when the POS prints voucher aliases, or the gift card number, and finally the
 * remaining balance.
 */
public class VoucherGenerator extends SingleBitmapGenerator {

    private IConfiguration configuration;
    private String voucherCode;
    private String balance;
    private String giftCard;
    private List<ReceiptDesign> voucherLines;

    /**
     * Returns whatever render gives back; a zero or negative horizontalDots falls back to the base
     * width there.
     */
    public Bitmap generateVoucher(IConfiguration configuration, String voucherCode, String balance, String giftCard,
                                  List<ReceiptDesign> voucherLines, int horizontalDots) {
        this.configuration = configuration;
        this.voucherCode = voucherCode;
        this.balance = balance;
        this.giftCard = giftCard;
        this.voucherLines = voucherLines;
        return render(horizontalDots);
    }

    @Override
    protected int drawContent(Canvas canvas, int y) {
        // A fresh copy on each pass, so the size changes made to it below never leak into the
        // second pass or into titleTextPaint.
        TextPaint big = new TextPaint(titleTextPaint);
        big.setTextSize(getTextSize(40));
        big.setFakeBoldText(true);
        // Bold is switched back off after the shop lines, so the measuring pass and the drawing
        // pass start with the same paint.
        titleTextPaint.setFakeBoldText(true);

        y += LINE_MARGIN;
        Shop shop = configuration == null ? null : configuration.getShop();
        if (voucherLines != null && shop != null)
            for (ReceiptDesign line : voucherLines)
                y = drawWrappedText(canvas, getShopText(shop, line.lineType), y, titleTextPaint, true);
        titleTextPaint.setFakeBoldText(false);

        boolean printAlias = configuration != null && configuration.getPosTypeConfiguration() != null
                && configuration.getPosTypeConfiguration().printVoucherAlias;
        // The return voucher block wins over the gift card: with aliases printed and a code
        // present, a gift card number passed in is not drawn.
        if (printAlias && voucherCode != null && !voucherCode.isEmpty()) {
            y = drawSeparator(canvas, y);
            y = drawWrappedText(canvas, MsgCloud.getMessage("VoucherReturn"), y, big, true);
            y += LINE_MARGIN;
            // If the code cannot be encoded, drawQr returns y unchanged and the block simply has
            // no QR.
            y = drawQr(canvas, voucherCode, DocumentGeneratorHelper.getScaled(240), y);
            List<ReceiptDesign> shopVoucherLines = configuration.getShopReceiptDesign() == null ? null
                    : configuration.getShopReceiptDesign().getVoucherLines();
            if (shopVoucherLines != null)
                for (ReceiptDesign line : shopVoucherLines)
                    y = drawWrappedText(canvas, line.getDescription(), y, big, true);
            String date = DateUtils.getDateAsString(DateUtils.getCurrentDate(), "dd/MM/yyyy");
            // The code sits on the left and the current date on the right of one row, a margin
            // below the last voucher line.
            y = drawTwoColumnsRow(canvas, voucherCode, date, y + LINE_MARGIN, big);
        } else if (giftCard != null && !giftCard.isEmpty()) {
            y = drawSeparator(canvas, y);
            y = drawWrappedText(canvas, MsgCloud.getMessage("GiftCard"), y, big, true);
            y = drawWrappedText(canvas, giftCard, y + LINE_MARGIN, big, true);
        }

        // The balance is printed after either block, or alone when neither applies.
        if (balance != null && !balance.isEmpty()) {
            y = drawSeparator(canvas, y);
            big.setTextSize(getTextSize(46));
            y = drawTwoColumnsRow(canvas, MsgCloud.getMessage("Balance"), balance, y + LINE_MARGIN, big);
        }
        big.setTextAlign(Paint.Align.LEFT);
        return y + LINE_HEIGHT;
    }

    private static String getShopText(Shop shop, int lineType) {
        switch (lineType) {
            case 4: return shop.getTradeName();
            case 5: return shop.getFiscalId();
            case 6: return shop.getAddress();
            case 7: return shop.getCityWithPostalCode();
            case 8: return shop.getPhone();
            case 9: return shop.getName();
            case 10: return shop.getEmail();
            default: return "";
        }
    }
}
