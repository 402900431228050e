package icg.android.document.print.test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import icg.android.barcode.BarcodeFacadeImpl;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DateUtils;

/**
 * Renders the printer test page for graphic printers, as wide as the printer's paper: a title,
 * the date and time, the paper width in dots, a ruler with a tick every 50 dots, a full-width
 * frame to check the printable area, sample texts from small to large, a grey scale and a QR.
 */
public class PrintTestGenerator {

    private final int width;

    public PrintTestGenerator(int horizontalDots) {
        this.width = horizontalDots > 0 ? horizontalDots : 512;
    }

    public Bitmap getGeneratedReceipt() {
        float scale = width / 512f;
        int qrSize = Math.round(200 * scale);
        int height = Math.round(560 * scale) + qrSize;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.BLACK);
        text.setTextAlign(Paint.Align.CENTER);
        Paint line = new Paint();
        line.setColor(Color.BLACK);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(Math.max(1, Math.round(2 * scale)));

        int y = Math.round(50 * scale);
        text.setTextSize(40 * scale);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(MsgCloud.getMessage("PrintTest"), width / 2f, y, text);

        text.setTypeface(Typeface.DEFAULT);
        text.setTextSize(24 * scale);
        y += Math.round(40 * scale);
        canvas.drawText(DateUtils.getDateAsString(DateUtils.getCurrentDateTime(), "dd/MM/yyyy HH:mm:ss"), width / 2f, y, text);
        y += Math.round(32 * scale);
        canvas.drawText(width + " dots", width / 2f, y, text);

        // ruler: a long tick every 50 dots and a short one every 10
        y += Math.round(20 * scale);
        canvas.drawLine(0, y, width, y, line);
        for (int x = 0; x < width; x += 10) {
            int tick = x % 50 == 0 ? Math.round(20 * scale) : Math.round(8 * scale);
            canvas.drawLine(x, y, x, y + tick, line);
        }
        y += Math.round(40 * scale);

        // frame on the whole printable width
        int frameTop = y;
        y += Math.round(190 * scale);
        canvas.drawRect(1, frameTop, width - 2, y, line);

        text.setTextAlign(Paint.Align.LEFT);
        int rowY = frameTop;
        for (int size : new int[]{18, 24, 30, 40}) {
            text.setTextSize(size * scale);
            rowY += Math.round((size + 12) * scale);
            canvas.drawText("ABCDEFGHIJ abcdefghij 0123456789", Math.round(10 * scale), rowY, text);
        }

        // grey scale
        y += Math.round(20 * scale);
        Paint fill = new Paint();
        int steps = 8;
        float stepWidth = width / (float) steps;
        for (int i = 0; i < steps; i++) {
            int grey = 255 - i * 255 / (steps - 1);
            fill.setColor(Color.rgb(grey, grey, grey));
            canvas.drawRect(i * stepWidth, y, (i + 1) * stepWidth, y + Math.round(40 * scale), fill);
        }
        y += Math.round(60 * scale);

        int[] pixels = new BarcodeFacadeImpl().encodeBarcode("PRINT TEST " + width + " DOTS", BarcodeFacadeImpl.BarcodeFormat.QR, qrSize, qrSize);
        if (pixels != null)
            canvas.drawBitmap(Bitmap.createBitmap(pixels, qrSize, qrSize, Bitmap.Config.RGB_565), (width - qrSize) / 2f, y, null);

        return bitmap;
    }
}
