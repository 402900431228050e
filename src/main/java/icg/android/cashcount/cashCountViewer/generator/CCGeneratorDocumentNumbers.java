/*
 * Prints a documents-by-series section listing, under each document type name, every series with
 * its lowest and highest document number. setData stores the list and precounts the printable
 * lines, and draw skips the whole section when that count is zero. Document type names come from
 * the configuration passed to the constructor. A type heading is written only when the type id
 * rises above the previous one, so grouping relies on the list being ordered by type id.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;

import java.util.ArrayList;
import java.util.List;

public class CCGeneratorDocumentNumbers extends CCGeneratorBase implements CCGeneratorPart {
    private List<CashCountDocumentNumbers> data;
    private final IConfiguration configuration;
    /**
     * Cached by setData and zero by default, so calling draw without setData draws nothing.
     */
    private int linesToPrint;

    public CCGeneratorDocumentNumbers(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setData(List<CashCountDocumentNumbers> data) {
        this.data = data;
        // Recomputed on every setData, so draw's early exit always matches the current list.
        linesToPrint = linesToPrint();
    }

    @Override
    public int draw(Canvas canvas, int y) {
        //if there are no lines to draw, do not draw anything
        if (linesToPrint <= 0)
            return y;

        regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));

        int marginX = CCGeneratorHelper.getScaled(10);

        titleTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(MsgCloud.getMessage("DocumentsBySerie").toUpperCase(), marginX, y, titleTextPaint);

        y += CCGeneratorHelper.getScaled(10);

        canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);

        y += CCGeneratorHelper.getScaled(30);

        if (data != null && linesToPrint > 0) {
            // Starting at 0 means the first non-empty line with a positive type id gets a heading;
            // for ids 1, 1, 3, headings appear before the first and third entries.
            int prevDocTypeId = 0;

            for (CashCountDocumentNumbers line : data) {

                if (line.isEmptyLine())
                    continue;

                //Write a line with the name of the document type
                if (line.getDocTypeId() > prevDocTypeId) {
                    regularTextPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(
                            configuration.getPosTypeConfiguration()
                                    .getDocumentNameForDoctype(line.getDocTypeId()) + ": ",
                            marginX,
                            y,
                            regularTextPaint
                    );

                    prevDocTypeId = line.getDocTypeId();
                    y += CCGeneratorHelper.getScaled(25);
                }

                regularTextPaint.setTextAlign(Paint.Align.LEFT);

                // The leading spaces indent each series under its type heading, written as series,
                // then min - max.
                canvas.drawText(
                        "     " + line.getSerie() + "  " + line.getDocMinNumber() + " - " + line.getDocMaxNumber(),
                        marginX, y, regularTextPaint);

                y += CCGeneratorHelper.getScaled(25);
            }
        }

        // Adds a trailing gap after the section.
        y += CCGeneratorHelper.getScaled(25);

        return y;
    }

    /*
        Get how many lines will be printed
        Every document is a line, but every document type is also a line.
     */
    private int linesToPrint() {
        // Tracks the type ids already seen. Every non-empty entry adds 1, plus 1 the first time
        // its type appears, so types 1, 1, 2 give 3 + 2 = 5; draw only tests this count against
        // zero.
        List<Integer> docTypes = new ArrayList<>();
        int linesToPrint = 0;

        if (data != null && !data.isEmpty()) {
            for (CashCountDocumentNumbers line : data) {

                if (line.isEmptyLine())
                    continue;

                linesToPrint++;

                if (!docTypes.contains(line.getDocTypeId())) {
                    linesToPrint++;
                    docTypes.add(line.getDocTypeId());
                }
            }
        }
        return linesToPrint;
    }
}
