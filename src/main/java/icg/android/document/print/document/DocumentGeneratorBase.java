/*
 * Shared drawing toolkit for printed document generators that render onto an Android Canvas. Y
 * coordinates are passed in and returned so callers can stack sections down the page. The
 * constructor builds three text paints and a dashed line paint, and scales the layout constants
 * through DocumentGeneratorHelper. Text helpers wrap words by measuring growing candidate lines,
 * image helpers decode bytes or plot pixel arrays, and several helpers flip their anchors for
 * right-to-left languages. The paints and the textBounds and bounds rectangles are shared scratch
 * state, so a call may change the alignment, size or measurements that the next call sees.
 */
package icg.android.document.print.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.android.fonts.CustomTypeFace;
import icg.android.textPaintUtil.TextPaintUtil;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.localization.LanguageUtils;

public abstract class DocumentGeneratorBase {
    protected TextPaint titleTextPaint;
    protected TextPaint condensedTextPaint;
    protected TextPaint monoTextPaint;
    protected Paint linePaint;
    /**
     * Scratch rectangle overwritten by every getTextBounds call in the wrapping methods;
     * canDrawText reads whatever the last measurement left here.
     */
    protected Rect textBounds;
    /**
     * Scratch rectangle lent to TextPaintUtil.cutText and cleared by drawMultilineTextLine and
     * drawMultilineTextLineForced.
     */
    private final Rect bounds;

    /**
     * Layout constants in scaled pixels, set once in the constructor from fixed base values
     * through DocumentGeneratorHelper.getScaled.
     */
    public int LINE_HEIGHT;
    public int MARGIN;
    public int LINE_MARGIN;
    public int TAX_MARGIN;
    public int TXT_MAX_WIDTH;

