package icg.tpv.entities.hiobot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import icg.tpv.entities.room.Room;

/**
 * Configuration of a POS licensed as a HioBot robot: battery levels (%) at which it goes to charge
 * and back to work, its password and mode, where and after how long (seconds) it returns from a
 * table, the actions it may do, the kitchen states it shows (one '1'/'0' per state: pending, to
 * prepare, preparing, ready), the rooms and kitchen situations it serves, the media of its screens
 * and its sounds.
 */
public class HioBotConfiguration {

    public int minimumBatteryCharge;
    public int sufficientBatteryCharge;
    public String password;
    public int mode;
    public int tableReturn;
    public int tableReturnTime;
    public String tableReturnPoint;

    public boolean welcomeAction;
    public boolean goTableAction;
    public boolean goKitchenAction;
    public boolean chargeAction;
    public boolean goPosAction;
    public boolean goRecycleAction;
    public boolean celebrationAction;

    private String kitchenStates;

    private List<Room> assignedRoomList;
    private List<Integer> assignedSituationIdList;

    public File secondScreenResourceMedia;
    public File welcomeResourceMedia;
    public File celebrationResourceMedia;
    public File onHoldScreenResourceMedia;
    /** Set when a media file changes, so the views decode the pictures again. */
    public boolean aMediaHasChanged;

    private List<HioBotSound> soundList;

    /** One '1' or '0' per kitchen state; all shown when nothing was set. */
    public String getKitchenStates() {
        if (kitchenStates == null || kitchenStates.length() < 4)
            kitchenStates = "1111";
        return kitchenStates;
    }

    /** Shows or hides one kitchen state (0 pending, 1 to prepare, 2 preparing, 3 ready). */
    public void setKitchenState(int index, boolean visible) {
        StringBuilder states = new StringBuilder(getKitchenStates());
        if (index >= 0 && index < states.length())
            states.setCharAt(index, visible ? '1' : '0');
        kitchenStates = states.toString();
    }

    public List<Room> getAssignedRoomList() {
        if (assignedRoomList == null)
            assignedRoomList = new ArrayList<>();
        return assignedRoomList;
    }

    public List<Integer> getAssignedRoomIdList() {
        List<Integer> ids = new ArrayList<>();
        for (Room room : getAssignedRoomList())
            ids.add(room.roomId);
        return ids;
    }

    public List<Integer> getAssignedSituationIdList() {
        if (assignedSituationIdList == null)
            assignedSituationIdList = new ArrayList<>();
        return assignedSituationIdList;
    }

    /**
     * The situations as the situations popup takes them: one '1'/'0' per situation, character k
     * standing for situation k + 1. Situations 2 and 4 give "0101".
     */
    public String getAssignedSituationIdListAsString() {
        int max = 0;
        for (Integer id : getAssignedSituationIdList())
            if (id != null)
                max = Math.max(max, id);
        StringBuilder text = new StringBuilder();
        for (int id = 1; id <= max; id++)
            text.append(getAssignedSituationIdList().contains(id) ? '1' : '0');
        return text.toString();
    }

    public List<HioBotSound> getSoundList() {
        if (soundList == null)
            soundList = new ArrayList<>();
        return soundList;
    }
}
