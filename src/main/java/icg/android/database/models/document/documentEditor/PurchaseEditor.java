/*
 * Builds and edits purchase-side documents, namely purchases, orders, shrinkage and
 * self-consumption, and persists them through the purchase DAO. The document lives in the
 * inherited document field. Each new* method replaces it with a fresh header filled from
 * configuration and the current user, then announces it with sendDocumentLoaded. Later edits
 * change that same object, recompute it with the line and totals calculators, call save and then
 * emit change events. Totalization takes the serie from the document type and the next number for
 * it before the DAO totalizes. Many failures go to sendException with a false, null or zero result
 * instead of being thrown.
 */
package icg.android.database.models.document.documentEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.cost.CostLoader;
import icg.android.database.models.document.ChargeDiscountEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.priceValuation.PriceValuationService;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.priceValuation.PriceValuationInfo;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.warehouse.Warehouse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Shares the document, configuration, calculators and priceListId with DocumentEditor. A current
 * document must be set by a new* method or by setDocument before editing, because most editing
 * methods use it without a null check.
 */
public class PurchaseEditor extends DocumentEditor {
    /**
     * When true, save skips the purchase DAO and reports success, so edits stay in memory only.
     * totalize and totalizeMultiProviderOrder still call the DAO directly.
     */
    public boolean isCLOUDMode = false;
    /**
     * Holds the result of the last loadValoratedPriceList or setPriceValuationInfo call. The new*
     * methods do not reset it, so it is kept across documents.
     */
    private PriceValuationInfo priceValuationInfo;

    private final DocumentTypeLoader documentTypeLoader;
    private final DaoPurchase daoPurchase;
    private final DaoTax daoTax;
    private final DaoDocType daoDocType;
    private final DaoPrices daoPrices;
    private final DaoModifier daoModifier;
    private final DaoSeller daoSeller;
    private final User user;

    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final MultiProviderOrderEditor multiProviderOrderEditor;
    private final PriceValuationService priceValuationService;

    @Inject
    public PurchaseEditor(DocumentTypeSelector documentTypeSelector, DocumentTypeLoader documentTypeLoader, IConfiguration configuration, TotalsCalculator totalsCalculator,
                          User user, DaoPurchase daoPurchase, DaoTax daoTax, DaoProduct daoProduct, DaoTimeBilling daoTimeBilling,
                          DaoDocType daoDocType, DaoPrices daoPrices, DaoModifier daoModifier, DaoSeller daoSeller, CostLoader costLoader,
                          FiscalPrinterTotalizationHelper fiscalPrinterHelper, DaoCustomer daoCustomer, ChargeDiscountEditor chargeDiscountEditor,
                          ProRatedPricesCalculator proRatedPricesCalculator, LineCalculator lineCalculator,
                          LineBuilder lineBuilder, ServiceTypeManager serviceTypeManager, DaoKitchenPrint kitchenPrint, DaoDiscountReasons daoDiscountReasons) {

        // Dependencies the base editor works with go to the superclass: calculators, product,
        // customer, kitchen-print and discount-reason DAOs. The purchase-specific ones are kept as
        // fields here.
        super(documentTypeSelector, configuration, totalsCalculator,  chargeDiscountEditor, costLoader, daoProduct, daoTimeBilling, daoCustomer,
                proRatedPricesCalculator, lineCalculator, lineBuilder, serviceTypeManager, kitchenPrint, daoDiscountReasons);

        this.documentTypeLoader = documentTypeLoader;

        this.daoPurchase = daoPurchase;
        this.daoTax = daoTax;
        this.daoDocType = daoDocType;
        this.daoPrices = daoPrices;
        this.daoModifier = daoModifier;
        this.daoSeller = daoSeller;
        this.user = user;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        // The split-order helper and the valuation service are created here rather than injected.
        // The service gets its connection parameters once, from the local configuration at
        // construction time.
        this.multiProviderOrderEditor = new MultiProviderOrderEditor();

        priceValuationService = new PriceValuationService();
        priceValuationService.setConnectionParams(configuration.getLocalConfiguration());
    }

