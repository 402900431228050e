package icg.android.database.models.document.documentEditor;

import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Puts the discount of the whole sale on its header: a percentage, or a fixed amount (for a
 * reason that discounts by amount) kept as the same amount whatever the lines. The totals
 * calculator spreads it over the lines.
 */
public final class DiscountSetter {

    private static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

    private DiscountSetter() {
    }

    /**
     * value is the percentage, or the amount for a reason by amount, rounded to decimalCount.
     * Without a reason, or with 0, the sale is left without discount.
     */
    public static void setHeaderDiscount(Document document, DiscountReason reason, double value, int decimalCount) {
        DocumentHeader header = document.getHeader();

        if (reason == null || value == 0) {
            header.discountType = 0;
            header.discountReasonId = 0;
            header.setDiscountPercentage(BigDecimal.ZERO);
            header.setDiscountByAmount(BigDecimal.ZERO);
            header.getDiscount().clear();
        } else {
            header.discountReasonId = reason.discountReasonId;

            Discount discount = header.getDiscount();
            discount.clear();
            discount.discountReasonId = reason.discountReasonId;
            discount.discountReasonName = reason.getName();
            discount.mustBePrinted = reason.mustBePrinted;

            if (reason.isDiscountByAmount) {
                BigDecimal amount = BigDecimal.valueOf(value).setScale(decimalCount, RoundingMode.HALF_UP);
                header.discountType = 1;
                header.setDiscountByAmount(amount);
                discount.discountByAmount = amount.doubleValue();
                recalculateHeaderDistountAmountIfNecessary(document, decimalCount);
            } else {
                header.discountType = 0;
                header.setDiscountByAmount(BigDecimal.ZERO);
                header.setDiscountPercentage(BigDecimal.valueOf(value));
                discount.discountPercentage = value;
            }
        }

        header.setModified(true);
        document.setModified(true);
    }

    /**
     * A discount by amount is kept as the same amount when the lines change: the percentage it
     * stands for is worked out again over the gross of the lines that allow discounts, without
     * deposits (20.00 over 200.00 is 10%). A percentage discount is left as it is.
     */
    public static void recalculateHeaderDistountAmountIfNecessary(Document document, int decimalCount) {
        DocumentHeader header = document.getHeader();
        if (header.discountType != 1)
            return;

        BigDecimal deposits = document.getProductDepositAmountSum().abs();
        BigDecimal base = document.getGrossAmountSumWithoutNotAllowed(decimalCount).subtract(deposits);

        BigDecimal percentage = BigDecimal.ZERO;
        if (base.compareTo(BigDecimal.ZERO) != 0)
            percentage = header.getDiscountByAmount().multiply(ONE_HUNDRED).divide(base, 4, RoundingMode.HALF_UP);

        header.setDiscountPercentage(percentage);
        header.getDiscount().discountPercentage = percentage.doubleValue();
    }
}
