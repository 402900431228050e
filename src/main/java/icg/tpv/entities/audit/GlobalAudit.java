package icg.tpv.entities.audit;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

import java.sql.Time;
import java.util.Date;
import java.util.UUID;

/**
 * A row of the general audit trail of the terminal: what was done (action, with comments), when,
 * by whom, on which POS and document, and whether the terminal was connected to the cloud then.
 * It is kept on disk as a serialized object when the local database cannot take it, and sent to
 * the cloud as XML (ids coded as text, the date "yyyy-MM-dd" and the time "HH:mm:ss").
 */
@Root(strict = false)
public class GlobalAudit extends XMLSerializable {
    private static final long serialVersionUID = 7291620387155093641L;

    public UUID auditId;
    public Time auditTime;
    @Element(required = false)
    public int auditMilis;
    @Element(required = false)
    public long timeOrder;
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int userId;
    @Element(required = false)
    public boolean isConnected;
    @Element(required = false)
    public String action;
    @Element(required = false)
    public String comments;
    public UUID documentId;
    @Element(required = false)
    public String alias;

    private Date auditDate;

    @Element(required = false, name = "auditId")
    private String codedAuditId;
    @Element(required = false, name = "auditDate")
    private String codedAuditDate;
    @Element(required = false, name = "auditTime")
    private String codedAuditTime;
    @Element(required = false, name = "documentId")
    private String codedDocumentId;

    public Date getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(Date value) {
        this.auditDate = value;
    }

    public String getAction() {
        return action == null ? "" : action;
    }

    @Commit
    public void commit() throws ESerializationError {
        auditId = XmlDataUtils.getUUID(codedAuditId);
        auditDate = XmlDataUtils.getDate(codedAuditDate);
        auditTime = XmlDataUtils.getTime(codedAuditTime);
        documentId = XmlDataUtils.getUUID(codedDocumentId);
        release();
    }

    @Persist
    public void prepare() {
        codedAuditId = XmlDataUtils.getCodedUUID(auditId);
        codedAuditDate = XmlDataUtils.getCodedDate(auditDate);
        codedAuditTime = XmlDataUtils.getCodedTime(auditTime);
        codedDocumentId = XmlDataUtils.getCodedUUID(documentId);
    }

    @Complete
    public void release() {
        codedAuditId = null;
        codedAuditDate = null;
        codedAuditTime = null;
        codedDocumentId = null;
    }
}
