/*
 * Holds one reservation while it is created or edited, saves it to a booking portal REST service,
 * and turns a reservation into an occupied table by creating a sale on hold through a hub proxy.
 * Service results come back through the listener interfaces this class implements and are passed
 * on to up to two registered listeners. Several operations run on new background threads and read
 * or replace the shared reservation field. The setters mark the reservation modified only when
 * reservationId is nonzero, so setReservationId must come before initialize and the setters. Day
 * occupation is cached per date string: getAvailableDayInfoSync and onBookingDayLoaded fill the
 * cache, and getAvailableTimesAndOccupation reads it.
 */
package icg.android.database.models.reservationService;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.hiobot.HiobotProxy;
import icg.android.database.models.roomEditor.OnRoomLoaderListener;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.SaleOnHoldSaved;
import icg.android.database.models.sitting.SittingLiteralsEditor;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.cloud.hub.events.OnSalesOnHoldServiceListener;
import icg.android.database.services.hub.HubServiceType;
import icg.android.database.services.hub.SalesOnHoldService;
import icg.android.database.services.portalRest.OnPortalRestServiceListener;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.strings.StringsController;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleFilter;
import icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation;
import icg.tpv.entities.bookingPortalRestWS.params.BookingAvailableDaysParams;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationFilter;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerType;
import icg.tpv.entities.contact.CustomerTypeList;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Channel;
import icg.tpv.entities.document.ChannelList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.hiobot.HioBotTask;
import icg.tpv.entities.hiobot.HioBotTaskList;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.reservation.OptionsPopupReservationTimeItem;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationInfo;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.room.TableStateList;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.utilities.Base64;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * Registers itself as the listener of every service it builds in the constructor, so asynchronous
 * results from the portal, hub, sales-on-hold, room loader and customer services all arrive at the
 * override methods below.
 */
public class ReservationEditor implements HubProxyListener, OnSalesOnHoldServiceListener, OnPortalRestServiceListener, OnRoomLoaderListener, OnCustomersServiceListener {
    /**
     * The reservation under edit. initialize replaces it, occupateTable stores a clone of the
     * caller's object, and onSaleOnHoldSaved or a failing createDocument set it to null. Setters
     * that dereference it need initialize to have run first.
     */
    private Reservation reservation;
    /**
     * Zero means a new reservation. A nonzero id makes initialize load the reservation from the
     * service and lets the setters flag changes with setModified.
     */
    private int reservationId;

    /**
     * Rooms selected in the editor. getMainRoom treats the first entry as the main room.
     */
    private List<Room> rooms = new ArrayList<>();
    /**
     * Tables selected in the editor. addTablesReservations takes the first entry's elementId as
     * the reservation's main table.
     */
    private List<RoomElement> roomElements = new ArrayList<>();

    /**
     * Time of day only, with the date part removed by setTime. When it is null, getNewReservation
     * and addTimeReservation use the current time.
     */
    private Time time;

    private Customer customer;
    /**
     * Set by setChannel and copied into reservation.channelId only by getNewReservation.
     */
    private Channel selectedChannel = null;
    /**
     * Kept only for callers through getAvailablePaxForTime. Nothing in this class reads it
     * otherwise.
     */
    private Integer availablePaxForTime;

    /**
     * Stays -1 until setCountry receives a country. getCountryId reports any value of zero or
     * below as -1.
     */
    private int countryId = -1;

    /**
     * Maps an occupation hour string to the room ids that offer that hour. It is rebuilt on every
     * getAvailableTimesAndOccupation call, and getRoomIdsByHour reads it.
     */
    private final HashMap<String, List<Integer>> availableTimesByRoom = new HashMap<>();

    /**
     * Occupation per day, keyed by a yyyy-MM-dd string. Entries are only added here and never
     * removed, so a day is fetched at most once per editor unless the key differs.
     */
    private final HashMap<String, List<LicenseScheduleTurnOccupation>> loadedDays = new HashMap<>();

    private OnReservationEditorListener listener;
    /**
     * Filled by occupateTable when the table already has documents.
     * assignCustomerReservationInSale reads it later to write the customer into the first sale.
     */
    public HubProxy.SaleOnHoldResult saleOnHoldResult;

    private OnReservationListener reservationListener;

    /**
     * Set at the start of every save so that onError writes the save-failure audit entry only for
     * a save in progress. onReservationSaved and onError clear it.
     */
    private boolean isSaveReservation = false;

    /**
     * Date of the last day-info request. onBookingDayLoaded uses whatever it holds at callback
     * time as the cache key.
     */
    public Date selectedDate;

    /**
     * Shift ids returned by the custom schedule query for selectedDate. Listeners only learn
     * whether the list is empty.
     */
    private final List<Integer> exceptionsShifts = new ArrayList<>();

    /**
     * One filter reused across calls. Only startDate is set in this class.
     */
    private final LicenseScheduleFilter licenseScheduleFilter = new LicenseScheduleFilter();

    //services
    private final PortalRestService service;
    private final IConfiguration configuration;
    private final ReservationService reservationService;
    private final GlobalAuditManager globalAuditManager;
    private final HiobotProxy hiobotProxy;
    private final RoomLoader roomLoader;
    private final SalesOnHoldService salesOnHoldService;
    private final DaoRoom daoRoom;
    private final DaoPos daoPos;
    private final HubProxy hubProxy;
    private final SaleEditor saleEditor;
    private final SittingLiteralsEditor literalsEditor;
    public final ReservationDataSource reservationDataSource;
    private final CustomersService customersService;

    /**
     * Midnight of the day the editor was built. It never changes, so comparisons in
     * getNewReservation and resets in setDate use that day even if the editor outlives it.
     */
    private final Date currentDate;
    /**
     * Selected reservation date. setDate and the constructor truncate it to midnight, which lets
     * it be compared with currentDate. initialize copies reservationDate into it unchanged.
     */
    private Date date;

