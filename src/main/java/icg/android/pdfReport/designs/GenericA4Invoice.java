/*
 * Builds an A4 sales invoice as a PDF report by giving a PDFReportBuilder the page measures, a
 * fixed list of sections and a data provider wrapping the document. Each private inner section
 * sets its alignment (top, center or bottom) and the pages it appears on. It also sets its height,
 * its columns given in millimetres and converted to Postscript units, and the numbered fields and
 * labels it shows. Sections read the font fields of the enclosing instance, so they must stay
 * non-static inner classes. Two sections size themselves from document data (payment means and
 * taxes), and two switch their column layout on the configuration's detailed-taxes flag.
 */
package icg.android.pdfReport.designs;

import android.content.Context;
import android.graphics.Color;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.pdfReport.PDFReportBuilder;
import icg.android.pdfReport.PDFReportSection;
import icg.android.pdfReport.SectionAlignment;
import icg.android.pdfReport.SectionInstantation;
import icg.android.pdfReport.TextAlignment;
import icg.android.pdfReport.TextStyle;
import icg.android.pdfReport.dataProvider.DocumentPDFDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.invoice.printer.InvoicePrinterMeasures;

public class GenericA4Invoice extends PDFReportBuilder{

    /**
     * Instance field initializers run before the constructor body, so these styles already exist
     * when the constructor creates the sections that use them. BOLD_FONT differs from NORMAL_FONT
     * only in its fourth argument; SMALL_FONT uses a monospaced face at size 10 and QR_FONT is
     * size 8.
     */
    private final TextStyle SMALL_FONT = new TextStyle(CustomTypeFace.getMonoDroidTypeface(), 10, Color.BLACK, false, false);
    private final TextStyle NORMAL_FONT = new TextStyle(CustomTypeFace.getSegoeTypeface(), 12, Color.BLACK, false, false);
    private final TextStyle BOLD_FONT = new TextStyle(CustomTypeFace.getSegoeTypeface(), 12, Color.BLACK, true, false);
    private final TextStyle QR_FONT = new TextStyle(CustomTypeFace.getSegoeTypeface(), 8, Color.BLACK, false, false);

    /**
     * The document supplies the payment means and taxes used here for sizing, and the
     * configuration supplies the detailed-taxes flag; all three arguments then go to the data
     * provider.
     */
    public GenericA4Invoice(Document document,
                            IConfiguration configuration,
                            Context context){

        // A4 size in Postscript units followed by four 15 mm values. The line grid's columns sum
        // to 180 mm, which equals the 210 mm A4 width minus two of these 15 mm values.
        this.setPageInfo((int)InvoicePrinterMeasures.PostscriptPageMeasure.A4_MEASURE.width,
                         (int)InvoicePrinterMeasures.PostscriptPageMeasure.A4_MEASURE.height,
                         (int)InvoicePrinterMeasures.convertMMToPostscript(15),
                         (int)InvoicePrinterMeasures.convertMMToPostscript(15),
                         (int)InvoicePrinterMeasures.convertMMToPostscript(15),
                         (int)InvoicePrinterMeasures.convertMMToPostscript(15));

        this.addSection(new GenericHeader());
        this.addSection(new GenericSerieNumberHeader());
        // Header and detail must receive the same flag because each builds its own columns; if
        // they disagreed, the labels would not sit over the values they name.
        this.addSection(new GenericLineHeader(configuration.useDetailedTaxes()));
        this.addSection(new GenericLineDetail(configuration.useDetailedTaxes()));
        this.addSection(new GenericAddAndFollow());
        this.addSection(new BlockToPrint());
        // The heights and row counts of these sections are computed once from the collection sizes
        // at this moment and stored as ints.
        this.addSection(new PaymentMean(document.getPaymentMeans()));
        this.addSection(new GenericTotalsHeader());
        this.addSection(new GenericTotalsDetail(document.getTaxes()));
        this.addSection(new GenericTotalAmount());

        // The data provider is set only after all sections are added, and it receives the same
        // document, configuration and context.
        this.setDataProvider(new DocumentPDFDataProvider(document, configuration, context));
    }

    /**
     * Imprime los pagos asociados a la factura
     */
    private class PaymentMean extends PDFReportSection{

