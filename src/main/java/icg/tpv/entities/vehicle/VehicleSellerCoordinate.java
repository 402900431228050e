/*
 * Holds one reported position of a delivery man's device, tied to a vehicle assignment by its
 * GUID. The UUID and the date reach XML only through coded text fields. prepare fills those fields
 * before writing, and build restores the typed values after reading.
 */
package icg.tpv.entities.vehicle;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

/**
 * Position a delivery man's device reported at a moment, for the vehicle assignment it belongs
 * to.
 */
@Root(strict=false)
public class VehicleSellerCoordinate extends XMLSerializable {

    private static final long serialVersionUID = 7985498305839958405L;

    /**
     * The GUID and the date have setters but no getters in this class.
     */
    private UUID vehicleSellerGuid;
    private Date date;
    @Element(required=false)
    private double latitude;
    @Element(required=false)
    private double longitude;

    @Element(required=false)
    private String codedVehicleSellerGuid;
    @Element(required=false)
    private String codedDate;

    @Persist
    public void prepare() {
        codedVehicleSellerGuid = XmlDataUtils.getCodedUUID(vehicleSellerGuid);
        codedDate = XmlDataUtils.getCodedDateTime(date);
    }

    /**
     * Restores the typed fields from the texts Simple has just read.
     */
    @Commit
    public void build() throws ESerializationError {
        vehicleSellerGuid = XmlDataUtils.getUUID(codedVehicleSellerGuid);
        date = XmlDataUtils.getDateTime(codedDate);
    }

    public void setVehicleSellerGuid(UUID vehicleSellerGuid) {
        this.vehicleSellerGuid = vehicleSellerGuid;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
