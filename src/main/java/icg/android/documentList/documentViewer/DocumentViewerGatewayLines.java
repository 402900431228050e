/*
 * Draws the payment-gateway receipt lines of each payment mean below the document lines. Type 1
 * lines are text and type 2 lines are images decoded from bytes. getTotalHeight and onDraw walk
 * the same payment means and lines with the same steps: a starting offset, LINE_HEIGHT for each
 * type 1 line, and for each decodable image an image gap plus its scaled height. Because the steps
 * match, the measured height matches the space that is drawn. Text is shrunk so that the widest
 * line of a payment mean fits the canvas width.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.util.List;

public class DocumentViewerGatewayLines extends DocumentViewerPart {

    private Document document;
    private final TextPaint textPaint;
    private final int STARTING_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 40 : 50); // Altura de la primera linea. Deja que se vea un espacio entre las lineas de productos y las lineas de pinpad.
    private final int LINE_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 40); // Altura de las lineas de texto entre si.
    private final int STARTING_IMAGE_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30); // Altura inicial de las imagenes, de esta forma hay un margen entre las lineas anteriores de texto y las imagenes.

    public DocumentViewerGatewayLines(Context context) {
        super(context);

        // dy adds 10 to the text size in portrait.
        int dy = ScreenHelper.isHorizontal ? 0 : 10;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTypeface(CustomTypeFace.getMonoDroidTypeface());
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Only RES4_3 and RES16_9 get a size here, and onDraw sets the size again before each line
        // anyway.
        switch (ScreenHelper.screenResolution) {
            case RES4_3:
            case RES16_9:
                textPaint.setTextSize(ScreenHelper.getScaled(15 + dy));
                break;
        }

        textPaint.setColor(Color.DKGRAY);
        setContentDescription("document_viewer_gatewaylines");
    }

    public void setDocument(Document value) {
        document = value;
        invalidate();
    }

    /*
        Metodo para establcer la altura del documento dependiendo de las lineas que tenga.
     */
    public int getTotalHeight() {
        // The document must be set before this is called, because it is read here without a null
        // check.
        int height = STARTING_HEIGHT;

        for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
            for (DocumentGatewayReceiptLine gatewayLine : paymentMean.getGatewayReceiptLines()) {
                if (gatewayLine.type == 1) {
                    height += LINE_HEIGHT;
                } else if (gatewayLine.type == 2) {
                    if (gatewayLine.imageValue != null) {
                        // Each image is decoded only to read its height. Bytes that fail to decode
                        // add nothing, as in onDraw.
                        Bitmap image = BitmapFactory.decodeByteArray(gatewayLine.imageValue, 0, gatewayLine.imageValue.length);
                        if (image != null) {
                            height += STARTING_IMAGE_HEIGHT;
                            height += ScreenHelper.getScaled(image.getHeight());
                        }
                    }
                }
            }
        }

        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (document != null) {
            int py = STARTING_HEIGHT;
            int xPos = ScreenHelper.getScaled(10);
            // This is the starting font size for the fit search, not a line spacing.
            int scaledLineHeight = ScreenHelper.getScaled(15);

            for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
                for (DocumentGatewayReceiptLine gatewayLine : paymentMean.getGatewayReceiptLines()) {
                    int lineHeight = 0;

                    // Todas las lineas de texto se dibujan con el mismo tamanio de letra:
                    // se reduce hasta que la linea mas larga cabe en el ancho del canvas.
                    float textSize = calculateFontSizeToFit(canvas, scaledLineHeight, paymentMean.getGatewayReceiptLines());

                    textPaint.setTextSize(textSize);

                    if (gatewayLine.type == 1) {
                        if (gatewayLine.textValue != null) {
                            // When formatCodes is null, the bold and underline flags stay as the
                            // previous line left them.
                            applyFormatToPaint(gatewayLine);
                            canvas.drawText(gatewayLine.textValue, xPos, py + ScreenHelper.getScaled(22), textPaint);
                        }
                        // A type 1 line advances LINE_HEIGHT even when its text is null, which
                        // matches getTotalHeight.
                        lineHeight = LINE_HEIGHT;
                    } else if (gatewayLine.type == 2 && gatewayLine.imageValue != null) {
                        Bitmap image = BitmapFactory.decodeByteArray(gatewayLine.imageValue, 0, gatewayLine.imageValue.length);
                        if (image != null) {
                            // The gap is added before the image is drawn, and the image height is
                            // added after it through lineHeight.
                            py += STARTING_IMAGE_HEIGHT;
                            DrawBitmapHelper.drawBitmap(canvas, image, ScreenHelper.getScaled(10), py, null);
                            lineHeight = ScreenHelper.getScaled(image.getHeight());
                        }
                    }

                    py += lineHeight;
                }
            }
        }
    }

    /**
     * Measures every non-null text at the given size. If any line's right bound is wider than the
     * canvas, it retries at 0.25 smaller. From a start of 15 this takes at most 20 steps down to
     * 10. textBounds is inherited and is overwritten on each measure.
     */
    private float calculateFontSizeToFit(Canvas canvas, float textSize, List<DocumentGatewayReceiptLine> receiptLines) {
        for (DocumentGatewayReceiptLine receiptLine : receiptLines) {
            String text = receiptLine.textValue;
            if (text != null) {
                textPaint.setTextSize(textSize);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                if (canvas.getWidth() < textBounds.right){
                    // At size 10 or below the size is returned even if a line still overflows.
                    if (textSize > 10)
                        return calculateFontSizeToFit(canvas, textSize - .25f, receiptLines);
                    else
                        return textSize;
                }
            }
        }
        return textSize;
    }

    private void applyFormatToPaint(DocumentGatewayReceiptLine receiptLine) {
        final String formatCodes = receiptLine.formatCodes;
        if (formatCodes != null) {
            // Matching is by substring, so a code string containing both words sets both flags.
            textPaint.setFakeBoldText(formatCodes.contains("BOLD"));
            textPaint.setUnderlineText(formatCodes.contains("UNDERLINE"));
        }
    }
}
