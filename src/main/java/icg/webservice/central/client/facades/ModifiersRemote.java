package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifiersGroupResponse;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the modifier groups and their modifiers.
 */
public class ModifiersRemote extends CentralRemote {

    private static final String RESOURCE = "modifiers";

    public ModifiersRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * Saves the group with its modifiers and prices; the result holds the group's id and the ids
     * the server gave to the modifiers added with temporary (negative) ids.
     */
    public ModifiersGroupResponse saveModifiersGroup(ModifierGroupRecord group) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        ModifiersGroupResponse response = load(ModifiersGroupResponse.class, RESOURCE, "saveModifiersGroup", "xmlModifiersGroup", group.serialize());
        return response == null ? new ModifiersGroupResponse() : response;
    }

    public void deleteModifiersGroup(int modifiersGroupId) throws WsServerException, WsConnectionException {
        send(RESOURCE, "deleteModifiersGroup", "modifiersGroupId", modifiersGroupId);
    }

    public void deleteModifier(int modifiersGroupId, int productSizeId) throws WsServerException, WsConnectionException {
        send(RESOURCE, "deleteModifier", "modifiersGroupId", modifiersGroupId, "productSizeId", productSizeId);
    }
}
