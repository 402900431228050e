/*
 * Renders two kinds of discount coupon into bitmaps. For a DocumentCoupon, drawing is handed to
 * DocumentGeneratorCoupon: setData draws once on a throwaway bitmap to learn the bottom y that
 * draw returns, then allocates a bitmap of that height, and generateCoupon draws again and returns
 * a bitmap created from it. For a DocumentMixMatchCoupon, getHeight mirrors the drawing steps to
 * size a fresh bitmap, and the method then draws the shop header, issue date, customer, title, QR,
 * amount and either wrapped text or a validity line. The canvas, couponBitmap and size fields are
 * shared instance state, so calls must not overlap.
 */
package icg.android.document.print.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.StringUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CouponGenerator extends DocumentGeneratorBase {

    /**
     * Both start at 1 because the constructor's initDrawingArea runs before any data exists, and
     * Bitmap.createBitmap rejects zero or negative sizes.
     */
    private int DOCUMENT_WIDTH = 1;
    private int DOCUMENT_HEIGHT = 1;

    /**
     * Replaced by setData and initDrawingArea. The mix-and-match path only borrows the canvas and
     * then binds it back to this bitmap.
     */
    private Bitmap couponBitmap;
    private Canvas canvas;

    /**
     * Holds the DocumentCoupon passed to setData. Its draw method returns the bottom y it reached,
     * which serves both to measure and to render.
     */
    private final DocumentGeneratorCoupon coupon;

    public CouponGenerator() {
        initDrawingArea();
        coupon = new DocumentGeneratorCoupon();
        titleTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(40));
        condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
        monoTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(17));
        // LINE_MARGIN is overwritten with a scaled 5 and used as the gap between lines within a
        // group, while LINE_HEIGHT comes before section breaks.
        LINE_MARGIN = DocumentGeneratorHelper.getScaled(5);
    }

    /**
     * A width of zero or below falls back to 512. The order matters: setData sizes and rebuilds
     * the bitmap, cleanBitmap paints it white, then drawCoupon draws onto it.
     */
    public Bitmap generateCoupon(DocumentCoupon documentDiscountCoupon, int width) {

        if (width <= 0) width = 512;

        setData(documentDiscountCoupon, width);
        cleanBitmap();
        drawCoupon();

        // A bitmap is created from couponBitmap, so the field stays with the generator for the
        // next coupon.
        return Bitmap.createBitmap(couponBitmap);
    }


    /**
     * Returns null for a null coupon. Shop and its name, address, postal code, state and fiscal id
     * must be non-null, because isEmpty is called on each, and the amount must be non-null too.
     * Unlike the other overload, width goes to Bitmap.createBitmap unchanged, so it must be
     * positive.
     */
    public Bitmap generateCoupon(DocumentMixMatchCoupon coupon, Shop shop, Currency currency, String customerName,
                                 ImageInfo qrImage, ImageInfo shopLogo, int width) {
        if (coupon != null) {

            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

            // The height is computed with the same paints and conditions as the drawing below,
            // before any paint alignment changes here.
            int height = getHeight(coupon, shop, customerName, qrImage, shopLogo);
            // The shared canvas targets this local bitmap until it is returned, and the
            // couponBitmap field is left as it was. Nothing fills the background, so undrawn
            // pixels stay transparent.
            Bitmap couponBitmap = prepareNewCouponBitmap(width, height);

            int top = (int) (condensedTextPaint.getTextSize() + DocumentGeneratorHelper.getScaled(10));
            int left = DocumentGeneratorHelper.getScaled(10);
            int center = canvas.getWidth() / 2;
            titleTextPaint.setTextAlign(Paint.Align.CENTER);
            // The header lines are left-aligned at a scaled 10; the paint switches back to centre
            // before the dashed line.
            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            monoTextPaint.setTextAlign(Paint.Align.CENTER);

            if (shopLogo != null) {
                top = top + DocumentGeneratorHelper.getScaled(10);
                // The logo is centred by offsetting x by half its width; for example, a canvas 512
                // wide and a logo 200 wide give x = 156.
                top += drawImage(canvas, shopLogo, center - shopLogo.imageWidth / 2, top);
            }

            if (!shop.getName().isEmpty()) {
                top += condensedTextPaint.getTextSize() + LINE_MARGIN;
                // The paint is shared, so fake bold is switched off right after the name, keeping
                // every later line regular.
                condensedTextPaint.setFakeBoldText(true);
                canvas.drawText(shop.getName(), left, top, condensedTextPaint);
                condensedTextPaint.setFakeBoldText(false);
            }

            if (!shop.getAddress().isEmpty()) {
                top += condensedTextPaint.getTextSize() + LINE_MARGIN;
                canvas.drawText(shop.getAddress(), left, top, condensedTextPaint);
            }

            // The test is on the postal code, but the line drawn is the combined city and postal
            // code.
            if (!shop.getPostalCode().isEmpty()) {
                top += condensedTextPaint.getTextSize() + LINE_MARGIN;
                canvas.drawText(shop.getCityWithPostalCode(), left, top, condensedTextPaint);
            }

            if (!shop.getState().isEmpty()) {
                top += condensedTextPaint.getTextSize() + LINE_MARGIN;
                canvas.drawText(shop.getState(), left, top, condensedTextPaint);
            }

            if (!shop.getFiscalId().isEmpty()) {
                top += condensedTextPaint.getTextSize() + LINE_MARGIN;
                canvas.drawText(shop.getFiscalId(), left, top, condensedTextPaint);
            }

            // This advance draws nothing, which leaves a blank line between the shop header and
            // the date and customer lines.
            top += condensedTextPaint.getTextSize() + LINE_HEIGHT;
            if (coupon.getStartDate() != null) {
                top += condensedTextPaint.getTextSize() + LINE_MARGIN;
                String text = MsgCloud.getMessage("EmissionDate") + " : " + dateFormat.format(coupon.getStartDate());
                canvas.drawText(text, left, top, condensedTextPaint);
            }

            if (customerName != null && !customerName.isEmpty()) {
                top += condensedTextPaint.getTextSize() + LINE_MARGIN;
                String text = MsgCloud.getMessage("Customer") + " : " + customerName;
                canvas.drawText(text, left, top, condensedTextPaint);
            }

            condensedTextPaint.setTextAlign(Paint.Align.CENTER);
            top += condensedTextPaint.getTextSize() + LINE_MARGIN;
            canvas.drawText("----------------------------------------", center, top, condensedTextPaint);

            top += titleTextPaint.getTextSize() + LINE_HEIGHT;
            canvas.drawText(MsgCloud.getMessage("DiscountCoupon").toUpperCase(), center, top, titleTextPaint);

            top += DocumentGeneratorHelper.getScaled(10);
            top += drawImage(canvas, qrImage, top);

            // A zero amount prints nothing. Any other amount is formatted with the currency's
            // decimal mask.
            if (coupon.getAmount().doubleValue() != 0) {
                top += titleTextPaint.getTextSize() + LINE_HEIGHT;
                DecimalFormat decimalFormat = new DecimalFormat(StringUtils.getDecimalFormatMask(currency, true));
                canvas.drawText(decimalFormat.format(coupon.getAmount()), center, top, titleTextPaint);
            }

            // Each newline-separated line is wrapped at 40 characters, and each piece gets its own
            // baseline, while an empty line only advances. For example, "A\n\nB" gives three
            // advances, but "A\n\n" gives one, because String.split drops trailing empty strings.
            if (coupon.getCouponText() != null && !coupon.getCouponText().isEmpty()) {
                top += condensedTextPaint.getTextSize() + LINE_HEIGHT;
                for (String line : coupon.getCouponText().split("\n")) {
                    if (line.isEmpty()) {
                        top += condensedTextPaint.getTextSize() + LINE_MARGIN;
                    } else {
                        String[] lines = StringUtils.splitByLengthAndWords(line, 40);
                        for (String newLine : lines) {
                            top += condensedTextPaint.getTextSize() + LINE_MARGIN;
                            canvas.drawText(newLine, center, top, condensedTextPaint);
                        }
                    }
                }
            } else {
                // The validity line is drawn only when there is no coupon text; {0} in the message
                // is replaced with the end date as dd/MM/yyyy.
                if (coupon.getEndDate() != null) {
                    top += condensedTextPaint.getTextSize() + LINE_HEIGHT;
                    String endDate = dateFormat.format(coupon.getEndDate());
                    String text = MsgCloud.getMessage("ValidDiscount").replace("{0}", endDate);
                    canvas.drawText(text, center, top, condensedTextPaint);
                }
            }

            top += condensedTextPaint.getTextSize() + LINE_MARGIN;
            canvas.drawText("----------------------------------------", center, top, condensedTextPaint);

            // The shared canvas goes back to the generator's own bitmap, so a later coupon does
            // not draw on the one returned here.
            canvas.setBitmap(this.couponBitmap);
            return couponBitmap;
        } else {
            return null;
        }
    }

    /**
     * This fills whatever bitmap the canvas is bound to. Inside setData, that is the previous
     * coupon's bitmap, just before it is replaced.
     */
    private void cleanBitmap() {
        this.canvas.drawColor(Color.WHITE);
    }

    /**
     * This repeats the 512 fallback for width. The measuring bitmap uses the previous
     * DOCUMENT_HEIGHT (1 on the first call); anything drawn below it is clipped, but the y
     * returned by draw still counts it.
     */
    private void setData(DocumentCoupon coupon, int width) {
        if (width <= 0) width = 512;

        cleanBitmap();
        this.coupon.setData(coupon);
        DOCUMENT_WIDTH = width;

        this.couponBitmap = Bitmap.createBitmap(DOCUMENT_WIDTH, DOCUMENT_HEIGHT, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(couponBitmap);

        // The height must be taken after the canvas exists and before initDrawingArea, because
        // initDrawingArea reads it to size the real bitmap.
        DOCUMENT_HEIGHT = computeDocumentHeight();
        initDrawingArea();
    }

    private void drawCoupon() {
        coupon.draw(canvas, 0);
    }

    private void initDrawingArea() {
        this.couponBitmap = Bitmap.createBitmap(DOCUMENT_WIDTH, DOCUMENT_HEIGHT, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(couponBitmap);
    }

    /**
     * Adds a scaled 30 below the last y that draw reaches, as a bottom margin.
     */
    private int computeDocumentHeight() {
        int top = coupon.draw(canvas, 0);
        return top + DocumentGeneratorHelper.getScaled(30);
    }

    /**
     * Only the canvas is rebound here and the couponBitmap field stays as it is; the caller binds
     * the canvas back once drawing is done.
     */
    private Bitmap prepareNewCouponBitmap(int width, int height) {
        Bitmap couponBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(couponBitmap);
        return couponBitmap;
    }

    /**
     * Follows generateCoupon step by step, with no gap after the logo because the drawing adds
     * none. Compound += truncates each float sum to int, as top does in the drawing.
     */
    private int getHeight(DocumentMixMatchCoupon coupon, Shop shop, String customerName, ImageInfo qrImage, ImageInfo shopLogo) {
        int height = (int) (condensedTextPaint.getTextSize() + DocumentGeneratorHelper.getScaled(10));
        if (shopLogo != null) {
            height += DocumentGeneratorHelper.getScaled(10) + getHeightImage(shopLogo);
        }

        if (!shop.getName().isEmpty()) {
            height += condensedTextPaint.getTextSize() + LINE_MARGIN;
        }
        if (!shop.getAddress().isEmpty()) {
            height += condensedTextPaint.getTextSize() + LINE_MARGIN;
        }
        if (!shop.getPostalCode().isEmpty()) {
            height += condensedTextPaint.getTextSize() + LINE_MARGIN;
        }
        if (!shop.getState().isEmpty()) {
            height += condensedTextPaint.getTextSize() + LINE_MARGIN;
        }
        if (!shop.getFiscalId().isEmpty()) {
            height += condensedTextPaint.getTextSize() + LINE_MARGIN;
        }

        height += condensedTextPaint.getTextSize() + LINE_HEIGHT;
        if (coupon.getStartDate() != null) {
            height += condensedTextPaint.getTextSize() + LINE_MARGIN;
        }

        if (customerName != null && !customerName.isEmpty()) {
            height += condensedTextPaint.getTextSize() + LINE_MARGIN;
        }

        // These two lines account for the first dashed line and the DiscountCoupon title.
        height += condensedTextPaint.getTextSize() + LINE_MARGIN;
        height += titleTextPaint.getTextSize() + LINE_HEIGHT;
        height += DocumentGeneratorHelper.getScaled(10) + getHeightImage(qrImage);

        if (coupon.getAmount().doubleValue() != 0) {
            height += titleTextPaint.getTextSize() + LINE_HEIGHT;
        }

        if (coupon.getCouponText() != null && !coupon.getCouponText().isEmpty()) {
            height += condensedTextPaint.getTextSize() + LINE_HEIGHT;
            for (String line : coupon.getCouponText().split("\n")) {
                if (line.isEmpty()) {
                    height += condensedTextPaint.getTextSize() + LINE_MARGIN;
                } else {
                    String[] lines = StringUtils.splitByLengthAndWords(line, 40);
                    // The wrapped pieces are counted in one step. For example, size 30 and margin
                    // 5 over 3 pieces add 105, the same as three separate advances in the drawing.
                    height += ((int) condensedTextPaint.getTextSize() + LINE_MARGIN) * lines.length;
                }
            }
        } else {
            if (coupon.getEndDate() != null) {
                height += condensedTextPaint.getTextSize() + LINE_HEIGHT;
            }
        }
        height += condensedTextPaint.getTextSize() + LINE_MARGIN;

        // Three LINE_HEIGHTs below the closing dashes leave a bottom margin, and the drawing has
        // no counterpart for them.
        height += LINE_HEIGHT * 3;
        return height;
    }
}
