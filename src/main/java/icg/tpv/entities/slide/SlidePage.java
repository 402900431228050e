/*
 * Holds a page image as raw bytes and converts it for XML: prepare encodes it into codedImage
 * before each write, and build decodes it after each read.
 */
package icg.tpv.entities.slide;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

/**
 * One page of a slide: the image shown for it.
 */
@Root(strict=false)
public class SlidePage extends XMLSerializable {

    private static final long serialVersionUID = -6370525712164529181L;

    /**
     * This field has no annotation, so only codedImage appears in the XML.
     */
    private byte[] image;

    @Element(required=false)
    private String codedImage;

    @Persist
    public void prepare() {
        codedImage = XmlDataUtils.getCodedImage(image);
    }

    @Commit
    public void build() throws ESerializationError {
        image = XmlDataUtils.getImage(codedImage);
        // Clearing the text after decoding drops the duplicate copy of the image, so the bytes
        // stay the only form held until the next write fills codedImage again.
        codedImage = null;
    }

    /**
     * Null when the page has no image.
     */
    public byte[] getImage() {
        return image;
    }
}
