package icg.tpv.entities.fiscalPrinter;

import icg.tpv.entities.dynamicTables.DynamicTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What a fiscal module answers after it fiscalised a sale: the serie and number it gave, the
 * control code and the text or receipt to print, the fields it adds to the document, the fiscal
 * tables of each part of the document, and the sales it fiscalised later (pending ones) or
 * resent.
 */
public class FiscalPrinterSaleResult {
    public int moduleId;
    public String serie;
    public int number;
    public String resolutionNumber;
    public int serviceNumber;
    public int documentTypeId;
    public String controlCode;
    public String isoDocumentId;
    public String signature;
    public String blockToPrint;
    public String urlImage;
    public byte[] replacingDocumentToPrint;
    public String fiscalReceipt;
    public String xmlEntryTicketsToPrint;
    public HashMap<Integer, String> additionalFields = new HashMap<>();
    public List<PendingToFiscalizeSale> pendingToFiscalizeSales = new ArrayList<>();
    public List<DocumentFiscalInformation> documentFiscalInfo = new ArrayList<>();
    public List<DynamicTable> customerFiscal = new ArrayList<>();
    public List<DynamicTable> documentFiscal = new ArrayList<>();
    public List<DynamicTable> documentLineFiscal = new ArrayList<>();
    public List<DynamicTable> documentLineTaxFiscal = new ArrayList<>();
    public List<DynamicTable> documentLineSummaryFiscal = new ArrayList<>();
    public List<DynamicTable> documentTaxFiscal = new ArrayList<>();
    public List<DynamicTable> documentPaymentMeanFiscal = new ArrayList<>();

    public String getSerie() {
        return serie == null ? "" : serie;
    }

    /**
     * True when the module sent a receipt to print instead of the one of the program.
     */
    public boolean existsReplacingDocumentToPrint() {
        return replacingDocumentToPrint != null && replacingDocumentToPrint.length > 0;
    }

    /**
     * The short form of the control code that audits and receipts show: its characters 1, 11,
     * 21 and 31. A code shorter than that gives the characters it has at those places.
     */
    public String getControlCodeAbb() {
        if (controlCode == null)
            return "";
        StringBuilder abbreviation = new StringBuilder();
        for (int position = 0; position < controlCode.length() && position <= 30; position += 10)
            abbreviation.append(controlCode.charAt(position));
        return abbreviation.toString();
    }
}
