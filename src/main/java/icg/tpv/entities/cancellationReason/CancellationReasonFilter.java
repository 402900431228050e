package icg.tpv.entities.cancellationReason;

import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Filter sent with a paged load of CancellationReason records; an empty filter loads them all.
 */
@Root(strict=false)
public class CancellationReasonFilter extends XMLSerializable {

    private static final long serialVersionUID = 2891804745021874299L;
}
