/*
 * Carries one terminal log entry to XML: a numeric type, a text written as a CDATA section so that
 * markup in it survives, and a date sent as a coded string.
 */
package icg.tpv.entities.log;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * An entry of the log the terminal sends to the cloud: its type, when and the text.
 */
@Root(strict = false)
public class LogTpv extends XMLSerializable {
    @Element(required = false)
    public int type;

    @Element(required = false, data = true)
    private String data;
    @Element(required = false)
    private String codedDate;
    private Date date;

    public void setData(String value) {
        this.data = value;
    }

    public void setDate(Date value) {
        this.date = value;
    }

    /**
     * Codes the date just before writing, because the Date field itself has no annotation. release
     * clears the string once it has been written.
     */
    @Persist
    public void prepare() {
        codedDate = XmlDataUtils.getCodedDateTime(date);
    }

    @Complete
    public void release() {
        codedDate = null;
    }
}
