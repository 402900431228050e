package icg.gateway.entities;

/**
 * Kind of card tender. The ids are the ones stored in the payment means and sent by the gateway
 * configuration frames (credit 1, debit 2, EBT food stamp 4); a gateway keeps the tenders it
 * accepts as the sum of their ids, so the other tenders take the next bits.
 */
public enum TenderType {
    CREDIT(1),
    DEBIT(2),
    EBT_FOODSTAMP(4),
    EBT(8),
    CHECK(16),
    CASH(32),
    EBT_CASHBENEFIT(64),
    GIFT(128),
    LOYALITY(256);

    private final int id;

    TenderType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Null when no tender type has that id (0 is stored when none was chosen).
     */
    public static TenderType getTenderTypeById(int id) {
        for (TenderType tenderType : values())
            if (tenderType.id == id)
                return tenderType;
        return null;
    }
}
