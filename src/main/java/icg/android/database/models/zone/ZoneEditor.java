package icg.android.database.models.zone;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ZonesService;
import icg.android.database.services.cloud.central.events.OnZonesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.zone.DaoZone;
import icg.tpv.entities.zone.Zone;
import icg.tpv.entities.zone.ZonePostalCode;

import java.util.List;

import javax.inject.Inject;

/**
 * Edits the delivery zones of the shop. The zone is read from and saved to the cloud; the changes
 * are kept on it until it is saved, and isModified tells whether there are any.
 */
public class ZoneEditor implements OnZonesServiceListener {

    /** Results of the editor; they arrive on the service's threads. */
    public interface OnZoneEditorListener {
        void onZoneLoaded(Zone zone);

        void onZoneSaved(Zone zone);

        void onException(String message);
    }

    private final ZonesService zonesService;
    private OnZoneEditorListener listener;
    private Zone zone;
    private boolean modified = false;

    @Inject
    public ZoneEditor(IConfiguration configuration, DaoZone daoZone) {
        this.zonesService = new ZonesService(configuration.getLocalConfiguration());
        zonesService.setOnZonesServiceListener(this);
    }

    public void setOnZoneEditorListener(OnZoneEditorListener listener) {
        this.listener = listener;
    }

    /** Loads the zone (a new one for id 0). */
    public void loadZone(int zoneId) {
        if (zoneId == 0) {
            zone = new Zone();
            modified = false;
            if (listener != null)
                listener.onZoneLoaded(zone);
        } else {
            zonesService.loadZone(zoneId);
        }
    }

    public Zone getZone() {
        return zone;
    }

    public boolean isModified() {
        return modified;
    }

    public void setName(String name) {
        zone.setName(name);
        modified = true;
    }

    public void setMinOrderAmount(double amount) {
        zone.minOrderAmount = amount;
        modified = true;
    }

    public void setMinOrderAmountFreeDelivery(double amount) {
        zone.minOrderAmountFreeDelivery = amount;
        modified = true;
    }

    /** The product charged for the delivery, with its size. */
    public void setDeliveryProduct(int productId, int productSizeId, String productName) {
        zone.productId = productId;
        zone.productSizeId = productSizeId;
        zone.productName = productName;
        modified = true;
    }

    public void removeDeliveryProduct() {
        setDeliveryProduct(0, 0, "");
    }

    /** The outline of the zone, replaced by the points given in order. */
    public void setCoordinates(List<Zone.Coordinate> coordinates) {
        zone.getCoordinates().clear();
        zone.getCoordinates().addAll(coordinates);
        modified = true;
    }

    public List<ZonePostalCode> getPostalCodes() {
        return zone.getPostalCodes();
    }

    /** Adds the postal code; false when the zone already has it. */
    public boolean addPostalCode(String postalCode) {
        for (ZonePostalCode code : zone.getPostalCodes())
            if (code.postalCode != null && code.postalCode.equalsIgnoreCase(postalCode))
                return false;
        ZonePostalCode code = new ZonePostalCode();
        code.zoneId = zone.zoneId;
        code.postalCode = postalCode;
        zone.getPostalCodes().add(code);
        modified = true;
        return true;
    }

    public void changePostalCode(ZonePostalCode code, String postalCode) {
        code.postalCode = postalCode;
        modified = true;
    }

    public void deletePostalCode(ZonePostalCode code) {
        zone.getPostalCodes().remove(code);
        modified = true;
    }

    public void save() {
        zonesService.saveZone(zone);
    }

    @Override
    public void onZoneLoaded(Zone loadedZone) {
        zone = loadedZone == null ? new Zone() : loadedZone;
        modified = false;
        if (listener != null)
            listener.onZoneLoaded(zone);
    }

    @Override
    public void onZoneSaved(Zone savedZone) {
        if (savedZone != null)
            zone = savedZone;
        modified = false;
        if (listener != null)
            listener.onZoneSaved(zone);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onException(message);
    }
}
