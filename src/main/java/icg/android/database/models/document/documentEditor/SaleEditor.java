package icg.android.database.models.document.documentEditor;

import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.cost.CostLoader;
import icg.android.database.models.document.ChargeDiscountEditor;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SummaryLinesCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentLoader.DocumentCopy;
import icg.android.database.models.document.documentLoader.OnDocumentCopyListener;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.shift.ShiftCalculator;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.DoorControlService;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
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
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Builds new sale documents for plain, kiosk, table, scale, per-seller and queued-order sales. It
 * also listens for document copies and for door control service errors.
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

    private DeliveryData deliveryData;
    private boolean ignoreEmptySerie = false;
    /**
     * -1 means no customer is pending for the next sale.
     */
    private int initializingCustomerId = -1;
    private int startServiceType = 0;
    private final BigDecimal HUNDRED = new BigDecimal("100");

    /**
     * Price list used by newTableSale.
     */
    public int forcedPriceListId;

    private DocumentType lastDocumentType;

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
        // Gives the payment mean editor a back reference while this constructor is still running.
        // Fields assigned after this line are unset at that moment.
        paymentMeanEditor.setDocumentEditor(this);

        this.documentResolutionNumbers = documentResolutionNumbers;

        this.documentCopy = documentCopy;
        documentCopy.setOnDocumentCopyListener(this);

        this.cashCountBuilder = cashCountBuilder;

        // Created here from the local configuration rather than injected. Its errors are reported
        // back through this editor.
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
     * New sale with no room, table or price list. It is flagged so the service type is still
     * treated as not chosen.
     */
    public void newSale() {
        createNewSale(0, 0, 0, 0, null, null, setServiceTypeId());
        document.serviceTypeNotInitialized = true;

        sendDocumentLoaded(document);
    }

    /**
     * Takes only the price list, room, table, covers and amounts from the source document. Its
     * lines are not copied.
     */
    public void newSale(Document sourceDocument) {
        int priceListId = sourceDocument.getHeader().priceListId;
        int roomId = sourceDocument.getHeader().roomId;
        int tableId = sourceDocument.getHeader().tableId;
        int coverCount = sourceDocument.getHeader().coverCount;
        // Retail licenses always start with a zero minimum amount.
        BigDecimal minAmount = configuration.isRetailLicense() ? BigDecimal.ZERO : sourceDocument.getHeader().minAmount;
        BigDecimal maxAmount = sourceDocument.getHeader().maxAmount;
        int serviceTypeId = setServiceTypeId();

        createNewSale(priceListId, roomId, tableId, coverCount, minAmount, maxAmount, serviceTypeId);
        sendDocumentLoaded(document);
    }

    /**
     * Precedence is delivery data, then the POS type default, then the only available service
     * type. It returns 0 when several types exist and none is the default, unlike newTableSale,
     * which falls back to 1.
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

    public void setInitializingCustomerId(int customerId) {
        this.initializingCustomerId = customerId;
    }

    /**
     * The kiosk tablet license places the sale in the configured room and element when those are
     * set.
     */
    public void newKioskSale(int priceListId, int serviceType, int localNumber) {
        createNewSale(priceListId, 0, 0, 0, null, null, serviceType);
        startServiceType = serviceType;

        document.getHeader().alias = getAlias(serviceType, localNumber);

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
     * Must run after createNewSale, because the kiosk branch reads the service type from the
     * document header.
     */
    private String getAlias(int serviceType, int localNumber) {
        String alias = "";
        if (configuration.isKioskLicense()) {
            alias = serviceTypeLoader.getServiceType(document.getHeader().serviceTypeId, MsgCloud.getLanguageId()).getName();
            // For service type 5 the local number is appended after two spaces, e.g. name + "
            // 12".
            if (serviceType == 5) {
                alias += "  " + localNumber;
            }
        } else if (configuration.isKioskTabletLicense()) {
            alias = configuration.getPosConfiguration().kioskAlias;
            // Keeps only the text after the first dash, and only when the dash is not the first
            // character. For example, "A-Kiosk" becomes "Kiosk", while "-Kiosk" is left as it is.
            if (alias.indexOf("-") > 0) {
                alias = alias.substring(alias.indexOf("-") + 1);
            }

            // An empty alias falls back to the "Pos" message plus two spaces and the POS number.
            if (alias.isEmpty()) {
                alias = MsgCloud.getMessage("Pos") + "  " + configuration.getPos().posNumber;
            }
        }
        return alias;
    }

    /**
     * Failures are passed to sendException and are not thrown to the caller. Service type
     * precedence is the room default, then the POS type default, then the only available type,
     * then 1.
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
                    // By-cover products scale with the header cover count. For example, 2 units
                    // with 4 covers gives 8. With zero covers the result is 0, and the check below
                    // skips the line.
                    units = defaultProduct.isByCover ? (defaultProduct.getUnits().multiply(new BigDecimal(document.getHeader().coverCount))) : defaultProduct.getUnits();

                    if (units.compareTo(BigDecimal.ZERO) != 0) {
                        DocumentLine documentLine = generateNewDocumentLine(defaultProduct.productSizeId, defaultProduct.productId, units, 1);
                        // For modules 3 or 8, default lines take the highest kitchen order, with a
                        // minimum of 1.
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
     * The cashier id is also passed as the table id. The header cashierId set inside createNewSale
     * is then overwritten with the cashier's id and seller data, and the sale is saved at once.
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
     * The seller id is passed as the table id, and the sale is saved immediately after creation.
     */
    public void newSingleSaleBySeller(int sellerId) {
        createNewSale(0, 0, sellerId, 0, null, null, setServiceTypeId());

        save();
        sendDocumentLoaded(document);
    }

    /**
     * Order matters here: the copy is cleared first, and setSeller runs before the seller lookup
     * further down, which reads sellerId. Price list precedence is a nonzero customer default,
     * then the priceListId argument, then the room, table and service type default.
     */
    private void createNewSale(int priceListId, int roomId, int tableId, int coverCount, BigDecimal minAmount,
                               BigDecimal maxAmount, int serviceType) {

        //Clear copied document
        clearDocumentCopy();

        setSeller(user.getSellerId());

        document = new Document();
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

        // Alias, table name and min/max amounts apply only when both room and table are positive.
        // Otherwise the min/max arguments are ignored.
        if (roomId > 0 && tableId > 0) {
            document.getHeader().alias = getTableNumber(roomId, tableId);
            document.getHeader().tableName = document.getHeader().alias;
            // Retail licenses always get a zero minimum amount.
            document.getHeader().minAmount = configuration.isRetailLicense() ? BigDecimal.ZERO : minAmount;
            document.getHeader().maxAmount = maxAmount;
        }

        // The document date honours the shop's rupture time, while realDate keeps the calendar
        // date.
        document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        document.getHeader().setRealDate(DateUtils.getCurrentDate());
        document.getHeader().setTime(DateUtils.getCurrentTime());
        document.getHeader().setStartDate(new Date());
        document.getHeader().setCurrency(configuration.getDefaultCurrency());

        //service type
        document.getHeader().serviceTypeId = serviceType;
        // Records the service type the sale started with.
        startServiceType = serviceType;

        //warehouse
        document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
        // Both the warehouse id and name come from the sale warehouse configured for this POS.
        document.getHeader().wareHouseName = daoShopWarehouse.getShopWarehouseName(configuration.getSaleWarehouseId());

        //We set the cash count
        document.getHeader().z = getNextCashCountNumber();

        //We set the delivery data if any
        if (deliveryData != null) {
            if (serviceTypeManager.isDelivery(deliveryData.serviceType)) {
                document.getHeader().deliveryAddressId = deliveryData.addressId;
                document.getHeader().deliveryStateId = 6;
                document.getHeader().deliveryShopId = deliveryData.deliveryShopId;
                document.getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
            } else if (serviceTypeManager.isPickup(deliveryData.serviceType)) {
                document.getHeader().deliveryShopId = deliveryData.deliveryShopId;
                document.getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
            }

            // Lines are copied only when the flag is set and the source id is non-empty.
            // UUID.fromString throws IllegalArgumentException on a malformed id.
            if (deliveryData.mustCopyLinesFromSource && deliveryData.sourceDocumentId != null && !deliveryData.sourceDocumentId.isEmpty()) {
                copyLinesFromSourceDocument(UUID.fromString(deliveryData.sourceDocumentId));
            }

            // compareTo treats 0.00 as zero, so only a real on-account amount locks the payment
            // mean.
            if (deliveryData.onAccountAmount.compareTo(BigDecimal.ZERO) != 0) {
                getPaymentMeanEditor().lockOnAccountPaymentMean(deliveryData.onAccountAmount);
            }
        } else {
            // initializingCustomerId is a one-shot value. It is reset to -1 after use, even when
            // no customer is found. When deliveryData is set this branch is skipped, so the id
            // stays pending for the next sale.
            if (initializingCustomerId > -1) {
                Customer customer = getCustomer(initializingCustomerId);

                if(customer != null) {
                    setCustomer(customer);

                    if (customer.getDefaultPriceListId() != 0) {
                        priceListId = priceListGetter.getValidPriceList(customer.getDefaultPriceListId());
                    }

                    document.getHeader().billWithoutTaxes = customer.billWithoutTaxes;
                    document.getHeader().taxExemption = customer.taxExemption;
                }

                initializingCustomerId = -1;
            } else {
                // The shop default customer is used only when no initializing customer is pending.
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
            priceListId = priceListGetter.getPriceList(roomId, tableId, serviceType);
        }

        // The id is replaced by the one on the loaded list. The header's price list fields and
        // isTaxIncluded stay at their defaults when no list resolves.
        if (priceListId != 0) {
            PriceList priceList = getPriceList(priceListId);
            priceListId = priceList.priceListId;
            // For deliveries the price list is marked fixed.
            if (deliveryData != null) {//if there is a delivery, we fix the price list applied
                document.getHeader().isPriceListFixed = true;
            }
            document.getHeader().priceListId = priceList.priceListId;
            document.getHeader().priceListName = priceList.getName();
            document.getHeader().isTaxIncluded = priceList.isTaxIncluded;
        }

        // Called even when priceListId is still 0.
        setPriceListId(priceListId);

        applyServiceCharge();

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
        // The discount-after-taxes setting follows isTaxIncluded, so it depends on the price list
        // resolved above.
        document.getHeader().applyDiscountAfterTaxes = document.getHeader().isTaxIncluded;
        document.getHeader().customerPayDiscountTaxes = false;
        document.getHeader().setCalculateOptions(getCalculateOptions());
        // Uses the roomId and tableId arguments, not the header values that the
        // single-sale-by-seller rule may have changed just above.
        document.getHeader().areaId = getTableAreaId(roomId, tableId);

        document.getHeader().shiftId = shiftCalculator.getShiftId();
    }

    /**
     * Queued orders always start with service type 1.
     */
    public void newSaleFromQueuedOrder(int priceListId, int roomId, int tableId, int coverCount) {
        createNewSale(priceListId, roomId, tableId, coverCount, null, null, 1);
        startServiceType = 1;
    }
}
