package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.menu.MenuResponse;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the menus: products made of courses to choose from.
 */
public class MenusRemote extends CentralRemote {

    public MenusRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * Saves the menu with its courses; the result carries the ids the server gave them.
     */
    public MenuResponse setMenu(Product menu) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return load(MenuResponse.class, "menus", "setMenu", "xmlMenu", menu.serialize());
    }
}
