/*
 * Runs the reservation screen for one ReservationActivity. The models come in through the
 * constructor, and initialize must run before the other methods, since most of them read the
 * activity it stores. Table choice follows a fixed path: startTableAssignmentMode sets up the
 * room, onTableSelectedForReservation handles each table touched, onTablesAssigned saves on a
 * worker thread, and exitTableSelectionMode restores the plain room. Along that path, state is
 * shared through the activity's currentState (the chosen reservation and the room mode), the
 * sitting flag of the ReservationRoomStatusController singleton and occupyAfterAssignment. As the
 * editor's listener it answers saves, the customer question and errors, and reloads through
 * ReservationReloadProcess.
 */
package icg.android.reservationNew.reservationController;

import android.content.Intent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.reservationService.OnReservationListener;
import icg.android.database.models.reservationService.ReservationEditor;
import icg.android.database.models.shop.ShopEditor;
import icg.android.reservationList.NewReservationActivity;
import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.models.AvailableDaysManager;
import icg.android.reservationNew.models.BookingConfigurationIsActivated;
import icg.android.reservationNew.models.CalculateRoomAvailability;
import icg.android.reservationNew.models.ChannelsManager;
import icg.android.reservationNew.models.ElementsToFilterReservations;
import icg.android.reservationNew.models.FilterManager;
import icg.android.reservationNew.models.MountingReservationOptions;
import icg.android.reservationNew.models.NotificationMessagesManager;
import icg.android.reservationNew.models.OccupationForCurrentTable;
import icg.android.reservationNew.models.OccupyManagerTable;
import icg.android.reservationNew.models.PrintReservations;
import icg.android.reservationNew.models.ReservationCalendar;
import icg.android.reservationNew.models.ReservationRoomStatusController;
import icg.android.reservationNew.models.ReservationScreenState;
import icg.android.reservationNew.models.ReservationTimeGenerator;
import icg.android.reservationNew.models.ReserveTable;
import icg.android.reservationNew.models.ShiftsManager;
import icg.android.reservationNew.processes.ReservationReloadProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomItem;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * The work of the reservation screen: holds its models (reservations, shifts, channels, filter,
 * calendar, printing, messages), fills the three lists of the left panel, and drives the choice of
 * a reservation's tables in the room (table assignment mode) and the seating of reservations.
 */
public class ReservationController implements OnReservationListener {

    /** Message box tag of the question to give the table's open sale the reservation's customer. */
    public static final int MSG_ASSIGN_CUSTOMER = 57;
    /** Message box tag of the question to leave out a table already chosen. */
    public static final int MSG_REMOVE_TABLE = 52;

    /**
     * In the code here it is read only for the shop configuration's showGuestsCountPerShift flag.
     */
    private final IConfiguration configuration;
    /**
     * The models from here down are public so the processes can reach them through the controller;
     * LoadReservationsProcess, for example, uses reservationEditor, channelsManager, filterManager
     * and longListReservationId.
     */
    public final BookingConfigurationIsActivated bookingConfigurationIsActivated;
    public final ReservationEditor reservationEditor;
    public final ChannelsManager channelsManager;
    public final ShiftsManager shiftsManager;
    public final ElementsToFilterReservations elementsToFilterReservations;
    public final AvailableDaysManager availableDaysManager;
    public final PrintReservations printReservations;
    public final MountingReservationOptions mountingReservationOptions;
    public final NotificationMessagesManager notificationMessagesManager;
    public final OccupyManagerTable occupyManagerTable;
    public final ReserveTable reserveTable;
    public final CalculateRoomAvailability calculateRoomAvailability;
    public final OccupationForCurrentTable occupationForCurrentTable;
    public final ShopEditor shopEditor;
    public final ReservationCalendar reservationCalendar;

    /**
     * Built here, not injected. Its filter holds the search text that
     * setReservationsFrameSelectors reads and the version that LoadReservationsProcess stores
     * after a connected load.
     */
    public final FilterManager filterManager = new FilterManager();
    public final ReservationTimeGenerator reservationTimeGenerator = new ReservationTimeGenerator();
    /** Ids of the reservations the booking portal brought in that the user has not looked at. */
    public final List<Integer> longListReservationId = new CopyOnWriteArrayList<>();

    /**
     * Null until initialize sets it.
     */
    private ReservationActivity activity;
    /** The reservation whose tables are being chosen is seated once it is saved with them. */
    private boolean occupyAfterAssignment = false;

