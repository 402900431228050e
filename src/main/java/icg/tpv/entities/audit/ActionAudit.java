package icg.tpv.entities.audit;

import java.sql.Time;
import java.util.Date;
import java.util.UUID;

/**
 * A record of the audit of actions that fiscal rules ask for (a return, a deletion, a reprint
 * ...): which action, when, by which seller and POS, on which sale, with a text and the signature
 * that chains the record to the previous one.
 */
public class ActionAudit {
    public UUID recordId;
    public int actionId;
    public Date actionDate;
    public Time actionTime;
    public int sellerId;
    public int posId;
    public UUID saleId;
    public String information;
    public String signature;
}
