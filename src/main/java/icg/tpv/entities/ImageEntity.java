package icg.tpv.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An image sent with the record it belongs to (a family, a product): the record id, the image
 * bytes and, where the image is a file, its name.
 */
@Root(strict = false)
public class ImageEntity {
    @Element(required = false)
    public int id;
    @Element(required = false)
    public byte[] image;
    @Element(required = false)
    public String fileName;

    public ImageEntity() {
    }

    public ImageEntity(int id, byte[] image) {
        this.id = id;
        this.image = image;
    }
}