        /**
         * Both cells sit in bold type in a 45 mm left column and a 15 mm right column.
         */
        PaymentMean(DocumentPaymentMeans paymentMeans){

            int leftColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(45);
            int rightColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(15);
            int rowCommonHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(7);

            this.alignment = SectionAlignment.BOTTOM;
            this.instantation = SectionInstantation.LAST_PAGE;

            this.hasFixedHeight = true;
            // Height grows with the payment count: three payment means give 3 × 7 mm = 21 mm, and
            // an empty collection gives 0.
            this.sectionHeight = rowCommonHeight * paymentMeans.size();
            // doNotIncrementY is true here; BlockToPrint, also bottom-aligned on the last page,
            // sets it false.
            this.doNotIncrementY = true;
            this.hasFixedRows = true;

            this.addColumn(leftColumnWidth, TextAlignment.LEFT, BOLD_FONT);
            this.addColumn(rightColumnWidth, TextAlignment.RIGHT, BOLD_FONT);

            // A single fixed row is given the whole section height, so fields 405 and 406 each
            // occupy one cell spanning the block.
            this.setFixedRowsCount(1);
            this.setRowHeight(this.sectionHeight);

            this.addTextField(0, 0, 405, "");
            this.addTextField(1, 0, 406, "");
        }
    }

    /**
     * Cabecera que identifica las columnas de los totales
     */
    private class GenericTotalsHeader extends PDFReportSection{

        /**
         * Puts the localized base-amount label in a 120 mm right-aligned column beside field 205
         * in a 55 mm column. This is the same 120/55 mm split used by GenericTotalsDetail and
         * GenericTotalAmount, so the amounts line up.
         */
        GenericTotalsHeader(){

            int leftColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(120);
            int rightColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(55);
            int rowCommonHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(7);
            int positionHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(8);

            this.alignment = SectionAlignment.BOTTOM;
            this.instantation = SectionInstantation.LAST_PAGE;

            this.hasFixedHeight = true;
            // The section reserves 8 mm while its single row is 7 mm tall, leaving 1 mm of the
            // section unused by rows.
            this.sectionHeight = positionHeight;

            this.addColumn(leftColumnWidth, TextAlignment.RIGHT, BOLD_FONT);
            this.addColumn(rightColumnWidth, TextAlignment.RIGHT, BOLD_FONT);

            this.hasFixedRows = true;
            this.setFixedRowsCount(1);
            this.setRowHeight(rowCommonHeight);

            this.addLabel(0, 0, MsgCloud.getMessage("BaseAmount"));
            this.addTextField(1, 0, 205, "0.00");
        }
    }

    /**
     * Detalle de cada uno de los impuestos asociados al documento
     */
    private class GenericTotalsDetail extends PDFReportSection{

        /**
         * Fields 404 and 402 fill the left and right columns of each row, and rowSourceId is 11
         * here, unlike the 10 used by the line sections.
         */
        GenericTotalsDetail(DocumentTaxes taxes){

            int leftColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(120);
            int rightColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(55);

            int rowCommonHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(7);
            this.alignment = SectionAlignment.BOTTOM;
            this.instantation = SectionInstantation.LAST_PAGE;

            this.hasFixedHeight = true;
            // Row count and section height both come from taxes.size(), so the block fits exactly:
            // two taxes give two rows and 2 × 7 mm = 14 mm.
            this.sectionHeight = taxes.size() * rowCommonHeight;

            this.addColumn(leftColumnWidth, TextAlignment.RIGHT, BOLD_FONT);
            this.addColumn(rightColumnWidth, TextAlignment.RIGHT, BOLD_FONT);

            this.hasFixedRows = true;
            this.setFixedRowsCount(taxes.size());
            this.rowSourceId = 11;
            this.setRowHeight(rowCommonHeight);

            this.addTextField(0, 0, 404, "");
            this.addTextField(1, 0, 402, "0.00");
        }
    }

    /**
     * Importe total del documento
     */
    private class GenericTotalAmount extends PDFReportSection{

