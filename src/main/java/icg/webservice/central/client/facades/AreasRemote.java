package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.area.Area;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the areas the tables of the rooms are grouped in.
 */
public class AreasRemote extends CentralRemote {

    public AreasRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * Saves the area; the result is the area as stored by the server, with its id.
     */
    public Area setArea(Area area) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return load(Area.class, "areas", "setArea", "xmlArea", area.serialize());
    }

    public void deleteArea(int areaId) throws WsServerException, WsConnectionException {
        send("areas", "deleteArea", "areaId", areaId);
    }
}
