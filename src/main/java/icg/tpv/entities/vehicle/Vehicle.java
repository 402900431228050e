package icg.tpv.entities.vehicle;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Vehicle the delivery men use. vehicleTypeId tells the map which marker to draw: 1, 2 and 3 are
 * motorbikes and the rest cars. isOccupied marks a vehicle a seller already has, sellerId being
 * that seller.
 */
@Root(strict=false)
public class Vehicle extends BaseEntity {

    private static final long serialVersionUID = 4212227620106406040L;

    @Element(required=false)
    public int vehicleId;
    @Element(required=false)
    public int vehicleTypeId;
    @Element(required=false)
    public boolean isOccupied;
    @Element(required=false)
    public int sellerId;
}
