package icg.android.kiosk.controller;

import android.app.Activity;
import android.content.Intent;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.ServiceType.ServiceTypeEditor;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.fiscalId.FiscalIdHelper;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.total.LoyaltyCardDiscountManager;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.product.DaoProduct;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.kiosk.process.DocumentAPIProcess;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerFilter;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import j$.util.Objects;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * Kiosk sale controller. It forwards document, product and customer events to a single listener
 * and delegates loyalty card work to loyaltyCardManager.
 */
public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener, 
										OnExceptionListener, OnCustomersServiceListener, OnOrderStatusServiceListener, HubProxyListener, 
										OnPosEditorListener, ProductLocatorListener, MixAndMatchERP.MixAndMatchERPListener, 
										DocumentApiBase.OnDocumentApiListener, ExternalModuleCallback, OnEMailServiceListener, OnPrintManagementListener,
                                        OnGatewayPaymentListener, IExternalLineImporter, OnProductImageListener, OnLoyaltyCardEditorListener,
                                        KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener {

    private final IConfiguration configuration;
    public final LineBuilder lineBuilder;

    private GuiceActivity context;

    public int currentAction;

    private final DaoServiceType daoServiceType;
    private final DaoProduct daoProduct;
    private int currentServiceType;

    private final ServiceTypeEditor serviceTypeEditor;
    private final SaleEditor documentEditor;
    private final ProductSearch productSearch;
    private final ProductLocator productLocator;
    private final CustomersService customerService;

    private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener() {};
    private final KioskCashTransactionController cashTransactionController;

    private final KioskProductLoader productLoader;
    public final LoyaltyCardDiscountManager loyaltyCardDiscountManager;
    private final GlobalAuditManager globalAuditManager;

    /**
     * Reset to false by newSale().
     */
    public boolean documentSentToApiForTotalize;

    private final DocumentAPIProcess documentAPIProcess;

    //fiscal printer
    private String xmlEntryTickets;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private FiscalPrinter fiscalPrinter;
    private Document pendingDocumentToFiscalize;
    private int paymentMode;
    //End fiscal printer

    private String existingBlock2Print;

    private int frontRestSubtotalNumber;
    private String frontRestSubtotalSerie;
    /**
     * Cleared by clearDocument together with the entry tickets XML.
     */
    private byte[] replaceDocumentToPrint = null;
    private boolean hasRFIDTags;

    private ContactFilter contactFilter;

    private KioskLoyaltyCardManager loyaltyCardManager;

    public void setTotalizeWithFrontRestSerie(String frontRestSubtotalSerie, int frontRestSubtotalNumber){
        this.frontRestSubtotalSerie = frontRestSubtotalSerie;
        this.frontRestSubtotalNumber = frontRestSubtotalNumber;
    }

	public void setOnKioskSaleControllerListener(OnKioskSaleControllerListener listener) {
		// A null listener is replaced with a no-op, so callbacks can always be invoked.
		this.listener = Objects.requireNonNullElse(listener, new OnKioskSaleControllerListener() {});
	}

    public double calculateAmountToDiscount(){
        return  loyaltyCardDiscountManager.calculateAmountToDiscount(getCurrentDocument(), getCurrentLoyaltyCard());
    }

    public void addLoyaltyCardDiscountProduct(int productId, double amount){
        loyaltyCardDiscountManager.addLoyaltyCardDiscountProduct(getCurrentDocument(), productId, amount, getCurrentLoyaltyCard());
    }

    public void setLoyaltyCardDiscountListener(OnLoyaltyCardDiscountListener listener){
        loyaltyCardDiscountManager.setListener(listener);
    }

    public void setMenuModifiable(boolean menuModifiable){
        this.lineBuilder.setMenuModifiable(menuModifiable);
    }

    public String getKioskAlias(){
        String kioskAlias = this.configuration.getPosConfiguration().kioskAlias;

        // A prefix is stripped only when the dash is past the first character, so "AB-05" becomes
        // "05". A leading dash, as in "-05", keeps the whole alias, and only the first dash
        // counts.
        if (kioskAlias.indexOf("-") > 0) {
            kioskAlias = kioskAlias.substring(kioskAlias.indexOf("-") + 1);
        }

        return kioskAlias;
    }

    public void newSale(){
        // The flag is reset before the sale is created. The service type defaults to 1 and the
        // document type and customer to 0, and the loyalty state is cleared afterwards.
        this.documentSentToApiForTotalize = false;
        newSale(1, 0, 0);
        loyaltyCardManager.setLoyaltyCardToAssign(null);
        loyaltyCardManager.setCurrentLoyaltyCard(null);
        loyaltyCardManager.setPartialLoyaltyPaymentAmount(null);
    }

    public void newSale(int defaultServiceTypeId, int documentTypeSelected, int customerId){
        documentAPIProcess.newSale(defaultServiceTypeId, documentTypeSelected, customerId, this.context);
    }

    public void createSale(int serviceType, int priceListId, int documentTypeId) {

        // Self-checkout and R-kiosk licenses ignore the serviceType, priceListId and
        // documentTypeId arguments. The line builder takes its price list and tax mode from the
        // editor's new document instead.
        if (this.configuration.isSelfCheckoutLicense() || this.configuration.isRKioskLicense()) {
            this.documentEditor.newSale();
            initializeKitchenManagers();
            this.lineBuilder.setPriceListId(documentEditor.getPriceListId());
            this.lineBuilder.setTaxIncluded(documentEditor.getDocument().getHeader().isTaxIncluded);
            String auditAction = "KIOSK - NEW SALE";
			String align = "";

            if (this.configuration.isSelfCheckoutLicense()) {
                auditAction = "SELF QUIOSK - NEW SALE";
            }
            this.globalAuditManager.audit(auditAction, align, documentEditor.getDocument().getHeader());
        } else {
            this.currentServiceType = serviceType;
            // Other licenses build the sale from the given ids, and the service type is remembered
            // for getCurrentServiceType.
            this.documentEditor.newKioskSale(documentTypeId, serviceType, priceListId);

            //si se ha recuperado la tarjeta pero no se había inicializado la transacción la inicializamos aquí.
            if (getCurrentLoyaltyCard() != null) {
                loyaltyCardManager.defineLoyaltyCardToCurrentDocument(getCurrentLoyaltyCard());
            }

            initializeKitchenManagers();
            initializeCreditCardResponse();
            // Must run after the document is created, because it reads the price list and tax mode
            // from the new document.
            setLineBuilder(serviceType);
            this.globalAuditManager.audit("KIOSK - NEW SALE", "", documentEditor.getDocument().getHeader());

            try {
                //if the service type has a default product size set, then add that product as a disabled line
                Integer productSizeId = this.daoServiceType.getServiceTypeDefaultProductSizeId(serviceType);

                // The line just appended is taken as the last line and disabled. If the size id is
                // null or not positive, nothing is added.
                if (productSizeId != null && productSizeId > 0) {
                    int productId = this.daoProduct.getProductIdFromProductSize(productSizeId);
                    addProduct(productId, productSizeId);
                    DocumentLine addedLine = getLastLine();

                    if (addedLine != null) {
                        addedLine.setEnabled(false);
                    }
                }
            } catch (Exception e) {
                //the default product is optional, errors are ignored
            }
        }
    }

    public void setExistingBlock2Print(String existingBlock2Print) {
        this.existingBlock2Print = existingBlock2Print;
    }

    public String getExistingBlock2Print() {
        // Null is returned as an empty string, so callers can concatenate the result directly.
        return this.existingBlock2Print == null ? "" : this.existingBlock2Print;
    }

    public int getCurrentServiceType() {
        return this.currentServiceType;
    }

    public int getCurrentServiceTypeDefaultPriceListId() {
        // A missing service type price list is reported as 0.
        return this.serviceTypeEditor.getPriceListId() != null ? this.serviceTypeEditor.getPriceListId() : 0;
    }

    @Override
    public void setPriceList(int priceListId) {
        this.documentEditor.setPriceListId(priceListId);
        this.lineBuilder.setPriceListId(priceListId);
    }

    public void openSale(int serviceType) {
        //si se ha recuperado la tarjeta pero no se había inicializado la transacción la inicializamos aquí.
        if (getCurrentLoyaltyCard() != null) {
            loyaltyCardManager.defineLoyaltyCardToCurrentDocument(getCurrentLoyaltyCard());
        }
        setLineBuilder(serviceType);

        String auditInfo =  "KIOSK - OPEN SALE";
        this.globalAuditManager.audit(auditInfo, "", this.documentEditor.getDocument().getHeader());
    }

    private void setLineBuilder(int serviceType) {
        this.lineBuilder.setPriceListId(documentEditor.getPriceListId());
        this.lineBuilder.setTaxIncluded(documentEditor.getDocument().getHeader().isTaxIncluded);
        this.lineBuilder.setServiceType(serviceType);

        // With module 3 or 8 active, kitchen order continues from the highest order already in the
        // document, never below 1. A max of 0 gives 1 and a max of 3 gives 3. Without those
        // modules it is always 0.
        if (this.configuration.getPos().isModuleActive(3) || this.configuration.getPos().isModuleActive(8)) {
            this.lineBuilder.setKitchenOrder(Math.max(documentEditor.getDocument().getMaxKitchenOrder(), 1));
        } else {
            this.lineBuilder.setKitchenOrder(0);
        }
    }

    @Override
    public void onDocumentLoaded(Document document) {
        if (this.listener != null) {
            this.listener.onDocumentLoaded(document);
        }
    }

    @Override
    public void onDocumentChanged(DocumentChangeType type, Document document) {
        if (this.listener != null) {
            this.listener.onDocumentChanged(type, document);
        }
    }

    /*
     *  Document
     */

    @Override
    public Document getCurrentDocument() {
        return this.documentEditor.getDocument();
    }

    public boolean isDocumentEmpty() {
        Document document = this.documentEditor.getDocument();
        //if document is null, show as empty document
        return document != null ? document.isEmpty() : true;
    }

    /**
     * Also resets the per-sale print and discount state, so the next sale does not reuse it. The
     * block text becomes "", not null.
     */
    public void clearDocument() {
        this.documentEditor.clearDocument();
        this.xmlEntryTickets = null;
        this.replaceDocumentToPrint = null;
        this.existingBlock2Print = "";
        loyaltyCardDiscountManager.clearAppliedDiscount();
    }

    public String getLastControlCode() {
        return this.fiscalPrinterHelper.getLastControlCode(getCurrentDocument().getHeader().getSerie());
    }

    public String getPendingDocumentToFiscalizeLastControlCode() {
        // Requires pendingDocumentToFiscalize to be set.
        return this.fiscalPrinterHelper.getLastControlCode(this.pendingDocumentToFiscalize.getHeader().getSerie());
    }

    public void createNewDocumentGuid() {
        // Without a document, no guid is created and nothing is audited.
        if (this.documentEditor.getDocument() != null) {

            String currentGuid = this.documentEditor.getDocument().getHeader().getDocumentId().toString();
            UUID newguid = this.documentEditor.createNewDocumentGuid();
            // A null guid is audited as "?".
            String newGuid = newguid == null ? "?" : newguid.toString();

            String auditInfo = "Current guid: " + currentGuid + "  New Guid: " + newGuid;
            this.globalAuditManager.audit("KIOSK - CHANGE DOCUMENT GUID", auditInfo);
        }
    }

	/*
	 *  Loyalty card
	 */
	public void setCurrentLoyaltyCard(LoyaltyCard card) {
        loyaltyCardManager.setCurrentLoyaltyCard(card);
	}

    public void defineLoyaltyCardToCurrentDocument(LoyaltyCard card) {
        // Both a current document and a card are required; otherwise the call is ignored.
        if (getCurrentDocument() != null && card != null) {
            loyaltyCardManager.defineLoyaltyCardToCurrentDocument(card);
        }
    }

    public void applyLoyaltyCard(LoyaltyCard card) {
        loyaltyCardManager.applyLoyaltyCard(card);
    }

    public LoyaltyCard getCurrentLoyaltyCard() {
        return loyaltyCardManager.getCurrentLoyaltyCard();
    }

    public void deleteCurrentLoyaltyCard() {
        loyaltyCardManager.deleteCurrentLoyaltyCard();
    }

    public boolean hasCurrentLoyaltyCardEnoughBalance() {
		return loyaltyCardManager.hasCurrentLoyaltyCardEnoughBalance();
    }

    public boolean hasCurrentLoyaltyCardPositiveBalance() {
        return loyaltyCardManager.hasCurrentLoyaltyCardPositiveBalance();
    }

    public boolean checkLoyaltyResult(int requestCode, int resultCode, Intent intent, GuiceActivity context) {
        return loyaltyCardManager.checkLoyaltyResult(requestCode, resultCode, intent, context);
    }

    public void loadLoyaltyCard(String loyaltyCardCode, boolean isReadFromDevice) {
       loyaltyCardManager.loadLoyaltyCard(loyaltyCardCode, isReadFromDevice);
    }

    public void loadLoyaltyCardFromAlias(String loyaltyCardAlias){
        loyaltyCardManager.loadLoyaltyCardFromAlias(loyaltyCardAlias);
    }

    public void increaseLoyaltyCardBalance(final Document document) {
        loyaltyCardManager.increaseLoyaltyCardBalance(document, null);
    }

    public void increaseLoyaltyCardBalance(final Document document, LoyaltyCard card) {
        // Unlike the single-argument overload, this one does nothing when the document or the card
        // is null.
        if (document != null && card != null) {
            loyaltyCardManager.increaseLoyaltyCardBalance(document, card);
        }
    }

    public void spendLoyaltyCardBalance(final Document document) {
        loyaltyCardManager.spendLoyaltyCardBalance(document);
    }

    public void spendLoyaltyCardBalance(final LoyaltyCard loyaltyCard) {
        // Spends the current document's net amount, so a current document is required.
        spendLoyaltyCardBalance(loyaltyCard, getCurrentDocument().getHeader().getNetAmount());
    }

    public void spendLoyaltyCardBalance(final LoyaltyCard loyaltyCard, BigDecimal amountToSpend) {
        loyaltyCardManager.spendLoyaltyCardBalance(loyaltyCard, amountToSpend);
    }

    public void checkLoyaltyCardServiceConnection(int loyaltyServiceId) {
        loyaltyCardManager.checkLoyaltyCardServiceConnection(loyaltyServiceId);
    }

    public void continueToAssignLoyaltyCard() {
       loyaltyCardManager.continueToAssignLoyaltyCard();
    }

    public void cancelToAssignLoyaltyCard() {
        loyaltyCardManager.cancelToAssignLoyaltyCard();
    }

    public void startPaymentWithLoyaltyCard() {
        // In payment mode 1 this method does nothing at all, not even an audit.
        if (this.paymentMode == 1){
            return;
        }

        // This is only a presence flag: 1 when a card is loaded, 0 when not.
        int loyaltyCardCode = getCurrentLoyaltyCard() == null ? 0 : 1;

        if (loyaltyCardManager.canApplyLoyaltyCard() && loyaltyCardCode != 0) {

            if (getSaleEditor().isAlreadyTotalized()) {
                showError(MsgCloud.getMessage("DocumentAlreadyTotalized"));
                this.globalAuditManager.audit("KIOSK - NOT EXPECTED", "Document already totalized", getCurrentDocument());
                return;
            }

            // A card without enough balance stops the payment here only when the kiosk is not
            // horizontal. On a horizontal kiosk the flow continues and may end in the partial
            // payment below.
            if (!loyaltyCardManager.hasCurrentLoyaltyCardEnoughBalance() && !this.configuration.isKioskHorizontal(ScreenHelper.isHorizontal)) {
                showError(MsgCloud.getMessage("ThereIsntEnoughBalance"));
                this.globalAuditManager.audit("KIOSK - NOT EXPECTED", "Loyalty card have not enough balance", getCurrentDocument());
                return;
            }

            // When the fiscal printer can register a subtotal before payment, the subtotal is sent
            // first and action 206 is recorded. The loyalty payment is not executed in this call.
            if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal && isSubtotalBeforePayment()) {
                currentAction = 206;
                sendSubtotalToFiscalPrinter();
                return;
            }

            // When the balance is positive but short of the total, only the card balance is
            // charged. For example, a total of 20 with a balance of 12 pays 12. Otherwise the full
            // amount is paid.
            if (!loyaltyCardManager.hasCurrentLoyaltyCardEnoughBalance() && loyaltyCardManager.hasCurrentLoyaltyCardPositiveBalance()) {
                executePaymentWithLoyaltyCard(getCurrentLoyaltyCard().getBalance());
            } else {
                executePaymentWithLoyaltyCard();
            }
        } else {
            // Reached when no card is loaded or the manager refuses it; only an audit entry is
            // written.
            this.globalAuditManager.audit("KIOSK - NOT EXPECTED", "Loyalty card not loaded", getCurrentDocument());
        }
    }

    public void startCashTransaction(LoyaltyCard loyaltyCard, int status) {
        // 1 starts a cash-in and 2 a cash-out; any other status does nothing.
        if (status == 1) { //CashIn status
            this.cashTransactionController.newCashIn(loyaltyCard);
        } else if (status == 2) { //CashOut status
            this.cashTransactionController.newCashOut(loyaltyCard);
        }
    }

    @Override
    public void finalizePaymentWithLoyaltyCard() {
        // With a fiscal printer the totalization is delegated to the printer. Without one, module
        // 16 takes priority over the combined loyalty-module voucher path.
        if (this.fiscalPrinter != null) {
            String xmlHeader = this.startTotalizationWithFiscalPrinter(this.fiscalPrinter.behavior.canPrintSale);

            this.globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send sale to fiscal module (Loyalty card)", getCurrentDocument().getHeader());
            this.fiscalPrinter.sale(this.context, this, this.getCurrentDocument(), xmlHeader);
        } else {
            boolean totalized = false;
            if (this.configuration.getPos().isModuleActive(16)) {
                totalized = totalizeWithLoyaltyCardPaymentMean();
            } else if (this.configuration.useHioPosCloudLoyaltyModule() && this.configuration.useHiOfficeLoyaltyModule()) {
                totalized = totalizeWithVoucherPaymentMean();
            }

            // If neither payment path applies, totalized stays false and the sale is audited as a
            // problem.
            if (totalized) {
                this.globalAuditManager.audit("KIOSK - TOTALIZED", "loyalty card payment", getCurrentDocument().getHeader());
            } else {
                this.globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING ", "Exception fired totalizing with loyalty card. -> Show payment means", getCurrentDocument());
            }
        }
    }

    public void executeRefundWithLoyaltyCard() {
        loyaltyCardManager.executeRefundWithLoyaltyCard();
    }

    @Override
    public void changePriceListOfProductLoader(int priceListId) {
        // The sale is refreshed only when the price list actually changes, which avoids redundant
        // reloads.
        if (this.productLoader.getPriceListId() != priceListId) {
            this.productLoader.setPriceListId(priceListId);
            this.listener.onSaleRefresh();
        }
    }

    public boolean areAllProductsInPriceList(int priceListId) {
        return this.documentEditor.areAllProductsInPriceList(priceListId);
    }

    public void deleteProductsNotInPriceList(int priceListId) {
        this.documentEditor.deleteProductsNotInPriceList(priceListId);
    }

    public SaleEditor getSaleEditor() {
        return this.documentEditor;
    }

    public void loadCustomer(int customerId) {
        this.customerService.loadCustomer(customerId, true);
    }

    public void loadCustomerByFilter(String searchText) {
        // The same text is placed in the email, phone and fiscal id fields of the filter.
        CustomerFilter customerFilter = new CustomerFilter();
        customerFilter.setEmail(searchText);
        customerFilter.setPhone(searchText);
        customerFilter.setFiscalId(searchText);
        this.customerService.loadCustomerByFilter(customerFilter, false);
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
        this.documentEditor.setCustomer(customer);
        // The customer is attached to the loaded card only when the card belongs to that same
        // customer id.
        if (getCurrentLoyaltyCard() != null && getCurrentLoyaltyCard().getCustomerId() == customer.customerId) {
            getCurrentLoyaltyCard().setCustomer(customer);
        }

        // A default price list of 0 or less leaves the current price list unchanged.
        if (customer.getDefaultPriceListId() > 0) {
            this.documentEditor.changePriceList(customer.getDefaultPriceListId());
        }

        if (customer.applyLinkedTax) {
            applyLinkedTaxes();
        }

        this.listener.onCustomerLoaded(customer);
    }

    public void setCustomerName(String customerName) {
        Customer customer = getCurrentDocument().getHeader().getCustomer();

        // Without a customer on the header, a new one is created with id -1 and marked as new.
        if (customer == null) {
            customer = new Customer();
            customer.customerId = -1;
            customer.setNew(true);
        }

        customer.setName(customerName);
        customer.setModified(true);

        getCurrentDocument().setCustomer(customer);
    }

    public ContactFilter getContactFilter() {
        return contactFilter;
    }

    public boolean isValidCustomerFiscalId(String fiscalId) {
        String countryIsoCode = this.configuration.getCountryIsoCode();
        boolean validate =  FiscalIdHelper.validate(countryIsoCode, fiscalId);

        // Only a valid fiscal id starts a lookup, limited to the first 100 results. The filter is
        // kept so getContactFilter can return it afterwards.
        if (validate) {
            this.contactFilter = new ContactFilter();
            contactFilter.setFiscalId(fiscalId);
            this.customerService.loadCustomers(0,100, contactFilter);
        }
        return validate;
    }

    public void setCustomerFiscalId(String fiscalId) {
        Customer customer = getCurrentDocument().getHeader().getCustomer();

        // Unlike setCustomerName, a customer created here keeps its default id.
        if (customer == null) {
            customer = new Customer();
            customer.setNew(true);
        }

        customer.setFiscalId(fiscalId);
        customer.setModified(true);

        getCurrentDocument().setCustomer(customer);
    }

    public void saveCustomer() {
        this.customerService.saveCustomer(getCurrentDocument().getHeader().getCustomer(), context);
    }

    @Override
    public void onCustomerSaved(HeaderLinesIdentifierList headerIdentifier, Activity context) {
        // Both the header's customerId and the customer object receive the saved id, so they stay
        // consistent.
        Customer customer = getCurrentDocument().getHeader().getCustomer();

        //update customerId field
        getCurrentDocument().getHeader().customerId = headerIdentifier.headerId;

        customer.customerId = headerIdentifier.headerId;
        customer.setNew(false);
        customer.setModified(false);
    }

    @Override
    public void onCustomersLoaded(List<Customer> customers, int totalCount, int offSet, int limit) {
        // The first match is adopted and marked as an existing, unmodified customer. With no
        // match, the customer already on the header is marked new with id -1, so a customer must
        // already be set on the header.
        if (!customers.isEmpty()) {
            Customer customer = customers.get(0);
            getCurrentDocument().setCustomer(customer);
            getCurrentDocument().getHeader().customerId = customer.customerId;
            customer.setModified(false);
            customer.setNew(false);

            this.listener.onCustomerLoaded(customer);
        } else {
            Customer customer = getCurrentDocument().getHeader().getCustomer();
            customer.setNew(true);
            customer.customerId = -1;
        }
    }

    public void searchProductForConsult(int productId, int priceListId, boolean isSingleSearch){
        // The price list must be set on productSearch before the search, because the search reads
        // it from there.
        this.productSearch.priceListId = priceListId;
        this.productSearch.searchForConsult(productId, isSingleSearch);
    }

    @Override
    public void onProductFoundForConsult(Product product, ModifierProduct modifierProduct) {
        if (this.listener != null) {
            this.listener.onProductFoundForConsult(product, modifierProduct);
        }
    }

    /*
     *  Product
     */
    public void searchProductById(int productId, int productSizeId, double maximumPrice, int priceGroupId) {
        // The line limit is checked before locating the product. The R-kiosk message omits the
        // configured maximum, which other licenses include.
        if (!canAddMoreProducts()) {
            if (this.configuration.isRKioskLicense()) {
                sendException(new Exception(MsgCloud.getMessage("CantMoreLinesBeAdded")));
            } else {
                sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + this.configuration.getPosTypeConfiguration().maxLinesCount));
            }
            return;
        }

        // Uses the current sale price list, not the one last set on productSearch.
        this.productLocator.locateProductByProductId(productId, productSizeId, getCurrentPriceListId(), maximumPrice, priceGroupId);
    }

    public void setHasRFIDTags(boolean hasRFIDTags) {
        this.hasRFIDTags = hasRFIDTags;
    }

    public boolean getHasRFIDTags() {
        return hasRFIDTags;
    }

    public void searchRFIDTags(List<String> codes) {
        this.productLocator.locateRFIDTags(codes);
    }
}
