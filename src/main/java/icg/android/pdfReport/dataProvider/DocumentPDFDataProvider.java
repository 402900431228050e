/*
 * Answers a PDF report's requests for values from one sale document and the shop configuration.
 * The constructor copies the document's lines and taxes into lists that back the two row sources.
 * getValue routes line fields (300–399) and tax fields (402, 404) by row index into those lists
 * and answers every other field from the header, shop or customer, while getSummaryValue totals
 * line amounts. Helpers format rates, tax captions and payment texts, and the QR bitmap is built
 * once and reused.
 */
package icg.android.pdfReport.dataProvider;

import android.content.Context;
import android.graphics.Bitmap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.pdfReport.IPDFDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.shop.Shop;

/**
 * The values of a sale document for the PDF invoice designs.
 * <p>
 * Shop (issuer): 100 name, 101 address, 102 postal code and city, 103 e-mail, 104 phone,
 * 105 fiscal id. Customer: 150 name, 151 address, 152 postal code and city, 153 e-mail or phone,
 * 155 fiscal id. Header: 200 serie and number, 201 date, 204 total, 205 taxable base, 206 taxes,
 * 209 the taxes caption. Lines (row source {@value #LINES}): 300 units, 301 product, 302 amount,
 * 303 reference, 304 unit price, 305 tax rates. Taxes (row source {@value #TAXES}): 402 tax
 * amount, 404 caption (rate and base). Others: 405 and 406 the payment means and their amounts, a
 * row each; 407 the document's block to print; 408 the QR of its fiscal URL. Summary 1000: amount
 * of the lines printed so far.
 */
public class DocumentPDFDataProvider implements IPDFDataProvider {

    /**
     * Row source ids a section sets in rowSourceId; getRowCount gives 0 and getSummaryValue gives
     * null for any other id.
     */
    public static final int LINES = 10;
    public static final int TAXES = 11;

    private static final int QR_SIZE = 240;

    private final Document document;
    private final IConfiguration configuration;
    private final List<DocumentLine> lines = new ArrayList<>();
    private final List<DocumentTax> taxes = new ArrayList<>();
    /**
     * Built on the first request for field 408 and kept for later ones.
     */
    private Bitmap qrImage;

    public DocumentPDFDataProvider(Document document, IConfiguration configuration, Context context) {
        this.document = document;
        this.configuration = configuration;
        // With no document both lists stay empty, so either row source has zero rows and getValue
        // returns null.
        if (document != null) {
            lines.addAll(document.getLines());
            if (document.getTaxes() != null)
                taxes.addAll(document.getTaxes());
        }
    }

    @Override
    public int getRowCount(int rowSourceId) {
        switch (rowSourceId) {
            case LINES:
                return lines.size();
            case TAXES:
                return taxes.size();
            default:
                return 0;
        }
    }

    @Override
    public Object getValue(int fieldId, int rowSourceId, int rowIndex) {
        if (document == null)
            return null;
        DocumentHeader header = document.getHeader();
        // A missing configuration leaves the shop fields (100–105) null rather than failing.
        Shop shop = configuration == null ? null : configuration.getShop();
        Customer customer = header.getCustomer();

        // Line fields read the line at rowIndex; an index outside the list yields null instead of
        // an exception.
        if (fieldId >= 300 && fieldId < 400)
            return rowIndex >= 0 && rowIndex < lines.size() ? getLineValue(fieldId, lines.get(rowIndex)) : null;
        // The two tax fields read the tax at rowIndex the same way, so a fixed row i shows tax i.
        if (fieldId == 402 || fieldId == 404)
            return rowIndex >= 0 && rowIndex < taxes.size() ? getTaxValue(fieldId, taxes.get(rowIndex)) : null;

        switch (fieldId) {
            // Uses the trade name, falling back to getName when the trade name is null or only
            // spaces.
            case 100: return shop == null ? null : (notEmpty(shop.getTradeName()) ? shop.getTradeName() : shop.getName());
            case 101: return shop == null ? null : shop.getAddress();
            case 102: return shop == null ? null : shop.getCityWithPostalCode();
            case 103: return shop == null ? null : shop.getEmail();
            case 104: return shop == null ? null : shop.getPhone();
            case 105: return shop == null ? null : shop.getFiscalId();
            case 150: return customer == null ? null : customer.getName();
            case 151: return customer == null ? null : customer.getComposedAddress();
            case 152: return customer == null ? null : customer.getPostalCodeAndCity();
            // Shows the e-mail, or the phone when the e-mail is null or blank.
            case 153: return customer == null ? null : (notEmpty(customer.getEmail()) ? customer.getEmail() : customer.getPhone());
            case 155: return customer == null ? null : customer.getFiscalId();
            case 200: return header.getSerieAndNumber();
            case 201: return header.getDate();
            case 204: return header.getNetAmount();
            // Taxable base is the total minus the taxes, e.g. 121.00 - 21.00 = 100.00; null taxes
            // leave the total, and a null total gives null.
            case 205: return subtract(header.getNetAmount(), header.getTaxesAmount());
            case 206: return header.getTaxesAmount();
            case 209: return MsgCloud.getMessage("Taxes");
            case 405: return paymentMeans(false);
            case 406: return paymentMeans(true);
            case 407: return header.getBlockToPrint();
            case 408: return getQrImage();
            default: return null;
        }
    }

