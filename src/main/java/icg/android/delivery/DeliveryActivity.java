/*
 * Lets the user choose how a customer's order is handed over: a pickup shop in the first page
 * viewer, a delivery address in the second, and a date and quarter-hour time in the summary panel.
 * It starts from an incoming phone number, a customer id or an existing DeliveryData passed in the
 * intent extras, and closes at once when none of them is usable. Most of the work is passed to
 * DeliveryController and to the pickup and address process singletons, which report back through
 * the listener interfaces implemented here. Child screens are started with request codes, and
 * onActivityResult routes their results, giving the document API controller the first chance when
 * module 20 is active. The fields dateChanged, isToday, setTimeIsMandatory and
 * sendShopAfterHourSelection carry state between summary events, the time popup and message-box
 * answers, and the final choice is returned to the caller as a serialized DeliveryData.
 */
package icg.android.delivery;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import icg.android.activities.fileSelectionActivity.FileSelectionSummary;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.summary.SummaryEventType;
import icg.android.customer.CustomerActivity;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.cloud.central.events.OnCustomerDeliveryListener;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.delivery.deliveryViewer.OnDeliveryViewerListener;
import icg.android.delivery.entities.OnDeliveryControllerListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.maps.MapsService;
import icg.android.maps.validateAddress.AddressValidatorDialog;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.saleList.SaleListActivity;
import icg.android.start.R;
import icg.android.synchronization.SynchronizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.Shift;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class DeliveryActivity extends Hilt_DeliveryActivity implements OnMenuSelectedListener, OnDeliveryViewerListener, OnDeliveryControllerListener,
        OnMessageBoxEventListener, OnOptionsPopupListener, ExternalModuleCallback, OnCustomerDeliveryListener, DocumentApiBase.OnDocumentApiListener {

    /**
     * Negative ids for the summary controls. NEW_ADDRESS is also the addressId of the placeholder
     * entry put first in the address list, and handleItemSelectedEvent checks for it to open the
     * new-address screen.
     */
    public static final int DATE = -1;
    public static final int TIME = -2;
    public static final int EDIT_CUSTOMER = -3;
    public static final int PREVIOUS_SALES = -4;
    public static final int NEW_ADDRESS = -5;

    /**
     * Request codes passed to messageBox.showQuery and matched in onMessageBoxResult.
     */
    private final int MSGBOX_ACCEPT_DORETURN = 101;
    public final int MSGBOX_RETURN = 102;
    public final int MSGBOX_CONTINUE = 103;
    public final int MSGBOX_SELECT_OUT_SCHEDULE = 104;
    public final int MSGBOX_SKIP_OUT_SCHEDULE = 105;

    @Inject public DeliveryController controller;
    public MapsService mapsService;
    public AddressValidatorDialog addressValidatorDialog;
    private OptionsPopup timePopup;
    public OptionsPopup zonePopup;
    private CustomersService customerService;

    private ShopPopup shopPopup;
    @Inject public ShopListLoader shopListLoader;
    /**
     * Cached shifts for the time popup. showTimeSelector reloads them only when they are null or
     * dateChanged is set, or replaces them with a shop's own shifts.
     */
    private List<Shift> shifts;
    /**
     * dateChanged forces a shift reload. isToday chooses between the "Immediately" and
     * "HourNotDefined" time labels. sendShopAfterHourSelection makes the next chosen time re-run
     * the pickup for lastSelectedShop. setTimeIsMandatory makes the popup's -5 answer still go to
     * setDeliveryTime.
     */
    private boolean dateChanged;
    private Shop lastSelectedShop;
    private boolean isToday, sendShopAfterHourSelection, setTimeIsMandatory;
    private Address selectedAddress;
    private FiscalPrinter fiscalPrinter;
    @Inject ServiceTypeManager serviceTypeManager;
    private boolean useFiscalPrinter;
    @Inject DocumentApiController documentApiController;

    /**
     * The defaults match the summary's first labels, "Today" and "Immediately": no date change is
     * pending and no fiscal printer is in use.
     */
    public DeliveryActivity() {
        super();
        fiscalPrinter = null;
        this.dateChanged = false;
        this.isToday = true;
        this.useFiscalPrinter = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller reports customer loads, saves and errors back to this activity through
        // OnDeliveryControllerListener.
        controller.setOnDeliveryControllerListener(this);
        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        // Only timePopup gets this activity as its options listener, so onOptionSelected handles
        // time choices alone. zonePopup is only prepared here.
        timePopup = findViewById(R.id.optionsPopup);
        timePopup.setOnOptionsPopupListener(this);
        timePopup.hide();
        timePopup.centerInScreen();

        zonePopup = findViewById(R.id.zonePopup);
        zonePopup.hide();
        zonePopup.centerInScreen();

        addressValidatorDialog = findViewById(R.id.AddressValidatorDialog);

        mapsService = new MapsService(configuration, serviceTypeManager);
        // fiscalPrinter stays null unless external module 1001 is active, and each later use
        // checks it for null.
        useFiscalPrinter = externalModuleProvider.isModuleActive(1001);
        if (useFiscalPrinter) // we check if we use the fiscal printer module
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();

        customerService = new CustomersService(configuration.getLocalConfiguration());
        customerService.setOnCustomerDeliveryListener(this);

        documentApiController.setListener(this);

        // The extras are checked in a fixed order: phone, then customerId, then deliveryData. The
        // first key present decides the entry mode, and a missing bundle, an unknown key or an
        // empty value closes the screen.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("phone")) { //incoming call
                String phone = extras.getString("phone");
                if (phone != null && !phone.isEmpty()) {
                    controller.searchForIncomingCall(phone);
                } else
                    finish();
            } else if (extras.containsKey("customerId")) {
                //select the customer on the controller, and load into the pagers
                int customerId = extras.getInt("customerId");
                // The pending-delivery count comes back asynchronously in onDeliveryCount, which
                // shows or hides the PREVIOUS_SALES button.
                controller.loadSelectedCustomer(customerId);
                // and check if any delivery is pending
                checkCustomerDeliveryDocuments(customerId);
            } else if (extras.containsKey("deliveryData")) { // we load the existing document
                DeliveryData data = (DeliveryData)extras.getSerializable("deliveryData");
                if (data != null) {
                    // Puts the menu in existing-order mode. Menu option 8 switches it back to
                    // normal and restarts the controller.
                    mainMenu.setExistingOrderMode();
                    controller.setDeliveryData(data);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public CachedPageViewer createPageViewer(){
        return new PickupShopPageViewer(this, null);
    }

    @Override
    public CachedPageViewer createSecondPageViewer(){
        // The second viewer holds customer addresses. Hot areas let an item report a second
        // selection mode, which handleItemSelectedEvent reads as mode 100.
        DeliveryAddressPageViewer deliveryAddressPageViewer = new DeliveryAddressPageViewer(this, null);
        deliveryAddressPageViewer.setHotAreasEnabled(true);
        boolean isAddressGeolocationEnabled = configuration.getShopConfiguration().allowAddressGeolocation;
        deliveryAddressPageViewer.setIsDrawUnreachableIcon(isAddressGeolocationEnabled);
        return deliveryAddressPageViewer;
    }

    /**
     * The DATE and TIME boxes start as "Today" and "Immediately", matching isToday being true and
     * no delivery time being set. PREVIOUS_SALES stays hidden until a pending delivery count above
     * zero arrives.
     */
    @Override
    public void initializeSummary(FileSelectionSummary summary) {
        title.setTitle(MsgCloud.getMessage("DeliverIn").toUpperCase());
        title2.setTitle(MsgCloud.getMessage("ToAddress").toUpperCase());
        summary.setTitle(MsgCloud.getMessage("Information"));
        summary.addTextBox(DATE, MsgCloud.getMessage("Date"), false);
        summary.addTextBox(TIME, MsgCloud.getMessage("Hour"), false);

        summary.setTextBoxValue(DATE, MsgCloud.getMessage("Today"));
        summary.setTextBoxValue(TIME, MsgCloud.getMessage("Immediately"));

        if (ScreenHelper.isHorizontal)
            summary.addBlankSpace(ScreenHelper.getScaled(150));

        summary.addSmallImageButton(EDIT_CUSTOMER, MsgCloud.getMessage("EditCustomer"), BitmapFactory.decodeResource(getResources(), icg.android.start.R.drawable.ico_edit));
        summary.addSmallImageButton(PREVIOUS_SALES, MsgCloud.getMessage("EditExistingOrder"), BitmapFactory.decodeResource(getResources(), R.drawable.ico_search2));
        summary.setVisibleById(PREVIOUS_SALES, false); //initially, the button is not visible
        // Особенность в том что данный триггер работает и на панель редактирования клиента
        if (documentApiController != null &&
                documentApiController.isModuleActive() &&
                documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
            summary.setVisibleById(EDIT_CUSTOMER, false);
        }
    }

    /**
     * A customer missing from the local database is first copied by SynchronizationActivity with
     * autoClose. Its result (request 300) then calls setCustomer, so the addresses are read only
     * after they exist locally.
     */
    @Override
    public void onCustomerSelected() {
        //check if the customer is already on the local database
        if (!controller.existsCustomerInLocal()) { //we need to copy the customer and addresses from cloud to local
            Intent intent = new Intent(this, SynchronizationActivity.class);
            intent.putExtra("autoClose", true);
            startActivityForResult(intent, 300);
        } else
            setCustomer();
    }

    private void setCustomer() {
        // Runs on the UI thread so that controller callbacks from other threads can call it.
        runOnUiThread(() -> {
            summary.setTitle(controller.getCustomerName().toUpperCase());

            setCurrentShopForPickup();
            addCustomerAddresses();

            // Set by onSaleSelected. When the customer of a loaded sale arrives, the user must
            // confirm, and accepting leads to controller.returnDocument through
            // MSGBOX_ACCEPT_DORETURN.
            if (isLoadingExistingDocument) {
                isLoadingExistingDocument = false;
                messageBox.showQuery(MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("UpdateDeliveryDocument"), MSGBOX_ACCEPT_DORETURN,
                        MsgCloud.getMessage("Accept"), 1, -1,
                        MsgCloud.getMessage("Cancel"), 2);
            }
        });
    }

    private void addCustomerAddresses() {
        Customer customer = controller.getCustomer();

        // Copied so that sorting and inserting do not change the customer's own address list.
        List<Address> addresses = new ArrayList<>(customer.getAddresses());

        // Highest addressId first. Then the placeholder goes to the front and the main address to
        // the end. For example, ids 3, 7 and 5 give: placeholder, 7, 5, 3, main.
        addresses.sort((lhs, rhs) -> Integer.compare(rhs.addressId, lhs.addressId));

        Address newAddress = new Address();
        newAddress.addressId = NEW_ADDRESS;
        addresses.add(0, newAddress);
        addresses.add(customer.getMainAddress());

        // Keeps the first of any equal entries, so a main address that equals one already in the
        // list drops its appended copy.
        removeDuplicatedAddresses(addresses);

        int pageSize;

        // Fewer addresses fit per page when pickup is allowed: 4 or 12 instead of 6 or 13, for
        // horizontal and vertical screens.
        if (configuration.getShopConfiguration().allowPickUp) {
            pageSize = ScreenHelper.isHorizontal ? 4 : 12;
        } else {
            pageSize = ScreenHelper.isHorizontal ? 6 : 13;
        }

        pageViewer2.clear();
        pageViewer2.setPageSize(pageSize, 500);
        pageViewer2.setDataSource(0, addresses.size(), addresses);
    }

    private void checkCustomerDeliveryDocuments(int customerId) {
        customerService.getCustomerPendingDeliveryCount(customerId);
    }

    /**
     * A text box tap opens a chooser, and its side button (textBoxButtonClick) clears or resets
     * the value.
     */
    @Override
    public void handleSummaryEvent(SummaryEventType eventType, int controlId, String text) {
        switch (eventType){
            case buttonSelected:
                if (controlId == EDIT_CUSTOMER)
                    editCustomer();
                else if (controlId == PREVIOUS_SALES)
                    selectExistingSale();

                break;

            case textBoxSelected:
                // Opens the date picker in single-day mode with no week, month, quarter, year or
                // range choices. The result returns under request 2017.
                if (controlId == DATE){ // Selecting another Date
                    Intent intent = new Intent(this, DateSelectionActivity.class);
                    intent.putExtra("isHorizontal", ScreenHelper.isHorizontal);
                    intent.putExtra("showWeek", false);
                    intent.putExtra("showMonth", false);
                    intent.putExtra("showQuarter", false);
                    intent.putExtra("showYear", false);
                    intent.putExtra("rangeMode", false);
                    startActivityForResult(intent, 2017);
                }
                else if (controlId == TIME){ // Selecting another time
                    // Forces showTimeSelector to reload shifts for the current delivery date
                    // instead of reusing the cache.
                    dateChanged = true;
                    showTimeSelector(controller.getDeliveryDate(), null);
                }
                break;

            case textBoxButtonClick:
                if (controlId == TIME)
                    setDeliveryTime(null);
                else if (controlId == DATE){
                    // If the date is already today, this only resets it. Otherwise it moves back
                    // to today and requires a new time: setTimeIsMandatory makes even a -5 answer
                    // from the popup reach setDeliveryTime.
                    if (isToday)
                        setDeliveryDate(null);
                    else {
                        isToday = true;
                        setTimeIsMandatory = true;
                        dateChanged = true;
                        showTimeSelector(null, null);
                    }
                }
                break;
        }
    }

    /**
     * The date is stored first. When date is null or isToday is set, it is then replaced by
     * today's date at midnight, or by immediate delivery if no time is set. For example, with
     * isToday and a 14:30 time, any passed date becomes today 00:00.
     */
    private void setDeliveryDate(Date date) {

        controller.setDeliveryDate(date);

        if (date == null || isToday){
            globalAuditManager.audit("DELIVERY - SET DELIVERY DATE ", MsgCloud.getMessage("Today"));
            if (controller.getDeliveryTime() == null){
                controller.setInmediateDelivery();
                summary.setTextBoxValue(TIME, MsgCloud.getMessage("Immediately"));
            } else
                controller.setDeliveryDate(DateUtils.getDateWithoutTime(new Date()));

            summary.setTextBoxValue(DATE, MsgCloud.getMessage("Today"));
        } else {
            String dateText = DateUtils.getDateAsString12h(date, "");
            summary.setTextBoxValue(DATE, dateText);
            globalAuditManager.audit("DELIVERY - SET DELIVERY DATE ", dateText);
        }
    }

    /**
     * Clearing the time also clears a date equal to today's midnight, which returns the screen to
     * immediate delivery. A delivery date that is still null afterwards means immediate delivery
     * labelled "Today".
     */
    private void setDeliveryTime(Time deliveryTime) {
        if (deliveryTime == null) { //delivery time is null when the hour is cleared or there is no hour available
            controller.setDeliveryTime(null);
            if (controller.getDeliveryDate() != null && controller.getDeliveryDate().getTime() == DateUtils.getDateWithoutTime(new Date()).getTime()){
                setDeliveryDate(null);
                isToday = true;
            }

            globalAuditManager.audit("DELIVERY - SET DELIVERY TIME", MsgCloud.getMessage("Immediately"));
            if (controller.getDeliveryDate() == null){
                controller.setInmediateDelivery();
                summary.setTextBoxValue(DATE, MsgCloud.getMessage("Today"));
            }

            if (isToday)
                summary.setTextBoxValue(TIME, MsgCloud.getMessage("Immediately"));
            else
                summary.setTextBoxValue(TIME, MsgCloud.getMessage("HourNotDefined"));
        } else {
            // A time with no date defaults to today at midnight, so a time is never stored without
            // a day.
            controller.setDeliveryTime(deliveryTime);
            if (controller.getDeliveryDate() == null)
                controller.setDeliveryDate(DateUtils.getDateWithoutTime(new Date())); //if the date is not registered, assign today

            summary.setTextBoxValue(TIME, DateUtils.getTimeAsString(deliveryTime, DateUtils.get12HTimeMask("HH:mm")));
            globalAuditManager.audit("DELIVERY - SET DELIVERY TIME", deliveryTime.toString());
        }
    }

    @Override
    public void handleItemSelectedEvent(Object sender, Object item, int mode) {
        // Mode 100 on the shop viewer opens the full shop selection. Any other mode picks the
        // shop, and the false argument is replaced by true only after the out-of-schedule warning
        // is answered.
        if (sender instanceof PickupShopPageViewer) {
            if (mode == 100) {
                pageViewer.clearSelection();
                PickupShopSelectionProcess.INSTANCE.execute(this);
            } else
                SetPickupProcess.INSTANCE.execute(this, (Shop) item, false);

        } else if (sender instanceof DeliveryAddressPageViewer) {
            Address address = (Address) item;
            // Kept for later use by MSGBOX_CONTINUE and onCustomerSaved, which look up this
            // address again.
            selectedAddress = address;
            if (address != null) {
                if (address.addressId == NEW_ADDRESS) {
                    addNewAddress();
                } else if (mode == 100) {
                    // Positive ids are extra addresses edited by id. Any other id is taken as the
                    // main address, which is edited through the customer screen.
                    if (address.addressId > 0)
                        editAddress(address);
                    else //main address
                        editCustomer(); //edit customer and address
                } else
                    SetDeliveryAddressProcess.INSTANCE.execute(this, address);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isProcessed = false;
        // When module 20 is active, the document API controller may consume the result first, and
        // the switch below then runs only if it did not.
        if (configuration.getPos().isModuleActive(20) && documentApiController != null){
            isProcessed = documentApiController.checkResult(requestCode, resultCode, data, this);
        }

        if (!isProcessed){
            switch (requestCode) {
                case 300:
                    setCustomer();
                    break;
                case 1017:
                    if (fiscalPrinter != null)
                        fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                    break;
                // The customer, new-address and edit-address screens (2007, 2012, 2016) all reload
                // the customer when they return RESULT_OK.
                case 2007:
                case 2012:
                case 2016:
                    onCustomerEdited(resultCode);
                    break;

                case 2003:
                    onSaleSelected(resultCode, data);
                    break;

                case 2015:
                    onOtherCustomerSelected(resultCode, data);
                    // and check if any delivery is pending
                    checkCustomerDeliveryDocuments(controller.getCustomerId());
                    break;

                case 2000:
                    onCustomerToAssignSelected(resultCode, data);
                    break;

                case 2017:
                    // Caso ha sido la seleccion de una Fecha
                    if (resultCode == RESULT_OK) {
                        long date;
                        // startDate is in epoch milliseconds. Both dates are cut to midnight, so
                        // the comparisons below work by whole days.
                        date = data.getLongExtra("startDate", 0);

                        Date toDelivery = DateUtils.getDateWithoutTime(new Date(date));
                        Date today = DateUtils.getDateWithoutTime(new Date());

                        // Both flags are set before the date check, so they stay set even when a
                        // past date is rejected.
                        dateChanged = true;
                        setTimeIsMandatory = true;

                        if (toDelivery.getTime() < today.getTime()){
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DateNotCorrect"));
                        } else if (toDelivery.getTime() == today.getTime()){
                            isToday = true;
                            // Today passes a null date, so the time slots start from the current
                            // time rounded up.
                            showTimeSelector(null, null);
                        } else {
                            isToday = false;
                            showTimeSelector(toDelivery, null);
                        }
                    }
                    break;
            }
        }
    }

    private void editCustomer() {
        Intent intent = new Intent(this, CustomerActivity.class);
        intent.putExtra("customerId", controller.getCustomerId());
        startActivityForResult(intent, 2007);
    }

    /**
     * Shares request code 2007 with editCustomer, so the customer is reloaded on RESULT_OK.
     */
    public void editCustomerAddress(int addressId){
        Intent intent = new Intent(this, CustomerActivity.class);
        intent.putExtra("customerId", controller.getCustomerId());
        intent.putExtra("editAddress", true);
        intent.putExtra("addressId", addressId);
        startActivityForResult(intent, 2007);
    }

    private void onCustomerEdited(int resultcode) {
        if (resultcode == RESULT_OK) {
            controller.reloadCurrentCustomer();
        }
    }

    /**
     * Lists only this customer's delivery sales, without return documents. The chosen document id
     * comes back under request 2003.
     */
    private void selectExistingSale() {
        Intent intent = new Intent(this, SaleListActivity.class);
        intent.putExtra("SET_MODE", "DELIVERY");
        intent.putExtra("customerId", controller.getCustomerId());
        intent.putExtra("customerName", controller.getCustomerName());
        intent.putExtra("forceHideReturnDocuments", true);
        startActivityForResult(intent, 2003);
    }

    private boolean isLoadingExistingDocument = false;

    private void onSaleSelected(int resultcode, Intent data){
        if (resultcode==RESULT_OK && data!=null){
            String documentId;
            documentId = data.getStringExtra("documentId");
            if (documentId !=null && !documentId.isEmpty()) {
                globalAuditManager.audit("DELIVERY - LOAD EXISTING DOCUMENT", "Id: " + documentId);
                // documentId must be a UUID string, or UUID.fromString throws
                // IllegalArgumentException.
                UUID operationId = UUID.fromString(documentId);

                controller.isEditingExistingDocument = true;
                controller.loadSale(operationId);

                // Set after loadSale starts so that the next setCustomer asks whether to update
                // the delivery document.
                isLoadingExistingDocument = true;
            }
        }
    }

    private void selectOtherCustomer() {
        // When the document API takes over customer selection, its answer comes through
        // onDocumentApiCustomerProcessed, which replays it into onActivityResult under the same
        // code, 2015.
        if (documentApiController != null &&
                documentApiController.isModuleActive() &&
                documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
            documentApiController.processCustomerSelection(null, 2015, this);
        } else {
            Intent intent = new Intent(this, CustomerSelectionActivity.class);
            startActivityForResult(intent, 2015);
        }
    }

    private void onOtherCustomerSelected(int resultcode, Intent data){
        if (resultcode == RESULT_OK && data != null){
            // A customerId of 0, the default when the extra is missing, means no customer was
            // chosen.
            int customerId = data.getIntExtra("customerId", 0);
            if (customerId != 0) {
                controller.loadSelectedCustomer(customerId);
            }
        }
    }

    /**
     * Shift source, in order: the passed list, then the cache unless it is null or dateChanged is
     * set, then the controller's shifts for the date (or now) at the configured shop. dateChanged
     * is cleared only by that reload.
     */
    public void showTimeSelector(@Nullable Date date, @Nullable List<Shift> loadedShifts) {
        if (loadedShifts != null) {
            this.shifts = loadedShifts;
        } else if (this.shifts == null || dateChanged) {
            Date shiftsDate = date;
            if (shiftsDate == null)
                shiftsDate = new Date();// If there's no date selected we use Today
            shifts = controller.getShifts(shiftsDate, configuration.getShop().shopId);
            dateChanged = false;
        }

        fillAndShowTimePopup(date);
    }

    public void onOtherShopOutOfSchedule(int result, Shop lastSelectedShop) {
        this.lastSelectedShop = lastSelectedShop;
        // PICK_UP_RESULT_OUT_SCHEDULE offers "Select", which lets the user pick a time within the
        // shop's shifts. Any other result offers "Continue", which forces the pickup through.
        if (result == SetPickupProcess.PICK_UP_RESULT_OUT_SCHEDULE) {
            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("OutOfSchedulePickUp"), MSGBOX_SELECT_OUT_SCHEDULE,
                    MsgCloud.getMessage("Select"), 1, MSGBOX_RETURN,
                    MsgCloud.getMessage("Cancel"), 2);
        } else {
            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("OutOfSchedulePickUp"), MSGBOX_SKIP_OUT_SCHEDULE,
                    MsgCloud.getMessage("Continue"), 1, MSGBOX_RETURN,
                    MsgCloud.getMessage("Cancel"), 2);
        }
    }

    /**
     * Returns the delivery data to the caller as the result and closes. forceReturnMode is true
     * only after a return document was saved.
     */
    public void gotoDocumentActivity(boolean forceReturnMode) {
        //we return to the calling window with the delivery data as serializable

        Bundle bundle = new Bundle();
        bundle.putSerializable("deliveryData", controller.getDeliveryData(forceReturnMode));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Same flow as selectOtherCustomer, but under request 2000.
     */
    private void selectCustomerToAssign() {
        if (documentApiController != null &&
                documentApiController.isModuleActive() &&
                documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
            documentApiController.processCustomerSelection(null, 2000, this);
        } else {
            Intent intent = new Intent(this, CustomerSelectionActivity.class);
            startActivityForResult(intent, 2000);
        }
    }

    private void onCustomerToAssignSelected(int resultcode, Intent data){
        if (resultcode == RESULT_OK && data != null){
            int customerId = data.getIntExtra("customerId", 0);
            if (customerId != 0) {
                controller.loadSelectedCustomer(customerId);
            }
        }
    }

    private void addNewAddress() {
        Intent intent = new Intent(this, CustomerActivity.class);
        intent.putExtra("customerId", controller.getCustomerId());
        intent.putExtra("addNewAddress", true);
        startActivityForResult(intent, 2012);
    }

    private void editAddress(Address address) {
        Intent intent = new Intent(this, CustomerActivity.class);
        intent.putExtra("customerId", controller.getCustomerId());
        intent.putExtra("editAddress", true);
        intent.putExtra("addressId", address.addressId);
        startActivityForResult(intent, 2016);
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        // Option 2 saves changes, and onExistingDocumentSaved then closes the screen. Option 4
        // returns the data. Option 8 leaves existing-order mode and restarts. Option 5 closes
        // without a result.
        if (sender == mainMenu) {
            switch (option) {
                case 2:
                    controller.saveExistingDocumentChanges();
                    break;

                case 4:
                    gotoDocumentActivity(false);
                    break;

                case 8:
                    mainMenu.setNormalMode();
                    controller.restart();
                    break;

                case 5:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onOptionClick(int menuId, int returnCode) {
        // Menu ids 2000 to 2015 match the request codes of the screens they open. 2002 loads the
        // customer whose id arrives as returnCode.
        if (menuId == 2004) {
            globalAuditManager.audit("DELIVERY - NEW ORDER", "New order selected");
            mainMenu.setNormalMode();
            controller.newOrder();
        } else if (menuId == 2002) {
            controller.loadSelectedCustomer(returnCode);
        } else if (menuId == 2007) {
            editCustomer();
        } else if (menuId == 2015) {
            selectOtherCustomer();
        } else if (menuId == 2000) {
            selectCustomerToAssign();
        } else if (menuId == 2012){
            addNewAddress();
        }
    }

    @Override
    public void onOptionTriggered(int menuId, int returnCode) {
        onOptionClick(menuId, returnCode);
    }

    @Override
    public void onExistingDocumentChanged(boolean documentChanged) {
        mainMenu.setExistingDocumentChanged(documentChanged);
    }

    @Override
    public void onExistingDocumentSaved() {
        finish();
    }

    @Override
    public void onSendReturnDocumentToFiscalPrinter(Document returnDocument, String fiscalPrinterId) {
        // The outcome arrives through onExternalModuleResult.
        if (fiscalPrinter != null)
            fiscalPrinter.voidSale(this, this, returnDocument, fiscalPrinterId);
    }

    @Override
    public void onExternalModuleResult(ExternalModule sender, int action, int requestCode, boolean correct, Object params, String errorMessage, GuiceActivity activity) {
        // Only action 1017 from module 1001 is handled. On success the params are cast to
        // FiscalPrinterSaleResult and finish the totalization in the controller.
        if (sender.moduleType == 1001) {
            if (action == 1017) {
                if (correct) {
                    FiscalPrinterSaleResult result = (FiscalPrinterSaleResult) params;
                    controller.finalizeTotalizationWithFiscalPrinter(result);
                } else
                    messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
            }
        }
    }

    @Override
    public void onReturnDocumentSaved(Document returnDocument) {
        gotoDocumentActivity(true);
    }

    @Override
    public void onException(Exception ex) {
        // Runs on the UI thread and first hides the address validator and the progress dialog, so
        // the warning is not left behind them.
        runOnUiThread(() -> {
            addressValidatorDialog.hide();
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    @Override
    public void onMessageBoxResult(int requestCode, boolean accepted, int returnCode) {
        // The accepted flag is not read. The request code alone chooses the action.
        if (requestCode == MSGBOX_ACCEPT_DORETURN) {
            controller.returnDocument(useFiscalPrinter);
        } else if (requestCode == MSGBOX_CONTINUE){
            SetDeliveryAddressProcess.INSTANCE.handleDeliveryZones(this, selectedAddress);
        } else if (requestCode == MSGBOX_SKIP_OUT_SCHEDULE){
            SetPickupProcess.INSTANCE.execute(this, lastSelectedShop, true);
        } else if (requestCode == MSGBOX_SELECT_OUT_SCHEDULE){
            // Builds a shift list from the last shop's schedule for the time popup. Once a time is
            // chosen, onOptionSelected re-runs the pickup with that shop, forcing it through.
            sendShopAfterHourSelection = true;
            List<Shift> shifts = new ArrayList<>();
            for (ScheduleShift shift : lastSelectedShop.getScheduleShiftList())
                shifts.add(shift.getShift());
            showTimeSelector(controller.getDeliveryDate(), shifts);
        }
    }

    private void setCurrentShopForPickup() {
        Shop shop = new Shop();
        shop.shopId = configuration.getShop().shopId;
        shop.setName(MsgCloud.getMessage("ThisShop"));
        setPickupShop(shop);
    }

    public void setPickupShop(Shop shop) {
        List<Shop> shops = new ArrayList<>();
        shops.add(shop);

        pageViewer.clear();
        pageViewer.setPageSize(1, 20);
        pageViewer.setDataSource(0, shops.size(), shops);
    }

    /**
     * Removes duplicates in place, keeping the first of equal entries. After a removal, i--
     * cancels the i++ so the element that moved into slot i is checked too. Example: A, B, A, C
     * becomes A, B, C.
     */
    private void removeDuplicatedAddresses(List<Address> addresses) {
        List<Address> processed = new ArrayList<>();
        int i = 0;
        while (i < addresses.size()) {
            Address address = addresses.get(i);
            boolean duplicated = false;
            for (Address existingAddress : processed)
                if (address.equals(existingAddress)) {
                    addresses.remove(i);
                    duplicated = true;
                    i--;
                    break;
                }

            if (!duplicated)
                processed.add(address);

            i++;
        }
    }

    /**
     * Works like onException but shows a short toast instead of a message box.
     */
    public void onInvalidAddress(final String errorMessage) {
        runOnUiThread(() -> {
            addressValidatorDialog.hide();
            hideProgressDialog();
            Toast.makeText(DeliveryActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Left empty because both viewers get their full list through setDataSource.
     */
    @Override
    public void handlePageLoadRequested(int pageNumber, int pageSize) {
    }

    private void fillAndShowTimePopup(Date date) {
        timePopup.clearOptions();
        timePopup.setFireCancelButtonPressedEvent(true);
        timePopup.setTitle(MsgCloud.getMessage("SelectAnHour").toUpperCase());

        // For a future day the slots start at midnight. Otherwise they start at the current time
        // rounded up to the next quarter hour: 10:07 gives 10:15, 10:50 gives 11:00, and 10:00
        // stays 10:00.
        Calendar currentCalendar = Calendar.getInstance();
        Calendar optionCalendar = Calendar.getInstance();
        Calendar dateCalendar = Calendar.getInstance();
        if (date != null) {
            dateCalendar.setTime(date);
            optionCalendar.setTime(date);
        }

        int selectedDay = dateCalendar.get(Calendar.DAY_OF_MONTH);
        Time startTime;

        if (currentCalendar.get(Calendar.YEAR) < dateCalendar.get(Calendar.YEAR) ||
                (currentCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && currentCalendar.get(Calendar.MONTH) < dateCalendar.get(Calendar.MONTH)) ||
                (currentCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) && currentCalendar.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) && currentCalendar.get(Calendar.DAY_OF_MONTH) < dateCalendar.get(Calendar.DAY_OF_MONTH))) {
            //if date is posterior, we start at the beginning
            optionCalendar.set(Calendar.HOUR_OF_DAY, 0);
            optionCalendar.set(Calendar.MINUTE, 0);
        } else {
            optionCalendar.set(Calendar.HOUR_OF_DAY, currentCalendar.get(Calendar.HOUR_OF_DAY));
            optionCalendar.set(Calendar.MINUTE, currentCalendar.get(Calendar.MINUTE));
            int minutes = optionCalendar.get(Calendar.MINUTE);
            if (minutes == 0)
                optionCalendar.set(Calendar.MINUTE, 0);
            else if (minutes < 15)
                optionCalendar.set(Calendar.MINUTE, 15);
            else if (minutes < 30)
                optionCalendar.set(Calendar.MINUTE, 30);
            else if (minutes < 45)
                optionCalendar.set(Calendar.MINUTE, 45);
            else {
                // At 23:50 this sets hour 24, which the lenient Calendar rolls into the next day.
                // The loop below then adds no slots, and the "no turn" warning is shown.
                optionCalendar.set(Calendar.HOUR_OF_DAY, optionCalendar.get(Calendar.HOUR_OF_DAY) + 1);
                optionCalendar.set(Calendar.MINUTE, 0);
            }
        }

        int optionNumber = 1;
        boolean hasOptions = false;
        // Steps in 15-minute slots until the day of the month changes. A slot is offered when it
        // lies in the range [start, end) of any shift. The break keeps overlapping shifts from
        // adding the same slot twice.
        while (optionCalendar.get(Calendar.DAY_OF_MONTH) == selectedDay) {
            startTime = DateUtils.getTimeByHourMinute(optionCalendar.get(Calendar.HOUR_OF_DAY), optionCalendar.get(Calendar.MINUTE));
            for (Shift shift : shifts) {
                Time endTime = DateUtils.getTimeWithoutDate(shift.endTime);
                Time startTimeShift = DateUtils.getTimeWithoutDate(shift.startTime);

                if (endTime.getTime() > startTime.getTime() && startTimeShift.getTime() <= startTime.getTime()) {
                    hasOptions = true;

                    timePopup.addOption(optionNumber, DateUtils.getTimeAsString(startTime, DateUtils.get12HTimeMask("HH:mm")), startTime);
                    optionNumber++;
                    break;
                }
            }

            optionCalendar.add(Calendar.MINUTE, 15);
        }

        if (hasOptions) {
            timePopup.bringToFront();
            timePopup.show();
        } else {
            // With no slot left, the time is cleared, which may return the screen to immediate
            // delivery before the warning is shown.
            setDeliveryTime(null);
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoTurnForThisDay"));
        }

        // Runs whether or not the popup is shown, so the DATE label always follows the date that
        // was asked for.
        setDeliveryDate(date);
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup,
                                 int optionSelectedId, String optionSelectedText,
                                 Object optionSelectedValue) {
        if(optionsPopup == timePopup) {
            // Any id other than -5 sets the chosen time. Id -5 reaches setDeliveryTime only when
            // setTimeIsMandatory is set, and the flag is always cleared afterwards.
            if (optionSelectedId != -5 || setTimeIsMandatory)
                setDeliveryTime((Time) optionSelectedValue);

            setTimeIsMandatory = false;

            if (optionSelectedId != -5 && sendShopAfterHourSelection) {
                sendShopAfterHourSelection = false;
                SetPickupProcess.INSTANCE.execute(this, lastSelectedShop, true);
            }
        }
    }

    @Override
    public void onDeliveryCount(int deliveryCount) {
        summary.setVisibleById(PREVIOUS_SALES, deliveryCount > 0);
    }

    @Override
    public void onCustomerSaved(){
        // Looks up the reloaded address with the id of selectedAddress and uses the first match as
        // the delivery address. If none matches, nothing more happens.
        runOnUiThread(() -> {
            hideProgressDialog();

            List<Address> customerAddresses = controller.getCustomerAddresses();
            for (Address address : customerAddresses)
                if (address.addressId == selectedAddress.addressId) {
                    SetDeliveryAddressProcess.INSTANCE.execute(DeliveryActivity.this, address);
                    return;
                }
        });
    }

    public ShopPopup getShopPopup() {
        // Created lazily and added to the layout only once. It is brought to the front on each
        // call so that it covers the viewers.
        if (shopPopup == null) {
            shopPopup = new ShopPopup(this, null);
            layout.addView(shopPopup);
            shopPopup.centerInScreen();
        }

        shopPopup.bringToFront();
        return shopPopup;
    }

    @Override
    public void onDocumentApiCustomerProcessed(boolean isSuccessfully, Intent data, String errorMessage, int resultCode) {
        runOnUiThread(() -> {
            // On success the data is replayed through onActivityResult, with the resultCode
            // argument used as the request code and RESULT_OK as the result.
            if (isSuccessfully)
                onActivityResult(resultCode, RESULT_OK, data);
            else
                messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
        });
    }
}
