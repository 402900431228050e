package icg.android.database.models.document.split;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.room.DaoRoom;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardTransfer;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

/**
 * Tables with a minimum consumption paid in advance: the payment is the balance of a card named
 * after the sale of the table (DocumentHeader.hasTableMinPayments). When lines move from one
 * table to another, the part of the minimum the moved consumption covers (all of it when the
 * origin is left empty) goes with it, and the same part of the paid balance moves from the card
 * of the origin to the card of the destination, which then is named after its own sale. Only the
 * consumption of the categories counted for the minimum moves the minimum.
 */
public final class TableMinAmountManager {

    private TableMinAmountManager() {
    }

    /**
     * Moving lines between the two sales moves card balance: the origin pays its minimum with a
     * card.
     */
    public static boolean willGenerateCardMovements(Document source, Document target) {
        return source.getHeader().hasTableMinPayments() && getMovedAmount(source, target, null).signum() > 0;
    }

    /**
     * Moves the minimum and its balance for the lines moved from source to target. True when they
     * were moved (the destination keeps its own card data); false when the origin has no minimum
     * paid with a card. Failing to move the balance in the cloud throws, and nothing changes.
     */
    public static boolean manageTableSplitWithMinimum(Document source, Document target, DaoRoom daoRoom, LoyaltyCardService loyaltyCardService,
                                                      int sellerId, List<Integer> categoriesForTableMinimum, GlobalAuditManager globalAuditManager) throws Exception {
        DocumentHeader sourceHeader = source.getHeader();
        DocumentHeader targetHeader = target.getHeader();
        if (!sourceHeader.hasTableMinPayments())
            return false;

        BigDecimal movedAmount = getMovedAmount(source, target, categoriesForTableMinimum);
        if (movedAmount.signum() <= 0)
            return false;

        BigDecimal sourceMinimum = sourceHeader.getMinAmount();
        BigDecimal minimumShare = source.getLines().isEmpty() ? sourceMinimum : movedAmount.min(sourceMinimum);

        LoyaltyCard sourceCard = loyaltyCardService.loadLoyaltyCardSync(sourceHeader.loyaltyCardNumber);
        BigDecimal balanceShare = sourceCard == null ? BigDecimal.ZERO : minimumShare.min(sourceCard.getBalance()).max(BigDecimal.ZERO);

        String targetAlias = targetHeader.getDocumentId().toString();
        if (balanceShare.signum() > 0) {
            LoyaltyCardTransfer transfer = new LoyaltyCardTransfer();
            transfer.sourceCardAlias = sourceHeader.loyaltyCardNumber;
            transfer.targetCardAlias = targetAlias;
            transfer.amount = balanceShare;
            transfer.employeeId = sellerId;
            transfer.movementId = UUID.randomUUID();
            transfer.localTime = new Timestamp(System.currentTimeMillis());
            loyaltyCardService.moveCardBalanceSync(transfer);
        }

        sourceHeader.minAmount = sourceMinimum.subtract(minimumShare);
        sourceHeader.setLoyaltyCardBalance(sourceHeader.getLoyaltyCardBalance().subtract(balanceShare));
        targetHeader.minAmount = targetHeader.getMinAmount().add(minimumShare);
        if (!targetHeader.hasTableMinPayments()) {
            targetHeader.loyaltyCardNumber = targetAlias;
            targetHeader.setLoyaltyCardBalance(BigDecimal.ZERO);
        }
        targetHeader.setLoyaltyCardBalance(targetHeader.getLoyaltyCardBalance().add(balanceShare));
        sourceHeader.setModified(true);
        targetHeader.setModified(true);

        globalAuditManager.audit("SPLIT TABLES - TABLE MINIMUM MOVED", "Minimum " + minimumShare.toPlainString() + ", balance " + balanceShare.toPlainString()
                + " from " + getTableName(daoRoom, sourceHeader) + " to " + getTableName(daoRoom, targetHeader), targetHeader);
        return true;
    }

    /**
     * What the lines of the target that come from the source are worth; with categories, only the
     * lines of those categories count (no categories: all do).
     */
    private static BigDecimal getMovedAmount(Document source, Document target, List<Integer> categories) {
        UUID sourceId = source.getHeader().getDocumentId();
        BigDecimal amount = BigDecimal.ZERO;
        for (DocumentLine line : target.getLines()) {
            if (line.sourceDocumentId == null || !line.sourceDocumentId.equals(sourceId))
                continue;
            if (categories != null && !categories.isEmpty() && !categories.contains(line.consumableCategoryId))
                continue;
            amount = amount.add(line.getAggregateAmountWithTaxes());
        }
        return amount;
    }

    private static String getTableName(DaoRoom daoRoom, DocumentHeader header) {
        try {
            String name = daoRoom.getTableName(header.roomId, header.tableId);
            if (name != null && !name.isEmpty())
                return name;
        } catch (Exception ignored) {
            // named by its number
        }
        return String.valueOf(header.tableId);
    }
}
