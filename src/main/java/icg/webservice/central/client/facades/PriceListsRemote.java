package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.PriceListList;
import icg.tpv.entities.serializable.ESerializationError;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Client-side facade for the price lists and their prices.
 */
public class PriceListsRemote extends CentralRemote {

    @Root(name = "PriceList", strict = false)
    static class Prices {
        @ElementList(required = false, inline = true, entry = "price")
        List<Price> list = new ArrayList<>();
    }

    public PriceListsRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * Saves the price list with the given prices; option tells the server how to treat the
     * prices it already has (0 keep the others, 1 replace them all). The result is the list's
     * id.
     */
    public int setPriceList(PriceList priceList, List<Price> prices, int option) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        Prices priceDetail = new Prices();
        if (prices != null)
            priceDetail.list.addAll(prices);
        return loadInt("priceLists", "setPriceList", "xmlPriceList", priceList.serialize(), "xmlPrices", toXml(priceDetail), "option", option);
    }

    public void deletePriceList(int priceListId) throws WsServerException, WsConnectionException {
        send("priceLists", "deletePriceList", "priceListId", priceListId);
    }

    public String getPriceListName(int priceListId) throws WsClientException, WsServerException, WsConnectionException {
        return load(String.class, "priceLists", "getPriceListName", "priceListId", priceListId);
    }

    /**
     * Those of the given price lists that are no longer valid.
     */
    public List<PriceList> getDiscontinuedPriceList(List<PriceList> priceLists) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        PriceListList discontinued = load(PriceListList.class, "priceLists", "getDiscontinuedPriceList", "xmlPriceLists", new PriceListList(priceLists).serialize());
        return discontinued == null ? new ArrayList<>() : discontinued.list;
    }

    /**
     * The price lists of the shop, or of the whole account with shopId 0.
     */
    public List<PriceList> loadPriceLists(int shopId) throws WsClientException, WsServerException, WsConnectionException {
        PriceListList priceLists = load(PriceListList.class, "priceLists", "loadPriceLists", "shopId", shopId);
        return priceLists == null ? new ArrayList<>() : priceLists.list;
    }
}
