package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Which planning of the employees is asked for or deleted: the days from startDate to endDate,
 * of one seller (0: of all of them).
 */
@Root(strict = false)
public class EmployeePlanningFilter extends XMLSerializable {
    private static final long serialVersionUID = 21090229265407L;

    @Element(required = false)
    public int sellerId;
    public Date startDate;
    public Date endDate;

    @Element(required = false)
    private String codedStartDate;
    @Element(required = false)
    private String codedEndDate;

    @Persist
    public void prepare() {
        codedStartDate = XmlDataUtils.getCodedDate(startDate);
        codedEndDate = XmlDataUtils.getCodedDate(endDate);
    }

    @Complete
    public void release() {
        codedStartDate = null;
        codedEndDate = null;
    }
}
