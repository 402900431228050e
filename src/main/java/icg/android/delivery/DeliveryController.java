/*
 * Manages a delivery sale's customer, delivery address, service type and delivery date and time,
 * and the return of a sale loaded from the cloud. Customer loading is asynchronous: each caller
 * sets customerLoadingReason before asking customerLoader, and handleCustomerLoaded uses that
 * reason to decide what happens next. The options are a selection notice, applying a loaded
 * document's data, applying supplied DeliveryData, or re-picking the address. While an existing
 * document is being edited, the setters record their values in a DeliveryChanges object, and
 * saveExistingDocumentChanges sends any differences to the cloud updater. A return goes through
 * ReturnFactory, then the listener's fiscal printer step, then
 * finalizeTotalizationWithFiscalPrinter, and ends with a cash count.
 */
package icg.android.delivery;

import android.app.Activity;

import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerEditorListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.CloudDocumentUpdater;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentUpdaterListener;
import icg.android.database.models.documentReturn.OnReturnFactoryListener;
import icg.android.database.models.documentReturn.ReturnFactory;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.zone.DaoZone;
import icg.android.delivery.entities.DeliveryChanges;
import icg.android.delivery.entities.OnDeliveryControllerListener;
import icg.android.maps.MapsAddress;
import icg.android.maps.MapsService;
import icg.android.maps.OnMapsServiceListener;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.Shift;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.zone.Zone;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Registers itself in the constructor as the listener of every collaborator it drives, so each
 * asynchronous result (customers, documents, returns, geocoding, saves) comes back through one of
 * its callbacks.
 */
