package icg.tpv.entities.gallery;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A sample product of the gallery, with its image.
 */
@Root(strict = false)
public class GalleryProduct {
    @Element(required = false)
    public byte[] image;

    @Element(required = false)
    private String name;

    public String getName() {
        return name == null ? "" : name;
    }
}
