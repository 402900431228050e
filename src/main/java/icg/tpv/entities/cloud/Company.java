/*
 * Each field maps to an optional XML element named like the field, and unknown elements are
 * skipped when reading. Getters turn an absent value into an empty string, so callers never get
 * null, while setters store what they are given, null included. The nested CostValoration turns a
 * stored cost method id into the text MsgCloud gives for its key.
 */
package icg.tpv.entities.cloud;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The company of a customer account, as the setup service keeps it: names, fiscal id and address.
 */
@Root(strict = false)
public class Company extends XMLSerializable {
    /**
     * The element names come from the field names, so renaming a field changes the XML this class
     * reads and writes.
     */
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String tradeName;
    @Element(required = false)
    private String fiscalId;
    @Element(required = false)
    private String address;
    @Element(required = false)
    private String postalCode;
    @Element(required = false)
    private String city;
    @Element(required = false)
    private String state;
    @Element(required = false)
    private String phone;
    @Element(required = false)
    private String email;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getTradeName() {
        return tradeName == null ? "" : tradeName;
    }

    public String getFiscalId() {
        return fiscalId == null ? "" : fiscalId;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getPostalCode() {
        return postalCode == null ? "" : postalCode;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public void setFiscalId(String fiscalId) {
        this.fiscalId = fiscalId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * How the company values the cost of its stock; the name is shown where a purchase or an
     * inventory is valued at cost instead of with a price list.
     */
    public enum CostValoration {
        /**
         * The ids are the values stored for the cost method; the second value is the MsgCloud key
         * looked up for its name.
         */
        LAST_COST(0, "LastCost"), AVERAGE_COST(1, "AverageCost"), STANDARD_COST(2, "StandardCost");

        private final int id;
        private final String messageKey;

        CostValoration(int id, String messageKey) {
            this.id = id;
            this.messageKey = messageKey;
        }

        /**
         * A linear scan over the constants: id 1 gives the text for "AverageCost", while an
         * unknown id such as 3 or -1 does not fail and gives the text for the generic "Cost" key.
         */
        public static String getName(int id) {
            for (CostValoration valoration : values()) {
                if (valoration.id == id)
                    return MsgCloud.getMessage(valoration.messageKey);
            }
            return MsgCloud.getMessage("Cost");
        }
    }
}
