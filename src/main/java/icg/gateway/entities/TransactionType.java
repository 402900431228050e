package icg.gateway.entities;

/**
 * Operations a payment gateway carries out, and the questions (DCC, tax free, defer payment, QR
 * scan) it asks the user in the middle of one.
 */
public enum TransactionType {
    Sale,
    NegativeSale,
    Return,
    Credit,
    Void,
    Cancellation,
    Reverse,
    AdjustTips,
    PreAuthorization,
    PostAuthorization,
    BatchClose,
    Search,
    CashTaxFree,
    DCC,
    TAX_FREE,
    DEFER_PAYMENT,
    SCAN_QR_CODE
}
