package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.bonus.BonusSoldList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.serializable.ESerializationError;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Client-side facade for the bonus packs: prepaid sets of services sold to customers and consumed
 * by later sales.
 */
public class BonusRemote extends CentralRemote {

    /**
     * The reply of loadBonusProducts.
     */
    @Root(name = "BonusProductList", strict = false)
    static class BonusProductList {
        @ElementList(required = false, inline = true, entry = "bonusProduct")
        List<BonusProduct> list = new ArrayList<>();
    }

    public BonusRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * Saves the bonus pack product; the result is its id.
     */
    public int saveBonus(Product product) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadInt("bonus", "saveBonus", "xmlProduct", product.serialize());
    }

    /**
     * The bonus sold on a unit of a sale line.
     */
    public BonusSold loadBonusSold(UUID saleId, int lineNumber, int lineUnit, int productId, int productSizeId) throws WsClientException, WsServerException, WsConnectionException {
        return load(BonusSold.class, "bonus", "loadBonusSold", "saleId", saleId, "lineNumber", lineNumber, "lineUnit", lineUnit,
                "productId", productId, "productSizeId", productSizeId);
    }

    /**
     * The bonus packs of a customer still to be consumed.
     */
    public List<BonusSold> loadCustomerBonusSold(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return toList(load(BonusSoldList.class, "bonus", "loadCustomerBonusSold", "customerId", customerId));
    }

    public List<BonusSold> loadCustomerExpiredBonusSold(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return toList(load(BonusSoldList.class, "bonus", "loadCustomerExpiredBonusSold", "customerId", customerId));
    }

    /**
     * The bonus packs sold by a sale.
     */
    public List<BonusSold> loadSaleBonusSoldList(Document document) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return toList(load(BonusSoldList.class, "bonus", "loadSaleBonusSoldList", "xmlDocument", document.serialize()));
    }

    /**
     * The products a bonus pack can be consumed with.
     */
    public List<BonusProduct> loadBonusProducts(int bonusId) throws WsClientException, WsServerException, WsConnectionException {
        BonusProductList products = load(BonusProductList.class, "bonus", "loadBonusProducts", "bonusId", bonusId);
        return products == null ? new ArrayList<>() : products.list;
    }

    /**
     * Consumes units of bonus packs; the result is the consumptions as stored.
     */
    public BonusSoldConsumptionList consumeBonus(BonusSoldConsumptionList consumptions) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return load(BonusSoldConsumptionList.class, "bonus", "consumeBonus", "xmlData", consumptions.serialize());
    }

    public void revertConsumeBonus(BonusSoldConsumptionList consumptions) throws ESerializationError, WsServerException, WsConnectionException {
        send("bonus", "revertConsumeBonus", "xmlData", consumptions.serialize());
    }

    /**
     * Frees the services booked with the given consumptions.
     */
    public void clearBonusServices(BonusSoldConsumptionList consumptions) throws ESerializationError, WsServerException, WsConnectionException {
        send("bonus", "clearBonusServices", "xmlData", consumptions.serialize());
    }

    private static List<BonusSold> toList(BonusSoldList bonusSoldList) {
        return bonusSoldList == null ? new ArrayList<>() : bonusSoldList.getBonusSoldList();
    }
}
