package icg.android.database.services.ServiceType;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;

import java.util.List;

import javax.inject.Inject;

/**
 * Answers what kind of service a sale or a line is for. The shop may set up its own service
 * types; each behaves as the base type it names as parent. Base types: 1 table, 2 take away,
 * 3 delivery, 4 drive-thru, 5 eat in at the counter, 6 pick up in a shop, 7 delivery made by
 * someone else.
 */
public class ServiceTypeManager {

    public static final int TABLE = 1;
    public static final int TAKE_AWAY = 2;
    public static final int DELIVERY = 3;
    public static final int DRIVE_THRU = 4;
    public static final int LOCAL = 5;
    public static final int PICKUP = 6;
    public static final int DELIVERY_FULFILLED = 7;

    private final DaoServiceType daoServiceType;
    /**
     * The service type a screen has chosen while it asks for what it still needs (the customer,
     * the delivery date); 0 when none is pending.
     */
    public int currentServiceTypeId;

    @Inject
    public ServiceTypeManager(DaoServiceType daoServiceType) {
        this.daoServiceType = daoServiceType;
    }

    /**
     * The base type a service type behaves as; the type itself when it cannot be read.
     */
    public int getParentId(int serviceTypeId) {
        if (serviceTypeId <= DELIVERY_FULFILLED)
            return serviceTypeId;
        try {
            return daoServiceType.getParentId(serviceTypeId);
        } catch (Exception e) {
            return serviceTypeId;
        }
    }

    public boolean isTable(int serviceTypeId) {
        return getParentId(serviceTypeId) == TABLE;
    }

    public boolean isTakeAway(int serviceTypeId) {
        return getParentId(serviceTypeId) == TAKE_AWAY;
    }

    /**
     * A line is taken away when it is for take away or for the drive-thru.
     */
    public boolean isTakeAway(DocumentLine line) {
        int parentId = getParentId(line.serviceTypeId);
        return parentId == TAKE_AWAY || parentId == DRIVE_THRU;
    }

    public boolean isDelivery(int serviceTypeId) {
        return getParentId(serviceTypeId) == DELIVERY;
    }

    public boolean isDriveThru(int serviceTypeId) {
        return getParentId(serviceTypeId) == DRIVE_THRU;
    }

    public boolean isLocal(int serviceTypeId) {
        return getParentId(serviceTypeId) == LOCAL;
    }

    public boolean isPickup(int serviceTypeId) {
        return getParentId(serviceTypeId) == PICKUP;
    }

    public boolean isDeliveryFullfilled(int serviceTypeId) {
        return getParentId(serviceTypeId) == DELIVERY_FULFILLED;
    }

    /**
     * A line served from another shop or warehouse: delivered or picked up.
     */
    public boolean isOmnichannel(DocumentLine line) {
        int parentId = getParentId(line.serviceTypeId);
        return parentId == DELIVERY || parentId == PICKUP;
    }

    public boolean hasOmnichannelLines(List<DocumentLine> lines) {
        for (DocumentLine line : lines) {
            if (isOmnichannel(line))
                return true;
        }
        return false;
    }

    /**
     * A sale or one of its lines has a service type other than none (0) and table (1).
     */
    public boolean hasAssignedServiceType(Document document) {
        if (getParentId(document.getHeader().serviceTypeId) > TABLE)
            return true;
        for (DocumentLine line : document.getLines()) {
            if (getParentId(line.serviceTypeId) > TABLE)
                return true;
        }
        return false;
    }

    /**
     * The sale is for this base type, or every line of it is.
     */
    public boolean areAllLinesOfOneServiceType(int serviceTypeId, Document document) {
        if (getParentId(document.getHeader().serviceTypeId) == serviceTypeId)
            return true;
        if (document.getLines().isEmpty())
            return false;
        for (DocumentLine line : document.getLines()) {
            if (getParentId(line.serviceTypeId) != serviceTypeId)
                return false;
        }
        return true;
    }

    public boolean hasOneLineOfThisServiceType(List<DocumentLine> lines, int serviceTypeId) {
        for (DocumentLine line : lines) {
            if (getParentId(line.serviceTypeId) == serviceTypeId)
                return true;
        }
        return false;
    }

    /**
     * Every line behaves as the same base type; picked up lines must also come from and go to
     * the same warehouses.
     */
    public boolean haveSameServiceType(List<DocumentLine> lines) {
        if (lines.size() <= 1)
            return true;
        DocumentLine first = lines.get(0);
        int parentId = getParentId(first.serviceTypeId);
        for (DocumentLine line : lines) {
            if (getParentId(line.serviceTypeId) != parentId)
                return false;
            if (parentId == PICKUP && (line.warehouseId != first.warehouseId || line.destinationWarehouseId != first.destinationWarehouseId))
                return false;
        }
        return true;
    }

