/*
 * Draws the resolution and authorization text at the bottom of a closed document, choosing the
 * lines by the country of the design. For Honduras with a non-zero amount it draws an
 * authorized-range line and an emission-deadline line. For Colombia and Paraguay it draws a
 * resolution line, one or two date lines and a range line, each placed below the last line drawn.
 * For other designs, and for open or missing documents, nothing is drawn. getTotalHeight returns a
 * fixed height that does not depend on how many lines are drawn.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.documentDesign.DocumentDesign;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DocumentViewerFooter extends DocumentViewerPart {
    private Document document;
    private DocumentDesign design;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public DocumentViewerFooter(Context context) {
        super(context);
        setContentDescription("document_viewer_footer");
    }

    public void setDocument(Document document) {
        this.document = document;
        invalidate();
    }

    /**
     * onDraw reads design without a null check once the document is closed, so it must be set
     * before such a draw.
     */
    public void setDocumentDesign(DocumentDesign design){
        this.design = design;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (document != null && document.getHeader().isClosed) {
            int px = ScreenHelper.getScaled(10);
            // py is scaled 0 in landscape and scaled 10 in portrait, and dy raises the unscaled
            // text size from 22 to 32 in portrait.
            int py = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 10);
            int dy = ScreenHelper.isHorizontal ? 0 : 10;

            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            condensedTextPaint.setTextSize(ScreenHelper.getScaled(22 + dy));
            condensedTextPaint.setColor(Color.DKGRAY);

            String resolutionNumber = document.getHeader().getResolutionNumber();
            Timestamp resolutionDate = document.getHeader().getResolutionDate();

            String rangeText = null;

            // A missing or empty value in data entry 7500100 leaves rangeText null, and each
            // branch below treats null as no range.
            DocumentData data = document.getDocumentData(7500100);
            if (data != null && data.value != null && !data.value.isEmpty()) {
                rangeText = data.value;
            }

            if (!design.isColombia() && !design.isParaguay()){
                if (design.isHonduras() && !document.isZeroAmount()){
                    String text_1 = "Rango autorizado: " + document.getHeader().getSerie() + "-" + rangeText; // Primera línea del footer de honduras. (Subfooter1)
                    String text_2 = "Fecha límite de emisión: ";  // Segunda línea del footer de honduras. (Subfooter2)

                    // The first line's baseline is a fixed, unscaled 25.
                    if (rangeText != null)
                        canvas.drawText(text_1, px, 25, condensedTextPaint);

                    //posiciono en la segunda linea.
                    py = py + ScreenHelper.getScaled(25) + 25;

                    if (resolutionDate != null) {
                        String date = dateFormat.format(resolutionDate);
                        text_2 = text_2 + date;
                        canvas.drawText(text_2, px, py, condensedTextPaint);
                    }
                }
            }else {
                // Posicion vertical de la ultima linea dibujada
                int lineY = 25;

                // Both the number and the date are needed before any resolution line is drawn.
                if (resolutionNumber != null && resolutionDate != null) {
                    String text1 = "Timbrado " + resolutionNumber;
                    if (design.isColombia())
                        text1 = "Resolución DIAN " + resolutionNumber;

                    canvas.drawText(text1, px, 25, condensedTextPaint);

                    String text2 = "Fecha " + dateFormat.format(resolutionDate);
                    String text3 = null;

                    // The series dates replace the plain date only when both are present. Paraguay
                    // splits them over two lines, while Colombia joins them into one DESDE…HASTA
                    // line.
                    if ((design.isColombia() || design.isParaguay())
                            && document.getSerieInitDate()!= null && !document.getSerieInitDate().isEmpty()
                            && document.getSerieExpirationDate()!= null && !document.getSerieExpirationDate().isEmpty()) {

                        if (design.isParaguay()) {
                            text2 = "Fecha inicio " + document.getSerieInitDate();
                            text3 = "Fecha fin vigencia " + document.getSerieExpirationDate();
                        } else
                            text2 = "DESDE " + document.getSerieInitDate() + " HASTA " + document.getSerieExpirationDate();
                    }

                    canvas.drawText(text1, px, 25, condensedTextPaint);
                    lineY = py + ScreenHelper.getScaled(25) + 25;
                    canvas.drawText(text2, px, lineY, condensedTextPaint);
                    if (text3 != null){
                        // The third line moves down by scaled 25 plus py; in portrait at scale 1
                        // it goes from 60 to 95.
                        lineY += ScreenHelper.getScaled(25) + py;
                        canvas.drawText(text3, px, lineY, condensedTextPaint);
                    }
                }

                // Paraguay always draws a range line and adds the bounds only when both are
                // positive. For example, series A with min 1 and max 500 gives "RANGO A (Desde 1
                // hasta 500) ".
                if (design.isParaguay()) {
                    String text4 = "RANGO " + document.getHeader().getSerie();
                    lineY = lineY + ScreenHelper.getScaled(25) + py;

                    int min = document.getDocumentDataValue(9000003);
                    int max = document.getDocumentDataValue(9000004);
                    String strRango = "";
                    if (min > 0 && max > 0) {
                        strRango = " (Desde " + min + " hasta " + max + ") ";
                    }
                    text4 = text4 + strRango;
                    canvas.drawText(text4, px, lineY, condensedTextPaint);
                } else {
                    // For Colombia the range line is drawn only when rangeText exists.
                    if (rangeText != null) {
                        String text4 = "RANGO " + document.getHeader().getSerie();
                        text4 = text4 + " (" + rangeText + ")";

                        lineY = lineY + ScreenHelper.getScaled(25) + py;
                        canvas.drawText(text4, px, lineY, condensedTextPaint);
                    }
                }
            }
        }
    }

    public int getTotalHeight() {
        // The height is scaled 105 in landscape and scaled 130 in portrait.
        int dy = ScreenHelper.isHorizontal ? 0 : 25;
        return ScreenHelper.getScaled(105 + dy);
    }
}
