package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumbersList;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the resolution numbers: the ranges of document numbers the tax
 * authority grants to a serie in some countries.
 */
public class ResolutionNumbersRemote extends CentralRemote {

    public ResolutionNumbersRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public ResolutionNumbersList loadResolutionNumbersBySerie(int serieId) throws WsClientException, WsServerException, WsConnectionException {
        ResolutionNumbersList list = load(ResolutionNumbersList.class, "resolutionNumbers", "loadResolutionNumbersBySerie", "serieId", serieId);
        return list != null ? list : new ResolutionNumbersList();
    }

    /**
     * Saves one resolution number; the result is the id of its serie.
     */
    public int setResolutionNumber(ResolutionNumber resolutionNumber) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadInt("resolutionNumbers", "setResolutionNumber", "xmlResolutionNumber", resolutionNumber.serialize());
    }

    /**
     * Saves the resolution numbers of a serie; the result is the id of the serie.
     */
    public int saveResolutionNumbers(ResolutionNumbersList resolutionNumbers) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadInt("resolutionNumbers", "saveResolutionNumbers", "xmlData", resolutionNumbers.serialize());
    }

    /**
     * Deletes the given resolution numbers; the result is the id of their serie.
     */
    public int deleteResolutionNumbers(ResolutionNumbersList resolutionNumbers) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadInt("resolutionNumbers", "deleteResolutionNumbers", "xmlData", resolutionNumbers.serialize());
    }

    public void deleteResolutionNumber(int resolutionNumberId, int listNumberId) throws WsServerException, WsConnectionException {
        send("resolutionNumbers", "deleteResolutionNumber", "resolutionNumberId", resolutionNumberId, "listNumberId", listNumberId);
    }
}
