package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A tax a contact is charged with, in its position of the contact's tax list. An accumulated tax
 * is computed on the base plus the taxes before it.
 */
@Root(strict = false)
public class ContactTax extends XMLSerializable {
    private static final long serialVersionUID = -7788240186287233958L;

    @Element(required = false)
    public int contactId;
    @Element(required = false)
    public int regionId;
    @Element(required = false)
    public int type;
    @Element(required = false)
    public int position;
    @Element(required = false)
    public int taxId;
    @Element(required = false)
    public boolean isAccumulated;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public BigDecimal percentage;

    public ContactTax() {
    }

    public ContactTax(ContactTax source) {
        contactId = source.contactId;
        regionId = source.regionId;
        type = source.type;
        position = source.position;
        taxId = source.taxId;
        isAccumulated = source.isAccumulated;
        name = source.name;
        percentage = source.percentage;
    }
}
