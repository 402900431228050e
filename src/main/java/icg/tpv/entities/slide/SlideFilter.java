/*
 * Holds the criteria for a slide query, written to XML. The date has no annotation, so it travels
 * only as the text that prepare stores in codedDate just before serialization.
 */
package icg.tpv.entities.slide;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

/**
 * Asks for the slides of an application version and vertical, in a language, published from a
 * date on.
 */
@Root(strict=false)
public class SlideFilter extends XMLSerializable {

    private static final long serialVersionUID = -2089373012770624547L;

    @Element(required=false)
    private String version;
    @Element(required=false)
    private int languageId;
    @Element(required=false)
    private int verticalId;
    /**
     * Simple XML skips this field because it has no annotation; only its encoded form in codedDate
     * reaches the XML.
     */
    private Date date;

    @Element(required=false)
    private String codedDate;

    @Persist
    public void prepare() {
        codedDate = XmlDataUtils.getCodedDateTime(date);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setVerticalId(int verticalId) {
        this.verticalId = verticalId;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
