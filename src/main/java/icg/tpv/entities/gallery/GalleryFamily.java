/*
 * Names a family of the gallery, read from XML by Simple XML; getName turns a missing name into an
 * empty string.
 */
package icg.tpv.entities.gallery;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A family of the gallery of sample products.
 */
@Root(strict = false)
public class GalleryFamily {
    @Element(required = false)
    private String name;

    public GalleryFamily() {
    }

    public GalleryFamily(String name) {
        this.name = name;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
