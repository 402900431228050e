package icg.tpv.entities.shrinkageReason;

import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Filter sent with a paged load of ShrinkageReason records; an empty filter loads them all.
 */
@Root(strict=false)
public class ShrinkageReasonFilter extends XMLSerializable {

    private static final long serialVersionUID = 4743995199340379593L;
}