    public boolean linesHaveSameServiceType(KitchenDocument kitchenDocument) {
        List<KitchenLine> lines = kitchenDocument.getLines();
        if (lines == null || lines.size() <= 1)
            return true;
        int parentId = getParentId(lines.get(0).serviceType);
        for (KitchenLine line : lines) {
            if (getParentId(line.serviceType) != parentId)
                return false;
        }
        return true;
    }

    /**
     * A sale at a table or at the counter asks for a kitchen order once its table is chosen.
     */
    public boolean canGenerateOrderTicket(Document document) {
        int parentId = getParentId(document.getHeader().serviceTypeId);
        return document.getHeader().isTableAssigned() && (parentId == 0 || parentId == TABLE || parentId == LOCAL);
    }

    /**
     * A take away, delivery or pick up order to be served by another shop than this one.
     */
    public boolean isPhoneOrderForOtherShop(int currentShopId, Document document) {
        int parentId = getParentId(document.getHeader().serviceTypeId);
        int deliveryShopId = document.getHeader().deliveryShopId;
        return (parentId == TAKE_AWAY || parentId == DELIVERY || parentId == PICKUP) && deliveryShopId > 0 && deliveryShopId != currentShopId;
    }

    /**
     * Where a delivery goes: the address chosen for the sale, or the customer's main address;
     * null for other service types or when there is none.
     */
    public Address getDeliveryAddress(Document document) {
        if (!isDelivery(document.getHeader().serviceTypeId) && !isDeliveryFullfilled(document.getHeader().serviceTypeId))
            return null;
        return document.getHeader().getDeliveryAddress();
    }

    /**
     * Sets the customer of the sale; a delivery takes the customer's main address as the place
     * to deliver to.
     */
    public void setCustomer(Document document, Customer customer) {
        document.getHeader().setCustomer(customer);
        if (customer != null && isDelivery(document.getHeader().serviceTypeId))
            document.getHeader().setDeliveryAddress(customer.getMainAddress());
        else if (customer == null)
            document.getHeader().setDeliveryAddress(null);
    }

    /**
     * Marks whether the line is still to be delivered, by the terminal's rule (mode) and the base
     * type of the sale.
     */
    public void setDeliveryPending(int mode, int serviceTypeId, DocumentLine line) {
        line.setDeliveryPending(mode, getParentId(serviceTypeId));
    }

    /**
     * The name of a service type in a language; the name of its base type, as the country calls
     * it, when the shop gave it none.
     */
    public String getServiceTypeNameFromLocal(int serviceTypeId, int languageId, String countryIsoCode) {
        try {
            String name = daoServiceType.getServiceTypeName(serviceTypeId, languageId);
            if (name != null && !name.isEmpty())
                return name;
        } catch (Exception ignored) {
        }

        switch (getParentId(serviceTypeId)) {
            case TABLE:
                return MsgCloud.getLocalizedMessage("Table", countryIsoCode);
            case TAKE_AWAY:
                return MsgCloud.getLocalizedMessage("TakeAway", countryIsoCode);
            case DELIVERY:
            case DELIVERY_FULFILLED:
                return MsgCloud.getLocalizedMessage("Delivery", countryIsoCode);
            case DRIVE_THRU:
                return MsgCloud.getLocalizedMessage("DriveThrough", countryIsoCode);
            case LOCAL:
                return MsgCloud.getLocalizedMessage("Local", countryIsoCode);
            case PICKUP:
                return MsgCloud.getLocalizedMessage("PickUp", countryIsoCode);
            default:
                return "";
        }
    }

    /**
     * The alias the kitchen sees for a sale: its own alias; without one, for sales that leave
     * the shop, the customer's name, or else the name of the service type in the language the
     * receipts are printed in.
     */
    public String getDocAliasForKitchenPrinting(Document document, ShopReceiptDesign receiptDesign) {
        String alias = document.getHeader().alias;
        if (alias != null && !alias.trim().isEmpty())
            return alias;

        int parentId = getParentId(document.getHeader().serviceTypeId);
        if (parentId == TAKE_AWAY || parentId == DELIVERY || parentId == DRIVE_THRU || parentId == PICKUP || parentId == DELIVERY_FULFILLED) {
            Customer customer = document.getHeader().getCustomer();
            if (customer != null && customer.getName() != null && !customer.getName().isEmpty())
                return customer.getName();
            int languageId = receiptDesign != null ? receiptDesign.getPrintLinesLanguageId() : MsgCloud.getLanguageId();
            return getServiceTypeNameFromLocal(document.getHeader().serviceTypeId, languageId, "");
        }
        return "";
    }
}
