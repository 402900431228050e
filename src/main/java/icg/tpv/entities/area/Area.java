/*
 * One area of the premises as an XML entity. areaId and name are optional elements, so a missing
 * one keeps its default value.
 */
package icg.tpv.entities.area;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Area of the business premises (terrace, dining room ...).
 */
@Root(strict=false)
public class Area extends BaseEntity {

    private static final long serialVersionUID = 5123453012604640221L;

    @Element(required=false)
    public int areaId;
    @Element(required=false)
    public String name;
}