    /**
     * The constructor only stores the models; nothing touches the screen until initialize is
     * called.
     */
    @Inject
    public ReservationController(IConfiguration configuration, BookingConfigurationIsActivated bookingConfigurationIsActivated, ReservationEditor reservationEditor,
                                 ChannelsManager channelsManager, ShiftsManager shiftsManager, ElementsToFilterReservations elementsToFilterReservations,
                                 AvailableDaysManager availableDaysManager, PrintReservations printReservations, MountingReservationOptions mountingReservationOptions,
                                 NotificationMessagesManager notificationMessagesManager, OccupyManagerTable occupyManagerTable, ReserveTable reserveTable,
                                 CalculateRoomAvailability calculateRoomAvailability, OccupationForCurrentTable occupationForCurrentTable, ShopEditor shopEditor,
                                 ReservationCalendar reservationCalendar) {
        this.configuration = configuration;
        this.bookingConfigurationIsActivated = bookingConfigurationIsActivated;
        this.reservationEditor = reservationEditor;
        this.channelsManager = channelsManager;
        this.shiftsManager = shiftsManager;
        this.elementsToFilterReservations = elementsToFilterReservations;
        this.availableDaysManager = availableDaysManager;
        this.printReservations = printReservations;
        this.mountingReservationOptions = mountingReservationOptions;
        this.notificationMessagesManager = notificationMessagesManager;
        this.occupyManagerTable = occupyManagerTable;
        this.reserveTable = reserveTable;
        this.calculateRoomAvailability = calculateRoomAvailability;
        this.occupationForCurrentTable = occupationForCurrentTable;
        this.shopEditor = shopEditor;
        this.reservationCalendar = reservationCalendar;
    }

    /**
     * Makes this controller the editor's listener, so saves, the customer question and errors come
     * back to the overrides below. The notifications model gets the same id list that
     * removeFromNewReservationList trims.
     */
    public void initialize(ReservationActivity activity) {
        this.activity = activity;
        reservationEditor.setOnReservationListener(this);
        notificationMessagesManager.initialize(activity, longListReservationId);
    }

    /**
     * Reads whatever the editor holds from its last loadReservations.
     */
    public List<Reservation> getReservationList() {
        return reservationEditor.getReservationList();
    }

    // ---------- left panel

    /**
     * Fills the three lists: the reservations, the sittings, and the waiting list (the
     * reservations and sittings waiting for a table: on hold, or not claimed from the waiting
     * list). The search text of the filter keeps the ones whose name, phone or e-mail hold it.
     * Each list goes by time.
     */
    public void setReservationsFrameSelectors(List<Reservation> reservations, List<Reservation> sittings) {
        // The search text comes from the filter, not from the arguments.
        String search = filterManager.filter.filterText;
        List<Reservation> reservationList = new ArrayList<>();
        List<Reservation> sittingList = new ArrayList<>();
        List<Reservation> waitingList = new ArrayList<>();

        // An entry that is on hold, or not claimed from the waiting list, goes only to the waiting
        // list and never to its own list. A reservation and a sitting can therefore both end up
        // there.
        for (Reservation reservation : reservations) {
            if (!matchesSearch(reservation, search))
                continue;
            if (isWaiting(reservation))
                waitingList.add(reservation);
            else
                reservationList.add(reservation);
        }
        for (Reservation sitting : sittings) {
            if (!matchesSearch(sitting, search))
                continue;
            if (isWaiting(sitting))
                waitingList.add(sitting);
            else
                sittingList.add(sitting);
        }
        // Sorting runs after the split, so the waiting list mixes reservations and sittings in
        // time order; for example, a 13:30 sitting comes before a 14:00 reservation.
        sortByTime(reservationList);
        sortByTime(sittingList);
        sortByTime(waitingList);

        activity.reservationFrame.setReservationSelector(reservationList);
        activity.reservationFrame.setSittingsSelector(sittingList);
        activity.reservationFrame.setWaitingSelector(waitingList);
        // The guest count gets only reservationList, without sittings or waiting entries.
        activity.reservationFrame.setReservationsForGuestCount(reservationList);
    }

    /**
     * States are stored as ReservationState ordinals, so this test depends on the order in which
     * the enum is declared.
     */
    private static boolean isWaiting(Reservation reservation) {
        return reservation.getState() == ReservationState.onHold.ordinal() || reservation.getState() == ReservationState.waitingListNotClaimed.ordinal();
    }

