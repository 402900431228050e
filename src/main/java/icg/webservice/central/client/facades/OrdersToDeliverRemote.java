package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.entities.vehicle.VehicleSellerCoordinate;
import icg.tpv.entities.vehicle.VehicleSellerHistorical;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Client-side facade for the delivery sessions of the drivers (a seller on a vehicle), their
 * positions and their history.
 */
public class OrdersToDeliverRemote extends CentralRemote {

    private static final String RESOURCE = "ordersToDeliver";

    public OrdersToDeliverRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public void createVehicleSeller(VehicleSeller vehicleSeller) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "createVehicleSeller", "xmlVehicleSeller", toXml(vehicleSeller));
    }

    /**
     * Closes the session, with its end date and the sales left undelivered.
     */
    public void finishVehicleSeller(VehicleSeller vehicleSeller) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "finishVehicleSeller", "xmlVehicleSeller", toXml(vehicleSeller));
    }

    public void registerVehicleSellerCoords(VehicleSellerCoordinate coordinate) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "registerVehicleSellerCoords", "xmlCoordinate", toXml(coordinate));
    }

    public void registerVehicleSellerHistorical(VehicleSellerHistorical historical) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "registerVehicleSellerHistorical", "xmlHistorical", toXml(historical));
    }

    /**
     * The open sessions of the shop's drivers.
     */
    public List<VehicleSeller> getVehicleSellers() throws WsClientException, WsServerException, WsConnectionException {
        VehicleSellers list = load(VehicleSellers.class, RESOURCE, "getVehicleSellers");
        return list == null ? new ArrayList<>() : list.list;
    }

    /**
     * The open sessions of the shop's drivers with their last known position.
     */
    public List<VehicleSeller> getVehicleSellerCoords() throws WsClientException, WsServerException, WsConnectionException {
        VehicleSellers list = load(VehicleSellers.class, RESOURCE, "getVehicleSellerCoords");
        return list == null ? new ArrayList<>() : list.list;
    }

    /**
     * Names the driver of an order to deliver; a null name takes the driver off it.
     */
    public void setDriverToOrderToDeliver(String documentReference, String sellerName) throws WsServerException, WsConnectionException {
        send(RESOURCE, "setDriverToOrderToDeliver", "documentReference", documentReference, "sellerName", sellerName);
    }

    @Root(name = "VehicleSellerList", strict = false)
    static class VehicleSellers {
        @ElementList(required = false, inline = true, entry = "VehicleSeller")
        List<VehicleSeller> list = new ArrayList<>();
    }
}
