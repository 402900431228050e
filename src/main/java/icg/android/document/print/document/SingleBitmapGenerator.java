package icg.android.document.print.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Base of the generators that render one receipt bitmap. The content is drawn twice: once on a
 * one-pixel-high scratch canvas to measure its height (drawing outside a canvas is clipped but y
 * still advances), then on a bitmap of that height. drawContent must therefore draw the same
 * rows both times.
 */
abstract class SingleBitmapGenerator extends DocumentGeneratorBase {

    /** Draws the content from y and returns the y below the last row. */
    protected abstract int drawContent(Canvas canvas, int y);

    /**
     * Renders the content paperWidth dots wide (512 when zero or negative), white background,
     * with a scaled bottom margin of 30. Returns null when there is nothing to draw.
     */
    protected Bitmap render(int paperWidth) {
        if (paperWidth <= 0)
            paperWidth = DocumentGeneratorHelper.BASE_DOTS;

        Bitmap scratch = Bitmap.createBitmap(paperWidth, 1, Bitmap.Config.RGB_565);
        int height = drawContent(new Canvas(scratch), 0);
        scratch.recycle();
        if (height <= 0)
            return null;
        height += DocumentGeneratorHelper.getScaled(30);

        Bitmap bitmap = Bitmap.createBitmap(paperWidth, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawContent(canvas, 0);
        return bitmap;
    }

    /** Draws a QR for text, size x size dots, centred at y; returns y below it plus LINE_MARGIN. */
    protected int drawQr(Canvas canvas, String text, int size, int y) {
        int[] pixels = new icg.android.barcode.BarcodeFacadeImpl().encodeBarcode(text, icg.android.barcode.BarcodeFacadeImpl.BarcodeFormat.QR, size, size);
        if (pixels == null)
            return y;
        Bitmap qr = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.RGB_565);
        canvas.drawBitmap(qr, (canvas.getWidth() - size) / 2f, y, null);
        return y + size + LINE_MARGIN;
    }
}
