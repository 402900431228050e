package icg.tpv.entities.fiscalPrinter;

/**
 * What a fiscal module answers when it is asked for a copy of a receipt: the text or the receipt
 * to print, with the signature and control code of the copy, and the sale result when the module
 * sends it.
 */
public class FiscalPrinterPrintCopyResult {
    public String blockToPrint;
    public byte[] ticketToPrint;
    public String signature;
    public String controlCode;
    public FiscalPrinterSaleResult saleResult;
}
