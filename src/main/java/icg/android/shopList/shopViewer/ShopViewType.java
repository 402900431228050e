package icg.android.shopList.shopViewer;

/**
 * The kinds of parts the shop viewer builds: the blocks of values of the shop and its
 * configuration, and the related records (one part each).
 */
public enum ShopViewType {
    properties,
    localNetwork,
    tipsManagement,
    assessmentPriceList,
    imagesToPrintTicket,
    imagesToPrintInvoice,
    serviceType,
    omnichannel,
    externalLink,
    moneyLaunderingPrevention,
    advancedPayment,
    customer,
    timeBilling,
    wareHouse,
    priceList,
    currency,
    paymentMean,
    cardType,
    discountReason,
    returnReason,
    cashOutReason,
    labelTemplates,
    labelDesign,
    vehicle,
    zone
}