    /**
     * Starts a purchase with document kind 3 and type 5, stamped with the current date and time,
     * the POS purchase warehouse and the user as cashier. The document field is assigned first, so
     * after a reported failure it may point to a partly filled document.
     */
    public void newPurchase() {
        try {
            this.document = new Document();
            this.document.setNew(true);
            this.document.setDocumentKind(3);
            this.document.getHeader().setDocumentId(UUID.randomUUID());
            this.document.getHeader().documentTypeId = 5;

            this.document.getHeader().documentKind = 3;
            this.document.getHeader().shopId = this.configuration.getShop().shopId;
            this.document.getHeader().posId = this.configuration.getPos().posId;
            this.document.getHeader().setDate(DateUtils.getCurrentDate());
            this.document.getHeader().setTime(DateUtils.getCurrentTime());
            this.document.getHeader().setCurrency(this.configuration.getDefaultCurrency());
            this.document.getHeader().cashierId = this.user.getSellerId();
            this.document.getHeader().wareHouseId = this.configuration.getPos().purchaseWarehouseId;

            sendDocumentLoaded(this.document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Totals are recalculated only when a different, non-null instance arrives. Passing the
     * current document again, or null, skips the calculation, but the loaded event is still sent,
     * with null in the second case.
     */
    public void setDocument(Document document) {
        if (this.document != document) {
            this.document = document;

            if (document != null)
                this.totalsCalculator.calculateDocument(document);
        }

        sendDocumentLoaded(this.document);
    }

    /**
     * removes the reference to the current document
     */
    public void clear() {
        this.document = null;
    }

    /**
     * Same steps as newPurchase, but with kind 17, type 12 and a delivery date of the next day
     * with its time part removed.
     */
    public void newOrder() {
        try {
            this.document = new Document();
            this.document.setNew(true);
            this.document.setDocumentKind(17);
            this.document.getHeader().setDocumentId(UUID.randomUUID());
            this.document.getHeader().documentTypeId = 12;
            this.document.getHeader().documentKind = 17;
            this.document.getHeader().setDeliveryDate(DateUtils.getDateWithoutTime(DateUtils.getNextDate()));
            this.document.getHeader().shopId = this.configuration.getShop().shopId;
            this.document.getHeader().posId = this.configuration.getPos().posId;
            this.document.getHeader().setDate(DateUtils.getCurrentDate());
            this.document.getHeader().setTime(DateUtils.getCurrentTime());
            this.document.getHeader().setCurrency(this.configuration.getDefaultCurrency());
            this.document.getHeader().cashierId = this.user.getSellerId();
            this.document.getHeader().wareHouseId = this.configuration.getPos().purchaseWarehouseId;

            sendDocumentLoaded(this.document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Moves stock from the sale warehouse to the POS waste warehouse as kind 20, type 31. Unlike
     * purchases and orders, it also resolves a price list so the lines can be valued.
     */
    public void newShrinkage() {
        try {
            this.document = new Document();
            this.document.setNew(true);
            this.document.setDocumentKind(20);
            this.document.getHeader().setDocumentId(UUID.randomUUID());
            this.document.getHeader().documentTypeId = 31;
            this.document.getHeader().shopId = this.configuration.getShop().shopId;
            this.document.getHeader().posId = this.configuration.getPos().posId;
            this.document.getHeader().wareHouseId = this.configuration.getSaleWarehouseId();
            this.document.getHeader().wareHouseName = this.configuration.getPos().saleWarehouseName;
            this.document.getHeader().destinationWarehouseId = this.configuration.getPos().wasteWarehouseId;

            this.document.getHeader().setDate(DateUtils.getCurrentDate());
            this.document.getHeader().setTime(DateUtils.getCurrentTime());
            this.document.getHeader().setCurrency(this.configuration.getDefaultCurrency());

            // Cashier and the hidden-cost flag are set only when a user was injected. Cost is
            // hidden unless the user holds permission 121.
            if (this.user != null) {
                this.document.getHeader().cashierId = this.user.getSellerId();
                this.document.getHeader().isHiddenCost = !this.user.hasPermission(121);
            }

            // The shop's shrinkage price list is stored on both the editor and the header before
            // loadValoratedPriceList runs. That method can replace the list from the valuation
            // service when it is 0.
            this.priceListId = this.configuration.getShopConfiguration().shopPriceListShrinkage;
            this.document.getHeader().priceListId = this.priceListId;
            this.loadValoratedPriceList(31);

            sendDocumentLoaded(this.document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Like newShrinkage, but with kind 21 and type 30, no destination warehouse and the
     * internal-consumption price list. It also loads the seller record for the header.
     */
    public void newSelfConsumption() {
        try {
            this.document = new Document();
            this.document.setNew(true);
            this.document.setDocumentKind(21);
            this.document.getHeader().setDocumentId(UUID.randomUUID());
            this.document.getHeader().documentTypeId = 30;
            this.document.getHeader().shopId = this.configuration.getShop().shopId;
            this.document.getHeader().posId = this.configuration.getPos().posId;
            this.document.getHeader().wareHouseId = this.configuration.getSaleWarehouseId();
            this.document.getHeader().wareHouseName = this.configuration.getPos().saleWarehouseName;

            this.document.getHeader().setDate(DateUtils.getCurrentDate());
            this.document.getHeader().setTime(DateUtils.getCurrentTime());
            this.document.getHeader().setCurrency(this.configuration.getDefaultCurrency());

            if (this.user != null) {
                this.document.getHeader().cashierId = this.user.getSellerId();
                this.document.getHeader().isHiddenCost = !this.user.hasPermission(121);
            }

            // The seller is looked up through the sellerId field, which this class never assigns.
            // This differs from the cashier id, which is taken from the user above.
            this.document.getHeader().seller = daoSeller.getSellerByIdWithoutImage(sellerId);

            this.priceListId = this.configuration.getShopConfiguration().shopPriceListInternalConsumption;
            this.document.getHeader().priceListId = this.priceListId;
            this.loadValoratedPriceList(30);

            sendDocumentLoaded(this.document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Resolves which price list the header shows and whether its prices include tax. With a
     * nonzero list, the name and tax flag come from the locally stored list, or from the valuation
     * info when that lookup gives null. With no list but valuation info present, the header shows
     * the cost valuation name and is marked tax included. Example: priceListId 0, a valued type,
     * and the service returns list 7; the header then gets list 7 with the stored name of list 7.
     */
    private void loadValoratedPriceList(int documentTypeId) throws Exception {
        // The service is consulted only when no list is configured. The DAO check runs second, so
        // the database is not queried when a list is already set.
        if (this.priceListId == 0 && this.daoDocType.isPriceListValorated(documentTypeId)) {
            // The service can return null, which leaves priceListId at 0 and the info field null.
            priceValuationInfo = this.priceValuationService.loadPriceValuationInfo(documentTypeId);
            if (priceValuationInfo != null)
                this.priceListId = priceValuationInfo.priceListId;
        }

        if (this.priceListId != 0) {
            // getPriceList turns any DAO failure into null, so a failed lookup falls through to
            // the valuation-info branch below.
            PriceList priceList = getPriceList(priceListId);

            this.document.getHeader().priceListId = priceListId;

            if (priceList != null) {
                this.document.getHeader().priceListName = priceList.getName();
                this.document.getHeader().isTaxIncluded = priceList.isTaxIncluded;
            } else if (priceValuationInfo != null) {
                this.document.getHeader().priceListName = priceValuationInfo.priceListName;
                this.document.getHeader().isTaxIncluded = priceValuationInfo.isTaxIncluded;
            }
        } else if (priceValuationInfo != null) {
            this.document.getHeader().priceListName = Company.CostValoration.getName(priceValuationInfo.costValuation);
            this.document.getHeader().isTaxIncluded = true;
        }
    }

    /**
     * Any DAO exception becomes null without being reported, so callers treat null as a list they
     * must not apply.
     */
    public PriceList getPriceList(int priceListId) {
        try {
            return daoPrices.getPriceList(priceListId);
        } catch (Exception e) {
            return null;
        }
    }

    public PriceValuationInfo getPriceValuationInfo() {
        return priceValuationInfo;
    }

    /**
     * Replaces the stored valuation info, passing a warehouse id to the service. On failure the
     * previous value stays in place and the error is reported.
     */
    public void setPriceValuationInfo(int warehouseId) {
        try {
            priceValuationInfo = priceValuationService.loadPriceValuationInfo(warehouseId);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Returns 0 when the lookup throws. This includes a null result from the service, because
     * reading priceListId from null throws inside the try.
     */
    public int getPriceListIdByProvider(int providerId) {
        try {
            return priceValuationService.getPriceListId(providerId).priceListId;
        } catch (Exception ex) {
            sendException(ex);
            return 0;
        }
    }

    /**
     * A null provider clears both the id and the provider object. The document is marked modified
     * and saved at once; save reports its own failures and does not throw.
     */
    public void setProvider(Provider provider) {
        try {
            if (provider != null) {
                this.document.getHeader().providerId = provider.providerId;
                this.document.getHeader().provider = provider;
            } else {
                this.document.getHeader().providerId = null;
                this.document.getHeader().provider = null;
            }
            this.document.setModified(true);
            this.save();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Moves the header and every line to the new origin warehouse. Each line is flagged modified
     * so the save writes it. A null warehouse throws before anything changes, and the error is
     * reported.
     */
    public void setOriginWarehouse(Warehouse originWarehouse) {
        try {
            this.document.getHeader().wareHouseId = originWarehouse.warehouseId;
            this.document.getHeader().wareHouseName = originWarehouse.getName();

            for (DocumentLine documentLine : this.document.getLines()) {
                documentLine.warehouseId = originWarehouse.warehouseId;
                documentLine.setModified(true);
            }

            this.document.setModified(true);
            this.save();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Replaces any header discount with a percentage; the discountReason argument is not stored.
     * The value is kept twice: as a BigDecimal rounded half-up to six places, and as the raw
     * double on the discount object. For example, 12.3456789 becomes 12.345679 in the first and
     * stays as given in the second. Totals are recalculated before saving, so the stored document
     * carries the discounted amounts.
     */
    @Override
    public void setHeaderDiscount(DiscountReason discountReason, double discount) {
        this.getDocument().getHeader().removeDiscount();
        BigDecimal decimal = new BigDecimal(discount).setScale(6, RoundingMode.HALF_UP);

        this.getDocument().getHeader().setDiscountPercentage(decimal);
        this.getDocument().getHeader().discountType = 0;
        this.getDocument().getHeader().getDiscount().discountPercentage = discount;

        this.totalsCalculator.calculateDocument(this.getDocument());

        this.document.getHeader().setModified(true);
        this.document.setModified(true);

        this.save();
        // Listeners receive a header-changed event, not a total-changed one, even though totals
        // were recomputed above.
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, this.document);
    }

    @Override
    public boolean save() {
        if (!this.isCLOUDMode) {
            try {
                this.daoPurchase.savePurchase(this.getDocument());
                return true;
            } catch (Exception e) {
                sendException(e);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Deletes by the current document's id. The document field still references the deleted
     * document afterwards.
     */
    @Override
    public void delete() {
        try {
            this.daoPurchase.deletePurchase(this.getDocument().getHeader().getDocumentId());
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Assigns the final serie and number, restamps date and time, and saves if the calculator
     * filled auxiliary tax fields. It then asks the DAO to totalize the header. Returns false
     * after reporting any failure.
     */
    public boolean totalize() {
        try {
            int number;
            DocumentType documentType = this.documentTypeLoader.getDocumentType(document.getHeader().documentTypeId);

            if (documentType == null || documentType.serie == null || documentType.serie.isEmpty()) {

                // A type without a serie is refused with a message chosen by type id: 19 and 12
                // each have their own, and any other type gets the purchase message.
                if (document.getHeader().documentTypeId == 19)
                    throw new Exception(MsgCloud.getMessage("MustAssignTransferSerie"));
                else if (document.getHeader().documentTypeId == 12)
                    throw new Exception(MsgCloud.getMessage("MustAssignOrderSerie"));
                else
                    throw new Exception(MsgCloud.getMessage("MustAssignPurchaseSerie"));
            }

            // If a later step fails, the header keeps the serie and number set here in memory.
            number = this.documentTypeLoader.getNextDocumentNumber(documentType.serie);

            this.document.getHeader().setSerie(documentType.serie);
            this.document.getHeader().number = number;

            this.document.getHeader().setDate(DateUtils.getCurrentDate());
            this.document.getHeader().setTime(DateUtils.getCurrentTime());

            // save runs only when the calculator reports that it filled auxiliary tax fields, and
            // its boolean result is not checked before totalizing.
            if (this.totalsCalculator.getAuxiliarTaxesFields(this.document.getTaxes(), this.daoTax))
                this.save();

            this.daoPurchase.totalizePurchase(document.getHeader());
            return true;
        } catch (Exception e) {
            sendException(e);
            return false;
        }
    }

    /**
     * Prepares the header for a fiscal printer and returns the helper's last control code for the
     * serie. It returns null when the type has no serie or when a step inside the try fails. The
     * number is fetched before the try, so an unchecked failure there reaches the caller instead
     * of producing null.
     */
    public String startTotalizationWithFiscalPrinter(int documentTypeId) {
        DocumentType documentType = this.fiscalPrinterHelper.getDocumentType(documentTypeId);

        if (documentType == null || documentType.serie == null || documentType.serie.isEmpty())
            return null;

        int number = this.fiscalPrinterHelper.getNextNumber(documentType.serie);

        try {
            this.document.getHeader().posId = this.configuration.getPos().posId;
            this.document.getHeader().documentTypeId = documentTypeId;
            this.document.getHeader().documentKind = documentType.kind;

            // An existing serie and number are kept, so calling this again on an already numbered
            // document does not renumber it.
            if (document.getHeader().getSerie().isEmpty()) {
                this.document.getHeader().setSerie(documentType.serie);
                this.document.getHeader().number = number;
            }

            this.document.getHeader().cashierId = this.user.getSellerId();
            this.document.getHeader().setDate(DateUtils.getCurrentDate());
            this.document.getHeader().setTime(DateUtils.getCurrentTime());
            this.document.getHeader().seller = this.fiscalPrinterHelper.getSeller(this.user.getSellerId());
            this.document.getHeader().shop = this.fiscalPrinterHelper.getShop(this.document.getHeader().shopId);

            return this.fiscalPrinterHelper.getLastControlCode(documentType.serie);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Splits the current order into one order per provider, then recalculates, numbers, saves and
     * totalizes each one in turn, collecting their ids. A missing serie or any failure stops the
     * loop and returns null. Orders handled before that point stay saved and totalized, and the
     * original order is not deleted. The original is deleted only after the whole loop completes.
     */
    public DocumentGuidList totalizeMultiProviderOrder() {
        DocumentGuidList resultOrdersGuidList = new DocumentGuidList();
        List<Document> providerOrders = this.multiProviderOrderEditor.getOrdersByProvider(getDocument());

        for (Document providerOrder : providerOrders) {
            // Each line is recalculated inside the provider order it now belongs to, and only then
            // are that order's totals computed.
            for (DocumentLine documentLine : providerOrder.getLines())
                lineCalculator.calculateLine(providerOrder, documentLine);

            totalsCalculator.calculateDocument(providerOrder);

            int number = 0;

            try {
                DocumentType documentType = this.documentTypeLoader.getDocumentType(providerOrder.getHeader().documentTypeId);

                // A missing serie is reported with a generic message and ends the whole split,
                // unlike totalize, which picks a message by document type.
                if (documentType == null || documentType.serie == null || documentType.serie.isEmpty()) {
                    sendException(new Exception(MsgCloud.getMessage("SerieNotConfigured")));
                    return null;
                }

                number = this.documentTypeLoader.getNextDocumentNumber(documentType.serie);
                providerOrder.getHeader().setSerie(documentType.serie);
                providerOrder.getHeader().number = number;

                providerOrder.getHeader().setDate(DateUtils.getCurrentDate());
                providerOrder.getHeader().setTime(DateUtils.getCurrentTime());

                this.daoPurchase.savePurchase(providerOrder);
                this.daoPurchase.totalizePurchase(providerOrder.getHeader());

                resultOrdersGuidList.addGuid(providerOrder.getHeader().getDocumentId());
            } catch (Exception ex) {
                sendException(ex);
                return null;
            }
        }

        try {
            this.daoPurchase.deletePurchase(this.getDocument().getHeader().getDocumentId());
        } catch (Exception ex) {
            // a failed deletion of the original order is reported; the split orders stay stored
            sendException(ex);
        }

        return resultOrdersGuidList;
    }

    /**
     * Returns false for an empty document. Only top-level lines are checked, not their modifiers.
     */
    public boolean existsLinesWithoutProvider() {
        for (DocumentLine documentLine : this.getDocument().getLines()) {
            if (documentLine.provider == null)
                return true;
        }
        return false;
    }

    /**
     * Appends a product line with its modifier tree, recalculates the line and the totals, saves,
     * and emits line-added and total-changed events. rootPacket must be non-null whenever
     * documentLine is, since its lineId and productId are read. A null documentLine does nothing
     * and is returned as null.
     */
    public DocumentLine addNewLineWithModifiers(DocumentLine documentLine, ModifierPacket rootPacket, int kitchenOrder) {
        if (documentLine != null) {
            // keep an existing lineId, otherwise take the packet's or a new one
            if (documentLine.lineId == null)
                documentLine.lineId = rootPacket.lineId == null ? UUID.randomUUID() : rootPacket.lineId;

            documentLine.setDocumentId(this.document.getHeader().getDocumentId());
            documentLine.setInvoiceId(this.document.getHeader().getDocumentId());
            // The number is one past getMaxLineNumber, read before this line is added to the
            // document.
            documentLine.lineNumber = this.document.getLines().getMaxLineNumber() + 1;

            documentLine.warehouseId = this.document.getHeader().wareHouseId;
            documentLine.sellerId = this.user.getSellerId();

            // Menu lines always get kitchen order 0. Other lines keep a nonzero order they already
            // carry, and otherwise take the kitchenOrder argument.
            if (!documentLine.isMenu) {
                if (documentLine.kitchenOrder == 0)
                    documentLine.kitchenOrder = kitchenOrder;
            } else
                documentLine.kitchenOrder = 0;

            // taxes
            documentLine.setTaxes(getTaxes(documentLine.getDocumentId(), documentLine.lineNumber, rootPacket.productId));
            documentLine.setNew(true);

            // The line is placed in the document and its modifier tree is attached; both steps
            // finish before the line and the totals are calculated.
            this.document.getLines().add(documentLine);

            addChildrenModifiers(documentLine, rootPacket);

            this.lineCalculator.calculateLine(this.document, documentLine);
            this.totalsCalculator.calculateDocument(this.document);

            documentLine.setNew(true);
            this.save();

            sendLineChanged(DocumentChangeType.LINE_ADDED, documentLine);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, this.document);
        }

        return documentLine;
    }

    /**
     * Recursively turns each child packet into a modifier line under documentLine, depth-first, so
     * a packet's own children end up under the line built from it. A packet that fails to convert
     * is skipped together with its whole subtree.
     */
    private void addChildrenModifiers(DocumentLine documentLine, ModifierPacket rootPacket) {
        for (ModifierPacket packet : rootPacket.getModifiers()) {
            DocumentLine modifierLine = getDocumentLineFromModifierPacket(packet);

            if (modifierLine == null)
                continue;

            modifierLine.setDocumentId(this.document.getHeader().getDocumentId());
            modifierLine.setInvoiceId(this.document.getHeader().getDocumentId());
            modifierLine.lineNumber = this.document.getLines().getMaxLineNumber() + 1;

            modifierLine.warehouseId = this.document.getHeader().wareHouseId;
            // Children refer to their parent by line number, so the parent's number must be final
            // before this runs.
            modifierLine.modifierParentLineNumber = documentLine.lineNumber;

            // modifier type: 1 modifier, 2 menu element, 3 kit element, 4 comment
            if (documentLine.modifierLevel == 0) {
                if (documentLine.isMenu)
                    modifierLine.modifierType = 2;
                else {
                    if (documentLine.isKit)
                        modifierLine.modifierType = 3;
                    else {
                        if (packet.isComment)
                            modifierLine.modifierType = 4;
                        else
                            modifierLine.modifierType = 1;
                    }
                }
            } else {
                if (packet.isComment)
                    modifierLine.modifierType = 4;
                else
                    modifierLine.modifierType = 1;
            }

            modifierLine.setNew(true);
            documentLine.getModifiers().add(modifierLine);

            addChildrenModifiers(modifierLine, packet);
        }
    }

    /**
     * Rebuilds an existing line's modifiers from a packet. Visible modifier lines are removed, the
     * packet tree is added, and the taxes are replaced from the packet's product. Nothing happens
     * when either argument is null, and the line keeps its number and position.
     */
    public void replaceLineWithModifiers(ModifierPacket modifierPacket, DocumentLine documentLine) {
        if (modifierPacket != null && documentLine != null) {
            documentLine.getModifiers().deleteAllVisibleLines();
            addChildrenModifiers(documentLine, modifierPacket);

            // taxes
            documentLine.replaceTaxes(getTaxes(documentLine.getDocumentId(), documentLine.lineNumber, modifierPacket.productId));

            this.lineCalculator.calculateLine(this.document, documentLine);
            this.totalsCalculator.calculateDocument(this.document);

            documentLine.setModified(true);
            this.save();

            sendLineChanged(DocumentChangeType.LINE_MODIFIED, documentLine);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, this.document);
        }
    }

    /**
     * Copies a packet into a new line not attached to any document. The packet price is used as
     * both price and default price. A missing lineId is replaced by a random one. A zero or
     * negative numeric id is replaced by the next one from configuration. For a comment packet,
     * the name also becomes the description. Returns null after reporting a failure.
     */
    private DocumentLine getDocumentLineFromModifierPacket(ModifierPacket modifierPacket) {
        DocumentLine modifierLine = new DocumentLine();

        try {
            modifierLine.lineId = modifierPacket.lineId == null ? UUID.randomUUID() : modifierPacket.lineId;
            modifierLine.numericId = modifierPacket.numericLineId <= 0 ? this.configuration.getNextNumericId() : modifierPacket.numericLineId;

            modifierLine.productId = modifierPacket.productId;
            modifierLine.productSizeId = modifierPacket.productSizeId;

            modifierLine.setProductName(modifierPacket.name);
            modifierLine.setSizeName(modifierPacket.sizeName);

            modifierLine.setPrice(modifierPacket.price);
            modifierLine.setDefaultPrice(modifierPacket.price);
            modifierLine.setUnits(modifierPacket.units);

            modifierLine.modifierGroupId = modifierPacket.modifierGroupId;
            modifierLine.modifierLevel = modifierPacket.level;

            //portions, measuring units
            modifierLine.portionId = modifierPacket.portionId;
            modifierLine.measuringUnitId = modifierPacket.measuringUnitId;
            modifierLine.measuringFormatId = modifierPacket.measuringFormatId;

            // A null measure in the packet leaves the new line's own measure untouched.
            if (modifierPacket.modifierMeasure != null)
                modifierLine.measure = modifierPacket.modifierMeasure;

            modifierLine.serviceId = modifierPacket.serviceId;
            modifierLine.isMenu = modifierPacket.isMenu;
            modifierLine.kitchenOrder = modifierPacket.kitchenOrder;

            if (modifierPacket.isComment)
                modifierLine.setDescription(modifierPacket.name);

            return modifierLine;
        } catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    /**
     * Builds line taxes from the product's taxes and falls back to the configured default sale
     * taxes when the product has none or the result is null. The taxes are then tied to the given
     * document and line number. Returns null after reporting a failure, and callers hand that null
     * to the line as it is.
     */
    private DocumentLineTaxes getTaxes(UUID documentId, int lineNumber, int productId) {
        try {
            DocumentLineTaxes taxes = new DocumentLineTaxes();

            List<Tax> productTaxes = daoTax.getProductTaxes(productId, 1);

            if (productTaxes == null || productTaxes.isEmpty()) {
                taxes.addTaxes(configuration.getDefaultSaleTaxes());
            } else {
                taxes.addTaxes(productTaxes);
            }

            // Callers pass the line number already assigned, so it must be set before this method
            // is called.
            taxes.setDocumentAndLineNumber(documentId, lineNumber);

            return taxes;
        } catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    /**
     * Applies a price list to every top-level line and its modifiers, then recalculates totals,
     * saves, and emits price-list and header events. Nothing changes when the list is not found
     * locally. The editor's priceListId is updated before the early return for an unchanged header
     * list, so later calls use it even when forceChange is false and no repricing happens.
     */
    public void changePriceList(PriceList priceList, boolean forceChange) {
        // Holds the stored copy of the requested list, not the header's previous list; its name
        // goes on the header.
        PriceList oldPriceList = getPriceList(priceList.priceListId);

        if (oldPriceList == null)
            return;

        this.priceListId = priceList.priceListId;

        if (!forceChange && getDocument().getHeader().priceListId == priceList.priceListId)
            return;

        this.getDocument().getHeader().priceListId = priceList.priceListId;
        this.getDocument().getHeader().priceListName = oldPriceList.getName();

        // The tax-included flag is taken from the argument, and only when the stored list's flag
        // differs from the header's.
        if (oldPriceList.isTaxIncluded != this.document.getHeader().isTaxIncluded) {
            this.document.getHeader().isTaxIncluded = priceList.isTaxIncluded;
        }

        try {
            for (DocumentLine documentLine : this.document.getLines()) {
                // The line price comes from the new list for the line's size, applied with offers
                // under that list's tax mode.
                documentLine.setPriceWithOffers(this.daoPrices.getPrice(this.priceListId, documentLine.productSizeId), priceList.isTaxIncluded);
                documentLine.priceListId = this.priceListId;
                BigDecimal modifierPrice;
                HashMap<Integer, ModifierGroup> modifierGroups;
                int decimalCount = this.document.getHeader().getCurrency().decimalCount;

                // Groups are loaded under the already updated priceListId, so their modifier
                // prices belong to the new list.
                modifierGroups = getModifierGroups(documentLine);

                //recalculate prices for modifiers in both levels
                for (DocumentLine childModifierLine : documentLine.getModifiers()) {
                    // Direct children of a menu line keep their prices; only their own nested
                    // modifiers are repriced below.
                    if (!documentLine.isMenu) {
                        modifierPrice = daoModifier.getModifierPrice(childModifierLine.modifierGroupId, childModifierLine.productSizeId, priceListId);
                        childModifierLine.priceListId = priceListId;

                        // Modifier prices are per parent unit, so they are multiplied by the
                        // parent's units and rounded half-up to the currency decimals. For
                        // example, 3 units at 1.25 with 2 decimals give 3.75, and 3 units at 0.333
                        // give 0.999, which rounds to 1.00.
                        if (documentLine.getUnits() != 1) {
                            modifierPrice = new BigDecimal(documentLine.getUnits() * modifierPrice.doubleValue()).setScale(decimalCount, RoundingMode.HALF_UP);
                        }
                        ModifierGroup modifierGroup = modifierGroups.get(childModifierLine.modifierGroupId);
                        // When the group is known, its recalculation sets the price and the scaled
                        // DAO price above is not applied. If the group has no entry for the
                        // child's product, the child keeps its previous price.
                        if (modifierGroup != null) {
                            recalculateModifierGroup(modifierGroup, documentLine, childModifierLine);
                        } else {
                            childModifierLine.setPrice(modifierPrice);
                            childModifierLine.setDefaultPrice(modifierPrice);
                        }
                        childModifierLine.setModified(true);
                    }

                    //recalculate nested modifiers
                    HashMap<Integer, ModifierGroup> nestedModifierGroups = getModifierGroups(childModifierLine);

                    for (DocumentLine nestedModifierLine : childModifierLine.getModifiers()) {
                        modifierPrice = daoModifier.getModifierPrice(nestedModifierLine.modifierGroupId, nestedModifierLine.productSizeId, priceListId);
                        nestedModifierLine.priceListId = priceListId;

                        // Nested modifiers are scaled by the top-level line's units, not by the
                        // units of their direct parent.
                        if (documentLine.getUnits() != 1) {
                            modifierPrice = new BigDecimal(documentLine.getUnits() * modifierPrice.doubleValue()).setScale(decimalCount, RoundingMode.HALF_UP);
                        }
                        ModifierGroup modifierGroup = nestedModifierGroups.get(nestedModifierLine.modifierGroupId);
                        if (modifierGroup != null) {
                            recalculateModifierGroup(modifierGroup, childModifierLine, nestedModifierLine);
                        } else {
                            nestedModifierLine.setPrice(modifierPrice);
                            nestedModifierLine.setDefaultPrice(modifierPrice);
                        }
                        nestedModifierLine.setModified(true);
                    }
                }

                // Each line is recalculated after its modifiers are repriced, and the document
                // totals once after all lines.
                this.lineCalculator.calculateLine(this.document, documentLine);
                documentLine.setModified(true);
            }

            this.totalsCalculator.calculateDocument(this.document);
            this.document.getHeader().setModified(true);

            this.save();

            sendPriceListChanged(priceList.priceListId);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, this.document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Same repricing as changePriceList, but only for the given lines, and without touching the
     * header's list, name or tax flag. It returns early only when the list is not stored locally.
     * It emits one LINE_MODIFIED document event instead of the price-list event.
     */
    public void changePriceListSelectedLines(DocumentLines selectedLines, PriceList priceList) {
        if (getPriceList(priceList.priceListId) == null)
            return;

        // The editor-wide priceListId changes too, even though only the selected lines use the new
        // list.
        this.priceListId = priceList.priceListId;

        try {
            for (DocumentLine selectedLine : selectedLines) {
                selectedLine.setPriceWithOffers(this.daoPrices.getPrice(this.priceListId, selectedLine.productSizeId), priceList.isTaxIncluded);
                selectedLine.priceListId = this.priceListId;
                BigDecimal modifierPrice;
                HashMap<Integer, ModifierGroup> modifierGroups;
                int decimalCount = this.document.getHeader().getCurrency().decimalCount;

                modifierGroups = getModifierGroups(selectedLine);

                //recalculate prices for modifiers in both levels
                for (DocumentLine childModifierLine : selectedLine.getModifiers()) {
                    if (!selectedLine.isMenu) {
                        modifierPrice = daoModifier.getModifierPrice(childModifierLine.modifierGroupId, childModifierLine.productSizeId, priceListId);
                        childModifierLine.priceListId = priceListId;

                        if (selectedLine.getUnits() != 1) {
                            modifierPrice = new BigDecimal(selectedLine.getUnits() * modifierPrice.doubleValue()).setScale(decimalCount, RoundingMode.HALF_UP);
                        }
                        ModifierGroup modifierGroup = modifierGroups.get(childModifierLine.modifierGroupId);
                        if (modifierGroup != null) {
                            recalculateModifierGroup(modifierGroup, selectedLine, childModifierLine);
                        } else {
                            childModifierLine.setPrice(modifierPrice);
                            childModifierLine.setDefaultPrice(modifierPrice);
                        }
                        childModifierLine.setModified(true);
                    }

                    //recalculate nested modifiers
                    HashMap<Integer, ModifierGroup> nestedModifierGroups = getModifierGroups(childModifierLine);

                    for (DocumentLine nestedModifierLine : childModifierLine.getModifiers()) {
                        modifierPrice = daoModifier.getModifierPrice(nestedModifierLine.modifierGroupId, nestedModifierLine.productSizeId, priceListId);
                        nestedModifierLine.priceListId = priceListId;

                        if (selectedLine.getUnits() != 1) {
                            modifierPrice = new BigDecimal(selectedLine.getUnits() * modifierPrice.doubleValue()).setScale(decimalCount, RoundingMode.HALF_UP);
                        }
                        ModifierGroup modifierGroup = nestedModifierGroups.get(nestedModifierLine.modifierGroupId);
                        if (modifierGroup != null) {
                            recalculateModifierGroup(modifierGroup, childModifierLine, nestedModifierLine);
                        } else {
                            nestedModifierLine.setPrice(modifierPrice);
                            nestedModifierLine.setDefaultPrice(modifierPrice);
                        }
                        nestedModifierLine.setModified(true);
                    }
                }

                this.lineCalculator.calculateLine(this.document, selectedLine);
                selectedLine.setModified(true);
            }

            this.totalsCalculator.calculateDocument(this.document);
            this.document.getHeader().setModified(true);
            this.save();

            sendDocumentChanged(DocumentChangeType.LINE_MODIFIED, this.document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Builds each modifier group used by the line's direct modifiers, with its modifiers and
     * prices for the current priceListId. It also marks the products chosen on the line as
     * selected, with their units. Each found group is fetched once and cached by id. A group the
     * DAO cannot find is not cached, so it is queried again for each of its lines. On failure the
     * error is reported and the groups gathered so far are returned.
     */
    private HashMap<Integer, ModifierGroup> getModifierGroups(DocumentLine documentLine) {
        ModifierGroup modifierGroup;
        HashMap<Integer, ModifierGroup> modifierGroups = new HashMap<>();

        try {
            for (DocumentLine modifierLine : documentLine.getModifiers()) {
                if (modifierGroups.containsKey(modifierLine.modifierGroupId)) {
                    modifierGroup = modifierGroups.get(modifierLine.modifierGroupId);
                } else {
                    modifierGroup = this.daoModifier.getModifierGroup(modifierLine.modifierGroupId);

                    if (modifierGroup != null) {
                        List<ModifierProduct> modifiers = this.daoModifier.getModifiers(modifierGroup.modifiersGroupId, false, this.priceListId);
                        this.daoModifier.loadModifierPrices(modifiers, modifierGroup.modifiersGroupId, this.priceListId);
                        modifierGroup.setModifiers(modifiers);

                        modifierGroups.put(modifierGroup.modifiersGroupId, modifierGroup);
                    }
                }

                if (modifierGroup != null) {
                    // A product found on several modifier lines is added to the selected list once
                    // per line, each time with that line's units.
                    ModifierProduct modifierProduct = modifierGroup.getModifier(modifierLine.productId);

                    if (modifierProduct != null) {
                        modifierProduct.addSelectedUnits(modifierLine.getUnits());
                        modifierGroup.getSelectedModifiers().add(modifierProduct);
                    }
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }

        return modifierGroups;
    }

    /**
     * Represents the parent line as a product carrying its units and asks the group to
     * recalculate. It then copies the price the group now holds for the child's product onto the
     * child, as both price and default price. If the group has no such product, the child's prices
     * stay as they were.
     */
    private void recalculateModifierGroup(ModifierGroup modifierGroup, DocumentLine parentLine, DocumentLine childLine) {
        ModifierProduct modifierProduct = new ModifierProduct();

        modifierProduct.productId = parentLine.productId;
        modifierProduct.productSizeId = parentLine.productSizeId;
        modifierProduct.selectedUnits = parentLine.getUnits();
        modifierProduct.name = parentLine.getProductName();

        modifierGroup.recalculate(modifierProduct);

        ModifierProduct modifiedProduct = modifierGroup.getModifier(childLine.productId);
        if (modifiedProduct != null) {
            childLine.setPrice(modifiedProduct.getPrice());
            childLine.setDefaultPrice(modifiedProduct.getPrice());
        }
    }

    /**
     * Sets the provider in memory only. Unlike setProvider, the document is neither marked
     * modified nor saved.
     */
    public void assignProviderToAllLines(Provider provider) {
        for (DocumentLine documentLine : getDocument().getLines())
            documentLine.provider = provider;
    }

    /**
     * Same in-memory assignment, limited to top-level lines whose isSelected flag is set.
     */
    public void assignProviderToSelectedLines(Provider provider) {
        for (DocumentLine documentLine : getDocument().getLines()) {
            if (documentLine.isSelected)
                documentLine.provider = provider;
        }
    }

    /**
     * Selection is delegated to the line collection, and listeners then receive a
     * selection-changed event.
     */
    public void selectLinesWithoutProvider() {
        this.document.getLines().selectLinesWithoutProvider();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, this.document);
    }

    /**
     * A connection failure yields an empty list, the same result as a transfer without carriers.
     * The id is passed in its string form, so a null transferId throws before the DAO is reached.
     */
    public List<Carrier> getTransferCarriers(UUID transferId) {
        try {
            return this.daoPurchase.loadCarriers(transferId.toString());
        } catch (ConnectionException ex) {
            return new ArrayList<>();
        }
    }
}
