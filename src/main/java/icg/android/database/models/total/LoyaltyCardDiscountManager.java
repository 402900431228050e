package icg.android.database.models.total;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Redeems the points of a loyalty card as a discount of the sale: the card type gives the value
 * of a point (amountByPoint) and the discount product (discountReasonId). The discount applied,
 * and the points it takes, are kept until the sale is closed or the discount refunded.
 */
public class LoyaltyCardDiscountManager {

    private final DaoProduct daoProduct;
    private final LineBuilder lineBuilder;
    private final GlobalAuditManager globalAuditManager;
    private final DaoDiscountReasons daoDiscountReasons;
    private final IConfiguration configuration;
    private OnLoyaltyCardDiscountListener listener;

    private double appliedDiscount = 0;
    private double appliedPoints = 0;

    public LoyaltyCardDiscountManager(DaoProduct daoProduct, VoucherManager voucherManager, LineBuilder lineBuilder,
                                      GlobalAuditManager globalAuditManager, DaoDiscountReasons daoDiscountReasons, IConfiguration configuration) {
        this.daoProduct = daoProduct;
        this.lineBuilder = lineBuilder;
        this.globalAuditManager = globalAuditManager;
        this.daoDiscountReasons = daoDiscountReasons;
        this.configuration = configuration;
    }

    public void setListener(OnLoyaltyCardDiscountListener listener) {
        this.listener = listener;
    }

    /**
     * The amount of the discount applied to the sale.
     */
    public double getLoyaltyCardDiscount() {
        return appliedDiscount;
    }

    /**
     * The points of the card the discount takes.
     */
    public double getLoyaltyCardDiscountPoints() {
        return appliedPoints;
    }

    public void clearAppliedDiscount() {
        appliedDiscount = 0;
        appliedPoints = 0;
    }

    /**
     * Whether the card has points to redeem as a discount and none is applied yet.
     */
    public boolean askToRedeem(LoyaltyCard card) {
        LoyaltyCardType type = card == null ? null : card.getLoyaltyCardType();
        return type != null && type.getDiscountReasonId() > 0 && type.getAmountByPoint().compareTo(BigDecimal.ZERO) > 0
                && card.getPoints() != null && card.getPoints().compareTo(BigDecimal.ZERO) > 0 && appliedDiscount == 0;
    }

    /**
     * "Do you want to redeem card points", with the points and what they are worth.
     */
    public String getRedeemMessage(LoyaltyCard card) {
        BigDecimal value = card.getPoints().multiply(card.getLoyaltyCardType().getAmountByPoint());
        int decimals = configuration.getDefaultCurrency() != null ? configuration.getDefaultCurrency().decimalCount : 2;
        return MsgCloud.getMessage("DoYouWantToRedeemCardPoints") + "\n" + MsgCloud.getMessage("Points") + ": "
                + card.getPoints().stripTrailingZeros().toPlainString() + " = " + DecimalUtils.getAmountAsString(value, decimals);
    }

    /**
     * What the points of the card are worth, up to the amount of the sale.
     */
    public double calculateAmountToDiscount(Document document, LoyaltyCard card) {
        if (card == null || card.getLoyaltyCardType() == null || card.getPoints() == null)
            return 0;
        BigDecimal value = card.getPoints().multiply(card.getLoyaltyCardType().getAmountByPoint());
        BigDecimal saleAmount = document.getHeader().getNetAmount();
        return value.min(saleAmount).max(BigDecimal.ZERO).doubleValue();
    }

    /**
     * Adds the discount of the amount with the card type's discount product: a line of the sale,
     * or the header discount of the reason when the reason discounts the whole sale by percentage.
     */
    public void addLoyaltyCardDiscountProduct(Document document, int productId, double amount, LoyaltyCard card) {
        try {
            DiscountReason reason = daoDiscountReasons.getDiscountReason(productId, configuration.getShop().shopId);
            appliedDiscount = amount;
            BigDecimal amountByPoint = card.getLoyaltyCardType().getAmountByPoint();
            appliedPoints = amountByPoint.compareTo(BigDecimal.ZERO) > 0
                    ? BigDecimal.valueOf(amount).divide(amountByPoint, 0, RoundingMode.UP).doubleValue() : 0;
            globalAuditManager.audit("LOYALTY - REDEEM POINTS AS DISCOUNT", "Amount: " + amount + "  Points: " + appliedPoints, document);

            if (reason != null && !reason.isDiscountByAmount && !reason.mustBeAppliedToLines) {
                if (listener != null)
                    listener.onHeaderDiscountFound(reason);
                return;
            }
            Product product = daoProduct.getProductWithSizesAndPrices(productId, document.getHeader().priceListId);
            DocumentLine line = product == null ? null : lineBuilder.getNewLineFromLoyaltyDiscount(document, product, amount);
            if (line == null)
                clearAppliedDiscount();
            if (listener != null)
                listener.onDiscountApplied(line != null, line);
        } catch (Exception e) {
            clearAppliedDiscount();
            if (listener != null)
                listener.onDiscountApplied(false, null);
        }
    }

    /**
     * Takes the card's discount lines out of the sale and forgets the discount; false when the
     * sale had none.
     */
    public boolean refundLoyaltyCardDiscount(Document document, LoyaltyCard card) {
        if (card == null || card.getLoyaltyCardType() == null)
            return false;
        int discountProductId = card.getLoyaltyCardType().getDiscountReasonId();
        List<DocumentLine> discountLines = new ArrayList<>();
        for (DocumentLine line : document.getLines())
            if (line.productId == discountProductId && line.getUnits() < 0)
                discountLines.add(line);
        for (DocumentLine line : discountLines)
            if (listener != null)
                listener.deleteLine(line);
        boolean refunded = !discountLines.isEmpty() || appliedDiscount != 0;
        if (refunded)
            globalAuditManager.audit("LOYALTY - REDEEMED DISCOUNT REFUNDED", "Amount: " + appliedDiscount, document);
        clearAppliedDiscount();
        return refunded;
    }
}
