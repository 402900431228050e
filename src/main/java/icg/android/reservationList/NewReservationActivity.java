/*
 * Drives the screen that creates or edits a reservation. It gathers customer, date, time, covers,
 * rooms, tables, channel and custom fields, writes each value into both the injected
 * ReservationEditor and the NewReservationFrame view, and saves through the editor. onCreate reads
 * intent extras and calls reservationEditor.initialize, whose callback
 * onInitializationNewReservationEnded fills in the country and the option lists and, when editing,
 * the stored values. User choices return by three routes: popup picks in onOptionSelected,
 * sub-activity results in onActivityResult keyed by the ACT_ request codes, and message box
 * answers in onMessageBoxResult keyed by the MSGBOX_ ids. Saving runs on a worker thread that
 * rechecks table occupancy first, and loader and service callbacks return to the UI through
 * runOnUiThread.
 */
package icg.android.reservationList;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.timePicker.OnTimePickerDialogListener;
import icg.android.controls.timePicker.TimePickerDialog;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.reservationService.OnReservationEditorListener;
import icg.android.database.models.reservationService.ReservationEditor;
import icg.android.database.models.roomEditor.OnRoomEditorListener;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.sitting.SittingConfigurationEditor;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.cloud.central.MailService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnMailServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.SessionListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservation.BottomSheetReservation;
import icg.android.reservationNew.models.ShiftsManager;
import icg.android.room.TableSelectorActivity;
import icg.android.roomEditor.RoomController;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.LicenseBookingCustomField;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerType;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Channel;
import icg.tpv.entities.document.ChannelList;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.mail.Mail;
import icg.tpv.entities.reservation.OptionsPopupReservationTimeItem;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.shop.LanguageRecord;
import icg.tpv.entities.shop.PosList;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements the listener interfaces of the collaborators it registers with in onCreate, so the
 * editor, the loaders, the room controller, the mail and session services, the option popup, the
 * message box, the menu and the time picker all report back to this one instance. Callbacks that
 * have no work on this screen are left with empty bodies.
 */
