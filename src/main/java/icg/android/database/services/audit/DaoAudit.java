package icg.android.database.services.audit;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.audit.PrintAudit;

import java.sql.Time;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The fiscal audit trails some countries require: the actions done on sales (ActionAudit) and
 * the prints of documents (PrintAudit). Each record stores the signature the fiscal module gave
 * it, which chains it to the signed record before; a record no module signed stores none.
 */
public class DaoAudit extends DaoBase {

    @Inject
    public DaoAudit() {
    }

    /**
     * The signature of the last signed action recorded; null when there is none.
     */
    public String getLastActionAuditSignature() throws ConnectionException {
        return getConnection().getString("SELECT Signature FROM ActionAudit WHERE Signature IS NOT NULL ORDER BY ActionDate DESC, ActionTime DESC LIMIT 1").go();
    }

    public String getLastPrintAuditSignature() throws ConnectionException {
        return getConnection().getString("SELECT Signature FROM PrintAudit ORDER BY PrintDate DESC, PrintTime DESC LIMIT 1").go();
    }

    /**
     * The last action recorded on a sale, or null.
     */
    public ActionAudit getLastActionAudit(UUID saleId) throws ConnectionException {
        return getConnection().getEntity("SELECT RecordId, ActionId, ActionDate, ActionTime, SellerId, PosId, SaleId, Information, Signature \n" +
                " FROM ActionAudit WHERE SaleId = ? ORDER BY ActionDate DESC, ActionTime DESC LIMIT 1", rs -> {
            ActionAudit audit = new ActionAudit();
            audit.recordId = UUID.fromString(rs.getString("RecordId"));
            audit.actionId = rs.getInt("ActionId");
            audit.actionDate = rs.getDate("ActionDate");
            audit.actionTime = rs.getTime("ActionTime");
            audit.sellerId = rs.getInt("SellerId");
            audit.posId = rs.getInt("PosId");
            audit.saleId = saleId;
            audit.information = rs.getString("Information");
            audit.signature = rs.getString("Signature");
            return audit;
        }).withParameters(saleId.toString()).go();
    }

    /**
     * The first action recorded on the date at or after the time, or null.
     */
    public ActionAudit getActionAudit(Date actionDate, Time actionTime) throws ConnectionException {
        return getConnection().getEntity("SELECT RecordId, ActionId, ActionDate, ActionTime, SellerId, PosId, SaleId, Information, Signature \n" +
                " FROM ActionAudit WHERE ActionDate = ? AND ActionTime >= ? ORDER BY ActionTime LIMIT 1", rs -> {
            ActionAudit audit = new ActionAudit();
            audit.recordId = UUID.fromString(rs.getString("RecordId"));
            audit.actionId = rs.getInt("ActionId");
            audit.actionDate = rs.getDate("ActionDate");
            audit.actionTime = rs.getTime("ActionTime");
            audit.sellerId = rs.getInt("SellerId");
            audit.posId = rs.getInt("PosId");
            String saleId = rs.getString("SaleId");
            audit.saleId = saleId == null || saleId.isEmpty() ? null : UUID.fromString(saleId);
            audit.information = rs.getString("Information");
            audit.signature = rs.getString("Signature");
            return audit;
        }).withParameters(actionDate, actionTime).go();
    }

    /**
     * The signature of the signed action recorded just before the date and time; null when there
     * is none.
     */
    public String getPreviousActionAuditSignature(Date actionDate, Time actionTime) throws ConnectionException {
        return getConnection().getString("SELECT Signature FROM ActionAudit \n" +
                " WHERE Signature IS NOT NULL AND (ActionDate < ? OR (ActionDate = ? AND ActionTime < ?)) ORDER BY ActionDate DESC, ActionTime DESC LIMIT 1")
                .withParameters(actionDate, actionDate, actionTime).go();
    }

    public void saveActionAudit(ActionAudit audit, String signature) throws ConnectionException {
        getConnection().execute("INSERT INTO ActionAudit (RecordId, ActionId, ActionDate, ActionTime, SellerId, PosId, SaleId, Information, Signature, IsSynchronized) \n" +
                " VALUES (?,?,?,?,?,?,?,?,?,?)")
                .withParameters(audit.recordId.toString(), audit.actionId, audit.actionDate, audit.actionTime, audit.sellerId, audit.posId,
                        audit.saleId == null ? null : audit.saleId.toString(), audit.information, signature, false).go();
    }

    public void savePrintAudit(PrintAudit audit, String signature) throws ConnectionException {
        getConnection().execute("INSERT INTO PrintAudit (RecordId, DocumentId, PrintNumber, PrintDate, PrintTime, SellerId, Signature, IsSynchronized) \n" +
                " VALUES (?,?,?,?,?,?,?,?)")
                .withParameters(audit.recordId.toString(), audit.documentId == null ? null : audit.documentId.toString(), audit.printNumber,
                        audit.printDate, audit.printTime, audit.sellerId, signature, false).go();
    }
}
