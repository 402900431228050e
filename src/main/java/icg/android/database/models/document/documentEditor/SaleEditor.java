/*
 * Builds and edits a point-of-sale sale document held in the inherited document field. The
 * new-sale entry points create a header and fill in seller, customer, price list, service type,
 * warehouse, delivery data and service charge. The editing methods change lines, taxes, prices,
 * discounts, loyalty data and service type, recalculate with lineCalculator and totalsCalculator,
 * and persist through daoSale via save(). Totalisation picks a document type by country, assigns
 * serie, number and resolution data, appends discount, service-charge and rounding lines, builds
 * summary lines and can close the sale. The inherited priceListId field, set through
 * setPriceListId or changePriceList, is read by the price, modifier and pro-rating helpers, so it
 * must match the document before lines are priced.
 */
package icg.android.database.models.document.documentEditor;

import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.cost.CostLoader;
import icg.android.database.models.document.ChargeDiscountEditor;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.PriceHelper;
import icg.android.database.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SummaryLinesCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentLoader.DocumentCopy;
import icg.android.database.models.document.documentLoader.OnDocumentCopyListener;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.stockchecker.StockList;
import icg.android.database.models.document.stockchecker.StockListItem;
import icg.android.database.models.loyalty.LoyaltyPrintBlockGenerator;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.shift.ShiftCalculator;
import icg.android.database.models.total.DocumentLinesAdjuster;
import icg.android.database.models.total.DocumentValidator;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.DoorControlService;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.service.DaoService;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.CalculateOptions;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.document.SaleDefaultValues;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.font.TextAlignment;
import icg.tpv.entities.label.field.MessageField;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardTypePoints;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.DepositItem;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Also listens for finished copies from DocumentCopy and for errors from the door control service;
 * the constructor registers this instance with both.
 */
