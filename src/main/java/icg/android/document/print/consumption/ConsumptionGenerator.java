/*
 * Renders a consumption or entry ticket into a new bitmap. getHeight first walks the same vertical
 * layout as generateConsumption, adding the same advances under the same conditions, so the bitmap
 * can be sized before anything is drawn. generateConsumption then draws, top to bottom: an
 * optional shop logo, the shop name, a title and an optional type name, the QR image, and an
 * optional block framed by dashed lines. One Canvas field is bound to each new bitmap in turn, and
 * the paints inherited from the base class are resized in the constructor and centred on every
 * call, so each instance draws one ticket at a time.
 */
package icg.android.document.print.consumption;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.document.print.document.DocumentGeneratorBase;
import icg.android.document.print.document.DocumentGeneratorHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.image.ImageInfo;

public class ConsumptionGenerator extends DocumentGeneratorBase {

    /**
     * Bound to each new bitmap by prepareNewConsumptionBitmap, and it stays bound to the returned
     * bitmap until the next call rebinds it.
     */
    private final Canvas canvas = new Canvas();

    /**
     * Text sizes go through DocumentGeneratorHelper.getScaled, and getHeight reads them back, so
     * measuring and drawing use the same sizes.
     */
    public ConsumptionGenerator() {
        titleTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(50));
        condensedTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(30));
        monoTextPaint.setTextSize(DocumentGeneratorHelper.getScaled(17));
    }

    /**
     * Returns null for a null ticket. The width is used as given and only the height is computed.
     * With cleanBackground false, no fill is drawn, so undrawn pixels keep the transparent start
     * of a new ARGB_8888 bitmap.
     */
    public Bitmap generateConsumption(ConsumptionTicket consumptionTicket, ImageInfo shopLogo,
                                      ImageInfo qrImage, int width, boolean cleanBackground) {

        if (consumptionTicket == null) {
            return null;
        }

        // The height has to be known before the bitmap exists, because a Bitmap cannot grow once
        // it is created.
        int height = this.getHeight(consumptionTicket, shopLogo, qrImage);
        Bitmap consumptionBitmap = prepareNewConsumptionBitmap(width, height);

        if (cleanBackground) {
            cleanBitmap();
        }

        // top is always a text baseline, so it starts one condensed line plus a scaled 10 down,
        // leaving room for the glyphs above the first baseline.
        int top = (int) (condensedTextPaint.getTextSize() + DocumentGeneratorHelper.getScaled(10));
        // The canvas is already bound to the new bitmap here, so this is width / 2; for example,
        // 576 gives an x of 288 for every centred line.
        int center = canvas.getWidth() / 2;
        titleTextPaint.setTextAlign(Paint.Align.CENTER);
        condensedTextPaint.setTextAlign(Paint.Align.CENTER);
        monoTextPaint.setTextAlign(Paint.Align.CENTER);

        if (shopLogo != null) {
            top = top + DocumentGeneratorHelper.getScaled(10);
            // drawImage returns how far to advance, and that amount is added straight to top.
            top += drawImage(canvas, shopLogo, top);
            top += condensedTextPaint.getTextSize() + DocumentGeneratorHelper.getScaled(10);
        }

        canvas.drawText(consumptionTicket.shopName, center, top, condensedTextPaint);
        // The advance uses the title size rather than the condensed size, because the next
        // baseline belongs to the title text.
        top += titleTextPaint.getTextSize() + LINE_HEIGHT;

        if(consumptionTicket.isEntryTicket){
            canvas.drawText(MsgCloud.getMessage("EntryTicket"), center, top, titleTextPaint);
        }else{
            canvas.drawText(MsgCloud.getMessage("Consumption"), center, top, titleTextPaint);
        }
        // The type line is skipped when the name is null or empty, and getHeight applies the same
        // test so the two stay in step.
        if(consumptionTicket.consumptionTypeName != null && !consumptionTicket.consumptionTypeName.isEmpty()){
            top += titleTextPaint.getTextSize() + LINE_HEIGHT;
            canvas.drawText(consumptionTicket.consumptionTypeName, center, top, titleTextPaint);
        }

        top += DocumentGeneratorHelper.getScaled(10);
        top += drawImage(canvas, qrImage, top);

        // The dashed frame appears only if at least one message is present. With both messages,
        // four mono lines are drawn: dash, expiration, text, dash.
        if((consumptionTicket.expirationMessage != null && !consumptionTicket.expirationMessage.isEmpty()) ||
                (consumptionTicket.textToPrint != null && !consumptionTicket.textToPrint.isEmpty())){

            top += monoTextPaint.getTextSize() + LINE_HEIGHT;
            canvas.drawText("----------------------------------------", center, top, monoTextPaint);

            if(consumptionTicket.expirationMessage != null && !consumptionTicket.expirationMessage.isEmpty()){
                top += monoTextPaint.getTextSize() + LINE_HEIGHT;
                canvas.drawText(consumptionTicket.expirationMessage, center, top, monoTextPaint);
            }

            if(consumptionTicket.textToPrint != null && !consumptionTicket.textToPrint.isEmpty()){
                top += monoTextPaint.getTextSize() + LINE_HEIGHT;
                canvas.drawText(consumptionTicket.textToPrint, center, top, monoTextPaint);
            }

            top += monoTextPaint.getTextSize() + LINE_HEIGHT;
            canvas.drawText("----------------------------------------", center, top, monoTextPaint);
        }
        return consumptionBitmap;
    }

    private void cleanBitmap() {
        canvas.drawColor(Color.WHITE);
    }

    private Bitmap prepareNewConsumptionBitmap(int width, int height) {
        Bitmap consumptionBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(consumptionBitmap);
        return consumptionBitmap;
    }

    /**
     * Mirrors every advance of generateConsumption. For a ticket with no logo, type name or
     * messages, the result is condensed+10, then title+LINE_HEIGHT, then 10 plus the QR height,
     * then the final LINE_HEIGHT.
     */
    private int getHeight(ConsumptionTicket consumptionTicket, ImageInfo shopLogo, ImageInfo qrImage) {
        int height = (int) (condensedTextPaint.getTextSize() + DocumentGeneratorHelper.getScaled(10));

        if(shopLogo != null){
            height = height + DocumentGeneratorHelper.getScaled(10);
            height = height + getHeightImage(shopLogo);
            height += condensedTextPaint.getTextSize() + DocumentGeneratorHelper.getScaled(10);
        }

        height += titleTextPaint.getTextSize() + LINE_HEIGHT;

        if(consumptionTicket.consumptionTypeName != null && !consumptionTicket.consumptionTypeName.isEmpty()){
            height += titleTextPaint.getTextSize() + LINE_HEIGHT;
        }
        height = height + DocumentGeneratorHelper.getScaled(10) + getHeightImage(qrImage);

        if((consumptionTicket.expirationMessage != null && !consumptionTicket.expirationMessage.isEmpty()) ||
                (consumptionTicket.textToPrint != null && !consumptionTicket.textToPrint.isEmpty())){
            height += monoTextPaint.getTextSize() + LINE_HEIGHT;
            if(consumptionTicket.expirationMessage != null && !consumptionTicket.expirationMessage.isEmpty()){
                height += monoTextPaint.getTextSize() + LINE_HEIGHT;
            }

            if(consumptionTicket.textToPrint != null && !consumptionTicket.textToPrint.isEmpty()){
                height += monoTextPaint.getTextSize() + LINE_HEIGHT;
            }

            height += monoTextPaint.getTextSize() + LINE_HEIGHT;
        }
        // This extra LINE_HEIGHT has no counterpart in the drawing, and it leaves a margin below
        // the last baseline for descenders.
        height = height + LINE_HEIGHT;
        return height;
    }

}
