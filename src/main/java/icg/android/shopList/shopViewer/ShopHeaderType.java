/*
 * Lists the sections of the shop viewer, then the lists their edit buttons open. getBlockType maps
 * each section to what its edit button opens, and getCaption gives sections and lists their
 * localised titles. A section and its list share one caption.
 */
package icg.android.shopList.shopViewer;

import icg.cloud.messages.MsgCloud;

/**
 * The sections of the shop viewer, and the lists their edit button opens. A section's records
 * report their edits with the section type (properties, taxes, ...); the edit button of a section
 * of related records reports the list to choose from (warehouses, paymentMeans, ...), given by
 * getBlockType.
 */
public enum ShopHeaderType {
    /**
     * The constants up to timeBilling are sections, and their records report edits with the
     * section's own type.
     */
    properties,
    localnetwork,
    cashcount,
    seller,
    wareHouse,
    priceList,
    assessmentPriceList,
    currency,
    taxes,
    paymentMean,
    moneyLaunderingPrevention,
    advancedPayment,
    cardType,
    tipsManagement,
    discountReason,
    returnReason,
    cancellationReason,
    cashOutReason,
    labelTemplates,
    labelDesign,
    customerScreen,
    shopTheme,
    imagesToPrintTicket,
    imagesToPrintInvoice,
    serviceType,
    omnichannel,
    vehicle,
    zone,
    externalLink,
    customer,
    timeBilling,

    // the lists the edit buttons of the sections open
    warehouses,
    /**
     * List types returned by getBlockType for sections of related records; these constants
     * themselves return null from getBlockType.
     */
    paymentMeans,
    loyaltyCards,
    discountPrivileges,
    discountReasons,
    returnReasons,
    cancellationReasons,
    cashInOut,
    labelDesigns,
    vehicles,
    zones;

    /**
     * What the edit button of the section opens; null when the section has no edit button (its
     * records are edited one by one).
     */
    public ShopHeaderType getBlockType() {
        // Sections of related records map to their list type, some under another name: cardType
        // opens loyaltyCards, seller opens discountPrivileges and cashOutReason opens cashInOut.
        switch (this) {
            case wareHouse:
                return warehouses;
            case paymentMean:
                return paymentMeans;
            case cardType:
                return loyaltyCards;
            case seller:
                return discountPrivileges;
            case discountReason:
                return discountReasons;
            case returnReason:
                return returnReasons;
            case cancellationReason:
                return cancellationReasons;
            case cashOutReason:
                return cashInOut;
            case labelDesign:
                return labelDesigns;
            case vehicle:
                return vehicles;
            case zone:
                return zones;
            // These sections open themselves rather than a separate list type.
            case priceList:
            case currency:
            case labelTemplates:
            case customerScreen:
            case imagesToPrintTicket:
            case imagesToPrintInvoice:
                return this;
            // Sections such as properties or taxes have no edit button; their records are edited
            // one by one, and the list constants also land here.
            default:
                return null;
        }
    }

    /** The title of the section. */
    public String getCaption() {
        // A section and its list share a message, so seller and discountPrivileges both read
        // Sellers and wareHouse and warehouses both read Warehouses.
        switch (this) {
            case properties:
                return MsgCloud.getMessage("Properties");
            case localnetwork:
                return MsgCloud.getMessage("LocalNetwork");
            case cashcount:
                return MsgCloud.getMessage("CashCount");
            case seller:
            case discountPrivileges:
                return MsgCloud.getMessage("Sellers");
            case wareHouse:
            case warehouses:
                return MsgCloud.getMessage("Warehouses");
            case priceList:
                return MsgCloud.getMessage("PriceLists");
            case assessmentPriceList:
                return MsgCloud.getMessage("AssessmentPriceLists");
            case currency:
                return MsgCloud.getMessage("Currencies");
            case taxes:
                return MsgCloud.getMessage("Taxes");
            case paymentMean:
            case paymentMeans:
                return MsgCloud.getMessage("PaymentMeans");
            case moneyLaunderingPrevention:
                return MsgCloud.getMessage("MoneyLaunderingPrevention");
            case advancedPayment:
                return MsgCloud.getMessage("AdvancedPayment");
            case cardType:
            case loyaltyCards:
                return MsgCloud.getMessage("CardTypes");
            case tipsManagement:
                return MsgCloud.getMessage("TipsManagement");
            case discountReason:
            case discountReasons:
                return MsgCloud.getMessage("DiscountReasons");
            case returnReason:
            case returnReasons:
                return MsgCloud.getMessage("ReturnReasons");
            case cancellationReason:
            case cancellationReasons:
                return MsgCloud.getMessage("CancellationReasons");
            case cashOutReason:
            case cashInOut:
                return MsgCloud.getMessage("CashOutReasons");
            case labelTemplates:
                return MsgCloud.getMessage("LabelTemplates");
            case labelDesign:
            case labelDesigns:
                return MsgCloud.getMessage("LabelDesigns");
            case customerScreen:
                return MsgCloud.getMessage("CustomerScreen");
            case shopTheme:
                return MsgCloud.getMessage("ShopTheme");
            case imagesToPrintTicket:
                return MsgCloud.getMessage("ImagesToPrintTicket");
            case imagesToPrintInvoice:
                return MsgCloud.getMessage("ImagesToPrintInvoice");
            case serviceType:
                return MsgCloud.getMessage("ServiceTypes");
            case omnichannel:
                return MsgCloud.getMessage("Omnichannel");
            case vehicle:
            case vehicles:
                return MsgCloud.getMessage("Vehicles");
            case zone:
            case zones:
                return MsgCloud.getMessage("Zones");
            case externalLink:
                return MsgCloud.getMessage("ExternalLink");
            case customer:
                return MsgCloud.getMessage("Customer");
            case timeBilling:
                return MsgCloud.getMessage("TimeBilling");
            // Every current constant has its own case; a constant added without one would show its
            // raw name.
            default:
                return name();
        }
    }
}