public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnServiceErrorListener {

    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoPrices daoPrices;
    private final DaoRoom daoRoom;
    private final DaoModifier daoModifier;
    private final DaoDocumentType daoDocumentType;
    private final DaoDiscountReasons daoDiscountReasons;
    private final DaoCurrency daoCurrency;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoSeller daoSeller;
    private final DaoCashType daoCashType;
    private final DaoService daoService;

    private final User user;

    private final RoomLoader roomLoader;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final PriceListGetter priceListGetter;
    private final GlobalAuditManager globalAuditManager;

    private final ISaleDefaultValuesLoader defaultValuesLoader;
    private final ProRatedPricesCalculator proRatedPricesCalculator;
    private final PricesCalculator pricesCalculator;
    private final PaymentMeanEditor paymentMeanEditor;
    private final DocumentResolutionNumbers documentResolutionNumbers;
    private final DocumentCopy documentCopy;
    private final CashCountBuilder cashCountBuilder;
    private final DoorControlService doorControlService;
    private final DaoBonus daoBonus;
    private final ServiceTypeLoader serviceTypeLoader;
    private final SummaryLinesCalculator summaryLinesCalculator;
    private final ShiftCalculator shiftCalculator;
    private final DaoShopWarehouse daoShopWarehouse;
    private final ServiceTypeManager serviceTypeManager;

    /**
     * Set by setDeliveryData. While it is non-null, new sales take service type, address, shop and
     * date from it, the price list is fixed, and applyServiceCharge adds no service charge.
     */
    private DeliveryData deliveryData;
    /**
     * Passed to daoSale.saveSale on every save; changed only through setIgnoreEmptySerie.
     */
    private boolean ignoreEmptySerie = false;
    /**
     * Customer for the next sale created by createNewSale when no delivery data is set. The value
     * -1 means none, and it goes back to -1 after one use, whether or not the customer loads.
     */
    private int initializingCustomerId = -1;
    /**
     * Service type the current sale started with. setServiceTypeToSelectedLines restores it on the
     * header when the lines no longer share one type, and uses setServiceTypeId() instead when it
     * is 0.
     */
    private int startServiceType = 0;
    /**
     * Scale factor getMenuTaxes uses to turn a price share into a percentage.
     */
    private final BigDecimal HUNDRED = new BigDecimal("100");

    /**
     * Public so callers can choose the price list newTableSale passes to createNewSale; 0 lets the
     * customer or the room, table and service type rules decide.
     */
    public int forcedPriceListId;

    /**
     * Cached by getDaysLeftForResolutionNumber, possibly as null. getDocumentTypeSerieId and
     * getSerieName read it, so they describe the type of the last such call.
     */
    private DocumentType lastDocumentType;

    /**
     * Most collaborators are stored as given or passed to the base editor. ShiftCalculator and
     * DoorControlService are built here from the configuration, and this editor registers itself
     * as the listener of the document copier and the door control service.
     */
    @Inject
    public SaleEditor(final DaoSale daoSale, final DaoTax daoTax, final DaoPrices daoPrices, final DaoModifier daoModifier, final DaoRoom daoRoom,
                      final DaoDocumentType daoDocumentType, final DaoDiscountReasons daoDiscountReasons, final DaoCustomer daoCustomer,
                      final DaoPaymentMean daoPaymentMean, final DaoCashType daoCashType, final DaoSeller daoSeller, final DaoService daoService,
                      final PaymentMeanEditor paymentMeanEditor, final DocumentTypeSelector documentTypeSelector, final IConfiguration configuration,
                      final TotalsCalculator totalsCalculator, final User user, final CostLoader costLoader, final RoomLoader roomLoader,
                      final DaoProduct daoProduct, final DaoTimeBilling daoTimeBilling, final DaoCurrency daoCurrency,
                      final FiscalPrinterTotalizationHelper fiscalPrinterHelper, final PriceListGetter priceListGetter,
                      final DocumentCopy documentCopy, final GlobalAuditManager globalAuditManager, final CashCountBuilder cashCountBuilder,
                      final ISaleDefaultValuesLoader defaultValuesLoader,
                      final ProRatedPricesCalculator proRatedPricesCalculator, final PricesCalculator pricesCalculator, final ChargeDiscountEditor chargeDiscountEditor,
                      final DaoBonus daoBonus, final ServiceTypeLoader serviceTypeLoader, final LineCalculator lineCalculator, final SummaryLinesCalculator summaryLinesCalculator,
                      final DaoShift daoShift, final DaoShopWarehouse daoShopWarehouse, final DocumentResolutionNumbers documentResolutionNumbers,
                      final LineBuilder lineBuilder, final ServiceTypeManager serviceTypeManager, final DaoKitchenPrint daoKitchenPrint) {

        super(documentTypeSelector, configuration, totalsCalculator, chargeDiscountEditor, costLoader, daoProduct, daoTimeBilling, daoCustomer,
                proRatedPricesCalculator, lineCalculator, lineBuilder, serviceTypeManager, daoKitchenPrint, daoDiscountReasons);

        this.daoSale = daoSale;
        this.daoTax = daoTax;
        this.daoPrices = daoPrices;
        this.daoRoom = daoRoom;
        this.daoModifier = daoModifier;
        this.daoDocumentType = daoDocumentType;
        this.daoDiscountReasons = daoDiscountReasons;
        this.daoCurrency = daoCurrency;
        this.daoPaymentMean = daoPaymentMean;
        this.daoSeller = daoSeller;
        this.daoCashType = daoCashType;
        this.daoService = daoService;
        this.user = user;
        this.roomLoader = roomLoader;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.priceListGetter = priceListGetter;
        this.globalAuditManager = globalAuditManager;
        this.defaultValuesLoader = defaultValuesLoader;
        this.proRatedPricesCalculator = proRatedPricesCalculator;
        this.pricesCalculator = pricesCalculator;

        this.paymentMeanEditor = paymentMeanEditor;
        paymentMeanEditor.setDocumentEditor(this);

        this.documentResolutionNumbers = documentResolutionNumbers;

        this.documentCopy = documentCopy;
        // onDocumentCopied receives the result of copyLinesFromSourceDocument through this
        // registration.
        documentCopy.setOnDocumentCopyListener(this);

        this.cashCountBuilder = cashCountBuilder;

        // Door control errors come back through onError, which sends either a self-checkout
        // connection event or an exception.
        this.doorControlService = new DoorControlService(configuration.getLocalConfiguration());
        this.doorControlService.setServiceErrorListener(this);

        this.daoBonus = daoBonus;
        this.serviceTypeLoader = serviceTypeLoader;
        this.summaryLinesCalculator = summaryLinesCalculator;
        this.shiftCalculator = new ShiftCalculator(configuration, daoShift);
        this.daoShopWarehouse = daoShopWarehouse;
        this.serviceTypeManager = serviceTypeManager;
    }

    /**
     * Creates an empty sale with no room, table, covers or price list, so createNewSale resolves
     * the price list from the customer or the defaults. The flag marks the service type as still
     * to be chosen before listeners are told.
     */
    public void newSale() {
        createNewSale(0, 0, 0, 0, null, null, setServiceTypeId());
        document.serviceTypeNotInitialized = true;

        sendDocumentLoaded(document);
    }

    public void newSale(Document sourceDocument) {
        int priceListId = sourceDocument.getHeader().priceListId;
        int roomId = sourceDocument.getHeader().roomId;
        int tableId = sourceDocument.getHeader().tableId;
        int coverCount = sourceDocument.getHeader().coverCount;
        // Retail licences never carry the minimum amount over; other licences keep the source's
        // minimum, and every licence keeps its maximum.
        BigDecimal minAmount = configuration.isRetailLicense() ? BigDecimal.ZERO : sourceDocument.getHeader().minAmount;
        BigDecimal maxAmount = sourceDocument.getHeader().maxAmount;
        int serviceTypeId = setServiceTypeId();

        createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceTypeId);
        sendDocumentLoaded(document);
    }

    /**
     * Picks the service type for a new sale: the delivery data's type first, then the POS type
     * default, then the only available type when exactly one exists, otherwise 0. For example,
     * with no default and available types 2 and 5 the result is 0.
     */
    public int setServiceTypeId() {
        int serviceTypeId;
        if (deliveryData != null) {
            serviceTypeId = deliveryData.serviceType;
        } else {
            if (configuration.getPosTypeConfiguration().defaultServiceType != 0) {
                serviceTypeId = configuration.getPosTypeConfiguration().defaultServiceType;
            } else {
                if (configuration.getPosTypeConfiguration().availableServiceTypes.size() == 1) {
                    serviceTypeId = configuration.getPosTypeConfiguration().availableServiceTypes.get(0);
                } else {
                    serviceTypeId = 0;
                }
            }
        }
        return serviceTypeId;
    }

    /**
     * Read once by the next createNewSale; see initializingCustomerId.
     */
    public void setInitializingCustomerId(int customerId) {
        this.initializingCustomerId = customerId;
    }

    /**
     * Kiosk sales start with the given price list and service type. The alias is built after
     * createNewSale because getAlias reads the header's service type id.
     */
    public void newKioskSale(int priceListId, int serviceType, int localNumber) {
        createNewSale(priceListId, 0, 0, 0, null, null, serviceType);
        startServiceType = serviceType;

        document.getHeader().alias = getAlias(serviceType, localNumber);

        // Tablet kiosks take the room and table configured for the POS, when set, after the alias
        // is computed.
        if (configuration.isKioskTabletLicense()) {
            if (configuration.getPosConfiguration().roomId != null) {
                document.getHeader().roomId = configuration.getPosConfiguration().roomId;
            }
            if (configuration.getPosConfiguration().elementId != null) {
                document.getHeader().tableId = configuration.getPosConfiguration().elementId;
            }
        }

        sendDocumentLoaded(document);
    }

    /**
     * Builds the order alias. Kiosk licences use the service type name and, for service type 5,
     * append two spaces and the local number. Tablet kiosks use the configured alias after its
     * first dash: "T-Bar" gives "Bar", and a leading dash is kept. If that alias is empty, tablet
     * kiosks use the "Pos" message and the POS number. Other licences get an empty string.
     */
    private String getAlias(int serviceType, int localNumber) {
        String alias = "";
        if (configuration.isKioskLicense()) {
            alias = serviceTypeLoader.getServiceType(document.getHeader().serviceTypeId, MsgCloud.getLanguageId()).getName();
            if (serviceType == 5) {
                alias += "  " + localNumber;
            }
        } else if (configuration.isKioskTabletLicense()) {
            alias = configuration.getPosConfiguration().kioskAlias;
            if (alias.indexOf("-") > 0) {
                alias = alias.substring(alias.indexOf("-") + 1);
            }

            if (alias.isEmpty()) {
                alias = MsgCloud.getMessage("Pos") + "  " + configuration.getPos().posNumber;
            }
        }
        return alias;
    }

    /**
     * Opens a sale on a room table. The service type comes from the room, then the POS type
     * default, then the single available type, and otherwise 1, whereas setServiceTypeId falls
     * back to 0. The table's default products are then added as lines. Any failure goes to
     * sendException and no loaded event is sent.
     */
    public void newTableSale(int roomId, int tableId, int coverCount, BigDecimal minAmount, BigDecimal maxAmount) {
        try {
            //assign the current user as seller
            setSeller(user.getSellerId());

            //get the service type to apply
            int serviceType = daoRoom.getRoomDefaultServiceType(roomId);
            if (serviceType == 0) {
                if (configuration.getPosTypeConfiguration().defaultServiceType != 0) {
                    serviceType = configuration.getPosTypeConfiguration().defaultServiceType;
                } else {
                    if (configuration.getPosTypeConfiguration().availableServiceTypes.size() == 1) {
                        serviceType = configuration.getPosTypeConfiguration().availableServiceTypes.get(0);
                    } else {
                        serviceType = 1;//if no default service type is set, service type 1 is applied
                    }
                }
            }

            //We load the room element
            RoomElement roomElement = roomLoader.getTableInfo(roomId, tableId);

            //We create the new sale
            createNewSale(forcedPriceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceType);

            startServiceType = serviceType;
            //we add the default products if any
            if (roomElement != null) {
                BigDecimal units;
                for (DefaultRoomProduct defaultProduct : roomElement.getDefaultProducts()) {
                    // By-cover products scale with the header's cover count: 2 units per cover at
                    // 4 covers gives 8 units. A plain product keeps its own units.
                    units = defaultProduct.isByCover ? (defaultProduct.getUnits().multiply(new BigDecimal(document.getHeader().coverCount))) : defaultProduct.getUnits();

                    // A zero quantity adds no line, for example a by-cover product on a table with
                    // no covers.
                    if (units.compareTo(BigDecimal.ZERO) != 0) {
                        // Taxes are looked up for service type 1 here, not for the table's service
                        // type.
                        DocumentLine documentLine = generateNewDocumentLine(defaultProduct.productSizeId, defaultProduct.productId, units, 1);
                        // With module 3 or 8 active, default products get the highest kitchen
                        // order already on the document, or 1 when that is lower.
                        if (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8)) {
                            documentLine.kitchenOrder = Math.max(document.getMaxKitchenOrder(), 1);
                        }

                        documentLine.isDefaultProduct = true;
                        addNewLine(documentLine);
                    }
                }
            }

            document.serviceTypeNotInitialized = true;

            sendDocumentLoaded(document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Scale sale. The cashier id is also passed as the table id. createNewSale sets the cashier
     * and seller from the logged user, and they are then replaced by that cashier. The sale is
     * saved before listeners are notified.
     */
    public void newScaleSale(int cashierId) {
        createNewSale(0, 0, cashierId, 0, null, null, 0);

        //the document has both fields related
        document.getHeader().cashierId = cashierId;
        Seller seller = daoSeller.getSellerByIdWithoutImage(cashierId);
        document.getHeader().seller = seller;
        document.setSellerData(seller);

        save();

        sendDocumentLoaded(document);
    }

    /**
     * Like a plain new sale, except that the seller id is used as the table id with room 0 and the
     * sale is saved straight away.
     */
    public void newSingleSaleBySeller(int sellerId) {
        createNewSale(0, 0, sellerId, 0, null, null, setServiceTypeId());

        save();
        sendDocumentLoaded(document);
    }

    /**
     * Builds a fresh unsaved Document in the editor and fills its header. setSeller runs first
     * because the cashier and seller set near the end come from the inherited sellerId. The price
     * list is settled only after delivery or customer data have had the chance to supply one.
     * Nothing is saved here; each caller decides.
     */
    private void createNewSale(int priceListId, int roomId, int tableId, int coverCount, BigDecimal minAmount,
                               BigDecimal maxAmount, int serviceType) {

        //Clear copied document
        clearDocumentCopy();

        setSeller(user.getSellerId());

        document = new Document();
        // New document of kind 1, with a random id and the next numeric id from the configuration.
        document.setNew(true);
        document.setDocumentKind(1);
        document.getHeader().setDocumentId(UUID.randomUUID());
        document.getHeader().numericId = configuration.getNextNumericId();
        document.getHeader().shopId = configuration.getShop().shopId;
        document.setShopData(configuration.getShop());
        document.getHeader().posId = configuration.getPos().posId;
        document.getHeader().originPosId = configuration.getPos().posId;
        document.getHeader().coverCount = coverCount;

        //we load the room, table and min/max amount values
        document.getHeader().roomId = roomId;
        document.getHeader().tableId = tableId;

        // Alias, table name and min/max amounts are set only when both room and table are
        // positive; otherwise the min and max amounts passed in are ignored.
        if (roomId > 0 && tableId > 0) {
            document.getHeader().alias = getTableNumber(roomId, tableId);
            document.getHeader().tableName = document.getHeader().alias;
            document.getHeader().minAmount = configuration.isRetailLicense() ? BigDecimal.ZERO : minAmount;
            document.getHeader().maxAmount = maxAmount;
        }

        // The business date follows the shop's rupture time, while the real date and the time are
        // the device's current values.
        document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        document.getHeader().setRealDate(DateUtils.getCurrentDate());
        document.getHeader().setTime(DateUtils.getCurrentTime());
        document.getHeader().setStartDate(new Date());
        document.getHeader().setCurrency(configuration.getDefaultCurrency());

        //service type
        document.getHeader().serviceTypeId = serviceType;
        startServiceType = serviceType;

        //warehouse
        document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
        document.getHeader().wareHouseName = daoShopWarehouse.getShopWarehouseName(configuration.getSaleWarehouseId());

        //We set the cash count
        document.getHeader().z = getNextCashCountNumber();

        //We set the delivery data if any
        if (deliveryData != null) {
            // Delivery service types get the address, delivery state 6, the shop and the date.
            // Pickup types get only the shop and the date. Other service types get neither.
            if (serviceTypeManager.isDelivery(deliveryData.serviceType)) {
                document.getHeader().deliveryAddressId = deliveryData.addressId;
                document.getHeader().deliveryStateId = 6;
                document.getHeader().deliveryShopId = deliveryData.deliveryShopId;
                document.getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
            } else if (serviceTypeManager.isPickup(deliveryData.serviceType)) {
                document.getHeader().deliveryShopId = deliveryData.deliveryShopId;
                document.getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
            }

            // Lines are copied only when requested and the source id is non-empty.
            // onDocumentCopied then recalculates, saves and reloads.
            if (deliveryData.mustCopyLinesFromSource && deliveryData.sourceDocumentId != null && !deliveryData.sourceDocumentId.isEmpty()) {
                copyLinesFromSourceDocument(UUID.fromString(deliveryData.sourceDocumentId));
            }

            // A non-zero amount already paid on account is locked as a payment mean of the new
            // sale.
            if (deliveryData.onAccountAmount.compareTo(BigDecimal.ZERO) != 0) {
                getPaymentMeanEditor().lockOnAccountPaymentMean(deliveryData.onAccountAmount);
            }
        } else {
            // Without delivery data, a customer queued through setInitializingCustomerId takes
            // priority over the shop's default customer.
            if (initializingCustomerId > -1) {
                Customer customer = getCustomer(initializingCustomerId);

                if(customer != null) {
                    setCustomer(customer);

                    // A customer's default price list passes through getValidPriceList and
                    // overrides the priceListId argument.
                    if (customer.getDefaultPriceListId() != 0) {
                        priceListId = priceListGetter.getValidPriceList(customer.getDefaultPriceListId());
                    }

                    document.getHeader().billWithoutTaxes = customer.billWithoutTaxes;
                    document.getHeader().taxExemption = customer.taxExemption;
                }

                // Reset even when the customer failed to load, so it is never applied to a second
                // sale.
                initializingCustomerId = -1;
            } else {
                // The shop default customer is used only when its id is positive. If that customer
                // cannot be loaded, the header keeps the id but gets no customer data, price list
                // or tax flags.
                if (configuration.getShopConfiguration().defaultCustomerId > 0) {
                    document.getHeader().customerId = configuration.getShopConfiguration().defaultCustomerId;

                    Customer customer = getCustomer(document.getHeader().customerId);

                    if(customer != null) {
                        setCustomer(customer);

                        if (customer.getDefaultPriceListId() != 0) {
                            priceListId = priceListGetter.getValidPriceList(customer.getDefaultPriceListId());
                        }

                        document.getHeader().billWithoutTaxes = customer.billWithoutTaxes;
                        document.getHeader().taxExemption = customer.taxExemption;
                    }
                }
            }
        }

        //If nothing is set, take the default
        if (priceListId == 0) {
            // When neither the caller nor the customer supplied a price list, the list for this
            // room, table and service type is used.
            priceListId = priceListGetter.getPriceList(roomId, tableId, serviceType);
        }

        // getPriceList returns the configured default list for an unknown id, so the header may
        // end up with a different id than the one requested.
        if (priceListId != 0) {
            PriceList priceList = getPriceList(priceListId);
            priceListId = priceList.priceListId;
            if (deliveryData != null) {//if there is a delivery, we fix the price list applied
                document.getHeader().isPriceListFixed = true;
            }
            document.getHeader().priceListId = priceList.priceListId;
            document.getHeader().priceListName = priceList.getName();
            document.getHeader().isTaxIncluded = priceList.isTaxIncluded;
        }

        // Stored in the inherited field even when it is 0; the price, modifier and pro-rating
        // helpers read that field later.
        setPriceListId(priceListId);

        // Skipped for delivery sales; see applyServiceCharge.
        applyServiceCharge();

        // The cashier and seller come from the sellerId that setSeller set at the start of this
        // method.
        document.getHeader().cashierId = sellerId;
        Seller seller = daoSeller.getSellerByIdWithoutImage(sellerId);
        document.getHeader().seller = seller;
        document.setSellerData(seller);

        if (configuration.getPosTypeConfiguration().singleSaleBySeller) {
            //This code generate a distinguish room - table when the seller changes
            if (document.getHeader().roomId <= 0 && document.getHeader().tableId <= 0) {
                document.getHeader().roomId = 0;
                document.getHeader().tableId = user.getSellerId();
            }
        }

        document.getHeader().isSubTotalized = false;
        document.getHeader().isSynchronized = false;
        // Discounts are applied after taxes exactly when the price list includes taxes;
        // setDocument and totalisation use the same rule.
        document.getHeader().applyDiscountAfterTaxes = document.getHeader().isTaxIncluded;
        document.getHeader().customerPayDiscountTaxes = false;
        document.getHeader().setCalculateOptions(getCalculateOptions());
        // The area id is 0 when the room lookup fails.
        document.getHeader().areaId = getTableAreaId(roomId, tableId);

        // The shift id comes from the ShiftCalculator built in the constructor.
        document.getHeader().shiftId = shiftCalculator.getShiftId();
    }

    /**
     * Queued orders always start with service type 1. The caller then copies discount, customer
     * and loyalty data with setQueuedOrderInfoToSale.
     */
    public void newSaleFromQueuedOrder(int priceListId, int roomId, int tableId, int coverCount) {
        createNewSale(priceListId, roomId, tableId, coverCount, null, null, 1);
        startServiceType = 1;
    }

    /**
     * Copies the header discount, the customer and the loyalty data from a queued order onto the
     * current sale. Loyalty points and balance are rebuilt from their double values.
     */
    public void setQueuedOrderInfoToSale(Document queuedOrder) {
        document.getHeader().discountReasonId = queuedOrder.getHeader().discountReasonId;
        document.getHeader().setDiscountPercentage(queuedOrder.getHeader().getDiscountPercentage());
        document.getHeader().setDiscountByAmount(queuedOrder.getHeader().getDiscountByAmount());

        document.getHeader().customerId = queuedOrder.getHeader().customerId;
        document.getHeader().setCustomer(queuedOrder.getHeader().getCustomer());

        document.getHeader().loyaltyCardNumber = queuedOrder.getHeader().loyaltyCardNumber;
        document.getHeader().setLoyaltyCardPoints(BigDecimal.valueOf(queuedOrder.getHeader().getLoyaltyCardPoints().doubleValue()));
        document.getHeader().setLoyaltyCardBalance(BigDecimal.valueOf(queuedOrder.getHeader().getLoyaltyCardBalance().doubleValue()));

        document.getHeader().loyaltyCardTypeId = queuedOrder.getHeader().loyaltyCardTypeId;

        // Data keys 5500000 and 5500001 are copied together, and only when the queued order has
        // 5500001. Each value is written through getKey on both documents.
        if (DocumentDataBuilder.existsKey(queuedOrder.getHeader().getDocumentId(), 5500001, queuedOrder.getDocumentDataList())) {
            DocumentDataBuilder.getKey(document.getHeader().getDocumentId(), 5500000, document.getDocumentDataList()).value =
                    DocumentDataBuilder.getKey(queuedOrder.getHeader().getDocumentId(), 5500000, queuedOrder.getDocumentDataList()).value;

            DocumentDataBuilder.getKey(document.getHeader().getDocumentId(), 5500001, document.getDocumentDataList()).value =
                    DocumentDataBuilder.getKey(queuedOrder.getHeader().getDocumentId(), 5500001, queuedOrder.getDocumentDataList()).value;
        }


        // Key 5500002 is copied on its own condition.
        if (DocumentDataBuilder.existsKey(queuedOrder.getHeader().getDocumentId(), 5500002, queuedOrder.getDocumentDataList())) {
            DocumentDataBuilder.getKey(document.getHeader().getDocumentId(), 5500002, document.getDocumentDataList()).value =
                    DocumentDataBuilder.getKey(queuedOrder.getHeader().getDocumentId(), 5500002, queuedOrder.getDocumentDataList()).value;
        }

    }

    /**
     * Stores delivery data for later sales. When a document exists and another shop handles the
     * delivery, the data is applied to it at once. A header-changed event is sent whenever a
     * document exists, even if nothing else changed.
     */
    public void setDeliveryData(DeliveryData deliveryData) {
        this.deliveryData = deliveryData;

        if(document != null){
            if(deliveryData != null && deliveryData.deliveryShopId > 0 && deliveryData.deliveryShopId != configuration.getShop().shopId){
                //delivery is handled by another shop
                updateDocumentWithDeliveryDataForOtherShop(deliveryData);
            }

            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
        }
    }

    /**
     * Moves every line to the delivery data's service type, but only when all lines share the
     * first line's type. Otherwise an exception goes to the listener and nothing changes. An empty
     * document is left as it is.
     */
    public void changeLinesServiceType(DeliveryData deliveryData){
        Document doc = getDocument();

        if(doc != null && doc.getLines() != null && !doc.getLines().isEmpty()){
            int serviceTypeId = doc.getLines().get(0).serviceTypeId;

            for(DocumentLine line : doc.getLines()){
                if(line.serviceTypeId != serviceTypeId){
                    listener.onException(new Exception(MsgCloud.getMessage("LinesHaveDifferentServiceTypes")));
                    return;
                }
            }

            int newServiceType = deliveryData.serviceType;

            for(DocumentLine line : doc.getLines()){
                line.serviceTypeId = newServiceType;
                line.setModified(true);
            }

            doc.setModified(true);

            save();
        }
    }

    /**
     * Works like updateDocumentWithDeliveryData, but does not itself mark the document modified or
     * save. The delivery product line is still added when it is missing.
     */
    private void updateDocumentWithDeliveryDataForOtherShop(DeliveryData deliveryData){
        getDocument().getHeader().serviceTypeId = deliveryData.serviceType;
        if(serviceTypeManager.isDelivery(deliveryData.serviceType)) {
            getDocument().getHeader().deliveryAddressId = deliveryData.addressId;
            updateDocumentDeliveryAddress(deliveryData);
        }else{
            getDocument().getHeader().deliveryAddressId = 0;
        }
        getDocument().getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
        getDocument().getHeader().deliveryShopId = deliveryData.deliveryShopId;
        if(deliveryData.deliveryDateTime == null){
            document.getHeader().deliveryStateId = 6;
        }
        addDeliveryAmountLine();
    }

    /**
     * Saves by default.
     */
    public void updateDocumentWithDeliveryData(DeliveryData deliveryData){
        updateDocumentWithDeliveryData(deliveryData, true);
    }

    /**
     * Copies service type, address, date and shop from the delivery data. Delivery state 6 is set
     * only when there is no delivery date. When addDeliveryAmountLine adds a new line, this method
     * neither marks the header modified nor saves. Otherwise it marks both and saves when doSave
     * is true.
     */
    public void updateDocumentWithDeliveryData(DeliveryData deliveryData, boolean doSave){
        getDocument().getHeader().serviceTypeId = deliveryData.serviceType;
        if(serviceTypeManager.isDelivery(deliveryData.serviceType)) {
            getDocument().getHeader().deliveryAddressId = deliveryData.addressId;
            updateDocumentDeliveryAddress(deliveryData);
        }else{
            getDocument().getHeader().deliveryAddressId = 0;
        }
        getDocument().getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
        getDocument().getHeader().deliveryShopId = deliveryData.deliveryShopId;
        if(deliveryData.deliveryDateTime == null){
            document.getHeader().deliveryStateId = 6;
        }
        boolean lineAdded = addDeliveryAmountLine();

        if (!lineAdded) {
            getDocument().getHeader().setModified(true);
            getDocument().setModified(true);

            if (doSave) {
                save();
            }
        }
    }

    /**
     * Loads the address for the header's current customer, so customerId must already be set. A
     * failure goes to the listener and leaves the old address in place.
     */
    public void updateDocumentDeliveryAddress(DeliveryData deliveryData){
        try {
            getDocument().getHeader().setDeliveryAddress(daoSale.getDeliveryAddress(deliveryData.addressId, getDocument().getHeader().customerId));
        } catch (Exception e) {
            listener.onException(e);
        }
    }

    /**
     * Uses the product and size from the stored delivery data, which must be non-null here.
     */
    public boolean addDeliveryAmountLine(){
        return addDeliveryAmountLine(deliveryData.productId, deliveryData.productSizeId);
    }

    /**
     * Returns true only when a new delivery line was added. An existing line with the same product
     * id, of any size, counts as present and returns false. A product id of 0 or less, or a
     * failure, also returns false. The new line is taxed and typed with service type 3, is not
     * pending delivery, and is selected when other lines are selected.
     */
    public boolean addDeliveryAmountLine(int productId, int productSizeId){
        if(productId > 0){
            //if product is in document, just exit method. No needed to add
            DocumentLine line;

            for (DocumentLine documentLine : getDocument().getLines()) {
                if (documentLine.productId == productId) {
                    line = documentLine;
                    // Mirrors the current selection: the line is selected only if some line
                    // already is.
                    line.isSelected = !document.getLines().getSelectedLines().isEmpty();
                    return false;
                }
            }

            try {
                line = addNewLine(generateNewDocumentLine(productSizeId, productId, BigDecimal.ONE, 3));
                line.setDeliveryPending(false);
                line.isDeliveryProduct = true;
                line.serviceTypeId = 3;
                line.isSelected = !document.getLines().getSelectedLines().isEmpty();
                return true;

            } catch (Exception e) {
                listener.onException(e);
            }
        }

        return false;
    }

    public void removeDeliveryAmountLine(){
        removeDeliveryAmountLine(deliveryData.productId, deliveryData.productSizeId);
    }

    /**
     * Deletes the first line matching both product and size; unlike adding, the size must match
     * too.
     */
    public void removeDeliveryAmountLine(int productId, int productSizeId) {
        if (productId > 0) {
            DocumentLine line = null;
            boolean found = false;
            for (DocumentLine documentLine : getDocument().getLines()) {
                if (documentLine.productId == productId && documentLine.productSizeId == productSizeId) {
                    line = documentLine;
                    found = true;
                    break;
                }
            }

            if (found) {
                try {
                    deleteLine(line);
                } catch (Exception e) {
                    listener.onException(e);
                }
            }
        }
    }

    /**
     * Changes only the header type id; nothing is recalculated or saved.
     */
    public void setDocumentType(int documentTypeId) {
        document.getHeader().documentTypeId = documentTypeId;
        document.getHeader().setModified(true);
    }

    /**
     * Applies omnichannel data and saves. The parent of the new service type decides the header
     * delivery fields: parent 3 sets delivery state 2 and the address, parent 6 clears the
     * address, and other parents leave both alone.
     */
    public void updateDocumentWithOmnichannelData(OmnichannelData omnichannelData){

        if(configuration.isRetailLicense()){
            //Retail license
            //Update only last line
            int parentServiceType = serviceTypeManager.getParentId(omnichannelData.serviceTypeId);

            switch (parentServiceType){
                case 3:
                    getDocument().getHeader().deliveryStateId = 2;
                    getDocument().getHeader().deliveryAddressId = omnichannelData.deliveryAddressId;
                    break;
                case 6:
                    getDocument().getHeader().deliveryAddressId = 0;
                    break;
            }

            // Retail changes only the last line, which also gets a destination warehouse. Its
            // warehouse name is loaded only for parent types 6 and 3.
            DocumentLine line = document.getLastLine();

            if(line != null) {
                line.serviceTypeId = omnichannelData.serviceTypeId;
                setLineDeliveryPendingRecursively(line);
                // Stock leaves from the POS sale warehouse; the destination is the omnichannel
                // warehouse.
                line.warehouseId = configuration.getPos().saleWarehouseId;
                line.destinationWarehouseId = omnichannelData.warehouseId;

                if(parentServiceType == 6 || parentServiceType == 3) {
                    line.destinationWarehouseName = daoShopWarehouse.getShopWarehouseName(omnichannelData.warehouseId);
                }

                // Taxes follow the new service type, and updateTaxes recalculates the line.
                updateTaxes(line, omnichannelData.serviceTypeId);

                line.setModified(true);
            }
        }else {
            //Update the selected lines, or all lines if none is selected
            int parentServiceType = serviceTypeManager.getParentId(omnichannelData.serviceTypeId);

            switch (parentServiceType) {
                case 3:
                    getDocument().getHeader().deliveryStateId = 2;
                    getDocument().getHeader().deliveryAddressId = omnichannelData.deliveryAddressId;

                    // A delivery fee line is added when no free-delivery threshold is set or the
                    // net amount is below it. With a threshold of 30, a net of 25 adds the zone
                    // product and a net of 35 does not.
                    if (omnichannelData.minOrderAmountFreeDelivery == 0 || getDocument().getHeader().getNetAmount().doubleValue() < omnichannelData.minOrderAmountFreeDelivery) {
                        addDeliveryAmountLine(omnichannelData.zoneProductId, omnichannelData.zoneProductSizeId);
                    }
                    break;
                case 6:
                    getDocument().getHeader().deliveryAddressId = 0;
                    break;
            }

            Iterable<DocumentLine> lines;

            // With no selection, every line changes and the header takes the new service type.
            // With a selection, only the selected lines change and the header keeps its type.
            if (getDocument().getLines().getSelectedLines().isEmpty()) {
                getDocument().getHeader().serviceTypeId = omnichannelData.serviceTypeId;
                lines = getDocument().getLines();
            } else {
                lines = getDocument().getLines().getSelectedLines();
            }

            for (DocumentLine line : lines) {
                line.serviceTypeId = omnichannelData.serviceTypeId;
                setLineDeliveryPendingRecursively(line);
                line.warehouseId = configuration.getPos().saleWarehouseId;
                updateTaxes(line, omnichannelData.serviceTypeId);
                line.setModified(true);
            }
        }

        getDocument().getHeader().setModified(true);
        getDocument().setModified(true);
        save();
    }

    /**
     * Copies service type and warehouses from another line onto the last line. Unlike the retail
     * branch above, the warehouse name check compares the service type itself with 6 and 3, not
     * its parent.
     */
    public void updateLastDocumentLineOmnichannelFromLine(DocumentLine lineWithOmnichannelData){
        DocumentLine line = document.getLastLine();
        if(line != null) {
            line.serviceTypeId = lineWithOmnichannelData.serviceTypeId;
            setLineDeliveryPendingRecursively(line);
            line.warehouseId = configuration.getPos().saleWarehouseId;
            line.destinationWarehouseId = lineWithOmnichannelData.warehouseId;
            if(lineWithOmnichannelData.serviceTypeId == 6 || lineWithOmnichannelData.serviceTypeId == 3) {
                line.destinationWarehouseName = daoShopWarehouse.getShopWarehouseName(lineWithOmnichannelData.warehouseId);
            }
            updateTaxes(line, lineWithOmnichannelData.serviceTypeId);
            line.setModified(true);
        }

        getDocument().getHeader().setModified(true);
        getDocument().setModified(true);
        save();
    }

    /**
     * Marks a line and all its nested modifiers as pending delivery. A delivery product line and
     * its modifiers are left untouched.
     */
    private void setLineDeliveryPendingRecursively(DocumentLine line){
        if(!line.isDeliveryProduct) {//exclude Delivery product
            line.setDeliveryPending(true);
            if (line.hasModifiers()) {
                for (DocumentLine modifier : line.getModifiers()) {
                    setLineDeliveryPendingRecursively(modifier);
                }
            }
        }
    }

    /**
     * Next cash count number for type 6 on this POS. A failure is reported and 0 is stored
     * instead.
     */
    private int getNextCashCountNumber(){
        try {
            return daoCashType.getNextNumber(6, configuration.getPos().posId);
        } catch (Exception e) {
            sendException(e);
            return 0;
        }
    }

    /**
     * The table name from the room, or the table id as text when the name is empty or the lookup
     * fails.
     */
    public String getTableNumber(int roomId, int tableId){
        try {
            String tableName = daoRoom.getTableName(roomId, tableId);
            return tableName.isEmpty() ? String.valueOf(tableId) : tableName;
        } catch (Exception e) {
            sendException(e);
            return String.valueOf(tableId);
        }
    }

    public PaymentMeanEditor getPaymentMeanEditor() {
        return paymentMeanEditor;
    }

    /**
     * Payment mean changes go to the same listener that receives document events.
     */
    public void sendPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean paymentMean){
        this.listener.onPaymentMeanChanged(changeType, paymentMean);
    }

    /**
     * The price list the current header's room, table and service type would get;
     * removeLoyaltyCard returns to it.
     */
    public int getDefaultPriceList() {
        return priceListGetter.getPriceList(document.getHeader().roomId, document.getHeader().tableId, document.getHeader().serviceTypeId);
    }

    /**
     * Looks up the editor's price list field, not the header's; returns null on failure.
     */
    public PriceList getCurrentPriceList(){
        try {
            return daoPrices.getPriceList(priceListId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Recalculates one line against the current document without updating the totals.
     */
    @Override
    public void recalculateLine(DocumentLine line){
        lineCalculator.calculateLine(document, line);
    }

    /**
     * The copy completes in onDocumentCopied.
     */
    public void copyLinesFromSourceDocument(UUID sourceDocumentId){
        documentCopy.copyLinesFromFinishedDoc(sourceDocumentId, document);
    }

    /**
     * Copied lines are recalculated with the current document's settings and flagged new. Totals
     * are then recalculated, the document saved and a loaded event sent.
     */
    @Override
    public void onDocumentCopied(Document sourceDocument) {
        //recalculate the copied lines and mark them as new
        for (DocumentLine documentLine : document.getLines()) {
            lineCalculator.calculateLine(document, documentLine);
            documentLine.setNew(true);
        }

        //after all lines were processed, calculate the document to update the totals, and save it
        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentLoaded(document);//refresh UI values
    }

    /**
     * Builds an unsaved line for a product size with the given units. It is priced from the
     * editor's price list field, while the line records the header's list id. Taxes come from the
     * product for defaultServiceType. When the product has none, service type 3 uses the take-away
     * defaults and other types use the sale defaults. A missing default is audited, and the line
     * is still returned without taxes. Product and price lookups throw ConnectionException.
     */
    public DocumentLine generateNewDocumentLine(int productSizeId, int productId, BigDecimal units, int defaultServiceType) throws ConnectionException {
        Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
        ProductSize size = daoProduct.getProductSize(productId, productSizeId);
        
        DocumentLine line = new DocumentLine();
        line.productId = productId;
        line.productSizeId = productSizeId;
        line.consumableCategoryId = product.consumableCategoryId;
        line.setProductName(product.getName());
        line.priceListId = document.getHeader().priceListId;
        line.setUnits(units.floatValue());
        
        // With sales locked by seller and a cashier set, the line's seller is the document
        // cashier, and a failed name lookup leaves the name unset. Otherwise the logged user is
        // the seller.
        if(configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader() != null && document.getHeader().cashierId > 0){
            //set the seller of this line as the seller of the document
            line.sellerId = document.getHeader().cashierId;
            try {
                line.sellerName = daoSeller.getSellerName(line.sellerId);
            } catch (ConnectionException e1) {
            }
        }
        else{
            //set user as seller of line
            line.sellerId = user.getSellerId();
            line.sellerName = user.getSellerName();
        }

        // Only sized products show a size name.
        if (product.isSized) {
            line.setSizeName(size.getFullSizeName());
        }

        DocumentLineTaxes taxes = new DocumentLineTaxes();
        List<Tax> taxesToApply = daoTax.getProductTaxes(productId, defaultServiceType);

        if(taxesToApply == null || taxesToApply.isEmpty()) {
            if(defaultServiceType == 3) {
                taxesToApply = configuration.getDefaultTakeAwayTaxes();
            }else {
                taxesToApply = configuration.getDefaultSaleTaxes();
            }
            if(taxesToApply == null || taxesToApply.isEmpty()) {
                globalAuditManager.audit("SALE - MISSING TAXES ERROR", "Sale default taxes not found");
            }
        }

        if(taxesToApply != null){
            for (Tax tax : taxesToApply) {
                taxes.addTax(tax);
            }
        }

        line.setTaxes(taxes);

        // the price comes from db prices
        Price priceList = daoPrices.getPrice(priceListId, productSizeId);
        // PriceHelper reads both the amount and any percentage discount from the stored price.
        BigDecimal price = PriceHelper.getPriceAmountFromPrice(priceList);
        line.setPrice(price);
        line.setDefaultPrice(price);

        // set the discount percentage
        BigDecimal discountPercentage = PriceHelper.getDiscountPercentageFromPrice(priceList);

        // A non-zero percentage on the price becomes a percentage line discount.
        if (discountPercentage != null && discountPercentage.compareTo(BigDecimal.ZERO) != 0) {
            line.isDiscountByAmount = false;
            line.discount = discountPercentage.doubleValue();
        }

        // For documents billed without taxes, a tax-included price is first made net with the
        // product's sale taxes; 12.10 at 21% becomes 10.00. The taxes are then removed, the line
        // is calculated, and the document totals are recalculated and saved at this point.
        if(document.getHeader().billWithoutTaxes) {
            //calculate price without taxes before removing the taxes
            if (document.getHeader().isTaxIncluded && !line.getTaxes().isEmpty()) {
                DocumentLineTaxes saleTaxes = getSaleTaxes(line.productId);
                line.setPrice(lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), saleTaxes));
                line.setDefaultPrice(lineCalculator.calculateAmountWithoutTaxes(line.getDefaultPrice(), saleTaxes));
            }

            line.getTaxes().removeTaxes();
            lineCalculator.calculateLine(document, line);
            totalsCalculator.calculateDocument(getDocument());
            save();
        }

        return line;
    }

    /**
     * Gives the current sale a new random id. The database rows are renamed first, then the
     * in-memory header, the copied document, the lines, payments, taxes and data entries. On
     * failure the exception is reported and null is returned, and the in-memory document keeps its
     * old id.
     */
    public UUID createNewDocumentGuid(){
        UUID oldGuid = document.getHeader().getDocumentId(); 
        UUID newGuid = UUID.randomUUID();
        
        try {
            daoSale.updateDocumentGuid(oldGuid, newGuid);//updates the main document guid
            daoSale.updateDocumentLinesInvoiceId(oldGuid, newGuid);
            
            if(getDocumentCopy() != null)
                getDocumentCopy().getHeader().setDocumentId(newGuid);

            document.getHeader().setDocumentId(newGuid);
            document.getLines().changeDocumentId(newGuid);
            document.getPaymentMeans().changeDocumentId(newGuid);
            document.getTaxes().changeDocumentId(newGuid);

            for(DocumentData dd : document.getDocumentDataList()) {
                dd.setDocumentId(newGuid);
            }

            return newGuid;
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    /**
     * The name of a price list, or an empty string when it is missing or the lookup fails.
     */
    private String getPriceListName(int priceListId) {
        try {
            PriceList pl = daoPrices.getPriceList(priceListId);
            if(pl != null)
                return pl.getName();

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Never returns null. An unknown id or a failed lookup gives a new PriceList with the
     * configured default list's id, name and tax flag.
     */
    public PriceList getPriceList(int priceListId) {
        PriceList pl;

        try {
            pl = daoPrices.getPriceList(priceListId);
            if(pl == null){
                pl = new PriceList();
                pl.priceListId = configuration.getDefaultPriceList().priceListId;
                pl.setName(configuration.getDefaultPriceList().getName());
                pl.isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
            }

        } catch (Exception e) {
            pl = new PriceList();
            pl.priceListId = configuration.getDefaultPriceList().priceListId;
            pl.setName(configuration.getDefaultPriceList().getName());
            pl.isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
        }

        return pl;
    }

    /**
     * Returns the tendered and change lines for the receipt, or null. When no payments are passed,
     * a closed document's own payments are used. Null is returned when there is no positive
     * change, when any credit amount exists, or when nothing was added.
     */
    public MessageFields getTenderedAndChange(DocumentPaymentMeans payments){
        //returns Tendered and Change amounts as message fields

        if(payments == null && document != null && document.getHeader().isClosed){
            payments = document.getPaymentMeans();
        }

        MessageFields messageFields = new MessageFields();

        if(payments != null) {
            if (payments.getChangeAmount().doubleValue() <= 0 || payments.getCreditAmount().doubleValue() > 0) {
                return null;
            }
            HashMap<Integer, BigDecimal> tenderedByCurrencies = payments.getTotalTenderedByCurrency();

            // Tendered amounts are listed per currency. Each is formatted in its own currency, or
            // in the header currency when that lookup fails. For example, 20.00 in one currency
            // and 10.00 in another give two right-aligned amounts under one Tendered label.
            if (payments.getTotalTendered().doubleValue() > 0) {
                MessageField tenderedField = new MessageField(MsgCloud.getMessage("Tendered"), TextAlignment.LEFT);
                messageFields.add(tenderedField);

                for (Map.Entry<Integer, BigDecimal> tenderedByCurrency : tenderedByCurrencies.entrySet()) {
                    Currency currency = document.getHeader().getCurrency();
                    try {
                        Integer idCurrency = tenderedByCurrency.getKey();
                        currency = daoCurrency.getCurrency(idCurrency);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    MessageField field3 = new MessageField(formatAmount(tenderedByCurrency.getValue(), currency), TextAlignment.RIGHT);
                    messageFields.add(field3);
                }

                BigDecimal change = payments.getChangeAmount();
                if (change.doubleValue() > 0) {

                    // Change is shown in the payments' change currency, or in the header currency
                    // when none is set.
                    Currency currency = payments.getChangeCurrency();
                    if (currency == null)
                        currency = document.getHeader().getCurrency();

                    MessageField changeField = new MessageField(MsgCloud.getMessage("Change"), TextAlignment.LEFT);
                    messageFields.add(changeField);

                    MessageField field4 = new MessageField(formatAmount(change, currency), TextAlignment.RIGHT);
                    messageFields.add(field4);
                }
            }
        }

        if(messageFields.isEmpty()){
            return null;
        }

        return messageFields;
    }

    /**
     * Returns an empty string when either the amount or the currency is missing.
     */
    private String formatAmount(BigDecimal amount, Currency currency) {
        String result = "";

        if (amount != null && currency != null) {
            result = DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
        }

        return result;
    }

    /**
     * Drops only the reference; the stored sale is untouched.
     */
    public void clearDocument() {
        document = null;
    }

    /**
     * Recalculates the price list and sends a loaded event.
     */
    public void setDocument(Document document) {
        setDocument(document, null, true);
    }

    /**
     * Makes the given document current and normalises it. Its kind is set to 1 unless it is kind
     * 17 or type 10 or 2. Shop data is refreshed, discount options reset, the price list chosen,
     * warehouse names filled in and the area id reloaded. Outside the cases described below, the
     * logged user becomes the seller. Nothing is saved.
     */
    public void setDocument(Document document, Integer newPriceListId, boolean sendEvents) {
        this.document = document;

        int priceListId = 0;

        if (document.getHeader().documentKind != 17 && document.getHeader().documentTypeId != 10 && document.getHeader().documentTypeId != 2)
            this.document.setDocumentKind(1);

        //set all documents with shop data
        this.document.setShopData(configuration.getShop());

        //discounts are applied after taxes only when prices include taxes
        this.document.getHeader().applyDiscountAfterTaxes = this.document.getHeader().isTaxIncluded;

        //initially the customer is assumed not to pay the discount taxes
        this.document.getHeader().customerPayDiscountTaxes = false;

        if (newPriceListId!=null)
            priceListId = newPriceListId.intValue();
        else {
            // An explicit newPriceListId wins. When usesKioskToMultiFrontRest() is true, or the
            // API fixed a positive list, the header's list is kept. All other documents ask
            // priceListGetter.
            if (configuration.usesKioskToMultiFrontRest() || (this.document.getHeader().isPriceListFixesByAPI && this.document.getHeader().priceListId > 0))
                priceListId = this.document.getHeader().priceListId;
            else
                priceListId = priceListGetter.getPriceList(document);
        }

        setPriceListId(priceListId);

        this.document.getHeader().priceListId = priceListId;
        // The name is empty when the chosen id does not exist.
        this.document.getHeader().priceListName = getPriceListName(priceListId);

        // A document without a warehouse gets the sale warehouse.
        if (this.document.getHeader().wareHouseId <= 0)
            this.document.getHeader().wareHouseId = configuration.getSaleWarehouseId();

        this.document.getHeader().wareHouseName = daoShopWarehouse.getShopWarehouseName(this.document.getHeader().wareHouseId);

        //put the names of each warehouse
        HashMap<Integer, String> warehouses = daoShopWarehouse.getWarehousesMap();
        // Line warehouse names come from one map; a line whose warehouse is not in the map keeps
        // its current name.
        for (DocumentLine line : document.getLines()) {
            if (warehouses.containsKey(line.warehouseId))
                line.warehouseName = warehouses.get(line.warehouseId);
        }

        this.document.getHeader().areaId = getTableAreaId(document.getHeader().roomId, document.getHeader().tableId);

        // Scale licences keep the document's own seller when it has both a seller and a non-zero
        // cashier id; every other case is reassigned to the logged user.
        if (!configuration.isHioScaleLicense() || this.document.getHeader().seller == null || this.document.getHeader().cashierId == 0) {
            Seller seller = new Seller();
            seller.sellerId = user.getSellerId();
            seller.setName(user.getSellerName());
            this.document.setSellerData(seller);
        }

        if (sendEvents) {
            sendDocumentLoaded(this.document);
        }
    }

    /**
     * Reconciles the header's kind and type with the customer and the amount, without saving. Type
     * 10 only clears delivery pending on every line. Otherwise an invoice is required when the
     * customer wants invoices or the amount exceeds the shop's ticket limit. An electronic invoice
     * is required when no invoice is and the customer asks for one. A named ticket is allowed
     * whenever a customer is attached.
     */
    public void updateDocumentType() {

        int documentTypeId = document.getHeader().documentTypeId;

        boolean hasCustomerNIF = false;

        //is it necessary to generate an invoice for this document?
        boolean shouldGenerateAnyInvoiceType = false;
        boolean shouldGenerateAnElectronicInvoiceType = false;

        if (documentTypeId == 10) {
            for(DocumentLine line : document.getLines()){
                line.setDeliveryPending(false);
                line.setModified(true);
            }
        }
        else {
            for (DocumentLine line: document.getLines()){
                // Pending-delivery flags follow the POS setting and the header service type.
                serviceTypeManager.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId, line);
            }

            if (document.getHeader().getCustomer()!= null)  {
                hasCustomerNIF = document.getHeader().getCustomer().invoice;
            }

            // The amount checked against the ticket limit is the one the document reports for
            // ticket checks, which depends on whether the country is Colombia.
            if (hasCustomerNIF || configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(document.getAmountToGenerateTicket(configuration.isColombia()))) {
                shouldGenerateAnyInvoiceType = true;
            }

            if (!shouldGenerateAnyInvoiceType && document.getHeader().getCustomer()!= null)  {
                shouldGenerateAnElectronicInvoiceType = document.getHeader().getCustomer().electronicInvoice;
            }

            boolean mustUseTicketWithName = document.getHeader().hasCustomer();

            if ((!shouldGenerateAnyInvoiceType) && (!shouldGenerateAnElectronicInvoiceType)) {
                if ((document.getHeader().getCustomer() != null) && (configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket((document.getAmountToGenerateTicket(configuration.isColombia()))))) {
                    shouldGenerateAnyInvoiceType = true;
                }
            }

            //no type selected yet: kind and type are chosen from the customer and the amount sign
            if (documentTypeId == 0) {
                // Worked cases: type 0 with an invoice customer and a negative total gives kind 9
                // and type 4. Type 0 with no customer and a positive total gives kind 1 and type
                // 1.
                if (shouldGenerateAnyInvoiceType) {
                    document.getHeader().documentKind = 9;
                    document.getHeader().documentTypeId = document.isNegativeAmount() ? 4 : 2;
                }
                else if (shouldGenerateAnElectronicInvoiceType) {
                    document.getHeader().documentKind = 9;
                    document.getHeader().documentTypeId = document.isNegativeAmount() ? 28 : 26;
                }
                else {
                    document.getHeader().documentKind = 1;
                    document.getHeader().documentTypeId = document.isNegativeAmount() ? 3 : 1;
                }
            }
            // Si es negativo
            else if (document.isNegativeAmount()) {
                // Negative totals: an invoice requirement moves the type to 4, a sale without a
                // customer moves it to 3, and an electronic-invoice customer moves it to 28. Each
                // branch also requires the current type to differ from its target, so when the
                // type already matches, the next branch is tried.
                if (shouldGenerateAnyInvoiceType && document.getHeader().documentTypeId != 4) {
                    document.getHeader().documentTypeId = 4;
                }
                else if (!mustUseTicketWithName && document.getHeader().documentTypeId != 3) {
                    document.getHeader().documentTypeId = 3;
                }
                else if (shouldGenerateAnElectronicInvoiceType && document.getHeader().documentTypeId != 28) {
                    document.getHeader().documentTypeId = 28;
                }

            }
            else {
                //the document must be an invoice but its current type is not an invoice type
                if (shouldGenerateAnyInvoiceType && !DocumentType.isInvoiceType(document.getHeader().documentTypeId)) {
                    // Positive or zero totals: a required invoice replaces a non-invoice type with
                    // 2. A sale without a customer and with a non-ticket type falls back to 1. An
                    // electronic-invoice request replaces a non-electronic type with 26.
                    document.getHeader().documentTypeId = 2;
                }
                else if (!mustUseTicketWithName && !DocumentType.isTicketType(document.getHeader().documentTypeId)) {
                    document.getHeader().documentTypeId = 1;
                }
                else if (shouldGenerateAnElectronicInvoiceType && !DocumentType.isElectronicInvoiceType(document.getHeader().documentTypeId)) {
                    document.getHeader().documentTypeId = 26;
                }
            }

            //For Colombia, an electronic invoice is required when the amount exceeds the ticket limit of the shop configuration
            if(configuration.isColombia() && configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(document.getAmountToGenerateTicket(configuration.isColombia())))
                document.getHeader().documentTypeId = 26;
        }
    }

    public void clearCustomerData(){
        document.clearCustomerData();
    }

    /**
     * With a customer, the service type rules for that customer are applied. With null, customer
     * data is cleared in memory and in the database, and a sale on a non-zero, non-local service
     * type returns to type 1 with no delivery state or address. In both cases the type is
     * reconciled, the sale saved and a header event sent.
     */
    public void setCustomer(Customer customer) {
        try {
            if (customer != null) {
                document.getHeader().customerId = customer.customerId;
                serviceTypeManager.setCustomer(document, customer);
            }
            else {
                document.getHeader().customerId = null;
                serviceTypeManager.setCustomer(document, null);
                document.clearCustomerData();
                daoSale.removeCustomerData(document.getHeader().getDocumentId().toString());
                if (document.getHeader().serviceTypeId != 0 && !serviceTypeManager.isLocal(document.getHeader().serviceTypeId)) {
                    setServiceType(1);
                    document.getHeader().deliveryStateId = 0;
                    document.getHeader().deliveryAddressId = 0;
                }
            }

            updateDocumentType();
            document.setModified(true);
            save();

            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Returns false when the lookup fails.
     */
    public boolean existsPriceList(int priceListId) {
        try {
            return daoPrices.existsPriceList(priceListId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * References are looked up per line; a failed line keeps its old reference and the loop goes
     * on.
     */
    public void loadProductReferences() {
        for(DocumentLine line : getDocument().getLines()) {
            try {
                line.productReference = daoProduct.getProductReference(line.productId);
            }
            catch (Exception ignored) {}
        }
    }

    /**
     * Same as loadProductReferences, using the QR variant of the reference.
     */
    public void loadProductReferencesForQr() {
        for(DocumentLine line : getDocument().getLines()) {
            try {
                line.productReference = daoProduct.getProductReferenceForQr(line.productId);
            }
            catch (Exception ignored) {}
        }
    }

    /**
     * Resets line descriptions to the current product names; failures are skipped line by line.
     */
    public void refreshProductDescriptions() {
        if (getDocument()!=null) {
            for(DocumentLine line : getDocument().getLines()) {
                try {
                    line.setDescription(daoProduct.getProductName(line.productId));
                }
                catch (Exception ignored) {}
            }
        }
    }

    /**
     * Applies a loyalty card to the current sale: header card fields, points-per-amount data,
     * price list, customer, print block, discounts and at most one hospitality promotion. It then
     * saves and sends a header event. Nothing happens when the card or the document is null.
     */
    public void setLoyaltyCardData(LoyaltyCard loyaltyCard, boolean generateBlockToPrint) {

        if ((loyaltyCard != null) && (document != null)) {

            DocumentHeader header = document.getHeader();

            header.loyaltyCardNumber = loyaltyCard.getAlias();
            header.cardId = loyaltyCard.getLoyaltyCardId();
            header.setLoyaltyCardPoints(BigDecimal.valueOf(loyaltyCard.getPoints().doubleValue()));
            header.setLoyaltyCardBalance(BigDecimal.valueOf(loyaltyCard.getBalance().doubleValue()));
            header.loyaltyCardTypeId = loyaltyCard.getLoyaltyCardTypeId();

            // The amount needed for one point is the card type's points-by-amount divided by the
            // document exchange rate. For example, 10 at rate 2 gives 5.0, which is stored as text
            // under data key 5500000 and audited.
            if (loyaltyCard.getLoyaltyCardType() != null && loyaltyCard.getLoyaltyCardType().getPointsByAmount() > 0) {

                double amountXPoint = loyaltyCard.getLoyaltyCardType().getPointsByAmount() / loyaltyCard.getDocumentExchangeRate();
                DocumentDataBuilder.getKey(header.getDocumentId(), 5500000, document.getDocumentDataList()).value = String.valueOf(amountXPoint);
                globalAuditManager.audit("POINTS BY AMOUNT", "Amount to generate 1 point: " + amountXPoint, document);
            }

            int priceListIdValid = getPriceListValid(loyaltyCard.getPriceListId());

            // The card's price list is applied only when the validated id is non-zero, exists,
            // differs from the current one and the API has not fixed the list.
            if (priceListIdValid != 0 && existsPriceList(priceListIdValid) && priceListIdValid != getPriceListId() && !header.isPriceListFixesByAPI)
                changePriceList(loyaltyCard.getPriceListId());

            if (loyaltyCard.getCustomerId()>0){

                header.customerId = loyaltyCard.getCustomerId();

                if (loyaltyCard.getCustomer()!=null) {

                    //We set the customer data
                    header.setCustomer(loyaltyCard.getCustomer());

                    // The customer's default list is used only when the card offered no valid list
                    // and the API has not fixed one. It is written back onto the card type, or
                    // onto the card itself when the card has no type.
                    if (loyaltyCard.getCustomer().getDefaultPriceListId() > 0 && priceListIdValid == 0 && !header.isPriceListFixesByAPI) {

                        //If the card type has no valid price list, the customer's default one is used
                        int customerPriceListId = loyaltyCard.getCustomer().getDefaultPriceListId();

                        if (loyaltyCard.getLoyaltyCardType() != null) {
                            loyaltyCard.getLoyaltyCardType().setPriceListId(customerPriceListId);
                            loyaltyCard.getLoyaltyCardType().setPriceListName(getPriceListName(customerPriceListId));
                        } else {
                            loyaltyCard.setPriceListId(customerPriceListId);
                            loyaltyCard.setPriceListName(getPriceListName(customerPriceListId));
                        }

                        loyaltyCard.setExistsPriceList(existsPriceList(loyaltyCard.getPriceListId()));
                        changePriceList(customerPriceListId);
                    }
                }
            }

            boolean blockExists = (header.blockToPrint != null) && !header.blockToPrint.isEmpty();

            // The print block is built only when requested and the header has none yet, so
            // applying a card again does not append a second block.
            if (generateBlockToPrint && !blockExists)
                buildLoyaltyBlockToPrint(loyaltyCard);

            //Discounts
            if (loyaltyCard.getDiscountPercentage()>0){
                // A card percentage uses the first available discount reason; when none exists,
                // the discount is skipped and audited.
                DiscountReason discountReason = getFirstDiscountReason();
                if (discountReason != null) {
                    setHeaderDiscount(discountReason, loyaltyCard.getDiscountPercentage());
                }
                else {
                    globalAuditManager.audit("SELF QUIOSK - LOYALTY DISCOUNT NOT APPLIED", "There are no discounts reasons available");
                }
            } else if (loyaltyCard.getCustomer() != null && loyaltyCard.getCustomer().discountReasonAvailable) {

                //apply the discount of the customer

                DiscountReason discountReason = getDiscountReasonById(loyaltyCard.getCustomer().discountReasonId);

                // When the customer's reason is missing, the header already has a reason, or the
                // reason is meant for lines, the else branch audits it as not found. A reason that
                // passes those checks is applied only if it is by percentage with a positive
                // maximum; otherwise it is skipped silently.
                if (discountReason != null && document.getHeader().discountReasonId == 0 && !discountReason.mustBeAppliedToLines) {
                    if (!discountReason.isDiscountByAmount && discountReason.getMaxPercentage().doubleValue() > 0) {
                        setHeaderDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());
                    }
                }
                else {
                    globalAuditManager.audit("SELF QUIOSK - LOYALTY DISCOUNT NOT APPLIED", "Discount reason of customer not found: " + loyaltyCard.getCustomer().discountReasonId);
                }
            }

            //Loyalty promotions
            int promotionType = loyaltyCard.getHospitalityPromotionType();

            // Data key 8000000 marks a promotion already on the document, so a later card's
            // promotion is discarded and audited.
            if (promotionType!=0 && document.getDocumentData(8000000)!=null) {
                globalAuditManager.audit("LOYALTY CARD - PROMOTION DISCARDED", "Document already has a promotion assigned");
            }
            else {
                // Promotion type 1 sets a header discount by amount with the card's reason, type 2
                // adds a promotional product line, and other types do nothing.
                switch (promotionType) {

                    //discount promotion
                    case 1:
                        // This offset id appears only in the audit text written when the reason is
                        // missing.
                        int discountReasonId = loyaltyCard.getHospitalityDiscountReasonId() + 1010000000;
                        DiscountReason discountReason = getDiscountReasonById(loyaltyCard.getHospitalityDiscountReasonId());
                        if (discountReason != null) {
                            setHeaderDiscountByAmount(discountReason, loyaltyCard.getHospitalityDiscountAmount());
                            getDocument().addDocumentData(8000000, String.valueOf(loyaltyCard.getHospitalityPromotionId()));
                            globalAuditManager.audit("LOYALTY CARD - DISCOUNT APPLIED", "Promotion Id: " + loyaltyCard.getHospitalityPromotionId() + "  Discount: " + loyaltyCard.getHospitalityDiscountAmount().toString());
                        }
                        else {
                            globalAuditManager.audit("LOYALTY CARD - DISCOUNT NOT APPLICABLE", "Discount reason Id not found : " + discountReasonId);
                        }
                        // The promotion id is recorded whether or not the discount could be
                        // applied.
                        document.addDocumentData(8000000, String.valueOf(loyaltyCard.getHospitalityPromotionId()));
                        break;

                    //product promotion
                    case 2:

                        addPromotionLine(loyaltyCard.getHospitalityProductId(),loyaltyCard.getHospitalityProductDiscount());
                        document.addDocumentData(8000000, String.valueOf(loyaltyCard.getHospitalityPromotionId()));
                        globalAuditManager.audit("LOYALTY CARD - PROMOTION PRODUCT ADDED", "Promotion Id: "+ loyaltyCard.getHospitalityPromotionId() + "  Product: " + loyaltyCard.getHospitalityProductId());
                        break;
                }
            }

            document.setModified(true);
            save();

            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
        }
    }

    /**
     * Adds or reuses a line for the promotion product, using the product's first size priced with
     * the header's list. A line of exactly one unit only gets the discount, and a line of more
     * units gives one unit to a new promotion line. Lines below one unit are left unchanged. A
     * missing size or any failure is audited, not thrown.
     */
    private void addPromotionLine(int productId, BigDecimal discountValue){

        try {
            int priceListId = getDocument().getHeader().priceListId;
            Product product = daoProduct.getProductWithSizesAndPrices(productId, priceListId);

            if (!product.getSizes().isEmpty()){

                ProductSize productSize = product.getSizes().get(0);
                DocumentLine existingLine = document.getLines().getLineByProductId(productId);

                if (existingLine != null) {

                    //if the line has 1 unit, its discount is simply edited
                    if (existingLine.getUnits()==1) {
                        existingLine.discount = discountValue.doubleValue();
                        existingLine.isHospitalityPromotionProduct = true;
                        existingLine.setModified(true);
                        lineCalculator.calculateLine(document, existingLine);
                        sendLineChanged(DocumentChangeType.LINE_MODIFIED, existingLine);
                        totalsCalculator.calculateDocument(document);
                        save();
                        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
                        unselectAllLines();
                    }
                    //if the line has more, one unit is split into a new promotion line
                    else if (existingLine.getUnits()>1){
                        // Example: a line of 3 units becomes 2 paid units plus a new 1-unit
                        // promotion line.
                        existingLine.setUnits(existingLine.getUnits() - 1);
                        existingLine.setModified(true);
                        lineCalculator.calculateLine(document, existingLine);
                        sendLineChanged(DocumentChangeType.LINE_MODIFIED, existingLine);
                        DocumentLine newLine = createNewPromotionLine(product,productSize, discountValue);
                        addNewLine(newLine);
                        totalsCalculator.calculateDocument(document);
                        save();
                        sendDocumentChanged(DocumentChangeType.LINE_ADDED, document);
                    }

                } else {
                    //if it does not exist, we create it
                    DocumentLine line = createNewPromotionLine(product,productSize,discountValue);
                    addNewLine(line);
                }
            }
            else {
                globalAuditManager.audit("LOYALTY - PROMOTION PRODUCT NOT FOUND", "Product Id : " + productId);
                return;
            }

        }
        catch (Exception ex) {
            globalAuditManager.audit("LOYALTY - PROMOTION PRODUCT EXCEPTION", ex.getMessage());
            return;
        }
    }

    /**
     * Builds an unsaved one-unit line for the given size, flagged as a hospitality promotion.
     * Take-away, delivery, type 7, pickup and drive-thru take the product's type-3 taxes; other
     * service types take its type-1 taxes. Each falls back to the matching program defaults, also
     * when the lookup fails.
     */
    private DocumentLine createNewPromotionLine(Product product, ProductSize productSize, BigDecimal discountValue) {

        List<Tax> taxes;

        DocumentLine line = new DocumentLine();
        line.isNewLine = true;
        line.isHospitalityPromotionProduct = true;
        line.productId = product.productId;
        line.productSizeId = productSize.productSizeId;
        line.setProductName(product.getName());
        line.setSizeName(productSize.getFullSizeName());
        line.duration = product.duration;
        line.priceListId = priceListId; //we place the list of the document
        line.setUnits(1);
        line.isMenu = product.isMenu;
        line.measuringUnitId = 1;
        line.measuringFormatId = 0;
        line.measure = BigDecimal.ONE;
        line.image = getProductImage(line.productSizeId);

        boolean isForTakeAway = serviceTypeManager.isTakeAway(document.getHeader().serviceTypeId)
                || serviceTypeManager.isDelivery(document.getHeader().serviceTypeId)
                || (document.getHeader().serviceTypeId == 7)
                || serviceTypeManager.isPickup(document.getHeader().serviceTypeId)
                || serviceTypeManager.isDriveThru(document.getHeader().serviceTypeId);

        try {
            if (isForTakeAway) {
                taxes = daoTax.getProductTaxes(product.productId, 3);
                if ((taxes == null) || (taxes.isEmpty())) {
                    //if the product has no taxes for the current service type, the taxes are set to the program default ones
                    taxes = configuration.getDefaultTakeAwayTaxes();
                }
            } else {
                taxes = daoTax.getProductTaxes(product.productId, 1);
                if ((taxes == null) || (taxes.isEmpty())) {
                    //if the product has no taxes for the current service type, the taxes are set to the program default ones
                    taxes = configuration.getDefaultSaleTaxes();
                }
            }

        } catch (Exception e) {
            taxes = isForTakeAway ? configuration.getDefaultTakeAwayTaxes() : configuration.getDefaultSaleTaxes();
        }

        DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
        for (Tax tax : taxes)
            lineTaxes.addTax(tax);

        line.setTaxes(lineTaxes);

        //By default the price is assigned before calculating the line
        if (productSize.price != null) {
            line.setPrice(productSize.price.getPrice());
            line.setDefaultPrice(productSize.price.getPrice());
        }

        line.discount = discountValue.doubleValue();
        return line;

    }

    //used to set the image to each line
    public byte[] getProductImage(int productSizeId) {
        // Returns null when no image can be read.
        try {
            return daoProduct.getProductImage(productSizeId);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Removes from the document's list the first card whose alias matches the header card number,
     * and clears the card fields. It returns to the default price list for the room, table and
     * service type when that list is positive, drops the print block and saves.
     */
    public void removeLoyaltyCard() {
        if (document != null) {
            for (LoyaltyCard card : document.getLoyaltyCards()) {
                if (card.getAlias().equals(document.getHeader().loyaltyCardNumber)) {
                    document.getLoyaltyCards().remove(card);
                    break;
                }
            }
            document.clearLoyaltyCard();
            globalAuditManager.audit("LOYALTY CARD REMOVED", "", document);
            changePriceList(getDefaultPriceList());
            document.getHeader().blockToPrint = null;
            document.getHeader().setModified(true);
            document.setModified(true);
            save();
        }
    }

    /**
     * Appends a loyalty block to the header's print block and saves. The width is the default
     * printer's column count, or 42 without a printer. Receipt design property 33 prints the card
     * alias instead of the type name. A card without its own block gets one generated from its
     * points, expiration date, balance, and the points this sale would add or redeem.
     */
    public void buildLoyaltyBlockToPrint(LoyaltyCard loyaltyCard) {
        DocumentHeader header = getDocument().getHeader();
        String currentBlock = header.blockToPrint;
        if (currentBlock == null)
            currentBlock = "";

        int cols = 42;
        if (configuration.getDefaultPrinter() != null)
            cols = configuration.getDefaultPrinter().numCols;

        String alias = loyaltyCard.getLoyaltyCardTypeName();
        if (configuration.getShopReceiptDesign().hasProperty(33))
            alias = loyaltyCard.getAlias();

        String block = currentBlock;

        if (loyaltyCard.getBlockToPrint().isEmpty()) {
            BigDecimal pointsToAdd = BigDecimal.ZERO;
            BigDecimal pointsToRedeem = BigDecimal.ZERO;
            if (loyaltyCard.getLoyaltyCardType() != null) {
                pointsToAdd = BigDecimal.valueOf(loyaltyCard.getLoyaltyCardType().computePointsToAdd(document.getLines()));
                pointsToRedeem = BigDecimal.valueOf(loyaltyCard.getLoyaltyCardType().computePointsToRedeem(document.getLines()));
            }
            block += "\n" + LoyaltyPrintBlockGenerator.buildPrintBlock(alias, loyaltyCard.getExpirationDate(), loyaltyCard.getPoints(), pointsToAdd, pointsToRedeem, loyaltyCard.getBalance(), cols, configuration);
            
        }
        else
            block += "\n" + loyaltyCard.getBlockToPrint();

        header.setBlockToPrint(block);
        save();
    }

    /**
     * Sets only the card number and clears the card id. getDocumentTypeToTotalize treats a card
     * number with no positive id as invalid, so it will not load the customer.
     */
    public void setLoyaltyCardAlias(String loyaltyCardAlias) {
        if((loyaltyCardAlias!=null)&&(document!=null)){
            DocumentHeader header = document.getHeader();
            header.loyaltyCardNumber = loyaltyCardAlias;
            header.cardId = null;
            document.setModified(true);
            save();
        }
    }

    /**
     * Failures are reported and return null.
     */
    private DiscountReason getFirstDiscountReason() {
        try {
            return daoDiscountReasons.getFirstDiscountReason();
        } catch (Exception ex) {
            sendException(ex);
        }

        return null;
    }

    /**
     * Looks up the reason for the current shop; returns null on failure.
     */
    public DiscountReason getDiscountReasonById(int discountReasonId) {
        try {
            return daoDiscountReasons.getDiscountReason(discountReasonId, configuration.getShop().shopId);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Saves the editor's current document.
     */
    @Override
    public boolean save() {
        return save(getDocument());
    }

    /**
     * Persists the given document with the ignoreEmptySerie flag. Once the saved document has no
     * deleted payment lines, any payment line still marked for deletion in the payment mean editor
     * is unmarked. On a door-control device with an IP set, closed sales are registered with their
     * entry-ticket units. Failures are audited with a summary of the lines, reported, and return
     * false.
     */
    public boolean save(Document document) {
        try {
            daoSale.saveSale(document, ignoreEmptySerie);

            if (document.getPaymentMeans().getDeletedLines().isEmpty() && paymentMeanEditor.getPaymentLineToDelete() != null) {
                paymentMeanEditor.markPaymentLineToDelete(null);
            }

            if (configuration.isDoorControlDevice() && !configuration.getPosConfiguration().doorControlIp.isEmpty() && document.getHeader().isClosed) {
                doorControlService.setIPAddress(configuration.getPosConfiguration().doorControlIp);
                doorControlService.addGateControlSaleRegister(document.getHeader().getDocumentId(), document.getUnitsEntryTickets());
            }
        } catch (Exception e) {
            globalAuditManager.audit("SALE - EXCEPTION", "Problem saving document " + getAuditDocumentInfo(document) + ", " +
                    document.getLines().size() + " lines", document);

            globalAuditManager.auditException("SALE - EXCEPTION STACK TRACE", e);
            sendException(e);
            return false;
        }
        return true;
    }

    public void saveTaxFree() {
        try {
            daoSale.saveTaxFree(getDocument());
        } catch (Exception e) {
            String docInfo = getAuditDocumentInfo(getDocument());
            globalAuditManager.audit("SALE - EXCEPTION", "Problem saving tax free " + docInfo, getDocument());
            sendException(e);
        }
    }

    /**
     * Audit text made of the id, the closed state and each line as whole units, description and a
     * new or modified mark, for example "DOC Id: <id> (NOT CLOSED) > 2 x Coffee (N)  | ". Units
     * are cast to int, so 1.5 shows as 1.
     */
    private String getAuditDocumentInfo(Document document) {
        if (document != null) {
            StringBuilder builder = new StringBuilder("DOC Id: ");
            builder.append(document.getHeader().getDocumentId().toString());
            builder.append(document.getHeader().isClosed ? " (CLOSED) > " : " (NOT CLOSED) > ");
            for (DocumentLine line : document.getLines()) {
                builder.append((int) line.getUnits())
                        .append(" x ")
                        .append(line.getDescription())
                        .append(line.isNew() ? " (N) " : line.isModified() ? " (M) " : "")
                        .append(" | ");
            }
            return builder.toString();
        } else {
            return " (document is null) ";
        }
    }

    /**
     * Deletes the stored sale by id when the header has one; the in-memory document stays.
     */
    @Override
    public void delete() {
        try {
            UUID documentId = getDocument().getHeader().getDocumentId();
            if (documentId != null) {
                daoSale.deleteSale(documentId);
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Sets a header discount, rounded to 4 decimals in France and to the document's decimals
     * elsewhere. Each line's charge and discount entries are regenerated and the totals
     * recalculated. For documents that mix positive lines with negative lines from another sale,
     * the percentage is moved into the lines before saving.
     */
    @Override
    public void setHeaderDiscount(DiscountReason discountReason, double discountByAmount) {
        int decimalPlaces = configuration.isFrance() ? 4 : document.getDecimalCount();

        DiscountSetter.setHeaderDiscount(getDocument(), discountReason, discountByAmount, decimalPlaces);
        for (DocumentLine line : getDocument().getLines())
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);

        totalsCalculator.calculateDocument(getDocument());
        document.getHeader().setModified(true);
        document.setModified(true);

        if (document.hasPositiveAndNegativeLines() && document.hasNegativeLinesFromOtherSale()) {
            redistributeHeaderDiscountToLines();
        }

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Folds the header percentage into every positive line and then clears the header discount. A
     * line with no discount takes the header percentage; a line with one combines both, so 15% on
     * the line and 10% on the header give 1 - 0.85 x 0.90 = 23.5%. Non-positive lines keep their
     * own discount. Nothing is saved here.
     */
    public void redistributeHeaderDiscountToLines() {

        double discountPercentage = document.getHeader().getDiscount().discountPercentage;

        if (discountPercentage == 0)
            return;

        for (DocumentLine line : document.getLines()) {
            if (!line.isPositive())
                continue;

            if (line.discount == 0) {
                line.discount += discountPercentage; //line price + header discount
            } else {
                //make a combined discount. ej: 20% + 10% = 20+10-20*10/100
                line.discount = (1 - (1 - line.discount / 100) * (1 - discountPercentage / 100)) * 100;
            }

            line.setModified(true);
            lineCalculator.calculateLine(document, line);
        }

        document.getHeader().clearDiscount();
        totalsCalculator.calculateDocument(getDocument());
    }

    /**
     * Replaces any header discount with a fixed amount of discount type 1. The header and its
     * Discount object take their reason id from the reason's productId field. Each line's charge
     * and discount entries are regenerated before the totals are recalculated and the sale saved.
     */
    private void setHeaderDiscountByAmount(DiscountReason discountReason, BigDecimal discount) {
        getDocument().getHeader().removeDiscount();
        getDocument().getHeader().setDiscountByAmount(discount);
        getDocument().getHeader().discountType = 1;

        getDocument().getHeader().discountReasonId = discountReason.productId;
        Discount headerDiscount = getDocument().getHeader().getDiscount();
        headerDiscount.discountReasonId = discountReason.productId;
        headerDiscount.discountReasonName = discountReason.getName();
        headerDiscount.mustBePrinted = discountReason.mustBePrinted;

        headerDiscount.discountByAmount = discount.doubleValue();

        for (DocumentLine line : getDocument().getLines())
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);

        totalsCalculator.calculateDocument(getDocument());

        document.getHeader().setModified(true);
        document.setModified(true);

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Limits the header discount Amount to the Total Document amount in case of being negtive
     */
    public void limitHeaderDiscountAmountToTotal() {
        // Example: a net of -3.00 with a 10.00 amount discount gives 7.00, so the discount drops
        // to 7.00 and the net becomes 0. A net of zero or more leaves the discount alone.
        BigDecimal totalAmount = getDocument().getHeader().getNetAmount();

        if (totalAmount.compareTo(BigDecimal.ZERO) < 0) {
            BigDecimal discountAmount = getDocument().getHeader().getDiscountByAmount();
            BigDecimal discountAjusted = totalAmount.add(discountAmount);

            if (discountAmount.compareTo(discountAjusted) > 0) {
                getDocument().getHeader().setDiscountByAmount(discountAjusted);
                getDocument().getHeader().getDiscount().discountByAmount = discountAjusted.doubleValue();

                totalsCalculator.calculateDocument(getDocument());

                document.getHeader().setModified(true);
                document.setModified(true);

                save();
            }
        }
    }

    /**
     * A reason meant for lines clears every line discount. Otherwise, including when the reason is
     * not found, only the header discount is removed.
     */
    public void removeHeaderDiscountReason(int discountReasonId) {
        DiscountReason discountReason = getDiscountReasonById(discountReasonId);

        if (discountReason != null && discountReason.mustBeAppliedToLines) {
            removeLineDiscountToAllLines();
        } else {
            removeHeaderDiscount();
        }
    }

    public void removeHeaderDiscount() {
        getDocument().getHeader().removeDiscount();

        totalsCalculator.calculateDocument(getDocument());

        document.getHeader().setModified(true);
        document.setModified(true);

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Resets the discount percentage, amounts, reason and by-amount flag on every line and
     * recalculates each one, sending one event per line before the totals event.
     */
    private void removeLineDiscountToAllLines() {
        for (DocumentLine line : getDocument().getLines()) {
            line.discount = 0;
            line.setDiscountAmount(BigDecimal.ZERO);
            line.setDiscountAmountWithTaxes(BigDecimal.ZERO);
            line.discountReasonId = 0;
            line.isDiscountByAmount = false;
            line.setModified(true);

            lineCalculator.calculateLine(document, line);
            sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
        }

        totalsCalculator.calculateDocument(getDocument());

        document.getHeader().setModified(true);
        document.setModified(true);

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    /**
     * Replaces the whole print block, whereas buildLoyaltyBlockToPrint appends to it.
     */
    public void setBlockToPrint(String message) {
        document.getHeader().blockToPrint = message;
        document.getHeader().setModified(true);
        document.setModified(true);

        save();
    }

    /**
     * Not marked modified or saved here.
     */
    public void setDocumentAPIPromoData(String value) {
        document.getHeader().documentAPIPromoData = value;
    }

    /**
     * Ids of 0 or less are ignored; unknown ids resolve to the default list through getPriceList.
     */
    public void changePriceList(final int priceListId) {
        if (priceListId > 0) {
            PriceList priceList = getPriceList(priceListId);
            if (priceList != null)
                changePriceList(priceList);
        }
    }

    /**
     * Switches the whole document to another price list and reprices every line; the current id
     * does nothing. The passed PriceList is updated with the stored tax flag and name. The
     * editor's priceListId field is set before repricing because getModifierGroups and
     * calculateProRatedPrices read that field.
     */
    public void changePriceList(PriceList priceList) {
        if (getDocument().getHeader().priceListId != priceList.priceListId) {
            PriceList realPriceList = getPriceList(priceList.priceListId); //we get the real data because priceList entity parameter doesn't have it

            if (realPriceList != null) {
                priceList.isTaxIncluded = realPriceList.isTaxIncluded;
                priceList.setName(realPriceList.getName());
                this.priceListId = priceList.priceListId;

                getDocument().getHeader().priceListId = priceList.priceListId;
                getDocument().getHeader().priceListName = realPriceList.getName();

                //the document takes the tax included setting of the new price list
                if (realPriceList.isTaxIncluded != document.getHeader().isTaxIncluded)
                    document.getHeader().isTaxIncluded = priceList.isTaxIncluded;

                try {
                    changePriceOfLines(priceList, document.getLines());

                    //update menu taxes by weight if needed
                    for (DocumentLine line : document.getLines()) {
                        // Menus with several taxes weighted by component get new menu taxes for
                        // the new prices, and are then recalculated and pro-rated again.
                        if (line.isMenu && line.getTaxes() != null && line.getTaxes().size() > 1 && line.getTaxes().hasTaxWeightPercentages()) {
                            DocumentLineTaxes taxes = getMenuTaxes(line.getDocumentId(), line.lineNumber, line.serviceTypeId, getSimplePacketFromDocumentLine(line));
                            line.replaceTaxes(taxes); //getTaxes changes here, so we can calculate pro rated prices with the new value
                            lineCalculator.calculateLine(document, line);
                            calculateProRatedPrices(line);
                        }
                    }

                    totalsCalculator.calculateDocument(document);

                    document.getHeader().setModified(true);
                    save();

                    sendPriceListChanged(priceList.priceListId);
                    sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
                } catch (Exception e) {
                    sendException(e);
                }
            }
        }
    }

    /**
     * Reprices only the given lines with another list and updates menu tax weights too. It sets
     * the editor's price list field but leaves the header's list and tax flag as they were, and
     * sends a line-modified event.
     */
    public void changePriceListSelectedLines(DocumentLines lines, PriceList priceList) {
        PriceList realPriceList = getPriceList(priceList.priceListId); //we get the real data because priceList entity paremeter does not bring everything

        if (realPriceList != null) {
            priceList.isTaxIncluded = realPriceList.isTaxIncluded;
            priceList.setName(realPriceList.getName());
            this.priceListId = priceList.priceListId;

            try {
                changePriceOfLines(priceList, lines);

                //update menu taxes by weight if needed
                for (DocumentLine line : lines) {
                    if (line.isMenu && line.getTaxes() != null && line.getTaxes().size() > 1 && line.getTaxes().hasTaxWeightPercentages()) {
                        DocumentLineTaxes taxes = getMenuTaxes(line.getDocumentId(), line.lineNumber, line.serviceTypeId, getSimplePacketFromDocumentLine(line));
                        line.replaceTaxes(taxes);
                        lineCalculator.calculateLine(document, line);
                        calculateProRatedPrices(line);
                    }
                }

                totalsCalculator.calculateDocument(document);

                document.getHeader().setModified(true);
                save();

                sendDocumentChanged(DocumentChangeType.LINE_MODIFIED, document);
            } catch (Exception e) {
                sendException(e);
            }
        }
    }

    /**
     * Reprices the selected lines without touching the editor's price list field or the menu tax
     * weights, then sends a price-list-changed event.
     */
    public void changePriceListOfSelectedLines(int priceListId) {
        PriceList priceList = getPriceList(priceListId);
        if (priceList != null) {
            try {
                changePriceOfLines(priceList, new DocumentLines(document.getLines().getSelectedLines()));
                totalsCalculator.calculateDocument(document);

                document.getHeader().setModified(true);
                save();

                sendPriceListChanged(priceList.priceListId);
                sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
            } catch (Exception e) {
                sendException(e);
            }
        }
    }

    /**
     * Reprices each line and its modifiers from the list, then recalculates the line. For
     * half-and-half lines (second size set), each modifier's price is added to the line price. For
     * other lines except menus, modifier and nested modifier prices come from the list, multiplied
     * by the parent's units and rounded half-up to the currency's decimals. Price lookups throw
     * ConnectionException.
     */
    private void changePriceOfLines(PriceList priceList, DocumentLines documentLines) throws ConnectionException {

        for (DocumentLine documentLine : documentLines) {
            Price price = daoPrices.getPrice(priceList.priceListId, documentLine.productSizeId);

            documentLine.setPriceWithOffers(price, priceList.isTaxIncluded);
            documentLine.priceListId = priceList.priceListId;

            int decimalCount = document.getHeader().getCurrency().decimalCount;
            HashMap<Integer, ModifierGroup> modifierGroupsCache = getModifierGroups(documentLine);

            DocumentLines modifiers = documentLine.getModifiers();
            BigDecimal modifierPrice;
            for (DocumentLine modifier : modifiers) {
                if (documentLine.productSizeId2 > 0) {
                    //modifier is a half and half, we have to add the modifier price to the new product price
                    //we don't multiply by units because this is a price for the whole line
                    modifierPrice = daoModifier.getModifierPrice(documentLine.modifierGroupId, modifier.productSizeId, priceList.priceListId);

                    price.setPrice(documentLine.getPrice().add(modifierPrice));

                    documentLine.setPrice(price.getPrice());
                } else {
                    //update modifier price
                    if (!documentLine.isMenu) {
                        modifierPrice = daoModifier.getModifierPrice(modifier.modifierGroupId, modifier.productSizeId, priceList.priceListId);
                        modifier.priceListId = priceList.priceListId;

                        //modifier price is multiplied by the units of the parent line
                        if (documentLine.getUnits() != 1) {
                            // Example: a 0.50 modifier on a 3-unit line becomes 1.50; the product
                            // is computed as a double before rounding.
                            double modifierTotalValue = documentLine.getUnits() * modifierPrice.doubleValue();
                            modifierPrice = new BigDecimal(modifierTotalValue).setScale(decimalCount, RoundingMode.HALF_UP);
                        }

                        if (modifierGroupsCache.containsKey(modifier.modifierGroupId)) {
                            recalculateModifierGroup(modifierGroupsCache.get(modifier.modifierGroupId), documentLine, modifier);
                        }

                        modifier.setPrice(modifierPrice);
                        modifier.setDefaultPrice(modifierPrice);
                        modifier.setModified(true);

                        //update modifiers of modifiers
                        HashMap<Integer, ModifierGroup> modifiersOfModifiersGroupCache = getModifierGroups(modifier);
                        DocumentLines modifiersOfModifiers = modifier.getModifiers();
                        BigDecimal modifierOfModifierPrice;
                        for (DocumentLine modifierOfModifier : modifiersOfModifiers) {

                            modifierOfModifierPrice = daoModifier.getModifierPrice(modifierOfModifier.modifierGroupId, modifierOfModifier.productSizeId, priceList.priceListId);

                            modifierOfModifier.priceListId = priceList.priceListId;

                            // Nested modifiers are also multiplied by the top line's units, not by
                            // their direct parent's units.
                            if (documentLine.getUnits() != 1) {
                                double modifierTotalValue = documentLine.getUnits() * modifierOfModifierPrice.doubleValue();
                                modifierOfModifierPrice = new BigDecimal(modifierTotalValue).setScale(decimalCount, RoundingMode.HALF_UP);
                            }

                            if (modifiersOfModifiersGroupCache.containsKey(modifierOfModifier.modifierGroupId)) {
                                recalculateModifierGroup(modifiersOfModifiersGroupCache.get(modifierOfModifier.modifierGroupId), modifier, modifierOfModifier);
                            }

                            modifierOfModifier.setPrice(modifierOfModifierPrice);
                            modifierOfModifier.setDefaultPrice(modifierOfModifierPrice);
                            modifierOfModifier.setModified(true);
                        }
                    }
                }
            }

            lineCalculator.calculateLine(document, documentLine);
            documentLine.setModified(true);
        }
    }

    /**
     * Return a map where the key it is the modifier group id and the value is the modifier group
     *
     * @param documentLine This is the parent product line whose modifier groups are rebuilt
     *                     with the current pricelist
     */
    private HashMap<Integer, ModifierGroup> getModifierGroups(DocumentLine documentLine) {

        // Each group is loaded once per call, with its modifiers and prices for the editor's price
        // list. Every modifier line then adds its units to the chosen product's selected units.
        // Modifier lines whose group cannot be loaded are skipped, and a failure ends the loop and
        // returns the groups built so far.
        HashMap<Integer, ModifierGroup> map = new HashMap<>();

        try {
            ModifierGroup group;
            ModifierProduct modifier;

            for (DocumentLine modifierLine : documentLine.getModifiers()) {
                // for each modifier child - we have to find it's modifier group
                // is possible that we have repeated modifier groups so we do the memory mapping
                if (map.containsKey(modifierLine.modifierGroupId)) {
                    group = map.get(modifierLine.modifierGroupId);
                } else {
                    group = daoModifier.getModifierGroup(modifierLine.modifierGroupId);
                    if (group != null) {
                        List<ModifierProduct> modifierList = daoModifier.getModifiers(group.modifiersGroupId, false, priceListId);
                        daoModifier.loadModifierPrices(modifierList, group.modifiersGroupId, priceListId);
                        group.setModifiers(modifierList);
                        map.put(group.modifiersGroupId, group);
                    }
                }

                if (group != null) {
                    //load the modifier product chosen
                    modifier = group.getModifier(modifierLine.productId);
                    if (modifier != null) {
                        modifier.addSelectedUnits(modifierLine.getUnits());
                        group.getSelectedModifiers().add(modifier);
                    }
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }

        return map;
    }

    /**
     * Recalculates the group with the parent line as the selected product. If the group still
     * holds the modifier's product, its price is copied into the modifier line.
     */
    private void recalculateModifierGroup(ModifierGroup group, DocumentLine parentLine, DocumentLine modifierLine) {
        ModifierProduct parentModifier = new ModifierProduct();
        parentModifier.productId = parentLine.productId;
        parentModifier.productSizeId = parentLine.productSizeId;
        parentModifier.selectedUnits = parentLine.getUnits();
        parentModifier.name = parentLine.getProductName();

        group.recalculate(parentModifier);
        ModifierProduct modifier = group.getModifier(modifierLine.productId);

        if (modifier != null) {
            modifierLine.setPrice(modifier.getPrice());
            modifierLine.setDefaultPrice(modifier.getPrice());
        }
    }

    /**
     * Switches tax billing; the exemption is always cleared. Turning it on when no line has taxes
     * changes nothing else. Otherwise prices and taxes are first reset from the products. When
     * billing without taxes, tax-included prices become net with each product's sale taxes (12.10
     * at 21% becomes 10.00), priced modifiers follow, and all line taxes are removed. Totals are
     * then recalculated, saved and announced.
     */
    public void setBillWithoutTaxes(boolean withoutTaxes) {
        try {
            document.getHeader().billWithoutTaxes = withoutTaxes;
            document.getHeader().taxExemption = null;

            if (withoutTaxes && !document.getLines().existsLinesWithTaxes()) {
                //the document has not taxes
            } else {
                //we need to revert prices and taxes to the document default
                revertToProductPrice();
                revertToProductTaxes();

                if (withoutTaxes) {
                    DocumentLineTaxes saleTaxes;

                    for (DocumentLine line : document.getLines()) {
                        if (document.getHeader().isTaxIncluded && !line.getTaxes().isEmpty()) {
                            saleTaxes = getSaleTaxes(line.productId);

                            //get a price without taxes in the price line using the sale taxes of the product
                            line.setPrice(lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), saleTaxes));

                            //we need to recalculate also the modifiers amounts
                            for (DocumentLine modifier : line.getModifiers()) {
                                if (modifier.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                                    modifier.setPrice(lineCalculator.calculateAmountWithoutTaxes(modifier.getPrice(), saleTaxes));
                                }
                            }

                            //also change price to default without taxes.
                            line.setDefaultPrice(lineCalculator.calculateAmountWithoutTaxes(line.getDefaultPrice(), saleTaxes));
                        }

                        line.getTaxes().removeTaxes();
                        lineCalculator.calculateLine(document, line);
                    }

                    //In honduras we have to assign a tax with zero rate to all the lines
                    if (configuration.isHonduras()) {
                        setExemptTaxToAllProducts();
                    }

                    // Portugal and Angola put the customer's exempt tax on every line instead of
                    // leaving the lines untaxed.
                    if (configuration.isPortugal() || configuration.isAngola()) {
                        setCustomerExemptTaxToAllProducts();
                    }
                }
            }

            totalsCalculator.calculateDocument(getDocument());
            save();

            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Strips taxes from every line and saves before new taxes are assigned.
     */
    private void removeCurrentTaxes() {
        for (DocumentLine line : document.getLines()) {
            line.getTaxes().removeTaxes();
        }

        save();
    }

    /**
     * Only for tax-included documents. Each line's default price is restored from the editor's
     * price list, and modifiers are reset to list prices multiplied by the line's units, except on
     * menus. When the list price is 0 but the line has a price, 10.00 at 21% sale tax becomes
     * 12.10.
     */
    private void revertToProductPrice() {
        if (document.getHeader().isTaxIncluded) {

            for (DocumentLine line : document.getLines()) {
                BigDecimal productPrice = getProductPrice(line.productSizeId);
                line.setDefaultPrice(productPrice);

                //reset modifier prices too
                DocumentLines modifiers = line.getModifiers();
                BigDecimal price;
                for (DocumentLine modifier : modifiers) {
                    price = pricesCalculator.getModifierPrice(modifier.productSizeId, modifier.modifierGroupId, priceListId);
                    if (!line.isMenu) {
                        // Menu components keep the per-menu price; other modifiers are multiplied
                        // by the line's units, so 0.40 on 3 units gives 1.20.
                        price = BigDecimal.valueOf(line.getUnits() * price.doubleValue()).setScale(document.getDecimalCount(), RoundingMode.HALF_UP);
                    }

                    modifier.setPrice(price);
                    modifier.setModified(true);
                }

                if (productPrice.compareTo(BigDecimal.ZERO) == 0) {
                    if (line.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                        //the product has no default price, so the current line price gets the sale taxes added
                        DocumentLineTaxes newTaxes = getSaleTaxes(line.productId);
                        productPrice = lineCalculator.calculateAmountWithTaxes(line.getPrice(), newTaxes);
                    }
                }

                line.setPrice(productPrice);
                line.setModified(true);
            }

        }
    }

    private void revertToProductTaxes() {
        revertToProductTaxes(true);
    }

    /**
     * Clears taxes and saves, then reassigns taxes from the products for the header service type.
     * Menus get menu taxes, component tax ids and pro-rated prices. Other lines get product taxes
     * with defaults, and the header exemption is applied only when requested. Each line is
     * recalculated; a failure ends the loop and is reported.
     */
    private void revertToProductTaxes(boolean applyExemptions) {
        removeCurrentTaxes();

        DocumentLineTaxes newTaxes;

        try {
            for (DocumentLine line : document.getLines()) {
                if (line.isMenu) {
                    newTaxes = getMenuTaxes(line.getDocumentId(), line.lineNumber, document.getHeader().serviceTypeId, getSimplePacketFromDocumentLine(line));
                    line.setTaxes(newTaxes);
                    assignTaxIdToMenuComponents(line, document.getHeader().serviceTypeId);
                    calculateProRatedPrices(line);
                } else {
                    newTaxes = getTaxes(line.getDocumentId(), line.lineNumber, line.productId, document.getHeader().serviceTypeId, true, applyExemptions);
                    line.setTaxes(newTaxes);
                }

                lineCalculator.calculateLine(document, line);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Resets prices and product taxes with the exemption applied, then recalculates and saves
     * without sending an event.
     */
    public void revertTaxes() {
        revertToProductPrice();
        revertToProductTaxes();
        calculateDocument();
        save();
    }

    /**
     * Replaces every line's taxes with the single exempt tax, when one exists, and recalculates
     * each line; the totals are left to the caller.
     */
    private void setExemptTaxToAllProducts() {
        try {
            Tax exemptTax = daoTax.getExemptTax();

            if (exemptTax != null) {
                for (DocumentLine line : document.getLines()) {
                    line.getTaxes().removeTaxes();
                    line.getTaxes().addTax(exemptTax);
                    line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                    //recalculate document line
                    lineCalculator.calculateLine(document, line);
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Replaces every line's taxes with the customer's exempt tax at position 1 and recalculates
     * the lines and the totals. When the tax is missing, the lines are untouched but the totals
     * are still recalculated. Without a customer on the header, the failure is reported.
     */
    private void setCustomerExemptTaxToAllProducts() {
        try {
            Tax exemptTax = daoTax.getTaxById(document.getHeader().getCustomer().exemptTaxId);

            if (exemptTax != null) {
                exemptTax.position = 1;

                for (DocumentLine line : document.getLines()) {
                    line.getTaxes().removeTaxes();
                    line.getTaxes().addTax(exemptTax);
                    line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                    //recalculate document line
                    lineCalculator.calculateLine(document, line);
                }
            }

            totalsCalculator.calculateDocument(getDocument());
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Restores product prices and taxes without applying the exemption, then clears it,
     * recalculates, saves and announces.
     */
    public void clearTaxExemption(){
        revertToProductPrice();
        revertToProductTaxes(false);
        document.getHeader().taxExemption = null;
        document.getHeader().setModified(true);
        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Applies a percentage exemption to all taxes when the header allows the change; otherwise it
     * only recalculates, saves and announces. Example: with a 21% tax and an exemption of 50, the
     * tax becomes 10.5%. A tax-included price of 12.10 is rebuilt from its 10.00 base as 11.05.
     */
    public void setTaxExemption(BigDecimal taxExemption){
        if(getDocument().getHeader().shouldChangeChangeException()) {

            revertToProductPrice();
            revertToProductTaxes();

            double exemptPercentage = taxExemption.doubleValue();
            document.getHeader().taxExemption = taxExemption;
            document.getHeader().setModified(true);

            // Changes the price of all document lines
            for (DocumentLine line : document.getLines()) {
                if (document.getHeader().isTaxIncluded) {
                    updatePricesWithTaxExemption(line, line.getTaxes(), exemptPercentage);

                    for (DocumentLine modifier : line.getModifiers()) {
                        if (modifier.hasPrice())
                            updatePricesWithTaxExemption(modifier, line.getTaxes(), exemptPercentage);
                    }
                }

                // Changes the percentage of line taxes
                for (DocumentLineTax tax : line.getTaxes()) {
                    // Each tax loses the exemption share of its percentage only after the price
                    // has been rebuilt from the unreduced taxes.
                    tax.percentage -= (tax.percentage * exemptPercentage / 100);
                    tax.setModified(true);
                }

                //Recalculate document line
                lineCalculator.calculateLine(document, line);
            }
        }

        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Works on a clone, so the line's own taxes are reduced separately by the caller. Both the
     * price and the default price take the price with reduced taxes.
     */
    private void updatePricesWithTaxExemption(DocumentLine line, DocumentLineTaxes taxes, double exemptPercentage){
        DocumentLineTaxes taxesWithExemption = taxes.clone();

        //get the amount without taxes
        BigDecimal baseAmount = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), taxesWithExemption);

        // Applies the exempt percentage to the copied taxes
        for (DocumentLineTax tax : taxesWithExemption)
            tax.percentage -= (tax.percentage * exemptPercentage / 100);

        // Calculate price with the reduced taxes
        BigDecimal price = lineCalculator.calculateAmountWithTaxes(baseAmount, taxesWithExemption);

        line.setPrice(price);
        line.setDefaultPrice(price);
    }

    /**
     * Turns a tax-included document into a tax-excluded one. Menu lines are split through
     * recalculateMenuLinePrice. Other lines and their priced modifiers become net of the line's
     * taxes at 4 decimals, so 12.10 at 21% gives 10.0000. A document that already excludes taxes
     * is left alone.
     */
    public void convertDocumentToTaxNotIncluded() {
        if (!document.getHeader().isTaxIncluded)
            return;

        document.getHeader().isTaxIncluded = false;
        document.getHeader().setModified(true);

        for (DocumentLine line : document.getLines()) {

            if (line.isMenu) {
                recalculateMenuLinePrice(line, document.getHeader().serviceTypeId);
                continue;
            }

            //get the amount without taxes
            BigDecimal price = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes()).setScale(4, RoundingMode.HALF_UP);
            line.setPrice(price);
            line.setDefaultPrice(price);
            line.setModified(true);

            // Updates the price of the line modifiers
            for (DocumentLine modifier : line.getModifiers()) {
                if (modifier.hasPrice()) {
                    price = lineCalculator.calculateAmountWithoutTaxes(modifier.getPrice(), line.getTaxes()).setScale(4, RoundingMode.HALF_UP);
                    modifier.setPrice(price);
                    modifier.setDefaultPrice(price);
                    modifier.setModified(true);
                }
            }
        }

        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);

    }

    /**
     * Reverses the conversion. Each line takes its list price, or its accounting base plus taxes
     * when the list price is 0, and priced modifiers take their list prices. The default price
     * follows the new price.
     */
    public void revertDocumentToTaxIncluded() {
        // Nothing to do if the document already includes taxes
        if (document.getHeader().isTaxIncluded)
            return;

        document.getHeader().isTaxIncluded = true;
        document.getHeader().setModified(true);

        // Changes the price of all document lines
        for (DocumentLine line : document.getLines()) {

            BigDecimal price = getProductPrice(line.productSizeId);
            if (price.compareTo(BigDecimal.ZERO) == 0)
                line.setPrice(line.getAccountingBaseAmount().add(line.getAccountingTaxesAmount()));
            else
                line.setPrice(price);

            line.setDefaultPrice(line.getPrice());
            line.setModified(true);

            // Updates the price of the line modifiers
            for (DocumentLine modifier : line.getModifiers()) {
                if (modifier.hasPrice()) {
                    BigDecimal netModPrice = getModifierPrice(modifier.modifierGroupId, modifier.productSizeId, priceListId);
                    modifier.setPrice(netModPrice);
                    modifier.setDefaultPrice(netModPrice);
                    modifier.setModified(true);
                }
            }

            lineCalculator.calculateLine(document, line);
        }

        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * List price from the editor's price list field.
     */
    private BigDecimal getProductPrice(int productSizeId) {
        return pricesCalculator.getProductPrice(productSizeId, priceListId);
    }

    /**
     * Returns zero when the price is missing; failures are also reported.
     */
    private BigDecimal getModifierPrice(int modifierGroupId, int productSizeId, int priceListId) {
        try {
            BigDecimal price = daoModifier.getModifierPrice(modifierGroupId, productSizeId, priceListId);
            return (price != null) ? price : BigDecimal.ZERO;
        } catch (Exception ex) {
            sendException(ex);
        }
        return BigDecimal.ZERO;
    }

    /**
     * Changes the document service type and every line's type and taxes, setting delivery state 2
     * for delivery types. If a price list is tied to the new type, the document switches to it,
     * which saves; otherwise totals are recalculated and saved. Setting the current type does
     * nothing.
     */
    public void setServiceType(int serviceType) {
        if (document.getHeader().serviceTypeId != serviceType) {
            document.getHeader().serviceTypeId = serviceType;
            if (serviceTypeManager.isDelivery(serviceType))
                document.getHeader().deliveryStateId = 2;
            document.getHeader().setModified(true);

            //Apply new service taxes
            for (DocumentLine line : document.getLines()) {
                line.serviceTypeId = serviceType;
                line.setModified(true);
                updateTaxes(line, serviceType);
            }

            int newPriceListId = priceListGetter.getPriceListByServiceType(serviceType);
            if (newPriceListId != 0) {
                changePriceList(newPriceListId);
            } else {
                totalsCalculator.calculateDocument(getDocument());
                save();
            }
            document.setModified(true);
            document.getHeader().setModified(true);

            save();
        }
    }

    /**
     * Moves the selected lines to a new service type and re-taxes them. The header follows for
     * delivery types, or when all lines now share the type. Otherwise it returns to the sale's
     * starting type, or to the setServiceTypeId() choice when that was 0. A price list for the
     * type is then applied to the selected lines only.
     */
    public void setServiceTypeToSelectedLines(int newServiceTypeId) {
        //apply new service
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            line.serviceTypeId = newServiceTypeId;
            line.setModified(true);

            updateTaxes(line, newServiceTypeId);
        }

        if (serviceTypeManager.isDelivery(newServiceTypeId)) {
            document.getHeader().serviceTypeId = newServiceTypeId;
            document.getHeader().deliveryStateId = 2;
        } else if(serviceTypeManager.areAllLinesOfOneServiceType(newServiceTypeId, document)){
            document.getHeader().serviceTypeId = newServiceTypeId;

        }else {
            if(startServiceType != 0)
                document.getHeader().serviceTypeId = startServiceType;
            else
                document.getHeader().serviceTypeId = setServiceTypeId();
        }

        document.getHeader().setModified(true);

        int newPriceListId = priceListGetter.getPriceListByServiceType(newServiceTypeId);
        if (newPriceListId != 0) {
            changePriceListOfSelectedLines(newPriceListId);
        } else {
            totalsCalculator.calculateDocument(getDocument());
            save();
        }
    }

    /**
     * A packet for the line and its direct modifiers only; nested modifiers are not included.
     */
    private ModifierPacket getSimplePacketFromDocumentLine(DocumentLine docLine) {
        ModifierPacket packet = new ModifierPacket();
        packet.productId = docLine.productId;
        packet.productSizeId = docLine.productSizeId;
        packet.units = docLine.getUnits();

        for (DocumentLine modifier : docLine.getModifiers()) {
            ModifierPacket modPacket = new ModifierPacket();
            modPacket.productId = modifier.productId;
            modPacket.productSizeId = modifier.productSizeId;
            modPacket.units = modifier.getUnits();
            packet.getModifiers().add(modPacket);
        }

        return packet;
    }

    /**
     * Zeroes the percentage on both the header and its service charge object, keeping the object.
     */
    public void removeServiceCharge() {
        getDocument().getHeader().setServiceChargePercentage(BigDecimal.ZERO);
        if (getDocument().getHeader().serviceCharge != null)
            getDocument().getHeader().serviceCharge.percentage = 0d;
        totalsCalculator.calculateDocument(getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Changes the cover count. When a service charge exists and the percentage for the new count
     * differs, the percentage and totals are updated. This method does not save.
     */
    public void setCoverNumber(int coverNumber) {
        document.getHeader().coverCount = coverNumber;
        document.setModified(true);
        document.getHeader().setModified(true);

        ServiceCharge serviceCharge = document.getHeader().serviceCharge;
        if (serviceCharge != null) {

            double newPercentage = serviceCharge.getPercentageApplicable(coverNumber);
            if (newPercentage != serviceCharge.percentage) {
                serviceCharge.percentage = newPercentage;
                document.getHeader().setServiceChargePercentage(new BigDecimal(newPercentage));
                totalsCalculator.calculateDocument(getDocument());
                document.setModified(true);

                sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
            }
        }
    }

    /**
     * Retail licences always store a zero minimum. Not saved here.
     */
    public void setNewMinAmount(BigDecimal minAmount) {
        document.getHeader().minAmount = configuration.isRetailLicense()? BigDecimal.ZERO : minAmount;
        document.setModified(true);
        document.getHeader().setModified(true);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void setNewMaxAmount(BigDecimal maxAmount) {
        document.getHeader().maxAmount = maxAmount;
        document.setModified(true);
        document.getHeader().setModified(true);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Strips taxes from the given lines and recalculates them and the totals, without saving.
     */
    public void removeTaxesFromLines(List<DocumentLine> selectedLines) {
        for (DocumentLine line : selectedLines) {
            line.getTaxes().removeTaxes();
            lineCalculator.calculateLine(document, line);
            line.setModified(true);
        }
        totalsCalculator.calculateDocument(document);
        document.setModified(true);
    }

    public void calculateLine(DocumentLine doc) {
        lineCalculator.calculateLine(document, doc);
    }

    public void calculateDocument() {
        totalsCalculator.calculateDocument(document);
    }

    /**
     * Builds a line and its modifier tree from a packet, assigns numbering, seller, service type
     * and taxes, adds the line to the document and calculates it. When saveDocument is true it
     * also saves and sends line and total events. Returns null, with nothing added, when the
     * packet cannot be read.
     */
    public DocumentLine addNewLineWithModifiers(ModifierPacket packet, int kitchenOrder, boolean saveDocument) {
        DocumentLine lineWithModifiers = getDocumentLineFromModifierPacket(packet);

        if (lineWithModifiers != null) {

            serviceTypeManager.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(),
                                                  document.getHeader().serviceTypeId, lineWithModifiers);

            lineWithModifiers.isNewLine = true;
            lineWithModifiers.setDocumentId(document.getHeader().getDocumentId());
            lineWithModifiers.setInvoiceId(document.getHeader().getDocumentId());
            // The line number is one above the highest in the document.
            lineWithModifiers.lineNumber = document.getLines().getMaxLineNumber() + 1;
            lineWithModifiers.warehouseId = document.getHeader().wareHouseId;
            lineWithModifiers.priceListId = document.getHeader().priceListId;
            lineWithModifiers.isProductByWeight = packet.isProductByWeight;

            if (packet.isDiscountByAmount) {
                lineWithModifiers.isDiscountByAmount = true;
                lineWithModifiers.setDiscountAmount(packet.discountAmount);
                lineWithModifiers.setDiscountAmountWithTaxes(packet.discountAmountWithTaxes);
            }

            // assign any seller
            if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader() != null && document.getHeader().cashierId > 0) {
                //assigns cashier
                lineWithModifiers.sellerId = document.getHeader().cashierId;
                try {
                    lineWithModifiers.sellerName = daoSeller.getSellerName(lineWithModifiers.sellerId);
                }catch (ConnectionException ex){
                }
            } else {
                //assigns logged user as seller
                lineWithModifiers.sellerId = user.getSellerId();
                lineWithModifiers.sellerName = user.getSellerName();
            }

            //assign service type from document
            lineWithModifiers.serviceTypeId = document.getHeader().serviceTypeId;

            // Non-menu lines load their bonus flag and keep the packet's kitchen order unless it
            // is 0; menu lines always get kitchen order 0.
            if (!lineWithModifiers.isMenu) {
                try {
                    lineWithModifiers.setBonus(daoBonus.isBonus(lineWithModifiers.productId));
                } catch (Exception e) {
                }

                if (lineWithModifiers.kitchenOrder == 0)
                    lineWithModifiers.kitchenOrder = kitchenOrder;

            } else {
                lineWithModifiers.kitchenOrder = 0;
            }

            // Menus with components get menu taxes. In Hungary, lines with modifiers get per-line
            // taxes later. All other lines take product taxes for the service type. The parent's
            // taxes are set before addChildrenModifiers because each child copies them.
            boolean separateModifierTaxes = false;
            if (packet.isMenu && !packet.getModifiers().isEmpty()){   // Serveix per asignar els preus de l'IVA als menú.
                lineWithModifiers.setTaxes(getMenuTaxes(lineWithModifiers.getDocumentId(), lineWithModifiers.lineNumber, lineWithModifiers.serviceTypeId, packet));

            }else if (!packet.getModifiers().isEmpty() && configuration.isHungary())
                separateModifierTaxes = true;
            else
                lineWithModifiers.setTaxes(getTaxes(lineWithModifiers.getDocumentId(), lineWithModifiers.lineNumber, packet.productId, lineWithModifiers.serviceTypeId));

            lineWithModifiers.setNew(true);
            document.getLines().add(lineWithModifiers);


            // Children copy the parent's current taxes here, so in the Hungarian case they start
            // with none and get their own from setDocLineTaxesSeparately.
            addChildrenModifiers(lineWithModifiers, packet);

            // This runs after the children were built, and the children had already copied the
            // parent's taxes.
            if (document.getHeader().billWithoutTaxes)
                lineWithModifiers.clearTaxes();

            if (separateModifierTaxes)
                setDocLineTaxesSeparately(lineWithModifiers);
            else if (configuration.mustBreakDownMenuTaxes() && packet.isMenu)
                for (DocumentLine mod : lineWithModifiers.getModifiers())
                    setDocLineTaxesSeparately(mod);

            // Charge and discount entries are generated before linked taxes are applied and the
            // line is calculated.
            chargeDiscountEditor.generateChargeDiscountsOfLine(lineWithModifiers, document);

            // Apply linked taxes (taxes combined)
            Customer customer = document.getHeader().getCustomer();
            if (customer != null) {
                if (customer.applyLinkedTax) {
                    if (separateModifierTaxes) {
                        applyLinkedTaxesRecursively(lineWithModifiers);
                    } else {
                        applyLinkedTaxes(lineWithModifiers);
                    }
                }
            }

            // In France, a tax-excluded document priced from a tax-included list has its line
            // price split into net amounts.
            if (configuration.isFrance() && !document.getHeader().isTaxIncluded && getCurrentPriceList().isTaxIncluded)
                recalculateMenuLinePrice(lineWithModifiers, lineWithModifiers.serviceTypeId);



            lineCalculator.calculateLine(document, lineWithModifiers, separateModifierTaxes);

            if(packet.isMenu && !packet.getModifiers().isEmpty()) {// Serveix per prorratejar els impostos i calcular-los.
                assignTaxIdToMenuComponents(lineWithModifiers, lineWithModifiers.serviceTypeId);
                calculateProRatedPrices(lineWithModifiers);
            }

            totalsCalculator.calculateDocument(document);

            lineWithModifiers.setNew(true);

            if (saveDocument) {
                save();
                sendLineChanged(DocumentChangeType.LINE_ADDED, lineWithModifiers);
                sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
            }

        }

        return lineWithModifiers;
    }

    /**
     * Public shortcut that assigns menu component tax ids and then pro-rates.
     */
    public void assignAndCalculateTaxes(DocumentLine docLine){
        assignTaxIdToMenuComponents(docLine, docLine.serviceTypeId);
        calculateProRatedPrices(docLine);
    }

    /**
     * Gives the line its own product taxes, with defaults and the exemption, then gives each
     * modifier its own taxes or, failing that, a copy of its parent's.
     */
    private void setDocLineTaxesSeparately(DocumentLine docLine) {
        DocumentLineTaxes tax = getTaxes(docLine.getDocumentId(), docLine.lineNumber, docLine.productId, docLine.serviceTypeId, true, true);
        if (tax != null)
            docLine.setTaxes(tax);

        if (!docLine.getModifiers().isEmpty())
            setTaxesOfModifiers(docLine);
    }

    /**
     * Recurses through every level. A modifier with no taxes of its own, whose parent has none
     * either, keeps what it had.
     */
    private void setTaxesOfModifiers(DocumentLine line) {
        for (DocumentLine mod : line.getModifiers()) {
            DocumentLineTaxes tax = getTaxes(mod.getDocumentId(), mod.lineNumber, mod.productId, mod.serviceTypeId, false, true);

            // Si esta definit assignem els impostos propis del modificador
            if(tax != null)
                mod.setTaxes(tax);

                // En cas contrari el seu pare
            else if (line.getTaxes() != null && !line.getTaxes().isEmpty()) {
                DocumentLineTaxes newTaxes = new DocumentLineTaxes();
                for (DocumentLineTax lt : line.getTaxes()) {
                    DocumentLineTax docTax = new DocumentLineTax(lt);
                    docTax.lineNumber = mod.lineNumber;
                    newTaxes.add(docTax);
                }
                mod.setTaxes(newTaxes);
            }

            setTaxesOfModifiers(mod);
        }
    }

    /**
     * Replaces taxes only where the product defines its own; a line or modifier without them keeps
     * its current taxes. Only direct modifiers are visited.
     */
    private void replaceDocLineTaxesSeparately(DocumentLine docLine) {
        DocumentLineTaxes tax = getTaxes(docLine.getDocumentId(), docLine.lineNumber, docLine.productId, docLine.serviceTypeId, false, true);
        if (tax != null)
            docLine.replaceTaxes(tax);

        for (DocumentLine mod : docLine.getModifiers()) {
            tax = getTaxes(mod.getDocumentId(), mod.lineNumber, mod.productId, mod.serviceTypeId, false, true);

            if(tax == null)
                continue;

            mod.replaceTaxes(tax);
        }
    }

    /**
     * Creates an unsaved line from a packet, reusing its line id and numeric id when given and
     * drawing new ones otherwise. Barcode, reference, colour and time billing come from the
     * product. A discount of 0 or less is not copied. Any failure is reported and returns null.
     */
    private DocumentLine getDocumentLineFromModifierPacket(ModifierPacket packet) {
        DocumentLine docLine = new DocumentLine();
        try {
            docLine.lineId = packet.lineId == null ? UUID.randomUUID() : packet.lineId;
            docLine.numericId = packet.numericLineId <= 0 ? configuration.getNextNumericId() : packet.numericLineId;
            docLine.productId = packet.productId;
            docLine.productSizeId = packet.productSizeId;
            docLine.consumableCategoryId = packet.consumableCategoryId;
            docLine.setProductName(packet.name);
            docLine.setSizeName(packet.sizeName);
            docLine.setPrice(packet.price);
            docLine.setDefaultPrice(packet.price);
            docLine.setUnits(packet.units);
            docLine.modifierGroupId = packet.modifierGroupId;
            docLine.modifierLevel = packet.level;
            docLine.portionId = packet.portionId;
            docLine.isMenu = packet.isMenu;
            docLine.kitchenOrder = packet.kitchenOrder;
            docLine.orderLineNumber = packet.orderLineNumber;
            docLine.measuringUnitId = packet.measuringUnitId;
            docLine.measuringFormatId = packet.measuringFormatId;
            docLine.measure = packet.modifierMeasure;

            if(packet.discount > 0)
                docLine.discount = packet.discount;

            if(packet.serviceId != null) {
                docLine.serviceId = packet.serviceId;
                docLine.isNewService = packet.isNewService;
            }

            // Get product field values
            docLine.productBarcode = daoProduct.getBarCode(packet.productSizeId);
            docLine.productReference = daoProduct.getProductReference(packet.productId);
            docLine.colorName = daoProduct.getColorName(packet.productSizeId);

            if (packet.isComment)
                docLine.setDescription(packet.name);

            docLine.timeBillingType = getTimeBillingType(packet.productId);
            docLine.creationTime = new Timestamp(DateUtils.getCurrentDateTime().getTime());

        } catch (Exception ex) {
            sendException(ex);
            return null;
        }

        return docLine;
    }

    /**
     * Rebuilds a line's modifiers from a packet. Visible modifiers are deleted and children
     * recreated. Linked taxes are removed first and applied again last, and taxes are replaced
     * unless the document is billed without taxes. The line is calculated before and after menu
     * pro-rating, then saved and announced.
     */
    public void replaceLineWithModifiers(ModifierPacket modifierPacket, DocumentLine line)
    {
        if (modifierPacket != null && line != null)
        {
            boolean replaceTaxesSeparately = false;

            line.setProductName(modifierPacket.name);
            line.setSizeName(modifierPacket.sizeName);
            line.getModifiers().deleteAllVisibleLines();

            addChildrenModifiers(line, modifierPacket);
            Customer customer = getDocument().getHeader().getCustomer();

            if (customer != null && customer.applyLinkedTax)
                removeLinkedTaxes(line);

            if (!document.getHeader().billWithoutTaxes)
            {
                if (modifierPacket.isMenu && !modifierPacket.getModifiers().isEmpty())
                {
                    DocumentLineTaxes taxes = getMenuTaxes(line.getDocumentId(), line.lineNumber,
                            document.getHeader().serviceTypeId, modifierPacket);

                    line.replaceTaxes(taxes);
                }
                else if (!modifierPacket.getModifiers().isEmpty() && configuration.isHungary())
                {
                    //in Hungary the taxes are applied to each modifier separately
                    replaceTaxesSeparately = true;
                }
                else
                {
                    DocumentLineTaxes taxes = getTaxes(line.getDocumentId(), line.lineNumber, modifierPacket.productId,
                            document.getHeader().serviceTypeId);
                    line.replaceTaxes(taxes);
                }
            }

            if (replaceTaxesSeparately)
                replaceDocLineTaxesSeparately(line);


            if (customer != null && customer.applyLinkedTax)
            {
                if (replaceTaxesSeparately)
                    applyLinkedTaxesRecursively(line);
                else
                    applyLinkedTaxes(line);
            }

            lineCalculator.calculateLine(document, line, replaceTaxesSeparately);

            if (modifierPacket.isMenu && line.getModifiersWithProductCount() > 0)
            {
                assignTaxIdToMenuComponents(line, document.getHeader().serviceTypeId);
                calculateProRatedPrices(line);
            }

            lineCalculator.calculateLine(document, line, replaceTaxesSeparately);
            totalsCalculator.calculateDocument(document);

            line.setModified(true);
            save();
            sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        }
    }

    /**
     * Turns each child packet into a modifier line of the parent, recursively. Each child copies
     * the parent's taxes renumbered to its own line, takes the parent's service type and the same
     * seller rule used for lines, and links back through the parent's lineNumber and docLineId.
     * Children that cannot be built are skipped.
     */
    private void addChildrenModifiers(DocumentLine parentLine, ModifierPacket parentModifier)
    {
        if (parentModifier != null && !parentModifier.getModifiers().isEmpty())
        {
            DocumentLine modifierLine;

            for (ModifierPacket modifierPacket : parentModifier.getModifiers())
            {
                modifierLine = getDocumentLineFromModifierPacket(modifierPacket);
                if (modifierLine != null)
                {
                    serviceTypeManager.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId, modifierLine);
                    modifierLine.setDocumentId(document.getHeader().getDocumentId());
                    modifierLine.setInvoiceId(document.getHeader().getDocumentId());
                    modifierLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
                    modifierLine.warehouseId = document.getHeader().wareHouseId;
                    modifierLine.priceListId = document.getHeader().priceListId;
                    modifierLine.serviceTypeId = parentLine.serviceTypeId;

                    if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader() != null && document.getHeader().cashierId > 0)
                    {
                        modifierLine.sellerId = document.getHeader().cashierId;

                        try {
                            modifierLine.sellerName = daoSeller.getSellerName(modifierLine.sellerId);
                        } catch (ConnectionException e) {}
                    }
                    else
                    {
                        modifierLine.sellerId = user.getSellerId();
                        modifierLine.sellerName = user.getSellerName();
                    }

                    modifierLine.duration = modifierPacket.duration;

                    for (DocumentLineTax tax : parentLine.getTaxes())
                    {
                        DocumentLineTax newTax = new DocumentLineTax(tax);
                        newTax.lineNumber = modifierLine.lineNumber;
                        modifierLine.getTaxes().add(newTax);
                    }

                    modifierLine.modifierParentLineNumber = parentLine.lineNumber;
                    modifierLine.modifierParentDocLineId = parentLine.docLineId;

                    // modifier types: 1 modifier, 2 menu component, 3 kit component, 4 comment
                    if (parentLine.modifierLevel == 0)
                    {
                        if (parentLine.isMenu)
                        {
                            if (modifierPacket.isComment)
                                modifierLine.modifierType = 4;
                            else
                                modifierLine.modifierType = 2;
                        }
                        else if (parentLine.isKit)
                        {
                            modifierLine.modifierType = 3;
                        }
                        else if (modifierPacket.isComment)
                            modifierLine.modifierType = 4;
                        else
                            modifierLine.modifierType = 1;
                    }
                    else
                    {
                        // Below the top level, only plain modifiers and comments exist.
                        if (modifierPacket.isComment)
                            modifierLine.modifierType = 4;
                        else
                            modifierLine.modifierType = 1;
                    }

                    try {
                        Product product = daoProduct.getProduct(modifierPacket.productId, MsgCloud.getLanguageId());

                        // Products sold by dosage carry the packet's unit and measure, plus a
                        // reference price computed from the reference size; lookup failures are
                        // ignored.
                        if (product.isSoldByDosage)
                        {
                            modifierLine.measuringUnitId = modifierPacket.measuringUnitId;
                            modifierLine.measure = modifierPacket.modifierMeasure;

                            ProductSize componentProductSize = daoProduct.getProductSize(modifierPacket.productId, modifierPacket.productSizeId);
                            ProductSize productSize = daoProduct.getReferenceProductSize(modifierPacket.productId);
                            if (productSize != null)
                                modifierLine.referencePrice = product.getReferencePrice(componentProductSize, productSize, modifierPacket.price);
                        }
                    } catch (Exception exp) {}

                    modifierLine.setNew(true);

                    parentLine.getModifiers().add(modifierLine);

                    addChildrenModifiers(modifierLine, modifierPacket);
                }
            }
        }
    }

    /**
     * Product taxes for service type 1, or the sale defaults when it has none; returns null after
     * reporting a failure.
     */
    private DocumentLineTaxes getSaleTaxes(int productId)
    {
        try
        {
            DocumentLineTaxes taxes = new DocumentLineTaxes();

            List<Tax> productTaxes = daoTax.getProductTaxes(productId, 1);
            if (productTaxes == null || productTaxes.isEmpty())
                productTaxes = configuration.getDefaultSaleTaxes();

            if (productTaxes != null)
                taxes.addTaxes(productTaxes);

            return taxes;
        }
        catch(Exception e)
        {
            sendException(e);
            return null;
        }
    }

    /**
     * Product taxes for a service type. Parents 2, 3, 4, 6 and 7 use the type-3 product taxes,
     * then the take-away defaults, then the sale defaults. Other parents use the type-1 product
     * taxes or the sale defaults. Returns null after reporting a failure.
     */
    private List<Tax> getProductTaxes(int productId, int serviceTypeId)
    {
        try
        {
            List<Tax> productTaxes;

            int parentServiceTypeId = serviceTypeManager.getParentId(serviceTypeId);
            // these service types use the take away taxes
            if (parentServiceTypeId == 2 ||
                    parentServiceTypeId == 3 ||
                    parentServiceTypeId == 4 ||
                    parentServiceTypeId == 6 ||
                    parentServiceTypeId == 7)
            {
                productTaxes = daoTax.getProductTaxes(productId, 3);
                if (productTaxes == null || productTaxes.isEmpty())
                    productTaxes = configuration.getDefaultTakeAwayTaxes();

                if (productTaxes == null || productTaxes.isEmpty())
                    productTaxes = configuration.getDefaultSaleTaxes();
            }
            else
            {
                productTaxes = daoTax.getProductTaxes(productId, 1);
                if (productTaxes == null || productTaxes.isEmpty())
                    productTaxes = configuration.getDefaultSaleTaxes();
            }

            return productTaxes;
        }
        catch(Exception e)
        {
            sendException(e);
            return null;
        }
    }

    /**
     * True when every product's tax list has the same tax ids, in the same order, as the first
     * entry; an empty or single-entry map also counts as the same. Lists [T1, T2] and [T2, T1]
     * differ.
     */
    private boolean areSameTaxes(HashMap<Integer, List<Tax>> taxesByProduct)
    {
        List<Tax> compareTaxes = new ArrayList<>();
        boolean result = true;
        boolean first = true;
        for (Map.Entry<Integer, List<Tax>> entry : taxesByProduct.entrySet())
        {
            if (first)
            {
                compareTaxes = entry.getValue();
                first = false;
            }
            else
            {
                List<Tax> taxes = entry.getValue();

                if (taxes.size() != compareTaxes.size())
                {
                    result = false;
                    break;
                }
                else
                {
                    for (int i = 0; i < taxes.size(); i++)
                    {
                        if(taxes.get(i).taxId != compareTaxes.get(i).taxId)
                        {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Taxes for a menu line. Without break-down, the menu product's own taxes are used. With
     * break-down, each non-comment component's taxes are collected. If they all match, the first
     * component's taxes apply; otherwise each tax gets a weight equal to the share of component
     * prices it covers. The header exemption then lowers the percentages. Returns null after
     * reporting a failure.
     */
    public DocumentLineTaxes getMenuTaxes(UUID documentId, int lineNumber, int serviceTypeId, ModifierPacket modifierPacket)
    {
        if (!configuration.mustBreakDownMenuTaxes())
            return getTaxes(documentId, lineNumber, modifierPacket.productId, serviceTypeId);
        else
        {
            try
            {
                DocumentLineTaxes taxes = new DocumentLineTaxes();
                List<Tax> modifierTaxes;

                HashMap<Integer, List<Tax>> taxesByProduct = new HashMap<>();

                BigDecimal modifierPrice;
                BigDecimal productPrice;
                BigDecimal childPrice;

                //Set taxes of the modifiers
                for (ModifierPacket childModifier : modifierPacket.getModifiers())
                {
                    // Comments and entries without a product are left out of the comparison, and
                    // each product is looked up once.
                    if(!taxesByProduct.containsKey(childModifier.productId) && !childModifier.isComment && childModifier.productId > 0)
                    {
                        modifierTaxes = getProductTaxes(childModifier.productId, serviceTypeId);
                        taxesByProduct.put(childModifier.productId, modifierTaxes);
                    }
                }

                if(areSameTaxes(taxesByProduct))
                {
                    int productId = modifierPacket.getModifiers().get(0).productId;

                    if(taxesByProduct.get(productId) != null)
                        taxes.addTaxes(taxesByProduct.get(productId));
                }
                else
                {
                    HashMap<Integer, BigDecimal> productPriceArray = new HashMap<>();
                    BigDecimal modifiersTotal = BigDecimal.ZERO;

                    //First calculate ingredients price
                    for (ModifierPacket childModifier : modifierPacket.getModifiers())
                    {
                        //The price depends on the quantity selected for each modifier
                        modifierPrice = pricesCalculator.getProductPrice(childModifier.productSizeId, priceListId).multiply(new BigDecimal(childModifier.units).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);

                        // Each component's price is its list price times its units, both at 4
                        // decimals, plus its own sub-components. The same product seen twice
                        // accumulates.
                        if(productPriceArray.containsKey(childModifier.productId))
                            productPrice = productPriceArray.get(childModifier.productId).add(modifierPrice);
                        else
                            productPrice = modifierPrice;

                        if(!childModifier.getModifiers().isEmpty())
                        {
                            for (ModifierPacket grandChildModifier : childModifier.getModifiers())
                            {
                                childPrice = pricesCalculator.getProductPrice(grandChildModifier.productSizeId, priceListId).multiply(new BigDecimal(grandChildModifier.units).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);

                                modifierPrice = modifierPrice.add(childPrice);
                                productPrice = productPrice.add(childPrice);
                            }
                        }

                        productPriceArray.put(childModifier.productId, productPrice);
                        modifiersTotal = modifiersTotal.add(modifierPrice);
                    }

                    // If every component is free, the menu price is split equally: a 12.00 menu
                    // with 3 non-comment components gives 4.00 per product.
                    if (modifiersTotal.compareTo(BigDecimal.ZERO) == 0)
                    {
                        modifiersTotal = modifierPacket.price;
                        for (int key : productPriceArray.keySet())
                        {
                            productPriceArray.put(key, modifierPacket.price.divide(BigDecimal.valueOf(modifierPacket.countModifiersWithoutComments()), 8, RoundingMode.HALF_UP));
                        }
                    }

                    HashMap<Integer, BigDecimal> taxesPrice = new HashMap<>();
                    List<Tax> productTaxes;

                    for (Map.Entry<Integer, List<Tax>> entry : taxesByProduct.entrySet())
                    {
                        int productId = entry.getKey();
                        productTaxes = entry.getValue();

                        //Get the price associated to this product
                        if(productPriceArray.containsKey(productId))
                            productPrice = productPriceArray.get(productId);
                        else
                            productPrice = BigDecimal.ZERO;

                        for (Tax tax : productTaxes)
                        {
                            if(taxesPrice.containsKey(tax.taxId))
                            {
                                BigDecimal totalTax = taxesPrice.get(tax.taxId);

                                taxesPrice.put(tax.taxId, totalTax.add(productPrice));
                            }
                            else
                                taxesPrice.put(tax.taxId, productPrice);
                        }
                    }

                    HashMap<Integer, BigDecimal> taxesPercentage = new HashMap<>();

                    BigDecimal percentage;

                    for (Map.Entry<Integer, BigDecimal> entry : taxesPrice.entrySet())
                    {
                        // Example: component A at 6.00 with tax T1 and B at 4.00 with T2 total
                        // 10.00, so T1 weighs 60.0000 and T2 40.0000. A tax shared by both
                        // products sums their prices.
                        percentage = entry.getValue().multiply(HUNDRED).divide(modifiersTotal, 4, RoundingMode.HALF_UP);
                        taxesPercentage.put(entry.getKey(), percentage);
                    }

                    // Distinct taxes in first-seen order, numbered from position 1.
                    List<Tax> auxArray = new ArrayList<>();
                    for (Map.Entry<Integer, List<Tax>> entry : taxesByProduct.entrySet())
                    {
                        for (Tax tax : entry.getValue())
                        {
                            boolean taxExists = false;
                            for (Tax auxTax : auxArray)
                            {
                                if(tax.taxId == auxTax.taxId)
                                {
                                    taxExists = true;
                                    break;
                                }
                            }
                            if(!taxExists)
                                auxArray.add(tax);
                        }
                    }

                    int taxPosition = 1;
                    for (Tax tax : auxArray)
                    {
                        taxes.addTax(tax, taxPosition, taxesPercentage.get(tax.taxId));
                        taxPosition++;
                    }
                }

                // The exemption lowers each percentage by its share, as in getTaxes.
                if (document.getHeader().hasTaxExemption())
                {
                    double taxExemption = document.getHeader().taxExemption.doubleValue();

                    for (DocumentLineTax tax : taxes)
                    {
                        tax.percentage -= (tax.percentage * taxExemption)/100;
                        tax.setModified(true);
                    }
                }

                taxes.setDocumentAndLineNumber(documentId, lineNumber);
                return taxes;
            }
            catch (Exception e)
            {
                sendException(e);
                return null;
            }
        }
    }

    /**
     * In Portugal and Angola, only selected lines whose product allows discounts take the
     * percentage and are recalculated and pro-rated. Charge and discount entries are regenerated
     * for every selected line. Elsewhere the base implementation handles it.
     */
    @Override
    public void setDiscountToSelectedLines (double discount)
    {
        if (configuration.isPortugal() || configuration.isAngola())
        {
            for (DocumentLine line : document.getLines().getSelectedLines())
            {
                if (daoProduct.allowDiscounts(line.productId))
                {
                    line.discount = discount;
                    line.setModified(true);
                    lineCalculator.calculateLine(document, line);
                    calculateProRatedPrices(line);
                    sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
                }

                chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
            }
        }
        else
        {
            super.setDiscountToSelectedLines(discount);
            return;
        }

        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    /**
     * Uses the editor's price list field, so that field must be current.
     */
    public void calculateProRatedPrices(DocumentLine menuLine)
    {
        proRatedPricesCalculator.calculateProRatedPrices(document, menuLine, priceListId);
    }

    /**
     * Stores the first product tax of each menu component, looked up for the service type passed
     * as documentPOsTypeId.
     */
    private void assignTaxIdToMenuComponents(DocumentLine menuLine, int documentPOsTypeId)
    {
        List<Tax> productTaxes;

        for (DocumentLine modifierLine : menuLine.getModifiers())
        {
            productTaxes = getProductTaxes(modifierLine.productId, documentPOsTypeId);

            if (productTaxes != null && !productTaxes.isEmpty())
            {
                modifierLine.menuComponentTaxId = productTaxes.get(0).taxId;
                modifierLine.menuComponentTaxPercentage = productTaxes.get(0).percentage;
                modifierLine.setModified(true);
            }
        }
    }

    /**
     * Applies defaults and the customer exemption.
     */
    public DocumentLineTaxes getTaxes(UUID documentId, int lineNumber, int productId, int serviceTypeId)
    {
        return getTaxes(documentId, lineNumber, productId, serviceTypeId, true, true);
    }

    /**
     * Looks up product taxes for type 3 when the service type's parent is 2, 3, 4, 6 or 7, and for
     * type 1 otherwise, numbered for the given document and line. When the product has none, null
     * is returned if applyDefault is false. Otherwise the take-away defaults are used for
     * take-away service types and the sale defaults for the rest. With applyCustomerExemption and
     * a header exemption, 10% with an exemption of 20 becomes 8%.
     */
    public DocumentLineTaxes getTaxes(UUID documentId, int lineNumber, int productId, int serviceTypeId, boolean applyDefault, boolean applyCustomerExemption)
    {
        try
        {
            DocumentLineTaxes taxes = new DocumentLineTaxes();
            List<Tax> productTaxes;

            int parentServiceTypeId = serviceTypeManager.getParentId(serviceTypeId);
            // these service types use the take away taxes
            if (parentServiceTypeId == 2 ||
                    parentServiceTypeId == 3 ||
                    parentServiceTypeId == 4 ||
                    parentServiceTypeId == 6 ||
                    parentServiceTypeId == 7)
            {
                productTaxes = daoTax.getProductTaxes(productId, 3);
            }
            else
                productTaxes = daoTax.getProductTaxes(productId, 1);

            if (productTaxes == null || productTaxes.isEmpty())
            {
                if (!applyDefault)
                    return  null;

                if (serviceTypeManager.isTakeAway(serviceTypeId))
                    productTaxes = configuration.getDefaultTakeAwayTaxes();
                else
                    productTaxes = configuration.getDefaultSaleTaxes();
            }
            taxes.addTaxes(productTaxes);

            if (document.getHeader().hasTaxExemption() && applyCustomerExemption)
            {
                double taxExemption = document.getHeader().taxExemption.doubleValue();

                for (DocumentLineTax tax : taxes)
                {
                    tax.percentage -= (tax.percentage * taxExemption)/100;
                    tax.setModified(true);
                }
            }

            taxes.setDocumentAndLineNumber(documentId, lineNumber);
            return taxes;
        }
        catch (Exception e)
        {
            sendException(e);
            return null;
        }
    }

    /**
     * Re-taxes a line for a service type and recalculates it, but only when the document is not
     * billed without taxes and has no customer taxes. Menus with components get menu taxes and
     * other lines get product taxes. Entries without a tax id are dropped, and modifiers are
     * re-taxed recursively. Linked taxes are applied again for customers that use them.
     */
    private void updateTaxes(DocumentLine line, int documentPosTypeId)
    {
        try
        {
            if (!document.getHeader().billWithoutTaxes && !document.getHeader().hasCustomerTaxes())
            {
                if (line.isMenu && !line.getModifiers().isEmpty())
                {
                    DocumentLineTaxes modifierLineTaxes = getMenuTaxes(document.getHeader().getDocumentId(), line.lineNumber, documentPosTypeId, getSimplePacketFromDocumentLine(line));

                    if (modifierLineTaxes != null)
                    {
                        DocumentLineTax tax;
                        //remove empty tax lines
                        for (int i = modifierLineTaxes.size()-1; i >= 0; i--)
                        {
                            tax = modifierLineTaxes.get(i);
                            if (tax == null || tax.taxId == 0)
                                modifierLineTaxes.remove(i);
                        }

                        //remove taxes on same position
                        HashSet<Integer> storedPositions = new HashSet<Integer>();
                        for (int i = modifierLineTaxes.size()-1; i >= 0; i--)
                        {
                            // HashSet.add fails for a position already seen from the end, so among
                            // entries sharing a position (taxLineNumber here) the last one is
                            // kept: positions 1, 1, 2 keep the second 1 and the 2.
                            if (!storedPositions.add(modifierLineTaxes.get(i).taxLineNumber))
                                modifierLineTaxes.remove(i);
                        }

                        //assign taxes to line
                        line.getTaxes().removeTaxes();
                        line.getTaxes().addAll(modifierLineTaxes);
                    }
                }
                else
                {
                    List<Tax> lineTaxes = getTaxesProductServiceType(documentPosTypeId, line);

                    if (lineTaxes != null)
                    {
                        //remove null values
                        for (int i = lineTaxes.size()-1; i >= 0; i--)
                        {
                            Tax tax = lineTaxes.get(i);

                            if (tax == null || tax.taxId == 0)
                                lineTaxes.remove(i);
                        }

                        //remove taxes on same position
                        HashSet<Integer> storedPositions = new HashSet<Integer>();
                        for (int i = lineTaxes.size() - 1; i >= 0; i--)
                        {
                            if (!storedPositions.add(lineTaxes.get(i).position))
                                lineTaxes.remove(i);
                        }

                        line.getTaxes().removeTaxes();
                        for (Tax tax : lineTaxes)
                            line.getTaxes().addTax(tax);
                    }
                }

                if (!line.getModifiers().isEmpty())
                    setTaxesModifiers(documentPosTypeId, line.getModifiers());

                line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                Customer customer = document.getHeader().getCustomer();
                if (customer != null && customer.applyLinkedTax)
                    applyLinkedTaxes(line);

                lineCalculator.calculateLine(document, line);
            }
        }
        catch (Exception e)
        {
            sendException(e);
        }
    }

    /**
     * Applies linked taxes to the line and to its direct modifiers.
     */
    public void applyLinkedTaxesRecursively(DocumentLine modifierParent)
    {
        applyLinkedTaxes(modifierParent);

        for (DocumentLine modifier : modifierParent.getModifiers())
            applyLinkedTaxes(modifier);
    }

    /**
     * For each of the line's taxes that has a linked tax, adds that linked tax numbered one past
     * the current tax count. The taxes are then renumbered for the line and the line is
     * recalculated.
     */
    public void applyLinkedTaxes(DocumentLine modifier)
    {
        try
        {
            Tax tax;
            Tax linkedTax;
            List<Tax> modifierLinkedTaxes = new ArrayList<Tax>();

            for (DocumentLineTax modifierTax : modifier.getTaxes())
            {
                tax = daoTax.getTaxById(modifierTax.taxId);

                if (tax.linkedTaxId > 0)
                {
                    linkedTax = daoTax.getTaxById(tax.linkedTaxId);
                    linkedTax.position = (modifier.getTaxes().getTaxesCount() + 1);
                    modifierLinkedTaxes.add(linkedTax);
                }
            }

            if (!modifierLinkedTaxes.isEmpty())
            {
                modifier.getTaxes().addTaxes(modifierLinkedTaxes);
                modifier.getTaxes().setDocumentAndLineNumber(modifier.getDocumentId(), modifier.lineNumber);
                calculateLine(modifier);
            }
        }

        catch (Exception e)
        {
            sendException(e);
        }
    }

    /**
     * Only for lines with more than one tax: removes every tax that another of the line's taxes
     * links to, records it in the deleted list, and recalculates the line.
     */
    public void removeLinkedTaxes (DocumentLine modifier)
    {
        try
        {
            Tax tax;

            if (modifier.getTaxes().size() > 1)
            {
                List<Integer> linkedTaxesIds = new ArrayList<Integer>();

                for (DocumentLineTax modifierTax : modifier.getTaxes())
                {
                    tax = daoTax.getTaxById(modifierTax.taxId);

                    if (tax.linkedTaxId > 0)
                        linkedTaxesIds.add(tax.linkedTaxId);
                }

                List<DocumentLineTax> taxesToRemove = new ArrayList<DocumentLineTax>();

                for (DocumentLineTax linkedTax : modifier.getTaxes())
                    if (linkedTaxesIds.contains(linkedTax.taxId))
                        taxesToRemove.add(linkedTax);

                modifier.getTaxes().getDeletedLines().addAll(taxesToRemove);
                modifier.getTaxes().removeAll(taxesToRemove);

                calculateLine(modifier);
            }
        }
        catch (Exception e)
        {
            sendException(e);
        }
    }

    /**
     * Rebuilds a packet tree from a line and all its nested modifiers, for the fields
     * createModifierPacket copies.
     */
    public ModifierPacket getModifierPacketFromLine(DocumentLine documentLine) {
        ModifierPacket modifierPacket = createModifierPacket(documentLine);
        addModifiersToPacket(modifierPacket, documentLine);
        return modifierPacket;
    }

    private void addModifiersToPacket(ModifierPacket parentModifierPacket, DocumentLine parentDocumentLine) {
        if (parentDocumentLine.hasModifiers()) {
            for (DocumentLine subModifierLine : parentDocumentLine.getModifiers()) {
                ModifierPacket modifierPacket = createModifierPacket(subModifierLine);
                parentModifierPacket.getModifiers().add(modifierPacket);
                addModifiersToPacket(modifierPacket, subModifierLine);
            }
        }
    }

    /**
     * Only the listed fields are copied; discounts and the menu flag, for example, are not.
     */
    public ModifierPacket createModifierPacket(DocumentLine documentLine) {
        ModifierPacket modifierPacket = new ModifierPacket();
        modifierPacket.lineId = documentLine.lineId;
        modifierPacket.numericLineId = documentLine.numericId;
        modifierPacket.productId = documentLine.productId;
        modifierPacket.productSizeId = documentLine.productSizeId;
        modifierPacket.name = documentLine.getProductSizeName();
        modifierPacket.consumableCategoryId = documentLine.consumableCategoryId;

        modifierPacket.price = documentLine.getPrice();
        modifierPacket.units = documentLine.getUnits();
        modifierPacket.modifierGroupId = documentLine.modifierGroupId;
        modifierPacket.portionId = documentLine.portionId;
        modifierPacket.level = documentLine.modifierLevel;
        modifierPacket.kitchenOrder = documentLine.kitchenOrder;
        // modifier type 4 is a comment
        modifierPacket.isComment = documentLine.modifierType == 4;
        modifierPacket.serviceId = documentLine.serviceId;
        modifierPacket.duration = documentLine.duration;
        modifierPacket.modifierMeasure = documentLine.measure;
        modifierPacket.measuringUnitId = documentLine.measuringUnitId;

        modifierPacket.orderLineNumber = documentLine.orderLineNumber;

        return modifierPacket;
    }

    /**
     * Recalculates the totals only; nothing is saved.
     */
    public void recalculate() {
        if(document != null) {
            totalsCalculator.calculateDocument(document);
        }
    }

    /**
     * Returns false when the device clock is earlier than the latest stored date of the serie that
     * totalisation would use.
     */
    public boolean checkDocumentDateBeforeTotalize() {
        DocumentType documentType = getDocumentTypeById(getDocumentTypeToTotalize());
        if(documentType != null) {
            Date currentDate = DateUtils.getCurrentDateTime();
            Date lastDate = getMaxSerieDateTime(documentType.serie);
            if (lastDate != null) {
                if (currentDate.before(lastDate))
                    return false;
            }
        }
        return true;
    }

    public DocumentType getDocumentTypeById(int documentTypeId){
        return documentTypeSelector.getDocumentType(documentTypeId);
    }

    /**
     * Stores the resolution number on the selector's document type.
     */
    public void updateDocumentType(int documentTypeId, ResolutionNumber resolutionNumber){
        documentTypeSelector.setResolutionNumberToDocumentType(documentTypeId, resolutionNumber);
    }

    private Date getMaxSerieDateTime(String serie) {
        try {
            return daoSale.getMaxSerieDateTime(serie);
        }
        catch (Exception ex) {
            return null;
        }
    }

    public void setLastDocumentDateTime(Date lastDate, String serie) {
        try {
            daoSale.setLastDocumentDateTime(lastDate, serie);
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Result of daoDocumentType.getNumbersLeft for the type's serie and maximum, using the larger
     * of the POS warning setting and the type's own notice count. Returns -1 when the type has no
     * maximum, when it uses no resolution numbers outside Honduras, or when the lookup fails.
     */
    public int getDocumentNumbersLeft(int documentTypeId) {
        try {
            DocumentType documentType = getDocumentTypeById(documentTypeId);
            if (documentType.maxNumber == 0)
                return -1;

            if (!documentType.useResolutionNumber && !configuration.isHonduras()) {
                return -1;
            }

            int notificationLimit = Math.max(configuration.getPosTypeConfiguration().numbersLeftBeforeWarning, documentType.notifyBeforeLastNumber);
            return daoDocumentType.getNumbersLeft(documentTypeId, documentType.serie, documentType.maxNumber, notificationLimit);
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Days until the resolution expires; Honduras uses the resolution date, other countries the
     * expiration date. The value is returned only within the warning window, the larger of the POS
     * and type settings. -2 means already past; -1 means no warning, no type, no date or no
     * resolution numbers. With windows of 15 and 5, 10 days left returns 10 and 20 days returns
     * -1. Also caches the type for getSerieName.
     */
    public int getDaysLeftForResolutionNumber(int documentTypeId) {
        DocumentType documentType = getDocumentTypeById(documentTypeId);
        lastDocumentType = documentType;

        if (documentType == null)
            return -1;

        if (!documentType.useResolutionNumber && !configuration.isHonduras())
            return -1;

        Date refDate;
        if (configuration.isHonduras())
            refDate = documentType.resolutionDate;
        else
            refDate = documentType.expirationDate;

        if (refDate == null)
            return -1;

        int daysLeft = (int) DateUtils.getDateDiff(Calendar.getInstance().getTime(), refDate, TimeUnit.DAYS);

        if (daysLeft < 0)
            return -2; //expired days
        else if (daysLeft <= configuration.getPosTypeConfiguration().daysLeftBeforeWarning || daysLeft <= documentType.notifyBeforeDays) {
            return daysLeft;
        }
        else
            return -1;// not yet within the warning period
    }

    /**
     * Returns -1 before any days-left check, or when the last type found was null.
     */
    public int getDocumentTypeSerieId(){
        if (lastDocumentType != null){
            return lastDocumentType.serieId;
        }
        else {
            return -1;
        }
    }

    /**
     * Formatted as name, colon, serie; empty before any days-left check.
     */
    public String getSerieName() {
        if (lastDocumentType != null)
            return lastDocumentType.name + " : " + lastDocumentType.serie;
        else
            return "";
    }

    /**
     * Totalizes the current document with the given DocumentType. Note that the DocumentType might be modified to obtain the real DocumentType used
     * @param documentTypeId the id of the DocumentType to use; when not positive, the default one is used
     * @param closeSaleInTransaction whether the sale is closed right after the totalization
     * @return the result of the operation, to check if it was OK or if there was an error
     */
    public TotalizationResult totalize(int documentTypeId, boolean closeSaleInTransaction){
        // A non-positive id falls back to getDocumentTypeToTotalize; when that gives no type
        // either, result code 2 is returned after reporting.
        int docType = documentTypeId <= 0? getDocumentTypeToTotalize() : documentTypeId;

        if(docType > 0){
            return totalizeWithDocumentType(docType, closeSaleInTransaction);
        }else{
            sendException(new Exception("Exception totalizing. No documentType available"));
            TotalizationResult totalizationResult = new TotalizationResult();
            totalizationResult.result = 2;
            return totalizationResult;
        }
    }

    /**
     * Gets the default DocumentType id to be used for totalizing the given document
     * @return the default DocumentType id to be used for totalizing the given document
     */
    public int getDocumentTypeToTotalize(){

        // Country rules come first. Colombia keeps a type already set, Honduras and Ecuador choose
        // by sign, and Portugal and Angola use the amount limit and the customer. Other countries
        // choose by sign and then by the customer's invoice flag.
        int result;

        boolean isZeroAmount = document.isZeroAmount();
        boolean isPositiveAmount = document.isPositiveAmount();
        boolean hasCustomerId= document.getHeader().customerId != null && document.getHeader().customerId > 0;
        boolean hasCustomer = document.getHeader().getCustomer() != null;
        // A card number counts as valid when there is none or it has a positive card id; a typed
        // alias without a card id does not.
        boolean isValidCardNumber = document.getHeader().getLoyaltyCardNumber().isEmpty() || (document.getHeader().cardId != null && document.getHeader().cardId > 0);

        // When Colombia already has a type chosen, it is kept, except that a zero total becomes 7.
        // The exception does not apply when positive and negative documents are split and this one
        // mixes both. Without a chosen type, Colombia falls through to the general rules.
        if (configuration.isColombia() && document.getHeader().documentTypeId != 0) {
            if (isZeroAmount && (!configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs || !document.hasPositiveAndNegativeLines()))
                document.getHeader().documentTypeId = 7;
            result = document.getHeader().documentTypeId;
        }
        else if(configuration.isHonduras()) {
            if(document.isNegativeAmount())
                result = 4;
            else if(document.isZeroAmount())
                result = 7;
            else
                result = 2;
        }
        else if(configuration.isEcuador()) {
            if(document.isNegativeAmount())
                result = 4;
            else
                result = 2;
        }
        else if(configuration.isPortugal() || configuration.isAngola()){
            // An invoice is needed when a positive ticket limit is set and the absolute net
            // reaches it, or when an attached customer asks for invoices; zero totals count as
            // positive. Example: with a limit of 1000, a net of -1200 needs an invoice and gets
            // type 4.
            BigDecimal maxAmount = configuration.getPosTypeConfiguration().getMaxTiquetAmount();
            BigDecimal docAmount = document.getHeader().getNetAmount().abs();
            boolean needInvoice = maxAmount.compareTo(BigDecimal.ZERO) > 0 && docAmount.compareTo(maxAmount) >= 0;
            if(!needInvoice){
                needInvoice = hasCustomerId && hasCustomer? document.getHeader().getCustomer().invoice : needInvoice;
            }
            if(needInvoice){
                result = !isPositiveAmount && !isZeroAmount ? 4 : 2;
            }
            else {
                result = !isPositiveAmount && !isZeroAmount ? 3 : 1;
            }
        }
        else{

            // General rule: a zero total gives 7, a positive one 1 and a negative one 3. A
            // customer id on a non-zero sale switches to 2 or 4 when the customer wants invoices.
            if(isZeroAmount)
                result = 7;
            else
                result = isPositiveAmount?1:3;

            if(hasCustomerId && !isZeroAmount){

                boolean needInvoice = false;

                if(hasCustomer) {
                    needInvoice = document.getHeader().getCustomer().invoice;

                } else if (isValidCardNumber){ // load the customer and attach it to the document

                    // The customer is loaded and attached only when the card number is empty or
                    // has a card id.
                    Customer customer = getCustomer(document.getHeader().customerId);

                    if (customer != null) {
                        document.getHeader().setCustomer(customer);
                        needInvoice = customer.invoice;
                    }
                }

                if(needInvoice){
                    result = isPositiveAmount?2:4;
                }
            }
        }
        return result;
    }

    /**
     * Returns null on failure.
     */
    public Customer getCustomer(int customerId)
    {
        try
        {
            return daoCustomer.loadCustomer(customerId);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Also returns false when the check fails.
     */
    public boolean isAlreadyTotalized()
    {
        try
        {
            return daoSale.existsClosedDocument(document.getHeader().getDocumentId());
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * The document must exist locally, must not be closed yet, and its type must exist; the
     * country validator then decides, and only result 1 continues. Resolution data is added when
     * required, and a number is drawn only if the sale has none. Discount, service charge and
     * rounding lines are appended, and totals are saved. The header is then stamped, pro-rating
     * and summary lines computed, and the sale saved again and optionally closed. Exceptions are
     * audited and return 2.
     */
    private TotalizationResult totalizeWithDocumentType(int documentTypeId, boolean closeSaleInTransaction){
        try {

            //the document must exist in the local database
            if (!daoSale.existsDocument(document.getHeader().getDocumentId())) {
                sendException(new Exception("Totalize Error. Document Id not found in Local database."));
                return new TotalizationResult(2);
            }

            //we will check if this sale has already been totalized. If so, we will not proceed
            if (daoSale.existsClosedDocument(document.getHeader().getDocumentId())) {
				sendException(new Exception("Totalize Error. Document with same id is already totalized in Local database."));
				return new TotalizationResult(2);
            }

            DocumentType currentDocType = documentTypeSelector.getDocumentType(documentTypeId);
            if(currentDocType == null){
                sendException(new Exception(MsgCloud.getMessage("DocumentTypeNotFound")));
                return new TotalizationResult(2);
            }

            TotalizationResult result;
            if (configuration.isHonduras())
                result = documentTypeSelector.validateDocumentTypeHonduras(document, documentTypeId, configuration);
            else if (configuration.isCostaRica())
                result = documentTypeSelector.validateDocumentTypeCostaRica(document, documentTypeId);
            else if (configuration.isEcuador())
                result = documentTypeSelector.validateDocumentTypeEcuador(document, documentTypeId);
            else
                result = documentTypeSelector.validateDocumentType(document, currentDocType);

            if(result.result == 1){

                //calculate expiration date for Credit payments
                if (configuration.isFrance())
                    calculateExpirationDateIfCredit(documentTypeId);

                // Honduras needs resolution numbering for every non-zero sale even when the type
                // does not ask for it; otherwise the warning minimum is 0.
                int numbersLeftMinimum = (currentDocType.useResolutionNumber || configuration.isHonduras() && !document.isZeroAmount())?configuration.getPosTypeConfiguration().numbersLeftBeforeWarning:0;

                if (currentDocType.useResolutionNumber || configuration.isHonduras() && !document.isZeroAmount()) {
                    String resolutionNumber = currentDocType.resolutionNumber;
                    Date resolutionDate = currentDocType.resolutionDate;
                    // A missing resolution number or date stops totalisation with result 16 before
                    // any number is drawn.
                    if (resolutionNumber == null || resolutionNumber.isEmpty() || resolutionDate == null) {
                        result.result = 16;
                        return result;
                    }

                    //assign resolution number to document
                    document.getHeader().setResolutionNumber(resolutionNumber);
                    document.getHeader().setResolutionDate(resolutionDate);

                    document.getHeader().applyDiscountAfterTaxes = document.getHeader().isTaxIncluded;
                    document.getHeader().customerPayDiscountTaxes = false;
                    document.getHeader().setCalculateOptions(getCalculateOptions());

                    // Called once the resolution number and date are on the header.
                    documentResolutionNumbers.assignResolutionNumbers(document);

                    // The resolution range is stored under data key 7500100, formatted per
                    // country.
                    if (configuration.isColombia())
                        document.addDocumentData(7500100, getResolutionRangeNumbers(currentDocType.minNumber, currentDocType.maxNumber));
                    else if (configuration.isHonduras())
                        document.addDocumentData(7500100, getResolutionRangeNumbersHonduras(currentDocType.minNumber, currentDocType.maxNumber));

                    document.setModified(true);
                    document.getHeader().setModified(true);
                }

                int nextNumber = 0;
                boolean assignNewNumber = false;

                // get a new number only if the document has no serie or number yet
                if (document.getHeader().getSerie() == null || document.getHeader().getSerie().isEmpty() || document.getHeader().number == 0) {
                    nextNumber = documentTypeSelector.getNextNumber(result, numbersLeftMinimum);

                    //result.result may have changed in getNextNumber() method
                    if(result.result != 1)
                        return result;

                    assignNewNumber = true;
                }

                // Line adjustments run before the discount, service charge and rounding lines are
                // appended.
                DocumentLinesAdjuster.INSTANCE.adjust(document);

                //generate total document discounts before generating the summary lines
                generateHeaderDiscountLines();

                //Generate service charge line before saving the document
                generateServiceChargeLine();

                //generate rounding line if there is a total rounding
                if(document.getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0){
                    generateTotalRoundingLine();
                }

                //calculate totals, including taxes
                totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
                // Header discount lines are counted in the discount totals before the first save.
                calculateDiscountTotals();

                // This first save writes the generated lines; the header stamping below is written
                // by the second save.
                save();

                //assign the current pos and the final document type
                document.getHeader().posId = configuration.getPos().posId;
                document.getHeader().originPosId = configuration.getPos().posId;
                // Type and kind come from the validated result, which may differ from the id
                // requested.
                document.getHeader().documentTypeId = result.documentType.documentTypeId;
                document.getHeader().documentKind = result.documentType.kind;

                document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
                document.getHeader().setRealDate(DateUtils.getCurrentDate());
                document.getHeader().setTime(DateUtils.getCurrentTime());
                document.getHeader().posSerialNumber = configuration.getPos().posSerialNumber;
                // A sale that already had a serie and number keeps them.
                if (assignNewNumber) {
                    document.getHeader().setSerie(result.documentType.serie);
                    document.getHeader().number = nextNumber;
                }
                // The cashier becomes the user who totalises, and the print count restarts at 0.
                document.getHeader().cashierId = user.getSellerId();
                document.getHeader().z = getNextCashCountNumber();
                document.getHeader().printCount = 0;

                if (mustGenerateServiceNumber(document))
                    document.getHeader().serviceNumber = generateServiceNumber(document);

                clearDocumentCopy();

                // Every line is pro-rated again with the editor's price list before summary lines
                // are built.
                for(DocumentLine line : document.getLines()){
                    calculateProRatedPrices(line);
                }

                // Colombia and Paraguay use the summary line calculator; other countries use the
                // SAFT calculator followed by two amount checks.
                if (configuration.isColombia() || configuration.isParaguay()) {
                    document.summaryLines = summaryLinesCalculator.calculateSummaryLines(document);
                    saveSummaryLines(document.summaryLines);
                } else {
                    document.summaryLines = SAFTCalculator.calculateSummaryLines(document, daoTax);
                    SAFTCalculator.checkDocumentAmounts(document);
                    checkDocumentAmounts(document);
                    saveSummaryLines(document.summaryLines);
                }

                document.setModified(true);
                save();

                // Closing happens here only when requested.
                if (closeSaleInTransaction) {
                    closeSaleAfterTotalization(document);
                }
            }

            return result;

        }catch(Exception ex){
            globalAuditManager.audit("TOTAL - DOCUMENT NOT TOTALIZED", document.getHeader().getSerieAndNumber() + " > " + ex.getMessage(), document);
            sendException(ex);
            return new TotalizationResult(2);
        }
    }

    //Closes the sale and runs the cash count builder
    public void closeSaleAfterTotalization(Document document) throws Exception {
        // If totalizeSale throws, the cash count is not built.
        daoSale.totalizeSale(document);
        cashCountBuilder.execute();
    }

    /**
     * For document type 2 only, and called in France. The first credit payment mean sets an
     * expiration date under data key 5000060 as dd/MM/yyyy. It uses the payment mean's expiration
     * days, or 15 days from today when that is 0 or less. Failures are ignored.
     */
    private void calculateExpirationDateIfCredit(int documentTypeId){
        if(documentTypeId == 2){
            //find the first payment mean that is a credit, to set the expiration date
            try{
                for (DocumentPaymentMean docPaymentMean : document.getPaymentMeans())
                {
                    PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(docPaymentMean.paymentMeanId);
                    if (paymentMean != null && paymentMean.isCredit){
                        int days = 15;
                        if(paymentMean.expirationDays > 0){
                            days = paymentMean.expirationDays;
                        }
                        Date expirationDate = DateUtils.addDays(DateUtils.getCurrentDate(), days);
                        String expirationString = DateUtils.getDateAsString(expirationDate, "dd/MM/yyyy");
                        document.addDocumentData(5000060, expirationString);
                        break;
                    }
                }

            }catch (Exception ex){}
        }
    }

    /**
     * True only when receipt design property 11 is on and the sale has no service number yet.
     */
    private boolean mustGenerateServiceNumber(Document document) {
        if(!configuration.getShopReceiptDesign().hasProperty(11) || document.getHeader().serviceNumber != 0){
            return false;
        }
        return true;
    }

    private int generateServiceNumber(Document document) {
        // Generates the service number from the POS number and the last two digits of the receipt number
        // For example, POS 3, receipt #256: generated service number is 356
        // If the document type is not 1, the document type id multiplied by 1000 is added
        int serviceNumber = 0;

        // A second example: POS 3, number 256 and type 2 give 356 + 2000 = 2356. A failure leaves
        // 0.
        try {
            serviceNumber = (configuration.getPos().posNumber * 100) + (document.getHeader().number % 100);
            if (document.getHeader() != null) {
                if (document.getHeader().documentTypeId != 1) {
                    serviceNumber += document.getHeader().documentTypeId * 1000;
                }
            }
        } catch (Exception e) {
        }

        return serviceNumber;
    }

    /**
     * Marks the sale subtotalised and saves.
     */
    public void updateDocumentWithFiscalPrinterData(){
        document.getHeader().isSubTotalized = true;
        document.setModified(true);
        save();
    }

    /**
     * Start totalization with fiscal printer (different than start with the regular totalization)
     * @param documentTypeId the id of the DocumentType to use
     * @param printCount whether the print count of the document starts at 1
     * @return the result of the operation, or null if the DocumentType has no serie
     */
    public TotalizationResult startTotalizationWithFiscalPrinter(int documentTypeId, boolean printCount){

        // Result 1 is assumed until a check changes it. The result is 3 when the fiscal helper has
        // no type, 16 for missing resolution data, 2 when stamping fails, or a code from
        // getNextNumber. The method returns null when the type has no serie. Unlike regular
        // totalisation, the date is the plain current date, no lines are added and nothing is
        // saved.
        TotalizationResult result = new TotalizationResult();
        result.result = 1;

        DocumentType documentType = fiscalPrinterHelper.getDocumentType(documentTypeId);
        result.documentType = documentType;
        boolean hasDocType = result.documentType != null;
        boolean hasDocTypeSerie = hasDocType && result.documentType.serie != null && !result.documentType.serie.isEmpty();
        int nextNumber = 0;
        int numbersLeftMinimum = 0;

        //conditions validation
        if (hasDocType) {
            if (hasDocTypeSerie) {
                // Resolution data is needed only when both the configuration and the type use
                // resolution numbers. The range goes to data key 7500100 for Colombia, Paraguay
                // and Honduras.
                if (configuration.useResolutionNumbers() && result.documentType.useResolutionNumber){
                    numbersLeftMinimum = configuration.getPosTypeConfiguration().numbersLeftBeforeWarning;
                    String resolutionNumber = result.documentType.resolutionNumber;
                    Date resolutionDate = result.documentType.resolutionDate;

                    if(resolutionNumber == null || resolutionNumber.isEmpty() || resolutionDate == null) {
                        result.result = 16;
                        return result;
                    }

                    //assign resolution number to document
                    document.getHeader().setResolutionNumber(resolutionNumber);
                    document.getHeader().setResolutionDate(resolutionDate);

                    document.getHeader().applyDiscountAfterTaxes = document.getHeader().isTaxIncluded;
                    document.getHeader().customerPayDiscountTaxes = false;

                    document.getHeader().setCalculateOptions(getCalculateOptions());

                    if (configuration.isColombia() || configuration.isParaguay())
                        document.addDocumentData(7500100, getResolutionRangeNumbers(result.documentType.minNumber, result.documentType.maxNumber));
                    else if (configuration.isHonduras())
                        document.addDocumentData(7500100, getResolutionRangeNumbersHonduras(result.documentType.minNumber, result.documentType.maxNumber));

                    document.setModified(true);
                    document.getHeader().setModified(true);
                }

                //get next number
                nextNumber = fiscalPrinterHelper.getNextNumber(result, numbersLeftMinimum);

                //result.result may have changed in getNextNumber() method
                if (result.result == 1) {
                    try {
                        document.getHeader().posId = configuration.getPos().posId;
                        document.getHeader().originPosId = configuration.getPos().posId;
                        document.getHeader().documentTypeId = documentTypeId;
                        // Runs after the header has its resolution number, date and document type.
                        documentResolutionNumbers.assignResolutionNumbers(document);
                        document.getHeader().documentKind = documentType.kind;
                        document.getHeader().setSerie(documentType.serie);
                        document.getHeader().number = nextNumber;
                        document.getHeader().cashierId = user.getSellerId();
                        document.getHeader().setDate(DateUtils.getCurrentDate());
                        document.getHeader().setTime(DateUtils.getCurrentTime());
                        document.getHeader().z = getNextCashCountNumber();

                        // When printCount is true the count starts at 1.
                        document.getHeader().printCount = printCount? 1 : 0;

                        document.getHeader().seller = daoSeller.getSellerByIdWithoutImage(user.getSellerId());
                        document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);
                        document.getHeader().posSerialNumber = configuration.getPos().posSerialNumber;

                        //calculate totals, including taxes
                        totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);

                        // The serie's last control code is returned in the result for the fiscal
                        // printer.
                        result.lastControlCode = fiscalPrinterHelper.getLastControlCode(documentType.serie);

                    } catch (Exception ex) {
                        sendException(ex);
                        result.result = 2;
                    }
                }

            } else {
                //no serie exists for DocType
                return null;
            }
        } else {
            result.result = 3;
        }

        return result;

    }

    /**
     * Serialised numbering options for the header. Honduras pads to 8 digits, and isBoletaHonduras
     * is true when the serie for type 2 does not require a customer. Ecuador pads to 9 digits.
     * Other countries use the POS settings.
     */
    private String getCalculateOptions() {

        CalculateOptions options = new CalculateOptions();

        if (configuration.isHonduras()) {
            options.useLeftZerosInReceiptNumber = true;
            options.digitCountInReceiptNumber = 8;

            options.isBoletaHonduras = !configuration.getPos().getSerieByDocumentType(2).isCustomerRequired;
        }
        else if (configuration.isEcuador()) {
            options.useLeftZerosInReceiptNumber = true;
            options.digitCountInReceiptNumber = 9;
            options.isBoletaHonduras = false;
        }
        else {
            options.useLeftZerosInReceiptNumber = configuration.getPosTypeConfiguration().useLeftZerosInReceiptNumber;
            options.digitCountInReceiptNumber = configuration.getPosTypeConfiguration().digitCountInReceiptNumber;
            options.isBoletaHonduras = false;
        }

        return options.getOptionsAsString();
    }

	/**
	 * Range text with both bounds passed through fillWithZeros at the configured digit count,
	 * placed between the words "Desde" and "Hasta".
	 */
	private String getResolutionRangeNumbers(int numberFrom, int numberUntil) {
		int numberLength = configuration.getPosTypeConfiguration().digitCountInReceiptNumber;
		return "Desde " + StringUtils.fillWithZeros(numberFrom, numberLength) + " Hasta " + StringUtils.fillWithZeros(numberUntil, numberLength);
	}

	/**
	 * Eight digits per bound, joined by a spaced dash.
	 */
	private String getResolutionRangeNumbersHonduras(int numberFrom, int numberUntil) {
		//Range format for Honduras
		return StringUtils.fillWithZeros(numberFrom, 8) + " - " +  StringUtils.fillWithZeros(numberUntil, 8);
	}

    /**
     * Appends each header discount line as a new line, with a fresh id and the next line number,
     * and renumbers its taxes to match.
     */
    private void generateHeaderDiscountLines() {
        if (!document.getHeader().getHeaderDiscountLines().isEmpty()) {
            for (DocumentLine documentLine : document.getHeader().getHeaderDiscountLines()) {
                documentLine.setNew(true);
                documentLine.setDocumentId(document.getHeader().getDocumentId());
                documentLine.setInvoiceId(document.getHeader().getDocumentId());
                documentLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
                documentLine.getTaxes().setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
                documentLine.setNewLineId();
                document.getLines().add(documentLine);
            }
        }
    }

    /**
     * Totals the header discount lines and the line discounts. Line discounts are rounded to the
     * currency's decimals (2 without a currency) and negated, so 1.734 gives -1.73. Header totals
     * are stored unrounded.
     */
    private void calculateDiscountTotals() {
        BigDecimal totalHeaderDiscount = BigDecimal.ZERO;
        BigDecimal totalHeaderDiscountWithTaxes = BigDecimal.ZERO;

        if (!document.getHeader().getHeaderDiscountLines().isEmpty()) {
            for (DocumentLine documentLine : document.getHeader().getHeaderDiscountLines()) {
                totalHeaderDiscount = totalHeaderDiscount.add(documentLine.getAggregateAmount());
                totalHeaderDiscountWithTaxes = totalHeaderDiscountWithTaxes.add(documentLine.getAggregateAmountWithTaxes());
            }
        }

        BigDecimal totalLinesDiscount = BigDecimal.ZERO;
        BigDecimal totalLinesDiscountWithTaxes = BigDecimal.ZERO;

        for (DocumentLine documentLine : document.getLines()) {
            totalLinesDiscount = totalLinesDiscount.add(documentLine.getAggregateDiscount());
            totalLinesDiscountWithTaxes = totalLinesDiscountWithTaxes.add(documentLine.getAggregateDiscountWithTaxes());
        }

        int decimals = 2;
        if (document.getHeader().getCurrency() != null)
            decimals = document.getHeader().getCurrency().decimalCount;

        //line discounts are totalized as negative values
        totalLinesDiscount = totalLinesDiscount.setScale(decimals, RoundingMode.HALF_UP).negate();
        totalLinesDiscountWithTaxes = totalLinesDiscountWithTaxes.setScale(decimals, RoundingMode.HALF_UP).negate();

        document.getHeader().totalHeaderDiscount = totalHeaderDiscount;
        document.getHeader().totalHeaderDiscountWithTaxes = totalHeaderDiscountWithTaxes;
        document.getHeader().totalLinesDiscount = totalLinesDiscount;
        document.getHeader().totalLinesDiscountWithTaxes = totalLinesDiscountWithTaxes;

        document.getHeader().setModified(true);
        document.setModified(true);
    }

    /**
     * Returns null when no tax matches or the lookup fails.
     */
    public Tax getTaxByPercentage(double percentage) {
        Tax tax = null;
        try {
            tax = daoTax.getTaxByPercentage(percentage);
        } catch (Exception ignored) {
        }

        return tax;
    }

    /**
     * Failures are ignored.
     */
    public void deleteSaleLineTax(DocumentLineTax documentLineTax) {
        try {
            daoSale.deleteSaleLineTax(documentLineTax);
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends a type-4 line with no product that carries the header rounding as its base, net and
     * aggregate amounts, with zero taxes.
     */
    private void generateTotalRoundingLine() {
        DocumentLine documentLine = new DocumentLine();

        documentLine.setNew(true);
        documentLine.lineType = 4;
        documentLine.setDocumentId(document.getHeader().getDocumentId());
        documentLine.setInvoiceId(document.getHeader().getDocumentId());
        documentLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
        documentLine.setNewLineId();

        documentLine.productId = 0;
        documentLine.setUnits(1);

        documentLine.setBaseAmount(document.getHeader().getTotalRounding());
        documentLine.setNetAmount(document.getHeader().getTotalRounding());

        documentLine.setAggregateAmount(document.getHeader().getTotalRounding());
        documentLine.setAggregateAmountWithTaxes(document.getHeader().getTotalRounding());

        documentLine.setTaxesAmount(BigDecimal.ZERO);

        document.getLines().add(documentLine);
    }

    /**
     * Appends a type-2 line when a service charge with a non-zero percentage exists. The
     * percentage is kept in discount. Base and net come from the charge without and with taxes,
     * and the taxes amount is their difference: 5.00 and 5.50 give 0.50. A tax entry is added only
     * when the charge has a tax.
     */
    private void generateServiceChargeLine() {
        if (document.getHeader().serviceCharge != null) {
            if (document.getHeader().serviceCharge.percentage == 0)
                return; //no service charge to apply
        } else return;

        DocumentLine serviceChargeLine = new DocumentLine();

        serviceChargeLine.setNew(true);
        serviceChargeLine.lineType = 2;
        serviceChargeLine.setDocumentId(document.getHeader().getDocumentId());
        serviceChargeLine.setInvoiceId(document.getHeader().getDocumentId());
        serviceChargeLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
        serviceChargeLine.setNewLineId();

        serviceChargeLine.productId = 0;
        serviceChargeLine.discount = document.getHeader().serviceCharge.percentage;
        serviceChargeLine.setUnits(1);
        serviceChargeLine.setPrice(document.getHeader().serviceCharge.getAmount());
        serviceChargeLine.setDefaultPrice(serviceChargeLine.getPrice());

        serviceChargeLine.setBaseAmount(document.getHeader().serviceCharge.getAmount());
        serviceChargeLine.setNetAmount(document.getHeader().serviceCharge.getAmountWithTaxes());

        serviceChargeLine.setAggregateAmount(serviceChargeLine.getBaseAmount());
        serviceChargeLine.setAggregateAmountWithTaxes(serviceChargeLine.getNetAmount());

        serviceChargeLine.setTaxesAmount(serviceChargeLine.getNetAmount().subtract(serviceChargeLine.getBaseAmount()));

        if (document.getHeader().serviceCharge.tax != null) {
            DocumentLineTax documentLineTax = new DocumentLineTax();

            documentLineTax.setNew(true);
            documentLineTax.setDocumentId(serviceChargeLine.getDocumentId());
            documentLineTax.lineNumber = serviceChargeLine.lineNumber;
            documentLineTax.taxId = document.getHeader().serviceCharge.tax.taxId;
            documentLineTax.percentage = document.getHeader().serviceCharge.tax.percentage;
            
            serviceChargeLine.getTaxes().add(documentLineTax);
        }
        
        document.getLines().add(serviceChargeLine);
    }

    /**
     * Reserves a serie and number at subtotal time for a sale that has neither, using the type
     * totalisation would pick. The sale is saved before the serie counters are updated, and
     * failures are reported.
     */
    public void generateSerieNumberOnSubTotal(){
        try {
            if (document.getHeader().getSerie().isEmpty() && document.getHeader().number == 0) {
                int documentType = getDocumentTypeToTotalize();
                DocumentType docType = documentTypeSelector.getDocumentType(documentType);
                String serieName = docType.serie;
                int counterNumber = daoDocumentType.getNextNumber(serieName, docType.getFirstNumber());
                document.getHeader().setSerie(serieName);
                document.getHeader().number = counterNumber;
                document.getHeader().documentTypeId = documentType;
                document.getHeader().setModified(true);
                save();
                daoDocumentType.updateInsertSerieCounters(documentType, serieName, counterNumber);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Marks the sale subtotalised, optionally recalculating and checking amounts first. It stamps
     * the business date, the real date and the time with seconds, then saves.
     */
    public void setSubTotal(boolean calculateDocument) {
        if (calculateDocument) {
            totalsCalculator.calculateDocument(document);
            
            SAFTCalculator.checkDocumentAmounts(document);
        }

        document.getHeader().isSubTotalized = true;

        // Sets the service date using the rupture time.
        document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        // Sets the real date to the current date.
        document.getHeader().setRealDate(DateUtils.getCurrentDate());
        // Sets the current device time as the subtotal time.
        document.getHeader().setTime(DateUtils.getCurrentTimeWithSeconds());

        // Portuguese and Angolan hospitality setups without the room screen as main show the
        // subtotal in the alias. An empty alias, or one that starts with the serie and a dash,
        // becomes serie-number: ST and 12 give ST-12.
        if((configuration.isPortugal() || configuration.isAngola()) && configuration.isHospitalityLicense() && !configuration.useRoomScreenAsMain()){
            boolean hasSubTotalSerie = (document.subTotal != null && document.subTotal.serie != null);
            boolean isAliasEmpty = document.getHeader().alias == null || document.getHeader().alias.isEmpty();
            // An alias already built from this serie and a dash is rebuilt with the current
            // number.
            boolean isAliasWithoutNumber = hasSubTotalSerie && document.getHeader().alias != null && document.getHeader().alias.startsWith(document.subTotal.serie + "-");

            if ((isAliasEmpty && hasSubTotalSerie) || isAliasWithoutNumber) {
                document.getHeader().alias = document.subTotal.serie + "-" + document.subTotal.number;
            }

        }

        document.getHeader().setModified(true);
        document.setModified(true);
        save();
    }

    /**
     * Drops the subtotal, clears the alias in the same setups, and saves.
     */
    public void removeSubtotalNotFiscalized() {
        document.subTotal = null;
        document.getHeader().isSubTotalized = false;

        if((configuration.isPortugal() || configuration.isAngola())&& configuration.isHospitalityLicense() && !configuration.useRoomScreenAsMain())
            document.getHeader().alias = "";

        document.getHeader().setModified(true);
        save();
    }

    /**
     * Links every line to the subtotal in memory and in the database, with one update per line.
     */
    public void updateLinesWithSubTotalId(UUID subTotalId) {
        if(document != null) {
            for (DocumentLine documentLine : document.getLines()){
                documentLine.parentSubTotalId = subTotalId;
                daoSale.updateSubTotalInSaleLine(documentLine.getDocumentId(), documentLine.lineNumber, subTotalId);
            }
        }
    }

    private void saveSummaryLines(List<DocumentLineSummary> lineSummary) {
        try {
            daoSale.saveSaleLinesSummary(lineSummary);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Adds the coupon under the data keys between 7000000 and 7000009. A saved document writes its
     * data at once; a new document holds the coupon only in memory here.
     */
    public void setOfferCoupon(String couponCode) {
        DocumentDataBuilder.addOfferCoupon(document.getHeader().getDocumentId(), couponCode, document.getDocumentDataList(), 7000000, 7000009);
        try {
            if(!document.isNew())
                daoSale.saveSaleData(document.getHeader().getDocumentId(), document.getDocumentDataList());
            globalAuditManager.audit("SALE - OFFER COUPON ADDED", "Coupon: " + couponCode);
        } catch (Exception e) {
            globalAuditManager.audit("SALE - EXCEPTION ADDING OFFER COUPON", e.getMessage());
            sendException(e);
        }
    }

    /**
     * Returns true for a null document and when a lookup fails, and false as soon as one line has
     * no price in the list.
     */
    public boolean areAllProductsInPriceList(int priceList){
        try {
            if (document != null){
                for (DocumentLine documentLine : document.getLines()){
                    if (daoPrices.getPrice(priceList, documentLine.productSizeId) == null){
                        return false;
                    }
                }
            }
        } catch (Exception ex){
            sendException(ex);
        }
        return true;
    }

    /**
     * Lines are collected first and deleted afterwards, so the line list is not changed while it
     * is being iterated; each deletion sends its own event.
     */
    public void deleteProductsNotInPriceList(int priceList){
        try {
            if (document != null){
                ArrayList<DocumentLine> linesToRemove = new ArrayList<>();
                for (DocumentLine documentLine : document.getLines()){
                    if (daoPrices.getPrice(priceList, documentLine.productSizeId) == null){
                        linesToRemove.add(documentLine);
                    }
                }
                for (DocumentLine line: linesToRemove) {
                    deleteLine(line);
                    sendLineChanged(DocumentChangeType.LINE_DELETED, line);
                }
                sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
            }
        } catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Makes selected loyalty gift products free. Copies are used, so the caller's selected units
     * stay as given. The first pass gives a 100% discount to existing lines of the product, up to
     * the selected units. The second pass adds a new free line for what remains. Totals are then
     * recalculated and saved.
     */
    public void generateGiftLines(List<LoyaltyCardTypePoints> selectedProductsFreeList) {
        List<LoyaltyCardTypePoints> selectedProductsListCopy = new ArrayList<>();
        for (LoyaltyCardTypePoints points: selectedProductsFreeList) {
            LoyaltyCardTypePoints copy = new LoyaltyCardTypePoints();
            copy.assign(points);
            selectedProductsListCopy.add(copy);
        }

        for (LoyaltyCardTypePoints points: selectedProductsListCopy) {
            if (points.getSelectedUnits() > 0) {
                int productSizeId = points.getProductSizeId();
                int productId = points.getProduct().productId;
                // lineUnits holds the units still to give, refreshed as lines take them below.
                double lineUnits = points.getSelectedUnits();

                for (DocumentLine defaultLine : document.getLines()) {
                    if (defaultLine.productId == productId && defaultLine.productSizeId == productSizeId) {
                        if (points.getSelectedUnits() > 0) {
                            // A larger existing line keeps its extra units as paid and the
                            // remaining units are not reduced, so the second pass adds a free line
                            // for all of them and no later line gives more. Example: 5 on the
                            // line and 3 selected leave 2 paid plus a new free line of 3.
                            if (defaultLine.getUnits() > lineUnits) {
                                defaultLine.setUnits(defaultLine.getUnits() - lineUnits);
                                lineCalculator.calculateLine(document, defaultLine);
                                break;
                            } else {
                                // Example: 3 selected units over two 1-unit lines make both lines
                                // free, and 1 unit remains for a new free line.
                                defaultLine.discount = 100;
                                points.addSelectedUnits(-defaultLine.getUnits());
                                lineUnits = points.getSelectedUnits();
                            }
                            lineCalculator.calculateLine(document, defaultLine);
                        }
                    }
                }
            }
        }

        for (LoyaltyCardTypePoints points: selectedProductsListCopy) {
            if (points.getSelectedUnits() > 0) {
                int productSizeId = points.getProductSizeId();
                int productId = points.getProduct().productId;
                double lineUnits = points.getSelectedUnits();
                try {
                    // New gift lines are taxed for service type 1 and follow the kitchen order
                    // rule used for table default products.
                    DocumentLine documentLine = generateNewDocumentLine(productSizeId, productId, new BigDecimal(lineUnits), 1);
                    documentLine.discount = 100;
                    if (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8)) {
                        documentLine.kitchenOrder = Math.max(document.getMaxKitchenOrder(), 1);
                    }
                    addNewLine(documentLine);
                } catch (Exception e) {
                    sendException(e);
                }
            }
        }

        totalsCalculator.calculateDocument(document);
        save();
    }

    /**
     * Adds a deposit line for each item with non-zero units; the first failure stops the remaining
     * items and is reported.
     */
    public void generateProductDepositLines(List<DepositItem> selectedDepositItemList) {
        try {
            for (DepositItem depositItem: selectedDepositItemList) {
                if (depositItem.product.getSelectedUnits() != 0) {
                    DocumentLine documentLine = generateNewDepositLine(depositItem);
                    addNewLine(documentLine);
                }
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Builds a type-5 deposit line for the product's first size, priced with the item's amount and
     * taxed with the type-1 product taxes or the sale defaults. When billing without taxes, a
     * tax-included price is made net and the taxes removed. A serial number, when present, is
     * attached as one unit at position 1.
     */
    private DocumentLine generateNewDepositLine(DepositItem item) throws Exception {
        Product product = daoProduct.getProduct(item.product.productId, MsgCloud.getLanguageId());
        ProductSize productSize = daoProduct.getProductSize(item.product.productId, item.product.getFirstProductSizeId());
        DocumentLine newDepositLine = new DocumentLine();

        newDepositLine.lineType = 5;
        newDepositLine.lineNumber = document.getLines().getMaxLineNumber() + 1;

        newDepositLine.productId = item.product.productId;
        newDepositLine.productSizeId = item.product.getFirstProductSizeId();
        newDepositLine.consumableCategoryId = product.consumableCategoryId;

        newDepositLine.setProductName(product.getName());
        newDepositLine.setUnits(item.product.getSelectedUnits());

        newDepositLine.consumptionId = item.consumptionId;
        //product price and product price list
        newDepositLine.priceListId = document.getHeader().priceListId;
        newDepositLine.setPrice(item.priceAmount);
        newDepositLine.setDefaultPrice(item.priceAmount);

        //seller data, if the sales are locked by seller, we use the sale seller id
        if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader() != null && document.getHeader().cashierId > 0) {
            newDepositLine.sellerId = document.getHeader().cashierId;
            newDepositLine.sellerName = daoSeller.getSellerName(newDepositLine.sellerId);
        } else {
            newDepositLine.sellerId = user.getSellerId();
            newDepositLine.sellerName = user.getSellerName();
        }

        if (product.isSized)
            newDepositLine.setSizeName(productSize.getFullSizeName());

        DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
        List<Tax> productTaxes = daoTax.getProductTaxes(newDepositLine.productId, 1);

        if (productTaxes == null || productTaxes.isEmpty())
            productTaxes = configuration.getDefaultSaleTaxes();

        if (productTaxes != null) {
            for (Tax tax : productTaxes)
                lineTaxes.addTax(tax);
        }

        newDepositLine.setTaxes(lineTaxes);

        if (document.getHeader().billWithoutTaxes) {

            if (document.getHeader().isTaxIncluded && !newDepositLine.getTaxes().isEmpty()) {
                DocumentLineTaxes baseTaxes = getSaleTaxes(newDepositLine.productId);
                newDepositLine.setPrice(lineCalculator.calculateAmountWithoutTaxes(newDepositLine.getPrice(), baseTaxes));
                newDepositLine.setDefaultPrice(lineCalculator.calculateAmountWithoutTaxes(newDepositLine.getDefaultPrice(), baseTaxes));
            }
            newDepositLine.getTaxes().removeTaxes();
        }

        if (item.serialNumber != null && !item.serialNumber.isEmpty()) {
            DocumentLineSerialNumber documentLineSerialNumber = new DocumentLineSerialNumber();

            documentLineSerialNumber.setNew(true);
            documentLineSerialNumber.lineNumber = newDepositLine.lineNumber;
            documentLineSerialNumber.serialNumberId = newDepositLine.getLineSerialNumbersList().getNewId();
            documentLineSerialNumber.setSerialNumber(item.serialNumber);
            documentLineSerialNumber.units = 1;
            documentLineSerialNumber.position = 1;

            newDepositLine.getLineSerialNumbers().add(documentLineSerialNumber);
        }

        return newDepositLine;
    }

    /**
     * Delegates to daoSale.resetSynchronized for the current sale; failures are reported.
     */
    public void resetSynchronized(){
        if (document != null){
            try {
                daoSale.resetSynchronized(document.getHeader().getDocumentId());
            } catch (Exception e) {
                sendException(e);
            }
        }
    }

	/**
	 * Converts a tax-included menu line to net. When all components share the same taxes, or their
	 * amounts total zero, the line price simply loses the line's taxes at 4 decimals. Otherwise
	 * each component's list price plus its line price, times its units, gives a share per tax. The
	 * gross total is split by those shares and each part made net by its tax, and priced
	 * components become net and are subtracted from the line. Exceptions leave the line price
	 * unchanged.
	 */
	private void recalculateMenuLinePrice(DocumentLine line, int sellerId) {
		try {
			int productId;
			HashMap<Integer, List<Tax>> modifiersTaxes = new HashMap<>();
			for (DocumentLine modifierLine : line.getModifiers()) {
				if (!modifiersTaxes.containsKey(modifierLine.productId))
					modifiersTaxes.put(modifierLine.productId, getProductTaxes(modifierLine.productId, sellerId));
			}
			BigDecimal newLinePrice = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());
			newLinePrice = newLinePrice.setScale(4, RoundingMode.HALF_UP);
			BigDecimal modifiersPricesWithTaxes = BigDecimal.ZERO;
			BigDecimal modifiersPricesWithoutTaxes = BigDecimal.ZERO;
			if (!areSameTaxes(modifiersTaxes)) {
				HashMap<Integer, BigDecimal> modifiersAmounts = new HashMap<>();
				BigDecimal modifiersAmount = BigDecimal.ZERO;
				for (DocumentLine modifierLine : line.getModifiers()) {
					BigDecimal modifierPrice = pricesCalculator.getProductPrice(modifierLine.productSizeId, priceListId);
					BigDecimal modifierPriceWithTaxes = modifierPrice.add(modifierLine.getPrice());
					BigDecimal modifierUnits = BigDecimal.valueOf(modifierLine.getUnits()).setScale(4, RoundingMode.HALF_UP);
					BigDecimal amountWithTaxes = modifierPriceWithTaxes.multiply(modifierUnits);
					amountWithTaxes = amountWithTaxes.setScale(4, RoundingMode.HALF_UP);
					BigDecimal modifierAmount = amountWithTaxes;
					if (modifiersAmounts.containsKey(modifierLine.productId))
						modifierAmount = modifiersAmounts.get(modifierLine.productId).add(amountWithTaxes);
					modifiersAmounts.put(modifierLine.productId, modifierAmount);
					modifiersAmount = modifiersAmount.add(amountWithTaxes);
					modifiersPricesWithTaxes = modifiersPricesWithTaxes.add(modifierLine.getPrice());
				}

				if (modifiersAmount.compareTo(BigDecimal.ZERO) != 0) {
					newLinePrice = BigDecimal.ZERO;
					HashMap<Integer, BigDecimal> taxesAmounts = new HashMap<>();
					List<Tax> taxes = new ArrayList<>();
					double amountModifierAndLine = 0.0;

					for (Map.Entry<Integer, List<Tax>> listEntry : modifiersTaxes.entrySet()) {
						productId = listEntry.getKey();
						List<Tax> productTaxes = listEntry.getValue();

						BigDecimal productPrice = BigDecimal.ZERO;
						if (modifiersAmounts.containsKey(productId))
							productPrice = modifiersAmounts.get(productId);
						amountModifierAndLine += productPrice.doubleValue();
						for (Tax productTax : productTaxes) {
							if (taxesAmounts.containsKey(productTax.taxId)) {
								BigDecimal taxAmount = taxesAmounts.get(productTax.taxId);
								taxesAmounts.put(productTax.taxId, (taxAmount.add(productPrice)));
							} else {
								taxesAmounts.put(productTax.taxId, productPrice);
								taxes.add(productTax);
							}
						}
					}

					for (Map.Entry<Integer, BigDecimal> taxEntry : taxesAmounts.entrySet()) {
						int taxId = taxEntry.getKey();
						double amount = taxEntry.getValue().doubleValue();
						// Example: T1 covering 6.00 and T2 covering 4.00 of 10.00 split a gross
						// total of 22.00 into 13.20 and 8.80 before each part is made net.
						double percentage = amount / amountModifierAndLine;
						BigDecimal totalAmount = line.getPrice().add(modifiersPricesWithTaxes);
						BigDecimal partialAmountWithTaxes = new BigDecimal(totalAmount.doubleValue() * percentage);
						for (Tax tax : taxes) {
							if (tax.taxId == taxId) {
								DocumentLineTaxes documentTaxes = new DocumentLineTaxes();
								documentTaxes.addTax(tax);
								BigDecimal partialAmountWithoutTaxes = lineCalculator.calculateAmountWithoutTaxes(partialAmountWithTaxes, documentTaxes);
								partialAmountWithoutTaxes = partialAmountWithoutTaxes.setScale(4, RoundingMode.HALF_UP);
								newLinePrice = newLinePrice.add(partialAmountWithoutTaxes);
								taxEntry.setValue(partialAmountWithoutTaxes);
								break;
							}
						}

					}
					if (newLinePrice.doubleValue() != 0)
						for (DocumentLineTax documentLineTax : line.getTaxes()) {
							BigDecimal lineTaxAmount = taxesAmounts.get(documentLineTax.taxId);
							// Each tax's weight is its net part over the net line price, in
							// percent.
							documentLineTax.taxWeightPercentage = BigDecimal.valueOf((lineTaxAmount.doubleValue() / newLinePrice.doubleValue() * 100.0));
						}
					for (DocumentLine modifierLine : line.getModifiers()) {
						if (modifierLine.getPrice().doubleValue() != 0) {
							DocumentLineTaxes documentTaxes = new DocumentLineTaxes();
							for (Tax tax : modifiersTaxes.get(modifierLine.productId)) {
								documentTaxes.addTax(tax);
							}
							for (DocumentLineTax documentLineTax : documentTaxes) {
								// A component's taxes share it equally; two taxes get 50 each.
								documentLineTax.taxWeightPercentage = BigDecimal.valueOf(100.0 / documentTaxes.size());
							}

							BigDecimal newModifierPrice = lineCalculator.calculateAmountWithoutTaxes(modifierLine.getPrice(), documentTaxes);
							newModifierPrice = newModifierPrice.setScale(4, RoundingMode.HALF_UP);
							modifierLine.setPrice(newModifierPrice);
							modifierLine.setNetAmount(newModifierPrice);
							modifierLine.setDefaultPrice (newModifierPrice);
							modifierLine.setBaseAmount(newModifierPrice);
							modifierLine.setModified(true);
							// Each component's net price is subtracted from the line, so the line
							// and its components together add up to the split net total.
							newLinePrice = newLinePrice.subtract(newModifierPrice);
							modifiersPricesWithoutTaxes = modifiersPricesWithoutTaxes.add(newModifierPrice);
						}
					}
				}
			}
			line.setPrice(newLinePrice);
			line.setNetAmount(newLinePrice);
			line.setDefaultPrice(newLinePrice);
			line.setModified(true);
		} catch (Exception ignored) {

		}
	}

	/**
	 * Self-checkout licences report door control failures as a connection error event; other
	 * licences turn the text into an exception.
	 */
	@Override
    public void onError(String errorText, StackTraceElement[] stack, ServiceErrorType errorType, String method) {

        if (configuration.isSelfCheckoutLicense()) {
            sendDoorControlConnectionError();
        } else {
            Exception exception = new Exception(errorText);
            sendException(exception);
        }
    }

    /**
     * Validates the amounts through DocumentValidator with the audit manager.
     */
    public void checkDocumentAmounts(Document saleDocument) {
        DocumentValidator.validateDocument(saleDocument, globalAuditManager, false);
    }

    /**
     * Writes the observations straight to the database without changing the in-memory document.
     */
    public void updateObservations(String observations) {
        if (document != null) {
            try {
                UUID documentId = document.getHeader().getDocumentId();
                daoSale.updateObservations(documentId, observations);
            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    public int getPriceListValid(int priceList){
        return priceListGetter.getValidPriceList(priceList);
    }

    /**
     * Removes the stored lines and related rows of the current sale; the in-memory lines stay.
     */
    public void removeSaleLines() {
        try {
            UUID documentId = getDocument().getHeader().getDocumentId();
            daoSale.removeSaleLineAndRelated(documentId);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /*
    Create a non-saved document on hold (the transaction has not been inserted in the database)
     */
    public Document createSaleOnHoldForTable(UUID documentId, int roomId, int tableId, int headCount, BigDecimal minAmount,
                                             BigDecimal maxAmount, Integer customerId, int hubSaleStateId) {

        // Builds a table sale in memory only. Date, currency, price list, warehouse, cash count
        // and service type are set only when the loader returns default values. Nothing is saved
        // or sent to listeners, and the editor's current document is not replaced.
        SaleDefaultValues saleDefaultValues = getSaleDefaultValues(roomId, tableId);

        Document document = new Document();
        document.setNew(true);
        document.setDocumentKind(1);
        document.getHeader().documentTypeId = 1;

        document.getHeader().setDocumentId(documentId);
        document.getHeader().numericId = configuration.getNextNumericId();
        document.getHeader().shopId = configuration.getShop().shopId;
        document.setShopData(configuration.getShop());
        document.getHeader().posId = configuration.getPos().posId;
        document.getHeader().originPosId = configuration.getPos().posId;
        document.getHeader().roomId = roomId;
        document.getHeader().tableId = tableId;
        document.getHeader().hubSaleStateId = hubSaleStateId;

        // A head count of 0 or less leaves the cover count as created.
        if (headCount > 0) document.getHeader().coverCount = headCount;
        document.getHeader().minAmount = configuration.isRetailLicense() ? BigDecimal.ZERO : minAmount;
        document.getHeader().maxAmount = maxAmount;

        if (customerId != null) {
            document.getHeader().customerId = customerId;
        }
        if (saleDefaultValues != null) {
            document.getHeader().z = saleDefaultValues.z;
            document.getHeader().setDate(DateUtils.getCurrentDate());
            document.getHeader().setTime(DateUtils.getCurrentTime());
            document.getHeader().setCurrency(configuration.getDefaultCurrency());
            document.getHeader().priceListId = configuration.getDefaultPriceList().priceListId;
            document.getHeader().isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
            document.getHeader().wareHouseId = saleDefaultValues.warehouseId;
            if (this.document != null)
                document.getHeader().applyDiscountAfterTaxes = this.document.getHeader().isTaxIncluded;
            document.getHeader().customerPayDiscountTaxes = false;
            document.getHeader().serviceTypeId = 1;
        }

        //make sure the service charge exists
        assignServiceChargeToDocument(document);

        //asign seller
        document.getHeader().cashierId = user.getSellerId();
        Seller userSeller = new Seller();
        userSeller.sellerId = user.getSellerId();
        userSeller.setName(user.getSellerName());
        document.getHeader().seller = userSeller;
        document.setSellerData(userSeller);

        document.getHeader().isSubTotalized = false;
        document.getHeader().isSynchronized = false;

        document.getHeader().setStartDate(new Date());
        document.getHeader().setCalculateOptions(configuration.getCalculateOptions());
        document.getHeader().alias = getTableNumber(roomId, tableId);

        return document;
    }

    /**
     * Applies the configured service charge to the current sale again, even for deliveries, then
     * recalculates, saves and announces.
     */
    public void addServiceCharge() {
        assignServiceChargeToDocument(this.document);
        totalsCalculator.calculateDocument(this.getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Delivery sales get no automatic service charge.
     */
    public void applyServiceCharge() {
        if (deliveryData == null) {
            assignServiceChargeToDocument(document);
        }
    }

    /**
     * Creates the charge from the configuration when it is missing, then overrides its percentage.
     */
    public void editServiceCharge(double serviceChargePercentage) {
        if (document.getHeader().serviceCharge == null)
            assignServiceChargeToDocument(document);

        document.getHeader().setServiceChargePercentage(new BigDecimal(serviceChargePercentage));
        document.getHeader().serviceCharge.percentage = serviceChargePercentage;
        totalsCalculator.calculateDocument(this.getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Copies the enabled POS service charge onto the document, with the percentage that applies to
     * its cover count. A tax-included document whose charge has no tax takes the first default
     * sale tax. A disabled or missing configuration leaves the document unchanged.
     */
    private void assignServiceChargeToDocument(Document doc) {
        if (configuration.getPosTypeConfiguration().getServiceCharge() != null &&
                configuration.getPosTypeConfiguration().getServiceCharge().isEnabled) {

            ServiceCharge serviceCharge = new ServiceCharge();
            serviceCharge.assign(configuration.getPosTypeConfiguration().getServiceCharge());

            double serviceChargePercentage = serviceCharge.getPercentageApplicable(
                doc.getHeader().coverCount);

            doc.getHeader().setServiceChargePercentage(new BigDecimal(serviceChargePercentage));
            doc.getHeader().serviceChargeBeforeDiscounts = serviceCharge.applyBeforeDiscount;
            doc.getHeader().serviceCharge = serviceCharge;
            doc.getHeader().serviceCharge.percentage = serviceChargePercentage;

            if (doc.getHeader().isTaxIncluded && serviceCharge.taxId == 0) {
                if (!configuration.getDefaultSaleTaxes().isEmpty()) {
                    serviceCharge.taxId = configuration.getDefaultSaleTaxes().get(0).taxId;// if the service charge does not have any applied tax, we assign the default tax.
                    serviceCharge.tax = daoTax.getTaxByIdOrNull(serviceCharge.taxId);
                }
            }
        }
    }

    /**
     * Returns null after reporting a failure.
     */
    private SaleDefaultValues getSaleDefaultValues(int roomId, int tableId) {
        try {
            return defaultValuesLoader.getDefaultValuesForTable(roomId, tableId);
        } catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    /**
     * Adds a product line to the given document, which need not be the editor's. The line is
     * priced from that document's list, taxed with the sale taxes, and given the size's measures
     * and the product's kitchen order. The line and totals are calculated, but nothing is saved or
     * announced. Any failure returns null.
     */
    public DocumentLine addLineByProductId(Document document, int productId, int productSizeId, double units) {

        DocumentLine lastLine;

        try {
            DocumentLines lines = document.getLines();
            lastLine = new DocumentLine();
            lastLine.lineId = UUID.randomUUID();
            lastLine.setDocumentId(document.getHeader().getDocumentId());
            lastLine.setInvoiceId(document.getHeader().getDocumentId());
            lastLine.lineNumber = lines.getMaxLineNumber() + 1;
            lastLine.warehouseId = document.getHeader().wareHouseId;
            lastLine.priceListId = document.getHeader().priceListId;
            lastLine.serviceTypeId = document.getHeader().serviceTypeId;
            lastLine.numericId = configuration.getNextNumericId();

            Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            ProductSize productSize = daoProduct.getProductSize(productId, productSizeId);

            lastLine.serviceTypeId = document.getHeader().serviceTypeId;

            lastLine.productId = productId;
            lastLine.productSizeId = productSizeId;
            lastLine.setProductName(product.getName());
            lastLine.duration = product.duration;

            //price
            lastLine.priceListId = document.getHeader().priceListId;

            //units
            lastLine.setUnits(units);

            //taxes
            lastLine.setTaxes(getSaleTaxes(productId));
            DocumentLineTaxes taxes = lastLine.getTaxes();
            taxes.setDocumentAndLineNumber(lastLine.getDocumentId(), lastLine.lineNumber);

            if (productSize != null) {
                if (product.isSized) {
                    lastLine.setSizeName(productSize.getFullSizeName());
                }

                lastLine.measuringUnitId = productSize.measuringUnitId;
                lastLine.measuringFormatId = productSize.measuringFormatId;
                lastLine.measure = productSize.getFormatMeasure();
                lastLine.measureInitials = productSize.measuringUnitName;
            }

            //kitchen
            lastLine.kitchenOrder = product.kitchenOrder;

            // Priced from the document's own price list, which the line took above; the editor's
            // price list is left as it is.
            BigDecimal price = pricesCalculator.getProductPrice(productSizeId, document.getHeader().priceListId);
            lastLine.setPrice(price);

            lines.add(lastLine);

            lineCalculator.calculateLine(document, lastLine);
            totalsCalculator.calculateDocument(document);
            return lastLine;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onException(Exception ex) {
    }

    @Override
    public void clearDocumentCopy() {
        super.clearDocumentCopy();
    }

    public void setIgnoreEmptySerie(boolean ignoreEmptySerie) {
        this.ignoreEmptySerie = ignoreEmptySerie;
    }

    public LineCalculator getLineCalculator() {
        return lineCalculator;
    }

    /**
     * Sets the crash-recovery flag of the stored sale; failures go to the listener.
     */
    public void setRecoverIfCrash(boolean recoverIfCrash) {
        try {
            if (document != null)
                daoSale.setRecoverIfCrash(document.getHeader().getDocumentId(), recoverIfCrash);
        } catch (Exception e) {
            listener.onException(e);
        }
    }

    /**
     * Reads the type for this POS straight from the database, whereas getDocumentTypeById asks the
     * selector; returns null on failure.
     */
    public DocumentType getDocumentType(int documentTypeId) {
        try {
            return daoDocumentType.getDocumentType(documentTypeId, configuration.getPos().posId);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns 0 when the lookup fails.
     */
    private int getTableAreaId(int roomId, int tableId){
        try {
            return daoRoom.getRoomTableArea(roomId, tableId);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns null on failure.
     */
    public List<ModifierGroup> getMenuOrders(int menuId) {
        try {
            return daoModifier.getMenuOrders(menuId, configuration.getDefaultLanguageId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null on failure, after printing the stack trace.
     */
    public List<ModifierProduct> getMenuProducts(int menuId, boolean isRotatingStockEnabled, int cultureId) {

        try {
            int languageId = configuration.getDefaultLanguageId();
            return daoModifier.getMenuProducts(menuId, languageId, isRotatingStockEnabled, cultureId);
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same take-away grouping as getProductTaxes, but lookup errors propagate instead of giving
     * null.
     */
    private List<Tax> getTaxesProductServiceType(int serviceTypeId, DocumentLine line) throws ConnectionException {

        List<Tax> taxes;

        int parentId = serviceTypeManager.getParentId(serviceTypeId);

        // these parent service types use the take-away taxes
        if (parentId == 2
                || parentId == 3
                || parentId == 4
                || parentId == 6
                || parentId == 7) {

            taxes = daoTax.getProductTaxes(line.productId, 3);

            if (taxes == null || taxes.isEmpty()) {
                taxes = configuration.getDefaultTakeAwayTaxes();
            }

            if (taxes == null || taxes.isEmpty()){
                taxes = configuration.getDefaultSaleTaxes();
            }
        } else {
            taxes = daoTax.getProductTaxes(line.productId, 1);

            if (taxes == null || taxes.isEmpty())
                taxes = configuration.getDefaultSaleTaxes();
        }
        return taxes;
    }

    /**
     * Re-taxes each modifier that has a product for the service type, and recurses into nested
     * modifiers. Modifiers without a product keep their taxes, but their children are still
     * visited.
     */
    private void setTaxesModifiers(int serviceTypeId, List<DocumentLine> modifiers) throws ConnectionException {

        for (DocumentLine modifier : modifiers) {

            if (modifier.productId > 0) {

                List<Tax> taxes = getTaxesProductServiceType(serviceTypeId, modifier);

                if (taxes != null) {

                    modifier.getTaxes().removeTaxes();
                    for (Tax tax : taxes) {

                        modifier.getTaxes().addTax(tax);
                    }
                    modifier.getTaxes().setDocumentAndLineNumber(modifier.getDocumentId(), modifier.lineNumber);
                }

            }
            if (!modifier.getModifiers().isEmpty()) {
                setTaxesModifiers(serviceTypeId, modifier.getModifiers());
            }
        }

    }

    /**
     * Reassigns the seller of the given reservations' services; errors propagate.
     */
    public void updateServicesSellerId(int sellerId, List<String> reservationsId) throws ConnectionException {
        daoService.updateServicesSeller(sellerId, reservationsId);
    }

    /**
     * For each product size short of stock, removes the smaller of the shortage and the required
     * units: stock -2 with 5 required removes 2. Then it recalculates, saves and announces the
     * deletions. An empty list does nothing.
     */
    public void removeNotAvailableProducts(StockList emptyStock) {

        if (!emptyStock.isEmpty()) {

            for (StockListItem stockEntry : emptyStock) {
                double currentStock = stockEntry.units;
                double requiredStock = stockEntry.requiredUnits;
                double unitsToRemove = Math.min(-currentStock, requiredStock);

                removeNotAvailableUnitsFromLines(stockEntry.productSizeId, unitsToRemove);
            }
            calculateDocumentAndSave();

            sendDocumentChangedAfterDeleteLines();

        }
    }

    /**
     * Takes units from new lines of that size one line at a time. Removing 3 from a 2-unit line
     * deletes it and removes 1 from the next line; removing 1 from a 2-unit line leaves 1. When no
     * new line of the size remains, the rest comes out of menu components.
     */
    private void removeNotAvailableUnitsFromLines(int productSizeId, double unitsToRemove) {
        DocumentLine line = document.getLines().getNewLineByProductSizeId(productSizeId);
        if (line != null) {//if the sale line is not null
            double lineUnits = line.getUnits();
            if (unitsToRemove > lineUnits) {
                document.getLines().deleteLine(line);
                removeNotAvailableUnitsFromLines(productSizeId, unitsToRemove - lineUnits);
            } else if (unitsToRemove == lineUnits) {
                document.getLines().deleteLine(line);
            } else if (unitsToRemove < lineUnits) {
                setUnitsToLine(line, lineUnits - unitsToRemove);
            }
        } else {
            removeNotAvailableUnitsFromMenus(productSizeId, unitsToRemove);
        }
    }

    /**
     * Takes units from menu components (modifier type 2) of that size, deleting whole components
     * until the remainder fits in one, which is then reduced and recalculated. The modifier list
     * is copied so deletions do not disturb the loop.
     */
    private void removeNotAvailableUnitsFromMenus(int productSizeId, double unitsToRemove) {
        for (DocumentLine line : document.getLines()) {
            if (line.isMenu) {
                DocumentLines modifierLines = new DocumentLines();
                modifierLines.addAll(line.getModifiers());
                for (DocumentLine modifierLine : modifierLines) {
                    if (modifierLine.modifierType == 2 && modifierLine.productSizeId == productSizeId) {
                        double modifierLineUnits = modifierLine.getUnits();
                        if (unitsToRemove >= modifierLineUnits) {
                            line.getModifiers().deleteLine(modifierLine);  //remove modifiers that need to be deleted
                            unitsToRemove -=  modifierLineUnits;
                            if (unitsToRemove == 0) {
                                return;
                            }
                        } else {
                            modifierLine.setUnits(modifierLineUnits - unitsToRemove);
                            lineCalculator.calculateLine(document, modifierLine);
                            modifierLine.setModified(true);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores the values each promoted line had before its promotion, clears its promotions and
     * offer, and recalculates the line and the totals. The document is then reset through
     * setDocument, which sends a loaded event, and saved. Lines without a saved pre-promotion net
     * amount are left alone.
     */
    public void cleanDocumentPromotions() {

        for (DocumentLine line : this.document.getLines()) {
            if (line.netAmountBeforePromo != null) {
                line.discount = 0;
                line.isDiscountByAmount = false;
                line.setDiscountAmountWithTaxes(null);
                line.setDiscountAmount(null);
                line.setLinePromotions(new ArrayList<>());
                line.setBaseAmount(line.baseAmountBeforePromo);
                line.discount = line.discountBeforePromo;
                line.setAggregateDiscountWithTaxes(line.discountAmountBeforePromo);
                line.setTaxesAmount(line.taxesBeforePromo);
                line.setNetAmount(line.netAmountBeforePromo);

                line.clearBeforePromoFields();

                line.offerId = 0;
                line.offerDiscountedAmount = null;

                lineCalculator.calculateLine(document, line);
                totalsCalculator.calculateDocument(document);
            }
        }

        document.setModified(true);
        setDocument(document);
        save();
    }
}