    /**
     * Builds the portal, reservation, sales-on-hold and customer services from the local
     * configuration and keeps the injected collaborators. It registers this instance as the
     * listener on each of them and on the room loader and hub proxy, so their callbacks reach this
     * class.
     */
    @Inject
    public ReservationEditor(IConfiguration configuration, GlobalAuditManager globalAuditManager, DaoRoom daoRoom,
                             HubProxy HubProxy, SittingLiteralsEditor literalsEditor, SaleEditor saleEditor, RoomLoader roomLoader,
                             HiobotProxy hiobotProxy, ReservationDataSource reservationDataSource, DaoPos daoPos) {
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();

        service = new PortalRestService(localConfiguration);
        service.setOnPortalRestServiceListener(this);

        reservationService = new ReservationService();
        reservationService.setConnectionParams(configuration.getLocalConfiguration());

        this.globalAuditManager = globalAuditManager;

        this.daoRoom = daoRoom;
        this.daoPos = daoPos;
        this.hubProxy = HubProxy;
        this.configuration = configuration;
        this.literalsEditor = literalsEditor;
        this.saleEditor = saleEditor;
        this.hiobotProxy = hiobotProxy;
        this.roomLoader = roomLoader;

        this.roomLoader.setOnRoomLoaderListener(this);

        salesOnHoldService = new SalesOnHoldService(configuration.getLocalConfiguration(), HubServiceType.cloud, null);
        salesOnHoldService.setOnSalesOnHoldServiceListener(this);

        customersService = new CustomersService(configuration.getLocalConfiguration());
        customersService.setOnCustomersServiceListener(this);

        // Clearing the time fields gives midnight, so currentDate can equal a date normalised by
        // setDate.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        currentDate = currentCalendar.getTime();
        date = currentDate;

        // The parameter named HubProxy is the same object stored in this.hubProxy, so hub
        // callbacks such as onTablesMerged land here.
        HubProxy.setListener(this);

        this.reservationDataSource = reservationDataSource;
    }

    /**
     * A null country is ignored. Otherwise it stores the id on the editor and on the reservation,
     * then adds the country prefix to the phone through setCountryPhone. The reservation must
     * already exist.
     */
    public void setCountry(Country country) {
        if (country != null) {
            countryId = country.getCountryId();
            reservation.setCountryId(country.getCountryId());
            setCountryPhone(country);
        }
    }

    public int getCountryId() {
        if (countryId > 0) {
            return countryId;
        }

        return -1;
    }

    public void setOnReservationEditorListener(OnReservationEditorListener listener) {
        this.listener = listener;
    }

    public void setOnReservationListener(OnReservationListener reservationListener) {
        this.reservationListener = reservationListener;
    }

    public void setReservationId(int reservationId) {
        this.reservationId = reservationId;
    }

    public int getReservationId() {
        return reservationId;
    }

    /**
     * Uses the configured customerId and licenseShopId as the ids for the portal call.
     */
    public void saveReservation(Reservation reservation) {
        saveReservation(reservation, configuration.getLocalConfiguration().customerId,
                configuration.getLocalConfiguration().licenseShopId);
    }

    /**
     * Asynchronous save. The outcome arrives later through onReservationSaved or onError. The
     * schedule and shift are filled in before sending, and an audit entry is written before and
     * after the request is issued.
     */
    public void saveReservation(Reservation reservation, int customerId, int shopId) {
        globalAuditManager.audit("START SAVE RESERVATION", "");
        isSaveReservation = true;

        // A shiftId of 0 means no shift has been assigned yet, so schedule and shift are looked up
        // from the booking configuration by reservation date and time.
        if (reservation.shiftId == 0) {
            setScheduleIdAndShiftIdToReservation(reservation);
        }

        service.saveReservation(reservation, customerId, shopId, StringsController.getString("portalRestEncodingKey"));

        globalAuditManager.audit("SAVE RESERVATION", reservation.toLogString(true));
    }

    /**
     * Blocking save that returns the service's result directly and does not notify listeners. Both
     * audit entries are written before the request, unlike the asynchronous variant.
     */
    public Reservation saveReservationSyncWithoutListener(Reservation reservation) {
        globalAuditManager.audit("START SAVE RESERVATION", "");
        isSaveReservation = true;

        if (reservation.shiftId == 0) {
            setScheduleIdAndShiftIdToReservation(reservation);
        }

        globalAuditManager.audit("SAVE RESERVATION", reservation.toLogString(true));

        return service.saveReservationSyncWithoutListener(reservation, configuration.getLocalConfiguration().customerId,
                configuration.getLocalConfiguration().licenseShopId, StringsController.getString("portalRestEncodingKey"));
    }

    /**
     * Blocking save with explicit ids. occupateTable treats a non-null return as success before it
     * creates the table document.
     */
    public Reservation saveReservationSync(Reservation reservation, int customerId, int shopId) {
        globalAuditManager.audit("START SAVE RESERVATION", "");
        isSaveReservation = true;

        if (reservation.shiftId == 0) {
            setScheduleIdAndShiftIdToReservation(reservation);
        }

        globalAuditManager.audit("SAVE RESERVATION", reservation.toLogString(true));

        return service.saveReservationSync(reservation, customerId, shopId, StringsController.getString("portalRestEncodingKey"));
    }

    /**
     * Clears the in-progress flag first, so a later unrelated error is not audited as a save
     * failure, then notifies both listeners.
     */
    @Override
    public void onReservationSaved(Reservation reservation) {
        isSaveReservation = false;

        sendReservationSaved(reservation);
    }

    /**
     * Audits the failure only when a save was pending. It passes the error type to the connection
     * status helper and reports an exception whose message is the failing method name.
     */
    @Override
    public void onError(String methodName, StackTraceElement[] stackTrace, ServiceErrorType serviceErrorType, String errorMessage) {
        if (isSaveReservation) {
            globalAuditManager.audit("SAVE RESERVATION - ERROR", methodName);
            isSaveReservation = false;
        }

        CloudConnectionStatusHelper.doConnectionControl(serviceErrorType);

        sendException(new Exception(methodName));
    }

    /**
     * Returns false both when no tables exist and when the DAO throws. In the second case
     * listeners have already received the exception.
     */
    public boolean areThereTables() {
        try {
            return daoRoom.areThereTables();
        } catch (Exception ex) {
            sendException(ex);
        }

        return false;
    }

    /**
     * Returns null when the DAO throws, after notifying listeners. Callers such as
     * assignRoomAndTablesInReservation may therefore receive nulls.
     */
    public RoomElement getRoomElement(int roomId, int elementId) {
        RoomElement roomElement = null;

        try {
            roomElement = daoRoom.getRoomElement(roomId, elementId);
        } catch (Exception ex) {
            sendException(ex);
        }

        return roomElement;
    }

    public Room getRoom(int roomId) {
        Room room = null;

        try {
            room = daoRoom.getRoom(roomId);
        } catch (Exception ex) {
            sendException(ex);
        }

        return room;
    }

    /**
     * On failure this returns null, not an empty list.
     */
    public List<Room> getRoomList() {
        List<Room> roomList = null;

        try {
            roomList = daoRoom.getRoomList();
        } catch (Exception ex) {
            sendException(ex);
        }

        return roomList;
    }