    /**
     * Sums the net amounts of the first rowCount lines for the LINES source, whatever the fieldId;
     * null amounts are skipped and rowCount is capped at the list size, so amounts 10, null, 5
     * with rowCount 3 give 15.
     */
    @Override
    public Object getSummaryValue(int fieldId, int rowSourceId, int rowCount) {
        if (rowSourceId != LINES)
            return null;
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < rowCount && i < lines.size(); i++)
            if (lines.get(i).getNetAmount() != null)
                total = total.add(lines.get(i).getNetAmount());
        return total;
    }

    private Object getLineValue(int fieldId, DocumentLine line) {
        switch (fieldId) {
            case 300: return line.getUnits();
            case 301: return line.getProductName();
            case 302: return line.getNetAmount();
            case 303: return line.getReference();
            case 304: return line.getPrice();
            case 305:
                StringBuilder rates = new StringBuilder();
                // Joins the line's tax rates with " + ", e.g. rates 21 and 5.2 give "21% + 5.2%";
                // a line with an empty tax list gives an empty text.
                for (DocumentLineTax tax : line.getTaxes()) {
                    if (rates.length() > 0)
                        rates.append(" + ");
                    rates.append(percentage(tax.percentage)).append('%');
                }
                return rates.toString();
            default: return null;
        }
    }

    private Object getTaxValue(int fieldId, DocumentTax tax) {
        if (fieldId == 402)
            return tax.getTaxAmount();
        // The base is rounded half-up to two decimals, so 100.005 prints as 100.01; a null base
        // leaves the number out.
        String base = tax.getTaxBase() == null ? "" : tax.getTaxBase().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        // The caption is the Tax message, the rate with %, the Base message and the base, e.g.
        // rate 21 and base 100 give those messages around "21%" and "100.00".
        return MsgCloud.getMessage("Tax") + " " + percentage(tax.percentage) + "% " + MsgCloud.getMessage("Base") + " " + base;
    }

    /**
     * Lists only payment means of type 0 or 4, one per line, as names or as amounts; since both
     * calls skip the same entries, fields 405 and 406 line up row by row.
     */
    private String paymentMeans(boolean amounts) {
        StringBuilder text = new StringBuilder();
        if (document.getPaymentMeans() == null)
            return "";
        for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
            if (paymentMean.type != 0 && paymentMean.type != 4)
                continue;
            if (text.length() > 0)
                text.append('\n');
            text.append(amounts ? paymentMean.getAmountAsString(false) : paymentMean.getPaymentMeanName());
        }
        return text.toString();
    }

    private Bitmap getQrImage() {
        if (qrImage != null)
            return qrImage;
        String url = document.getQrURL();
        if (url.isEmpty())
            return null;
        // Encodes the document's QR URL as a square QR of QR_SIZE pixels on each side.
        int[] pixels = new BarcodeFacadeImpl().encodeBarcode(url, BarcodeFacadeImpl.BarcodeFormat.QR, QR_SIZE, QR_SIZE);
        // If encoding gives no pixels the cache stays null, so the next request tries again.
        if (pixels != null)
            qrImage = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565);
        return qrImage;
    }

    /**
     * Formats a rate without trailing zeros: 21.0 becomes "21" and 10.50 becomes "10.5";
     * toPlainString keeps 21 from printing as 2.1E+1 after stripping.
     */
    private static String percentage(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private static BigDecimal subtract(BigDecimal a, BigDecimal b) {
        if (a == null)
            return null;
        return b == null ? a : a.subtract(b);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