        /**
         * Two 7 mm rows fill 14 mm of the 16 mm section.
         */
        GenericTotalAmount(){
            int leftColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(120);
            int rightColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(55);

            int rowCommonHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(7);
            int fixedHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(16);

            this.alignment = SectionAlignment.BOTTOM;
            this.instantation = SectionInstantation.LAST_PAGE;

            this.hasFixedHeight = true;
            this.sectionHeight = fixedHeight;

            this.addColumn(leftColumnWidth, TextAlignment.RIGHT, BOLD_FONT);
            this.addColumn(rightColumnWidth, TextAlignment.RIGHT, BOLD_FONT);

            this.hasFixedRows = true;
            this.setFixedRowsCount(2);
            this.setRowHeight(rowCommonHeight);

            // The first addTextField argument is the column and the second the row. Row 0 shows
            // field 209 on the left and 206 on the right; row 1 shows the localized Total label
            // next to field 204.
            this.addTextField(0, 0, 209, "");
            this.addLabel(0, 1, MsgCloud.getMessage("Total"));
            this.addTextField(1, 0, 206, "0.00");
            this.addTextField(1, 1, 204, "0.00");
        }
    }

    /**
     * Cabecera de serie y número de documento
     */
    private class GenericSerieNumberHeader extends PDFReportSection{

        /**
         * A 10 mm section holding one 7 mm row split into 59, 72 and 50 mm columns, placed at the
         * top of every page.
         */
        GenericSerieNumberHeader(){

            int rowHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(10);
            int fixedHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(7);
            int leftColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(59);
            int centerColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(72);
            int rightColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(50);

            this.alignment = SectionAlignment.TOP;
            this.instantation = SectionInstantation.EVERY_PAGE;

            this.hasFixedHeight = true;
            this.sectionHeight = rowHeight;

            this.setRowHeight(fixedHeight);

            this.hasFixedRows = true;
            this.setFixedRowsCount(1);

            this.addColumn(leftColumnWidth, TextAlignment.LEFT, NORMAL_FONT);
            this.addColumn(centerColumnWidth, TextAlignment.CENTER, NORMAL_FONT);
            this.addColumn(rightColumnWidth, TextAlignment.RIGHT, NORMAL_FONT);

            // The last argument is a pattern: a date pattern for field 201, a localized invoice
            // label with a {0} placeholder for field 200, and empty for field 1001.
            this.addTextField(0, 0, 201, "dd/MM/yyyy");
            this.addTextField(1, 0, 200, MsgCloud.getMessage("SalesInvoice") + " {0}");
            this.addTextField(2, 0, 1001, "");
        }
    }

    /**
     * Cabecera que identifica las columnas de las líneas
     */
    private class GenericLineHeader extends PDFReportSection{

        /**
         * Without detailed taxes the reference, product, quantity, price and amount columns take
         * 30, 92, 14, 22 and 22 mm. With detailed taxes the product column shrinks to 61 mm and a
         * 31 mm tax column is added, so the total stays 180 mm either way.
         */
        GenericLineHeader(boolean useDetailedTaxes){

            int rowHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(6);
            int fixedHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(8);
            int referenceWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(30);
            int conceptWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(92);
            // taxWidth stays 0 when the flag is off, but the tax column is then never added, so
            // the zero is never used as a width.
            int taxWidth = 0;
            int quantityWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(14);
            int priceWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(22);
            int importWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(22);

            if (useDetailedTaxes){
                conceptWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(61);
                taxWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(31);
            }

            this.alignment = SectionAlignment.TOP;
            this.instantation = SectionInstantation.EVERY_PAGE;

            this.hasFixedHeight = true;
            this.sectionHeight = rowHeight;

            this.addColumn(referenceWidth, TextAlignment.LEFT, NORMAL_FONT);
            this.addColumn(conceptWidth, TextAlignment.LEFT, NORMAL_FONT);

            if (useDetailedTaxes) {
                this.addColumn(taxWidth, TextAlignment.LEFT, NORMAL_FONT);
                this.addColumn(quantityWidth, TextAlignment.RIGHT, NORMAL_FONT);
                this.addColumn(priceWidth, TextAlignment.RIGHT, NORMAL_FONT);
                this.addColumn(importWidth, TextAlignment.RIGHT, NORMAL_FONT);
            } else {
                this.addColumn(quantityWidth, TextAlignment.RIGHT, NORMAL_FONT);
                this.addColumn(priceWidth, TextAlignment.RIGHT, NORMAL_FONT);
                this.addColumn(importWidth, TextAlignment.RIGHT, NORMAL_FONT);
            }

            this.hasFixedRows = true;
            this.setFixedRowsCount(1);
            this.setRowHeight(fixedHeight);

            // Labels are upper-cased localized messages. When the tax column is present, every
            // label after Product moves one column right, so columns 2–4 become 3–5.
            this.addLabel(0, 0, MsgCloud.getMessage("Reference").toUpperCase());
            this.addLabel(1, 0, MsgCloud.getMessage("Product").toUpperCase());

            if (useDetailedTaxes) {
                this.addLabel(2, 0, MsgCloud.getMessage("Tax").toUpperCase());
                this.addLabel(3, 0, MsgCloud.getMessage("Qty").toUpperCase());
                this.addLabel(4, 0, MsgCloud.getMessage("Price").toUpperCase());
                this.addLabel(5, 0, MsgCloud.getMessage("Amount").toUpperCase());
            } else{
                this.addLabel(2, 0, MsgCloud.getMessage("Qty").toUpperCase());
                this.addLabel(3, 0, MsgCloud.getMessage("Price").toUpperCase());
                this.addLabel(4, 0, MsgCloud.getMessage("Amount").toUpperCase());
            }
        }
    }

