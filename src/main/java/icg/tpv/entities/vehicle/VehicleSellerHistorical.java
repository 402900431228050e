/*
 * Holds one event of a delivery round and carries it through Simple XML. The int, Integer and
 * String fields map directly to optional elements. The Date and the two UUIDs have no annotation,
 * so they travel only as coded strings: prepare fills the coded fields before writing, and build
 * turns them back into typed values after reading. Instances are filled only through setters; the
 * class declares no getters.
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
 * Event of a delivery man's round: the action (deliveryActionTypeId), when, the sale it concerns,
 * the issue found, the remarks and the phone given.
 */
@Root(strict=false)
public class VehicleSellerHistorical extends XMLSerializable {

    private static final long serialVersionUID = -1849929186001470339L;

    @Element(required=false)
    private int deliveryActionTypeId;
    /**
     * Not serialized itself; it is written as codedDate and restored from it by build.
     */
    private Date date;
    /**
     * Travels only as codedSaleGuid.
     */
    private UUID saleGuid;
    /**
     * Travels only as codedVehicleSellerGuid.
     */
    private UUID vehicleSellerGuid;
    @Element(required=false)
    private int sellerId;
    /**
     * An Integer rather than an int, so an event can carry no issue; an absent element leaves it
     * null.
     */
    @Element(required=false)
    private Integer issueId;
    @Element(required=false)
    private String observations;
    @Element(required=false)
    private String phone;

    /**
     * The wire form of date, kept in step with it by prepare and build.
     */
    @Element(required=false)
    private String codedDate;
    @Element(required=false)
    private String codedSaleGuid;
    @Element(required=false)
    private String codedVehicleSellerGuid;

    /**
     * Simple calls this just before writing, so the coded strings reflect the typed values as they
     * are at that moment. XmlDataUtils decides how a null date or UUID is coded.
     */
    @Persist
    public void prepare() {
        codedDate = XmlDataUtils.getCodedDateTime(date);
        codedSaleGuid = XmlDataUtils.getCodedUUID(saleGuid);
        codedVehicleSellerGuid = XmlDataUtils.getCodedUUID(vehicleSellerGuid);
    }

    /**
     * Simple calls this after every element is read, so the coded strings are already set here.
     * The declared ESerializationError propagates out of the read.
     */
    @Commit
    public void build() throws ESerializationError {
        date = XmlDataUtils.getDateTime(codedDate);
        saleGuid = XmlDataUtils.getUUID(codedSaleGuid);
        vehicleSellerGuid = XmlDataUtils.getUUID(codedVehicleSellerGuid);
    }

    public void setDeliveryActionTypeId(int deliveryActionTypeId) {
        this.deliveryActionTypeId = deliveryActionTypeId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSaleGuid(UUID saleGuid) {
        this.saleGuid = saleGuid;
    }

    public void setVehicleSellerGuid(UUID vehicleSellerGuid) {
        this.vehicleSellerGuid = vehicleSellerGuid;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public void setIssueId(Integer issueId) {
        this.issueId = issueId;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
