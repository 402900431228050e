/*
 * Reads, applies and removes the properties given in bulk to the products of one family, through
 * the "productProperties" resource. A null read is replaced with an empty list object. The set and
 * delete calls send the same serialized list and family id and differ only in the operation they
 * name.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.product.ProductPropertiesList;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the properties the products of a family are given in bulk.
 */
public class ProductPropertiesRemote extends CentralRemote {

    public ProductPropertiesRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public ProductPropertiesList loadProductPropertiesByFamily(int familyId) throws WsClientException, WsServerException, WsConnectionException {
        ProductPropertiesList list = load(ProductPropertiesList.class, "productProperties", "loadProductPropertiesByFamily", "familyId", familyId);
        // Returning an empty ProductPropertiesList instead of null lets callers use the result
        // directly.
        return list != null ? list : new ProductPropertiesList();
    }

    public void setProductPropertiesToProducts(ProductPropertiesList properties, int familyId) throws ESerializationError, WsServerException, WsConnectionException {
        send("productProperties", "setProductPropertiesToProducts", "xmlData", properties.serialize(), "familyId", familyId);
    }

    public void deleteProductPropertiesFromProducts(ProductPropertiesList properties, int familyId) throws ESerializationError, WsServerException, WsConnectionException {
        // The list is serialized before sending, so the list passed in is not changed by this
        // call.
        send("productProperties", "deleteProductPropertiesFromProducts", "xmlData", properties.serialize(), "familyId", familyId);
    }
}
