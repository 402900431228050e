package icg.tpv.entities.customImage;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The custom images of one type the cloud has for the kiosks.
 */
@Root(strict = false)
public class CustomImageList extends XMLSerializable {
    @ElementList(required = false, inline = true, entry = "customImage", type = CustomImage.class)
    private List<CustomImage> list;

    public List<CustomImage> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