public class DeliveryController implements OnCustomerLoaderListener, OnCloudDocumentLoaderListener,
        OnCloudDocumentUpdaterListener, OnReturnFactoryListener, OnMapsServiceListener, OnCustomerEditorListener, OnKitchenPrintManagerListener {

    /**
     * Tells handleCustomerLoaded what to do when a requested customer arrives; it is reset to none
     * after each dispatch, so a load nobody asked for only updates the customer.
     */
    private enum CustomerLoadingReason {none, customerSelected, documentLoaded, loadingDeliveryData, reloadAddresses}
    /**
     * Only results of a byPhone search are acted on in onCustomersLoaded.
     */
    private enum SearchType {none, byPhone}

    /**
     * Id last requested from customerLoader; onDocumentLoaded compares it with the document's
     * customer to skip a reload when they match.
     */
    private int customerId;
    private Customer customer;
    private CustomerLoadingReason customerLoadingReason = CustomerLoadingReason.none;
    private SearchType searchType = SearchType.none;
    private OnDeliveryControllerListener listener;

    /**
     * Zero after every reset; serviceTypeManager.isDelivery(serviceType) decides whether a
     * delivery address gets chosen.
     */
    private int serviceType;
    /**
     * A null deliveryDate means immediate delivery: getDeliveryData then sends a null date-time
     * even if deliveryTime is set.
     */
    private Date deliveryDate = null;
    private Time deliveryTime = null;
    /**
     * Sale being edited or returned; its header id becomes documentId or sourceDocumentId in
     * getDeliveryData.
     */
    private Document document;
    private final CustomerLoader customerLoader;
    private final CloudDocumentLoader cloudDocumentLoader;
    private final CloudDocumentUpdater cloudDocumentUpdater;
    private final LocalDocumentLoader localDocumentLoader;
    private final ReturnFactory returnFactory;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final CashCountBuilder cashCountBuilder;
    private final IConfiguration configuration;
    private final DaoShift daoShift;
    private final DaoCustomer daoCustomer;
    private final DaoZone daoZone;
    private final CustomerEditor customerEditor;
    private final CustomersService customerService;
    private final KitchenPrintManager kitchenPrintManager;

    /**
     * Kept across restart, which repeats the phone search with it.
     */
    private String phoneNumber;
    /**
     * Selected delivery address; getDeliveryData sends its addressId, or 0 when it is null.
     */
    private Address address = null;
    /**
     * Absolute on-account amount of the last saved return; only return DeliveryData carries it.
     */
    private BigDecimal onAccountAmount;
    /**
     * Consumed by continueLoadingDeliveryDataAfterCustomerLoaded once the customer has arrived;
     * setDocumentData rebuilds it from a loaded document's header.
     */
    private DeliveryData inputDeliveryData; //Delivery data entered to set the values
    private DeliveryChanges changesControl; //If is changing data in an existing sale, store the original delivery data and changes
    /**
     * Public flag set by the caller; only when true does setDocumentData create changesControl,
     * and restart and newOrder clear it.
     */
    public boolean isEditingExistingDocument = false;
    private final ServiceTypeManager serviceTypeManager;
    /**
     * Supplies the minimum order amounts and delivery product in getDeliveryData; restart and
     * newOrder leave it unchanged.
     */
    private Zone selectedZone;

    /**
     * Puts in zones the zones of the shop whose area contains the point. They stay empty for a
     * point not placed on the map (0, 0) or when the zones cannot be read.
     */
    private void setZonesAtPoint(List<Zone> zones, double latitude, double longitude) {
        // Cleared first so zones computed for an earlier point do not survive a move.
        zones.clear();
        // (0, 0) is treated as a point not placed on the map, leaving the list empty.
        if (latitude == 0 && longitude == 0)
            return;
        try {
            // Reads the shop's zones on every call and keeps each one whose area contains the
            // point.
            for (Zone zone : daoZone.getZones(configuration.getLocalConfiguration().shopId)) {
                if (zone.pointInsideArea(latitude, longitude))
                    zones.add(zone);
            }
        } catch (Exception e) {
            // Any read failure empties the list, so callers see no zones rather than a partial
            // list.
            zones.clear();
        }
    }

    public  void setSelectedZone(Zone zone){
        selectedZone = zone;
    }

    /**
     * Injected constructor; MapsService is only a local here, and its inner service keeps this
     * controller as listener so geocoding answers reach onLatLongFromAddressResponse.
     */
    @Inject
    public DeliveryController(CustomerLoader customerLoader, CloudDocumentLoader cloudDocumentLoader, CloudDocumentUpdater cloudDocumentUpdater,
                              LocalDocumentLoader localDocumentLoader, ReturnFactory returnFactory, FiscalPrinterTotalizationHelper fiscalPrinterHelper, DaoShift daoShift,
                              IConfiguration configuration, DaoCustomer daoCustomer, CustomerEditor customerEditor,
                              KitchenPrintManager kitchenPrintManager, CashCountBuilder cashCountBuilder, DaoZone daoZone,
                              ServiceTypeManager serviceTypeManager){

        this.customerLoader = customerLoader;
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.cloudDocumentUpdater = cloudDocumentUpdater;
        this.localDocumentLoader = localDocumentLoader;
        this.returnFactory = returnFactory;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.cashCountBuilder = cashCountBuilder;
        this.configuration = configuration;

        // Listener registration must happen before any load is started, or the results would have
        // no receiver here.
        returnFactory.setOnReturnFactoryListener(this);
        cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
        cloudDocumentUpdater.setOnCloudDocumentUpdateListener(this);
        customerLoader.setOnCustomerLoaderListener(this);

        this.daoShift = daoShift;
        this.daoCustomer = daoCustomer;
        this.daoZone = daoZone;
        this.customerEditor = customerEditor;
        customerEditor.setOnCustomerEditorListener(this);

        MapsService mapsService = new MapsService(configuration, serviceTypeManager);
        mapsService.getService().setOnMapsServiceListener(this);

        // Built from the local configuration and used only to store coordinates from geocoding
        // answers.
        this.customerService = new CustomersService(configuration.getLocalConfiguration());
        this.kitchenPrintManager = kitchenPrintManager;
        kitchenPrintManager.setOnKitchenPrintManagerListener(this);
        this.serviceTypeManager = serviceTypeManager;
    }

    public void setOnDeliveryControllerListener(OnDeliveryControllerListener listener){
        this.listener = listener;
    }

    public int getCustomerId() {
        return customerId;
    }

    /**
     * Returns an empty string, not null, when no customer is loaded.
     */
    public String getCustomerName(){
        if (customer == null)
            return "";

        return customer.getName();
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * An addressId of 0 means the customer's own coordinates; otherwise the matching address gets
     * the new point, fresh zones and becomes the selected address. Save runs even if no address
     * matches, and its result comes back through onCustomerSaved. A customer must be loaded.
     */
    public void updateCustomerAddress(int addressId, MapsAddress address, Activity activity) {
        if (addressId != 0) {
            for (Address customerAddress : customer.getAddresses()) {
                if (customerAddress.addressId == addressId) {
                    customerAddress.latitude = address.latitude;
                    customerAddress.longitude = address.longitude;
                    setZonesAtPoint(customerAddress.getZones(), customerAddress.latitude, customerAddress.longitude);

                    // The modified flag marks what customerEditor.save has to write.
                    customerAddress.setModified(true);
                    updateSelectedAddress(customerAddress);
                    break;
                }
            }
        } else {
            customer.latitude = address.latitude;
            customer.longitude = address.longitude;
            setZonesAtPoint(customer.getZones(), customer.latitude, customer.longitude);

            customer.setModified(true);
        }
        customerEditor.save(activity);
    }

    /**
     * Returns a new list each call: all extra addresses, or just the main address when there are
     * none, or nothing when no customer is loaded.
     */
    public List<Address> getCustomerAddresses() {
        List<Address> addresses = new ArrayList<>();

        if (customer != null) {
            if (!customer.getAddresses().isEmpty()) {
                addresses.addAll(this.customer.getAddresses());
            } else {
                addresses.add(this.customer.getMainAddress());
            }
        }

        return addresses;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Sends only when changesControl reports a difference from the original data; the cloud answer
     * arrives in onDeliveryDataUpdated.
     */
    public void saveExistingDocumentChanges() {

        if (document != null && changesControl != null) {
            if (changesControl.isChanged()) {
                DeliveryData deliveryData = changesControl.getChanges();
                // The change set does not carry the document id, so it is taken from the loaded
                // document's header.
                deliveryData.documentId = document.getHeader().getDocumentId().toString();

                cloudDocumentUpdater.updateDeliveryData(deliveryData);
            }
        }
    }

    @Override
    public void onDeliveryDataUpdated(){
        if (listener != null)
            listener.onExistingDocumentSaved();
    }

    /**
     * Clears sale and customer state but keeps phoneNumber, address and selectedZone. With a known
     * phone it repeats the phone search; otherwise it calls the listener's onOptionTriggered(2015,
     * 0).
     */
    public void restart() {
        serviceType = 0;
        document = null;
        deliveryDate = null;
        deliveryTime = null;
        customerId = 0;
        customer = null;
        isEditingExistingDocument = false;
        changesControl = null;

        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            searchForIncomingCall(phoneNumber);
        } else {
            if (listener != null)
                listener.onOptionTriggered(2015, 0);
        }
    }

    /**
     * With forReturn, the loaded document id becomes sourceDocumentId, lines are to be copied and
     * onAccountAmount is passed on; otherwise the id becomes documentId and the on-account amount
     * is zero. Example: deliveryDate 5 May and deliveryTime 20:30 give a combined date-time of 5
     * May 20:30.
     */
    public DeliveryData getDeliveryData(boolean forReturn) {
        DeliveryData deliveryData = new DeliveryData();

        deliveryData.phoneNumber = phoneNumber;
        deliveryData.customerId = customerId;
        deliveryData.customerName = (customer != null) ? customer.getName() : "";
        deliveryData.serviceType = serviceType;
        deliveryData.deliveryDateTime = (deliveryDate != null) ? DateUtils.getCombinedDateTime(deliveryDate, deliveryTime) : null;
        deliveryData.mustCopyLinesFromSource = forReturn;

        String sourceDocumentId = (document != null && document.getHeader() != null) ? document.getHeader().getDocumentId().toString() : null;

        if (forReturn) {
            deliveryData.onAccountAmount = onAccountAmount;
            deliveryData.sourceDocumentId = sourceDocumentId;
        } else {
            deliveryData.onAccountAmount = BigDecimal.ZERO;
            deliveryData.documentId = sourceDocumentId;
        }

        deliveryData.addressId = (address != null) ? address.addressId : 0;

        // Without a selected zone, all four zone values are sent as 0.
        deliveryData.minOrderAmount = selectedZone != null ? selectedZone.minOrderAmount : 0d;
        deliveryData.minOrderAmountFreeDelivery = selectedZone != null ? selectedZone.minOrderAmountFreeDelivery : 0d;
        deliveryData.productId = selectedZone != null ? selectedZone.productId : 0;
        deliveryData.productSizeId = selectedZone != null ? selectedZone.productSizeId : 0;
        return deliveryData;
    }

    /**
     * Stores the data and loads its customer first; the rest is applied in
     * continueLoadingDeliveryDataAfterCustomerLoaded when onCustomerLoaded fires.
     */
    public void setDeliveryData(DeliveryData deliveryData) {
        inputDeliveryData = deliveryData;
        customerLoadingReason = CustomerLoadingReason.loadingDeliveryData;
        customerId = inputDeliveryData.customerId;
        customerLoader.loadCustomer(customerId);
    }

    private void continueLoadingDeliveryDataAfterCustomerLoaded() {
        //We need to wait until the customer is loaded to set it as the sale customer
        if (inputDeliveryData.documentId != null) {
            // UUID.fromString throws IllegalArgumentException for a malformed id.
            UUID documentId = UUID.fromString(inputDeliveryData.documentId);
            document = localDocumentLoader.getDocument(documentId);
        }

        serviceType = inputDeliveryData.serviceType;

        if (inputDeliveryData.deliveryDateTime != null) {
            // The stored date-time is split back into the date and time fields that the setters
            // use.
            deliveryDate = DateUtils.getDateWithoutTime(inputDeliveryData.deliveryDateTime);
            deliveryTime = DateUtils.getTimeWithoutDate(inputDeliveryData.deliveryDateTime);
        } else {
            deliveryDate = null;
            deliveryTime = null;
        }

        // For non-delivery service types the current address is left as it was.
        if(serviceTypeManager.isDelivery(serviceType))
            selectCustomerAddressById(inputDeliveryData.addressId);

        listener.onCustomerSelected();
    }

    /**
     * The filter is cleared so only the phone applies; the first page of up to 500 customers is
     * requested and handled in onCustomersLoaded.
     */
    public void searchForIncomingCall(String phoneNumber) {
        searchType = SearchType.byPhone;
        this.phoneNumber = phoneNumber;

        customerLoader.getFilter().clear();
        customerLoader.getFilter().setPhone(this.phoneNumber);
        customerLoader.loadCustomers(0, 500);
    }

    private void handleCustomerSearchByPhone(List<Customer> customers) {
        // Only an exact single match is loaded; zero or several matches select nobody here.
        if (customers.size() == 1) {
            loadSelectedCustomer(customers.get(0).customerId);
        }
    }

    public void loadSelectedCustomer(int customerId) {
        //reset sale data for the selected customer
        serviceType = 0;
        document = null;
        deliveryDate = null;
        deliveryTime = null;
        // The address is not reset here; it is replaced later when a service type or delivery data
        // picks one.
        customer = null;

        customerLoadingReason = CustomerLoadingReason.customerSelected;
        this.customerId = customerId;
        customerLoader.loadCustomer(customerId);
    }

    /**
     * Reuses the customerSelected reason so the listener gets onCustomerSelected again after the
     * reload.
     */
    public void reloadCurrentCustomer(){
        customerLoadingReason = CustomerLoadingReason.customerSelected;
        customerLoader.loadCustomer(customerId);
    }

    /**
     * Keeps customerEditor on the same customer so later saves apply to it.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        customerEditor.setCurrentCustomer(customer);
    }

    /**
     * Zones are filled before dispatch so every step that follows sees them. The reason is reset
     * to none afterwards.
     */
    private void handleCustomerLoaded(Customer customer) {
        // The customer's addresses placed on the map lie in the zones that hold their point.
        if (customer != null) {
            setZonesAtPoint(customer.getZones(), customer.latitude, customer.longitude);
            for (Address customerAddress : customer.getAddresses())
                setZonesAtPoint(customerAddress.getZones(), customerAddress.latitude, customerAddress.longitude);
        }
        setCustomer(customer);

        switch (customerLoadingReason) {
            case none:
                break;
            case customerSelected:
                sendCustomerSelected();
                break;
            case documentLoaded:
                setDocumentData();
                break;
            case loadingDeliveryData:
                continueLoadingDeliveryDataAfterCustomerLoaded();
                break;
            case reloadAddresses:
                updateSelectedAddress(null);
                break;
        }

        customerLoadingReason = CustomerLoadingReason.none;
    }

    /**
     * A null argument selects the customer's main address, so a customer must be loaded. The
     * choice is recorded as a change while editing and written to the document header when both a
     * document and a listener exist.
     */
    public void updateSelectedAddress(Address address) {
        if (address == null)
            this.address = customer.getMainAddress();
        else
            this.address = address;

        if (isEditingExistingDocument && changesControl != null) {
            changesControl.addressId = (this.address != null) ? this.address.addressId : 0;
            sendExistingDocumentChanged();
        }

        if (document != null && listener != null) {
            // The header id is 0 when no address could be chosen.
            document.getHeader().deliveryAddressId = (this.address != null) ? this.address.addressId : 0;
            document.getHeader().setDeliveryAddress(this.address);
        }
    }

    /**
     * Unlike restart, this keeps the customer and phone so a new order can start for the same
     * customer.
     */
    public void newOrder() {
        document = null;
        serviceType = 0;
        deliveryDate = null;
        deliveryTime = null;
        isEditingExistingDocument = false;
        changesControl = null;
    }

    /**
     * Updates the header and the change record when a document is loaded; delivery types then pick
     * the default address.
     */
    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;

        if (document != null) {
            document.getHeader().serviceTypeId = serviceType;

            if (isEditingExistingDocument && changesControl != null) {
                changesControl.serviceType = serviceType;
                sendExistingDocumentChanged();
            }
        }

        if(serviceTypeManager.isDelivery(serviceType))
            selectDefaultCustomerAddress();
    }

    private void selectDefaultCustomerAddress() {
        // The first extra address is preferred, with the main address as the fallback; a customer
        // must be loaded.
        address = !customer.getAddresses().isEmpty() ? customer.getAddresses().get(0) : customer.getMainAddress();

        if (address != null) {
            if (document != null && document.getHeader() != null && listener != null) {
                document.getHeader().setDeliveryAddress(address);
            }

            if (isEditingExistingDocument && changesControl != null) {
                changesControl.addressId = address != null ? address.addressId : 0;
                sendExistingDocumentChanged();
            }
        }
    }

    private void selectCustomerAddressById(int addressId) {
        // Both an id of 0 and an id the customer does not have end on the main address. Unlike the
        // default selection, this does not touch changesControl.
        address = addressId != 0 ? customer.getAddressById(addressId) : customer.getMainAddress();

        if (address == null)
            address = customer.getMainAddress();

        if (address != null) {
            if (document != null && document.getHeader() != null && listener != null) {
                document.getHeader().setDeliveryAddress(address);
            }
        }
    }

    /**
     * A null date is stored, but the header is left untouched; a non-null date is combined with
     * the current deliveryTime.
     */
    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;

        if (document != null && listener != null && deliveryDate != null) {
            document.getHeader().setDeliveryDate(DateUtils.getCombinedDateTime(this.deliveryDate, deliveryTime));

            if (isEditingExistingDocument && changesControl != null) {
                changesControl.deliveryDate = deliveryDate;
                sendExistingDocumentChanged();
            }
        }
    }

    /**
     * If no date is set, today's date is filled in and, while editing, recorded as a change too.
     * Example: 20:30 with no date puts today at 20:30 in the header and records both date and
     * time.
     */
    public void setDeliveryTime(Time deliveryTime) {
        this.deliveryTime = deliveryTime;

        if (document != null && listener != null) {
            boolean defaultDate = false;

            if (deliveryDate == null) {
                deliveryDate = DateUtils.getCurrentDate();
                defaultDate = true;
            }

            document.getHeader().setDeliveryDate(DateUtils.getCombinedDateTime(this.deliveryDate, this.deliveryTime));

            if (isEditingExistingDocument && changesControl != null) {
                changesControl.deliveryTime = deliveryTime;

                if (defaultDate) {
                    changesControl.deliveryDate = deliveryDate;
                }

                sendExistingDocumentChanged();
            }
        }
    }

    /**
     * Clears both parts so getDeliveryData sends a null date-time, and clears the header's
     * delivery date.
     */
    public void setInmediateDelivery() {
        deliveryDate = null;
        deliveryTime = null;

        if (isEditingExistingDocument && changesControl != null) {
            changesControl.deliveryDate = null;
            changesControl.deliveryTime = null;
            sendExistingDocumentChanged();
        }

        if (document != null && listener != null) {
            document.getHeader().setDeliveryDate(null);
        }
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public Time getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * The loaded sale arrives in onDocumentLoaded.
     */
    public void loadSale(UUID documentId) {
        //reset sale data for the selected document
        document = null;
        serviceType = 0;
        deliveryDate = null;
        deliveryTime = null;

        cloudDocumentLoader.loadSale(documentId);
    }

    /**
     * A null document is ignored. The document is stored before the checks, so it stays stored
     * even when rejected for having no customer or no lines.
     */
    @Override
    public void onDocumentLoaded(Document document) {
        if (document != null) {
            this.document = document;

            if (document.getHeader().customerId == 0) {
                sendException(new Exception(MsgCloud.getMessage("CantLoadSalesWithoutCustomer")));
                return;
            }

            if (document.getLines().isEmpty()) {
                sendException(new Exception(MsgCloud.getMessage("EmptyDocument")));
                return;
            }

            for (DocumentLine documentLine : document.getLines()) {
                // The first line with units not yet returned makes the sale usable. Example: a
                // line with 3 units and 1 returned qualifies, while one with 2 and 2 does not.
                if (documentLine.getUnits() > documentLine.returnedUnits) {
                    // The customer is reloaded only when it differs; otherwise the document data
                    // is applied at once.
                    if (document.getHeader().customerId != customerId) {
                        customerId = document.getHeader().customerId;
                        customerLoadingReason = CustomerLoadingReason.documentLoaded;
                        customerLoader.loadCustomer(customerId);
                    } else {
                        setDocumentData();
                    }
                    return;
                }
            }

            //All the lines from this sale are completely returned
            sendException(new Exception(MsgCloud.getMessage("CantReturnSelectedDocument")));
        }
    }

    /**
     * Rebuilds the input data from the document header. While editing, the same values become the
     * baseline that later changes are compared against.
     */
    private void setDocumentData() {
        if (document != null) {
            inputDeliveryData = new DeliveryData();
            inputDeliveryData.customerId = document.getHeader().customerId;
            inputDeliveryData.serviceType = document.getHeader().serviceTypeId;
            inputDeliveryData.deliveryDateTime = document.getHeader().getDeliveryDate();
            inputDeliveryData.addressId = document.getHeader().deliveryAddressId;

            if (isEditingExistingDocument) {
                changesControl = new DeliveryChanges();
                changesControl.initialize(inputDeliveryData);
            }

            continueLoadingDeliveryDataAfterCustomerLoaded();
        }
    }

    private void sendCustomerSelected() {
        if (listener != null)
            listener.onCustomerSelected();
    }

    private void sendExistingDocumentChanged() {
        if (listener != null && changesControl != null) {
            // Passes whether the current values differ from the baseline, so the listener can
            // enable or disable saving.
            listener.onExistingDocumentChanged(changesControl.isChanged());
        }
    }

    private void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    @Override
    public void onCustomersLoaded(List<Customer> customers, int pageIndex, int pageSize, int totalCount) {
        // Paging arguments are ignored; only the first page of the phone search is considered.
        if (searchType == SearchType.byPhone) {
            handleCustomerSearchByPhone(customers);
        }
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
        handleCustomerLoaded(customer);
    }

    @Override
    public void onException(Exception ex) {
        sendException(ex);
    }

    /**
     * A document must be loaded. On-account return documents are sent only when the cloud server
     * is online. The kitchen then receives the sale with every unit negated so it can cancel the
     * items.
     */
    public void returnDocument(boolean needsFiscalPrinter) {
        boolean sendOnAccountReturnDocument = ConnectionStatus.INSTANCE.isCloudServerOnLine();
        returnFactory.generateReturn(document, needsFiscalPrinter, sendOnAccountReturnDocument, false);

        //Send negative quantities to kitchen printer
        Document copyDocument = new Document(document);

        for(DocumentLine documentLine: copyDocument.getLines()) {
            documentLine.setUnits(documentLine.getUnits() * -1);
            if (documentLine.hasModifiers())
                negateModifiersUnitsRecursively(documentLine.getModifiers());
        }

        // Example: serie "A", number 15 and service number 3 give "A/15\n3"; with service number 0
        // the label is "A/15".
        String tableName = copyDocument.getHeader().getSerie() + "/" + copyDocument.getHeader().number + (copyDocument.getHeader().serviceNumber > 0 ? "\n" + copyDocument.getHeader().serviceNumber : "");
        kitchenPrintManager.buildSaleKitchenLinesFromDocument(copyDocument, tableName, false);
        kitchenPrintManager.generatePrintJobs();
    }

    /**
     * Walks nested modifiers to any depth so each level is negated once.
     */
    private void negateModifiersUnitsRecursively(List<DocumentLine> modifiers) {
        for(DocumentLine modifier : modifiers) {
            modifier.setUnits(modifier.getUnits() * -1);
            if (modifier.hasModifiers())
                negateModifiersUnitsRecursively(modifier.getModifiers());
        }
    }

    /**
     * Nothing happens without a listener; otherwise the last control code for the return's serie
     * goes with the document to the fiscal printer step.
     */
    @Override
    public void onReturnDocumentGenerated(Document returnDocument) {
        if (listener != null) {
            String lastControlCode = fiscalPrinterHelper.getLastControlCode(returnDocument.getHeader().getSerie());
            listener.onSendReturnDocumentToFiscalPrinter(returnDocument, lastControlCode);
        }
    }

    @Override
    public void onException(Exception ex, UUID cashMovementId) {
        sendException(ex);
    }

    /**
     * Called after the fiscal printer validates the return; saving ends in onReturnDocumentSaved.
     */
    public void finalizeTotalizationWithFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterSaleResult) {
        returnFactory.saveReturnDocumentValidatedInFiscalPrinter(fiscalPrinterSaleResult);
    }

    @Override
    public void onReturnDocumentSaved(Document returnDocument) {
        // Stored as an absolute value so it is never negative when passed on in return
        // DeliveryData; the cash count is rebuilt after each saved return.
        onAccountAmount = returnFactory.onAccountAmount.abs();
        cashCountBuilder.execute();

        if (listener != null)
            listener.onReturnDocumentSaved(returnDocument);
    }

    /**
     * Shift exceptions for the date take priority over the weekly schedule. A non-laborable
     * exception, an empty schedule or any error gives a single 00:00–00:01 slot. More than one
     * slot is sorted.
     */
    public List<Shift> getShifts(Date date, int shopId) {
        List<Shift> shifts = new ArrayList<>();

        try {
            // The time part is removed so exceptions are matched by date alone.
            date = DateUtils.getDateWithoutTime(date);
            List<ShiftException> shiftExceptions = daoShift.getShiftExceptions(shopId, date);

            if (!shiftExceptions.isEmpty()) {
                for (ShiftException shiftException : shiftExceptions) {
                    Shift shift = new Shift();

                    if (shiftException.isLaborable) {
                        shift.startTime = shiftException.startTime;
                        shift.endTime = shiftException.endTime;
                        shifts.add(shift);
                    } else { //If not laborable, clear list and add default shift
                        shift = new Shift();
                        shift.startTime = DateUtils.getTimeByHourMinute(0, 0);
                        shift.endTime = DateUtils.getTimeByHourMinute(0, 1);
                        shifts.clear();
                        shifts.add(shift);
                        return shifts;
                    }
                }
            } else {
                // The weekly schedule is queried with one less than DateUtils.getDayOfWeek.
                int day = DateUtils.getDayOfWeek(date) - 1;
                List<ScheduleShift> scheduleShifts = daoShift.getShiftsbyDayOfWeek(day);

                if (scheduleShifts.isEmpty()) {
                        Shift shift = new Shift();
                        shift.startTime = DateUtils.getTimeByHourMinute(0, 0);
                        shift.endTime = DateUtils.getTimeByHourMinute(0, 1);
                        shifts.add(shift);
                } else {
                    for (ScheduleShift scheduleShift : scheduleShifts) {
                        Shift shift = new Shift();
                        shift.startTime = scheduleShift.startTime;
                        shift.endTime = scheduleShift.endTime;
                        shifts.add(shift);
                    }
                }
            }

            if (shifts.size() > 1)
                Collections.sort(shifts);

            return shifts;
        } catch (Exception ex) {
            // Any failure reading shifts falls back to the same single 00:00–00:01 slot.
            Shift shift = new Shift();
            shift.startTime = DateUtils.getTimeByHourMinute(0, 0);
            shift.endTime = DateUtils.getTimeByHourMinute(0, 1);
            shifts.clear();
            shifts.add(shift);
        }

        return shifts;
    }

    /**
     * A geocoding answer is applied only when it belongs to the currently selected address; an
     * addressId of 0 updates the customer's own coordinates. Each result is stored through
     * CustomersService.
     */
    @Override
    public void onLatLongFromAddressResponse(int addressId, double latitude, double longitude, int requestId) {
        if(addressId != 0){
            if(address != null && address.addressId == addressId){
                address.latitude = latitude;
                address.longitude = longitude;
                customerService.updateAddressLatLong(address);
            }
        }
        else{
            if(customer != null){
                customer.latitude = latitude;
                customer.longitude = longitude;
                customerService.saveCustomerLatLong(customer);
            }
        }
    }

    /**
     * A connection failure is reported as the customer not existing locally.
     */
    public boolean existsCustomerInLocal(){
        try {
            return daoCustomer.existsCustomer(customerId);
        } catch (ConnectionException e) {
            return false;
        }
    }

    @Override
    public void onCustomerSaved(int customerId, Activity activity) {
        if(listener != null)
            listener.onCustomerSaved();
    }

    @Override
    public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> errors) {
        // nothing to do here
    }
}
