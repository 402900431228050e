/*
 * Sends a single date as a services query. The date is written as a coded string, since the Date
 * field itself is not serialized.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * The services up to a date.
 */
@Root(strict = false)
public class ServicesFilter extends XMLSerializable {
    private static final long serialVersionUID = -2553823519536810573L;

    /**
     * Not annotated, so it reaches the XML only as codedDate.
     */
    private Date date;
    @Element(required = false)
    private String codedDate;

    public void setDate(Date value) {
        date = value;
    }

    /**
     * Runs before writing to encode the date.
     */
    @Persist
    public void prepare() {
        codedDate = XmlDataUtils.getCodedDate(date);
    }

    /**
     * Runs after writing and drops the encoded string.
     */
    @Complete
    public void release() {
        codedDate = null;
    }
}