    /**
     * Detalle de cada una de las líneas del documento
     */
    private class GenericLineDetail extends PDFReportSection{

        /**
         * Uses the same widths and column order as GenericLineHeader for each flag value, so cells
         * land under their labels; any width change must be made in both classes.
         */
        GenericLineDetail(boolean useDetailedTaxes){

            int referenceWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(30);
            int conceptWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(92);
            int taxWidth = 0;
            int quantityWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(14);
            int priceWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(22);
            int importWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(22);
            int rowHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(7);

            if (useDetailedTaxes) {
                conceptWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(61);
                taxWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(31);
            }

            this.alignment = SectionAlignment.CENTER;
            this.instantation = SectionInstantation.EVERY_PAGE;

            this.addColumn(referenceWidth, TextAlignment.LEFT, NORMAL_FONT);
            this.addColumn(conceptWidth, TextAlignment.LEFT, NORMAL_FONT);

            if (useDetailedTaxes) {
                this.addColumn(taxWidth, TextAlignment.LEFT, NORMAL_FONT);
                this.addColumn(quantityWidth, TextAlignment.RIGHT, NORMAL_FONT);
                this.addColumn(priceWidth, TextAlignment.RIGHT, NORMAL_FONT);
                this.addColumn(importWidth, TextAlignment.RIGHT, NORMAL_FONT);
            } else {
                this.addColumn(quantityWidth, TextAlignment.RIGHT, NORMAL_FONT);
                this.addColumn(priceWidth, TextAlignment.RIGHT, NORMAL_FONT);
                this.addColumn(importWidth, TextAlignment.RIGHT, NORMAL_FONT);
            }

            // Unlike every other section here, neither its height nor its row count is fixed, and
            // it is centered rather than pinned to top or bottom. Its rows come from rowSourceId
            // 10 at 7 mm each.
            this.hasFixedHeight = false;
            this.hasFixedRows = false;
            this.rowSourceId = 10;
            this.setRowHeight(rowHeight);

            this.addTextField(0, 0, 303, "");
            this.addTextField(1, 0, 301, "");

            // Each field id keeps its meaning in both layouts and only its column index moves.
            // Field 300, under the Qty label, uses pattern 0.##, while 304 and 302 use 0.00.
            if (useDetailedTaxes) {
                this.addTextField(2, 0, 305, "");
                this.addTextField(3, 0, 300, "0.##");
                this.addTextField(4, 0, 304, "0.00");
                this.addTextField(5, 0, 302, "0.00");
            } else{
                this.addTextField(2, 0, 300, "0.##");
                this.addTextField(3, 0, 304, "0.00");
                this.addTextField(4, 0, 302, "0.00");
            }
        }
    }

    /**
     * Cabecera del documento, incluye los datos del comercio emisor y del cliente receptor
     * del documento
     */
    private class GenericHeader extends PDFReportSection{

