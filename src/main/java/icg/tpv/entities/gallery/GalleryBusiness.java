package icg.tpv.entities.gallery;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A kind of business of the gallery of sample products the setup offers.
 */
@Root(strict = false)
public class GalleryBusiness {
    @Element(required = false)
    private String name;

    public GalleryBusiness() {
    }

    public GalleryBusiness(String name) {
        this.name = name;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
