package icg.tpv.entities.audit;

import java.sql.Time;
import java.util.Date;
import java.util.UUID;

/**
 * A record of the audit of printed documents: which document, which print of it, when, by which
 * seller, and the signature that chains the record to the previous one.
 */
public class PrintAudit {
    public UUID recordId;
    public UUID documentId;
    public int printNumber;
    public Date printDate;
    public Time printTime;
    public int sellerId;
    public String signature;
}