        /**
         * Five 5 mm rows use 25 mm of the 35 mm section. Column 0 holds fields 100, 101, 102, 104
         * and 105, column 2 holds fields 150–153 and 155, and the 50 mm center column gets no
         * field.
         */
        GenericHeader(){

            int rowHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(35);
            int fixedHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(5);
            int sideColumnsWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(75);
            int centerColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(50);

            this.alignment = SectionAlignment.TOP;
            this.instantation = SectionInstantation.EVERY_PAGE;

            this.hasFixedHeight = true;
            this.sectionHeight = rowHeight;
            this.setRowHeight(fixedHeight);
            this.hasFixedRows = true;
            this.setFixedRowsCount(5);

            this.addColumn(sideColumnsWidth, TextAlignment.LEFT, SMALL_FONT);
            this.addColumn(centerColumnWidth, TextAlignment.CENTER, SMALL_FONT);
            this.addColumn(sideColumnsWidth, TextAlignment.LEFT, SMALL_FONT);

            this.addTextField(0, 0, 100, "");
            this.addTextField(0, 1, 101, "");
            this.addTextField(0, 2, 102, "");
            // The phone and fiscal id rows combine a localized label with a {0} placeholder in the
            // pattern.
            this.addTextField(0, 3, 104, MsgCloud.getMessage("Phone") + " : {0}");
            this.addTextField(0, 4, 105, MsgCloud.getMessage("FiscalId") + " : {0}");

            this.addTextField(2, 0, 150, "");
            this.addTextField(2, 1, 151, "");
            this.addTextField(2, 2, 152, "");
            this.addTextField(2, 3, 153, "");
            this.addTextField(2, 4, 155, MsgCloud.getMessage("FiscalId") + " : {0}");
        }
    }

    /**
     * Indica que hay más líneas en el documento asociado
     */
    private class GenericAddAndFollow extends PDFReportSection{

        /**
         * Repeats on every page but the last as a 28 mm bottom block with one row of the same
         * height. It shares rowSourceId 10 with GenericLineDetail, and its right cell is summary
         * field 1000 with pattern 0.00 rather than a plain text field.
         */
        GenericAddAndFollow(){
            int rowHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(28);
            int leftColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(99);
            int rightColumnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(29);

            this.alignment = SectionAlignment.BOTTOM;
            this.instantation = SectionInstantation.EVERY_PAGE_EXCEPT_LAST_ONE;

            this.hasFixedHeight = true;
            this.sectionHeight = rowHeight;

            this.addColumn(leftColumnWidth, TextAlignment.RIGHT, BOLD_FONT);
            this.addColumn(rightColumnWidth, TextAlignment.RIGHT, BOLD_FONT);

            this.hasFixedRows = true;
            this.setFixedRowsCount(1);
            this.setRowHeight(rowHeight);
            this.rowSourceId = 10;

            this.addLabel(0, 0, MsgCloud.getMessage("AddAndContinue").toUpperCase());
            this.addSummaryField(1, 0, 1000, "0.00");
        }
    }

    /**
     * Bloque de la última página con un texto y una imagen debajo
     */
    private class BlockToPrint extends PDFReportSection{

        /**
         * Bottom block on the last page: a 100 mm column in the 8 pt font inside a 50 mm section.
         */
        BlockToPrint(){
            int rowHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(50);
            int columnWidth = (int) InvoicePrinterMeasures.convertMMToPostscript(100);
            int fixedHeight = (int) InvoicePrinterMeasures.convertMMToPostscript(4);

            this.alignment = SectionAlignment.BOTTOM;
            this.instantation = SectionInstantation.LAST_PAGE;

            this.hasFixedHeight = true;
            this.sectionHeight = rowHeight;
            this.setRowHeight(this.sectionHeight);
            this.doNotIncrementY = false;

            this.hasFixedRows = true;
            this.addColumn(columnWidth, TextAlignment.LEFT, QR_FONT);

            // setRowHeight was first called with the section height and is called again with 4 mm
            // after the row count is fixed at two.
            this.setFixedRowsCount(2);
            this.setRowHeight(fixedHeight);

            this.addTextField(0, 0, 407, "");
            // Row 0 holds text field 407 and row 1 holds image field 408, both in column 0.
            this.addImageField(0, 1, 408, "");
        }
    }
}
