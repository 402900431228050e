/*
 * Shows one room's map with multiselection and keeps the chosen tables as "roomId-tableId" keys.
 * onCreate fills the set from the extras and asks the RoomEditor to load a room. onRoomLoaded
 * draws that room and marks the chosen tables that belong to it. Each table tap toggles the key in
 * the set and the mark on the surface together. sendResult splits the keys back into two integer
 * lists.
 */
package icg.android.tableRangeSelector;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.database.models.roomEditor.OnRoomEditorListener;
import icg.android.database.models.roomEditor.RoomEditor;
import icg.android.roomEditor.roomSurface.OnRoomSurfaceListener;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.start.databinding.TableRangeSelectorBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomItemType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Chooses a set of tables of a room on its map: each table touched is added to the set or taken
 * out of it. Accepting returns the tables chosen.
 * <p>
 * Extras: roomId (the room shown; the terminal's default room without it), roomIds and tableIds
 * (the tables chosen at start, paired by position). Result: RESULT_OK with roomIds and tableIds
 * (integer lists, paired by position), or RESULT_CANCELED.
 */
@AndroidEntryPoint
public class TableRangeSelectorActivity extends Hilt_TableRangeSelectorActivity implements OnMenuSelectedListener, OnRoomSurfaceListener, OnRoomEditorListener {

    /**
     * Set during super.onCreate by the base class's context-available injection, so it is usable
     * only after that call.
     */
    @Inject
    RoomEditor roomEditor;

    private TableRangeSelectorBinding binding;
    private RoomSurface roomSurface;
    /** The tables chosen, as "roomId-tableId". */
    private final Set<String> selectedTables = new LinkedHashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because it triggers the injection that sets roomEditor and
        // configuration, both used below.
        super.onCreate(savedInstanceState);
        binding = TableRangeSelectorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.mainMenu.setTitle(MsgCloud.getMessage("SelectTargetTables"));
        binding.mainMenu.setAcceptCancelStyle();
        binding.mainMenu.setOnMenuSelectedListener(this);

        roomSurface = binding.roomSurface;
        roomSurface.setZOrderMediaOverlay(true);
        roomSurface.setEditMode(false);
        roomSurface.setRoomSelectionButtonVisible(false);
        roomSurface.setMultiselection(true);
        roomSurface.setOnRoomSurfaceListener(this);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(binding.mainMenu);
        layoutHelper.setMessageBox(binding.messageBox);
        layoutHelper.setFrame(roomSurface);

        ArrayList<Integer> roomIds = getIntent().getIntegerArrayListExtra("roomIds");
        ArrayList<Integer> tableIds = getIntent().getIntegerArrayListExtra("tableIds");
        // The two lists are paired by position, so they are used only when both exist and have the
        // same length; otherwise nothing starts chosen. Duplicate pairs collapse in the set.
        // Example: roomIds [3,3] with tableIds [7,9] give "3-7" and "3-9".
        if (roomIds != null && tableIds != null && roomIds.size() == tableIds.size()) {
            for (int i = 0; i < roomIds.size(); i++)
                selectedTables.add(roomIds.get(i) + "-" + tableIds.get(i));
        }

        roomEditor.setOnRoomEditorListener(this);
        // Without a roomId extra the default room of the terminal is loaded; the outcome arrives
        // through onRoomLoaded or onException.
        roomEditor.loadRoom(getIntent().getIntExtra("roomId", configuration.getPos().defaultRoomId));
        roomSurface.setTableSelectionMode(true);
    }

    @Override
    public void onRoomLoaded(Room room) {
        // runOnUiThread keeps the surface changes on the UI thread whatever thread the editor
        // calls from. Only keys whose room part equals the loaded room are marked, so tables of
        // other rooms stay in the set but are not drawn.
        runOnUiThread(() -> {
            roomSurface.setItemsSource(room);
            for (String table : selectedTables) {
                // A limit of 2 splits at the first dash only: "3-12" gives ["3","12"].
                String[] ids = table.split("-", 2);
                if (Integer.parseInt(ids[0]) == room.roomId)
                    roomSurface.addTableToMerge(room.roomId, Integer.parseInt(ids[1]));
            }
            roomSurface.refresh();
        });
    }

    @Override
    public void onException(Exception ex) {
        // Only the error text is shown; the screen stays open.
        runOnUiThread(() -> binding.messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage()));
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        // Menu items other than Accept and Cancel are ignored.
        runOnUiThread(() -> {
            if (itemId == MainMenu.ACCEPT)
                sendResult(true);
            else if (itemId == MainMenu.CANCEL)
                sendResult(false);
        });
    }

    @Override
    public void onRoomItemSelected(int tableId) {
        Room room = roomEditor.getCurrentRoom();
        // A tap on nothing, on an unknown id or on an element that is not a table changes nothing.
        if (room == null || room.getElementById(tableId) == null || RoomItemType.isNotTable(room.getElementById(tableId).type))
            return;
        String key = room.roomId + "-" + tableId;
        // remove returns true when the key was present, so one call both tests and toggles: a
        // second tap on table 5 of room 2 removes "2-5" and unmarks it.
        if (selectedTables.remove(key)) {
            roomSurface.removeTableMerge(room.roomId, tableId);
        } else {
            selectedTables.add(key);
            roomSurface.addTableToMerge(room.roomId, tableId);
        }
        roomSurface.refresh();
    }

    @Override
    public void onRoomItemLongClick(int tableId, int x, int y, boolean isOccupied, boolean isOrnament, boolean isDroppedDishes,
                                    boolean isWaiterRequested, boolean isHioPayLocked, boolean isUnique, boolean isHioBot, boolean canBeJoined,
                                    boolean isJoined, int roomElementId) {
        // A long press toggles the table just as a tap does; the other arguments are not used.
        onRoomItemSelected(tableId);
    }

    @Override
    public void onRoomBackgroundClick() {
        binding.mainMenu.collapse();
    }

    @Override
    public void onRoomSelectorButtonClick() {
        binding.mainMenu.collapse();
    }

    @Override
    public void onTargetTableSelectionCanceled() {
        sendResult(false);
    }

    @Override
    public void onTargetTableSelectionFinished(List<String> tables) {
        // The list passed in is not used; the result is built from selectedTables.
        sendResult(true);
    }

    /**
     * Keys are read in insertion order from the LinkedHashSet, so roomIds.get(i) and
     * tableIds.get(i) name the same table. An empty set still returns RESULT_OK with two empty
     * lists.
     */
    private void sendResult(boolean accepted) {
        Intent intent = new Intent();
        if (accepted) {
            ArrayList<Integer> roomIds = new ArrayList<>();
            ArrayList<Integer> tableIds = new ArrayList<>();
            for (String table : selectedTables) {
                String[] ids = table.split("-", 2);
                roomIds.add(Integer.parseInt(ids[0]));
                tableIds.add(Integer.parseInt(ids[1]));
            }
            intent.putIntegerArrayListExtra("roomIds", roomIds);
            intent.putIntegerArrayListExtra("tableIds", tableIds);
            setResult(RESULT_OK, intent);
        } else {
            // The canceled result carries an empty intent with no extras.
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }
}
