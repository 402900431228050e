/*
 * Holds contact search criteria that travel as XML, with every element optional. Each string
 * getter turns null into "", so callers test for an empty string rather than null to see whether a
 * field was filled. clear resets the filter so it can be reused.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Search of contacts by their data. Only the filled fields are applied; when the filters must
 * match, every filled field has to match, otherwise any of them is enough. A phone prefix is the
 * country prefix the phone was typed with.
 */
@Root(strict = false)
public class ContactFilter extends XMLSerializable {
    private static final long serialVersionUID = 5128993212480932853L;

    /**
     * An element missing from the XML leaves its field at the Java default, false or null, so an
     * omitted flag means any-field matching.
     */
    @Element(required = false)
    private boolean filtersMustMatch;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String phone;
    @Element(required = false)
    private String phonePrefix;
    @Element(required = false)
    private String fiscalId;
    @Element(required = false)
    private String postalCode;
    @Element(required = false)
    private String eMail;
    @Element(required = false)
    private String address;
    @Element(required = false)
    private String customerCode;

    /**
     * Turns null into "" so every getter returns a non-null string; a field that was never set and
     * one set to "" read the same.
     */
    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    public boolean isFiltersMustMatch() {
        return filtersMustMatch;
    }

    public String getName() {
        return notNull(name);
    }

    public void setName(String value) {
        name = value;
    }

    public String getPhone() {
        return notNull(phone);
    }

    public void setPhone(String value) {
        phone = value;
    }

    public String getPhonePrefix() {
        return notNull(phonePrefix);
    }

    public void setPhonePrefix(String value) {
        phonePrefix = value;
    }

    public String getFiscalId() {
        return notNull(fiscalId);
    }

    public void setFiscalId(String value) {
        fiscalId = value;
    }

    public String getPostalCode() {
        return notNull(postalCode);
    }

    public void setPostalCode(String value) {
        postalCode = value;
    }

    public String getEMail() {
        return notNull(eMail);
    }

    public void setEMail(String value) {
        eMail = value;
    }

    public String getAddress() {
        return notNull(address);
    }

    public String getCustomerCode() {
        return notNull(customerCode);
    }

    public void setCustomerCode(String value) {
        customerCode = value;
    }

    /** Empties every field, so nothing is filtered. */
    public void clear() {
        // Resetting the flag too means a reused filter goes back to any-field matching as well as
        // having no fields filled.
        filtersMustMatch = false;
        name = null;
        phone = null;
        phonePrefix = null;
        fiscalId = null;
        postalCode = null;
        eMail = null;
        address = null;
        customerCode = null;
    }
}
