package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Visor de cliente (device type 4). Visors that show images keep the media files shown on them
 * (file names) and the resources they are set up with; the QR code they show is refreshed every
 * qrTimeInterval seconds (0 never).
 */
@Root(strict = false)
public class DisplayDevice extends BaseEntity {
    private static final long serialVersionUID = 67948012648114255L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int connection;
    @Element(required = false)
    public String comPort;
    @Element(required = false)
    public int comBauds;
    @Element(required = false)
    public int colorTheme;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String model;
    @Element(required = false)
    private int vendorId;
    @Element(required = false)
    private int productId;
    @Element(required = false)
    private int qrTimeInterval;
    @ElementList(required = false)
    private List<String> mediaFiles = new ArrayList<>();

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getModel() {
        return model == null ? "" : model;
    }

    public void setModel(String value) {
        model = value;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int value) {
        vendorId = value;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int value) {
        productId = value;
    }

    public int getQrTimeInterval() {
        return qrTimeInterval;
    }

    public List<String> getMediaFiles() {
        if (mediaFiles == null)
            mediaFiles = new ArrayList<>();
        return mediaFiles;
    }

    /**
     * Images a visor is set up with.
     */
    public enum ResourceType {
        DEFAULT_BACKGROUND,
        WHITE_VISOR,
        BLACK_VISOR
    }

    private transient Map<ResourceType, Object> resources = new HashMap<>();

    /**
     * The resource streams by kind; a kind not given has no entry.
     */
    public Map<ResourceType, Object> getResources() {
        if (resources == null)
            resources = new HashMap<>();
        return resources;
    }
}
