/*
 * Drives the room map of the reservation screen. initialize must run first: it stores the activity
 * and views that every callback uses, wires this object as listener of the surface, editor,
 * controller and selector, and loads the default room. Loaded room states go to
 * RoomStateRefreshProcess. A table touch either lists the table's reservations in basic mode or
 * locks the surface and asks the editor for the table's state. Releasing that lock is left to the
 * state, exception or hub callbacks.
 */
package icg.android.reservationNew.models;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.roomEditor.OnRoomEditorListener;
import icg.android.database.models.roomEditor.RoomEditor;
import icg.android.database.models.roomState.RoomStateEditor;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.processes.RoomStateRefreshProcess;
import icg.android.roomEditor.RoomController;
import icg.android.roomEditor.roomSurface.OnRoomSurfaceListener;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.roomSelector.OnRoomSelectorListener;
import icg.android.roomSelector.RoomSelector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElementState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * The room map of the reservation screen: loads the room chosen, keeps the state of its tables
 * refreshed (through RoomStateRefreshProcess), lets another room be chosen, lists a table's
 * reservations when it is touched, and passes the tables touched while choosing the tables of a
 * reservation to the reservation controller.
 */
public class RoomReservationsManager implements OnRoomEditorListener, OnRoomSurfaceListener, OnRoomSelectorListener {

    /**
     * Null until initialize runs; ReserveTable and other callers reach it through this public
     * field.
     */
    public RoomSurface roomSurface;
    public final RoomController roomController;

    private final RoomEditor roomEditor;
    private final IConfiguration configuration;
    private final RoomStateEditor roomStateEditor;
    /**
     * Every listener callback dereferences this, so none may fire before initialize has run.
     */
    private ReservationActivity activity;
    private RoomSelector roomSelector;

    @Inject
    public RoomReservationsManager(RoomEditor roomEditor, RoomController roomController, IConfiguration configuration, RoomStateEditor roomStateEditor) {
        this.roomEditor = roomEditor;
        this.roomController = roomController;
        this.configuration = configuration;
        this.roomStateEditor = roomStateEditor;
    }

    public void initialize(ReservationActivity activity, RoomSurface roomSurface, RoomSelector roomSelector) {
        this.activity = activity;
        this.roomSurface = roomSurface;
        this.roomSelector = roomSelector;

        roomSurface.setZOrderMediaOverlay(true);
        roomSurface.setEditMode(false);
        roomSurface.setNewStyleReservation(true);
        roomSurface.setOnRoomSurfaceListener(this);
        roomEditor.setOnRoomEditorListener(this);
        roomController.setOnRoomEditorListener(this);
        roomSelector.setOnRoomSelectorListener(this);
        roomSelector.hide();
        roomSelector.centerInScreen();

        // The first room shown is the POS's configured default room.
        loadRoom(configuration.getPos().defaultRoomId);
    }

    public void loadRoom(int roomId) {
        // The timer is switched on after the load even if it was off before the call.
        roomEditor.setRefreshTimerEnabled(false);
        roomEditor.loadRoom(roomId);
        roomEditor.setRefreshTimerEnabled(true);
    }

    public Room getCurrentRoom() {
        return roomEditor.getCurrentRoom();
    }

    public void setRefreshTimerEnabled(boolean enabled) {
        roomEditor.setRefreshTimerEnabled(enabled);
    }

    /** Draws the tables again from the state last stored. */
    public void refreshRoomState(ReservationActivity activity) {
        Room room = getCurrentRoom();
        // With no room loaded there is nothing to redraw.
        if (room == null)
            return;
        List<RoomElementState> states = roomStateEditor.getRoomState(room.roomId);
        // The states are copied into a CopyOnWriteArrayList so the refresh process gets its own
        // list.
        RoomStateRefreshProcess.INSTANCE.refresh(activity, room.roomId, new CopyOnWriteArrayList<>(states));
    }

    // ---------- room editor

    @Override
    public void onRoomLoaded(Room room) {
        // UI work goes through runOnUiThread so it runs on the UI thread whichever thread the
        // editor calls back on.
        activity.runOnUiThread(() -> roomSurface.setItemsSource(room));
    }

    @Override
    public void onRoomStateLoaded(int roomId, List<RoomElementState> roomState) {
        // Unlike the other callbacks, this one hands the states straight to the refresh process
        // without switching threads.
        RoomStateRefreshProcess.INSTANCE.refresh(activity, roomId, new CopyOnWriteArrayList<>(roomState));
    }

