package icg.tpv.entities.customImage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An image the shop uploaded for the kiosks, of a given type.
 */
@Root(strict = false)
public class CustomImage {
    @Element(required = false)
    public int customImageId;
    @Element(required = false)
    public int type;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public byte[] image;
}
