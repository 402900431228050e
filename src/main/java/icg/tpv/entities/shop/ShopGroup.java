/*
 * Holds a shop group's id and name for XML. getName turns a null name, as left when the element is
 * absent, into an empty string.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Grupo de tiendas.
 */
@Root(strict = false)
public class ShopGroup extends XMLSerializable {
    private static final long serialVersionUID = -2263380226719961766L;

    /**
     * Stays 0 when the element is absent.
     */
    @Element(required = false)
    public int shopGroupId;
    @Element(required = false)
    private String name;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
