package icg.android.database.models.total;

import icg.tpv.entities.loyalty.LoyaltyCard;

import java.math.BigDecimal;

/**
 * The answers of VoucherManager about a voucher card. The first argument tells whether the
 * operation went through; the message says why when it did not.
 */
public interface OnVoucherManagerListener {

    void onVoucherCardValidated(boolean success, VoucherAction action, LoyaltyCard loyaltyCard, String message, int code);

    void onVoucherCardBalanceSpent(boolean success, LoyaltyCard loyaltyCard, BigDecimal amount, String message);

    void onVoucherCardBalanceRefund(boolean success, LoyaltyCard loyaltyCard, BigDecimal amount, String message);

    void onVoucherCardExists(boolean exists, String alias, boolean addVoucher, String message);

    void onVoucherCardCreated(boolean success, LoyaltyCard loyaltyCard, String message);
}
