package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A label template of the back office: the record id, the id of the template it prints with, its
 * name, and whether it is the shop's default one.
 */
@Root(strict = false)
public class LabelTemplate extends XMLSerializable {
    private static final long serialVersionUID = 7003049361493434417L;

    @Element(required = false)
    public int id;
    @Element(required = false)
    public boolean isDefault;
    @Element(required = false)
    private int templateId;
    @Element(required = false)
    private String name;

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int value) {
        templateId = value;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }
}
