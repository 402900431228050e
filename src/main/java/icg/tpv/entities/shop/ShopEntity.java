/*
 * Groups a shop, its customer screen and the lists of sellers and related records of each kind,
 * all mapped to XML by Simple XML. Every element is optional, so any field may stay null after a
 * read. The shop and the customer screen are public fields read directly, while each list is
 * private and reached through a getter. Each getter passes its field through notNull and stores
 * the result back, so a missing list becomes an empty one that stays attached to the entity and is
 * serialized on the next write.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A shop with everything the shop file shows of it: its sellers, the records of each kind it is
 * related to, and its customer screen (null when it has none).
 */
@Root(strict = false)
public class ShopEntity extends XMLSerializable {
    private static final long serialVersionUID = -8316574262474521226L;

    @Element(required = false)
    public Shop shop;
    @Element(required = false)
    public CustomerScreen customerScreen;

    /**
     * These lists are not inline, so each one sits inside its own wrapping element; that is how
     * several lists of ShopRelationRecord share a class without their entries mixing.
     */
    @ElementList(required = false)
    private List<ShopSellerRecord> shopSellers;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopWarehouses;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopPriceLists;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopCurrencies;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopPaymentMeans;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopCardTypes;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopDiscountReasons;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopReturnReasons;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopCashOutReasons;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopLabelTemplates;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopLabelDesigns;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopVehicles;
    @ElementList(required = false)
    private List<ShopRelationRecord> shopZones;

    /**
     * Returns the same list when there is one, so the elements read from XML are kept; only a null
     * list is replaced by a new empty one.
     */
    private static <T> List<T> notNull(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    public List<ShopSellerRecord> getShopSellers() {
        // The assignment is what keeps the new list: without it, a seller added to the list
        // returned for a shop read without sellers would be lost on the next call.
        return shopSellers = notNull(shopSellers);
    }

    public List<ShopRelationRecord> getShopWarehouses() {
        return shopWarehouses = notNull(shopWarehouses);
    }

    public List<ShopRelationRecord> getShopPriceLists() {
        return shopPriceLists = notNull(shopPriceLists);
    }

    public List<ShopRelationRecord> getShopCurrencies() {
        return shopCurrencies = notNull(shopCurrencies);
    }

    public List<ShopRelationRecord> getShopPaymentMeans() {
        return shopPaymentMeans = notNull(shopPaymentMeans);
    }

    public List<ShopRelationRecord> getShopCardTypes() {
        return shopCardTypes = notNull(shopCardTypes);
    }

    public List<ShopRelationRecord> getShopDiscountReasons() {
        return shopDiscountReasons = notNull(shopDiscountReasons);
    }

    public List<ShopRelationRecord> getShopReturnReasons() {
        return shopReturnReasons = notNull(shopReturnReasons);
    }

    public List<ShopRelationRecord> getShopCashOutReasons() {
        return shopCashOutReasons = notNull(shopCashOutReasons);
    }

    public List<ShopRelationRecord> getShopLabelTemplates() {
        return shopLabelTemplates = notNull(shopLabelTemplates);
    }

    public List<ShopRelationRecord> getShopLabelDesigns() {
        return shopLabelDesigns = notNull(shopLabelDesigns);
    }

    public List<ShopRelationRecord> getShopVehicles() {
        return shopVehicles = notNull(shopVehicles);
    }

    public List<ShopRelationRecord> getShopZones() {
        return shopZones = notNull(shopZones);
    }
}
