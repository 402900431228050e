/*
 * Product label data as an XML record. The image bytes are not serialized directly: prepare
 * encodes them into codedImage before writing, and build decodes codedImage back into image after
 * reading. All other fields map one to one onto optional elements.
 */
package icg.tpv.entities.production;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

/**
 * Product data printed on labels for a product size and price list: names, codes, catalogue
 * classification, prices and offer, teams, provider, the label design it prints with and its
 * image. Offer dates come already formatted.
 */
@Root(strict=false)
public class ProductProperties extends XMLSerializable {

    private static final long serialVersionUID = -3897468093113106014L;

    @Element(required=false)
    public int productId;
    @Element(required=false)
    public int productSizeId;
    @Element(required=false)
    public String name;
    @Element(required=false)
    public String sizeName;
    @Element(required=false)
    public String reference;
    @Element(required=false)
    public String barCode;
    @Element(required=false)
    public String department;
    @Element(required=false)
    public String section;
    @Element(required=false)
    public String family;
    @Element(required=false)
    public double price;
    @Element(required=false)
    public double offerPrice;
    @Element(required=false)
    public String offerStartDate;
    @Element(required=false)
    public String offerEndDate;
    @Element(required=false)
    public String productionTeamName;
    @Element(required=false)
    public String pickingTeamName;
    @Element(required=false)
    public String providerName;
    @Element(required=false)
    public String providerFiscalId;
    @Element(required=false)
    public int labelDesignId;

    /**
     * Has no annotation, so it reaches the XML only through codedImage.
     */
    public byte[] image;

    @Element(required=false)
    private String codedImage;

    @Persist
    public void prepare() {
        // Runs before each write, so codedImage always reflects the current image bytes; the text
        // form comes from XmlDataUtils.
        codedImage = XmlDataUtils.getCodedImage(image);
    }

    @Commit
    public void build() throws ESerializationError {
        // Runs after each read. A decoding failure surfaces as ESerializationError and stops the
        // read.
        image = XmlDataUtils.getImage(codedImage);
        // Drops the text form once decoded, so after reading only the byte array holds the image.
        codedImage = null;
    }
}
