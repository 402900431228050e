package icg.tpv.entities.country;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A country as the cloud sends it for the country pickers: its id, name, phone prefix and the
 * image of its flag (PNG bytes, null when it has none).
 */
@Root(strict = false)
public class ImageCountry extends XMLSerializable {
    private static final long serialVersionUID = 6863081219658913318L;

    @Element(required = false)
    public int countryId;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String prefix;
    @Element(required = false)
    private byte[] flagImage;

    public int getCountryId() {
        return countryId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPrefix() {
        return prefix == null ? "" : prefix;
    }

    public byte[] getFlagImage() {
        return flagImage;
    }
}
