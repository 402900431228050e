package icg.tpv.entities.returnReason;

import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Filter sent with a paged load of ReturnReason records; an empty filter loads them all.
 */
@Root(strict=false)
public class ReturnReasonFilter extends XMLSerializable {

    private static final long serialVersionUID = 8092306200604875359L;
}