    public String getTableReadyLiteral(int roomTypeId) {
        return literalsEditor.getSittingTableReadyLiteral(roomTypeId);
    }

    public String getTableCancelledLiteral(int roomTypeId) {
        return literalsEditor.getSittingTableCancelledLiteral(roomTypeId);
    }

    public String getTableOnHoldLiteral(int roomTypeId) {
        return literalsEditor.getSittingTableOnHoldLiteral(roomTypeId);
    }

    /**
     * Builds the text "customerId/shopId/reservationId" followed directly by the language ISO
     * code. It encodes that text as Base64 from the platform default charset bytes, reverses the
     * result, URL-encodes it as UTF-8 and appends it to a fixed address after the localized
     * message. For example, customer 12, shop 3, reservation 45 and code "es" give "12/3/45es"
     * before encoding. Any exception yields an empty string.
     */
    public String getMessageToCancelReservation(int reservationId) {
        String message = "";
        try {

            StringBuilder text = new StringBuilder();
            message = MsgCloud.getMessage("CancelReservationLink");

            text.append(configuration.getLocalConfiguration().customerId);
            text.append("/").append(configuration.getShop().shopId);
            text.append("/").append(reservationId);
            text.append(LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));

            String cadCodificada = Base64.encodeToString(text.toString().getBytes(), false);
            // The reversed text, not plain Base64, is what goes into the link parameter.
            cadCodificada = new StringBuilder(cadCodificada).reverse().toString();
            String codEnlace = URLEncoder.encode(cadCodificada, "UTF-8");

            message = "\n" + message + "\n https://r.booking.example/s/?p=" + codEnlace;

        } catch (Exception ex) {
            message = "";
        }

