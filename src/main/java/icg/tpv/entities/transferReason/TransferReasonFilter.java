package icg.tpv.entities.transferReason;

import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Filter sent with a paged load of TransferReason records; an empty filter loads them all.
 */
@Root(strict=false)
public class TransferReasonFilter extends XMLSerializable {

    private static final long serialVersionUID = 7229360386091982145L;
}
