package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.situation.PosSituations;

import java.net.URI;

/**
 * Client-side facade for the situations (the kitchen and bar areas) each room sends its orders to.
 */
public class SituationRemote extends CentralRemote {

    private static final String RESOURCE = "situations";

    public SituationRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public PosSituations getSituationsByRoom() throws WsClientException, WsServerException, WsConnectionException {
        PosSituations situations = load(PosSituations.class, RESOURCE, "getSituationsByRoom");
        return situations == null ? new PosSituations() : situations;
    }

    /**
     * Saves the situations of the rooms; the result is the situations as the server keeps them
     * afterwards.
     */
    public PosSituations saveSituationsByRoom(PosSituations situations) throws WsClientException, WsServerException, WsConnectionException {
        PosSituations saved = load(PosSituations.class, RESOURCE, "saveSituationsByRoom", "xmlSituations", toXml(situations));
        return saved == null ? situations : saved;
    }
}
