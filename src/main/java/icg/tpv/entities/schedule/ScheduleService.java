/*
 * Moves a schedule service between terminal and server as XML. The ids, start date and start and
 * end times are not written directly. prepare codes them into string fields before a write, and
 * release clears those strings afterwards. After a read, commit decodes the strings back and then
 * calls release. isNew and isACopyToReplan carry no annotation either, so they never travel.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Time;
import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Servicio (cita) de la agenda: the product (service) a customer booked with a seller, its day,
 * start, end and duration (minutes), its state (see ServiceState) and the sale it was charged in.
 * The position orders services that overlap. Selected, visible and normal only live on the
 * schedule screens.
 */
@Root(strict = false)
public class ScheduleService extends XMLSerializable {
    private static final long serialVersionUID = 7151138937561436405L;

    /**
     * Not written as such; serviceId and saleId travel as codedServiceId and codedSaleId.
     */
    public UUID serviceId;
    public UUID saleId;
    @Element(required = false)
    public int state;
    @Element(required = false)
    public int productSizeId;
    @Element(required = false)
    public String productName;
    @Element(required = false)
    public String sizeName;
    @Element(required = false)
    public int duration;
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public String sellerName;
    @Element(required = false)
    public int customerId;
    @Element(required = false)
    public String customerName;
    @Element(required = false)
    public String customerColor;
    @Element(required = false)
    public int bonusSoldId;
    @Element(required = false)
    public boolean isCharged;
    @Element(required = false)
    public int position;
    /**
     * Start and end times travel as codedStartTime and codedEndTime, and the private startDate
     * travels as codedStartDate.
     */
    public Time startTime;
    public Time endTime;
    private Date startDate;

    /**
     * Not annotated, so a service read from XML always starts with these false.
     */
    public boolean isNew;
    public boolean isACopyToReplan;
    public boolean isSelected;
    /**
     * Start as true, so a service read from XML, which never carries these, is visible and normal
     * by default.
     */
    public boolean isVisible = true;
    public boolean isNormal = true;

    @Element(required = false)
    private String codedServiceId;
    @Element(required = false)
    private String codedSaleId;
    @Element(required = false)
    private String codedStartDate;
    @Element(required = false)
    private String codedStartTime;
    @Element(required = false)
    private String codedEndTime;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date value) {
        startDate = value;
    }

    /**
     * Runs before each write, so ids, date and times must be set by then.
     */
    @Persist
    public void prepare() {
        codedServiceId = XmlDataUtils.getCodedUUID(serviceId);
        codedSaleId = XmlDataUtils.getCodedUUID(saleId);
        codedStartDate = XmlDataUtils.getCodedDate(startDate);
        codedStartTime = XmlDataUtils.getCodedTime(startTime);
        codedEndTime = XmlDataUtils.getCodedTime(endTime);
    }

    @Complete
    public void release() {
        codedServiceId = null;
        codedSaleId = null;
        codedStartDate = null;
        codedStartTime = null;
        codedEndTime = null;
    }

    /**
     * Decodes each string with the reader matching the coder prepare used: getDate for the date
     * and getTime for the times.
     */
    @Commit
    public void commit() throws ESerializationError {
        serviceId = XmlDataUtils.getUUID(codedServiceId);
        saleId = XmlDataUtils.getUUID(codedSaleId);
        startDate = XmlDataUtils.getDate(codedStartDate);
        startTime = XmlDataUtils.getTime(codedStartTime);
        endTime = XmlDataUtils.getTime(codedEndTime);
        // Clears the strings once they are decoded, so they hold values only during a transfer.
        release();
    }
}
