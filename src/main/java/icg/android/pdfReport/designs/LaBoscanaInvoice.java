package icg.android.pdfReport.designs;

import android.content.Context;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.pdfReport.TextAlignment;
import icg.android.pdfReport.dataProvider.DocumentPDFDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.invoice.printer.InvoicePrinterMeasures;

/**
 * The A5 invoice of the La Boscana restaurants (PosTypeConfiguration.useLaBoscanaInvoice, used for
 * every document sent to the invoice printer): issuer and customer, the title with number, date
 * and page, the lines with units, description, price and amount, and on the last page the tax
 * breakdown with the payment means and the total. Margins are 8 mm.
 */
public class LaBoscanaInvoice extends InvoiceDesign {

    private static final double MARGIN_MM = 8;
    private static final double WIDTH_MM = 148 - 2 * MARGIN_MM;

    public LaBoscanaInvoice(Document document, IConfiguration configuration, Context context) {
        setPageInfo((int) InvoicePrinterMeasures.PostscriptPageMeasure.A5_MEASURE.width,
                (int) InvoicePrinterMeasures.PostscriptPageMeasure.A5_MEASURE.height,
                mm(MARGIN_MM), mm(MARGIN_MM), mm(MARGIN_MM), mm(MARGIN_MM));

        double[] widths = {14, WIDTH_MM - 14 - 22 - 24, 22, 24};
        TextAlignment[] alignments = {TextAlignment.RIGHT, TextAlignment.LEFT, TextAlignment.RIGHT, TextAlignment.RIGHT};
        int taxCount = document.getTaxes() == null ? 0 : document.getTaxes().size();

        addSection(new PartiesSection(WIDTH_MM));
        addSection(new TitleSection(WIDTH_MM, MsgCloud.getMessage("Invoice")));
        addSection(new LinesHeaderSection(widths,
                new String[]{MsgCloud.getMessage("Qty"), MsgCloud.getMessage("Product"), MsgCloud.getMessage("Price"), MsgCloud.getMessage("Amount")},
                alignments));
        addSection(new LinesSection(widths, new int[]{300, 301, 304, 302}, new String[]{"0.##", "", "0.00", "0.00"}, alignments));
        addSection(new ContinuesSection(WIDTH_MM));
        addSection(new PaymentMeansSection(taxCount));
        addSection(new TotalsSection(WIDTH_MM, taxCount));
        addSection(new TotalSection(WIDTH_MM));

        setDataProvider(new DocumentPDFDataProvider(document, configuration, context));
    }
}