    @Override
    public void onTableStateLoaded(RoomElementState state, LockInfo lockInfo) {
        activity.runOnUiThread(() -> {
            // The finally block releases the lock taken in onRoomItemSelected even if the handler
            // throws; otherwise the surface would ignore every later touch.
            try {
                activity.reservationController.onTableSelectedForReservation(state, lockInfo);
            } finally {
                roomSurface.lockEvents(false);
            }
        });
    }

    @Override
    public void onException(Exception ex) {
        activity.runOnUiThread(() -> {
            // A failed table check also releases the lock before the error is shown.
            roomSurface.lockEvents(false);
            activity.reservationException.showException(activity, ex.getMessage());
        });
    }

    @Override
    public void onHubConnectionChanged() {
        activity.runOnUiThread(() -> roomSurface.lockEvents(false));
    }

    @Override
    public void onRoomOcupationLoaded() {
        // Once the occupation has loaded, the editor's refresh countdown starts again.
        roomEditor.resetRefreshTimer();
    }

    // ---------- room surface

    @Override
    public void onRoomBackgroundClick() {
        activity.optionsPopup.hide();
    }

    @Override
    public void onRoomItemSelected(int tableId) {
        Room room = getCurrentRoom();
        if (room == null)
            return;
        // Basic mode only lists the table's reservations and takes no lock.
        if (activity.currentState.isBasicMode()) {
            showTableReservations(room, tableId);
            return;
        }
        // While a previous table check is still pending, further touches are dropped.
        if (roomSurface.areEventsLocked())
            return;
        roomSurface.lockEvents(true);
        activity.currentState.currentTableId = tableId;
        // The table id and name are stored before the check so that the reservation controller and
        // ReserveTable can read them when the state arrives.
        activity.currentState.currentTableName = roomSurface.getMap().getItemById(tableId).getName();
        roomEditor.checkTableState(room.roomId, tableId);
    }

    @Override
    public void onRoomItemLongClick(int tableId, int x, int y, boolean isOccupied, boolean isOrnament, boolean isDroppedDishes,
                                    boolean isWaiterRequested, boolean isHioPayLocked, boolean isUnique, boolean isHioBot, boolean canBeJoined,
                                    boolean isJoined, int roomElementId) {
        Room room = getCurrentRoom();
        // Ornaments and HioBot items show no list.
        if (room != null && !isOrnament && !isHioBot)
            showTableReservations(room, tableId);
    }

    @Override
    public void onRoomSelectorButtonClick() {
        // Outside basic mode the room cannot be changed.
        if (!activity.currentState.isBasicMode())
            return;
        roomSelector.load();
        roomSelector.show();
        roomSelector.bringToFront();
    }

    @Override
    public void onTargetTableSelectionCanceled() {
        activity.reservationController.exitTableSelectionMode();
    }

    @Override
    public void onTargetTableSelectionFinished(List<String> selectedTables) {
        // The selected tables are passed on as a new list.
        activity.reservationController.onTablesAssigned(new ArrayList<>(selectedTables));
    }

    // ---------- room selector

    @Override
    public void onRoomSelected(boolean isCancel, Room room) {
        // A cancel or a null room keeps the current room and writes no audit entry.
        if (!isCancel && room != null) {
            loadRoom(room.roomId);
            activity.globalAuditManager.audit("RESERVATIONS - ROOM CHANGED", room.roomId + " - " + room.getName());
        }
    }

    /** Lists the reservations of the day that table has. */
    private void showTableReservations(Room room, int tableId) {
        // The lines come from the day's reservation list, filtered to this room and table by the
        // occupation helper.
        List<String> lines = activity.reservationController.occupationForCurrentTable.getOccupation(activity.reservationController.getReservationList(), room.roomId, tableId);
        OptionsPopup popup = activity.optionsPopup;
        popup.clearOptions();
        popup.setMode(OptionsPopup.Mode.NON_SELECTABLE_OPTION);
        popup.setTitle(MsgCloud.getMessage("TableOccupation").toUpperCase());
        // An empty result still opens the popup, with a single option for no reservations under id
        // 0.
        if (lines.isEmpty())
            popup.addOption(0, MsgCloud.getMessage("NoReservations"), null);
        // Each line's index serves as both its option id and its tag.
        for (int i = 0; i < lines.size(); i++)
            popup.addOption(i, lines.get(i), i);
        popup.show();
        popup.bringToFront();
    }
}
