package icg.android.database.models.gateway;

/**
 * The step an electronic payment is at on the payment screen.
 */
public enum PaymentState {
    NONE,
    EDIT_AMOUNT,
    PREPAYMENT_TIP,
    CARD_NUMBER_INPUT,
    PIN,
    SCAN_QR_CODE,
    SHOW_SPECIAL_PAYMENT_METHODS,
    DCC,
    PAYMENT,
    SIGNATURE,
    POSPAYMENT_TIP,
    ADJUST_TIPS,
    DEFER_PAYMENT,
    TAX_FREE_COUNTRY_SELECT,
    PRINT,
    CONTINUE,
    CANCEL
}
