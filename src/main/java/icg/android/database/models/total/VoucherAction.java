package icg.android.database.models.total;

/**
 * What a voucher payment does with the voucher: nothing, spend from it, refund to it, create it
 * (a sold voucher), or spend a negative amount (a return paid with it).
 */
public enum VoucherAction {
    NONE,
    SPEND_AMOUNT,
    SPEND_NEGATIVE_AMOUNT,
    REFUND_AMOUNT,
    CREATE_VOUCHER
}
