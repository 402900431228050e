/*
 * Keeps a working copy of the shop's shifts for an editing screen. loadShifts fills it from the
 * cloud through a ShiftService built on first use. The setters, newShift and deleteShift change
 * the copy in memory and flag each touched shift and the editor as modified. save sends the kept
 * and the deleted shifts together. The service answers through the callbacks below, which reset
 * the lists and flags and then pass the result to the OnShiftEditorListener, so that listener
 * should be set before anything is loaded or saved.
 */
package icg.android.database.models.shift;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ShiftService;
import icg.android.database.services.cloud.central.events.OnPosListListener;
import icg.android.database.services.cloud.central.events.OnShiftServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.shift.DaoShift;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.ShiftFilter;
import icg.tpv.entities.shop.PosList;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits the shifts of the shop, as the cloud keeps them: they are loaded, changed one field at a
 * time, added and deleted here, and saved all together (the deleted ones are deleted then).
 */
public class ShiftEditor implements OnShiftServiceListener, OnPosListListener {

    private final IConfiguration configuration;
    /**
     * The list getShifts hands out; the screen holds this same instance, so loads and additions
     * change what it sees.
     */
    private final List<ScheduleShift> shifts = new ArrayList<>();
    /**
     * Shifts removed here that already existed in the cloud, waiting for the next save; emptied by
     * each load and each successful save.
     */
    private final List<ScheduleShift> deletedShifts = new ArrayList<>();
    private ShiftService shiftService;
    private OnShiftEditorListener listener;
    /**
     * Set by any change made through this editor, and cleared only by a load or a successful save.
     */
    private boolean isModified = false;

    @Inject
    public ShiftEditor(DaoShift daoShift, IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnShiftEditorListener(OnShiftEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Built once and kept, so both listener registrations happen a single time and every later
     * request reuses the same service.
     */
    private ShiftService getService() {
        if (shiftService == null) {
            shiftService = new ShiftService(configuration.getLocalConfiguration());
            shiftService.setOnShiftServiceListener(this);
            shiftService.setOnShiftPosListener(this);
        }
        return shiftService;
    }

    /** Loads the shifts from the cloud; onShiftsLoaded follows. Changes not saved are dropped. */
    public void loadShifts() {
        getService().loadShifts(new ShiftFilter());
    }

    /** Loads the terminals a shift can be limited to; onPosListLoaded follows. */
    public void loadValidPosList() {
        getService().getValidPosListForShift();
    }

    public List<ScheduleShift> getShifts() {
        return shifts;
    }

    public boolean isModified() {
        return isModified;
    }

    /**
     * A new shift, worked every day from 00:00 to 00:00 with the default price list of the shop,
     * added at the end.
     */
    public ScheduleShift newShift() {
        ScheduleShift shift = new ScheduleShift();
        shift.setNew(true);
        // With three shifts in the list, the new one is named with the localized Shift text plus 4
        // and also takes position 4.
        shift.name = MsgCloud.getMessage("Shift") + " " + (shifts.size() + 1);
        // Start equal to end: the covers test of ShiftCalculator then matches only the second
        // 00:00:00 until the times are edited.
        shift.startTime = Time.valueOf("00:00:00");
        shift.endTime = Time.valueOf("00:00:00");
        shift.daysOfWeek = "1111111";
        shift.position = shifts.size() + 1;
        // Without a default price list in the configuration, the new shift keeps the price list
        // fields the entity starts with.
        if (configuration.getDefaultPriceList() != null) {
            shift.priceListId = configuration.getDefaultPriceList().priceListId;
            shift.priceListName = configuration.getDefaultPriceList().getName();
        }
        shifts.add(shift);
        isModified = true;
        return shift;
    }

    /** Whether the shift is worked on the day (0 Sunday ... 6 Saturday). */
    public void updateShiftDay(ScheduleShift shift, int day, boolean isWorked) {
        // A null shift is ignored and leaves the editor unmodified.
        if (shift == null)
            return;
        shift.setWorkedOn(day, isWorked);
        setShiftModified(shift);
    }

    public void setName(ScheduleShift shift, String name) {
        shift.name = name;
        setShiftModified(shift);
    }

    public void setStartTime(ScheduleShift shift, Time time) {
        shift.startTime = time;
        setShiftModified(shift);
    }

    public void setEndTime(ScheduleShift shift, Time time) {
        shift.endTime = time;
        setShiftModified(shift);
    }

    public void setPriceList(ScheduleShift shift, int priceListId, String priceListName) {
        shift.priceListId = priceListId;
        shift.priceListName = priceListName;
        setShiftModified(shift);
    }

    public void setSituations(ScheduleShift shift, String situations) {
        shift.situations = situations;
        setShiftModified(shift);
    }

    /** The terminals the shift is limited to; an empty list: all of them. */
    public void setPosIds(ScheduleShift shift, List<Integer> posIds) {
        // The list is copied, so later changes to the caller's list do not reach the shift.
        shift.posIds = new ArrayList<>(posIds);
        setShiftModified(shift);
    }

    public void deleteShift(ScheduleShift shift) {
        // Removal goes by the entity's equals; a shift that is not in the list still sets
        // isModified.
        shifts.remove(shift);
        if (!shift.isNew())
            deletedShifts.add(shift);
        isModified = true;
    }

    /** Saves the shifts in the cloud; onChangesSaved follows. */
    public void save() {
        // Both lists are sent as copies, so the screen may keep editing while the service works;
        // the flags are reset only when onShiftsSaved arrives.
        getService().saveShifts(new ArrayList<>(shifts), new ArrayList<>(deletedShifts));
    }

    private void setShiftModified(ScheduleShift shift) {
        shift.setModified(true);
        isModified = true;
    }

    @Override
    public void onShiftsLoaded(List<ScheduleShift> loadedShifts) {
        // The content is replaced in place, keeping the instance getShifts returned; a null answer
        // leaves the list empty.
        shifts.clear();
        if (loadedShifts != null)
            shifts.addAll(loadedShifts);
        // Deletions still pending are dropped together with every other unsaved change.
        deletedShifts.clear();
        isModified = false;
        if (listener != null)
            listener.onShiftsLoaded(shifts);
    }

    @Override
    public void onShiftsSaved() {
        deletedShifts.clear();
        // After a save, each kept shift counts as existing and unchanged, so deleting it later
        // queues it for deletion in the cloud.
        for (ScheduleShift shift : shifts) {
            shift.setNew(false);
            shift.setModified(false);
        }
        isModified = false;
        if (listener != null)
            listener.onChangesSaved();
    }

    @Override
    public void onPosListLoaded(PosList posList) {
        // A null list, or a list without entries, reaches the screen as an empty list, never as
        // null.
        if (listener != null)
            listener.onPosListLoaded(posList != null && posList.getList() != null ? posList.getList() : new ArrayList<>());
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // Each service error reaches the screen as a plain Exception that carries only the
        // message.
        if (listener != null)
            listener.onException(new Exception(message));
    }
}
