/*
 * Distribution route id and name, read from XML by Simple with both elements optional, and
 * Java-serializable as an object.
 */
package icg.tpv.entities.distribution;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Distribution route the bakery's deliveries are grouped by.
 */
@Root(strict=false)
public class Route implements Serializable {

    private static final long serialVersionUID = 6012938003957000125L;

    @Element(required=false)
    public int routeId;
    @Element(required=false)
    public String name;
}
