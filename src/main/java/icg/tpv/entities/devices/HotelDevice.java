package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Conexión con el programa de hotel (device type 2000): its configuration, as JSON text, and
 * the image shown for it. The last image name is the one saved, to tell whether the image changed.
 */
@Root(strict = false)
public class HotelDevice extends BaseEntity {
    private static final long serialVersionUID = 78371579498451478L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String configuration;
    @Element(required = false)
    private String imageFileName;
    @Element(required = false)
    private String lastImageFileName;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getConfiguration() {
        return configuration == null ? "" : configuration;
    }

    public void setConfiguration(String value) {
        configuration = value;
    }

    public String getImageFileName() {
        return imageFileName == null ? "" : imageFileName;
    }

    public void setImageFileName(String value) {
        imageFileName = value;
    }

    public void setLastImageFileName(String value) {
        lastImageFileName = value;
    }

    public boolean isImageModified() {
        return !getImageFileName().equals(lastImageFileName == null ? "" : lastImageFileName);
    }
}