    public DocumentGeneratorBase() {
        titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        condensedTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        monoTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        linePaint = new Paint();
        textBounds = new Rect();
        bounds = new Rect();

        MARGIN = DocumentGeneratorHelper.getScaled(10);
        LINE_HEIGHT = DocumentGeneratorHelper.getScaled(29);
        LINE_MARGIN = DocumentGeneratorHelper.getScaled(10);
        TAX_MARGIN = DocumentGeneratorHelper.getScaled(50);
        TXT_MAX_WIDTH = DocumentGeneratorHelper.getScaled(200);

        titleTextPaint.setTextAlign(Paint.Align.LEFT);
        // All three paint sizes go through getTextSize, so an override of it changes them at
        // construction time.
        titleTextPaint.setTextSize(getTextSize(27));
        titleTextPaint.setColor(Color.BLACK);
        titleTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());

        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSize(getTextSize(26));
        condensedTextPaint.setColor(Color.BLACK);
        condensedTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());

        monoTextPaint.setTypeface(CustomTypeFace.getMonoDroidTypeface());
        monoTextPaint.setTextAlign(Paint.Align.LEFT);
        monoTextPaint.setColor(Color.BLACK);
        monoTextPaint.setTextSize(getTextSize(19));

        // Dash pattern of 2 on and 2 off in unscaled units, while the stroke width itself is
        // scaled.
        PathEffect dashPathEffect = new DashPathEffect(new float[]{2, 2}, 0);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(dashPathEffect);
        linePaint.setStrokeWidth(DocumentGeneratorHelper.getScaled(2));
    }

    /**
     * Maps a base font size to pixels with DocumentGeneratorHelper.getAdjustedScaled; it is called
     * from the constructor, so an override runs before any subclass field is initialised.
     */
    protected int getTextSize(int baseSize) {
        return DocumentGeneratorHelper.getAdjustedScaled(baseSize);
    }

    protected String cutText(String text, int maxWidthPx, Paint textPaint) {
        return TextPaintUtil.cutText(text, maxWidthPx, textPaint, bounds);
    }

    /**
     * Word-wraps text against the full canvas width, whatever x is, and draws each row one
     * lineHeight below the previous, the first one lineHeight under initialY. Returns the total
     * height used so the caller can add it to its own y; null or empty text returns 0. Example:
     * lineHeight 20 and two rows put baselines at initialY + 20 and initialY + 40 and return 40.
     */
    protected int drawMultilineTextLine(String text, int x, int initialY, int lineHeight, Paint paint, Canvas canvas){
        bounds.setEmpty();

        if (text == null || text.isEmpty())
            return 0;

        // Splitting on whitespace runs collapses repeated spaces and line breaks into single
        // spaces.
        String[] words = text.split("\\s+");
        StringBuilder line = new StringBuilder();
        int currentY = 0;

        for (String word : words) {
            String testLine = line + (line.length() == 0 ? word : " " + word);
            paint.getTextBounds(testLine, 0, testLine.length(), textBounds);
            // A word that overflows an empty line is still taken, so a single word wider than the
            // canvas is drawn uncut on its own row.
            if (line.length() > 0 && canvas.getWidth() < textBounds.width()) {
                currentY += lineHeight;
                canvas.drawText(line.length() == 0 ? word : line.toString(), x, initialY + currentY, paint);
                line.delete(0, line.length());
                line.append(word);
            } else {
                line.append(line.length() == 0 ? word : " " + word);
            }
        }

        // Flushes the row still being built after the last word.
        if (line.length() > 0){
            currentY += lineHeight;
            canvas.drawText(line.toString(), x, initialY + currentY, paint);
        }

        return currentY;
    }

    /**
     * Lays text out with StaticLayout across the full canvas width, translated to (x, y) inside
     * save and restore so the caller's canvas transform is unchanged. Unlike the word loops it
     * honours explicit line breaks. Returns the laid-out height, or 0 for null or empty text.
     */
    protected int drawMultilineTextLineForced(String text, int x, int y, TextPaint textPaint, Canvas canvas, boolean centerAlign) {
        bounds.setEmpty();

        if (text == null || text.isEmpty())
            return 0;

        canvas.save();
        canvas.translate(x, y);

        Layout.Alignment alignment = centerAlign ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
        // Spacing multiplier 1 and extra 0 keep the paint's own line height; includepad false
        // drops the extra top and bottom padding.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, canvas.getWidth(), alignment, 1, 0, false);
        staticLayout.draw(canvas);
        canvas.restore();
        return staticLayout.getHeight();
    }

    /**
     * Decodes the bytes, scales both sides by the helper's scale when it is not 1, and draws the
     * bitmap horizontally centred with its top at currentHeight. Returns only the height consumed,
     * image height plus LINE_MARGIN, not a new y. The bytes must decode to a bitmap;
     * drawCenteredImageBytes checks that before calling.
     */
    protected int drawCenteredImage(Canvas canvas, int currentHeight, byte[] bitmapBytes) {
        int halfCanvasWidth = canvas.getWidth() / 2;
        Bitmap image = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        if (DocumentGeneratorHelper.getScale() != 1)
            image = Bitmap.createScaledBitmap(image, DocumentGeneratorHelper.getScaled(image.getWidth()),
                    DocumentGeneratorHelper.getScaled(image.getHeight()), true);
        // Example: on a 384 px canvas a 200 px wide image is drawn at x = 192 - 100 = 92.
        canvas.drawBitmap(image, halfCanvasWidth - (image.getWidth() / 2f), currentHeight, null);
        return image.getHeight() + LINE_MARGIN;
    }

    /**
     * The size the last BIG_SIZE line was doubled to, 0 after a line without it.
     */
    private float bigTextSize;

    /**
     * Format codes are matched as substrings. BIG_SIZE doubles the paint's size; a size still
     * doubled by the previous line goes back first, so a big line never carries into the next
     * line nor doubles again. Bold and underline are reset on every call.
     */
    protected void applyFormatToPaint(DataProviderReceiptLine lineData) {
        String textFormat = lineData.getFormatCodes();
        float textSize = monoTextPaint.getTextSize();
        if (textSize == bigTextSize)
            textSize = bigTextSize / 2;
        float size = textFormat.contains("BIG_SIZE") ? textSize * 2 : textSize;
        // Only a line that doubled stores its size; any other line stores 0, so no later size is
        // taken for a doubled one.
        bigTextSize = size != textSize ? size : 0;
        monoTextPaint.setFakeBoldText(textFormat.contains("BOLD"));
        monoTextPaint.setUnderlineText(textFormat.contains("UNDERLINE"));
        monoTextPaint.setTextSize(size);
    }

    /**
     * Same word wrap as drawMultilineTextLine, but the first row sits on initialY itself and
     * canDrawText decides wrapping from x and the reading direction. Returns the offset of the
     * last baseline from initialY: one row gives 0, three rows at lineHeight 20 give 40, and null
     * or empty text gives -lineHeight, so adding lineHeight afterwards yields 0.
     */
    protected int drawMultilineTextLine2(String text, int x, int initialY, int lineHeight, Paint paint, Canvas canvas) {
        if (text == null || text.isEmpty())
            return -lineHeight;

        String[] words = text.split("\\s+");
        StringBuilder line = new StringBuilder();
        int currentY = 0;

        for (String word : words) {
            String testLine = line + (line.length() == 0 ? word : " " + word);
            paint.getTextBounds(testLine, 0, testLine.length(), textBounds);
            // canDrawText reads textBounds as just measured for testLine, so this check must stay
            // after the getTextBounds call.
            if (line.length() > 0 && canDrawText(x, canvas)) {
                canvas.drawText(line.length() == 0 ? word : line.toString(), x, initialY + currentY, paint);
                currentY += lineHeight;
                line.delete(0, line.length());
                line.append(word);
            } else {
                line.append(line.length() == 0 ? word : " " + word);
            }
        }

        if (line.length() > 0){
            canvas.drawText(line.toString(), x, initialY + currentY, paint);
            currentY += lineHeight;
        }

        return currentY - lineHeight;
    }

    /**
     * Right-to-left text anchored at x grows leftwards and overflows once its width passes x;
     * otherwise it overflows once x plus its width passes the canvas width.
     */
    private boolean canDrawText(int x, Canvas canvas){
        return LanguageUtils.isRightToLeftLanguage() ? x < textBounds.width() : canvas.getWidth() < x + textBounds.width();
    }

    /**
     * Same as drawMultilineTextLine2 for left-anchored text, but wraps against the given
     * canvasWidth instead of the canvas, so a caller can confine text to a column.
     */
    protected int drawMultilineTextLine3(String text, int x, int canvasWidth, int initialY, int lineHeight, Paint paint, Canvas canvas) {
        if (text == null || text.isEmpty())
            return -lineHeight;

        String[] words = text.split("\\s+");
        StringBuilder line = new StringBuilder();
        int currentY = 0;

        for (String word : words) {
            String testLine = line + (line.length() == 0 ? word : " " + word);
            paint.getTextBounds(testLine, 0, testLine.length(), textBounds);
            if (line.length() > 0 && canvasWidth < x + textBounds.width()) {
                canvas.drawText(line.length() == 0 ? word : line.toString(), x, initialY + currentY, paint);
                currentY += lineHeight;
                line.delete(0, line.length());
                line.append(word);
            } else {
                line.append(line.length() == 0 ? word : " " + word);
            }
        }

        if (line.length() > 0){
            canvas.drawText(line.toString(), x, initialY + currentY, paint);
            currentY += lineHeight;
        }

        return currentY - lineHeight;
    }

    /**
     * Draws the pixel image against the left edge.
     */
    protected int drawImage(Canvas canvas, ImageInfo imageInfo, int initialY) {
        return drawImage(canvas, imageInfo, 0, initialY);
    }

    /**
     * Plots a 1-bit image stored row by row in imagePixels: each byte equal to 1 becomes one black
     * point at (x + column, initialY + row), and any other value stays blank. Returns imageHeight
     * plus LINE_MARGIN, the height consumed.
     */
    protected int drawImage(Canvas canvas, ImageInfo imageInfo, int x, int initialY) {
        int ones = 0, i = 0;
        // The first pass counts set pixels, so the points array holds exactly two floats per
        // point.
        for (i = 0; i < imageInfo.imagePixels.length; i++) {
            if (imageInfo.imagePixels[i] == 1) {
                ones++;
            }
        }
        float[] pts = new float[ones * 2];
        int imageWidth = imageInfo.imageWidth;
        int imageHeight = imageInfo.imageHeight;
        byte[] imagePixels = imageInfo.imagePixels;
        int j = 0;

        // One (x, y) point per set pixel
        for (i = 0; i < imageHeight; i++) {
            for (int k = 0; k < imageWidth; k++) {
                // Row-major index: row i, column k sits at i * imageWidth + k; with width 8, row 2
                // column 3 is index 19.
                if (imagePixels[i * imageWidth + k] == 1) {
                    pts[j] = x + k;
                    pts[j+1] = initialY + i;
                    j+=2;
                }
            }
        }

        Bitmap image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Paint pointPaint = new Paint();
        pointPaint.setColor(Color.BLACK);
        canvas.drawPoints(pts, pointPaint);
        canvas.drawBitmap(image, x, initialY, null);
        return image.getHeight() + LINE_MARGIN;
    }

    /**
     * Gives the height a drawImage call returns for the same image, imageHeight plus LINE_MARGIN;
     * both sides must be positive for Bitmap.createBitmap.
     */
    protected int getHeightImage(ImageInfo imageInfo) {
        int imageWidth = imageInfo.imageWidth;
        int imageHeight = imageInfo.imageHeight;

        Bitmap imagen = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

        return imagen.getHeight() + LINE_MARGIN;
    }

    /**
     * Widths under 400 px count as small; the block generator draws condensed text bold on such
     * canvases.
     */
    protected boolean isSmallCanvas(Canvas canvas) {
        return canvas.getWidth() < 400;
    }

    /**
     * Reads the alignment from padding spaces: a leading and a trailing space centres, a leading
     * space alone right-aligns, and anything else is left. The line must not be null.
     */
    protected Paint.Align getTextAlign(String line) {
        if (line.startsWith(" ") && line.endsWith(" "))
            return Paint.Align.CENTER;
        else if (line.startsWith(" "))
            return Paint.Align.RIGHT;
        else
            return Paint.Align.LEFT;
    }

    /**
     * X anchor that pairs with the same alignment on the paint: half the width for CENTER, the
     * full width for RIGHT, and 0 otherwise.
     */
    protected int getPx(Canvas canvas, Paint.Align alignment) {
        switch (alignment) {
            case CENTER:
                return canvas.getWidth() / 2;
            case RIGHT:
                return canvas.getWidth();
            default:
                return 0;
        }
    }

    /**
     * Draws a dashed rule across the paper: y first moves down by the stroke width plus
     * LINE_MARGIN, the rule is drawn there, and the returned y is LINE_MARGIN below it.
     */
    protected int drawSeparator(Canvas canvas, int y) {
        y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
        canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
        return y + LINE_MARGIN;
    }

    /**
     * Draws one row with a label at the reading start and a value at the reading end (swapped for
     * right-to-left languages). The row's baseline is y + LINE_HEIGHT, which is also the returned
     * y. The label is cut so it does not run into the value. Null texts count as empty; the
     * paint's alignment is left as LEFT.
     */
    protected int drawTwoColumnsRow(Canvas canvas, String label, String value, int y, Paint paint) {
        label = label == null ? "" : label;
        value = value == null ? "" : value;
        y += LINE_HEIGHT;
        boolean rtl = LanguageUtils.isRightToLeftLanguage();
        int width = canvas.getWidth();
        float valueWidth = value.isEmpty() ? 0 : paint.measureText(value) + MARGIN;
        // Example: with width 384, MARGIN 10 and a value measuring 50 px, valueWidth is 60 and
        // labelMax is 384 - 20 - 60 = 304; the result never goes below 0.
        int labelMax = (int) Math.max(0, width - 2 * MARGIN - valueWidth);
        String cutLabel = label.isEmpty() ? "" : cutText(label, labelMax, paint);

        paint.setTextAlign(rtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        canvas.drawText(cutLabel, rtl ? width - MARGIN : MARGIN, y, paint);
        paint.setTextAlign(rtl ? Paint.Align.LEFT : Paint.Align.RIGHT);
        canvas.drawText(value, rtl ? MARGIN : width - MARGIN, y, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        return y;
    }

    /**
     * Draws a text wrapped on as many rows as it needs, each one LINE_HEIGHT below the last,
     * aligned at the reading start or centred. Returns the baseline of the last row; empty text
     * returns y unchanged.
     */
    protected int drawWrappedText(Canvas canvas, String text, int y, Paint paint, boolean center) {
        if (text == null || text.trim().isEmpty())
            return y;
        boolean rtl = LanguageUtils.isRightToLeftLanguage();
        int width = canvas.getWidth();
        int maxWidth = width - 2 * MARGIN;
        Paint.Align align = center ? Paint.Align.CENTER : (rtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = center ? width / 2f : (rtl ? width - MARGIN : MARGIN);
        paint.setTextAlign(align);
        // Each newline starts a paragraph; an empty paragraph splits into one empty word, leaves
        // line empty and adds no row.
        for (String paragraph : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.trim().split("\\s+")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                // Rows are measured against the width minus both margins; an overflowing first
                // word is still taken because the line is empty.
                if (line.length() > 0 && paint.measureText(candidate) > maxWidth) {
                    y += LINE_HEIGHT;
                    canvas.drawText(line.toString(), x, y, paint);
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(candidate);
                }
            }
            if (line.length() > 0) {
                y += LINE_HEIGHT;
                // Only the last row of each paragraph passes through cutText, so a single
                // over-wide word is trimmed to maxWidth only there.
                canvas.drawText(cutText(line.toString(), maxWidth, paint), x, y, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        return y;
    }

    /**
     * Draws encoded image bytes (PNG, JPEG, BMP) centred at y, scaled like drawCenteredImage, and
     * returns y moved below the image plus LINE_MARGIN. Null, empty or undecodable bytes draw
     * nothing and return y unchanged.
     */
    protected int drawCenteredImageBytes(Canvas canvas, int y, byte[] imageBytes) {
        if (imageBytes == null || imageBytes.length == 0)
            return y;
        // Decoding only the header learns the size without allocating pixels; this local shadows
        // the bounds field.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            return y;
        // drawCenteredImage returns the height consumed, so it is added to y here.
        return y + drawCenteredImage(canvas, y, imageBytes);
    }
}
