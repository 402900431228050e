package icg.tpv.entities.slide;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Slide of the news the cloud shows on the POS; sample slides are only for sample
 * configurations.
 */
@Root(strict=false)
public class Slide extends XMLSerializable {

    private static final long serialVersionUID = 2693893458016883150L;

    @Element(required=false)
    public int slideId;
    @Element(required=false)
    private boolean onlySample;

    public boolean isOnlySample() {
        return onlySample;
    }
}
