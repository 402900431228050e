/*
 * Holds one delivery man's use of a vehicle and carries it as XML with the Simple framework. The
 * UUID and the two dates have no element of their own. Before writing, prepare copies them into
 * the coded text fields, and after reading, build turns those texts back. The typed and coded
 * fields therefore only agree right after one of these calls. The getters of the name and the
 * sales list replace null, and the other accessors return their fields as they are.
 */
package icg.tpv.entities.vehicle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

/**
 * A delivery man's use of a vehicle: from when to when, his last position and the sales he took
 * out and has not delivered yet (sale ids as text).
 */
@Root(strict=false)
public class VehicleSeller extends XMLSerializable {

    private static final long serialVersionUID = -4932606812470347063L;

    /**
     * Has only a getter, so its value comes from reading XML.
     */
    @Element(required=false)
    private int vehicleSellerId;
    /**
     * Not an XML element; it travels only through codedVehicleSellerGuid.
     */
    private UUID vehicleSellerGuid;
    @Element(required=false)
    private int sellerId;
    @Element(required=false)
    private String sellerName;
    @Element(required=false)
    private int vehicleId;
    /**
     * Kept apart from vehicleId; setting one does not change the other.
     */
    @Element(required=false)
    private Vehicle vehicle;
    /**
     * Both dates travel only through codedStartDate and codedEndDate.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Latitude and longitude have getters only, so they come from XML.
     */
    @Element(required=false)
    private double latitude;
    @Element(required=false)
    private double longitude;
    /**
     * Each sale id is written as a saleId element inside the list's own element, since the list is
     * not inline.
     */
    @ElementList(required=false, entry="saleId")
    private List<String> undeliveredSales;

    @Element(required=false)
    private String codedVehicleSellerGuid;
    @Element(required=false)
    private String codedStartDate;
    @Element(required=false)
    private String codedEndDate;

    @Persist
    public void prepare() {
        codedVehicleSellerGuid = XmlDataUtils.getCodedUUID(vehicleSellerGuid);
        codedStartDate = XmlDataUtils.getCodedDateTime(startDate);
        codedEndDate = XmlDataUtils.getCodedDateTime(endDate);
    }

    @Commit
    public void build() throws ESerializationError {
        vehicleSellerGuid = XmlDataUtils.getUUID(codedVehicleSellerGuid);
        startDate = XmlDataUtils.getDateTime(codedStartDate);
        endDate = XmlDataUtils.getDateTime(codedEndDate);
    }

    public int getVehicleSellerId() {
        return vehicleSellerId;
    }

    public UUID getVehicleSellerGuid() {
        return vehicleSellerGuid;
    }

    public void setVehicleSellerGuid(UUID vehicleSellerGuid) {
        this.vehicleSellerGuid = vehicleSellerGuid;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        // Returns an empty string rather than null when no name was read.
        return sellerName == null ? "" : sellerName;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<String> getUndeliveredSales() {
        // Creates and keeps an empty list on the first call, so items added to the returned list
        // stay in this object.
        if (undeliveredSales == null)
            undeliveredSales = new ArrayList<>();
        return undeliveredSales;
    }

    public void setUndeliveredSales(List<String> undeliveredSales) {
        this.undeliveredSales = undeliveredSales;
    }
}