@AndroidEntryPoint
public class NewReservationActivity extends Hilt_NewReservationActivity implements OnMenuSelectedListener, OnMessageBoxEventListener, OnReservationEditorListener,
        OnCustomerLoaderListener, OnCustomersServiceListener, OnOptionsPopupListener, OnRoomEditorListener, OnMailServiceListener,
        SessionListener, OnTimePickerDialogListener {

    /**
     * Holds the reservation under construction. The private set* helpers near the end write here
     * first and then to the frame, so later reads such as getDate, getTime or getPax come from
     * this editor rather than from the view.
     */
    @Inject ReservationEditor reservationEditor;
    @Inject CustomerLoader customerLoader;
    @Inject ShiftsManager shiftsManager;
    @Inject RoomLoader roomLoader;
    @Inject RoomController roomController;
    @Inject SittingConfigurationEditor sittingConfigurationEditor;

    private MainMenuNewReservation menu;
    private MessageBox messageBox;
    private NewReservationFrame frame;
    private OptionsPopup optionsPopup;
    private BottomSheetReservation bottomSheet;
    /**
     * Its pick arrives in onTimePickedUp and is stored as the value of the custom field being
     * edited.
     */
    private TimePickerDialog timePickerDialog;

    /**
     * Request codes for startActivityForResult, each matched in onActivityResult. They must stay
     * distinct from each other and from the literal 305 that showDateSelection uses.
     */
    private final int ACT_KEYBOARD_EDIT_NAME = 101;
    private final int ACT_KEYBOARD_EDIT_PHONE = 102;
    private final int ACT_KEYBOARD_EDIT_EMAIL = 103;
    private final int ACT_KEYBOARD_EDIT_PAX = 104;
    private final int ACT_KEYBOARD_EDIT_INTERNAL_COMMENTS = 105;
    private final int ACT_KEYBOARD_EDIT_COMMENTS = 106;
    private final int ACT_ROOM_TABLE_SELECTION = 107;
    private final int ACT_KEYBOARD_EDIT_LOCATOR = 108;
    private final int ACT_KEYBOARD_EDIT_DYNAMIC = 109;
    private final int ACT_DATE_SELECTION = 110;
    private final int ACT_DATE_HOUR_SELECTION = 111;

    /**
     * Message box ids. onMessageBoxResult switches on its resultButton argument against these
     * values, so each box or query button that needs follow-up work must carry one of them.
     */
    private final int MSGBOX_EXIT = 200;
    private final int MSGBOX_ASSIGN_CUSTOMER = 201;
    private final int MSGBOX_CANCEL_ASSIGN = 202;
    private final int MSGBOX_TABLE_OCCUPIED = 203;
    private final int MSGBOX_MODULE_RESTRICTION = 204;
    private final int MSGBOX_MODIFY_AND_NOTIFY = 205;
    private final int MSGBOX_CANCEL_NOTIFY_CUSTOMER = 206;
    private final int MSGBOX_CANCEL_TIME_SELECTION = 207;
    private final int MSGBOX_DELETE_TABLE_SELECTION = 208;
    private final int MSGBOX_SELECT_NEW_TABLE = 209;
    private final int MSGBOX_ACCEPT_UNAVAILABLE_DAY = 210;
    private final int MSGBOX_CANCEL_UNAVAILABLE_DAY = 211;
    private final int MSGBOX_SHOW_DEFAULT_HOURS = 212;
    private final int MSGBOX_MODIFY_WITHOUT_NOTIFY = 213;

    private MailService mailService;
    /**
     * Customer found by a phone lookup while the assign-or-not query is open. The
     * MSGBOX_ASSIGN_CUSTOMER branch reads it, and both answers clear it.
     */
    private Customer customerToAssign;
    /**
     * Set during initialization from the customer's country or, failing that, the shop's country.
     * showCountrySelection lists it first.
     */
    private Country customerCurrentCountry = null;

    /**
     * Count of earlier reservations taken from the intent extras and handed to the frame by
     * configureLayout.
     */
    private int previousReservations = 0;
    /**
     * Last phone number the user accepted. When a lookup returns a single customer,
     * onCustomersLoaded compares that customer's phone with this value to decide between assigning
     * directly and asking first.
     */
    private String phone = "";
    /**
     * Dialing prefix of the current country. It is used for the phone check at save time, and it
     * is added to the customer lookup filter when the typed number contains it.
     */
    private String prefix = "";

    private List<CustomerType> customerTypeList = new ArrayList<>();
    /**
     * The states offered by showStateSelection. They are filled once in onCreate, and their order
     * there is the order shown in the popup.
     */
    private final List<ReservationState> reservationStateList = new ArrayList<>();
    private List<Room> roomList = new ArrayList<>();
    /**
     * Other reservations of the relevant day, used to mark their tables as taken in the table
     * selector. The reservation being edited is removed so that its own tables are not counted
     * against it.
     */
    private final ReservationList reservations = new ReservationList();
    private LayoutHelperNewReservation layoutHelper;
    /**
     * Reused by loadReservations, which only sets its start and end date before each load.
     */
    private ReservationFilter filter;

    /**
     * Time choice parked while the "table occupied for this time" query is open. The
     * remove-selection and select-new-table answers apply it through setTimeToFrame and then clear
     * it; cancel discards it.
     */
    private OptionsPopupReservationTimeItem timeItemToAssign = null;
    private ChannelList channelList = null;
    /**
     * Type id of the custom field currently being edited, or 0 for none. editDynamicField sets it,
     * and each result path (keyboard, date, time picker, selector popup) stores its value under
     * this id. Only the selector popup path resets it to 0.
     */
    private int selectedDynamicFieldId = 0;
    /**
     * Maps a custom field type id to its value. Every put in this class stores a String, which is
     * why editDynamic can cast the stored value back to String. saveReservation applies the whole
     * map to the reservation through assignDynamicValues.
     */
    public final HashMap<Integer, Object> dynamicFieldValues = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newreservation);
        menu = (MainMenuNewReservation) findViewById(R.id.mainMenu);
        // In portrait the menu switches to double mode and the bottom sheet is made to slide
        // (doSlide receives true). In landscape the sheet gets a transparent background instead.
        if (!ScreenHelper.isHorizontal) {
            menu.setDoubleMenuMode(true);
        }
        menu.setOnMenuSelectedListener(this);
        bottomSheet = findViewById(R.id.bottomSheet);
        bottomSheet.setConfiguration(configuration);
        bottomSheet.hide(false);
        bottomSheet.doSlide(!ScreenHelper.isHorizontal);

        if (ScreenHelper.isHorizontal){
            bottomSheet.makeBackgroundTransparent();
        }

        messageBox = (MessageBox) findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);
        // The editor's callbacks (initialization, reservation list, saved reservation, booking
        // day) all come back to this activity.
        reservationEditor.setOnReservationEditorListener(this);

        customerLoader.setOnCustomerLoaderListener(this);
        CustomersService customersService = new CustomersService(configuration.getLocalConfiguration());
        customersService.setOnCustomersServiceListener(this);
        frame = (NewReservationFrame) findViewById(R.id.frame);
        frame.setActivity(this);
        optionsPopup = (OptionsPopup) findViewById(R.id.optionsPopup);
        optionsPopup.setOnOptionsPopupListener(this);
        optionsPopup.hide();
        timePickerDialog = new TimePickerDialog();
        timePickerDialog.setOnTimePickerDialogListener(this);

        // Only these three states are selectable here; the other states are not offered in the
        // state popup.
        reservationStateList.add(ReservationState.onHold);
        reservationStateList.add(ReservationState.confirmed);
        reservationStateList.add(ReservationState.notConfirmed);

        roomController.setOnRoomEditorListener(this);

        mailService = new MailService(configuration.getLocalConfiguration());
        mailService.setOnMailServiceListener(this);

        layoutHelper = new LayoutHelperNewReservation();

        // configureLayout needs the menu, message box, frame, bottom sheet and popup found above,
        // so it must run after those findViewById calls.
        configureLayout();

        filter = new ReservationFilter();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //previous reservations
            previousReservations = bundle.getInt("previousReservations");

            //read the reservationId
            int reservationId = bundle.getInt("reservationId");
            // A non-zero id puts the editor in edit mode for that reservation, and customer type
            // and channel are locked on the frame. Bundle.getInt returns 0 for a missing key, so
            // an absent extra means a new reservation.
            if (reservationId != 0) {
                reservationEditor.setReservationId(reservationId);
                frame.blockCustomerType();
                frame.blockChannel();
            }

            //read the room/table
            int[] roomIds = bundle.getIntArray("selectedRoomId");
            // Only the first room id is used. The table id is looked up inside that room; for
            // example, roomIds {4, 7} with selectedTableId 12 selects room 4 and its element 12.
            if (roomIds != null) {
                if (roomIds.length >= 1) {
                    Room selectedRoom = reservationEditor.getRoom(roomIds[0]);
                    if (selectedRoom != null) {
                        setMainRoom(selectedRoom);
                    }
                }

                int tableId = bundle.getInt("selectedTableId");
                if (tableId != 0) {
                    if (roomIds.length >= 1) {
                        RoomElement selectedRoomElement = reservationEditor.getRoomElement(roomIds[0], tableId);
                        setMainRoomElement(selectedRoomElement);
                    }
                }
            }

            //date and time
            long dateSelectedAsMilliSeconds = bundle.getLong("dateSelected");
            // Bundle.getLong returns 0 for a missing key, so 0 is treated as "no date passed".
            if (dateSelectedAsMilliSeconds != 0) {
                setDate(new Date(dateSelectedAsMilliSeconds));
            }
            long timeShiftAsMilliSeconds = bundle.getLong("timeShift");
            if (timeShiftAsMilliSeconds != 0) {
                // The value -1 opens the time selection straight away. Any other non-zero value is
                // taken as milliseconds for a java.sql.Time.
                if (timeShiftAsMilliSeconds == -1) {
                    showTimeSelection();
                } else {
                    setTime(new Time(timeShiftAsMilliSeconds));
                }
            }
        }

        // The progress dialog stays up until onInitializationNewReservationEnded or
        // showNoReservationToEdit hides it.
        showProgressDialog("");
        //now must obtain, room, reservation and customerTypeList as well as the reservation
        reservationEditor.initialize();
    }

    @Override
    public void onInitializationNewReservationEnded(Reservation reservation, List<Room> rooms, List<CustomerType> customerTypes,
                                                    ChannelList channelList) {
        // View updates run on the UI thread. The occupancy fetch at the end of this method runs
        // outside this block, on the thread that delivered the callback.
        runOnUiThread(() -> {

            //set customer and current country
            if (reservation != null && reservation.customer != null) {
                // The country comes from the customer's countryCode when a customer exists, and
                // otherwise from the shop's alpha-3 ISO code. In both cases prefix follows the
                // chosen country, so later phone validation and lookups use its dialing prefix.
                Country customerCountry = Country.getCountryById(reservation.customer.countryCode);
                if (customerCountry != null) {
                    customerCurrentCountry = customerCountry;
                    setCountry(customerCurrentCountry);
                    prefix = customerCurrentCountry.getPreFix();
                }
            } else {
                Country currentPosCountry = Country.getCountryByISOCodeAlpha3(configuration.getShop().getCountryIsoCode());
                if (currentPosCountry != null) {
                    customerCurrentCountry = currentPosCountry;
                    setCountry(customerCurrentCountry);
                    prefix = customerCurrentCountry.getPreFix();
                }
            }

            //guarantee is visible or not
            frame.setVisibilityCheckBoxGuarantee(reservationEditor.hasGuarantee());

            //set customer types
            this.customerTypeList = customerTypes != null ? customerTypes : new ArrayList<>();

            //set rooms
            this.roomList = rooms != null ? rooms : new ArrayList<>();

            //set channels
            this.channelList = channelList != null ? channelList : new ChannelList();

            //if there is a customer, we will show it automatically in the bottom sheet
            if (reservation != null && reservation.customer != null) {
                // The customer is shown in the bottom sheet for any loaded reservation that has
                // one, not only for reservations being edited.
                assignCustomerToBottomSheet(reservation.customer);
            }

            // Only a positive reservationId switches the frame to edit mode and preloads its
            // values.
            if (reservation != null && reservation.reservationId > 0) {
                frame.setReservationEditingMode();
                frame.setReservationToEdit(reservation, this.roomList, reservation.customer, customerCurrentCountry,
                        reservationEditor.getCurrentDate());

                //pre-select room specified in reservation
                if (reservation.roomId != null && reservation.roomId > 0) {
                    setMainRoom(roomLoader.getRoomWithElements(reservation.roomId));
                }

                boolean isChannelLoaded = false;

                //pre-set the dynamic fields (61: boolean, 21: date, 22: date and time)
                List<LicenseBookingCustomField> licenseBookingCustomFields = reservation.getLicenseBookingCustomFields();
                if (licenseBookingCustomFields != null) {
                    for (LicenseBookingCustomField licenseBookingCustomField : reservation.getLicenseBookingCustomFields()) {

                        if (licenseBookingCustomField.getFieldType() == 61) {
                            // A boolean field counts as checked when its stored value is "1" or,
                            // ignoring case, "true". Any other value leaves the checkbox
                            // unchecked, which matches the "1"/"0" strings that
                            // setDynamicCheckValue stores.
                            boolean booleanChecked = "1".compareTo(licenseBookingCustomField.getValue()) == 0 || "true".equalsIgnoreCase(licenseBookingCustomField.getValue());
                            frame.setCheckBoxValue(licenseBookingCustomField.getTypeId(), booleanChecked);

                        } else if (licenseBookingCustomField.getFieldType() == 21 || licenseBookingCustomField.getFieldType() == 22) {

                            String datevalue = "";
                            // Stored dates must match the "yyyy-MM-dd HH:mm:ss.S" pattern. On a
                            // ParseException datevalue stays empty, so the combo box is set to an
                            // empty string.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                            try {
                                long syncDateAsLong = sdf.parse(licenseBookingCustomField.getValue()).getTime();
                                // Type 21 drops the time part and formats with an empty mask. Type
                                // 22 keeps the time and formats as "dd MMM yyyy  HH:mm".
                                if (licenseBookingCustomField.getFieldType() == 21) {
                                    Date date = DateUtils.getDateWithoutTime(new Date(syncDateAsLong));
                                    date.setTime(date.getTime());
                                    datevalue = "" + DateUtils.getDateAsString12h(date, "");
                                } else {
                                    Date date = new Date(syncDateAsLong);
                                    date.setTime(date.getTime());
                                    datevalue = "" + DateUtils.getDateAsString12h(date, "dd MMM yyyy  HH:mm");
                                }
                            } catch
                            (ParseException ex) {
                            }
                            frame.setComboBoxValue(licenseBookingCustomField.getTypeId(), datevalue);

                        } else {
                            // Other field types show their stored value unchanged.
                            frame.setComboBoxValue(licenseBookingCustomField.getTypeId(),
                                    licenseBookingCustomField.getValue());
                        }
                    }
                }
                //pre-set channel
                if (reservation.channelId != 0) {
                    // The loop does not stop at the first match, so if several channels share the
                    // id, the last one set wins.
                    for (Channel channel : this.channelList.getList()) {
                        if (channel.channelId == reservation.channelId) {
                            setChannel(channel);
                            isChannelLoaded = true;
                        }
                    }
                    // When the reservation's channel is missing from the loaded list, a
                    // placeholder channel keeps its id so the id is not lost; only its display
                    // name comes from the "Unknow" message.
                    if (!isChannelLoaded) {
                        Channel channel = new Channel();
                        channel.channelId = reservation.channelId;
                        channel.name = MsgCloud.getMessage("Unknow");
                        setChannel(channel);
                    }
                }
            }

            hideProgressDialog();
            // Shift loading is rerun with the editor's date once the room and date are in place;
            // setDate, setTime and setMainRoom rerun it the same way.
            LoadShiftsRoomControl.INSTANCE.execute(this, roomController, shiftsManager,
                    reservationEditor.getDate());
        });

        // Passes the guid of the reservation being edited, or null when none was loaded.
        getRoomsOccupationSync(rooms, (reservation != null ? reservation.reservationGuid : null));
    }

    /**
     * Tagged MSGBOX_EXIT, the id whose branch in onMessageBoxResult calls close, so a reservation
     * that failed to load leads out of the screen.
     */
    public void showNoReservationToEdit() {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MSGBOX_EXIT, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReservationNotLoaded"));
        });
    }

    private void close() {
        // Returns RESULT_OK with an empty intent, both after a successful save and when the user
        // leaves.
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout helper is reapplied before super handles the change, so views are re-laid for
        // the new orientation.
        configureLayout();
        super.onConfigurationChanged(newConfig);
    }

    private void configureLayout() {
        layoutHelper.setMainMenu(menu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFrame(frame);
        layoutHelper.setBottomSheetReservation(bottomSheet);

        frame.setPreviousReservations(previousReservations);

        optionsPopup.centerInScreen();
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        // Hiding the keyboard and moving focus to the frame first ensures no text field is still
        // being edited when the menu action runs.
        frame.hideKeyboard();
        frame.requestFocus();

        // Option 2 saves and option 5 closes; changeIsSavingReservation disables these same two
        // items while a save is in progress. Any other option is ignored.
        switch (option) {
            case 2:
                checkForEmptyParamsAndSaveIfCorrect();
                break;
            case 5:
                close();
                break;
        }
    }


    @Override
    public void onMessageBoxResult(int messageBoxId, boolean optionId, int resultButton) {
        // Dispatches on the resultButton argument, not on messageBoxId, so query buttons must be
        // created with the MSGBOX_ ids below.
        switch (resultButton) {
            case MSGBOX_EXIT:
                close();
                break;
            case MSGBOX_ASSIGN_CUSTOMER:
                // Accepting the proposed customer fills name, email and type from it and then
                // loads the customer's statistics into the bottom sheet.
                reservationEditor.setCustomer(customerToAssign);
                setName(customerToAssign.getName());
                setEmail(customerToAssign.getEmail());
                setCustomerType(customerToAssign.getCustomerType());
                loadCustomerStatistics(customerToAssign);
                customerToAssign = null;
                break;
            case MSGBOX_CANCEL_ASSIGN:
                reservationEditor.setCustomer(null);
                customerToAssign = null;
                break;
            case MSGBOX_TABLE_OCCUPIED:
                // A table that turned out to be occupied at save time is unselected, and the save
                // and close menu items are enabled again.
                clearRoomElementsSelection();
                changeIsSavingReservation(false);
                break;
            case MSGBOX_MODULE_RESTRICTION:
                // If the distributor email is already cached, the information mail is sent at
                // once. Otherwise SessionController fetches it; the answer arrives in onLog, which
                // caches it and then sends the mail.
                if (configuration.getLocalConfiguration().distributorEmail != null) {
                    sendMoreInfoReservationsEmail();
                } else {
                    SessionController sessionController = new SessionController();
                    sessionController.setListener(this);

                    //we must obtain the email of the distributor
                    sessionController.getDistributorEmail(configuration.getLocalConfiguration().customerId, true);
                }
                break;
            case MSGBOX_MODIFY_AND_NOTIFY:
                modifyReservation(true);
                break;
            case MSGBOX_CANCEL_NOTIFY_CUSTOMER:
                changeIsSavingReservation(false);
                break;
            case MSGBOX_CANCEL_TIME_SELECTION:
                timeItemToAssign = null;
                break;
            case MSGBOX_DELETE_TABLE_SELECTION:
                // Removing the selection clears both tables and room before the parked time is
                // applied, so the new time is not tied to tables that are taken at that time.
                clearRoomElementsSelection();
                clearRoomSelection();

                setTimeToFrame(timeItemToAssign);
                timeItemToAssign = null;
                break;
            case MSGBOX_SELECT_NEW_TABLE:
                clearRoomElementsSelection();
                clearRoomSelection();

                setTimeToFrame(timeItemToAssign);
                timeItemToAssign = null;

                // Also reopens the table selector, after first loading the day's reservations so
                // that their tables appear as taken.
                showRoomTableSelectionAfterReservationsLoaded();
                break;
            case MSGBOX_ACCEPT_UNAVAILABLE_DAY:
                // The user chose to book a day with no schedule anyway; the date the editor
                // requested day info for becomes the reservation date.
                setDate(reservationEditor.selectedDate);
                showTimeSelection();
                break;
            case MSGBOX_CANCEL_UNAVAILABLE_DAY:
                break;
            case MSGBOX_SHOW_DEFAULT_HOURS:
                // The popup was already filled with default half-hour slots by addAllHours before
                // this message was shown.
                optionsPopup.show();
                break;
            case MSGBOX_MODIFY_WITHOUT_NOTIFY:
                modifyReservation(false);
                break;
        }
    }


    @Override
    public void onOptionSelected(OptionsPopup sender, int ID, String caption, Object value) {
        // One popup serves every selection, so the choice is identified by the runtime type of the
        // value attached to the option.
        if (value instanceof LanguageRecord || value instanceof Language) {
            setLanguage(ID, caption);
        } else if (value instanceof Customer) {
            reservationEditor.setCustomer((Customer) value);
            setName(((Customer) value).getName());
            setEmail(((Customer) value).getEmail());
            setCustomerType(((Customer) value).getCustomerType());
            loadCustomerStatistics((Customer) value);
        } else if (value instanceof CustomerType) {
            setCustomerType((CustomerType) value);
        } else if (value instanceof ReservationState) {
            setReservationState(((ReservationState) value).ordinal());
        } else if (value instanceof Room) {
            // Changing room drops the chosen tables because they belong to the previous room, then
            // reloads occupancy for the new room while passing the edited reservation's guid.
            setMainRoom(roomLoader.getRoomWithElements(((Room) value).roomId));
            clearRoomElementsSelection();
            getRoomOccupation(((Room) value).roomId, (reservationEditor.getReservation() == null ? null :
                    reservationEditor.getReservation().reservationGuid));
        } else if (value instanceof RoomElement) {
            setMainRoomElement((RoomElement) value);
        } else if (value instanceof OptionsPopupReservationTimeItem) {
            OptionsPopupReservationTimeItem info = (OptionsPopupReservationTimeItem) value;
            // The conflict check runs only when tables are already chosen. It builds a timestamp
            // from the editor's date and the candidate time, using the same setToZeroLastDigits(…,
            // 3) normalization that the table selector's start date receives.
            if (reservationEditor.getRoomElements() != null && !reservationEditor.getRoomElements().isEmpty() &&
                    roomController.isAnyTableAlreadyReserved(reservationEditor.getRoomElements(),
                            new Timestamp(DateUtils.setToZeroLastDigits(DateUtils.getMillisFromDateTime(reservationEditor.getDate(),
                                    info.getTime()).longValue(), 3)))) {
                this.timeItemToAssign = info;
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableOccupiedForThisTimeSelection"),
                        MSGBOX_CANCEL_TIME_SELECTION, MsgCloud.getMessage("Cancel"), MSGBOX_DELETE_TABLE_SELECTION,
                        MsgCloud.getMessage("RemoveSelection"), MSGBOX_SELECT_NEW_TABLE, MsgCloud.getMessage("SelectNewTable"), false);
            } else {
                setTimeToFrame(info);
            }
        } else if (value instanceof Country) {
            setCountry((Country) value);
            // The prefix follows the chosen country for later phone checks and lookups.
            // customerCurrentCountry itself is not changed here.
            this.prefix = ((Country) value).getPreFix();
        } else if (value instanceof Channel) {
            setChannel((Channel) value);
        } else if (value == null && selectedDynamicFieldId > 0) {
            this.dynamicFieldValues.put(selectedDynamicFieldId, caption);
            frame.setDynamicFieldValue(selectedDynamicFieldId, caption);
            selectedDynamicFieldId = 0;
        }
    }

    private void setTimeToFrame(OptionsPopupReservationTimeItem item) {

        // Example: a slot with pax 10 and maxPax 12, with 4 covers entered, gives 14 > 12 and
        // shows the warning. The time is set anyway, and the covers still available for that slot
        // become 12 − 10 = 2. getReservation must be non-null here because shiftId and scheduleId
        // are written into it.
        if (item.getPax() + reservationEditor.getPax() > item.getMaxPax()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("OccupancyExceeded"));
        }
        setTime(item.getTime());
        reservationEditor.getReservation().shiftId = item.getShiftId();
        reservationEditor.getReservation().scheduleId = item.getScheduleId();
        reservationEditor.setAvailablePaxForTime(item.getMaxPax() - item.getPax());
    }

    @Override
    public void onRoomOcupationLoaded() {
        // Closes the progress dialog that getRoomOccupation opened.
        runOnUiThread(this::hideProgressDialog);
    }

    //Method to use in UI thread
    private void getRoomOccupation(int roomId, UUID reservationGuid) {
        // Wrapped in runOnUiThread so that callers on any thread can start the fetch and show the
        // progress dialog.
        runOnUiThread(() -> {
            if (roomController != null) {
                showProgressDialog("");
                roomController.getRoomOccupation(roomId, reservationGuid);
            }
        });
    }

    private void getRoomsOccupationSync(List<Room> roomList, UUID reservationGuid) {
        // Collects the ids of the given rooms. Nothing is requested when the controller or list is
        // null, or when the list is empty.
        List<Integer> roomIds = new ArrayList<>();
        if (roomController != null && roomList != null) {
            for (Room room : roomList) {
                roomIds.add(room.roomId);
            }
            if (!roomIds.isEmpty()) {
                roomController.getRoomsOccupationSync(roomIds, reservationGuid);
                roomIds.clear();
            }
        }
    }

    private void loadReservations() {
        // The reservations arrive in onReservationList, which hides this dialog and opens the
        // table selector.
        showProgressDialog("");
        //when editing a reservation, load the reservations of its day; otherwise, those of the current day
        filter.setStartEndDate(reservationEditor.getReservationId() != 0 ? new java.sql.Date(reservationEditor.getDate().getTime()) : new java.sql.Date(DateUtils.getCurrentDate().getTime()));
        reservationEditor.loadReservations(filter, true);
    }

    @Override
    public void onReservationList(List<Reservation> loadedList) {
        runOnUiThread(() -> {
            // The shared list is cleared and refilled, never replaced, so the final reservations
            // field keeps pointing at the same list.
            reservations.reservations.clear();
            reservations.reservations.addAll(loadedList);
            removeCurrentReservationFromList();
            hideProgressDialog();
            showRoomTableSelection();
        });
    }

    private void removeCurrentReservationFromList() {
        // Matching is by reservationGuid, and only the first match is removed. Entries without a
        // guid are never matched.
        if (reservationEditor.getReservation() != null) {
            Reservation sameReservation = null;
            for (Reservation reservation : this.reservations.reservations) {
                if (reservation.reservationGuid != null && reservation.reservationGuid.equals(reservationEditor.getReservation().reservationGuid)) {
                    sameReservation = reservation;
                    break;
                }
            }
            if (sameReservation != null) {
                this.reservations.reservations.remove(sameReservation);
            }
        }
    }

    public void editName() {
        // Each edit* method opens the keyboard input activity with a caption and the editor's
        // current value. The typed text comes back as the "value" extra under the matching request
        // code in onActivityResult.
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Name"));
        intent.putExtra("defaultValue", reservationEditor.getName());
        startActivityForResult(intent, ACT_KEYBOARD_EDIT_NAME);
    }

    public void editPhone() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Mobile"));
        intent.putExtra("defaultValue", reservationEditor.getPhone());
        // Numeric entry limited to 20 characters. The result handler further requires at least 9
        // characters before it accepts the number.
        intent.putExtra("isNumeric", true);
        intent.putExtra("maxLength", 20);
        intent.putExtra("avoidTextSelection", true);
        startActivityForResult(intent, ACT_KEYBOARD_EDIT_PHONE);
    }

    public void editEmail() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Email"));
        intent.putExtra("defaultValue", reservationEditor.getEmail());
        startActivityForResult(intent, ACT_KEYBOARD_EDIT_EMAIL);
    }

    public void editPax() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Covers"));
        // The default is passed only for a positive count, so zero covers open with an empty
        // field.
        if (reservationEditor.getPax() > 0) {
            intent.putExtra("defaultValue", reservationEditor.getPax().toString());
        }
        intent.putExtra("isNumeric", true);
        startActivityForResult(intent, ACT_KEYBOARD_EDIT_PAX);
    }

    public void editInternalComment() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("InternalComment"));
        intent.putExtra("defaultValue", reservationEditor.getInternalComment());
        intent.putExtra("isMemo", true);

        startActivityForResult(intent, ACT_KEYBOARD_EDIT_INTERNAL_COMMENTS);
    }

    public void executeDateActivity(int actDateSelection) {
        Intent intent = new Intent(this, DateSelectionActivity.class);
        intent.putExtra("isHorizontal", true);
        // The request code doubles as a flag: the date activity shows hour selection only for
        // ACT_DATE_HOUR_SELECTION.
        intent.putExtra("showHourSelection", actDateSelection == ACT_DATE_HOUR_SELECTION);
        intent.putExtra("rangeMode", false);
        startActivityForResult(intent, actDateSelection);
    }

    void showTimeInput(Time time) {
        // Returns early while the picker is already open, so repeated taps do not stack dialogs.
        if (timePickerDialog.isAlreadyShowing())
            return;

        Calendar cl = Calendar.getInstance();
        cl.setTime(time);
        timePickerDialog.setCurrentTime(cl);
        timePickerDialog.show(getSupportFragmentManager(), "timePicker");
    }


    public void showDateSelection() {
        // Without the reservations 2.0 setting, date and time selection are replaced by the module
        // restriction query.
        if (configuration.getLocalConfiguration().useReservations2_0()) {
            Intent intent = new Intent(this, DateSelectionActivity.class);
            intent.putExtra("showWeek", false);
            intent.putExtra("showMonth", false);
            intent.putExtra("showQuarter", false);
            intent.putExtra("showYear", false);
            // Week, month, quarter and year views are turned off and range mode is disabled, so
            // the result is a single "startDate", handled under request code 305.
            intent.putExtra("rangeMode", false);

            startActivityForResult(intent, 305);
        } else {
            showModuleReservationsRestriction();
        }
    }

    public void showTimeSelection() {
        if (configuration.getLocalConfiguration().useReservations2_0()) {

            // A time can only be chosen once a date exists, because the available times depend on
            // the day.
            if (this.reservationEditor.getDate() == null) {
                runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("NeedToSelectDateFirst")));
            } else {
                // If the day's schedule is not loaded yet, it is requested; onBookingDayLoaded
                // then sets the date and calls this method again, which then reaches the branch
                // below.
                if (!reservationEditor.isDateLoaded(this.reservationEditor.getDate())) {
                    //ask for the date
                    reservationEditor.getAvailableDayInfo(this.reservationEditor.getDate());
                } else {
                    //show hours
                    optionsPopup.setTitle(MsgCloud.getMessage("Time").toUpperCase());
                    optionsPopup.clearOptions();

                    // Times come from the editor for the selected date and main room, with room id
                    // 0 when no main room is set. Entries with a null item are skipped.
                    Map<Time, OptionsPopupReservationTimeItem> times = reservationEditor.getAvailableTimesAndOccupation(this.reservationEditor.getDate() != null ? this.reservationEditor.getDate() : DateUtils.getCurrentDate(),
                            this.reservationEditor.getMainRoom() != null ? this.reservationEditor.getMainRoom().roomId : 0);

                    for (Time time : times.keySet()) {
                        OptionsPopupReservationTimeItem info = times.get(time);
                        if (info != null) {
                            optionsPopup.addOption(1, info.getText(), times.get(time));
                        }
                    }
                    // If no time could be listed, 48 default slots are added and a warning is
                    // shown first; its MSGBOX_SHOW_DEFAULT_HOURS answer opens the popup.
                    if (optionsPopup.isEmpty()) {
                        addAllHours();
                        messageBox.show(MSGBOX_SHOW_DEFAULT_HOURS, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TheScheduleForThisDayHasNotBeenObtained"));
                    } else {
                        optionsPopup.show();
                    }
                }
            }
        } else {
            showModuleReservationsRestriction();
        }
    }

    private void addAllHours() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        // 48 steps of 30 minutes cover one day from 00:00 to 23:30. Each slot has schedule and
        // shift id 0 and uses option id 2, where real schedule times use id 1.
        for (int i = 0; i < 48; i++) {
            OptionsPopupReservationTimeItem info = new OptionsPopupReservationTimeItem();
            Time time = new Time(cal.getTime().getTime());
            info.setTime(time);
            info.setScheduleId(0);
            info.setShiftId(0);

            optionsPopup.addOption(2, DateUtils.getDateAsStringLocalized(cal.getTime(), "HH:mm"), info);
            cal.add(Calendar.MINUTE, 30);
        }
    }

    private void showModuleReservationsRestriction() {
        // A query with a single "MoreInfo" button tagged MSGBOX_MODULE_RESTRICTION, which leads to
        // the information mail.
        runOnUiThread(() -> messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MoreInfoReservationModule"),
                MSGBOX_MODULE_RESTRICTION, MsgCloud.getMessage("MoreInfo")));
    }

    public void deleteDateTimeSelection() {
        // Also clears the covers limit for the slot, so that after the date and time are removed
        // no occupancy warning is based on an old slot.
        setTime(null);
        reservationEditor.setAvailablePaxForTime(null);
        setDate(null);
    }

    public void showRoomSelection() {
        optionsPopup.setTitle(MsgCloud.getMessage("Rooms").toUpperCase());
        optionsPopup.clearOptions();

        // Rooms are filtered by the ids the editor returns for the current time formatted as
        // "HH:mm". An empty id list means no restriction, so every room is offered.
        List<Integer> roomIds = reservationEditor.getRoomIdsByHour(DateUtils.getTimeAsString(reservationEditor.getTime(),
                "HH:mm"));

        for (Room room : roomList) {
            if (roomIds.isEmpty() || roomIds.contains(room.roomId)) {
                optionsPopup.addOption(room.roomId, room.getName(), room);
            }
        }
        optionsPopup.show();
    }

    public void showTableSelection() {
        // Tables can only be listed for a chosen main room; otherwise the user is told to pick a
        // room first.
        if (reservationEditor.getMainRoom() != null) {
            optionsPopup.setTitle(MsgCloud.getMessage("Tables").toUpperCase());
            optionsPopup.clearOptions();

            addOptionsForTableSelection();

            optionsPopup.show();
        } else {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectRoom"));
        }
    }

    public void showChannelSelection() {
        // channelList is null until initialization completes, so before then the popup does not
        // open.
        if (channelList != null) {
            optionsPopup.setTitle(MsgCloud.getMessage("Channel").toUpperCase());
            optionsPopup.clearOptions();
            for (Channel channel : channelList.getList()) {
                optionsPopup.addOption(channel.channelId, channel.name, channel);
            }
            optionsPopup.show();
        }
    }

    public void editDynamicField(int dynamicFieldId) {
        BookingConfiguration bookingConfiguration = getConfiguration().getBookingConfiguration();

        if (bookingConfiguration != null) {
            // Searches the booking configuration for the field with this type id. Selector fields
            // list their values with null payloads, which onOptionSelected handles. Other fields
            // open an editor chosen by field type, and types not listed in the switch do nothing.
            for (LicenseBookingCustomField bookingCustomField : bookingConfiguration.getBookingCustomFields()) {

                if (bookingCustomField.getTypeId() == dynamicFieldId) {
                    selectedDynamicFieldId = bookingCustomField.getTypeId();
                    if (bookingCustomField.getIsSelector()) {
                        //selector values
                        optionsPopup.setTitle(bookingCustomField.getFieldName());
                        optionsPopup.clearOptions();
                        for (String value : bookingCustomField.getValues()) {
                            optionsPopup.addOption(1, value, null);
                        }
                        optionsPopup.show();
                    } else {
                        switch (bookingCustomField.getFieldType()) {
                            case 1:
                            case 3:
                                //string values
                                editDynamic(bookingCustomField.getFieldName(), false);
                                break;
                            case 11:
                            case 12:
                            case 15:
                                //numeric values
                                editDynamic(bookingCustomField.getFieldName(), true);
                                break;
                            case 21:
                                //date
                                executeDateActivity(ACT_DATE_SELECTION);
                                break;
                            case 22:
                                //date and time
                                executeDateActivity(ACT_DATE_HOUR_SELECTION);
                                break;
                            case 23:
                                //time
                                showTimeInput(Time.valueOf("00:00:00"));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    public void editDynamic(String caption, boolean isNumeric) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", caption);
        String initialValue = "";
        // Pre-fills the keyboard with the value already stored for this field, or with an empty
        // string.
        if (this.dynamicFieldValues.containsKey(this.selectedDynamicFieldId)) {
            initialValue = (String) this.dynamicFieldValues.get(this.selectedDynamicFieldId);
        }
        intent.putExtra("defaultValue", initialValue);
        intent.putExtra("isNumeric", isNumeric);

        startActivityForResult(intent, ACT_KEYBOARD_EDIT_DYNAMIC);
    }

    public void setDynamicCheckValue(int typeId, boolean value) {
        // Stored as "1" or "0", the form that the loading code in
        // onInitializationNewReservationEnded reads back as checked or unchecked.
        this.dynamicFieldValues.put(typeId, Integer.toString(value ? 1 : 0));
    }

    public void setGuarantee(boolean checked) {
        reservationEditor.setGuarantee(checked);
    }

    private void addOptionsForTableSelection() {
        // Only tables not reserved at the chosen moment are listed. With no time set the timestamp
        // is null; with a time but no date, the current date is used.
        List<RoomElement> available = roomController.getNonReservedTables(reservationEditor.getMainRoom().
                        getElements(), reservationEditor.getTime()==null?null:new Timestamp(DateUtils.getMillisFromDateTime(reservationEditor.getDate()!=null?reservationEditor.getDate():
                        DateUtils.getCurrentDate(), reservationEditor.getTime()!=null?reservationEditor.getTime()
                        : DateUtils.getCurrentTimeWithoutDate()).longValue()));

        for (RoomElement roomElement : available) {
            // Elements with a blank name, and element types that RoomItemType marks as not a
            // table, are left out of the list.
            if (roomElement.name != null && !roomElement.name.trim().isEmpty() && !RoomItemType.isNotTable(roomElement.type)) {
                optionsPopup.addOption(roomElement.roomId, roomElement.name, roomElement);
            }
        }
    }

    public void showRoomTableSelectionAfterReservationsLoaded() {
        // Table selection needs the day's other reservations, so loading comes first;
        // onReservationList opens the selector when they arrive.
        loadReservations();
    }

    private void showRoomTableSelection() {
        // Does nothing when the editor reports no tables at all.
        if (reservationEditor.areThereTables()) {

            Intent intent = new Intent(this, TableSelectorActivity.class);

            // The tables already chosen for this reservation, as parallel lists: index i of
            // reservedRooms pairs with index i of reservedTables.
            ArrayList<Integer> reservedRooms = new ArrayList<>();
            ArrayList<Integer> reservedTables = new ArrayList<>();
            for (RoomElement reservedRoomElement : reservationEditor.getRoomElements()) {
                reservedRooms.add(reservedRoomElement.roomId);
                reservedTables.add(reservedRoomElement.elementId);
            }

            ArrayList<Integer> otherReservedRooms = new ArrayList<>();
            ArrayList<Integer> otherReservedTables = new ArrayList<>();
            ArrayList<Long> otherReservationsTimes = new ArrayList<>();
            // Tables of other reservations count as taken unless the reservation is shown,
            // cancelled or user-cancelled. Each table adds one entry to three parallel lists, and
            // sitting-sourced reservations use the current time instead of their reservation date
            // and time.
            for (Reservation reservation : reservations.reservations) {
                if (reservation.state != ReservationState.shown.ordinal() &&
                        reservation.state != ReservationState.cancelled.ordinal() &&
                        reservation.state != ReservationState.userCancelled.ordinal()) {
                    List<RoomElement> list = reservation.getRoomElements();
                    for (RoomElement reservedRoomElement : list) {
                        otherReservedRooms.add(reservedRoomElement.roomId);
                        otherReservedTables.add(reservedRoomElement.elementId);
                        if (reservation.source == ReservationSource.sitting.ordinal()) {
                            otherReservationsTimes.add(new Date().getTime());
                        } else {
                            otherReservationsTimes.add(DateUtils.getMillisFromDateTime(reservation.reservationDate, reservation.reservationTime));
                        }
                    }
                }
            }
            intent.putIntegerArrayListExtra("reservedTables", reservedTables);
            intent.putIntegerArrayListExtra("reservedRooms", reservedRooms);
            intent.putIntegerArrayListExtra("otherReservedTables", otherReservedTables);
            intent.putIntegerArrayListExtra("otherReservedRooms", otherReservedRooms);
            intent.putExtra("otherReservationTime", otherReservationsTimes);
            // 0 is passed when no main room is chosen.
            int mainRoomId = (reservationEditor.getMainRoom() != null) ? (reservationEditor.getMainRoom().roomId) : 0;

            intent.putExtra("allowTableOccupied", true);
            intent.putExtra("isCustomerShown", false);
            intent.putExtra("scheduledTables", "");
            intent.putExtra("forbidTableReserved", true);
            intent.putExtra("roomId", mainRoomId);
            // The start moment is passed only when both date and time are set.
            if (reservationEditor.getDate() != null && reservationEditor.getTime() != null) {
                intent.putExtra("reservationStartDate", DateUtils.setToZeroLastDigits(DateUtils.getMillisFromDateTime(reservationEditor.getDate(),
                        reservationEditor.getTime()).longValue(), 3));
            }
            startActivityForResult(intent, ACT_ROOM_TABLE_SELECTION);
        }
    }

    public void showCustomerTypeSelection() {
        optionsPopup.setTitle(MsgCloud.getMessage("CustomerType").toUpperCase());
        optionsPopup.clearOptions();
        for (CustomerType type : customerTypeList) {
            optionsPopup.addOption(type.customerTypeId, type.getName(), type);
        }
        optionsPopup.show();
    }

    public void showStateSelection() {
        optionsPopup.setTitle(MsgCloud.getMessage("Status").toUpperCase());
        optionsPopup.clearOptions();
        for (ReservationState state : reservationStateList) {
            optionsPopup.addOption(state.id, state.getName(), state);
        }
        optionsPopup.show();
    }

    public void editComments() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("CustomerObservation"));
        intent.putExtra("defaultValue", reservationEditor.getComments());
        intent.putExtra("isMemo", true);
        startActivityForResult(intent, ACT_KEYBOARD_EDIT_COMMENTS);
    }

    public void editLocator() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("BookingReference"));
        intent.putExtra("defaultValue", reservationEditor.getLocator());
        startActivityForResult(intent, ACT_KEYBOARD_EDIT_LOCATOR);
    }

    public void showLanguageSelection() {
        optionsPopup.setTitle(MsgCloud.getMessage("Language").toUpperCase());
        optionsPopup.clearOptions();
        // Sitting licenses list the languages configured for this POS in the sitting
        // configuration; other licenses list every Language value.
        if (configuration.isSittingLicense()) {
            sittingConfigurationEditor.setCurrentPos(configuration.getPos(), null);
            if (sittingConfigurationEditor.getSittingLanguagesList() != null) {
                for (LanguageRecord language : sittingConfigurationEditor.getSittingLanguagesList()) {
                    optionsPopup.addOption(language.id, language.name, language);
                }
            }
        } else {
            for (Language language : Language.values()) {
                optionsPopup.addOption(language.getId(), language.getName(), language);
            }
        }
        optionsPopup.show();
    }

    public void showCountrySelection() {
        optionsPopup.setTitle(MsgCloud.getMessage("Country").toUpperCase());
        optionsPopup.clearOptions();
        for (Country country : Country.getCountries()) {
            // The current country is inserted at the top of the list; the rest keep the order
            // returned by Country.getCountries.
            if (customerCurrentCountry != null && country.getCountryId() == customerCurrentCountry.getCountryId()) {
                optionsPopup.addOptionAtTop(country.getCountryId(), country.getCountryName() + "  " + country.getPreFix(), country);
            } else {
                optionsPopup.addOption(country.getCountryId(), country.getCountryName() + "  " + country.getPreFix(), country);
            }
        }
        optionsPopup.show();
    }

    public void showCustomerSelection(List<Customer> customerList) {
        optionsPopup.setTitle(MsgCloud.getMessage("MustSelectACustomer").toUpperCase());
        optionsPopup.clearOptions();
        for (Customer customer : customerList) {
            // Options show name and email, so customers who share a name can be told apart.
            optionsPopup.addOption(customer.customerId, customer.getName() + "   " + customer.getEmail(), customer);
        }
        optionsPopup.show();
    }

    private void checkForEmptyParamsAndSaveIfCorrect() {
        // Checks run in this order: phone with prefix, name, email, covers. The first failing
        // check shows its warning and nothing is saved.
        if (!StringUtils.isPhoneValid(prefix, reservationEditor.getReservation().getPhone())) {
            messageBox.show(MsgCloud.getMessage("Warning"),MsgCloud.getMessage("EnterAValidMobile"));
        } else if (!reservationEditor.isNameEmpty()) {
            messageBox.show(MsgCloud.getMessage("Warning"),MsgCloud.getMessage("EnterName"));
        } else if (!reservationEditor.isEmailValid()) {
            messageBox.show(MsgCloud.getMessage("Warning"),MsgCloud.getMessage("EnterAValidEmail"));
        } else if (!reservationEditor.isPaxValid()) {
            messageBox.show(MsgCloud.getMessage("Warning"),MsgCloud.getMessage("EnterCoverNumber"));
        } else {
            // A modified reservation may first need the customer notification query. Otherwise the
            // editor builds a new reservation stamped with the seller and the shop and saves it.
            if (reservationEditor.getReservation().isModified()) {
                validateNotificationAndSave();
            } else {
                changeIsSavingReservation(true);
                saveReservation(reservationEditor.getNewReservation(user.getSellerId(), configuration.getShop().shopId));
            }
        }
    }

    private void validateNotificationAndSave() {
        // The three-button query routes to MSGBOX_MODIFY_AND_NOTIFY, MSGBOX_MODIFY_WITHOUT_NOTIFY
        // or MSGBOX_CANCEL_NOTIFY_CUSTOMER. The two modify answers save through modifyReservation.
        if (reservationEditor.mustShowCustomerNotificationConfirmationPopup()) {
            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReservationChangesMustBeNotified"),
                    MSGBOX_MODIFY_AND_NOTIFY, MsgCloud.getMessage("ModifyAndNotifyCustomer"), MSGBOX_MODIFY_WITHOUT_NOTIFY,
                    MsgCloud.getMessage("ModifyWithoutNotifyCustomer"), MSGBOX_CANCEL_NOTIFY_CUSTOMER, MsgCloud.getMessage("Cancel"), true);
        } else {
            changeIsSavingReservation(true);
            saveReservation(reservationEditor.getReservation());
        }
    }

    private void saveReservation(Reservation reservation) {
        showProgressDialog("");
        // Runs on a new worker thread because occupancy refresh and saving use the synchronous
        // editor and controller calls. UI work inside it goes through runOnUiThread.
        new Thread(() -> {
            reservation.assignDynamicValues(dynamicFieldValues);

            //obtain the occupation of the selected rooms before saving the reservation
            if (!reservationEditor.getRooms().isEmpty())
                getRoomsOccupationSync(reservationEditor.getRooms(), (reservationEditor.getReservation() == null ? null :
                        reservationEditor.getReservation().reservationGuid));

            // With no time set the check gets a null timestamp; with a time but no date, the
            // current date is used. A conflict shows MSGBOX_TABLE_OCCUPIED, whose branch clears
            // the tables and re-enables the menu, and nothing is saved.
            if (roomController.isAnyTableAlreadyReserved(reservationEditor.getRoomElements(),
                    (reservationEditor.getTime() != null ? new Timestamp(DateUtils.getMillisFromDateTime(reservationEditor.getDate() != null ? reservationEditor.getDate() :
                            DateUtils.getCurrentDate(), reservationEditor.getTime() != null ? reservationEditor.getTime()
                            : DateUtils.getCurrentTimeWithoutDate()).longValue()) : null))) {
                hideProgressDialog();
                runOnUiThread(() -> messageBox.show(MSGBOX_TABLE_OCCUPIED, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableOccupied")));
            } else {
                reservationEditor.addTablesReservations();
                // The booking condition is calculated only for new reservations (editor id 0) that
                // are not sittings.
                if (reservationEditor.getReservationId() == 0 && !reservation.isSitting()) {
                    //calculate the reservation booking condition
                    configuration.getBookingConfiguration().calculateReservationCondition(reservation);
                }
                Reservation newReservation = reservationEditor.saveReservationSync(reservation, configuration.getLocalConfiguration().customerId,
                        configuration.getLocalConfiguration().licenseShopId);
                // The saved result is passed on directly, the same callback the editor listener
                // interface uses.
                onReservationSaved(newReservation);
            }
        }).start();
    }

    @Override
    public void onReservationSaved(Reservation newReservation) {
        runOnUiThread(() -> {
            // Only a non-null result re-enables the menu and shows the thank-you box; that box is
            // tagged MSGBOX_EXIT so that dismissing it closes the screen.
            if (newReservation != null) {
                changeIsSavingReservation(false);
                hideProgressDialog();
                messageBox.show(MSGBOX_EXIT, MsgCloud.getMessage("ThankYou"), MsgCloud.getMessage("ReservationRealizedCorrectly"));
            }
        });
    }

    private void modifyReservation(boolean creatingUpdateMail) {
        // The menu is disabled before the save starts, so the user cannot start a second save or
        // leave meanwhile.
        changeIsSavingReservation(true);

        Reservation newReservation = reservationEditor.getReservation();
        // Records whether the customer should be notified of the change before the editor adds the
        // time reservation and the save begins.
        newReservation.setHasNotifyChecked(creatingUpdateMail);
        reservationEditor.addTimeReservation();
        saveReservation(newReservation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. "value" is read up front and is null for
        // requests that return other extras, such as table and date selection.
        if (resultCode == RESULT_OK) {
            String value = data.getStringExtra("value");
            switch (requestCode) {
                case ACT_ROOM_TABLE_SELECTION:
                    ArrayList<Integer> roomIds = data.getIntegerArrayListExtra("roomIds");
                    ArrayList<Integer> tableIds = data.getIntegerArrayListExtra("tableIds");
                    // The selector returns parallel lists of room ids and table ids. Both lists
                    // must be non-empty and the same length, or the selection is ignored.
                    if (roomIds != null && tableIds != null && !roomIds.isEmpty() &&
                            !tableIds.isEmpty() && roomIds.size() == tableIds.size()) {

                        List<RoomElement> roomElements = new ArrayList<>();
                        HashMap<Integer, Room> rooms = new HashMap<>();

                        // Rooms are de-duplicated through the map. For example roomIds [3, 3, 5]
                        // with tableIds [10, 11, 2] yield rooms {3, 5} and three table elements.
                        // Being a HashMap, the room order in roomsAsList is not the selection
                        // order.
                        for (int i = 0; i < roomIds.size(); i++) {
                            if (!rooms.containsKey(roomIds.get(i))) {
                                rooms.put(roomIds.get(i), reservationEditor.getRoom(roomIds.get(i)));
                            }
                            roomElements.add(reservationEditor.getRoomElement(roomIds.get(i), tableIds.get(i)));
                        }

                        ArrayList<Room> roomsAsList = new ArrayList<>(rooms.values());
                        reservationEditor.setRooms(roomsAsList);
                        reservationEditor.setRoomElements(roomElements);
                        frame.refreshRoomTablesComboBoxes(roomsAsList, roomElements);

                        //now we must obtain the room occupation for each table in this room
                        getRoomsOccupationSync(new ArrayList<>(rooms.values()), (reservationEditor.getReservation() == null ? null :
                                reservationEditor.getReservation().reservationGuid));
                    }
                    break;
                case ACT_KEYBOARD_EDIT_NAME:
                    if (value != null && !value.isEmpty()) {
                        setName(value);
                    }
                    break;
                case ACT_KEYBOARD_EDIT_PHONE:
                    // Runs only for a non-empty number that differs from the current one. Numbers
                    // shorter than 9 characters are rejected with a warning; otherwise the number
                    // is stored and a customer lookup by phone starts, including the prefix when
                    // the number contains it.
                    if (value != null && !value.isEmpty() && !reservationEditor.getPhone().equals(value)) {
                        if (value.length() >= 9) {
                            phone = value;
                            setPhone(value);
                            customerLoader.getFilter().setPhone(value);
                            if (!prefix.trim().isEmpty() && value.contains(prefix)) {
                                customerLoader.getFilter().setPhonePrefix(prefix);
                            }
                            loadCustomer();
                        } else {
                            messageBox.show(MsgCloud.getMessage("Warning"),MsgCloud.getMessage("EnterAValidMobile"));
                        }
                    }
                    break;
                case ACT_KEYBOARD_EDIT_EMAIL:
                    if (value != null && !value.isEmpty()) {
                        // The email is tried on the editor first because the editor does the
                        // validation. If it fails, the previous email and the previous modified
                        // flag are restored, so rejected input leaves the reservation as it was.
                        String previousEmail = reservationEditor.getEmail();
                        boolean wasModified = reservationEditor.getReservation().isModified();
                        reservationEditor.setEmail(value);
                        if (reservationEditor.isEmailValid()) {
                            frame.setEmail(value);
                        } else {
                            reservationEditor.setEmail(previousEmail);
                            reservationEditor.getReservation().setModified(wasModified);
                            messageBox.show(MsgCloud.getMessage("Warning"),MsgCloud.getMessage("EnterAValidEmail"));
                        }
                    }
                    break;
                case ACT_KEYBOARD_EDIT_PAX:
                    if (value != null && !value.isEmpty()) {

                        // Exceeding the covers still free in the chosen slot only warns; the count
                        // is set anyway. Integer.parseInt throws NumberFormatException if the text
                        // is not an integer.
                        if (reservationEditor.getAvailablePaxForTime() != null && reservationEditor.getAvailablePaxForTime() < Integer.parseInt(value)) {
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("OccupancyExceeded"));
                        }

                        setPax(value);
                    }
                    break;
                case ACT_KEYBOARD_EDIT_INTERNAL_COMMENTS:
                    if (value != null && !value.isEmpty()) {
                        setInternalComment(value);
                    }
                    break;
                case ACT_KEYBOARD_EDIT_COMMENTS:
                    if (value != null && !value.isEmpty()) {
                        setComments(value);
                    }
                    break;
                case ACT_KEYBOARD_EDIT_LOCATOR:
                    if (value != null && !value.isEmpty()) {
                        setLocator(value);
                    }
                    break;
                case ACT_KEYBOARD_EDIT_DYNAMIC:
                    if (value != null && !value.isEmpty()) {
                        this.dynamicFieldValues.put(this.selectedDynamicFieldId, value);
                        frame.setComboBoxValue(this.selectedDynamicFieldId, value);
                    }
                    break;
                // Result of showDateSelection: the chosen date goes through
                // processCalendarDateSelection, which checks it is not in the past before loading
                // that day.
                case 305:
                    long dateAsTime = data.getLongExtra("startDate", 0);
                    processCalendarDateSelection(new Date(dateAsTime));
                    break;
                case ACT_DATE_SELECTION:
                case ACT_DATE_HOUR_SELECTION:
                    long dateAsMilliseconds = data.getLongExtra("startDate", 0);
                    // The returned date is cut to midnight and the "time" extra is added as
                    // milliseconds. For example, a time of 34,200,000 ms yields 09:30 on the
                    // chosen day. For plain date fields the formatting mask is empty; for
                    // date-and-time fields it is "dd MMM yyyy  HH:mm".
                    Date date = DateUtils.getDateWithoutTime(new Date(dateAsMilliseconds));

                    long timeFromCalendar = data.getLongExtra("time", 0);
                    date.setTime(date.getTime() + timeFromCalendar);

                    String dateForOptionsPopup = DateUtils.getDateAsString12h(date, requestCode == ACT_DATE_SELECTION ? "" : "dd MMM yyyy  HH:mm");
                    this.dynamicFieldValues.put(this.selectedDynamicFieldId, dateForOptionsPopup);
                    frame.setComboBoxValue(this.selectedDynamicFieldId, dateForOptionsPopup);
                    break;
            }
        }
    }

    public void loadCustomer() {
        showProgressDialog(MsgCloud.getMessage("Loading"));
        // Loads the first page of up to 300 customers using the phone filter set before this call.
        customerLoader.loadCustomers(0, 300);
    }

    @Override
    public void onCustomersLoaded(List<Customer> loadedList, int offset, int pageSize, int total) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // No match clears the customer and hides the sheet. One match whose trimmed phone
            // equals the typed one is assigned directly. One match with a different phone, for
            // example found without the prefix, is offered through a yes/no query. Several matches
            // open a selection popup.
            if (loadedList.isEmpty()) {
                reservationEditor.setCustomer(null);
                hideBottomSheet();
            } else if (loadedList.size() == 1) {
                Customer customer = loadedList.get(0);
                if (customer.getPhone().trim().equals(phone.trim())) {
                    reservationEditor.setCustomer(customer);
                    setName(customer.getName());
                    setEmail(customer.getEmail());
                    setCustomerType(customer.getCustomerType());
                    loadCustomerStatistics(customer);
                } else {
                    hideProgressDialog();
                    customerToAssign = customer;
                    String question = MsgCloud.getMessage("FoundCustomerWithoutPrefix");
                    // The message placeholders {0}, {1} and {2} are replaced with the found
                    // customer's name, phone and email.
                    question = question.replace("{0}", customer.getName()).replace("{1}", customer.getPhone()).replace("{2}", customer.getEmail());
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), question, MSGBOX_CANCEL_ASSIGN, MsgCloud.getMessage("No"), 2,
                            MSGBOX_ASSIGN_CUSTOMER, MsgCloud.getMessage("Yes"), 1);
                }
            } else {
                showCustomerSelection(loadedList);
            }
            frame.invalidate();
        });
    }

    @Override
    public void onException(Exception ex) {
        // Any failure reported by a loader or service ends a save in progress: the menu is
        // re-enabled, the message is audited and shown to the user.
        runOnUiThread(() -> {
            hideProgressDialog();
            changeIsSavingReservation(false);
            globalAuditManager.audit("NEW RESERVATION - EXCEPTION", ex.getMessage());
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
        runOnUiThread(() -> {
            assignCustomerToBottomSheet(customer);
            hideProgressDialog();
        });
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType socketIOConnectionError, String detailedmessage) {
        runOnUiThread(() -> {
            hideProgressDialog();
            changeIsSavingReservation(false);
            globalAuditManager.audit("NEW RESERVATION - ERROR", errorMessage);
            messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
        });
    }

    private void loadCustomerStatistics(Customer customer) {
        showProgressDialog("");
        // The progress dialog stays up until onCustomerLoaded hides it.
        customerLoader.loadCustomerWithIndicator(customer.customerId);
    }

    private void assignCustomerToBottomSheet(Customer customer) {
        bottomSheet.setCustomer(customer);
        // Landscape uses the collapsed layout and opens the sheet at once. Portrait only refreshes
        // the controls and leaves the sheet hidden.
        if (ScreenHelper.isHorizontal)
            bottomSheet.refreshControlsCollapsed();
        else
            bottomSheet.refreshControls();

        if (ScreenHelper.isHorizontal)
            showBottomSheet();
    }

    private void showBottomSheet() {
        // Shown only when not already visible, with the same orientation flag that onCreate passes
        // to doSlide.
        if (bottomSheet.getVisibility() != View.VISIBLE)
            bottomSheet.show(!ScreenHelper.isHorizontal);
    }

    private void hideBottomSheet() {
        bottomSheet.hide(!ScreenHelper.isHorizontal);
    }


    private void processCalendarDateSelection(Date startTimestamp) {
        if (startTimestamp != null) {
            // Only today or a later date is accepted, and in that case the day's schedule is
            // requested. The answer arrives in onBookingDayLoaded, which closes the progress
            // dialog.
            if (DateUtils.getCurrentDate().before(startTimestamp) || DateUtils.getCurrentDate().equals(startTimestamp)) {
                showProgressDialog("");
                if (configuration.getLocalConfiguration().useReservations2_0()) {
                    //ask for the date
                    reservationEditor.getAvailableDayInfo(startTimestamp);
                }
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("ReservationsCannotBeMadeForDatesPriorToTheCurrentOne"));
            }
        }
    }


    private void changeIsSavingReservation(boolean isSavingReservation) {
        // Items 2 and 5 are save and close in onMenuSelected. Both stay disabled while a save runs
        // and are re-enabled on success, on error or when the user cancels.
        menu.setItemEnabled(2, !isSavingReservation);
        menu.setItemEnabled(5, !isSavingReservation);
    }

    private void setMainRoomElement(RoomElement selectedRoomElement) {
        reservationEditor.setMainRoomElement(selectedRoomElement);
        // The editor gets the element and the frame shows its name, so a null element is not
        // accepted.
        frame.setMainRoomElement(selectedRoomElement.name);
    }

    private void setDate(Date selectedDate) {
        reservationEditor.setDate(selectedDate);
        // The frame is refreshed from the editor's stored date rather than from the argument,
        // together with the editor's current date and time.
        frame.setDate(reservationEditor.getDate(), reservationEditor.getCurrentDate(), reservationEditor.getTime());

        // Changing the date reruns shift loading for the new date; setTime and setMainRoom do the
        // same.
        LoadShiftsRoomControl.INSTANCE.execute(this, roomController, shiftsManager,
                reservationEditor.getDate());
    }

    private void clearRoomSelection() {
        frame.clearRoomsSelection();
        reservationEditor.clearRoomsSelection();
    }

    private void setComments(String comments) {
        frame.setComments(comments);
        reservationEditor.setComments(comments);
    }

    private void setInternalComment(String value) {
        frame.setInternalComments(value);
        reservationEditor.setInternalComment(value);
    }

    private void setLocator(String value) {
        reservationEditor.setLocator(value);
        frame.setLocator(value);
    }

    private void setEmail(String email) {
        reservationEditor.setEmail(email);
        frame.setEmail(email);
    }

    private void setName(String name) {
        reservationEditor.setName(name);
        frame.setName(name);
    }

    private void setPhone(String phone) {
        reservationEditor.setPhone(phone);
        frame.setPhone(phone);
    }

    private void setCustomerType(CustomerType customerType) {
        reservationEditor.setCustomerType(customerType);
        frame.setCustomerType(customerType);
    }

    private void setReservationState(int reservationState) {
        reservationEditor.setReservationState(reservationState);
        frame.setReservationState(reservationState);
    }

    private void setMainRoom(Room room) {
        // The room must not be null, because its name is read before it is stored.
        frame.setMainRoomName(room.getName());
        reservationEditor.setMainRoom(room);

        LoadShiftsRoomControl.INSTANCE.execute(this, roomController,
                shiftsManager, reservationEditor.getDate());
    }

    private void setLanguage(int languageId, String languageName) {
        frame.setLanguage(languageName);
        reservationEditor.setLanguage(languageId);
    }

    private void clearRoomElementsSelection() {
        frame.clearRoomElementsSelection();
        reservationEditor.clearRoomElementsSelection();
    }

    private void setCountry(Country customerCountry) {
        reservationEditor.setCountry(customerCountry);
        frame.setCountry(customerCountry, reservationEditor.getPhone());
    }

    private void setTime(Time selectedTime) {
        reservationEditor.setTime(selectedTime);
        frame.setTime(selectedTime);

        LoadShiftsRoomControl.INSTANCE.execute(this, roomController,
                shiftsManager, reservationEditor.getDate());
    }

    private void setChannel(Channel channel) {
        reservationEditor.setChannel(channel);
        frame.setChannel(channel);
    }

    private void setPax(String pax) {
        // Integer.parseInt throws NumberFormatException on text that is not an integer. After the
        // count changes, the guarantee checkbox visibility is re-evaluated from the editor.
        reservationEditor.setPax(Integer.parseInt(pax));
        frame.setPax(pax);
        frame.setVisibilityCheckBoxGuarantee(reservationEditor.hasGuarantee());
    }

    @Override
    public void onBookingDayLoaded(List<LicenseScheduleTurnOccupation> turns, boolean isWeeklyClosurePeriod) {

        //Now that we have the day info we can show time/date selection
        runOnUiThread(() -> {
            hideProgressDialog();
            // A day with turns becomes the reservation date and the time list opens. A day with no
            // turns during a weekly closure period only shows a closed message. Any other day with
            // no turns asks whether to book it anyway.
            if (!turns.isEmpty()) {
                setDate(reservationEditor.selectedDate);
                showTimeSelection();
            } else {
                if (isWeeklyClosurePeriod) {
                    messageBox.show(MsgCloud.getMessage("Warning"),MsgCloud.getMessage("EstablishmentClosed"));
                } else
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureUnavailableDate"),
                            MSGBOX_CANCEL_UNAVAILABLE_DAY, MsgCloud.getMessage("No"), 2, MSGBOX_ACCEPT_UNAVAILABLE_DAY,
                            MsgCloud.getMessage("Yes"), 1);
            }
        });
    }


    /* SENDING EMAIL INFO TO RESELLER */

    private void sendMoreInfoReservationsEmail() {
        // With no mail service nothing is sent, and onMailsSent will not confirm anything.
        if (mailService == null)
            return;

        // Recipients are joined with semicolons. The distributor email comes first, but only when
        // it is non-empty, followed by the fixed addresses.
        StringBuilder ccMail = new StringBuilder();
        //first the email of the reseller
        if (configuration.getLocalConfiguration().distributorEmail != null && !configuration.getLocalConfiguration().distributorEmail.isEmpty())
            ccMail.append(configuration.getLocalConfiguration().distributorEmail + ";");
        ccMail.append("contact.person@mail.example;sales@booking.example");

        //now the subject
        String subject = "Information Reservation Module HioPosCloud";
        //now the body
        String body = "Customer " + this.configuration.getLocalConfiguration().getUser()
                + " with phone " + this.configuration.getLocalConfiguration().companyPhone
                + " , from company " + this.configuration.getLocalConfiguration().companyName
                + " , code " + this.configuration.getLocalConfiguration().customerId
                + " , NIF " + this.configuration.getLocalConfiguration().companyFiscalId
                + " and email " + this.configuration.getLocalConfiguration().getUser() + " has requested more information about HioPosCloud Reservation Module.";

        // The mail carries the shop's name; onMailsSent confirms to the user once the service
        // reports success.
        Mail mail = new Mail(ccMail.toString(), subject, body, false, configuration.getShop().getName());

        mailService.sendMail(mail);
    }


    @Override
    public void onLog(String result, String error) {
        //we have the email of the reseller
        configuration.getLocalConfiguration().distributorEmail = result;
        sendMoreInfoReservationsEmail();
    }

    @Override
    public void onMailsSent() {
        runOnUiThread(() -> {
            messageBox.show(MsgCloud.getMessage("MessageSent"), MsgCloud.getMessage("ContactShortly"));
        });
    }


    /**
     * This and the following empty callbacks belong to the implemented listener interfaces but
     * need no action on this screen.
     */
    @Override
    public void onCustomerDeleted() {

    }

    @Override
    public void onLogError(String error) {

    }

    @Override
    public void onRoomStateLoaded(int roomId, List<RoomElementState> roomElementState) {
    }

    @Override
    public void onRoomLoaded(Room room) {
    }

    @Override
    public void onRoomDeleted() {

    }

    @Override
    public void onRoomSaved() {
    }

    @Override
    public void onTableStateLoaded(RoomElementState roomElementState, LockInfo lockInfo) {
    }

    @Override
    public void onTableUnlocked() {
    }

    @Override
    public void onRoomHioBotsLoaded(PosList hioBotList) {
    }

    @Override
    public void onHubConnectionChanged() {

    }

    @Override
    public void onTimePickedUp(int hourOfDay, int minutes) {
        //current date with the picked hour and minutes
        Calendar cl = Calendar.getInstance();
        cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cl.set(Calendar.MINUTE, minutes);
        String value = DateUtils.getTimeAsString(cl.getTime(), DateUtils.get12HTimeMask("HH:mm"));
        this.dynamicFieldValues.put(this.selectedDynamicFieldId, value);
        frame.setComboBoxValue(this.selectedDynamicFieldId, value);
    }
}
