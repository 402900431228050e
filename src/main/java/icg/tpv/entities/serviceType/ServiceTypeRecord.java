package icg.tpv.entities.serviceType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

/**
 * A service type in one language, with the price list the terminal type sells it with, the
 * product size sold by default with it (0 for none) and the image the kiosk shows for it.
 */
@Root(strict=false)
public class ServiceTypeRecord extends XMLSerializable {

    private static final long serialVersionUID = 2755611596734993564L;

    @Element(required=false)
    public int serviceTypeId;
    @Element(required=false)
    public int languageId;
    @Element(required=false)
    public String name;
    @Element(required=false)
    public int priceListId;
    @Element(required=false)
    public String priceListName;
    @Element(required=false)
    public int defaultProductSizeId;
    public byte[] image;

    @Element(required=false)
    private String codedImage;

    @Persist
    public void prepare() {
        codedImage = XmlDataUtils.getCodedImage(image);
    }

    @Commit
    public void build() throws ESerializationError {
        image = XmlDataUtils.getImage(codedImage);
        codedImage = null;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
