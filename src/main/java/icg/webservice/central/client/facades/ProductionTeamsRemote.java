/*
 * Reads, pages, saves and deletes production teams through the "productionTeams" resource,
 * serializing teams and filters to XML. Both reads return load's result unchanged, so either one
 * may give null.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.productionTeam.ProductionTeam;
import icg.tpv.entities.productionTeam.ProductionTeamFilter;
import icg.tpv.entities.productionTeam.ProductionTeamList;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the production teams (the kitchen or workshop groups that prepare the
 * products).
 */
public class ProductionTeamsRemote extends CentralRemote {

    public ProductionTeamsRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public ProductionTeam loadProductionTeam(int productionTeamId) throws WsClientException, WsServerException, WsConnectionException {
        // May return null, because nothing here substitutes a default.
        return load(ProductionTeam.class, "productionTeams", "loadProductionTeam", "productionTeamId", productionTeamId);
    }

    public ProductionTeamList loadProductionTeams(int pageNumber, int pageSize, ProductionTeamFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // filter.serialize() is called directly, so filter must not be null; the page arguments go
        // to the server as given.
        return load(ProductionTeamList.class, "productionTeams", "loadProductionTeams", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", filter.serialize());
    }

    /**
     * Saves the team; the result is its id.
     */
    public int setProductionTeam(ProductionTeam productionTeam) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // serialize runs first, so an ESerializationError means no request was sent.
        return loadInt("productionTeams", "setProductionTeam", "xmlProductionTeam", productionTeam.serialize());
    }

    public void deleteCProductTeam(int productionTeamId) throws WsServerException, WsConnectionException {
        // Sends the deleteProductionTeam operation with the id as its only parameter.
        send("productionTeams", "deleteProductionTeam", "productionTeamId", productionTeamId);
    }
}
