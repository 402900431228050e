package icg.android.pdfReport.designs;

import android.content.Context;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.pdfReport.TextAlignment;
import icg.android.pdfReport.dataProvider.DocumentPDFDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.invoice.printer.InvoicePrinterMeasures;

/**
 * The A4 invoice of the Tous shops (PosTypeConfiguration.useTousInvoice, used for invoices and
 * invoice returns): issuer and customer, the title with number, date and page, the lines with
 * reference, description, units, price and amount, and on the last page the payment means beside
 * the tax breakdown, the total and the block to print. Margins are 12 mm.
 */
public class TousInvoice extends InvoiceDesign {

    private static final double MARGIN_MM = 12;
    private static final double WIDTH_MM = 210 - 2 * MARGIN_MM;

    public TousInvoice(Document document, IConfiguration configuration, Context context) {
        setPageInfo((int) InvoicePrinterMeasures.PostscriptPageMeasure.A4_MEASURE.width,
                (int) InvoicePrinterMeasures.PostscriptPageMeasure.A4_MEASURE.height,
                mm(MARGIN_MM), mm(MARGIN_MM), mm(MARGIN_MM), mm(MARGIN_MM));

        double[] widths = {32, WIDTH_MM - 32 - 18 - 28 - 28, 18, 28, 28};
        TextAlignment[] alignments = {TextAlignment.LEFT, TextAlignment.LEFT, TextAlignment.RIGHT, TextAlignment.RIGHT, TextAlignment.RIGHT};
        int taxCount = document.getTaxes() == null ? 0 : document.getTaxes().size();

        addSection(new PartiesSection(WIDTH_MM));
        addSection(new TitleSection(WIDTH_MM, MsgCloud.getMessage("Invoice")));
        addSection(new LinesHeaderSection(widths,
                new String[]{MsgCloud.getMessage("Reference"), MsgCloud.getMessage("Product"), MsgCloud.getMessage("Qty"), MsgCloud.getMessage("Price"), MsgCloud.getMessage("Amount")},
                alignments));
        addSection(new LinesSection(widths, new int[]{303, 301, 300, 304, 302}, new String[]{"", "", "0.##", "0.00", "0.00"}, alignments));
        addSection(new ContinuesSection(WIDTH_MM));
        addSection(new PaymentMeansSection(taxCount));
        addSection(new TotalsSection(WIDTH_MM, taxCount));
        addSection(new TotalSection(WIDTH_MM));

        setDataProvider(new DocumentPDFDataProvider(document, configuration, context));
    }
}