    private static boolean matchesSearch(Reservation reservation, String search) {
        // A null, empty or blank search keeps every entry. Otherwise the search is trimmed and
        // lowercased once, so "  Ana " becomes "ana" and matches the name "MARIANA".
        if (search == null || search.trim().isEmpty())
            return true;
        String text = search.trim().toLowerCase(Locale.ROOT);
        return contains(reservation.getName(), text) || contains(reservation.getPhone(), text) || contains(reservation.getEMail(), text);
    }

    /**
     * A null field never matches. Locale.ROOT keeps the lowercasing the same whatever the device
     * language.
     */
    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }

    private static void sortByTime(List<Reservation> list) {
        // Sorts in place, earliest date-time first. Collections.sort is stable, so entries with
        // the same time keep their input order.
        Collections.sort(list, (a, b) -> a.getReservationDateTime().compareTo(b.getReservationDateTime()));
    }

    /**
     * The shift boxes of the day loaded. "Now" is offered only for today.
     */
    public void setLicenseScheduleDatasource() {
        // The view updates go through runOnUiThread, so this may be called from a process such as
        // LoadShiftsProcess.
        activity.runOnUiThread(() -> {
            activity.reservationFrame.setReservationsForGuestCount(getReservationList());
            activity.reservationFrame.setLicenseScheduleDatasource(shiftsManager.getShifts(), activity.currentState.isTheCurrentDate(),
                    configuration.getShopConfiguration().showGuestsCountPerShift);
        });
    }

    /** The reservation is no longer marked as new. */
    public void removeFromNewReservationList(Reservation reservation) {
        // Integer.valueOf makes remove drop the id by value; a plain int would be taken as a list
        // index.
        longListReservationId.remove(Integer.valueOf(reservation.reservationId));
        reservation.setNewReservation(false);
        // Redrawn so the new mark goes away at once.
        activity.reservationFrame.invalidateListSelector();
    }

    /**
     * Opens the reservation editor for a new reservation on the day shown; with withCurrentTable,
     * on the table last touched in the room.
     */
    public void onClickNewReservationButton(boolean withCurrentTable) {
        // Offline the editor is not opened; the user only gets a warning.
        if (!activity.currentState.isConnected()) {
            activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReservationsOfflineMode"));
            return;
        }
        Intent intent = new Intent(activity, NewReservationActivity.class);
        // The day shown travels as epoch milliseconds.
        intent.putExtra("previousReservations", 0);
        intent.putExtra("dateSelected", activity.currentState.currentlySelectedDate.getTime());
        // The table is sent only when one was touched (id not 0) and a room is loaded. The room id
        // goes as an array with one element.
        if (withCurrentTable && activity.currentState.currentTableId != 0 && activity.roomManager.getCurrentRoom() != null) {
            intent.putExtra("selectedRoomId", new int[]{activity.roomManager.getCurrentRoom().roomId});
            intent.putExtra("selectedTableId", activity.currentState.currentTableId);
        }
        // The answer comes back to the activity under REQUEST_NEW_RESERVATION.
        activity.startActivityForResult(intent, ReservationActivity.REQUEST_NEW_RESERVATION);
    }

    /**
     * True when the reservation whose tables are chosen is today and falls in the shift going on
     * now.
     */
    public boolean isReservationInCurrentShift() {
        // Returns false when there is no reservation, no date, or a date other than today.
        Reservation reservation = activity.currentState.selectedRoom_Reservation;
        if (reservation == null || reservation.reservationDate == null || !DateUtils.isSameDay(reservation.reservationDate, new java.util.Date()))
            return false;
        // Also false when no shift is current or the reservation has no time.
        LicenseSchedule current = shiftsManager.getCurrentLicenseSchedule();
        if (current == null || reservation.reservationTime == null)
            return false;
        // Both the reservation's time and the clock must fall in the current shift. With a
        // 13:00-16:00 shift current, a 14:30 reservation gives true and a 20:00 one gives false.
        return current.containsTime(reservation.reservationTime) && current.containsTime(new Time(System.currentTimeMillis()));
    }

    // ---------- table assignment

    public void startTableAssignmentMode(Reservation reservation, boolean divideReservation) {
        // Same as the three-argument form, with no seating afterwards.
        startTableAssignmentMode(reservation, divideReservation, false);
    }

    /**
     * The room lets the user choose the tables of the reservation: one table, or several with
     * divideReservation. A reservation already seated moves to other tables; with occupyAfter
     * the reservation is seated once it is saved with its tables.
     */
    public void startTableAssignmentMode(Reservation reservation, boolean divideReservation, boolean occupyAfter) {
        ReservationScreenState state = activity.currentState;
        // Stored in the shared state, where onTableSelectedForReservation,
        // isReservationInCurrentShift and onTablesAssigned read it.
        state.selectedRoom_Reservation = reservation;
        state.currentModeRoom = reservation.isStateShown() ? ReservationScreenState.ReservationRoomMode.TableInterchangeModeRoom
                : ReservationScreenState.ReservationRoomMode.RoomTablesReservationMode;
        occupyAfterAssignment = occupyAfter;
        // Sitting mode is on for a sitting, for seating afterwards or for a reservation shown as
        // seated. In onTableSelectedForReservation it makes the choice count as now, so locked or
        // occupied tables are refused.
        ReservationRoomStatusController.INSTANCE.setForSitting(reservation.isSitting() || occupyAfter || reservation.isStateShown());

        // Earlier marks are cleared first. The reservation's current tables are then marked as
        // owned and queued to merge, so they show as chosen.
        activity.roomManager.roomController.clearInformationOnTables();
        activity.roomManager.roomController.setReservationMode(true);
        activity.roomManager.roomController.setSittingMode(ReservationRoomStatusController.INSTANCE.isForSitting());

        for (RoomElement element : reservation.getRoomElements()) {
            // Null entries in the reservation's table list are skipped.
            if (element != null) {
                activity.roomManager.roomController.addOwnedTables(createRoomItem(element));
                activity.roomManager.roomSurface.addTableToMerge(element.roomId, element.elementId);
            }
        }

        // Several tables can be touched only with divideReservation; otherwise the first accepted
        // table ends the choice.
        activity.roomManager.roomSurface.setMultiselection(divideReservation);
        activity.roomManager.roomSurface.setTableSelectionMode(true);
        // exitTableSelectionMode shows the button again only when connected.
        activity.newReservationButton.setVisibility(View.INVISIBLE);
        // The reservation's room is loaded when it differs from the room shown. With no room id,
        // or no room loaded, the room stays as it is.
        if (reservation.roomId != null && activity.roomManager.getCurrentRoom() != null && reservation.roomId != activity.roomManager.getCurrentRoom().roomId)
            activity.roomManager.loadRoom(reservation.roomId);
        ReservationRoomStatusController.INSTANCE.loadSituation(activity);
    }

    /** Back to the plain room, with the lists and the room loaded again. */
    public void exitTableSelectionMode() {
        // The whole reset is posted with runOnUiThread, including clearing occupyAfterAssignment
        // and the mode, so those take effect only when the post runs.
        activity.runOnUiThread(() -> {
            activity.roomManager.roomSurface.setTableSelectionMode(false);
            activity.roomManager.roomSurface.setMultiselection(false);
            activity.roomManager.roomSurface.hideTableSelectionButton();
            activity.roomManager.roomController.clearInformationOnTables();
            activity.roomManager.roomController.setReservationMode(false);
            activity.roomManager.roomController.setSittingMode(false);
            ReservationRoomStatusController.INSTANCE.setForSitting(false);
            occupyAfterAssignment = false;
            // Basic mode makes onTableSelectedForReservation ignore touches again.
            activity.currentState.setBasicMode();

            // In portrait the frame is laid out again within the row bounds; in landscape the
            // availability chart is shown in front instead.
            if (!ScreenHelper.isHorizontal) {
                activity.reservationFrame.initializeVertical(activity.frameRow.getBounds(), false);
                activity.reservationFrame.invalidate();
            }
            activity.newReservationButton.setVisibility(activity.currentState.isConnected() ? View.VISIBLE : View.INVISIBLE);
            activity.newReservationButton.bringToFront();
            if (ScreenHelper.isHorizontal) {
                activity.roomAvailabilityChart.setVisibility(View.VISIBLE);
                activity.roomAvailabilityChart.bringToFront();
            }
            // Redraws the room with the reservations as they stand now.
            activity.roomManager.refreshRoomState(activity);
        });
    }

    /**
     * A table touched while choosing the tables of a reservation, with its state: a table already
     * chosen can be left out, a table taken at the reservation's time is refused, any other is
     * added (and ends the choice when only one table is chosen).
     */
    public void onTableSelectedForReservation(RoomElementState tableState, LockInfo lockInfo) {
        ReservationScreenState state = activity.currentState;
        // Touches outside the choice, or with no reservation stored, are ignored.
        if (state.isBasicMode() || state.selectedRoom_Reservation == null)
            return;
        // The choice counts as now when seating or when the reservation is today in the current
        // shift. Only then do a lock or an open sale block the table.
        boolean isNow = ReservationRoomStatusController.INSTANCE.isForSitting() || isReservationInCurrentShift();

        // The checks run in order and the first that holds wins. A table locked now is refused. A
        // table already chosen for the reservation's time triggers a question tagged
        // MSG_REMOVE_TABLE. A reservation type id of 2 is refused. A table occupied now is
        // refused. Any other table is taken.
        if (tableState.isLocked && isNow) {
            activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableLockedAtPos"));
        } else if (activity.roomManager.roomController.isTableReserved(tableState, ReservationRoomStatusController.INSTANCE.getReservationTime(activity), 1)) {
            activity.messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureRemoveTableReservation"),
                    0, MsgCloud.getMessage("Cancel"), 2, MSG_REMOVE_TABLE, MsgCloud.getMessage("Ok"), 2);
        } else if (activity.roomManager.roomSurface.getReservationTypeId(tableState.elementId) == 2) {
            activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableReserved"));
        } else if (tableState.hasAssociatedDocuments() && isNow) {
            activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableOccupied"));
        } else {
            // With single selection the choice ends at once with that table as "roomId-elementId";
            // room 3, table 12 gives "3-12". With multiselection the situation is redrawn and the
            // choice goes on.
            reserveTable.reserve(activity, tableState);
            if (!activity.roomManager.roomSurface.isMultiselection)
                onTablesAssigned(Collections.singletonList(tableState.roomId + "-" + tableState.elementId));
            else
                ReservationRoomStatusController.INSTANCE.loadSituation(activity);
        }
    }

    /**
     * The tables chosen ("roomId-elementId") become the reservation's; it is saved, and seated
     * afterwards when that was asked for.
     */
    public void onTablesAssigned(List<String> selectedTables) {
        Reservation reservation = activity.currentState.selectedRoom_Reservation;
        // Read before exitTableSelectionMode clears occupyAfterAssignment.
        boolean occupy = occupyAfterAssignment;
        // No reservation or no tables leaves the mode without saving.
        if (reservation == null || selectedTables.isEmpty()) {
            exitTableSelectionMode();
            return;
        }
        activity.showProgressDialog();
        // The tables are set on the reservation in memory before the mode is left. The save then
        // runs on a new thread, away from the UI thread.
        reservationEditor.assignRoomAndTablesInReservation(reservation, selectedTables);
        exitTableSelectionMode();
        new Thread(() -> {
            Reservation saved = reservationEditor.saveReservationSyncWithoutListener(reservation);
            activity.runOnUiThread(() -> {
                activity.hideProgressDialog();
                // A null result means the save failed: the error is shown, and nothing is seated
                // or reloaded.
                if (saved == null) {
                    activity.reservationException.showException(activity, MsgCloud.getMessage("ReservationNotSaved"));
                    return;
                }
                // Seating uses the reservation the save returned, not the one that was edited.
                if (occupy)
                    occupyManagerTable.occupy(activity, saved);
                ReservationReloadProcess.INSTANCE.execute(activity, false);
            });
        }).start();
    }

    /**
     * A missing name falls back to the id as text, so a table with no name and elementId 7 shows
     * as "7".
     */
    private static RoomItem createRoomItem(RoomElement element) {
        RoomItem item = new RoomItem();
        item.roomId = element.roomId;
        item.elementId = element.elementId;
        item.roomName = element.roomName == null ? Integer.toString(element.roomId) : element.roomName;
        item.elementName = element.name == null ? Integer.toString(element.elementId) : element.name;
        return item;
    }

    // ---------- reservation editor

    @Override
    public void onReservationSaved(Reservation reservation) {
        // Posted with runOnUiThread, so the editor may call back from any thread.
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            ReservationReloadProcess.INSTANCE.execute(activity, false);
        });
    }

    /**
     * The table of the reservation being seated already has an open sale without customer: the
     * user is asked whether the sale takes the reservation's customer.
     */
    @Override
    public void onAssignClientToReservation() {
        // Tagged MSG_ASSIGN_CUSTOMER so this answer can be told apart from the MSG_REMOVE_TABLE
        // question.
        activity.runOnUiThread(() -> activity.messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableOccupiedAssignCustomer"),
                0, MsgCloud.getMessage("Cancel"), 2, MSG_ASSIGN_CUSTOMER, MsgCloud.getMessage("Ok"), 2));
    }

    @Override
    public void onException(Exception ex) {
        // Only the exception's message reaches the user.
        activity.reservationException.showException(activity, ex.getMessage());
    }
}
