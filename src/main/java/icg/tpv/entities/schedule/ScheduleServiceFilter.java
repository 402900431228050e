package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Search of services: between two dates, of a customer, seller or product, in some states (their
 * ids; none means all), or one service by its id. CustomerRequest is -1 for every service, 1 for
 * the ones customers asked for and 0 for the others.
 */
@Root(strict = false)
public class ScheduleServiceFilter extends XMLSerializable {
    private static final long serialVersionUID = -8014453587412431658L;

    public UUID serviceId;
    @Element(required = false)
    public int customerId;
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public int productId;
    @ElementList(required = false, entry = "state")
    public List<Integer> states = new ArrayList<>();
    @Element(required = false)
    public int CustomerRequest = -1;
    private Date date;
    private Date endDate;

    @Element(required = false)
    private String codedServiceId;
    @Element(required = false)
    private String codedDate;
    @Element(required = false)
    private String codedEndDate;

    public void setDate(Date value) {
        date = value;
    }

    public void setEndDate(Date value) {
        endDate = value;
    }

    @Persist
    public void prepare() {
        codedServiceId = XmlDataUtils.getCodedUUID(serviceId);
        codedDate = XmlDataUtils.getCodedDate(date);
        codedEndDate = XmlDataUtils.getCodedDate(endDate);
    }

    @Complete
    public void release() {
        codedServiceId = null;
        codedDate = null;
        codedEndDate = null;
    }
}
