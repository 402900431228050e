/*
 * Describes a warehouse as read from or written to XML: its numeric id, code, name and postal
 * address, all optional elements. Every string getter returns an empty string in place of null.
 * Setters store exactly what they are given, null included. warehouseId is a public field with no
 * accessor, and code can be read but not set here.
 */
package icg.tpv.entities.warehouse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Warehouse goods are sold, bought or moved from, with its code (the external id other systems
 * know it by) and its address.
 */
@Root(strict=false)
public class Warehouse extends BaseEntity {

    private static final long serialVersionUID = -2520834880860616711L;

    /**
     * Public, with no getter or setter; it stays 0 when the element is absent.
     */
    @Element(required=false)
    public int warehouseId;
    @Element(required=false)
    private String code;
    @Element(required=false)
    private String name;
    @Element(required=false)
    private String address;
    @Element(required=false)
    private String postalCode;
    @Element(required=false)
    private String city;
    @Element(required=false)
    private String state;

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * A null stored here still reads back as an empty string through getName.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalCode() {
        return postalCode == null ? "" : postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