        return message;
    }

    /**
     * Either listener may be absent, and each one that is present is notified.
     */
    private void sendReservationSaved(Reservation reservation) {
        if (listener != null) {
            listener.onReservationSaved(reservation);
        }

        if (reservationListener != null) {
            reservationListener.onReservationSaved(reservation);
        }
    }

    private void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }

        if (reservationListener != null) {
            reservationListener.onException(ex);
        }
    }

    /**
     * Only the editor listener receives the initialization result.
     */
    private void sendInitializationEnded(Reservation reservation, List<Room> roomList, List<CustomerType> customerTypes, ChannelList channels) {
        if (listener != null) {
            listener.onInitializationNewReservationEnded(reservation, roomList, customerTypes, channels);
        }
    }

    //HubProxy methods
    public void createDocument(Reservation reservation, UUID documentId, int seatForOneCustomerId, BigDecimal minAmount, BigDecimal maxAmount, ReservationInfo reservationInfo) throws ConnectionException {
        int roomId = reservation.roomId;
        int elementId = reservation.elementId;
        Document document;

        try {
            // Pax, minimum and maximum amounts, and the reservation's customer are carried into
            // the new document.
            document = saleEditor.createSaleOnHoldForTable(documentId, roomId, elementId, reservation.pax, minAmount, maxAmount, reservation.customerId, seatForOneCustomerId);

            // Only a positive channel id overrides the channel the document was created with.
            if (reservation.channelId > 0) {
                document.getHeader().channelId = reservation.channelId;
            }

            List<DefaultRoomProduct> defaultProductList = daoRoom.getDefaultRoomProducts(roomId, elementId);

            if (defaultProductList != null && !defaultProductList.isEmpty()) {
                for (DefaultRoomProduct product : defaultProductList) {
                    double units = 1;

                    // Units fall back to 1 when not positive. By-cover products are multiplied by
                    // pax. For example, 2 units by cover with pax 4 add 8 units, and 0 units by
                    // cover with pax 4 add 4.
                    if (product.getUnits().doubleValue() > 0) {
                        units = product.getUnits().doubleValue();
                    }

                    saleEditor.addLineByProductId(document, product.productId, product.productSizeId, product.isByCover ? units * (double) reservation.pax : units);
                }
            }

            if (reservationInfo != null) {
                // The loyalty card id is copied only together with an alias.
                if (reservationInfo.loyaltyCardAlias != null) {
                    document.getHeader().loyaltyCardNumber = reservationInfo.loyaltyCardAlias;
                    document.getHeader().cardId = reservationInfo.loyaltyCardId;
                }

                // A product whose defaultUnits is not positive is added with 1 unit.
                if ((reservationInfo.products != null) && (!reservationInfo.products.isEmpty())) {
                    for (ProductInfo productInfo : reservationInfo.products) {
                        saleEditor.addLineByProductId(document,
                                productInfo.product.productId,
                                productInfo.productSize.productSizeId,
                                productInfo.defaultUnits > 0 ? productInfo.defaultUnits : 1);
                    }
                }
            }

            // Merging runs only for more than one table. Only elements in the main room are
            // included, and the request goes through the sales-on-hold service. onTablesMerged
            // then stores the merge locally.
            if (reservation.getRoomElements().size() > 1) {
                IntegerList elements = new IntegerList();
                List<Integer> roomElements = new ArrayList<>();

                for (RoomElement element : reservation.getRoomElements()) {
                    if (element.roomId == reservation.roomId) {
                        roomElements.add(element.elementId);
                    }
                }
                elements.setList(new ArrayList<>(roomElements));

                salesOnHoldService.mergeTables(reservation.roomId, reservation.elementId, elements);
            }

            // Stamps the current date and time on the reservation object as the moment it was
            // shown.
            reservation.shownDate = new java.sql.Date(Calendar.getInstance().getTimeInMillis());
            reservation.shownTime = new Time(Calendar.getInstance().getTimeInMillis());

            CommandResult commandResult = null;
            // Blocking hub call. An OK result clears the held reservation through
            // onSaleOnHoldSaved, and any other result reports the hub's error message.
            commandResult = hubProxy.setSaleOnHoldSync(document);

            if (commandResult.executionResult == ExecutionResult.OK) {
                onSaleOnHoldSaved(null, null, "");
            } else {
                sendException(new Exception(commandResult.errorMessage));
            }
        } catch (Exception ex) {
            this.reservation = null;
            globalAuditManager.audit("CREATE DOCUMENT - ERROR", ex.getMessage());

            throw ex;
        }
    }

    /**
     * Ignores its arguments and drops the held reservation, so getReservation returns null after a
     * successful table save.
     */
    @Override
    public void onSaleOnHoldSaved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
        if (reservation != null) {
            reservation = null;
        }
    }

    /**
     * Runs on a new thread and checks the hub state of the table. A table with documents is
     * reported as locked or occupied, or it leads to customer assignment. A free table gets a
     * reservation marked shown, saved synchronously, with a new sale on hold and a bot task.
     * Results reach listeners only through callbacks.
     */
    public void occupateTable(Reservation reservation, BigDecimal minAmount) {
        new Thread(() -> {
            BigDecimal mAmount = minAmount;
            BigDecimal mxAmount;
            int elementId = reservation.elementId;

            // With several tables, the element checked is the first one in the main room that
            // already holds documents, so a merged occupied group is detected.
            if (reservation.getRoomElements().size() > 1) {
                elementId = getElementIdWithDocuments(reservation);
            }

            CommandResult commandResult = hubProxy.getTableStateSync(reservation.roomId, elementId);

            globalAuditManager.audit("START TABLE OCCUPATION", "");

            // The free-table branch below uses reservation.elementId, while the state checks above
            // use the element chosen for documents.
            if (commandResult.executionResult == ExecutionResult.OK) {
                TableState tableState = (TableState) commandResult.resultData;

                if (tableState.state.hasAssociatedDocuments()) {
                    // A lock means another POS has the table. Its alias is looked up so the
                    // message can name it.
                    if (tableState.state.isLocked) {
                        //Table locked at another POS
                        String posAlias = daoPos.getPosAlias(tableState.lockInfo.posId);
                        sendException(new Exception(MsgCloud.getMessage("TableLockedAtPos") + " " + posAlias));
                        globalAuditManager.audit("TABLE LOCKED", "");
                    } else {
                        saleOnHoldResult = hubProxy.getSaleOnHoldSync(reservation.roomId, elementId);

                        // Only state 140 leads to customer handling. State 145 and any other value
                        // report their own localized errors.
                        if (saleOnHoldResult.state.state == 140) {
                            Document doc = saleOnHoldResult.saleList.get(0);

                            // A sale that already has a customer is treated as a conflict. The
                            // audit entry includes the first sale.
                            if (doc.getHeader().hasCustomer()) {
                                //The Table has a reservation assigned
                                sendException(new Exception(MsgCloud.getMessage("TheTableHasReservationAssignedAndOccupied")));
                                globalAuditManager.audit("TABLE OCCUPIED", reservation.roomId + "-" + elementId, saleOnHoldResult.saleList.get(0));
                            } else {
                                //Assign the customer to reservation
                                this.reservation = reservation.clone();
                                if (reservationListener != null) {
                                    reservationListener.onAssignClientToReservation();
                                }
                            }
                        } else if (saleOnHoldResult.state.state == 145) {
                            //There is no document associated with this table
                            sendException(new Exception(MsgCloud.getMessage("ThereIsNoDocumentAssociatedWithThisTable")));
                            globalAuditManager.audit("TABLE NO DOCUMENT", reservation.roomId + "-" + elementId);
                        } else {
                            sendException(new Exception(MsgCloud.getMessage("ErrorRetrievingTableInformation")));
                            globalAuditManager.audit("ERROR RETRIEVING TABLE", reservation.roomId + "-" + elementId);
                        }
                    }
                } else {
                    // The main table supplies the minimum amount only when the caller passed null,
                    // and it always supplies the maximum. A missing table gives null amounts.
                    RoomElement roomElement = getRoomElement(reservation.roomId, reservation.elementId);

                    if (mAmount == null) {
                        mAmount = roomElement == null ? null : roomElement.getMinAmount();
                    }

                    mxAmount = roomElement == null ? null : roomElement.getMaxAmount();

                    ReservationInfo reservationInfo = reservationService.getReservationInfo(reservation.reservationId);

                    UUID saleId = UUID.randomUUID();
                    // This fixed id is passed unchanged to createSaleOnHoldForTable.
                    int seatForOneCustomerId = 5;

                    // Works on a clone so the caller's object keeps its state. The new saleId is
                    // the same UUID used as the document id, which links the two.
                    this.reservation = reservation.clone();
                    this.reservation.setState(ReservationState.shown.ordinal());
                    this.reservation.roomId = reservation.roomId;
                    this.reservation.elementId = reservation.elementId;
                    this.reservation.saleId = saleId;

                    // The document is created only after the save succeeds. A ConnectionException
                    // is only audited and not sent to listeners, and the bot task is still queued
                    // afterwards.
                    if (saveReservationSync(this.reservation, configuration.getLocalConfiguration().customerId,
                            configuration.getLocalConfiguration().licenseShopId) != null) {
                        try {
                            createDocument(this.reservation, saleId, seatForOneCustomerId, mAmount, mxAmount, reservationInfo);
                        } catch (ConnectionException ex) {
                            globalAuditManager.audit("OCCUPATE TABLE - ERROR CREATE DOCUMENT", ex.getMessage());
                        }

                        try {
                            int shopId = configuration.getShop().shopId;
                            int posId = configuration.getPos().posId;
                            String tableName = daoRoom.getTableName(reservation.roomId, reservation.elementId);

                            HioBotTaskList taskList = new HioBotTaskList();
                            // A single task is queued for the main table with the table name and
                            // language. Any failure while building or saving it goes to listeners.
                            taskList.addTask(HioBotTask.createTask(reservation.roomId, reservation.elementId, tableName, 1, posId, shopId, reservation.languageId, 0));

                            hiobotProxy.saveHioBotTasks(taskList);
                        } catch (Exception ex) {
                            sendException(ex);
                        }
                    }
                }
            } else {
                sendException(new Exception(commandResult.errorMessage));
            }
        }).start();
    }

    /**
     * Makes one blocking hub call per main-room element and returns the first element whose table
     * has documents. Elements whose state call fails are skipped. If none match, it returns
     * reservation.elementId.
     */
    private int getElementIdWithDocuments(Reservation reservation) {
        for (RoomElement element : reservation.getRoomElements()) {
            if (element.roomId == reservation.roomId) {
                CommandResult commandResult = hubProxy.getTableStateSync(element.roomId, element.elementId);

                if (commandResult.executionResult == ExecutionResult.OK) {
                    TableState tableState = (TableState) commandResult.resultData;

                    if (tableState.state.hasAssociatedDocuments()) {
                        return element.elementId;
                    }
                }

            }
        }

        return reservation.elementId;
    }

    public void unLockTable(int roomId, int elementId) {
        hubProxy.unLockTable(roomId, elementId);
    }

    /**
     * Needs state left by occupateTable, namely the held reservation and saleOnHoldResult, and
     * does nothing otherwise. On a new thread it sets the customer on the first sale, links
     * saleId, marks the reservation shown, saves it asynchronously and then stores the sales.
     */
    public void assignCustomerReservationInSale() {
        if (reservation == null || saleOnHoldResult == null) {
            return;
        }

        new Thread(() -> {
            saleOnHoldResult.saleList.get(0).getHeader().customerId = reservation.customerId;
            reservation.saleId = saleOnHoldResult.saleList.get(0).getHeader().getDocumentId();
            reservation.setState(ReservationState.shown.ordinal());
            // The save is asynchronous, so the sale update below does not wait for its outcome.
            saveReservation(reservation, configuration.getLocalConfiguration().customerId,
                    configuration.getLocalConfiguration().licenseShopId);

            SaleOnHoldSaved saleOnHoldSaved;
            saleOnHoldSaved = hubProxy.setSaleOnHoldSync(saleOnHoldResult.saleList);

            // State 120 clears the held reservation. Any other state reports the hub's error
            // message.
            if (saleOnHoldSaved.state.state == 120) {
                onSaleOnHoldSaved(null, null, "");
            } else {
                sendException(new Exception(saleOnHoldSaved.errorMessage));
            }
        }).start();
    }

    /**
     * Called once the hub confirms a merge, and mirrors it into the local room DAO. A failure is
     * only audited.
     */
    @Override
    public void onTablesMerged(int roomId, int elementId, IntegerList linkRoomElements) {
        try {
            daoRoom.mergeTables(roomId, elementId, linkRoomElements.getList());
        } catch (Exception ex) {
            globalAuditManager.audit("SEPARATE TABLE - ERROR", ex.getMessage());
        }
    }

    /**
     * Each entry has the form "roomId-elementId". Splitting with limit 2 turns "3-7" into room 3,
     * element 7, and a non-numeric part makes parseInt throw. The first entry becomes the main
     * table. An empty list clears the elements and sets the main table name to "".
     */
    public void assignRoomAndTablesInReservation(Reservation reservationToBeAssigned, List<String> assignedRoomTables) {
        RoomElement roomElement = null;
        List<RoomElement> roomElementList = new ArrayList<>();

        for (String assignedRoomTable : assignedRoomTables) {
            String[] tableIds = assignedRoomTable.split("-", 2);
            roomElementList.add(getRoomElement(Integer.parseInt(tableIds[0]), Integer.parseInt(tableIds[1])));
        }

        if (!roomElementList.isEmpty()) {
            reservationToBeAssigned.setRoomElements(roomElementList);
        } else {
            // Clears the reservation's own list in place instead of replacing it.
            reservationToBeAssigned.roomElements.clear();
        }

        if (!assignedRoomTables.isEmpty()) {
            String[] tableIds = assignedRoomTables.get(0).split("-", 2);
            roomElement = getRoomElement(Integer.parseInt(tableIds[0]), Integer.parseInt(tableIds[1]));
        }

        reservationToBeAssigned.roomId = (roomElement != null) ? roomElement.roomId : null;
        reservationToBeAssigned.elementId = (roomElement != null) ? roomElement.elementId : null;
        reservationToBeAssigned.setTableName((roomElement != null) ? roomElement.name : "");
    }

    /**
     * Pairs roomIds and elementIds by index into new elements. If both are empty the elements
     * become null. If their sizes differ the existing elements are kept. The main table comes from
     * elementToBeMainTable, and the same reservation object is returned.
     */
    public Reservation setRoomElements(Reservation reservationToBeAssigned, ArrayList<Integer> roomIds, ArrayList<Integer> elementIds, RoomElement elementToBeMainTable) {
        if (roomIds.isEmpty() && elementIds.isEmpty()) {
            reservationToBeAssigned.setRoomElements(null);
        } else {
            if (roomIds.size() == elementIds.size()) {
                ArrayList<RoomElement> roomElementsList = new ArrayList<>();
                for (int idx = 0; idx < roomIds.size(); idx++) {
                    RoomElement roomElement = new RoomElement();
                    roomElement.roomId = roomIds.get(idx);
                    roomElement.elementId = elementIds.get(idx);
                    roomElementsList.add(roomElement);
                }
                reservationToBeAssigned.setRoomElements(roomElementsList);
            }
        }

        reservationToBeAssigned.roomId = (elementToBeMainTable != null) ? elementToBeMainTable.roomId : null;
        reservationToBeAssigned.elementId = (elementToBeMainTable != null) ? elementToBeMainTable.elementId : null;
        reservationToBeAssigned.setTableName((elementToBeMainTable != null) ? elementToBeMainTable.name : "");
        return reservationToBeAssigned;
    }

    /**
     * Forwarded to the editor listener only.
     */
    @Override
    public void onAllTableStatesLoaded(TableStateList tableStateList) {
        if (listener != null) {
            listener.onAllTableStatesLoaded(tableStateList);
        }
    }

    public List<Reservation> getReservationsSync(ReservationFilter reservationFilter, boolean forceLoadFromServer) {
        return reservationDataSource.getReservationsSync(reservationFilter, forceLoadFromServer);
    }

    public CopyOnWriteArrayList<Reservation> getReservationList() {
        // Returns the data source's live concurrent list, not a copy.
        return reservationDataSource.reservations.getList();
    }

    public List<Reservation> getSettingsList() {
        return reservationDataSource.sittings.getList();
    }

    public void loadReservations(ReservationFilter reservationFilter, ReservationFilter sittingsFilter) {
        reservationDataSource.loadReservations(reservationFilter, sittingsFilter);
    }

    public List<Integer> refreshReservations(ReservationFilter reservationsFilter, ReservationFilter sittingsFilter) {
        return reservationDataSource.refreshReservations(reservationsFilter, sittingsFilter);
    }

    /**
     * Background wrapper. The result arrives through listener.onReservationList.
     */
    public void loadReservations(ReservationFilter reservationFilter, boolean refreshAll) {
        new Thread(() -> {
            loadReservationsSync(reservationFilter, refreshAll);
        }).start();
    }

    /**
     * Blocking fetch. The list goes only to the editor listener, and refreshAll is passed straight
     * to the service.
     */
    public void loadReservationsSync(ReservationFilter reservationFilter, boolean refreshAll) {
        List<Reservation> reservations = service.getFilteredReservationsSync(reservationFilter, StringsController.getString("portalRestEncodingKey"), refreshAll);

        if (listener != null) {
            listener.onReservationList(reservations);
        }
    }

    //Schedules methods
    public void setScheduleIdAndShiftIdToReservation(Reservation reservation) {
        if (configuration.getBookingConfiguration() != null) {
            if (reservation != null) {
                LicenseSchedule schedule = configuration.getBookingConfiguration().getScheduleByDateTime(reservation.reservationDate, reservation.reservationTime);

                if (schedule != null) {
                    if (schedule.getScheduleId() != null) {
                        reservation.scheduleId = schedule.getScheduleId();
                        reservation.shiftId = schedule.getShiftId();
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the currentDate field. It is formatted as yyyy-MM-dd to match the
     * cache keys.
     */
    public boolean isDateLoaded(Date currentDate) {
        String dateSelected = DateUtils.getDateAsString(currentDate, "yyyy-MM-dd");

        return loadedDays.containsKey(dateSelected);
    }

    public void getAvailableDayInfo(Date dateToShow) {
        new Thread(() -> getAvailableDayInfoSync(dateToShow)).start();
    }

    /**
     * Clears and reloads the custom shifts for the day, then records selectedDate. An uncached day
     * is requested from the portal, while a cached one is sent to the listener at once. In both
     * cases the listener's second argument is true only when no custom shifts were returned.
     */
    public void getAvailableDayInfoSync(Date dateToShow) {
        exceptionsShifts.clear();

        selectedDate = dateToShow;

        String date = DateUtils.getDateAsString(dateToShow, "yyyy-MM-dd");

        // The filter's start date is the only field set before the custom schedule query.
        licenseScheduleFilter.startDate = new java.sql.Date(dateToShow.getTime());

        //CUSTOM SETTINGS:
        exceptionsShifts.addAll(service.getCustomSchedulesSync(licenseScheduleFilter, StringsController.getString("portalRestEncodingKey")));

        if (!loadedDays.containsKey(date)) {
            BookingAvailableDaysParams dateParams = new BookingAvailableDaysParams();
            dateParams.shopId = configuration.getLocalConfiguration().licenseShopId;
            dateParams.shopIdCustomer = configuration.getLocalConfiguration().shopId;
            dateParams.startDate = date;
            dateParams.endDate = date;
            dateParams.date = date;

            // The return value is not used here. loadedDays is only filled in onBookingDayLoaded.
            service.getCalendarConfigSync(dateParams, StringsController.getString("portalRestEncodingKey"));
        } else {
            if (listener != null) {
                listener.onBookingDayLoaded(loadedDays.get(date), exceptionsShifts.isEmpty());
            }
        }
    }

    /**
     * Stores the list under the date in selectedDate, then notifies the listener with the same
     * custom-shift flag as the cached path.
     */
    @Override
    public void onBookingDayLoaded(List<LicenseScheduleTurnOccupation> licenseScheduleList) {
        String dateSelected = DateUtils.getDateAsString(selectedDate, "yyyy-MM-dd");

        loadedDays.put(dateSelected, licenseScheduleList);

        if (listener != null) {
            listener.onBookingDayLoaded(licenseScheduleList, exceptionsShifts.isEmpty());
        }
    }

    /**
     * Returns the cached day's slots sorted by time, and returns an empty map if the day is not
     * cached. Rows are kept when their room matches, when rooms are not used, or when roomId is 0,
     * which takes all rooms. Two rows at the same hour keep the later item, but both room ids are
     * recorded.
     */
    public Map<Time, OptionsPopupReservationTimeItem> getAvailableTimesAndOccupation(Date selectedDate, int roomId) {
        Map<Time, OptionsPopupReservationTimeItem> timesList = new TreeMap<>(Date::compareTo);
        availableTimesByRoom.clear();

        String dateSelected = DateUtils.getDateAsString(selectedDate, "yyyy-MM-dd");

        boolean useRoom = configuration.getBookingConfiguration() != null && configuration.getBookingConfiguration().isUseRooms();

        if (loadedDays.containsKey(dateSelected)) {
            List<LicenseScheduleTurnOccupation> loadedOccupation = loadedDays.get(dateSelected);

            for (LicenseScheduleTurnOccupation currentOccupation : loadedOccupation) {
                if (currentOccupation.roomId == roomId || !useRoom || roomId == 0) {
                    if (!availableTimesByRoom.containsKey(currentOccupation.hour)) {
                        availableTimesByRoom.put(currentOccupation.hour, new ArrayList<>());
                    }

                    List<Integer> roomIds = availableTimesByRoom.get(currentOccupation.hour);

                    if (!roomIds.contains(currentOccupation.roomId)) {
                        roomIds.add(currentOccupation.roomId);
                    }

                    // Text is the formatted hour, three spaces, then occupation/maximum capacity.
                    // For example, occupation 8 of 20 ends in "8/20".
                    String time = DateUtils.getHourFormatted(currentOccupation.hour) + "   " + currentOccupation.occupation + "/" + currentOccupation.getMaxCapacity();

                    OptionsPopupReservationTimeItem item = new OptionsPopupReservationTimeItem();
                    item.setText(time);
                    item.setPax(currentOccupation.occupation);
                    item.setMaxPax(currentOccupation.getMaxCapacity());
                    item.setTime(DateUtils.getTimeFromString(currentOccupation.hour, "HH:mm"));
                    item.setShiftId(currentOccupation.shiftId);
                    item.setScheduleId(currentOccupation.scheduleId);

                    timesList.put(DateUtils.getTimeFromString(currentOccupation.hour, "HH:mm"), item);

                }
            }
        }

        return timesList;
    }

    /**
     * Reads the map built by the last getAvailableTimesAndOccupation call and returns the live
     * list stored there. It returns a new empty list when rooms are not used or the hour was not
     * seen.
     */
    public List<Integer> getRoomIdsByHour(String hour) {
        if (configuration.getBookingConfiguration() != null && configuration.getBookingConfiguration().isUseRooms()) {
            if (availableTimesByRoom.containsKey(hour)) {
                return availableTimesByRoom.get(hour);
            }
        }

        return new ArrayList<>();
    }

    /**
     * Blocking call on the caller's thread.
     */
    public Customer loadCustomer(int customerId) {
        return customersService.loadCustomerWithIndicatorsSync(customerId);
    }

    @Override
    public void onBookingConfigurationLoaded(BookingConfiguration bookingConfiguration) {
        if (listener != null) {
            listener.onBookingConfigurationLoaded(bookingConfiguration);
        }
    }

    //New reservation Methods

    public void initialize() {
        new Thread(() -> {

            reservation = new Reservation();

            List<CustomerType> customerTypeList = new ArrayList<>();

            if (reservationId != 0 && configuration.getLocalConfiguration().useReservations2_0()) {
                reservation = service.getReservationByIdSync(reservationId, StringsController.getString("portalRestEncodingKey"));

                if (reservation == null) {
                    sendException(new Exception(MsgCloud.getMessage("ReservationNotLoaded")));
                    return;
                }
            }

            // Expects a booking configuration to be present whenever the reservation has a
            // customer.
            if (reservation != null && reservation.customerId != null) {
                reservation.setLicenseBookingCustomFields(configuration.getBookingConfiguration().getBookingCustomFields());
                customer = reservation.customer = customersService.loadCustomerWithIndicatorsSync(reservation.customerId);
            }

            CustomerTypeList currentCustomerTypeList = customersService.loadCustomerTypesSync();

            if (currentCustomerTypeList != null) {
                customerTypeList = currentCustomerTypeList.list;
            }

            // The loaded date and time seed the editor fields used later by getNewReservation and
            // addTimeReservation.
            if (reservation.reservationDate != null) {
                date = reservation.reservationDate;
            }

            if (reservation.reservationTime != null) {
                time = reservation.reservationTime;
            }

            // New reservations take the current message language. Because reservationId is 0,
            // setLanguage does not flag a modification.
            if (reservationId == 0) {
                setLanguage(MsgCloud.getLanguageId());
            }

            List<Room> roomList = roomLoader.getLocalRoomList(false);
            ChannelList channels = service.getChannels();

            // Selection and customer type are restored only for an existing reservation whose
            // customer was loaded.
            if (reservationId != 0 && reservation.customer != null) {
                setReservationToEdit(roomList, reservation.customer);
            }

            sendInitializationEnded(reservation, roomList, customerTypeList, channels);
        }).start();
    }

    /**
     * Keeps only the time of day, so the stored value carries no date.
     */
    public void setTime(Time time) {
        time = DateUtils.getTimeWithoutDate(time);
        this.time = time;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setRooms(List<Room> selectedRooms) {
        this.rooms = selectedRooms;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public String getInternalComment() {
        return reservation.getInternalComment();
    }

    public String getComments() {
        return reservation.getComments();
    }

    public String getLocator() {
        return reservation.locator;
    }

    /**
     * The modified flag is raised only for an existing reservation whose language actually
     * changes. The value is always stored.
     */
    public void setLanguage(int languageId) {
        if (reservationId != 0) {
            if (this.reservation.languageId != languageId) {
                this.reservation.setModified(true);
            }
        }
        this.reservation.languageId = languageId;
    }

    public String getEmail() {
        return reservation.getEMail();
    }

    public String getPhone() {
        if (reservation.customer != null) {
            return reservation.customer.getPhone();
        }
        return reservation.getPhone();
    }

    public void setRoomElements(List<RoomElement> roomElements) {
        this.roomElements = roomElements;
    }

    /**
     * For an existing reservation this marks it modified on every call, even for the same element.
     * clear acts on whatever list was last given to setRoomElements.
     */
    public void setMainRoomElement(RoomElement roomElement) {
        if (reservationId != 0) {
            this.reservation.setModified(true);
        }

        roomElements.clear();
        roomElements.add(roomElement);
    }

    public void clearRoomsSelection() {
        if (!rooms.isEmpty()) {
            rooms.clear();
        }
    }

    public List<RoomElement> getRoomElements() {
        return roomElements;
    }

    public void clearRoomElementsSelection() {
        if (!roomElements.isEmpty()) {
            roomElements.clear();
        }
    }

    public Integer getPax() {
        return reservation.pax;
    }

    public void setPax(int pax) {
        if (reservationId != 0) {
            if (reservation.pax != pax) {
                reservation.setModified(true);
            }
        }
        reservation.pax = pax;
    }

    /**
     * Unboxes pax, so a null pax throws NullPointerException here.
     */
    public boolean isPaxValid() {
        return getPax() > 0;
    }

    /**
     * The reservation must exist for an existing id, because it is dereferenced before the null
     * check.
     */
    public void setInternalComment(String internalComment) {
        if (reservationId != 0) {
            this.reservation.setModified(true);
        }
        if (reservation != null) {
            reservation.setInternalComment(internalComment);
        }
    }

    /**
     * Completes a new reservation with a fresh GUID, the shop, the creation timestamp, and a date
     * and time that default to now. Today with no chosen time gives the onHold state and sitting
     * source. Any chosen time or another date gives confirmed and hiopos. Customer and channel are
     * copied only when set.
     */
    public Reservation getNewReservation(int sellerId, int shopId) {
        reservation.reservationGuid = UUID.randomUUID();
        reservation.shopId = shopId;
        reservation.creationDate = new java.sql.Date(DateUtils.getCurrentDate().getTime());
        reservation.creationTime = DateUtils.getCurrentTimeWithoutDate();
        reservation.reservationDate = new java.sql.Date(this.date == null ? DateUtils.getCurrentDate().getTime() : this.date.getTime());
        reservation.reservationTime = this.time == null ? DateUtils.getCurrentTimeWithoutDate() : this.time;

        // Works only because both dates are truncated to midnight. A date with a time part never
        // equals currentDate.
        if (date.equals(currentDate) && this.time == null) {
            reservation.setState(ReservationState.onHold.ordinal());
        } else {
            reservation.setState(ReservationState.confirmed.ordinal());
        }

        reservation.source = (date.equals(currentDate) && this.time == null) ? ReservationSource.sitting.ordinal() : ReservationSource.hiopos.ordinal();

        if (customer != null) {
            reservation.customerId = this.customer.customerId;
        }

        if (selectedChannel != null) {
            reservation.channelId = selectedChannel.channelId;
        }

        reservation.sellerId = sellerId;
        reservation.setLicenseBookingCustomFields(configuration.getBookingConfiguration().getBookingCustomFields());

        return reservation;
    }

    public Reservation getReservation() {
        return reservation;
    }

    /**
     * Applies the editor's selection. The main room comes from the first selected room, and the
     * main table and element list from roomElements. An empty selection leaves the reservation's
     * values unchanged.
     */
    public void addTablesReservations() {
        if (getMainRoom() != null) {
            this.reservation.roomId = getMainRoom().roomId;
        }
        if (roomElements != null && !roomElements.isEmpty()) {
            this.reservation.elementId = roomElements.get(0).elementId;
            this.reservation.setRoomElements(roomElements);
        }
    }

    /**
     * Same defaults as getNewReservation: a null date or time falls back to the current one.
     */
    public void addTimeReservation() {
        reservation.reservationDate = new java.sql.Date(this.date == null ? DateUtils.getCurrentDate().getTime() : this.date.getTime());
        reservation.reservationTime = this.time == null ? DateUtils.getCurrentTimeWithoutDate() : this.time;
    }

    /**
     * Truncates to midnight so equality with currentDate works. Null resets to the construction
     * day.
     */
    public void setDate(Date date) {
        if (date != null) {
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.setTimeInMillis(date.getTime());
            selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
            selectedCalendar.set(Calendar.MINUTE, 0);
            selectedCalendar.set(Calendar.SECOND, 0);
            selectedCalendar.set(Calendar.MILLISECOND, 0);
            this.date = selectedCalendar.getTime();
        } else {
            this.date = currentDate;
        }
    }

    /**
     * For an existing reservation this flags a modification even when the state is unchanged.
     */
    public void setReservationState(int reservationState) {
        if (reservationId != 0) {
            this.reservation.setModified(true);
        }
        reservation.setState(reservationState);
    }

    public Time getTime() {
        return time;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setComments(String comments) {
        if (reservationId != 0) {
            if (!reservation.getComments().equals(comments)) {
                this.reservation.setModified(true);
            }
        }
        reservation.setComments(comments);
    }

    public String getName() {
        return reservation.getName();
    }

    /**
     * Reservations from the sitting source keep the editor's date and time, and all others load
     * theirs. Rooms are filtered to those used by the reservation's elements. Elements are copied
     * so editor changes do not alter the reservation's list.
     */
    public void setReservationToEdit(List<Room> roomList, Customer customer) {
        if (reservation.source != ReservationSource.sitting.ordinal()) {
            setTime(reservation.reservationTime);
            setDate(reservation.reservationDate);
        }

        List<Room> selectedRooms = new ArrayList<>();
        List<Integer> roomIds = reservation.getRoomIdListFromRoomElements();

        for (Room currentRoom : roomList) {
            if (roomIds.contains(currentRoom.roomId)) {
                selectedRooms.add(currentRoom);
            }
        }

        setRooms(selectedRooms);

        setRoomElements(new ArrayList<>(reservation.getRoomElements()));

        setCustomerType(customer.getCustomerType());
    }

    public void setPhone(String phoneNumber) {
        if (reservationId != 0) {
            if (!reservation.phone.equals(phoneNumber)) {
                this.reservation.setModified(true);
            }
        }
        reservation.phone = phoneNumber;
    }

    public void setName(String name) { //Used to save the people name in the reservation directly (not in the client)
        if (reservationId != 0) {
            // Objects.equals lets a null name compare without throwing.
            if (!Objects.equals(reservation.name, name)) {
                this.reservation.setModified(true);
            }
        }
        reservation.name = name;
    }

    public void setCustomerType(CustomerType customerType) {
        if (reservationId != 0) {
            // The change is detected against the customer's type, not the reservation's
            // customerType field.
            if (reservation.customer.getCustomerType().customerTypeId != customerType.customerTypeId) {
                this.reservation.setModified(true);
            }
        }
        reservation.customerType = customerType;
    }

    public void setLocator(String locator) {
        if (reservationId != 0) {
            if (!this.reservation.locator.equals(locator)) {
                this.reservation.setModified(true);
            }
        }
        reservation.locator = locator;
    }

    public Date getDate() {
        return date;
    }

    public void setEmail(String email) {
        if (reservationId != 0) {
            if (!reservation.getEMail().equals(email)) {
                this.reservation.setModified(true);
            }
        }
        reservation.eMail = email;
    }

    public Room getMainRoom() {
        if (!rooms.isEmpty()) {
            return rooms.get(0);
        }
        return null;
    }

    /**
     * The modified flag needs an existing reservation with a room assigned and a different room
     * id. The selection always becomes this single room.
     */
    public void setMainRoom(Room room) {
        if (this.reservation != null) {
            if (this.reservation.roomId != null) {
                if (reservationId != 0) {
                    if (this.reservation.roomId != room.roomId) {
                        this.reservation.setModified(true);
                    }
                }
            }
        }

        rooms.clear();
        rooms.add(room);
    }

    /**
     * Marks an existing reservation modified on every call. The value itself is not copied into
     * the reservation.
     */
    public void setAvailablePaxForTime(Integer availablePax) {
        if (reservationId != 0) {
            this.reservation.setModified(true);
        }
        availablePaxForTime = availablePax;
    }

    public Integer getAvailablePaxForTime() {
        return availablePaxForTime;
    }

    public void setChannel(Channel channel) {
        if (reservationId != 0) {
            // Compares against the reservation's channel, but the new channel is applied to it
            // only in getNewReservation.
            if (reservation.channelId != channel.channelId) {
                reservation.setModified(true);
            }
        }
        selectedChannel = channel;
    }

    public void setGuarantee(boolean guarantee) {
        if (reservationId != 0) {
            if (reservation.avoidGuarantee != guarantee) {
                reservation.setModified(true);
            }
        }
        // The parameter is stored directly in avoidGuarantee.
        reservation.avoidGuarantee = guarantee;
    }

    public boolean hasGuarantee() {
        return configuration.getBookingConfiguration().hasGuarantee(reservation);
    }

    public boolean isNameEmpty() {
        // Returns true when the name has at least one character.
        return !reservation.getName().isEmpty();
    }

    public boolean isEmailValid() {
        return reservation.getEMail().isEmpty() || (reservation.getEMail().indexOf("@") > 0
                && reservation.getEMail().lastIndexOf(".") > reservation.getEMail().indexOf("@") + 1
                && !reservation.getEMail().endsWith(".")
                && reservation.getEMail().split("@").length == 2);
    }

    public void setCountryPhone(Country country) {
        String countryPrefix = country.getPreFix();
        String phone = reservation.getPhone();

        // The phone is kept when it already starts with the prefix and its trimmed length exceeds
        // the prefix length plus one. With prefix "+34", "+34600" is kept and "+34" is rebuilt. A
        // null phone is passed to the generator.
        if (phone != null && phone.startsWith(countryPrefix) && phone.trim().length() > countryPrefix.length() + 1) {
            return;
        }

        phone = StringUtils.generatePhoneWithPrefix(countryPrefix, phone);

        // Goes through setPhone so an existing reservation is flagged modified when the number
        // changes.
        setPhone(phone);
    }

    /**
     * The popup is due only once some setter has flagged a modification.
     */
    public boolean mustShowCustomerNotificationConfirmationPopup() {
        return reservation.isModified();
    }

    /**
     * Only the editor listener is told here, unlike sendException, which also notifies the
     * reservation listener.
     */
    @Override
    public void onException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }
}
