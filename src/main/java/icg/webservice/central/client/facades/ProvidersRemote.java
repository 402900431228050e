/*
 * Saves, deletes, pages and reads single providers through the "providers" resource. Saves return
 * the id that loadInt reads from the reply. The page read swaps a null reply for an empty
 * ProviderList, while the single read passes null on.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.contact.ProviderList;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the providers the shop buys from.
 */
public class ProvidersRemote extends CentralRemote {

    public ProvidersRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * Saves the provider; the result is its id.
     */
    public int setProvider(Provider provider) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadInt("providers", "setProvider", "xmlProvider", provider.serialize());
    }

    public void deleteProvider(int providerId) throws WsServerException, WsConnectionException {
        send("providers", "deleteProvider", "providerId", providerId);
    }

    public ProviderList loadProviders(int pageNumber, int pageSize, ContactFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        ProviderList providers = load(ProviderList.class, "providers", "loadProviders", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", filter.serialize());
        // An empty ProviderList replaces a null reply. The filter must be non-null, since it is
        // serialized here.
        return providers != null ? providers : new ProviderList();
    }

    public Provider loadProvider(int providerId) throws WsClientException, WsServerException, WsConnectionException {
        // May return null, so callers must check the result.
        return load(Provider.class, "providers", "loadProvider", "providerId", providerId);
    }
}
