/*
 * Wraps the terminal-type operations of the "posTypes" resource. Each method names an operation
 * and passes its arguments as name and value pairs to the inherited load, loadInt or send, then
 * returns what the reply maps to. Types and settings go out serialized to XML.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.configuration.SystemParameterRecordList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.PosType;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Client-side facade for the terminal types and their settings.
 */
public class PosTypesRemote extends CentralRemote {

    /**
     * Maps the reply's PosTypeList root; because strict is false, elements that have no field here
     * are skipped instead of failing the read.
     */
    @Root(name = "PosTypeList", strict = false)
    static class PosTypes {
        /**
         * Inline means each posType element sits directly under the root, with no wrapping list
         * element.
         */
        @ElementList(required = false, inline = true, entry = "posType")
        List<PosType> list = new ArrayList<>();
    }

    public PosTypesRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public List<PosType> getPosTypeList() throws WsClientException, WsServerException, WsConnectionException {
        PosTypes posTypes = load(PosTypes.class, "posTypes", "getPosTypeList");
        // A null wrapper becomes a new empty list, so callers can loop over the result without a
        // null check.
        return posTypes == null ? new ArrayList<>() : posTypes.list;
    }

    public PosType getPosType(int posTypeId) throws WsClientException, WsServerException, WsConnectionException {
        // Returns load's result as is, so it may be null; no default is put in here.
        return load(PosType.class, "posTypes", "getPosType", "posTypeId", posTypeId);
    }

    /**
     * Saves the terminal type; the result is its id.
     */
    public int savePosTypeChanges(PosType posType) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // serialize runs before the request is made, so a serialization failure throws
        // ESerializationError without contacting the server.
        return loadInt("posTypes", "savePosType", "xmlPosType", posType.serialize());
    }

    /**
     * Saves the terminal type together with the given settings of it.
     */
    public void savePosTypeChanges(PosType posType, SystemParameterRecordList parameters) throws ESerializationError, WsServerException, WsConnectionException {
        // Sends the type and its settings as two XML parameters in one call; unlike the other
        // overload, no id comes back.
        send("posTypes", "savePosTypeParameters", "xmlPosType", posType.serialize(), "xmlParameters", parameters.serialize());
    }

    public void deletePosType(int posTypeId) throws WsServerException, WsConnectionException {
        send("posTypes", "deletePosType", "posTypeId", posTypeId);
    }
}
